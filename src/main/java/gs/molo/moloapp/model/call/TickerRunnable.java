package gs.molo.moloapp.model.call;

import molo.voice.VoiceRecorder;

/**
 * Runs once a second during a call: works out the time since the call opened into callTime and
 * asks the timer handler (message 2) to show it; the handler posts this runnable again.
 */
final class TickerRunnable implements Runnable {

    final VoiceModel owner;

    TickerRunnable(VoiceModel model) {
        this.owner = model;
    }

    @Override
    public final void run() {
        VoiceRecorder time = owner.callTime;
        // Returning without messaging the handler means it does not post this runnable again.
        if (time == null || owner.startTime == null) {
            return;
        }
        // Whole seconds since the start; 3725 s gives 1 h, 2 min and 5 s.
        long elapsed = (System.currentTimeMillis() - owner.startTime.longValue()) / 1000L;
        time.id = elapsed;
        time.hours = elapsed / 3600L;
        time.minutes = elapsed / 60L % 60L;
        time.seconds = elapsed % 60L;
        owner.timerHandler.sendEmptyMessage(2);
    }
}
