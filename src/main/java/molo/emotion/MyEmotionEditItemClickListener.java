/*
 * Opens the pre-download screen for the tapped pack, passing its id from the edit activity's items
 * list under "EmotionSn".
 */
package molo.emotion;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a pack in the edit list shows that pack.
 */
final class MyEmotionEditItemClickListener implements AdapterView.OnItemClickListener {
    final MyEmotionEditActivity activity;

    MyEmotionEditItemClickListener(MyEmotionEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity, EmotionPreDownloadActivity.class);
        // The row position indexes items directly, so items must hold Integer pack ids in shown
        // order.
        intent.putExtra("EmotionSn", ((Integer) this.activity.items.get(position)).intValue());
        this.activity.startActivityForResult(intent, 999);
    }
}
