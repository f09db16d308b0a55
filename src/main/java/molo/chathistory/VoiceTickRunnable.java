/*
 * Advances the playback clock once per second until mMaxTime, showing 00:ss (or 01:00 at 60) and
 * moving the playback arc. With mMaxTime 3, ticks show 00:01, 00:02 and 00:03, and the third
 * switches to ready and posts stopRunnable after 500 ms.
 */
package molo.chathistory;

  final class VoiceTickRunnable implements Runnable {
	  	final VoiceRecordController owner;
	  	VoiceTickRunnable(VoiceRecordController owner) {
	  		this.owner = owner;
	  	}
		public final void run() {
			if (owner.mProgress < owner.mMaxTime) {
				owner.mProgress++;
				StringBuilder sb = new StringBuilder();
				if (owner.mProgress < 60) {
					sb.append("00:");
					if (owner.mProgress < 10) {
						sb.append("0" + owner.mProgress);
					} else {
						sb.append(owner.mProgress);
					}
				} else {
					sb.append("01:00");
				}
				owner.mProgressBar.setSecondaryProgress(owner.mProgress, owner.progressColer);
				owner.activity.tvVoiceTime.setText(sb.toString());
				if (owner.mProgress == owner.mMaxTime) {
					owner.state = owner.stateReady;
					owner.refreshVoiceButton();
					owner.handler.postDelayed(owner.stopRunnable, 500);
				} else {
					owner.handler.postDelayed(owner.tickRunnable, 1000);
				}

			} else {
				// Reached when mProgress is not below mMaxTime at the tick, e.g. mMaxTime 0; ready
				// comes back after 250 ms.
				owner.state = owner.stateReady;
				owner.refreshVoiceButton();
				owner.handler.postDelayed(owner.stopRunnable, 250);
			}
		}
	};
