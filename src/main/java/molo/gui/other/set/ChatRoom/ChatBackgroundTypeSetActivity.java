/*
 * Lets the user choose how a chat background is set (default, camera or gallery), with each button
 * handled by a listener that holds this activity. Camera and gallery results come back through
 * onActivityResult. There the image is loaded from AppConfig.regionKey, or taken from the camera
 * thumbnail extra, and posted to the data thread as message 11022 with the setCaller value from
 * the launching intent. A full camera photo (code 12) first opens MultimediaDetailActivity. Only
 * an OK return from there (code 10) posts the image; a cancel deletes the file.
 */
package molo.gui.other.set.ChatRoom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.messages.MessageFactory;

import java.io.File;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.util.CommonUtils;
import molo.gallery.MultimediaDetailActivity;

public class ChatBackgroundTypeSetActivity extends moloActivity {

	/**
	 * Set to this instance in onCreate, so activities started through it return their results to
	 * this onActivityResult.
	 */
	Activity activity;
	LinearLayout panel;

	Button defaultButton;
	Button cameraButton;
	Button galleryButton;
	/**
	 * Filled from the "BackGroundSetCaller" extra in onCreate and passed in every 11022 message
	 * built here; it is 0 before that.
	 */
	int setCaller = 0;
	
	private ConversationHandler backgroundService;
	
	/**
	 * Reassigned to a File for regionKey each time the temporary image is checked and deleted.
	 */
	File tempFile; //暫存檔案

	public final void showSetSuccess() {
		Toast.makeText(this.activity, this.getString(R.string.background_setted), Toast.LENGTH_SHORT).show(); //Toast提示
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		
	    Log.e("", "對話背景-選取圖庫回來  requestCode:" + requestCode + " /resultCode:" + resultCode);
	    
	    // Request codes: 9 gallery pick, 10 return from the preview screen, 11 camera thumbnail in
	    // the "data" extra, 12 full photo written to regionKey.
	    switch(requestCode) {
	      case 9:
	    	  //從相簿來
		      if (resultCode == Activity.RESULT_OK) {
		    	  	// The gallery result is read back from regionKey, not from the returned
		    	  	// intent.
		    	  	Bitmap bitmap = CommonUtils.loadImage(AppConfig.regionKey);
		    	  	// Cases 9, 10 and 11 build the same message: code 11022, setCaller, then the
		    	  	// loaded bitmap.
		    	  	Message message = MessageFactory.obtain(11022, this.setCaller, bitmap);

					OfflineService.appModel.postToDataThread(message);
			  }
	          break;
	          
	      case 10:
		      if (resultCode == Activity.RESULT_OK) {
		    	  	Bitmap bitmap = CommonUtils.loadImage(AppConfig.regionKey);
		    	  	Message message = MessageFactory.obtain(11022, this.setCaller, bitmap);

					OfflineService.appModel.postToDataThread(message);
		      }
		      else{
		    	  // Any non-OK return from the preview removes the captured file at regionKey; the
		    	  // exists check skips deletion when there is no file.
		    	  this.tempFile = new File(AppConfig.regionKey);
					if(this.tempFile.exists()){
			    	   this.tempFile.delete();
					}
		      }
		      
	          break;
	          
	      case 11:
	    	  	// 刪除temp檔
	    	  	this.tempFile = new File(AppConfig.regionKey);
				if(this.tempFile.exists()){
		    	   this.tempFile.delete();
				}
	    	
		    	//從照相機來
			    if (resultCode == Activity.RESULT_OK) {
			        // On RESULT_OK the "data" extra is read as a Bitmap; the intent and its extras
			        // must not be null here.
			        Bitmap bitmap = (Bitmap) intent.getExtras().getParcelable("data"); // 獲得圖片
			        Message message = MessageFactory.obtain(11022, this.setCaller, bitmap);

					OfflineService.appModel.postToDataThread(message);
			    }
	          
	          break;
	          
	      case 12:
		      //從拍照來
	    	  if (resultCode == Activity.RESULT_OK) {
	    		  	// 顯示照片檢視模式
	    		  	Intent intentTemp = new Intent();
					// Example: camera OK on 12 opens the preview with request 10, and only that
					// preview's OK reads regionKey and posts the image, so a photo takes two round
					// trips to reach the data thread.
					intentTemp.setClass(this.activity, MultimediaDetailActivity.class); //顯示大圖直接跳
	    		  	
					intentTemp.putExtra("Type", 15); //對話背景需要這個type
					this.activity.startActivityForResult(intentTemp, 10);
			      
	    	  }
	          break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = this;

		this.backgroundService = (ConversationHandler) OfflineService.serviceLocator
				.getService(ConversationHandler.class);
		
		Bundle conBundle = this.getIntent().getExtras();
		// getExtras() must not be null, or this line throws; if the key is missing, getInt returns
		// 0.
		this.setCaller = conBundle.getInt("BackGroundSetCaller");

		// 主版面
		this.panel = (LinearLayout) this.activity.getLayoutInflater().inflate(
				R.layout.set_background_type_panel, null);

		TextView titleView = (TextView) this.panel.findViewById(R.id.tv_title);

		titleView.setText(
				OfflineService.instance.getString(R.string.title_SetChatBackgroundType));

		this.defaultButton = (Button) this.panel.findViewById(R.id.btn_Back_Default);
		this.cameraButton = (Button) this.panel.findViewById(R.id.btn_Back_Camera);
		this.galleryButton = (Button) this.panel.findViewById(R.id.btn_Back_Gallery);
		
		this.defaultButton.setOnClickListener(new DefaultBackgroundListener(this));
		// CameraCaptureListener launches the camera through this activity's activity field with
		// request code 12.
		this.cameraButton.setOnClickListener(new CameraCaptureListener(this));
		this.galleryButton.setOnClickListener(new GalleryClickListener(this));
		
		// The inflated panel is shown through moloActivity's setView.
		this.setView(this.panel);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
