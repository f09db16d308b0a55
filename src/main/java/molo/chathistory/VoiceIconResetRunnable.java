/*
 * Delayed UI task that restores a row's voice icon to the normal play image;
 * VoicePlayToggleListener posts it to fire one second after the clip's length, undoing the stop
 * icon set at playback start.
 */
package molo.chathistory;

import molo.appc.R;

final class VoiceIconResetRunnable implements Runnable {

    final VoicePlayToggleListener listener;
    final MessageViewHolder item;

    VoiceIconResetRunnable(VoicePlayToggleListener voicePlayToggleListener0, MessageViewHolder messageViewHolder0) {
        super();
        this.listener = voicePlayToggleListener0;
        this.item = messageViewHolder0;
    }

    @Override
    public final void run() {
        this.item.voiceIcon.setImageResource(R.drawable.icon_voiceplay_normal);
    }
}
