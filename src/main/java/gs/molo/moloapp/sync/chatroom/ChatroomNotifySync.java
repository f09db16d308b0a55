package gs.molo.moloapp.sync.chatroom;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.sync.Mission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import molo.a.util.AppUtils;

/**
 * Polls the server for chat rooms whose read or message notify time passed the stored
 * LAST_CHATROOM_MESSAGE_TIME, records the newer times on each room, then queues per-room read and
 * message sync missions. Only one instance runs at a time, guarded by the manager's msgSyncing
 * flag.
 */
public final class ChatroomNotifySync extends Mission
{
	// constants
	private final String tag = "ChatroomMsgNotifySync";
	/**
	 * Page size sent to the server; a reply with at least this many records means more may remain,
	 * so the mission resubmits itself.
	 */
	private final short batchSize = 50;

	// members
	private boolean syncReadFlag = false;
	/**
	 * Only a sync request goes out while this is newer than the stored last time.
	 */
	private final long lastNotifyTime;
	/**
	 * Used both to resubmit this mission and to queue the per-room sub missions.
	 */
	private ExecutorService executor;
	private ChatManager chatRoomManager = null;
	
	// constructor
	public ChatroomNotifySync(long lastNotifyTime, ExecutorService executor, ChatManager chatRoomManager)
	{
		// set parameters
		this.lastNotifyTime = lastNotifyTime;
		this.executor = executor;
		this.chatRoomManager = chatRoomManager;
	}

	// get priority
	@Override
	public int getPriority()
	{
		// return priority
		return 10;
	}
	
