/*
 * Acts as an invisible hub for choosing and preparing media for a chat or for the user's profile,
 * driven by the integer "Type" extra. dispatchByType either starts a picker, file browser, video
 * selector or cropper for result, or, for type 2, shows the stored region image. onActivityResult
 * receives each result by request code and then does one of three things. It posts send messages
 * to the data thread, writes a cropped bitmap to disk, or chains into the cropper. Errors are
 * reported through handler messages handled by MultimediaMessageHandler. Most paths end by
 * finishing the activity.
 */
package molo.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import molo.DataStructure.ExtendedChatRoom;
import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.image.BitmapUtils;
import molo.cropimage.CropImageActivity;
import molo.molophotobrowse.fileslist.FilesActivity;
import molo.molophotobrowse.mediaplayer.VideoActivity;
import molo.molophotobrowse.photo.PhotoListActivity;
import molo.util.CommonUtils;
import molo.util.FileUtils2;

public class MultimediaDetailActivity extends moloProcActivity {
	/**
	 * Bounds used when decoding every crop result, and the output size requested for avatar crops.
	 */
	private final int cropWidth = 512;
	private final int cropHeight = 512;
	int type;
	/**
	 * Always set to this in onCreate. Intents and finish calls go through it.
	 */
	MultimediaDetailActivity activity9;
	String selectedPath = null;
	ConversationHandler chatService;
	ExtendedChatRoom chat_room;
	/**
	 * pendingPath and mediaCount are never used in this code.
	 */
	String pendingPath = null;
	int mediaCount = 0;
	FrameLayout root;
	LinearLayout ll_control;
	OScaleImageView img_trans;
	/**
	 * Only cleared, in the multi-image result.
	 */
	ArrayList<String> paths = new ArrayList<String>();
	public Button transPhotoButton;
	ProgressBar pb_loading;

	float screenHeight, screenWidth;
	
