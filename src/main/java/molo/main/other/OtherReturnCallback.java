/*
 * Reports the outcome of a feedback submission with a toast. An empty response or a failure shows
 * the disconnect hint, and any non-empty response shows the success message.
 */
package molo.main.other;

import android.widget.Toast;

import molo.common.util.ResultCallback;
import molo.appc.R;

final class OtherReturnCallback implements ResultCallback
{
	OtherReturnCallback(OtherReturnListener returnListener)
	{
		this.returnListener = returnListener;
	}

	final OtherReturnListener returnListener;

	@Override
	public final void onSuccess(String result) //success
	{
		// result must not be null, since equals is called on it.
		if (result.equals(""))
			Toast.makeText(returnListener.itemListener.fragment.activity, returnListener.itemListener.fragment.getString(R.string.hint_Disconnect16),
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(returnListener.itemListener.fragment.activity, returnListener.itemListener.fragment.getString(R.string.returns_Success),
					Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onFailure() 
	{
		Toast.makeText(returnListener.itemListener.fragment.activity, returnListener.itemListener.fragment.getString(R.string.hint_Disconnect16),
				Toast.LENGTH_SHORT).show();
	}

}
