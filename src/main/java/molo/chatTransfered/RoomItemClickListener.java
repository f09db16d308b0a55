/*
 * Toggles a tapped row's room in the activity's shared selection and refuses to add an eleventh
 * room. It then redraws every tab so all check marks match.
 */
package molo.chatTransfered;

import android.view.View;

import molo.DataStructure.ExtendedChatRoom;
import molo.a.util.AppUtils;
import molo.appc.R;
import molo.ser.chat.ContactBase;

final class RoomItemClickListener implements View.OnClickListener {
    final TransferListAdapter adapter;

    RoomItemClickListener(TransferListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View view) {
        // The holder's position is rewritten on each getView, so it names the item the recycled
        // row currently shows.
        RoomViewHolder holder = (RoomViewHolder) view.getTag();
        switch (view.getId()) {

            case R.id.ll_list_item:
                Object obj = this.adapter.items.get(holder.position);
                // Chat entries are reduced to their serverRoom, so the selection is kept as
                // ContactBase objects whichever tab the tap came from.
                ContactBase room = (obj instanceof ContactBase) ? (ContactBase) obj
                    : ((ExtendedChatRoom) obj).serverRoom;
                // With ten rooms already chosen, a tap is allowed only on one of them, to remove
                // it; a new room shows the limit toast with 10.
                if (this.adapter.activity.refreshBroadcastVisibility().size() > 9
                        && !this.adapter.activity.refreshBroadcastVisibility().contains(room))
                {
                    AppUtils.showToast(this.adapter.activity,
                        String.format(this.adapter.activity
                            .getString(R.string.already_Chioce_Limit),
                            Integer.valueOf(10)));
                    return;
                }
                // refreshBroadcastVisibility also updates the send button each time it is called,
                // and the redraw from refreshFragments calls it again through getView.
                if (this.adapter.activity.refreshBroadcastVisibility()
                        .contains(room)) {
                    this.adapter.activity.refreshBroadcastVisibility()
                        .remove(room);
                }
                else {
                    this.adapter.activity.addSelectedRoom(room);
                }
                this.adapter.activity.refreshFragments();
        }
    }
}
