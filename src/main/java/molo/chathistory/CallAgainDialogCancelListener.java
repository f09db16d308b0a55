package molo.chathistory;

import android.view.View;

import molo.voice.ChatLauncher;

/**
 * The "yes" button of the call-again question: closes the dialog and calls the room's friend.
 */
final class CallAgainDialogCancelListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    CallAgainDialogCancelListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first so it does not stay over the call screen.
        activity.dialog.dismiss();
        // The callee is the room's friend, by moLo key.
        ChatLauncher.startVoiceCall(activity, activity.friendInfo.getMoloKey());
    }
}
