package molo.emotion;

import android.view.View;

/**
 * Cancel on the delete-sticker question only closes it.
 */
final class CancelDeleteListener implements View.OnClickListener {
    /**
     * Held only to reach the activity's dialog through its editor.
     */
    final DeleteStickerClickListener parent;

    CancelDeleteListener(DeleteStickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        this.parent.editor.activity.dialog.dismiss();
    }
}
