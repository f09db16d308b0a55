/*
 * Uploads a newly chosen group avatar. The constructor captures the current user's moloid and
 * moloKey. run moves the user's _tmp image to the group's image path, then posts it as a multipart
 * form tagged with the group id and, when present, the user token, reporting the result through
 * UploadCallback. If the temporary file is absent, nothing is sent.
 */
package gs.molo.moloapp.group;

import android.text.TextUtils;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;

/**
 * 建立新增群組頭像
 *
 */
final class UploadGroupHeadTask implements Runnable {
	  final CreateGroupActivity activity;
	  long iconId;
	  String groupId;
	  private String userId;
	  private String moloKey;

  public UploadGroupHeadTask(CreateGroupActivity activity,
		  long iconId,
		  String groupId) {
      this.activity = activity;
      this.iconId = iconId;
      this.groupId = groupId;
      this.userId = String.valueOf(OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid());
      this.moloKey = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey();
    }

    @Override
    public final void run() {
    	
    	String tmpPath= DataManager.deviceId + "person/" + userId + "/" + userId + "_tmp";
        String imagePath = FileUtils.getImagePath(userId, String.valueOf(groupId));
        
        File tmpFileName = new File(tmpPath);
        // The target file is named from the group id, so each group keeps its own image file under
        // the user's path.
        File file = new File(imagePath);
        if (!tmpFileName.exists())
          return;

        tmpFileName.renameTo(file);
      
        String gid = groupId;
        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        multipartBuilder.addFormDataPart("molotype", "putgroupprofile");
        multipartBuilder.addFormDataPart("groupid", gid);
        // TextUtils.isEmpty covers both null and empty tokens, and in either case the auth part is
        // left out.
        if (!TextUtils.isEmpty(AppConfig.userToken))
            multipartBuilder.addFormDataPart("auth", AppConfig.userToken);
        OfflineService.requestManager.upload(new UploadCallback(this, tmpFileName), "https://files.chatapp.example/app/profile_upload.php", file, "uploadedfile", multipartBuilder);
    }
  }
