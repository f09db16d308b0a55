/*
 * Runs the per-room chat settings screen: background, delete history, chatroom shortcut and voice
 * call shortcut buttons, each wired to its own listener class. onCreate reads the room id and
 * caller type from the intent extras and looks up the room in the chat manager. The room type
 * decides whether the chatroom shortcut is offered. While the screen is resumed it is registered
 * as a callback on the chat records, which report the outcome of a history deletion through
 * onDeleteSuccess and onDeleteFailed. createBackgroundBitmap builds a launcher-style icon from a
 * head picture by scaling it to the mask's size, applying the launcher mask and drawing the mask
 * bitmap on top.
 */
package molo.chathistory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.controller.records.event.ChatStatusListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.utils.ConfirmPanel;

public class ChatSettingsActivity extends moloProcActivity implements ChatStatusListener,Callback{
	/**
	 * Self reference, used as the Context for toasts, dialogs and the launcher mask.
	 */
	ChatSettingsActivity activity5;
	Dialog dialog;
	LinearLayout contentView;

	public Button backgroundButton;
	Button chatroomShortcutButton;
	public Button deleteHistoryButton;
	Button voiceCallShortcutButton;
	public  ConversationHandler eventSource;
	ExtendedChatRoom chatRoom;
	
	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent data) {
		super.onActivityResult(paramInt1, paramInt2, data);
	}
	/**
	 * Built in onCreate with cancel and OK listeners; it is shown through the dialog field.
	 */
	ConfirmPanel confirmDialog ;
	/**
	 * 以大頭貼路徑產生套上遮罩的圖示；檔案不存在時改用預設大頭貼。
	 * */
	public final Bitmap createBackgroundBitmap(String headPicPathName) {
		
		final Bitmap maskBmp;
		// The mask bitmap sets the output size; every picture is scaled to its width and height.
		final BitmapDrawable maskDrawable = (BitmapDrawable) this.getResources().getDrawable(R.drawable.launcher_02voip);
		maskBmp= maskDrawable.getBitmap();
		int maskBmpHeight = maskBmp.getHeight();
		int maskBmpWidth = maskBmp.getWidth();

		Bitmap resizedBitmap2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
		    // The option is set through reflection because the field may not exist; when the
		    // lookup fails, the trace is printed and decoding goes on without it.
		    Field f = BitmapFactory.Options.class.getField("inNativeAlloc");
		    f.setBoolean(options, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Decode image boundary only
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The first decode reads only the image size, so the scale can be found without loading
        // the pixels.
        options.inJustDecodeBounds = true;
		
        final File bitmapFile = new File(headPicPathName);
		if (bitmapFile.exists()) {
			BitmapFactory.decodeFile(headPicPathName, options);
			int height = options.outHeight;
			int width = options.outWidth;
	        // Scale factors map the picture onto the mask. For example, a 96x96 mask and a 192x192
	        // picture give 0.5 on each axis.
	        float scaleWidth = ((float) maskBmpWidth) / width;
	        float scaleHeight = ((float) maskBmpHeight) / height;
			
	        
	        // CREATE A MATRIX FOR THE MANIPULATION
	        Matrix matrix = new Matrix();
	        // RESIZE THE BIT MAP
	        matrix.postScale(scaleWidth, scaleHeight);
	        // "RECREATE" THE NEW BITMAP
	        options.inJustDecodeBounds = false;
	        resizedBitmap2 =BitmapFactory.decodeFile(headPicPathName, options);
	        // When the file exists but cannot be decoded, the default person image at 410x410 is
	        // used instead. setScale then replaces the file-based factors, for example 96/410 ≈
	        // 0.234.
	        if (resizedBitmap2 == null) {
	            resizedBitmap2 = AppUtils.createBitmap(R.drawable.icon_person_default, 410, 410);
	            matrix.setScale(maskBmpWidth / 410.0F, maskBmpHeight / 410.0F);
	        }
	        // The matrix with filtering produces a bitmap at the mask's size, for example 192 *
	        // 0.5 = 96 pixels wide.
	        Bitmap resizedBitmap = Bitmap.createBitmap(resizedBitmap2, 0, 0,
	            resizedBitmap2.getWidth(), resizedBitmap2.getHeight(), matrix, true);
	        
			Bitmap drawedBmp = AppUtils.applyLauncherMask(activity5,resizedBitmap);
			PaintFlagsDrawFilter pfd = 
					new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			Canvas  maskCanvas = new Canvas(drawedBmp);
			maskCanvas.setDrawFilter(pfd);
			// The mask bitmap is drawn on top at the origin, after the launcher mask has been
			// applied.
			maskCanvas.drawBitmap(maskBmp, 0, 0, null);
			return drawedBmp;
		} else {

			// 大頭貼圖片
	        Matrix matrix = new Matrix();
	        // With no file, the 410x410 default picture is scaled straight to the mask size.
	        float scaleWidth = maskBmpWidth / 410.0F;
	        float scaleHeight = maskBmpHeight / 410.0F;
	        matrix.postScale(scaleWidth, scaleHeight);
	        options.inJustDecodeBounds = false;
	        resizedBitmap2 = AppUtils.createBitmap(R.drawable.icon_person_default, 410, 410);		        
			// 利用mask 剪出圖形
	        Bitmap resizedBitmap = Bitmap.createBitmap(resizedBitmap2, 0, 0,
	        	 resizedBitmap2.getWidth(), resizedBitmap2.getHeight(), 
	        		 matrix, true);
			Bitmap drawedBmp = AppUtils.applyLauncherMask(activity5,resizedBitmap);
			PaintFlagsDrawFilter pfd = 
															new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			Canvas  maskCanvas = new Canvas(drawedBmp);
			maskCanvas.setDrawFilter(pfd);
			maskCanvas.drawBitmap(maskBmp, 0, 0, null);
			return drawedBmp;

		}
	}
	
	View.OnClickListener chatroomClickListener = new ChatroomShortcutClickListener(this);
	
	View.OnClickListener voiceCallClickListener = new ChatSettingsVoiceCallClickListener(this);
	
	DialogInterface.OnClickListener confirmClickListener = new ChatSettingsConfirmListener(this);
	
	/**
	 * The history of this room is being deleted; the progress shows until onDeleteSuccess or
	 * onDeleteFailed.
	 */
	final void onDeleteHistory() {
		showProgress();
	}

	/**
	 * Like onDeleteSuccess, but it also closes the screen.
	 */
	public final void onDeleteSucceededAndExit() {
		refreshDisplay();
		Toast.makeText(this.activity5, getString(R.string.delete_Success), Toast.LENGTH_SHORT).show();
		this.activity5.finish();
	}
	
	List selectedItems =new ArrayList();
	int callerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity5 = this;
		this.eventSource = (ConversationHandler) OfflineService.serviceLocator.getService(ConversationHandler.class);
		eventSource = (ConversationHandler) OfflineService.serviceLocator.getService(ConversationHandler.class);

		// Both extras are read without a null check, so the launching intent must carry an extras
		// bundle.
		callerType = getIntent().getExtras().getInt("ChatBackGroundSetCaller");
		String roomid=activity5.getIntent().getExtras().getString("roomid");
		chatRoom = OfflineService.getAppModel().chatManager.getChatRoomById(roomid);
	
		this.contentView = (LinearLayout) activity5.getLayoutInflater()
				.inflate(R.layout.set_chat_panel, null);	
		
		TextView titleTextView = (TextView) this.contentView.findViewById(R.id.tv_title);
		titleTextView.setText(OfflineService.instance.getString(R.string.title_ChatSetting));
		 confirmDialog = new ConfirmPanel(this.activity5,
						OfflineService.instance.getString(R.string.cancel), new ChatSettingsCancelListener(this),
						OfflineService.instance.getString(R.string.OK), new ChatSettingsOkListener(this));
		this.dialog = new Dialog(activity5, R.style.dialog);
		
		this.backgroundButton = (Button) this.contentView.findViewById(R.id.btn_BackGround);
		backgroundButton.setOnClickListener(new ChatSettingsBackgroundListener(this));
		this.deleteHistoryButton = (Button) this.contentView.findViewById(R.id.btn_DeleteHistory);
		deleteHistoryButton.setOnClickListener(new ChatSettingsDeleteHistoryListener(this));
		this.chatroomShortcutButton = (Button) this.contentView.findViewById(R.id.btn_ChatroomShortCut);
		/*房間類型為 5 時拿掉新增快捷選項*/
		if(chatRoom.serverRoom.getRoomType() == 5){
			chatroomShortcutButton.setVisibility(View.GONE);
		}else{
			chatroomShortcutButton.setOnClickListener(this.chatroomClickListener);
		}
		
		this.voiceCallShortcutButton = (Button) this.contentView.findViewById(R.id.btn_VoiceCallShortCut);
		voiceCallShortcutButton.setOnClickListener(this.voiceCallClickListener);
				
		setView(this.contentView);

	}
	@Override
	public final void onDeleteSuccess() {
		refreshDisplay();
		Toast.makeText(this.activity5, getString(R.string.delete_Success), Toast.LENGTH_SHORT).show();
	}
	@Override
	public final void onDeleteFailed() {
		refreshDisplay();
		Toast.makeText(this.activity5, getString(R.string.delete_Filed), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters here to match the addCallback in onResume, so delete results arrive only
		// while the screen is in front.
		eventSource.getChatRecords().removeCallback(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		eventSource.getChatRecords().addCallback(this);
	}
	
	
}
