/*
 * Watches ChatFragment's loading dialog: while searching is true it runs again every
 * timeoutMillis, and on the fifth run it closes the dialog and shows a disconnect hint.
 */
package molo.main.chat;

import android.widget.Toast;

import molo.appc.R;

final class ChatRefreshTask implements Runnable
{
	final ChatFragment fragment;
	
	ChatRefreshTask( ChatFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void run() 
	{
		if (this.fragment.searching)
		{
			// timeoutCount is 0 on the first run, so the check at 4 fires on the fifth run;
			// stopLoading clears searching, so the reposted run then does nothing.
			if (this.fragment.timeoutCount == 4)
			{
				this.fragment.stopLoading();
				Toast.makeText(fragment.activity, fragment.getString(R.string.hint_Disconnect),
						Toast.LENGTH_SHORT).show();
			}
			
			this.fragment.timeoutCount = this.fragment.timeoutCount + 1;			
			this.fragment.handler.postDelayed(this.fragment.timeoutTask, this.fragment.timeoutMillis);
		}
	}	
}
