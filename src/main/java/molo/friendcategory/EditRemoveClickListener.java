/*
 * Opens a confirm dialog when a row's remove button is tapped on the edit screen. The row is found
 * from the holder tagged on the button, and OK hands that holder to
 * ConfirmEditRemoveClickListener.
 */
package molo.friendcategory;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.ConfirmPanel;

final class EditRemoveClickListener implements View.OnClickListener {

    final EditCategoryMemberAdapter adapter;

    EditRemoveClickListener(EditCategoryMemberAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        EditMemberViewHolder holder = (EditMemberViewHolder)view.getTag();
        this.adapter.activity.confirmPanel = new ConfirmPanel(this.adapter.activity, OfflineService.instance.getString(R.string.cancel), new EditCancelClickListener(this), OfflineService.instance.getString(R.string.OK), new ConfirmEditRemoveClickListener(this, holder));
        // The prompt names the member by the text currently shown in the row.
        this.adapter.activity.confirmPanel.setMessageText(String.format(OfflineService.instance.getString(R.string.ask_Remove_Friend_In_Category), new Object[]{holder.nameView.getText()}));
        this.adapter.activity.dialog.setContentView(this.adapter.activity.confirmPanel.getPanel());
        // The dialog is not cancelable, so the back key does not close it.
        this.adapter.activity.dialog.setCancelable(false);
        this.adapter.activity.dialog.show();
    }
}
