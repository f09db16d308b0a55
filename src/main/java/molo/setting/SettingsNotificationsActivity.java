/*
 * Shows and edits notification settings: the remind switch, stop time, message and voip ringtones,
 * shake, ring, screen-on and screen-off push modes, and message-content display. onCreate builds
 * the views and posts 21001, 21002 and 20001. Ringtone maps tagged 21001 or 21002 arrive in
 * onRingtonesLoaded, which fills the name arrays and id/index maps that onSettingsLoaded and
 * onSettingChanged index later. The AlarmSettings controller has this screen as listener only
 * between onResume and onPause or onBackPressed. Both ringtone pickers share one SelectPanel shown
 * inside one Dialog, and selectedAlarmIndex and selectedVoipAlarmIndex hold the current choice for
 * each.
 */
package molo.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import gs.molo.moloapp.controller.ChatController;
import gs.molo.moloapp.controller.settings.AlarmSettings;
import gs.molo.moloapp.controller.settings.listener.NotificationSettingsListener;
import gs.molo.moloapp.controller.settings.listener.NotificationStateListener;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.util.CommonUtils;

public class SettingsNotificationsActivity extends moloProcActivity
		implements NotificationStateListener, NotificationSettingsListener {
	/**
	 * Always this instance. It is used for listener registration and as the context for the popup,
	 * dialog and inflater.
	 */
	private SettingsNotificationsActivity activity21 = null;
	public AlarmSettings controller = null;
	private LinearLayout rootView = null;
	private FrameLayout remindStopContainer = null;
	private FrameLayout ringingContainer = null;
	private FrameLayout screenOnContainer = null;
	private FrameLayout screenOffContainer = null;
	private FrameLayout msgContentContainer = null;
	/**
	 * Shared by both ringtone pickers. showOptions gets mode 1 with alarmNames and mode 2 with
	 * voipAlarmNames.
	 */
	SelectPanel alarmPopup = null;// 选择闹铃的popup窗口
	Dialog dialog = null;
	Button stopRemindButton = null;
	private Button ringingButton = null;
	private Button remindUsedButton = null;
	private Button shakeButton = null;
	private Button ringButton = null;
	private Button screenOnButton = null;
	private Button screenOffButton = null;
	private Button displayMsgButton = null;
	private Button voipRingingButton = null;
	private TextView ringingText = null;
	private TextView pushConditionText = null;
	private TextView voipRingingText = null;
	ImageView remindUsedCheckBox = null;
	ImageView shakeCheckBox = null;
	ImageView ringCheckBox = null;
	ImageView displayMsgCheckBox = null;
	String[] alarmNames;
	String[] voipAlarmNames;
	private SimpleDateFormat timeFormat = null;
	/**
	 * alarmIdToIndex maps a ringtone id to its position in alarmNames, and alarmIndexToId maps the
	 * position back. Both are filled in onRingtonesLoaded.
	 */
	HashMap alarmIdToIndex = new HashMap();
	HashMap alarmIndexToId = new HashMap();
	/**
	 * Same pair of maps for voipAlarmNames.
	 */
	HashMap voipAlarmIdToIndex = new HashMap();
	HashMap voipAlarmIndexToId = new HashMap();
	/**
	 * Position in alarmNames of the current message ringtone. It is set by codes 20004 and 20005
	 * and by onSettingsLoaded.
	 */
	int selectedAlarmIndex = 0;
	int selectedVoipAlarmIndex = 0;
	// 亮屏和息屏状态下的提醒选项
	String[] switchOptions;

	/**
	 * One listener handles every switch button. popupListener is set as the cancel listener of
	 * both ringtone popups.
	 */
	View.OnClickListener switchClickListener = new NotificationsClickListener(this);
	View.OnClickListener popupListener = new NotificationsDialogDismissListener(this);

	/**
	 * 去除闹钟名称中带的资源信息
	 */
	private static String extractName(String alarmName) {
		// lastIndexOf returns -1 when character 47 is absent. Then i + 1 is 0 and the whole name
		// is kept before the extension is cut. When that character is at index 0, nothing is
		// stripped at all.
		int i = alarmName.lastIndexOf(47);
		if (i != 0) {
			alarmName = alarmName.substring(i + 1, alarmName.length());
			// The name is cut at the last character 46, which contains(".") has just confirmed is
			// present.
			if (alarmName.contains("."))
				alarmName = alarmName.substring(0, alarmName.lastIndexOf(46));
		}
		return alarmName;
	}

	/**
	 * 主面板的可见性
	 */
	private void setPanelVisibility(int visibility) {
		// Hides or shows all dependent rows together. The remind switch itself and the voip
		// ringtone row are not in this set.
		remindStopContainer.setVisibility(visibility);
		ringingContainer.setVisibility(visibility);
		ringButton.setVisibility(visibility);
		ringCheckBox.setVisibility(visibility);
		shakeButton.setVisibility(visibility);
		shakeCheckBox.setVisibility(visibility);
		pushConditionText.setVisibility(visibility);
		screenOnContainer.setVisibility(visibility);
		screenOffContainer.setVisibility(visibility);
		msgContentContainer.setVisibility(visibility);
	}

	/**
	 * 更新止闹时间
	 */
	private void updateStopTime(long stopTime) {
		// A stop time in the future shows the stop_To text plus HH:mm, and a past or equal time
		// shows the restart text. For example, at 10:00 a stop time one hour ahead shows stop_To
		// followed by 11:00.
		final long currentTime = new Date().getTime();
		if (currentTime < stopTime) {
			stopRemindButton.setText(getString(R.string.stop_To)
					+ timeFormat.format(Long.valueOf(stopTime)));
		} else {
			stopRemindButton.setText(getString(R.string.restart));
		}
	}

	@Override
	public final void onDisconnected() {
		this.refreshDisplay();
		this.showToast(OfflineService.instance
				.getString(R.string.hint_Disconnect16));
	}

	@Override
	public final void onSettingChanged(int paramInt, String paramString) {
		// How paramString is parsed depends on the code. For the switch codes "1" means checked,
		// and for the time, ringtone and mode codes it holds a number.
		switch (paramInt) {
		case 20002:
			boolean isChecked = paramString.equals("1");
			CommonUtils.setCheckedImage(remindUsedCheckBox, isChecked);
			// The remind switch also shows or hides the dependent rows.
			setPanelVisibility(isChecked ? View.VISIBLE : View.GONE);
			break;
		case 20003:
			// Parsed as epoch milliseconds.
			updateStopTime(Long.valueOf((String) paramString).longValue());
			break;
		case 20004:
			// The current tone is recorded before the picker opens. The id must already be in
			// alarmIdToIndex, which onRingtonesLoaded fills.
			selectedAlarmIndex = (Integer) alarmIdToIndex.get(Integer
					.parseInt(paramString));
			alarmPopup.setTitle(OfflineService.instance.getString(R.string.popup_alarmring));
			// Mode 1 with alarmNames. The panel is then placed in the shared dialog, which back
			// presses cannot cancel.
			alarmPopup.showOptions(1, alarmNames,
					new NotificationSoundSelectListener(this));
			alarmPopup
					.setConfirmListener(new NotificationSoundConfirmListener(this));
			alarmPopup.setCancelListener(popupListener);
			dialog.setContentView(alarmPopup.panel);
			dialog.setCancelable(false);
			dialog.show();
			break;
		case 20005:
			Integer temp = Integer.valueOf(paramString);
			// This code only updates the label and the selection. No dialog is shown.
			String alarmName = alarmNames[(Integer) alarmIdToIndex.get(temp)];
			ringingButton.setHint(alarmName);
			selectedAlarmIndex = (Integer) alarmIdToIndex.get(temp);
			break;
		case 20006:
			// Same flow as 20004, but for the voip list, with mode 2 and a different confirm and
			// select listener pair.
			selectedVoipAlarmIndex = (Integer) voipAlarmIdToIndex.get(Integer
					.parseInt(paramString));
			alarmPopup.setTitle(OfflineService.instance.getString(R.string.popup_voipalarmring));
			alarmPopup.setCancelListener(popupListener);
			alarmPopup
					.setConfirmListener(new NotificationResetListener(this));
			alarmPopup.showOptions(2, voipAlarmNames,
					new NotificationVolumeListener(this));
			dialog.setContentView(alarmPopup.panel);
			dialog.setCancelable(false);
			dialog.show();
			break;
		case 20008:
			CommonUtils.setCheckedImage(shakeCheckBox, paramString.equals("1"));
			break;
		case 20009:
			boolean isRing = paramString.equals("1");
			CommonUtils.setCheckedImage(ringCheckBox, isRing);
			// When ringing is off, the ringtone row is disabled too.
			ringingButton.setEnabled(isRing);
			ringingText.setEnabled(isRing);
			break;
		case 20012:
			CommonUtils.setCheckedImage(displayMsgCheckBox,
					paramString.equals("1"));
			break;
		case 20010:
			screenOnButton
					.setHint(switchOptions[Integer.valueOf((String) paramString)]);
			break;
		case 20011:
			screenOffButton
					.setHint(switchOptions[Integer.valueOf((String) paramString)]);
			break;
		}
		// Runs for every code, including ones no case handles.
		refreshDisplay();
	}

	@Override
	public final void onRingtonesLoaded(int paramInt, HashMap paramString,
			HashMap paramHashMap) {
		Integer integer;
		int i = 0;
		// 21001 fills the message ringtone list and 21002 the voip list. Any other code changes
		// nothing.
		switch (paramInt) {
		case 21001:
			// The array holds both maps. Entries of the first map come first, in HashMap iteration
			// order and with names used as given. Entries of the second map follow, sorted by id
			// and with names cut by extractName. For example, 2 entries in the first map and ids
			// {5, 3} in the second give indexes 0 and 1, then id 3 at 2 and id 5 at 3.
			this.alarmNames = new String[paramString.size()
					+ paramHashMap.size()];
			i = 0;
			Iterator iterator = paramString.keySet().iterator();
			while (iterator.hasNext()) {
				integer = (Integer) iterator.next();
				this.alarmNames[i] = (String) paramString.get(integer);
				// Both maps are updated together so an index can be turned back into an id. An id
				// present in both source maps ends up mapped to its later position.
				this.alarmIdToIndex.put(integer, i);
				this.alarmIndexToId.put(i, integer);
				i++;
			}

			Object[] paramStringKeys = paramHashMap.keySet().toArray();
			// The ids are Integers, so this sorts them in ascending numeric order.
			Arrays.sort(paramStringKeys);

			for (int i2 = 0; i2 < paramStringKeys.length; i2++) {
				Integer key = (Integer) paramStringKeys[i2];
				String path = (String) paramHashMap.get(key);
				String alarmName = extractName(path);
				// i is incremented inside the index, so the entry just written sits at i - 1.
				this.alarmNames[i++] = alarmName;
				this.alarmIdToIndex.put(key, i - 1);
				this.alarmIndexToId.put(i - 1, key);
			}

			break;
		case 21002:
			// Same layout as the 21001 branch, written into the voip array and maps.
			this.voipAlarmNames = new String[paramString.size()
					+ paramHashMap.size()];
			int j2 = 0;
			Iterator iterator2 = paramString.keySet().iterator();
			while (iterator2.hasNext()) {
				integer = (Integer) iterator2.next();
				this.voipAlarmNames[j2] = (String) paramString.get(integer);
				this.voipAlarmIdToIndex.put(integer, j2);
				this.voipAlarmIndexToId.put(j2, integer);
				j2++;
			}

			Object[] paramHashKeys = paramHashMap.keySet().toArray();
			Arrays.sort(paramHashKeys);
			for (int k = 0; k < paramHashKeys.length; k++) {
				Integer key = (Integer) paramHashKeys[k];
				String path = (String) paramHashMap.get(key);
				String alarmName = extractName(path);
				this.voipAlarmNames[j2++] = alarmName;
				this.voipAlarmIdToIndex.put(key, j2 - 1);
				this.voipAlarmIndexToId.put(j2 - 1, key);
			}
			break;
		}

	}

	@Override
	public final void onSettingsLoaded(SettingConfig paramm) {
		// A null config returns at once and leaves every view as it was.
		if (paramm == null) {
			return;
		}
		// Each getItemN is one setting here: 1 remind switch, 2 stop time, 6 shake, 7 ring, 17
		// message ringtone id, 20 voip ringtone id, 18 and 19 screen modes, 4 message content.
		// Flags use "1" for on.
		boolean isOn = paramm.getItem1().equals("1");
		CommonUtils.setCheckedImage(remindUsedCheckBox, isOn);
		setPanelVisibility(isOn ? View.VISIBLE : View.GONE);
		updateStopTime(Long.valueOf(paramm.getItem2()));
		CommonUtils.setCheckedImage(shakeCheckBox, paramm.getItem6().equals(
				"1"));
		boolean isRing = paramm.getItem7().equals("1");
		CommonUtils.setCheckedImage(ringCheckBox, isRing);
		ringingButton.setEnabled(isRing);
		ringingText.setEnabled(isRing);
		Integer temp = Integer.valueOf(paramm.getItem17());
		// These lookups need alarmNames and alarmIdToIndex from onRingtonesLoaded, and the same
		// holds for the voip lookups below.
		String alarmName = alarmNames[(Integer) alarmIdToIndex.get(temp)];
		ringingButton.setHint(alarmName);
		selectedAlarmIndex = (Integer) alarmIdToIndex.get(temp);
		temp = Integer.valueOf(paramm.getItem20());
		alarmName = voipAlarmNames[(Integer) voipAlarmIdToIndex.get(temp)];
		voipRingingButton.setHint(alarmName);
		selectedVoipAlarmIndex = (Integer) voipAlarmIdToIndex.get(temp);
		// 更新亮屏，息屏的状态
		int onMode = !(paramm.getItem18().equals("0")) ? 1 : 0;
		screenOnButton.setHint(switchOptions[onMode]);
		int offMode = !(paramm.getItem19().equals("0")) ? 1 : 0;
		screenOffButton.setHint(switchOptions[offMode]);

		CommonUtils.setCheckedImage(displayMsgCheckBox, paramm.getItem4()
				.equals("1"));
		refreshDisplay();
	}

	/**
	 * Builds a plain list dialog. The neutral cancel button has a null listener, so it only closes
	 * the dialog.
	 */
	public final void showChoiceDialog(String[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertbuilding = new AlertDialog.Builder(this);
		alertbuilding.setItems(items, listener);
		alertbuilding.setNeutralButton(OfflineService.instance.getString(R.string.cancel), null);
		alertbuilding.show();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called. The listener is removed and the activity finished
		// directly.
		this.controller.removeListener(this.activity21);
		this.activity21.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index 0 is the default label and index 1 the streamline label, the two screen modes used
		// by the hints.
		switchOptions = new String[] { getString(R.string.default_String),
				getString(R.string.streamline) };
		activity21 = this;
		// The controller is fetched from the ChatController in the service locator.
		this.controller = (AlarmSettings) ((ChatController) OfflineService.serviceLocator
				.getController(ChatController.class))
				.getHandler(AlarmSettings.class);
		LayoutInflater layoutInflater = activity21.getLayoutInflater();
		alarmPopup = new SelectPanel(activity21);
		// One dialog using R.style.dialog hosts whichever ringtone popup is opened.
		dialog = new Dialog(activity21, R.style.dialog);
		rootView = (LinearLayout) layoutInflater.inflate(
				R.layout.settingsnotifications_activity, null);
		final TextView titleText = (TextView) rootView
				.findViewById(R.id.tv_title);
		titleText.setText(OfflineService.instance.getString(R.string.title_Notification));
		remindUsedCheckBox = (ImageView) rootView
				.findViewById(R.id.cb_remind_used);
		remindUsedButton = (Button) rootView
				.findViewById(R.id.btn_remind_used);
		remindUsedButton.setOnClickListener(switchClickListener);
		// The stop time is shown as HH:mm only, with no date.
		timeFormat = new SimpleDateFormat("HH:mm");
		remindStopContainer = (FrameLayout) rootView
				.findViewById(R.id.fl_remind_stop);
		stopRemindButton = (Button) rootView
				.findViewById(R.id.btn_remind_stop);
		stopRemindButton.setOnClickListener(switchClickListener);
		ringingContainer = (FrameLayout) rootView
				.findViewById(R.id.fl_remind_ringing);
		ringingButton = (Button) rootView
				.findViewById(R.id.btn_remind_ringing);
		ringingText = (TextView) rootView
				.findViewById(R.id.tv_remind_ringing);
		ringingButton.setOnClickListener(switchClickListener);
		voipRingingText = (TextView) rootView
				.findViewById(R.id.tv_voipremind_ringing);
		voipRingingButton = (Button) rootView
				.findViewById(R.id.btn_voipremind_ringing);
		voipRingingButton.setOnClickListener(switchClickListener);
		shakeCheckBox = (ImageView) rootView
				.findViewById(R.id.cb_remind_shake);
		shakeButton = (Button) rootView
				.findViewById(R.id.btn_remind_shake);
		shakeButton.setOnClickListener(switchClickListener);
		ringCheckBox = (ImageView) rootView
				.findViewById(R.id.cb_remind_ring);
		ringButton = (Button) rootView.findViewById(R.id.btn_remind_ring);
		ringButton.setOnClickListener(switchClickListener);
		pushConditionText = (TextView) rootView
				.findViewById(R.id.tv_pushdialog_conditioin);
		screenOnContainer = (FrameLayout) rootView
				.findViewById(R.id.fl_pushdialog_screenon);
		screenOnButton = (Button) rootView
				.findViewById(R.id.btn_pushdialog_screenon);
		screenOnButton.setOnClickListener(switchClickListener);
		screenOffContainer = (FrameLayout) rootView
				.findViewById(R.id.fl_pushdialog_screenoff);
		screenOffButton = (Button) rootView
				.findViewById(R.id.btn_pushdialog_screenoff);
		screenOffButton.setOnClickListener(switchClickListener);
		msgContentContainer = (FrameLayout) rootView
				.findViewById(R.id.fl_display_msgcontent);
		displayMsgCheckBox = (ImageView) rootView
				.findViewById(R.id.cb_display_msgcontent);
		displayMsgButton = (Button) rootView
				.findViewById(R.id.btn_display_msgcontent);
		displayMsgButton.setOnClickListener(switchClickListener);
		this.setView(rootView);

		// onSettingsLoaded indexes arrays built from the 21001 and 21002 replies, so those
		// requests are posted before 20001.
		showProgress();
		Message message;
		message = MessageFactory.obtain(21001);
		OfflineService.appModel.postToDataThread(message);
		message = MessageFactory.obtain(21002);
		OfflineService.appModel.postToDataThread(message);
		message = MessageFactory.obtain(20001);
		OfflineService.appModel.postToDataThread(message);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is held only while the screen is resumed.
		this.controller.removeListener(this.activity21);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered again on each resume, after onCreate has already posted its requests.
		this.controller.addListener(this.activity21);
	}

}
