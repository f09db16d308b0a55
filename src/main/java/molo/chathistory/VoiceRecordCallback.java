package molo.chathistory;

import android.os.Message;
import android.util.Log;

import java.util.Date;

import molo.voice2.RecordCallback;

 /**
  * Receives the recorder's events. onProgress and onData post their UI work to the handler instead
  * of touching views directly.
  */
 final class VoiceRecordCallback implements RecordCallback {
	 	final VoiceRecordController owner;
	 	VoiceRecordCallback(VoiceRecordController owner) {
	 		this.owner = owner;
	 	}
		@Override
		public final void onStart() {
			owner.mPressTime = (new Date()).getTime();
		}

		@Override
		public final void onProgress(long progress) {
			// The progress value is elapsed milliseconds. The message carries a copy, as the
			// recorder's thread goes on setting recordTime while the screen reads it.
			owner.recordTime.setTime(progress);
			Log.i("voiceRecord", "progress time " + owner.recordTime.getSeconds());
			Message msg = new Message();
			msg.what = 1;
			msg.obj = new Date(progress);
			owner.handler.sendMessage(msg);
		}

		@Override
		public final void onData(byte[] data) {
			Log.i("voiceRecord", "done time " + owner.recordTime.getSeconds());
			owner.self.voiceData = data;
			owner.handler.post(owner.voiceDoneRunnable);
		}

		@Override
		public final void onFinish() {
		   System.out.println("錄音失敗");
		}

		@Override
		public final void onCancel() {
		//除錯不動作
			System.out.println("錯誤不動做:0");
		}
};
