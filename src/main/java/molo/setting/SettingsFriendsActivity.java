/*
 * Shows and edits the friend settings. It inflates a panel whose buttons all share one
 * FriendsClickListener, and it shows state that arrives through FriendSettingsListener callbacks
 * from a NotifyHandler fetched in onCreate. The activity registers itself as that handler's
 * listener in onResume and then posts messages 20013 and 20021 to the data thread. It unregisters
 * in onPause and onBackPressed, so callbacks reach it only while it is resumed. startImport begins
 * a contact sync. onResume calls it automatically once when the launch intent carries type 1.
 * While a sync runs, the sync button stays disabled and spinning until a completion or sync-state
 * callback restores it.
 */
package molo.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gs.molo.moloapp.controller.ChatController;
import gs.molo.moloapp.controller.settings.NotifyHandler;
import gs.molo.moloapp.controller.settings.listener.FriendSettingsListener;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.utils.ConfirmPanel;
import molo.util.CommonUtils;

public class SettingsFriendsActivity extends moloProcActivity implements FriendSettingsListener {
	private LinearLayout finishSysLayout;
	final int modeOne = 1;
	final int modeTwo = 2;
	final int modeThree = 3;
	SettingsFriendsActivity context = null;
	private TextView categoryNumText;
	NotifyHandler controller = null;
	private LinearLayout panelView = null;
	private LinearLayout.LayoutParams layoutParams = null;
	// 自动加手机联系人为朋友
	private Button autoAddButton = null;
	ImageView autoAddCheckBox = null;
	private TextView addTimeText = null;
	// 通过手机联系人同步添加
	private Button manualAddButton = null;
	// 设定被添加为朋友的权限
	private Button allowBeAddButton = null;
	ImageView allowBeAddCheckBox = null;
	// 应隐藏的MOLO号码
	private Button hideListButton = null;
	private TextView hideNumText = null;
	// 应加密的MOLO号码
	private Button lockListButton = null;
	private TextView lockNumText = null;
	// 好友分类设置
	private Button categorySettingButton = null;
	private List itemList = null;
	private SimpleDateFormat dateFormat = null;
	private boolean pendingImport = false;
	/** 同步通讯录二次提醒对话框 */
	private ConfirmPanel confirmDialog = null;
	Dialog dialog = null;
	/**
	 * Launch intent kept from onCreate. onResume clears it after acting on type 1, so the
	 * automatic import runs at most once per instance.
	 */
	private Intent launchIntent = null;
	/**
	 * Rotation loaded in onCreate with a linear interpolator. It is attached to manualAddButton
	 * while a sync runs and cleared when the sync ends.
	 */
	Animation loadingAnimation;

	/**
	 * One listener instance is shared by every button on the panel, and it is given this activity
	 * so it can call back into it.
	 */
	View.OnClickListener clickListener = new FriendsClickListener(this);

	/**
	 * 启动通讯录同步
	 */
	final void startImport() {
		// The button is put into its busy state before the request is queued, so it cannot be
		// pressed again meanwhile, and the progress text restarts at 0%.
		setSyncState(false);
		showToast(getString(R.string.contactperson_Importing));
		// The message carries Boolean.FALSE as its data and is handled on the data thread, so this
		// method returns without waiting for the sync.
		Message messageLast = MessageFactory.obtainWithData(
				20017, Boolean.FALSE);
		OfflineService.appModel.postToDataThread(messageLast);
	}

	/**
	 * 控制通讯录同步按钮状态
	 * 
	 * @param endOverwork
	 *            true 表示同步结束
	 */
	private void setSyncState(boolean endOverwork) {
		// true restores the idle button and false shows the busy state. The enabled flag and the
		// animation always change together, so the button is not clickable while it spins.
		if (endOverwork) {
			manualAddButton.setEnabled(true);
			manualAddButton.clearAnimation();
		} else {
			manualAddButton.setAnimation(loadingAnimation);
			manualAddButton.setEnabled(false);
			// The sync_percent format string takes the percent as its argument. 0 stays shown
			// until onSyncProgress reports another value.
			addTimeText.setText(String.format(OfflineService.instance
					.getString(R.string.sync_percent), 0));
		}
	}

