/*
 * After each edit, refreshes the send button state and posts message 11038 with the current input
 * text to the data thread. The other two TextWatcher callbacks do nothing.
 */
package molo.chathistory;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

final class InputTextWatcher
        implements TextWatcher {
    final ChatHistoryActivity activity;
    InputTextWatcher(ChatHistoryActivity activity) {
        this.activity = activity;
    };


    public final void afterTextChanged(Editable s) {
        activity.updateSendState();

        // TextUtils.isEmpty is true for both null and "", so the message always carries a String,
        // never null.
        Message msg = MessageFactory.create(11038,
                TextUtils.isEmpty(activity.inputEdit.getText())
                        ? new Object[]{""}
                        : new Object[]{activity.inputEdit.getText().toString()});
        OfflineService.appModel.postToDataThread(msg);


    }
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
