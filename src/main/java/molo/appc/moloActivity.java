/*
 * A base screen that wraps each subclass's view in a shared shell layout, with a banner above it
 * that is shown while DataManager.isForceUpdate is set. While resumed, it listens to the UI
 * controller and to the molo.molo.moloActivity broadcast, and onPause drops both. Result codes 4
 * and 6 close every moloActivity up the stack.
 */
package molo.appc;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.ui.UiController;
import gs.molo.moloapp.controller.ui.listener.UiListener;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.gui.utils.AlertPanel;
import molo.gui.utils.dialog.DialogDismissListener;
import molo.passlock.InputPassActivtiy;

public class moloActivity extends baseActivity  implements  UiListener, DialogDismissListener {
	public static final int FLAG_molocome = 999;
	//隨時在Activity中可存取
    public static String LOCAL_CLASS_NAME; 
	/**
	 * Starts true, so the first onResume after onCreate skips the QR check. onPause clears it and
	 * onActivityResult sets it again.
	 */
	public boolean isResult = true;
	Activity activity;
	UiController controller;
	Dialog openDialog;
	FrameLayout molo_display_panel;
	LinearLayout ll_Content;
	/**
	 * This is static so that checkVersion and getCheckVersionLayoutHeight can reach it; it holds
	 * the banner of whichever instance ran onResume last.
	 */
	static LinearLayout ll_broadcast_message;
	AlertPanel  alertPanel;
	/**
	 * 大會廣播
	 */
	IntentFilter intentFilter_moloActivtiy = new IntentFilter();
	BroadcastReceiver broadcastReceiver_moloActivtiy = new UpdateHintReceiver(this);

	public moloActivity() {
	}

	/**
	 * Drops the login model's logout flag (15024), clears the UI controller and finishes with
	 * result 6, which onActivityResult passes up the activity stack.
	 */
	public void dialogDissmiss() {
		OfflineService.getAppModel().postToDataThread(MessageFactory.create(15024));
		UiController.clear();
		setResult(6);
		finish();
	}

	public void finish() {
		super.finish();
		// Passing 0 for both animations makes every finish close with no transition, including the
		// ones in dialogDissmiss and onActivityResult.
		overridePendingTransition(0, 0);
	}

	/**
	 * The state argument is not used. The dialog can't be cancelled, so Back doesn't close it.
	 */
	public void logout(Byte state) {
		alertPanel.setMessageRes(R.string.hint_Logout);
		openDialog.setContentView(alertPanel.getPanel());
		openDialog.setCancelable(false);
		openDialog.show();
		
		

	}

	public void notifyUpdate() {
		checkVersion();
	}

	public static void checkVersion() {
		if (DataManager.isForceUpdate) {
			ll_broadcast_message.setVisibility(View.VISIBLE);
			// Calling measure(0, 0) passes UNSPECIFIED specs, so the banner takes its natural
			// height, which getCheckVersionLayoutHeight then reads.
			ll_broadcast_message.measure(0, 0);

		} else {
			ll_broadcast_message.setVisibility(View.GONE);
		}
	}
	public static int getCheckVersionLayoutHeight() {
		// Returns 0 when no forced update is pending. Otherwise it returns the height measured by
		// the last checkVersion.
		int height = 0;
		if (DataManager.isForceUpdate) {
			height = ll_broadcast_message.getMeasuredHeight();
		}
		return height;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 4 and 6 are passed on with their data and this screen closes. So in a chain A, B,
		// C where C finishes with 6, B closes and then A. Other codes set isResult, which onResume
		// sees because onActivityResult runs before it.
		if (resultCode == 4 || resultCode == 6) {
			setResult(resultCode, data);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			isResult = true;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The UI controller is fetched through the service locator's ChatHandler, so
		// OfflineService.serviceLocator must be set before any moloActivity is created.
		controller = (UiController) ((ChatHandler) OfflineService.serviceLocator
				.getHandler(ChatHandler.class)).getHandler(UiController.class);

		LOCAL_CLASS_NAME = getLocalClassName();
		molo_display_panel = (FrameLayout) getLayoutInflater().inflate(R.layout.molo_display_panel, null);
		ll_Content = (LinearLayout) molo_display_panel.findViewById(R.id.ll_Content);
		ll_broadcast_message = (LinearLayout)molo_display_panel.findViewById(R.id.ll_broadcast_message);
		ll_broadcast_message.setOnClickListener(new MarketClickListener(this));

		intentFilter_moloActivtiy.addAction("molo.molo.moloActivity");
		setContentView(molo_display_panel);
		
		openDialog  = new Dialog (activity ,R.style.dialog);
		alertPanel = new AlertPanel(this,this);
	}

	protected void onPause() {
		controller.removeListener(this);
		super.onPause();
		isResult = false;
		unregisterReceiver(broadcastReceiver_moloActivtiy);
	}

	protected void onResume() {
		super.onResume();
		controller.addListener(this);
        UiController.refresh();
		if (!isResult) {
			// pendingQrCode must not be null, and an empty string means no QR code is pending.
			if (!DataManager.pendingQrCode.equals("")) {
				Intent qrcodeIntent = new Intent(activity, InputPassActivtiy.class);
				qrcodeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				qrcodeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(qrcodeIntent, 0);
			}
		}
		// This is read again because the static field may still hold the banner of another
		// instance that resumed later.
		ll_broadcast_message = (LinearLayout)molo_display_panel.findViewById(R.id.ll_broadcast_message);
		checkVersion();

		registerReceiver(broadcastReceiver_moloActivtiy, intentFilter_moloActivtiy);
	}
	public void setUpdateHintShow(boolean isShowUpdate){
		int visable=isShowUpdate ? View.VISIBLE:View.GONE;
		// Unlike checkVersion, this does not measure the banner, so getCheckVersionLayoutHeight
		// keeps the previous measurement.
		ll_broadcast_message.setVisibility(visable);
	}
	@Override
	public void setView(View view) {
		ll_Content.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
	}
	
}
