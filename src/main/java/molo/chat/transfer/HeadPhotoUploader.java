/*
 * Uploads the user's pending profile photo, a temporary file in the user's folder, as a multipart
 * form. HeadPhotoUploadCallback reports the result through the same StateCallback, which also
 * receives onStart when there is no file to send.
 */
package molo.chat.transfer;

import android.text.TextUtils;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.http.HttpRequester;

import java.io.File;

import molo.appc.OfflineService;
import molo.upload.listener.StateCallback;
import molo.a.util.AppConfig;

public final class HeadPhotoUploader extends SslHttpClient
{

	public void uploadHeadPhoto(StateCallback stateCallback, long userId, String tag) {
		HeadPhotoUploadState state = new HeadPhotoUploadState(this, stateCallback, userId, tag);

        String destinationDir = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        // With moloid 42 the file is deviceId + "person/42/42_tmp".
        File renamedFile = new File(destinationDir + "/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "_tmp");
        if (!renamedFile.exists()) {
            // No request is made; the listener hears onStart, the same call
            // HeadPhotoUploadCallback makes on a request error.
            state.listener.onStart();
            return;
        }

        String auth = null;
        String account = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
        MultipartBuilder requestBuilder = new MultipartBuilder();
        requestBuilder.type(MultipartBuilder.FORM);
        requestBuilder.addFormDataPart("molotype", "putpersonprofile");
        requestBuilder.addFormDataPart("molokey", account);
        // The auth part is sent only when a user token is set, so an empty token leaves the form
        // with molotype and molokey alone.
        if (!TextUtils.isEmpty(AppConfig.userToken)) {
            auth = AppConfig.userToken;
            requestBuilder.addFormDataPart("auth", auth);
        }
        HttpRequester.uploadFile(new HeadPhotoUploadCallback(state), "https://files.example/app/Profile.php", renamedFile, "uploadedfile", requestBuilder);

	}

}
