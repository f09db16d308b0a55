/*
 * Handles touches on the voice panel's three bottom buttons: close, re-record, and a multi-purpose
 * button whose job depends on the controller's state. Pressing swaps in the pressed icon and
 * colour; releasing restores them and then acts. pressedView links the two events: it is set on
 * press and cleared at the end of release. State changes run inside synchronized(owner), the same
 * monitor the controller's synchronized(this) methods hold.
 */
package molo.chathistory;

import android.view.MotionEvent;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.voice2.VoicePlayer;

final class VoiceButtonTouchListener implements View.OnTouchListener { 
		final VoiceRecordController owner;
		VoiceButtonTouchListener(VoiceRecordController owner) {
			this.owner = owner;
	}
	public final boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.pressedView = v;
			if (owner.pressedView.equals(owner.llVoiceClose)) {
					owner.ivVoiceClose.setBackgroundResource(R.drawable.icon_voiceclose_down);
					owner.tvVoiceClose.setTextColor(owner.pushColor);
				} else if (owner.pressedView.equals(owner.llAnewVoiceRecord)) {
					owner.ivAnewVoiceRecord.setBackgroundResource(R.drawable.icon_anewvoicerecord_down);
					owner.tvAnewVoiceRecord.setTextColor(owner.pushColor);
				} else if (owner.pressedView.equals(owner.llVoiceOther)) {
					// The multi-purpose button's role is read back from its label, which
					// refreshVoiceButton sets. Each label maps to the icon that method pairs with
					// it, e.g. the pause label to icon_stopvoicerecord.
					if (
							owner.tvVoiceOther.getText().equals(OfflineService.instance.getString(R.string.string_btn_voice_pause))
							) {
						owner.ivVoiceOther.setBackgroundResource(R.drawable.icon_stopvoicerecord_down);
					} else if ( owner.tvVoiceOther.getText().equals(OfflineService.instance.getString(R.string.string_btn_voice_play))	) {
						owner.ivVoiceOther.setBackgroundResource(R.drawable.icon_voiceplay_down);
					} else if ( 
							owner.tvVoiceOther.getText().equals(OfflineService.instance.getString(R.string.string_btn_voice_anew))	) {
						owner.ivVoiceOther.setBackgroundResource(R.drawable.icon_voicerecord_down);
					} else if ( 
							owner.tvVoiceOther.getText().equals(OfflineService.instance.getString(R.string.string_btn_voice_stop))	) {
						owner.ivVoiceOther.setBackgroundResource(R.drawable.icon_voicestop_down);
					}
					owner.tvVoiceOther.setTextColor(owner.pushColor);
				}

			break;
		case MotionEvent.ACTION_UP:
			if (owner.pressedView.equals(owner.llVoiceClose)) {
				owner.ivVoiceClose.setBackgroundResource(R.drawable.icon_voiceclose_normal);
				owner.tvVoiceClose.setTextColor(owner.releaseColor);
			} else if (owner.pressedView.equals(owner.llAnewVoiceRecord)) {
				owner.ivAnewVoiceRecord.setBackgroundResource(R.drawable.icon_anewvoicerecord_normal);
				owner.tvAnewVoiceRecord.setTextColor(owner.releaseColor);
			} else if (owner.pressedView.equals(owner.llVoiceOther)) {
				if (
						owner.tvVoiceOther.getText().equals(OfflineService.instance.getString(R.string.string_btn_voice_pause))
						) {
					owner.ivVoiceOther.setBackgroundResource(R.drawable.icon_stopvoicerecord_normal);
				} else if ( owner.tvVoiceOther.getText().equals(OfflineService.instance.getString(R.string.string_btn_voice_play))	) {
					owner.ivVoiceOther.setBackgroundResource(R.drawable.icon_voiceplay_normal);
				} else if ( 
						owner.tvVoiceOther.getText().equals(OfflineService.instance.getString(R.string.string_btn_voice_anew))	) {
					owner.ivVoiceOther.setBackgroundResource(R.drawable.icon_voicerecord_normal);
				} else if ( 
						owner.tvVoiceOther.getText().equals(OfflineService.instance.getString(R.string.string_btn_voice_stop))	) {
					owner.ivVoiceOther.setBackgroundResource(R.drawable.icon_voicestop_normal);
				}
				owner.tvVoiceOther.setTextColor(owner.releaseColor);
			}
			// From here on resetRunnable waits 100 ms when posted, both for these buttons and for
			// later stopRecord and cancelRecord calls.
			owner.mResetDelay = 100;