	/**
	 * 自动加手机联系人为朋友
	 */
	private void setAutoAddChecked(boolean autoAddChecked) {
		CommonUtils.setCheckedImage(autoAddCheckBox, autoAddChecked);
	}

	/**
	 * 设定被添加为朋友的权限
	 */
	private void setAllowBeAddChecked(boolean allowBeaddChecked) {
		CommonUtils.setCheckedImage(allowBeAddCheckBox, allowBeaddChecked);
	}

	@Override
	public final void onSettingFailed(int paramInt) {
		// Refresh first so the display is updated even for codes that show no toast.
		this.refreshDisplay();
		// Code 0 gives a generic failure toast and 65535 a disconnect hint. Any other code shows
		// nothing.
		switch (paramInt) {
		case 0:
			this.showToast(this.getString(R.string.setting_Fail));
			break;
		case 65535:
			this.showToast(this.getString(R.string.hint_Disconnect));
			break;
		default:
			break;
		}
	}

	@Override
	public final void onSettingChanged(int paramInt, boolean paramBoolean) {
		this.refreshDisplay();
		// Only 20015 and 20014 update a checkbox, but every code, known or not, still gets the
		// success toast below.
		switch (paramInt) {
		case 20015:
			this.setAllowBeAddChecked(paramBoolean);
			break;
		case 20014:
			this.setAutoAddChecked(paramBoolean);
		}
		this.showToast(this.getString(R.string.setting_Success3));
	}

	@Override
	public final void onImportTimeUpdated(long time, boolean complete) {
		// time is in epoch milliseconds and is formatted as yyyy-MM-dd HH:mm. It replaces any
		// percent text left by onSyncProgress.
		String t = this.dateFormat.format(new Date(time));
		this.addTimeText.setText(t);
		// Only a completed import re-enables the sync button. A time update alone leaves it busy.
		if (complete) {
			this.showToast(this.getString(R.string.contact_Import_Success));
			setSyncState(true);
		}
	}

	@Override
	public final void onSyncStateChanged(boolean overwork) {
		// The value is inverted because setSyncState takes true for the idle state. overwork true
		// shows the spinner and false restores the button.
		setSyncState(!overwork);
	}

	@Override
	public final void onSettingsLoaded(boolean paramBoolean1, boolean paramBoolean2,
			String paramString1, String paramString2, long time) {
		this.refreshDisplay();
		this.setAutoAddChecked(paramBoolean1);
		this.setAllowBeAddChecked(paramBoolean2);
		this.hideNumText.setText(paramString1);
		this.lockNumText.setText(paramString2);
		// The category count is read from the friend manager, not from the callback arguments, and
		// is filled even when the category button is hidden.
		this.categoryNumText.setText(OfflineService.appModel.friendManager.getCategories().size() + "");
		// A time of 0 or less leaves addTimeText unchanged.
		if (time > 0) {
			final String str = this.dateFormat.format(new Date(time));
			this.addTimeText.setText(str);
		}
	}

