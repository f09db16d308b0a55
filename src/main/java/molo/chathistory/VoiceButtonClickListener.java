/*
 * Handles a click on the popup's voice call button by closing the popup's dialog, then starting a
 * voice call to the friend through ChatLauncher.
 */
package molo.chathistory;

import android.view.View;

import molo.ser.chat.MoloUser;
import molo.voice.ChatLauncher;

/**
 * "Voice call" in the detail popup calls the shown user.
 */
final class VoiceButtonClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;
    /**
     * Fixed at construction; its molo key is read only when the button is clicked.
     */
    final MoloUser friend;

    VoiceButtonClickListener(FriendDetailPopup popup, MoloUser friend) {
        this.popup = popup;
        this.friend = friend;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dialog.dismiss();
        ChatLauncher.startVoiceCall(this.popup.activity, this.friend.getMoloKey());
    }
}