	/**  
	 * 根据type判断 调用那个组件
	 * **/
	private void dispatchByType() {
		ll_control.setVisibility(View.GONE);
		
		// Each type either starts a component whose request code leads to a matching case in
		// onActivityResult, or shows a saved image. Avatar: type 11 picks (request 11, then crop
		// 13) and type 12 crops the existing avatar (13). Region background: type 14 picks
		// (request 14, then crop 16) and type 15 crops the existing region image (16). For any
		// other type only the controls are hidden.
		switch (this.type) {
		case 1: {
			Intent localIntent4 = new Intent(this.activity9, PhotoListActivity.class);
			localIntent4.putExtra("Type", 1);
			// The picker may return up to 20 images, and each is sent separately in case 1.
			localIntent4.putExtra("MaxImageNumber", 20);
			this.activity9.startActivityForResult(localIntent4, 1);
			break;
		}
		case 2: {	
			ll_control.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.GONE);
			img_trans.setMargin(transPhotoButton.getLayoutParams().height);
			// Disk caching is off and the signature changes with every call, so Glide reloads the
			// file rather than showing an older cached version of the same path.
			Glide.with(activity9).load(AppConfig.regionKey)   
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.signature(new StringSignature("" + System.currentTimeMillis()))  
					.into(img_trans);
			break;
		}
		case 3: {
			Intent localIntent1 = new Intent(this.activity9, FilesActivity.class);
			this.activity9.startActivityForResult(localIntent1, 3);
			break;
		}
		case 4: {//发视频
			Intent localIntent2 = new Intent(this.activity9, VideoActivity.class);
			localIntent2.putExtra("Type", 0);
			this.activity9.startActivityForResult(localIntent2, 4);
			break;
		}
		case 11: {//选择头像
			Intent localIntent5 = new Intent(this.activity9, PhotoListActivity.class);
			localIntent5.putExtra("Type", 0);
			this.activity9.startActivityForResult(localIntent5, 11);
			break;
		}
		case 12:
			this.startCropActivity(AppConfig.avatarKey, 13, cropWidth, cropHeight, 1, 1);
			break;
		case 14: {
			Intent intent4 = new Intent(this.activity9, PhotoListActivity.class);
			intent4.putExtra("Type", 0);
			this.activity9.startActivityForResult(intent4, 14);
			break;
		}
		case 15:
			this.startCropActivity(AppConfig.regionKey, 16, OfflineService.screenWidth, OfflineService.screenHeight, OfflineService.screenWidth, OfflineService.screenHeight);
			break;
		}
	}
	
	/**  
	 * 
	 * 显示编辑后的图片
	 * **/
	private void showBitmap(String filePath) {
		// Decoding uses the shared options from CommonUtils, and the controls are revealed only
		// once the bitmap is set.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, CommonUtils.createDecodeOptions());
		img_trans.setImageBitmap(bitmap);
		ll_control.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
	}
	
	/**  
	 * 
	 * 启动图片编辑组件
	 * **/
	private void startCropActivity(String filePath, int requestCode, int w, int h, int pw, int ph) {

		// w and h are the output size, and pw:ph is the crop aspect ratio. Avatars use 512x512 at
		// 1:1. Region crops pass the screen size for both, for example 1080x1920 at ratio
		// 1080:1920.
		Intent localIntent6 = new Intent(this.activity9, CropImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", filePath);
		bundle.putInt("output_w", w);
		bundle.putInt("output_h", h);
		bundle.putInt("Proportion_w", pw);
		bundle.putInt("Proportion_h", ph);
		localIntent6.putExtras(bundle);
		this.startActivityForResult(localIntent6, requestCode);
	}
	
	/**  
	 * 根据requestCode进行选完图片后操作
	 * **/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		super.onActivityResult(requestCode, resultCode, data);
		// The spinner is shown for every result, including cancelled ones, before the request code
		// is examined.
		pb_loading.setVisibility(View.VISIBLE);
		Message msg;
		switch (requestCode) {
		case 1: {
			this.paths.clear();
			if (data != null) {
				ArrayList<String> temparray = data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
				for (int i = 0; i < temparray.size();i++) {
					// Each selected path goes to the data thread as its own send request, with the
					// extra arguments 350, 350 and false.
					msg = MessageFactory.create(11015, chat_room.getChatRoomID(), temparray.get(i),350,350,false);
					OfflineService.appModel.postToDataThread(msg);
				}
			}
			// The activity closes even when nothing was selected.
			this.activity9.finish();
			break;
		}
		case 16: {
			this.ll_control.setVisibility(View.VISIBLE);
			
			// Only result code 99 is treated as a finished crop. Any other code closes the
			// activity without touching files.
			if (resultCode == 99) {
				try {
					// The crop result is read from crop.png in external storage, sampled against
					// the 512x512 bounds, then rewritten as a quality-100 JPEG at the region path.
					// The temporary PNG is deleted after display.
					BitmapUtils.cropBitmap = AppUtils.decodeSampledBitmap(Environment.getExternalStorageDirectory() + "/crop.png", cropWidth, cropHeight);
					FileUtils2.makeDirs(DataManager.deviceId + "person" + "/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid());
					FileOutputStream out = new FileOutputStream(AppConfig.regionKey);
					BitmapUtils.cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();

					showBitmap(AppConfig.regionKey);
					
					AppUtils.deleteFileByPath(Environment.getExternalStorageDirectory() + "/crop.png");
					
				} catch (Exception localException) {
					Toast.makeText(this.activity9, getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
					// On any failure the flow for the same type restarts. Type 14 reopens the
					// picker, and type 15 re-crops the region image.
					dispatchByType();
				} 
			} else {
				this.activity9.finish();
			}
			break;
		}
		case 3: {//附件
			// Both the intent and its extras may be null on cancel. selectedPath then stays empty
			// and nothing is sent.
			Bundle data1 = data != null ? data.getExtras() : null;
			this.selectedPath = data1 != null ? data1.getString("path") : null;
			if (!TextUtils.isEmpty(this.selectedPath)) {
				String str4 = AppUtils.getMimeType(this.selectedPath);

				// JPEG and PNG attachments are sent as images at 256x256. Any other file is sent
				// as a file only below 20971520 bytes (20 MiB). Larger files raise handler message
				// 3.
				if ((str4.equals("image/jpeg")) || (str4.equals("image/png"))) {
					msg = MessageFactory.create(11015, chat_room.getChatRoomID(), this.selectedPath,256,256,false);
					OfflineService.appModel.postToDataThread(msg);
				} else if (new File(this.selectedPath).length() < 20971520L) {
					//附件发送
					msg = MessageFactory.create(11017,chat_room.getChatRoomID(),this.selectedPath);
					OfflineService.appModel.postToDataThread(msg);
				} else {
					handler.sendEmptyMessage(3);
				}
			}
			refreshDisplay();
			this.activity9.finish();
			break;
		}
		case 4: { //视频
			if(data != null){
				Bundle extras = data.getExtras();
				this.selectedPath = extras.getString("path");
				String str3;
				if (!TextUtils.isEmpty(this.selectedPath)) {
					showProgress();
					str3 = AppUtils.getMimeType(this.selectedPath);
					// Only MP4, WMV and 3GPP files are accepted as video. Other types raise
					// message 8, and an empty path raises message 9.
					if ((str3.equals("video/mp4"))  || (str3.equals("video/x-ms-wmv")) || (str3.equals("video/3gpp"))) {
						// The limit is 10485760 bytes (10 MiB). An oversized video raises message
						// 7 and returns before finish(), so this activity stays open.
						if (new File(this.selectedPath).length() < 10485760L) {
							msg = MessageFactory.create(11016,chat_room.getChatRoomID(),this.selectedPath);
							OfflineService.appModel.postToDataThread(msg);
						} else {
							this.handler.sendEmptyMessage(7);
							return;
						}
					} else {
						this.handler.sendEmptyMessage(8);
					}
				} else {
					this.handler.sendEmptyMessage(9);
				}
			}
			this.activity9.finish();
			break;
		}
		case 11: //选择头像
			// The picker's success code here is 0. Only the first selected path is cropped, at
			// 512x512 and 1:1.
			if (resultCode == 0 && data != null) {
				ArrayList<String> list = data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
				startCropActivity(list.get(0), 13, cropWidth, cropHeight, 1, 1);
			}else{
				this.activity9.finish();
			}
			break;
		case 13: {
			this.ll_control.setVisibility(View.VISIBLE);
			if (resultCode == 99) {
				try {
					BitmapUtils.cropBitmap = AppUtils.decodeSampledBitmap(Environment.getExternalStorageDirectory() + "/crop.png", cropWidth, cropHeight);
					// The parent "person" folder is created before the per-user folder beneath it.
					FileUtils2.makeDirs(DataManager.deviceId + "person");
					FileUtils2.makeDirs(DataManager.deviceId + "person" + "/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid());
					// The cropped avatar is saved as a lossless PNG named <moloid>_tmp. A 200x200
					// thumbnail is then derived from it as <moloid>_stmp. path and tmp name the
					// same file.
					path = DataManager.deviceId + "person" + "/" +  OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid()  + "_tmp"; 
					FileOutputStream out = new FileOutputStream(path);
					BitmapUtils.cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					String tmp = DataManager.deviceId + "person" + "/" +  OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid()  + "_tmp";
					String stmp = DataManager.deviceId + "person" + "/" +  OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "_stmp"; 
					BitmapUtils.createThumbnail(new File(tmp), new File(stmp), 200, 200);
					
					String avatar = Environment.getExternalStorageDirectory() + "/crop.png";
					showBitmap(avatar);
					AppUtils.deleteFileByPath(AppConfig.avatarKey);
					// Result 99 tells the caller that the new avatar files are ready. The previous
					// avatar file is deleted first.
					setResult(99);
					this.activity9.finish();
				} catch (Exception localException) {
					Log.e("Exception", localException.getMessage(), localException);
					Toast.makeText(this.activity9, getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
					dispatchByType();
				} 
			} else {
				this.activity9.finish();
			}
			break;
		}
		case 14: {
			if (resultCode == 0 && data != null) {
				ArrayList<String> list = data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
				// The chosen image goes to the region cropper with the screen size as both output
				// and ratio, and its result comes back in case 16.
				startCropActivity(list.get(0), 16, OfflineService.screenWidth, OfflineService.screenHeight, OfflineService.screenWidth, OfflineService.screenHeight);
			} else {
				this.activity9.finish();
			}
			break;
		}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() runs before the temporary files are removed. It only schedules
		// closing, so the cleanup below still executes.
		super.onBackPressed();
		if(this.type == 11||this.type==12){
			// Leaving an avatar flow discards both the _tmp file and the _stmp thumbnail. Leaving
			// a region flow deletes the region image.
			String tmp = DataManager.deviceId + "person" + "/" +  OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid()  + "_tmp";
			String stmp = DataManager.deviceId + "person" + "/" +  OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "_stmp"; 
			AppUtils.deleteFileByPath(tmp);
			AppUtils.deleteFileByPath(stmp);
		}
		if(this.type == 14 || this.type==15){
			AppUtils.deleteFileByPath(AppConfig.regionKey);
		}
	}

	/**
	 * Created at construction, before onCreate. Messages 3, 7, 8 and 9 sent in onActivityResult
	 * are processed by MultimediaMessageHandler on the main thread.
	 */
	public Handler handler = new Handler(new MultimediaMessageHandler(this));
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity9 = this;
		try {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				MultimediaDetailActivity.this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
			
		}
		this.chatService = (ConversationHandler) OfflineService.serviceLocator
				.getHandler(ConversationHandler.class);
		root = (FrameLayout) activity9.getLayoutInflater().inflate(
				R.layout.multimediadetailactivity, null);
		ll_control = (LinearLayout)root.findViewById(R.id.ll_control);
		img_trans = (OScaleImageView)root.findViewById(R.id.img_trans);
		transPhotoButton = (Button)root.findViewById(R.id.btn_TransPhoto);
		// transClickListener is a field initialiser, so it is already set before onCreate runs,
		// even though it is declared further down.
		transPhotoButton.setOnClickListener(transClickListener);
		pb_loading = (ProgressBar)root.findViewById(R.id.pb_loading);
		
		this.setView(root);
		
		screenHeight = OfflineService.displayMetrics.heightPixels;
		screenWidth = OfflineService.displayMetrics.widthPixels;
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, type stays 0 and chat_room stays null, so nothing is dispatched and the
		// activity shows an empty layout.
		if (bundle != null) {
			this.type = bundle.getInt("Type");	
			String chatRoomID = bundle.getString("roomID");
			// The room must exist for the send paths (types 1, 3 and 4), which read its ID when
			// posting messages.
			this.chat_room = OfflineService.getAppModel().chatManager.getChatRoomById(chatRoomID);
			dispatchByType();
		}
	}

	View.OnClickListener transClickListener = new MultimediaConfirmClickListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
