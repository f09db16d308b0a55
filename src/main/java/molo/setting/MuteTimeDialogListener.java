/*
 * Turns a choice from the stop-reminder dialog into a start time in milliseconds and posts it as
 * text in message 20003.
 */
package molo.setting;

import android.content.DialogInterface;
import android.os.Message;

import java.util.Date;

import molo.appc.OfflineService;
import gs.molo.moloapp.messages.MessageFactory;

final class MuteTimeDialogListener implements DialogInterface.OnClickListener {
	
	final NotificationsClickListener	owner;
	/**
	 * This value is added to which so that both option lists reach the same cases; offset 1 skips
	 * case 0 when the list has no restart entry.
	 */
	final int offset;
	
	MuteTimeDialogListener(final NotificationsClickListener notificationsClickListener, int offset) {
		this.owner = notificationsClickListener;
		this.offset = offset;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		long startTime = 0;
		final Date date = new Date();
		// With offset 1, which 0 lands on case 1, which is now plus 3600000 ms (one hour); a sum
		// matching no case leaves 0.
		switch (which+this.offset) {
			case 0:
				startTime = 0;
				break;
			case 1:
				startTime = date.getTime() + 3600000;
				break;
			case 2:
				// Builds today at 08:00:00 local time. At 09:30 that is already past, so 86400000
				// ms (one day) is added, giving 08:00 tomorrow.
				final Date date3 = new Date(date.getYear(), date.getMonth(), date.getDate(), 8, 0, 0);
				startTime = date3.getTime();
				if (date3.before(date)) {
					startTime += 86400000;
				}
				break;
		}
		owner.activity.showProgress();
		final Message msg = MessageFactory.create(20003, String.valueOf(startTime));
		OfflineService.appModel.postToDataThread(msg);
	}
}