	@Override
	public final void onSyncProgress(int paramInt) {
		// Clamps the value to 0..100. For example, -5 shows 0% and 130 shows 100%.
		paramInt = Math.min(Math.max(0, paramInt), 100);
		String percentStr = String.format(
				OfflineService.instance.getString(R.string.sync_percent), paramInt);
		addTimeText.setText(percentStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Returning from any started activity only refreshes the display. The data itself is
		// re-requested by onResume, which Android calls after this callback.
		refreshDisplay();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The listener is removed here as well as in onPause. finish is called on the same
		// instance that is held in context.
		this.controller.removeListener(this);
		this.context.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is this same instance, kept as a field for the dialog and panel constructors
		// below.
		this.context = this;
		// The NotifyHandler is obtained from the ChatController registered in the service locator,
		// and it is where addListener and removeListener register this screen.
		this.controller = ((NotifyHandler) ((ChatController) OfflineService.serviceLocator
				.getController(ChatController.class)).getHandler(NotifyHandler.class));
		// One dialog, reused to host the import confirmation panel built below.
		this.dialog = new Dialog(this.context, R.style.dialog);

		itemList = new ArrayList();
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lir = new LinearInterpolator();
		loadingAnimation.setInterpolator(lir);

		LayoutInflater localLayoutInflater = getLayoutInflater();
		this.panelView = ((LinearLayout) localLayoutInflater.inflate(
				R.layout.friendlist_set_panel, null));
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		final TextView titleText = (TextView) this.panelView
				.findViewById(R.id.tv_title);
		titleText.setText(OfflineService.instance.getString(R.string.title_FriendsManager));

		autoAddButton = (Button) this.panelView
				.findViewById(R.id.btn_AddFriend_Auto);
		autoAddCheckBox = (ImageView) this.panelView
				.findViewById(R.id.cb_AddFriend_Auto);
		autoAddButton.setOnClickListener(this.clickListener);

		allowBeAddButton = (Button) this.panelView
				.findViewById(R.id.btn_AllowBeAdd);
		allowBeAddCheckBox = (ImageView) this.panelView
				.findViewById(R.id.cb_AllowBeAdd);
		allowBeAddButton.setOnClickListener(this.clickListener);
		finishSysLayout = (LinearLayout) this.panelView
				.findViewById(R.id.ll_finish_sys);

		addTimeText = (TextView) this.panelView
				.findViewById(R.id.tv_AddTime_ByHand);
		manualAddButton = (Button) this.panelView
				.findViewById(R.id.btn_AddFriend_ByHand);
		manualAddButton.setOnClickListener(this.clickListener);

		hideListButton = (Button) this.panelView
				.findViewById(R.id.btn_HideList);
		hideNumText = (TextView) this.panelView
				.findViewById(R.id.tv_HideNum);
		hideListButton.setOnClickListener(this.clickListener);

		lockListButton = (Button) this.panelView
				.findViewById(R.id.btn_LockList);
		lockNumText = (TextView) this.panelView
				.findViewById(R.id.tv_LockNum);
		lockListButton.setOnClickListener(this.clickListener);
		categorySettingButton = (Button) this.panelView
				.findViewById(R.id.btn_FriendCategorySetting);
		categorySettingButton.setOnClickListener(clickListener);
		// When categories are disabled only the button is hidden. categoryNumText is still set in
		// onSettingsLoaded.
		if (!OfflineService.categoryEnabled) {
			categorySettingButton.setVisibility(View.GONE);
		}
		categoryNumText = (TextView) this.panelView
				.findViewById(R.id.category_num);

		// The format is used for the last import time in both onImportTimeUpdated and
		// onSettingsLoaded.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		this.launchIntent = this.context.getIntent();
		
		// Labels and listeners are passed in pairs. FriendsImportClickListener is paired with
		// R.string.no and FriendsDialogDismissListener with R.string.yes.
		confirmDialog = new ConfirmPanel(context,
				this.getString(R.string.no),
				new FriendsImportClickListener(this),
				this.getString(R.string.yes),
				new FriendsDialogDismissListener(this));
		confirmDialog.setMessageText(this
				.getString(R.string.hint_importContract));
		dialog.setContentView(confirmDialog.getPanel());
		// Back presses and outside touches do not dismiss this dialog.
		dialog.setCancelable(false);

		this.setView(this.panelView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.controller.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered before the requests are posted, so their replies reach this
		// screen.
		this.controller.addListener(this);
		// These requests are posted on every resume, not only on creation, so the data is
		// requested again after returning from other screens.
		Message message = MessageFactory.obtain(20013);
		OfflineService.appModel.postToDataThread(message);
		Message message1 = MessageFactory.obtain(20021);
		OfflineService.appModel.postToDataThread(message1);
		// 直接进入同步流程
		if (launchIntent != null) {
			Bundle bundle = launchIntent.getExtras();
			// getLong returns 0 when the key is missing, so only an explicit type of 1 starts the
			// import. Clearing launchIntent stops a later resume from starting it again.
			if (bundle != null && bundle.getLong("type") == 1L) {
				this.startImport();
				launchIntent = null;
			}
		}
	}
}
