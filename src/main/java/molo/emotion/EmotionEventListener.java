package molo.emotion;

import android.os.Message;

import gs.molo.moloapp.controller.Callback;

/**
 * Sticker store events that the event dispatcher fans out: 18007 a pack download reported
 * progress (1, percent, pack), success (18, pack), failure (19) or a cancel (20); 18011 the store
 * list arrived; 18012 the store list could not be fetched; 18013 the list of packs that can be
 * downloaded changed; 18015 a pack download started.
 */
public interface EmotionEventListener extends Callback {
    /**
     * For a download report, message.obj is an Object[] whose first Integer gives the kind: 1, 18,
     * 19 or 20.
     */
    void onMessageEvent(Message message);

    void onStateEvent(Message message);

    void onDestroy();

    void onPause();

    void onResume();
}
