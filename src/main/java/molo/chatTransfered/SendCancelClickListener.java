/*
 * Handles the activity's Send and Cancel buttons. Send turns the selection into chat room keys.
 * For external content it sends them through sendContent; otherwise it returns the keys to the
 * caller as a roomList extra with RESULT_OK. Cancel clears a non-empty selection, or closes the
 * screen when nothing is selected.
 */
package molo.chatTransfered;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;
import molo.ser.chat.ContactBase;

final class SendCancelClickListener implements View.OnClickListener {
    final ChatTransferActivity activity;

    SendCancelClickListener(ChatTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Send:
                ArrayList<String> rooms = new ArrayList<String>();
                for (ContactBase room : (List<ContactBase>) this.activity.selectedRooms)
                    rooms.add(room.getChatroomKey());

                // The external path returns without finishing here, because sendContent itself
                // moves on to the chat history or the main screen.
                if (this.activity.getIntent().getBooleanExtra("external",false)) {
                    activity.sendContent(rooms);
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("roomList",rooms);
                    this.activity.setResult(Activity.RESULT_OK,intent);
                }
                this.activity.activity.finish();
                break;
            case R.id.btn_Cancel:
                if (this.activity.selectedRooms.size() > 0) {
                    this.activity.selectedRooms.clear();
                    this.activity.updateSendButton();
                    this.activity.refreshFragments();
                } else {
                    this.activity.activity.finish();
                }
        }
    }
}
