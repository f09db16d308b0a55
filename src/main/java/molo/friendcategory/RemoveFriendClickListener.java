/*
 * Opens a confirm dialog when a row's remove button is tapped on the create screen. OK passes the
 * row's holder to ConfirmRemoveClickListener, which does the removal.
 */
package molo.friendcategory;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.ConfirmPanel;

final class RemoveFriendClickListener implements View.OnClickListener {

    final CreateCategoryMemberAdapter adapter;

    RemoveFriendClickListener(CreateCategoryMemberAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        MemberViewHolder holder = (MemberViewHolder)view.getTag();
        this.adapter.activity.confirmPanel = new ConfirmPanel(this.adapter.activity, OfflineService.instance.getString(R.string.cancel), new CancelClickListener(this), OfflineService.instance.getString(R.string.OK), new ConfirmRemoveClickListener(this, holder));
        // The prompt takes the name from the holder's contact, which getView set when it bound the
        // row.
        this.adapter.activity.confirmPanel.setMessageText(String.format(OfflineService.instance.getString(R.string.ask_Remove_Friend_In_Category), new Object[]{holder.contact.getShowName()}));
        this.adapter.activity.dialog.setContentView(this.adapter.activity.confirmPanel.getPanel());
        // The dialog cannot be cancelled, so it closes only through its buttons.
        this.adapter.activity.dialog.setCancelable(false);
        this.adapter.activity.dialog.show();
    }
}
