/*
 * Opens a confirmation panel for deleting the sticker at one row of the edit list, reusing the
 * edit activity's single dialog. Its cancel and OK buttons get listeners that carry this object,
 * so they know the editor and the row.
 */
package molo.emotion;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.ConfirmPanel;

final class DeleteStickerClickListener implements android.view.View.OnClickListener {

    final MyEmotionEditAdapter editor;
    final int position;

    DeleteStickerClickListener(MyEmotionEditAdapter editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    public final void onClick(View view) {
        this.editor.activity.confirmDialog = new ConfirmPanel(this.editor.activity, OfflineService.instance.getString(R.string.cancel), new CancelDeleteListener(this), OfflineService.instance.getString(R.string.OK), new ConfirmDeleteListener(this));
        this.editor.activity.confirmDialog.setMessageText(OfflineService.instance.getString(R.string.ask_Delete_Sticker));
        this.editor.activity.dialog.setContentView(this.editor.activity.confirmDialog.getPanel());
        // Not cancelable, so back presses and outside touches do not close it; only the panel
        // buttons do.
        this.editor.activity.dialog.setCancelable(false);
        this.editor.activity.dialog.show();
    }
}
