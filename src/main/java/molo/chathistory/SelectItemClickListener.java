/*
 * Toggles a message id in the activity's selectedMessages when its select control is tapped, caps
 * the selection at 10, then redraws the list and updates the transfer button. The button's Integer
 * tag picks its label: 10003 shows the transfer text with the count, and 10005 shows the delete
 * text with the count.
 */
package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.appc.R;

final class SelectItemClickListener implements View.OnClickListener {
    final ChatHistoryAdapter owner;

    SelectItemClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final void onClick(View view0) {
        String string0;
        long long0 = ((Long)view0.getTag()).longValue();
        if(this.owner.activity.selectedMessages.contains(long0)) {
            this.owner.activity.selectedMessages.remove(Long.valueOf(long0));
        }
        else {
            // A new id is refused once 10 are selected; the toast shows and the list and button
            // stay unchanged, while removal is always allowed.
            if(this.owner.activity.selectedMessages.size() >= 10) {
                string0 = this.owner.activity.getString(R.string.toast_TransferCountLimit);
                Toast.makeText(this.owner.activity, string0, Toast.LENGTH_SHORT).show();
                return;
            }

            this.owner.activity.selectedMessages.add(((long)long0));
        }

        this.owner.adapter.notifyDataSetChanged();
        if(this.owner.activity.selectedMessages.size() != 0) {
            this.owner.activity.transferButton.setEnabled(true);
            switch(((int)(((Integer)this.owner.activity.transferButton.getTag())))) {
            case 10003: {
                // Example: with three selected under tag 10003, the label is the transfer string
                // followed by "(3)".
                this.owner.activity.transferButton.setText(this.owner.activity.getString(R.string.string_item_Transfer) + "(" + this.owner.activity.selectedMessages.size() + ")");
                return;
            }
            case 10005: {
                this.owner.activity.transferButton.setText(String.format("%s(%d)", this.owner.activity.getString(R.string.delete), this.owner.activity.selectedMessages.size()));
                return;
            }
            }

            return;
        }

        // With nothing selected the button is disabled; the transfer label drops its count, while
        // the delete label still shows "(0)".
        this.owner.activity.transferButton.setEnabled(false);
        switch(((int)(((Integer)this.owner.activity.transferButton.getTag())))) {
        case 10003: {
            this.owner.activity.transferButton.setText(this.owner.activity.getString(R.string.string_item_Transfer));
            return;
        }
        case 10005: {
            this.owner.activity.transferButton.setText(String.format("%s(%d)", this.owner.activity.getString(R.string.delete), this.owner.activity.selectedMessages.size()));
            return;
        }
        }

        return;
    }
}
