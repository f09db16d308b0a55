package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.emotion.EmotionStoreActivity;

/**
 * The "+" at the end of the sticker bar opens the sticker store.
 */
final class AddEmotionClickListener implements View.OnClickListener {
    final EmotionBarAdapter adapter;

    AddEmotionClickListener(EmotionBarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ChatHistoryActivity activity = this.adapter.emotionPanel.activity;
        // The request code 999 is what ChatHistoryActivity's onActivityResult has to match to
        // react on the return from the store.
        activity.startActivityForResult(new Intent(activity, EmotionStoreActivity.class), 999);
    }
}
