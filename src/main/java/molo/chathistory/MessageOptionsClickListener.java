/*
 * Opens the activity's choice dialog with a hint title and the adapter's popupItems, binding the
 * choice to the holder stored as the view's plain tag so that MessageOptionDialogListener knows
 * which message to act on.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;

final class MessageOptionsClickListener implements View.OnClickListener {
    final ChatHistoryAdapter owner;

    MessageOptionsClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final void onClick(View view0) {
        android.content.DialogInterface.OnClickListener onClickListener0 = new MessageOptionDialogListener(this, (MessageViewHolder) view0.getTag());
        this.owner.activity.showChoiceDialog(OfflineService.instance.getString(R.string.hint_Choose), this.owner.popupItems, onClickListener0);
    }
}
