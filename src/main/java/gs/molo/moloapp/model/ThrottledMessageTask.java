/*
 * Marks a chat room as read through ChatManager, no more than once per second across every task
 * that shares the manager's sequenceCounter. A task that comes too soon sleeps for 200 ms and
 * submits itself to the manager's executor again, so it retries until a full second has passed.
 */
package gs.molo.moloapp.model;

import android.os.SystemClock;

import com.bumptech.glide.load.engine.executor.Prioritized;

import molo.DataStructure.ExtendedChatRoom;

final class ThrottledMessageTask implements Prioritized, Runnable {
	
	private ExtendedChatRoom chatRoomInfo;
	
	public ThrottledMessageTask(ChatManager manager, ExtendedChatRoom chatRoomInfo) {
		this.manager = manager;
		this.chatRoomInfo = chatRoomInfo;
	}
	
	@Override
	public int getPriority() {
		return 10;
	}

	@Override
	public void run() {
		try {
			// The current elapsed time; it is stored as the new last-run time after the room is
			// marked.
			long lastSequenceId = SystemClock.elapsedRealtime();
			boolean isDiffSequence = false;
			boolean shouldWait = true;
			
			/** Has a task run during the last second **/
			synchronized (manager.sequenceCounter) {
				// For example, a last run at 5000 ms and a current time of 5600 ms gives 600,
				// which is not above 1000, so the task waits.
				isDiffSequence = (lastSequenceId - manager.sequenceCounter.get() > 1000);
				shouldWait = !isDiffSequence;
			}
			
			if (shouldWait) {
				Thread.sleep(200);
				/** If so, resubmit the task **/
				manager.executor.submit(this);
				return;
			}
			
			manager.markRoomRead(chatRoomInfo.getChatRoomID(), chatRoomInfo.getLastMsgTime());
			manager.sequenceCounter.set(lastSequenceId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final ChatManager manager;
}