			// Close stops the recorder and any playback, removes pending ticks, hides the voice
			// panel and shows the search panel again, then posts the reset.
			if (owner.pressedView.equals(owner.llVoiceClose)) {
				owner.releaseScreenOn();
				owner.recorder.stop();// 停止录制语音
				
				if (owner.player != null) {
					owner.player.interrupt();
					owner.player = null;
					owner.handler.removeCallbacks(owner.tickRunnable);
				}
				owner.activity.voicePanelLayout.setVisibility(View.GONE);
				owner.activity.searchPanel.setVisibility(View.VISIBLE);// 顯示回文字輸入班
				owner.handler.postDelayed(owner.resetRunnable, owner.mResetDelay); // 結束前重新歸0

			} else if (owner.pressedView.equals(owner.llAnewVoiceRecord)) {
				// Re-record stops the same way but keeps the panel open and returns it to idle via
				// resetUi, so the next hold starts a fresh take.
				owner.releaseScreenOn();
				owner.recorder.stop();// 停止录制语音
				
				if (owner.player != null) {
					owner.player.interrupt();
					owner.player = null;
					owner.handler.removeCallbacks(owner.tickRunnable);
				}
				
				owner.mProgressBar.setPrimaryProgress(0, owner.hintColor);
				owner.handler.postDelayed(owner.resetRunnable, owner.mResetDelay);
				owner.resetUi();
			} else if (owner.pressedView.equals(owner.llVoiceOther)) {
				// The case labels are the literal values of the controller's state constants (1
				// recording, 2 paused, 3 ready, 4 playing), so changing a constant means changing
				// these too.
				switch (owner.state) {

				case 1: // stateRecording
					owner.releaseScreenOn();
					synchronized (owner) {
						owner.state = owner.statePaused;

						owner.mTextColor = owner.mRecordColor;
						owner.activity.tvVoiceTime.setTextColor(owner.mTextColor);
						owner.activity.tvVoiceMsg.setTextColor(owner.mTextColor);
						owner.activity.tvVoiceMsg.setText(OfflineService.instance
								.getString(R.string.string_btn_voice_suspending));
						owner.recorder.pause();
						// voiceData takes the recorder's current data at the moment of the pause.
						owner.voiceData = owner.recorder.data;

						owner.refreshMainButton();
						owner.refreshVoiceButton();
					}
					break;

				case 2: // statePaused
					owner.keepScreenOn();
					synchronized (owner) {
						owner.state = owner.stateRecording;
						owner.mTextColor = owner.whiteColor;
						
						owner.activity.tvVoiceTime.setTextColor(owner.mTextColor);
						owner.activity.tvVoiceMsg.setTextColor(owner.mTextColor);
						owner.activity.tvVoiceMsg.setText(OfflineService.instance.getString(R.string.string_btn_voice_recording));
						// Resuming uses the same start3 call as a fresh take, but recordTime is
						// not zeroed here as it is in startToRecord.
						owner.recorder.start3();
						owner.refreshMainButton();
						owner.refreshVoiceButton();
					}
					break;

				case 3: // stateReady
					owner.keepScreenOn();
					synchronized (owner) {
						owner.state = owner.statePlaying;
						owner.refreshVoiceButton();

						owner.activity.tvVoiceTime.setText("00:00");
						owner.activity.tvVoiceMsg.setText(OfflineService.instance.getString(R.string.string_btn_voice_playing));
						// mProgress is zeroed before a new VoicePlayer is built from voiceData, so
						// ticks count this playback from 0.
						owner.mProgress = 0;
						owner.player = new VoicePlayer(owner.voiceData);
						owner.player.start();
					
						// Playback length in seconds, capped at 60: a 1:05 take gives 60 and a
						// 0:12 take gives 12. The first tick runs one second after playback
						// starts.
						owner.mMaxTime = owner.recordTime.getMinutes() != 0 ? 60
								: owner.recordTime.getSeconds();
						owner.handler.postDelayed(owner.tickRunnable, 1000);
					}
					break;

				case 4: // statePlaying
					owner.releaseScreenOn();
					synchronized (owner) {
						owner.state = owner.stateReady;
						if (owner.player != null) {
							owner.player.interrupt();
							owner.player = null;
							owner.handler.removeCallbacks(owner.tickRunnable);
						}
						owner.refreshVoiceButton();
						owner.handler.removeCallbacks(owner.tickRunnable);
						// Stopping playback early posts stopRunnable after 50 ms, which restores
						// the recorded length in the time display.
						owner.handler.postDelayed(owner.stopRunnable, 50);
					}
					break;
				}

			}

			owner.pressedView = null;

			break;

		}
		return true;
	}
}
