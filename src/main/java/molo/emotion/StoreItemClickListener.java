/*
 * Opens EmotionPreDownloadActivity with result code 1 and passes, under "EmotionSn", the enabled
 * pack id at the stored row position. That id is read from the live enabled list at click time,
 * and the Serializable cast selects that putExtra overload.
 */
package molo.emotion;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import molo.appc.OfflineService;

final class StoreItemClickListener implements View.OnClickListener {
    final EmotionStoreAdapter adapter;
    final int position;

    StoreItemClickListener(EmotionStoreAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(adapter.activity, EmotionPreDownloadActivity.class);
        intent.putExtra("EmotionSn", (Serializable) OfflineService.getAppModel().stickerManager.getEnabledIds().get(position));
        adapter.activity.startActivityForResult(intent, 1);
    }
}
