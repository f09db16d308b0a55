/*
 * Applies a text size pick. It reads the row position from the tapped button's ItemHolder and
 * stores it as the activity's textSizeIndex and button label. It then saves the position as text,
 * refreshes through the update manager and closes the activity's dialog.
 */
package molo.gui.utils;

import android.view.View;

import gs.molo.moloapp.model.ChatManager;
import molo.a.util.AppConfig;
import molo.appc.OfflineService;

final class ItemClickListener implements View.OnClickListener {

    final TextSizeAdapter adapter;

    ItemClickListener(TextSizeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The tag is set by TextSizeAdapter.getView, and a view without an ItemHolder tag would
        // throw here.
        ItemHolder holder = (ItemHolder) v.getTag();
        adapter.popup.activity.textSizeIndex = holder.position;
        adapter.popup.activity.textSizeButton.setText(AppConfig.sizeLabels[holder.position]);
        ChatManager chatManager = OfflineService.instance.getAppModel().chatManager;
        // Example: the third row gives position 2, stored as "2".
        String size = "" + holder.position;
        // Item 9 of the chat settings; it is saved before refresh so the update reads the new value.
        OfflineService.getAppModel().chatMessageHandler.dataStore.setItem9(size);
        OfflineService.instance.getUpdateManager().refresh();
        adapter.popup.activity.dialog.dismiss();
    }
}
