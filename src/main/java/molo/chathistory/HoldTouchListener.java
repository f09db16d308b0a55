/*
 * Drives press-and-hold recording on the view it is attached to. Touching down starts a take
 * through the controller, moving updates the hint text and progress, and lifting ends the take
 * through stopRecord. It reads and writes the controller's fields directly, and touchDownTime
 * serves as a throttle between handled moves.
 */
package molo.chathistory;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

import molo.appc.OfflineService;
import molo.appc.R;

  final class HoldTouchListener implements View.OnTouchListener {
	  	final VoiceRecordController owner;
	  	HoldTouchListener(VoiceRecordController owner) {
	  		this.owner = owner;
	  	}
		public final boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				Date date = new Date();
				owner.touchDownTime = date.getTime();
				owner.mSeconds = 0;
				owner.activity.popupWindow.dismiss();
				owner.startToRecord();
				break;

			case MotionEvent.ACTION_MOVE:
				// Moves are handled at most once per 200 ms, because touchDownTime is pushed
				// forward after each handled move; a move 150 ms after the last one does nothing.
				if (owner.touchDownTime + 200 < (new Date()).getTime()) {
					owner.activity.voiceMsgContainer.setVisibility(View.VISIBLE);
					Log.i("Touch", "手指位置  x:" + event.getX() + "  y:"
							+ event.getY());
					float x = event.getX();
					float y = event.getY();
					// Event coordinates are relative to this view. Outside its bounds only the
					// hint text changes, and the later release still calls stopRecord.
					if (x < 0 || y < 0 || x > v.getWidth() || y > v.getHeight()) {
						owner.activity.tvVoiceMsg.setVisibility(View.VISIBLE);
						owner.activity.popupWindow.dismiss();
						owner.tvProgressText.setText("");
					} else {
						if (!owner.activity.popupWindow.isShowing()) {
							owner.activity.tvVoiceMsg.setVisibility(View.GONE);
						}
						owner.tvProgressText.setText(OfflineService.instance
								.getString(R.string.put_Off_Send));
						owner.mProgressBar
								.setPrimaryProgress(owner.mSeconds, owner.hintColor);
					}
					owner.touchDownTime = (new Date()).getTime();
				}
				break;

			case MotionEvent.ACTION_UP:
				Log.i("Touch", "MotionEvent.ACTION_UP");

				owner.tvProgressText.setText(OfflineService.instance.getString(R.string.hold_Recording));
				owner.mProgressBar.setPrimaryProgress(0, owner.hintColor);

				owner.stopRecord();

				break;

			}
			// Returning true consumes ACTION_DOWN, so the view goes on receiving the MOVE and UP
			// events of the same gesture.
			return true;
		}

	};
