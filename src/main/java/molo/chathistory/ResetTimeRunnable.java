/*
 * Posted as the controller's stopRunnable after playback ends. It clears the playback arc and puts
 * the recorded length back in tvVoiceTime as mm:ss, e.g. minutes 0 and seconds 7 give 00:07.
 */
package molo.chathistory;

 final class ResetTimeRunnable implements Runnable {
	 	final VoiceRecordController owner;
	 	ResetTimeRunnable(VoiceRecordController owner) {
	 		this.owner = owner;
	 	}
		public final void run() {
			owner.mProgressBar.setSecondaryProgress(0, owner.progressColer);

			StringBuilder sb = new StringBuilder();
			sb.append(owner.recordTime.getMinutes() < 10 ? "0" + owner.recordTime.getMinutes() : owner.recordTime.getMinutes()).append(":");
			if (owner.recordTime.getSeconds() < 10) {
				sb.append("0" + owner.recordTime.getSeconds());
			} else {
				sb.append(owner.recordTime.getSeconds());
			}
			owner.activity.tvVoiceTime.setText(sb.toString());

			owner.activity.tvVoiceMsg.setText("");
		}
	};
