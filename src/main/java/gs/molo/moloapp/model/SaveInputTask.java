/*
 * Debounced task that copies ChatManager's pending input into the current chat room and saves it.
 * It runs at most once per 500 ms window and keeps resubmitting itself until the window has
 * passed.
 */
package gs.molo.moloapp.model;

import android.os.SystemClock;

import com.bumptech.glide.load.engine.executor.Prioritized;

import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.os.TimeUtils;

final class SaveInputTask implements Prioritized, Runnable {
    private String chatRoomId;
    final ChatManager owner;

    public SaveInputTask(ChatManager chatManager, String chatRoomId) {
        this.owner = chatManager;
        this.chatRoomId = chatRoomId;
    }

    @Override
    public final int getPriority() {
        // Fixed priority, for executors that order Prioritized tasks.
        return 10;
    }

    @Override
    public final void run() {
        long nowDiff = SystemClock.elapsedRealtime() - TimeUtils.getStoreTime("SAVE_INPUT_MSG_TIME");
        if (nowDiff > 500) {
            // The stored time is updated before the work, so other tasks arriving in the meantime
            // defer.
            TimeUtils.setStoreTime("SAVE_INPUT_MSG_TIME", SystemClock.elapsedRealtime());
            boolean save = false;
            synchronized (this.owner.currentRoom) {
                if (this.chatRoomId == this.owner.currentRoom.getChatRoomID()
                    && this.owner.currentRoom.getInputText() != this.owner.pendingRoomId) {
                    this.owner.currentRoom.setInputText(this.owner.pendingRoomId);
                    save = true;
                }
            }

            if (save) {
                BaseChatRoom chatRoom = this.owner.currentRoom;
                this.owner.updateChatRooms(new BaseChatRoom[] {chatRoom});
            }

            // notifyInputSaved runs under the owner's lock whether or not anything was saved.
            synchronized (this.owner) {
                this.owner.notifyInputSaved();
                return;
            }
        }

        // saved too recently; try again shortly
        try {
            // Blocks the executor thread for 200 ms and then resubmits. If an exception occurs
            // here, it is logged and the retry is dropped.
            Thread.sleep(200);
            this.owner.executor.submit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
