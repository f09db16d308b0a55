/*
 * Submit handler for the feedback panel: it rejects empty input with a toast. Otherwise it sends
 * the text and the user's id to the feedback endpoint asynchronously.
 */
package molo.main.other;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.CustomResponsePanel;

final class OtherReturnListener implements View.OnClickListener
{
	final OtherItemClickListener itemListener;
	final CustomResponsePanel panel;

	OtherReturnListener(OtherItemClickListener listener, CustomResponsePanel panel)
	{
		this.itemListener = listener;
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		
		// Empty input leaves the dialog open so the user can still type.
		if (panel.inputField.getText().toString().length() == 0)
			Toast.makeText(itemListener.fragment.activity, itemListener.fragment.getString(R.string.no_Input_Returns_Content),
					Toast.LENGTH_SHORT).show();
		
		else
		{
			try 
			{
				// The content is URL-encoded as UTF-8 and OtherReturnCallback reports the result;
				// Java always supports UTF-8, so the catch does not run in practice.
				AppUtils.fetchUrlAsync("http://203.0.113.72/errorresponse.aspx?Responser="+
						OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid()+"&Content="+URLEncoder.encode(panel.inputField.getText().toString(), "UTF-8"), new OtherReturnCallback(this));
			} 
			catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			
			// The dialog closes as soon as the request starts, before any response arrives.
			itemListener.fragment.dialog.dismiss();
		}
	}
}
