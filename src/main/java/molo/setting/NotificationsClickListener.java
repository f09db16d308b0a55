/*
 * Handles taps on the notification settings screen. Each toggle row shows progress and posts the
 * inverse of its check view's Boolean tag to the data thread. The two ringtone rows post a bare
 * message, and the stop and push rows open a choice dialog whose listener posts the option that
 * was picked.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import gs.molo.moloapp.messages.MessageFactory;

/**
 * 點選事件
 */
final class NotificationsClickListener implements View.OnClickListener {
	
	final SettingsNotificationsActivity	activity;
	
	NotificationsClickListener(final SettingsNotificationsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		Message msg = null;
		switch (view.getId()) {
			case R.id.btn_display_msgcontent:
				activity.showProgress();
				boolean displayMsg = (Boolean) activity.displayMsgCheckBox.getTag();
				// Each toggle sends the opposite of its tag, so a tag of false sends true.
				msg = MessageFactory.create(20012, !displayMsg);
				OfflineService.appModel.postToDataThread(msg);
				break;
			case R.id.btn_remind_ring:
				activity.showProgress();
				boolean ring = (Boolean) activity.ringCheckBox.getTag();
				msg = MessageFactory.create(20009, !ring);
				OfflineService.appModel.postToDataThread(msg);
				break;
			case R.id.btn_remind_shake:
				activity.showProgress();
				boolean shake = (Boolean) activity.shakeCheckBox.getTag();
				msg = MessageFactory.create(20008, !shake);
				OfflineService.appModel.postToDataThread(msg);
				break;
			case R.id.btn_remind_ringing:
				// This row posts 20004, and the VoIP row below posts 20006; neither has a payload
				// or a progress indicator.
				msg = MessageFactory.create(20004);
				OfflineService.appModel.postToDataThread(msg);
				break;
			case R.id.btn_remind_used:
				activity.showProgress();
				boolean remindUsed = (Boolean) activity.remindUsedCheckBox.getTag();
				msg = MessageFactory.create(20002, !remindUsed);
				OfflineService.appModel.postToDataThread(msg);
				break;
			case R.id.btn_remind_stop:
				String[] switchOptions;
				// While the button text is not restart, the list leads with restart and offset is
				// 0. Once it is, that entry is dropped and offset 1 keeps the remaining choices on
				// the same cases in MuteTimeDialogListener.
				if (!activity.stopRemindButton.getText().toString().equals(activity.getString(R.string.restart))) {
					switchOptions = new String[] { activity.getString(R.string.restart), activity.getString(R.string.stop_Time),activity.getString(R.string.stop_Time2) };
				} else {
					switchOptions = new String[] { activity.getString(R.string.stop_Time),activity.getString(R.string.stop_Time2)};
				}
				int offset = (activity.stopRemindButton.getText().toString().equals(activity.getString(R.string.restart)))?1:0;
				// 顯示選單對話框
				activity.showChoiceDialog(switchOptions, new MuteTimeDialogListener(this,offset));
				break;
			case R.id.btn_pushdialog_screenon:
				// 顯示選單對話框
				activity.showChoiceDialog(activity.switchOptions,   new PushScreenOnDialogListener(this));
				break;
			case R.id.btn_pushdialog_screenoff:
				// 顯示選單對話框
				activity.showChoiceDialog(activity.switchOptions, new PushScreenOffDialogListener(this));
				break;
			case R.id.btn_voipremind_ringing:
				msg = MessageFactory.create(20006);
				OfflineService.appModel.postToDataThread(msg);
				break;
		}
	}

	
}
