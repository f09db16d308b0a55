/*
 * Opens the pre-download screen for the tapped row of the My Emotion list, passing the sticker id
 * as the EmotionSn extra, or 0 for the Photo Paste row.
 */
package molo.emotion;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import molo.appc.OfflineService;

final class OpenPreDownloadListener implements android.view.View.OnClickListener {

    final int position;
    final MyEmotionAdapter adapter;

    OpenPreDownloadListener(MyEmotionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.adapter.owner, EmotionPreDownloadActivity.class);
        if (this.position == 0) {// Photo Paste 表情貼
            intent.putExtra("EmotionSn", 0);
        } else {
            // The owned id is read at click time with position - 1, matching the adapter's row
            // mapping.
            intent.putExtra("EmotionSn", (Serializable) OfflineService.getAppModel().stickerManager.getOwnedEmotions().get(this.position - 1));
        }

        adapter.owner.startActivityForResult(intent, 999);
    }
}
