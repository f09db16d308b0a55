/*
 * Handles the OK button of the sticker delete confirmation: removes the sticker id at the captured
 * row from the sticker manager and from the edit list, refreshes the list and closes the shared
 * dialog.
 */
package molo.emotion;

import android.view.View;

import molo.appc.OfflineService;

final class ConfirmDeleteListener implements android.view.View.OnClickListener {

    final DeleteStickerClickListener parent;

    ConfirmDeleteListener(DeleteStickerClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(View view) {
        int stickerId = ((Integer)this.parent.editor.activity.items.get(this.parent.position)).intValue();
        OfflineService.getAppModel().stickerManager.removeRecentGroup(stickerId);
        // The position is an int, so this drops the row at that index rather than searching for a
        // matching id value.
        parent.editor.activity.items.remove(this.parent.position);
        this.parent.editor.self.notifyDataSetChanged();
        this.parent.editor.activity.dialog.dismiss();
    }
}
