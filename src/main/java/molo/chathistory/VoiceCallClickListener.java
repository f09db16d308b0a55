/*
 * Starts a voice call through ChatLauncher using the chat activity's friend molo key, but only
 * when the clicked view is the voice call panel.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.R;
import molo.voice.ChatLauncher;

final class VoiceCallClickListener implements View.OnClickListener {
    final ChatHistoryMenu owner;
    
    VoiceCallClickListener(ChatHistoryMenu owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_submenu_voice_call_panel) {
            ChatLauncher.startVoiceCall(owner.activity, owner.activity.friendInfo.getMoloKey());
        }
    }
}