	// run sync
	@Override
	public void run()
	{
		// variables
		boolean isSyncNotifyMission = false;
		
		// check if there are other ChatroomNotifySync mission running
		synchronized(this.chatRoomManager) {
			// Another notify sync holds the flag, so this run backs off and retries later instead
			// of running concurrently.
			if(this.chatRoomManager.msgSyncing)
				isSyncNotifyMission = true;
			else {
				// Claimed inside the same monitor as the check so two missions cannot both take
				// the flag; every path that passes this point must reach the release at the end.
				this.chatRoomManager.msgSyncing = true;
				Log.i(tag, "isSyncNotifyMission lock!");
			}
				
		}
		
		// check result
		if(isSyncNotifyMission) {
			// task is running, myself will be executed later
			// pause
			try{ Thread.sleep(200); }
			catch(Exception e)
			{
				// pause failed
			}
			
			// resubmit
			this.executor.submit(this);

			// The flag is not taken on this path, so returning here must skip the release below.
			Log.i(tag, "任務重複！重新");
			
			// exit
			return;
		}
		
		// normal execution
		try {

		// load last update time
		long lastTime = (Long)AppUtils.getPreference("LAST_CHATROOM_MESSAGE_TIME", 0L, Long.class);

		// check if read times have to be reset during this sync
		boolean syncReadNumber = false;
		// While this preference stays true, each room touched by this sync has its read times
		// zeroed; it is cleared only once a full batch forces a resubmit.
		syncReadNumber = (boolean)AppUtils.getPreference("SyncReadNumberFlag", true, Boolean.class);
		if(syncReadNumber) {
			// A stored time of 0 is raised to 1 so a read reset still goes through the request
			// path; for example, with lastNotifyTime 5 the check 5 > 1 still holds.
			if(lastTime == 0) lastTime = 1;
			syncReadFlag = true;
		}
		
		// flag for executing read/message sync missions
		boolean executeSubMission = true;

		// not updated
		if(this.lastNotifyTime > lastTime)
		{
			// (*) allocate packet
			Packet request = new Packet();
			
			// (1) write header (command code)
			request.writeByteValue(8);
			// Bytes 8, 42 are the command code; the reply is read from position 2, past this
			// header.
			request.writeByteValue(42);
			
			// (2) write last message time
			request.writeLongEncoded(lastTime);
			
			// (3) write 1
			request.writeByteValue(1);
			
			// (4) write number at most
			request.writeShort(batchSize);
			
			// (R) send message
			RequestManager2.send(request, new ChatroomNotifyCallback(this));
			
			// (W) wait
			this.waitForResponse();
			
			// (P) process response packet
			if(this.response != null)
			{
				// (=) set position
				this.response.setPosition(2);

				// (*) switch sub command code
				switch(this.response.readByte())
				{
				// Server error: the error byte is consumed and no sub missions are queued from
				// this run.
				case 0:
				{
					// (1) 錯誤碼
					this.response.readByte();
					
					// do not execute sub mission
					executeSubMission = false;
				}
					
				// The lock is still released at the end because the switch falls through to the
				// common exit.
				break;
				// (A) success
				case 1:
				{
					// (<) server time.
					this.response.readLong();
					
					// (<) count
					long count = (long)this.response.readChar();

					// (?) if there are records
					if(count > 0)
					{
						// (*) create list
						List<BaseChatRoom> updateRooms = new ArrayList<BaseChatRoom>();
						
						// (<) loop
						for(int n=0; n < count; n++)
						{
							// (<) send time
							long sendTime = this.response.readLong();
							
							// (<) chat room id
							String crid = this.response.readString();
							
							// (*) if greater, update last time
							if(sendTime > lastTime)
								lastTime = sendTime;

							// (<) message type (100, 101)
							byte msgType = this.response.readByte();
							
							// 找ChatRoom資料，若沒有則自動創建
							BaseChatRoom chatRoom = chatRoomManager.getOrCreateChatRoom(crid);
							
							// This runs before the null check below, so a null room from
							// getOrCreateChatRoom is skipped here and left to the guard.
							if(syncReadFlag && chatRoom != null) {
								chatRoom.setLastReadTime(0L);
								chatRoom.setReadNotifyTime(0L);
							}
							
							// in case of chat room is null unexpectedly
							if(chatRoom == null) {
								Log.i("debug", "chatroom null:"+crid);
								continue;
							}
							
							// lock and update
							synchronized(chatRoom)
							{
								// A room is listed for update only when a notify time actually
								// moves forward, so older or equal times leave it untouched.
								boolean needUpdate = false;
								
								// switch message type
								switch(msgType)
								{
								// read notification
								case 101:
								{
									// update read time
									if(chatRoom.getReadNotifyTime() < sendTime)
									{
										// Any value other than 100 or 101 changes neither time and
										// leaves the room out of the update.
										chatRoom.setReadNotifyTime(sendTime);
										
										needUpdate = true;
									}
									
									// break out
									break;
								}

								// message notification
								case 100:
								{
									// update message notify time
									if(chatRoom.getMsgNotifyTime() < sendTime)
									{
										chatRoom.setMsgNotifyTime(sendTime);
										
										needUpdate = true;
									}
									
									// break out
									break;
								}
								}
								
								// if any update
								if(needUpdate)
								{
									// (#) if not in set, add
									if(!updateRooms.contains(chatRoom))
										updateRooms.add(chatRoom);
								}
							} // (/) lock
						}
						
						// (?) if any updates
						if(updateRooms.size() > 0)
						{
							// (#) convert to list
							BaseChatRoom[] rooms = new BaseChatRoom[updateRooms.size()];
							// The set is passed as one array so the manager updates every changed
							// room in a single call.
							updateRooms.toArray(rooms);
							
							// update chatroom
							chatRoomManager.updateChatRooms(rooms);
						}
								
						// (#) save preference
						AppUtils.setPreference("LAST_CHATROOM_MESSAGE_TIME", lastTime, Long.class);
					}
					
					// check if we need resubmit
					if(count >= batchSize)
					{
						// check if read flag has been read
						if(syncReadNumber == true) {
							// reset read so we don't need to wait
							AppUtils.setPreference("SyncReadNumberFlag", false, Boolean.class);
						}

						// (#) resubmit to tail
						this.executor.submit(this);
						
						// do not inform message missions
						executeSubMission = false;
					}
					else
					{
						// enforce false
						syncReadFlag = false;
					}
				}
				// end of case 1 of submitNotification
				break;
				
				// Unknown sub command: nothing is parsed and nothing is queued.
				default:
					// do not execute sub mission
					executeSubMission = false;
					break;
				}
			}
			else
			{
				// resubmit
				this.executor.submit(this);
				
				// do not execute sub mission
				executeSubMission = false;
			}
		}
		else
		{
			// already up to date
			syncReadFlag = false;
		}

		// check status
		if(executeSubMission)
		{
			// collect chat rooms
			List<BaseChatRoom> chatRooms = chatRoomManager.getChatRoomList();
			
			// (R) traverse (reads)
			for(BaseChatRoom room : chatRooms)
			{
				// (?) doesn't exist, skip
				if(room == null)
					continue;
				
				// (?) greater
				if(room.getReadNotifyTime() > room.getLastReadTime())
				{
					// submit sub task
					this.executor.submit(new ChatroomReadSyncMission(room.getChatRoomID(), room.getReadNotifyTime(), this.executor, this.chatRoomManager));
				}
			}
			
			// (R) traverse (messages)
			for(BaseChatRoom room : chatRooms)
			{
				// (?) doesn't exist, skip
				if(room == null)
					continue;

				// (?) greater
				if(room.getMsgNotifyTime() > room.getLastMsgTime())
				{
					// submit sub task
					this.executor.submit(new ChatroomMsgSyncMission(room.getChatRoomID(), room.getMsgNotifyTime(), this.executor, this.chatRoomManager));
				}
			}
		} // (/) submit sub tasks

		} finally {
		// release the ChatroomNotifySync mission lock
		synchronized(this.chatRoomManager) {
			// Released on every path that reached the claim above, including the paths that
			// resubmit this mission.
			this.chatRoomManager.msgSyncing = false;
			Log.i(tag, "isSyncNotifyMission unlock!");
		}
		}
	}
	
	// response packet
	Packet response;
}
