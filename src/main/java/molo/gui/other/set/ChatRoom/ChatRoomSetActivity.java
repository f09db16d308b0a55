/*
 * Chat-room settings screen with buttons for the background, text size, enter-to-send, expression
 * setting and deleting all history. Each button is wired to a listener that receives this activity
 * and works through its public fields. onResume refreshes the text-size label and enter-send
 * checkbox from items 9 and 10 of chatMessageHandler.dataStore, so they match the stored values
 * whenever the screen returns. Deleting history uses one shared Dialog: DeleteHistoryListener
 * fills it with a confirm panel whose buttons run confirmListener and cancelListener.
 */
package molo.gui.other.set.ChatRoom;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.util.CommonUtils;
import molo.gui.utils.TextSizePopup;

public class ChatRoomSetActivity extends moloActivity {

	ChatRoomSetActivity activity;
	LinearLayout panel;
	LinearLayout.LayoutParams params;
	
	public Button backgroundButton;
	public Button textSizeButton;
	public TextView textSizeView;
	public Button enterSendButton;
	public ImageView enterSendCheckbox;
	public Button expressButton;
	public TextView expressView;
	public Button deleteHistoryButton;
	public TextSizePopup helper;
	
	/**
	 * One Dialog built in onCreate with R.style.dialog, reused for the delete confirmation and
	 * dismissed by ConfirmDeleteListener.
	 */
	public Dialog dialog;
	
	/**
	 * Index into AppConfig.textSizeLabels, parsed from settings item 9; it must lie within that
	 * array's range.
	 */
	public int textSizeIndex;
	
	boolean ready = true;
	
	public final void showSettingSuccess() {
		Toast.makeText(this.activity, this.getString(R.string.setting_Success4), Toast.LENGTH_SHORT).show(); //Toast提示
	}
	
	//顯示目前的勾選狀態
	public final void setEnterSendChecked(boolean checked) {

		// EnterSendToggleListener reads this view's tag as the current state right after calling
		// this method.
		ImageView imgView = this.enterSendCheckbox;

		if(checked) {
			CommonUtils.setCheckedImage(imgView, true);
		}
		else {
			CommonUtils.setCheckedImage(imgView, false);
		}
	}
	
	public final void showDeleteAllSuccess() {
		Toast.makeText(this.activity, this.getString(R.string.delete_All_Record_Success), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Both listeners are created during field initialization, before onCreate, but they only keep
	 * the activity reference, so the dialog they touch exists by the time they run.
	 */
	View.OnClickListener confirmListener = new ConfirmDeleteListener(this);
	View.OnClickListener cancelListener = new CancelDeleteListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = this;
		
		// 主版面
		this.panel = (LinearLayout) this.activity.getLayoutInflater().inflate(
				R.layout.set_chatroom_panel, null);

		this.params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		TextView titleView = (TextView) this.panel.findViewById(R.id.tv_title);

		titleView.setText(
				OfflineService.instance.getString(R.string.title_ChatRoomSet));

		this.backgroundButton = (Button) this.panel.findViewById(R.id.btn_SetBackGround);
		this.textSizeButton = (Button) this.panel.findViewById(R.id.btn_SetTextSize);
		this.textSizeView = (TextView) this.panel.findViewById(R.id.tv_NowTextSize);
		this.enterSendButton = (Button) this.panel.findViewById(R.id.btn_AllowEnterSend);
		this.enterSendCheckbox = (ImageView) this.panel.findViewById(R.id.cb_AllowEnterSend);
		this.expressButton = (Button) this.panel.findViewById(R.id.btn_SetChatExpress);
		this.expressView = (TextView) this.panel.findViewById(R.id.tv_SetChatExpress);
		this.deleteHistoryButton = (Button) this.panel.findViewById(R.id.btn_del_allhistory);
		
		this.helper = new TextSizePopup(this.activity);
		// The dialog is created before the listeners are attached, so the delete listeners always
		// find it set.
		this.dialog = new Dialog(activity, R.style.dialog);
		
		this.backgroundButton.setOnClickListener(new BackgroundSetListener(this));
		this.textSizeButton.setOnClickListener(new TextSizeSetListener(this));
		this.enterSendButton.setOnClickListener(new EnterSendToggleListener(this));
		this.expressButton.setOnClickListener(new ExpressSetListener(this));
		this.deleteHistoryButton.setOnClickListener(new DeleteHistoryListener(this));
		
		this.setView(this.panel);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The settings list is read by position: index 9 holds the text size as an integer string,
		// and index 10 holds the enter-send flag.
		List<String> setList = OfflineService.getAppModel().chatMessageHandler.dataStore.getItems();

		this.ready = true;

		// Integer.valueOf throws if item 9 is not a number; for example, "2" shows
		// textSizeLabels[2].
		this.textSizeIndex = Integer.valueOf(setList.get(9));
		this.textSizeButton.setText(AppConfig.textSizeLabels[this.textSizeIndex]);
		
		// 傳送鍵 初始化
		if (setList.get(10).equals("1")) {
			this.setEnterSendChecked(true);
		}
		else {
			this.setEnterSendChecked(false);
		}
	}
}
