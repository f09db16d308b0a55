/*
 * Drives the record button by the panel's state. State 0 starts a recording, 1 stops it, and 2 to
 * 4 stop the recorder and any playback and take the recorded data. That data is then either
 * rejected as too short or hidden and sent after 30 ms, with a UI reset at 100 ms. Other states do
 * nothing.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;

final class VoiceRecordClickListener
        implements View.OnClickListener {
    final VoiceRecordController recordPanel;
    VoiceRecordClickListener(VoiceRecordController recordPanel) {
        this.recordPanel = recordPanel;
    }
    public final void onClick(View v) {
        switch(recordPanel.state) {
            case 0:
                // The screen is kept on during recording; every stop path below releases it again.
                recordPanel.keepScreenOn();
                // The counters are zeroed and the popup is closed before recording starts, so a
                // new recording counts from zero.
                recordPanel.mSeconds = 0;
                recordPanel.activity.popupWindow.dismiss();
                recordPanel.mPressTime = 0L;
                // Recording is started only while no voice call is on (call state 17); otherwise
                // the user gets a toast and nothing is recorded.
                if (OfflineService.appModel.voiceModel.callState.intValue() == 17) {
                    recordPanel.startToRecord();
                } else {
                    Toast.makeText(OfflineService.instance,
                            OfflineService.instance.getString(R.string.string_cantrecord), Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case 1:
                recordPanel.releaseScreenOn();
                recordPanel.stopRecord();
                break;

            case 2:
            case 3:
            case 4:
                recordPanel.releaseScreenOn();
                recordPanel.mProgressBar.setEnabled(false);
                // The recorder is stopped before getVoiceData is read below.
                recordPanel.recorder.stop();

                // Playback is interrupted and dropped, and its pending tick callback is removed;
                // this cleanup happens only when a player exists.
                if (recordPanel.player != null) {
                    recordPanel.player.interrupt();
                    recordPanel.player = null;
                    recordPanel.handler.removeCallbacks(recordPanel.tickRunnable);
                }
                recordPanel.voiceData = recordPanel.recorder.getVoiceData();
                Log.i("voiceRecord", "voiceMainClickListener  STATES_STOP:" + recordPanel.recordTime.getSeconds());
                // Only a time of 0 minutes and 0 seconds counts as too short; for example, 0:01 is
                // sent. A rejected recording gets its progress bar cleared and the UI reset.
                if (recordPanel.recordTime.getMinutes() == 0 && recordPanel.recordTime.getSeconds() <= 0) {
                    Toast.makeText(recordPanel.activity, OfflineService.instance.getString(R.string.recording_Time_Too_Short), Toast.LENGTH_SHORT).show();
                    recordPanel.mProgressBar.setPrimaryProgress(0, recordPanel.hintColor);
                    recordPanel.resetUi();
                } else {
                    recordPanel.activity.voicePanelLayout.setVisibility(View.GONE);
                    recordPanel.handler.postDelayed(recordPanel.sendRunnable, 30);
                }
                // The reset runs in both branches; at 100 ms it comes after a send posted at 30
                // ms.
                recordPanel.handler.postDelayed(recordPanel.resetRunnable, 100);
                break;

            default:
        }
    }
}
