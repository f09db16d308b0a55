/*
 * Unhides one friend. It reads the id from the tapped button's tag and, if online, posts a list
 * message with code 10010 holding just that id, then shows progress; offline it only shows a
 * toast.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

final class UnhideClickListener implements View.OnClickListener {
    final HiddenFriendAdapter owner;

    UnhideClickListener(HiddenFriendAdapter adapter) {
        this.owner = adapter;
    }

    public void onClick(View v) {
        // The tag is the string that HiddenFriendAdapter set, so "12345" becomes 12345L; a
        // non-numeric tag would make Long.valueOf throw NumberFormatException.
        long moloId = Long.valueOf((String) v.getTag());
        SettingsHiddenFriendActivity activity = owner.activity;
        if (!AppUtils.isNetworkAvailable(activity.activity)) {
            activity.showToast(R.string.hint_NoInterNet);
        } else {
            Message message = MessageFactory.createListMessage(10010, Arrays.asList(new Long[]{Long.valueOf(moloId)}));
            OfflineService.appModel.postToDataThread(message);
            activity.showProgress();
        }
    }
}
