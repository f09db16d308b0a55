/*
 * Sends the text in searchInput as a chat message when the send control is touched: it posts the
 * text with the room id to the data thread and then hides the keyboard.
 */
package molo.chathistory;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;

final class SendTextTouchListener implements View.OnTouchListener {
    final ChatHistoryActivity activity;

    SendTextTouchListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    // Send text
    @Override
    public final boolean onTouch(final View v, MotionEvent event) {
        // Empty input sends nothing.
        if (activity.searchInput.getText().length() > 0) {
            activity.resetInput();

            Message message = MessageFactory.createMessage(11013, activity.roomInfo.getChatRoomID(), activity.searchInput.getText().toString());
            OfflineService.appModel.postToDataThread(message);

            AppUtils.hideKeyboard(activity.instance);
        }
        // Returning false leaves the touch to the view's own handling.
        return false;
    }
}
