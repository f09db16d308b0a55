/*
 * Lists the stickers of one pack, chosen by packIndex in the sticker manager's stickerInfo.
 * getView reuses an EmotionViewHolder per cell, packs the pack index and cell position into one
 * integer, and passes it to loadEmotionImage. loadEmotionImage splits that integer back apart to
 * pick either a bundled resource or a remote image fetched by a form POST.
 */
package molo.emotion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.model.StickerPackInfo;
import gs.molo.moloapp.os.FileUtils;

import molo.appc.OfflineService;

public final class EmotionPackAdapter extends BaseAdapter {
    Context context;
    private int packIndex;

    public EmotionPackAdapter(Context context, int packIndex) {
        this.context = context;
        this.packIndex = packIndex;
    }

    @Override
    public final int getCount() {
        // The cell count is read from the pack's info on every call, so it follows whatever the
        // sticker manager holds at that moment.
        return ((StickerPackInfo) OfflineService.appModel.stickerManager.stickerInfo.get(packIndex)).count;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EmotionViewHolder holder;
        if (convertView == null) {
            holder = new EmotionViewHolder(this);
            convertView = holder.container;
            convertView.setTag(holder);
        } else {
            holder = (EmotionViewHolder) convertView.getTag();
        }
        // String concatenation keeps the position as two digits for 0 to 99: packIndex 5 with
        // position 3 gives "503", with position 12 gives "512", so the value equals packIndex *
        // 100 + position.
        if (position < 10) {
            holder.position = Integer.valueOf(packIndex + "0" + position);
        } else {
            holder.position = Integer.valueOf(packIndex + "" + position);
        }

        loadEmotionImage(holder.position, holder.paddedImage);
        return convertView;
    }

    public static void loadEmotionImage(int position, ImageView view) {
        ImageRequest request = new ImageRequest();
        request.setSize(240);
        request.scaleMode = 1;
        String path;
        if (position / 100 == 128) {
            // The built-in pack 128 points at bundled resource ids
            path = String.valueOf(((Integer) OfflineService.getAppModel().stickerManager.resourceIds.get(position % 100)).intValue());
        } else {
            // File paths and the server use one-based numbers: encoded 503 becomes 504, giving id
            // "5" and number "04", which also form the signatureKey "504".
            String id = String.valueOf((position + 1) / 100);
            String number = String.valueOf((position + 1) % 100);
            if ((position + 1) % 100 < 10)
                number = "0" + number;
            path = String.valueOf(FileUtils.getEmotionImagePath(id, number));
            request.url = "https://file.example/Sticker/sticker.php";
            request.signatureKey = id + number;
            request.requestBody = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("molotype", "getimage").addFormDataPart("stickerid", id).addFormDataPart("stickernum", number);
        }
        // The path is the cache key; the request is only used when the image has to be fetched.
        OfflineService.imageCache.display(path, view, request, null);
    }
}
