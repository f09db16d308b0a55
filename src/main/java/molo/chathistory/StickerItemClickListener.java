/*
 * Click handler for one background picture in the chat background grid. If the picture isn't
 * downloaded yet, it is requested from the server as a multipart form post and ChatHistoryCallback
 * handles the reply. If it is downloaded, it becomes the selected position, the grid redraws and
 * the activity is told that a background was chosen.
 */
package molo.chathistory;

import android.view.View;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.net.HttpRequester;
import gs.molo.moloapp.image.ImageRequest;
import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.appc.R;

final class StickerItemClickListener implements View.OnClickListener {
    final ChatBackgroundAdapter adapter;
    final int position;

    StickerItemClickListener(ChatBackgroundAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // downloadedFlags holds one Boolean for each position.
        if (!(Boolean) adapter.downloadedFlags.get(position)) {
            adapter.bitmapLoader.showMessage(OfflineService.instance.getString(R.string.downloading));

            ImageRequest imageRequest = new ImageRequest();
            // The cache key is the account key followed by the position, e.g. position 3 appends
            // "3", so each account caches each background separately.
            imageRequest.cacheSuffix = AppConfig.accountKey + position;
            imageRequest.url = "https://files.talkie.example/Talkie/talkie_Sticker.php";
            // The form fields ask for picture number position from the "Background" set.
            imageRequest.requestBody = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("molotype", "getimage").addFormDataPart("stickerid", "Background").addFormDataPart("stickernum", position + "");
            // Only the cache key and body come from the request built above; the URL is passed
            // again directly.
            HttpRequester.postMultipart(new ChatHistoryCallback(this), "https://files.talkie.example/Talkie/talkie_Sticker.php", imageRequest.cacheSuffix, imageRequest.requestBody);
        }
        else {
            adapter.selectedPosition = position;
            adapter.adapter.notifyDataSetChanged();

            adapter.activity.onBackgroundSelected();
        }
    }
}
