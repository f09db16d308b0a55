/*
 * Once-a-second countdown for the playing voice clip: it takes 1000 ms off the adapter's
 * voiceElapsed, shows the remaining time in voiceTimeView and reposts itself. Once the count drops
 * below zero, it shows the full length from recordEnd and sets playingPosition to -1.
 */
package molo.chathistory;

import android.util.Log;

final class VoiceCountdownTask implements Runnable {
    final ChatHistoryAdapter owner;

    VoiceCountdownTask(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final void run() {
        Log.e("NowTimeRecord", "" + owner.voiceElapsed);

        owner.voiceElapsed -= 1000L;
        // Example: recordEnd 2500 shows 1500, then 500, then at -500 the full 2500 again, and the
        // task stops reposting.
        if(owner.voiceElapsed < 0L) {
            owner.voiceTimeView.setText(ChatHistoryAdapter.formatDuration(owner.recordEnd));
            owner.playingPosition = -1L;
            return;
        }

        owner.voiceTimeView.setText(ChatHistoryAdapter.formatDuration(owner.voiceElapsed));
        owner.handler.postDelayed(this, 1000L);
    }
}
