/*
 * Turns each what=1 recording-progress message into the mm:ss time text and the primary progress
 * arc; other messages are ignored. Minutes 1 and seconds 5 give 01:05, with the arc at 5.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

	 final class VoiceTimeHandler extends Handler {
	 	final  VoiceRecordController owner;
	 	VoiceTimeHandler(VoiceRecordController owner) {
	 		this.owner = owner;
	 	}
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				Date record = (Date) msg.obj;
				StringBuilder sb = new StringBuilder();
				sb.append(record.getMinutes() < 10 ? "0" + record.getMinutes()
						: record.getMinutes()).append(":");
				if (record.getSeconds() < 10) {
					sb.append("0" + record.getSeconds());
				} else {
					sb.append(record.getSeconds());
				}

				owner.mProgressBar.setPrimaryProgress(record.getSeconds() , owner.hintColor);
				owner.activity.tvVoiceTime.setText(sb.toString());
			}
		}
	};
