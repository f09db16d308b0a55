/*
 * Handles messages on the looper it is given, which GroupSyncManager sets to its update thread.
 * Message 1 carries a Packet that is parsed there.
 */
package molo.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gs.molo.moloapp.communication.Packet;

// Handles sync packets on the update thread
public final class SyncHandler extends Handler {
	final GroupSyncManager syncManager;

	public SyncHandler(GroupSyncManager groupsyncmanager, Looper looper) {
		super(looper);
		syncManager = groupsyncmanager;
	}


	@Override
	public final void handleMessage(Message msg) {
		try {
			if (msg.what == 1)
				GroupSyncManager.parseSyncPacket((Packet) msg.obj);
			else if (msg.what == 2) {
				int j = msg.arg1;
			}
		} catch (Exception e) {
			// Any exception is printed together with msg.what instead of escaping the looper, so
			// one malformed packet does not stop later messages.
			System.out.println("\u59d4\u6d3e\u5b50\u5e8f\u9032\u884c\u4f5c\u696d\u51fa\u932f\uff0cwhat = " + msg.what
					+ " ,\u932f\u8aa4\u8a0a\u606f\u70ba" + e.toString());
		}
	}
}
