package gs.molo.moloapp.sync.chatroom;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.group.GroupInfo;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.sync.Mission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chat.MessageParser;
import molo.ser.chat.MoloUser;
import molo.util.CommonUtils;

/**
 * Fetches new messages for one chat room after the notify time, stores and deletes them locally,
 * recomputes counts and the last message preview, and resubmits while more may remain.
 */
public final class ChatroomMsgSyncMission extends Mission
{
	// constants
	private final String tag = "ChatroomMsgSyncMission";
	/**
	 * Room to sync; a room missing from the manager ends the mission at once.
	 */
	private final String roomId;
	/**
	 * Server notify time for the room; syncing stops once the room's last message time reaches it.
	 */
	private final long notifyTime;
	private ExecutorService executor;
	private ChatManager chatRoomManager = null;

	/**
	 * Requested page size sent with each request.
	 */
	private final short batchSize = 50;
	
	// constructor
	public ChatroomMsgSyncMission(String roomId, long notifyTime, ExecutorService executor, ChatManager chatRoomManager)
	{
		// save room identifier and update time
		this.roomId = roomId;
		this.notifyTime = notifyTime;
		this.executor = executor;
		this.chatRoomManager = chatRoomManager;
	}
	
	// get priority
	@Override
	public int getPriority()
	{
		// return priority
		return 19;
	}

	// run number mission
	@Override
	public void run()
	{
		// (*) get room
		ExtendedChatRoom room = this.chatRoomManager.getChatRoomById(this.roomId);
		
		// (?) not found, quit
		if(room == null)
			return;
		
		// check if there are ChatroomNotifySync mission running
		boolean isSyncNotifyMission = false;
		// Message syncs wait while a notify sync holds msgSyncing, so room notify times are not
		// changed under them.
		synchronized(this.chatRoomManager) {
			isSyncNotifyMission = this.chatRoomManager.msgSyncing;
		}

		// (?) can sync
		boolean lockFailed = false;
		// needsRefresh acts as a per-room lock taken only if the notify sync is idle; it must be
		// cleared at the end on every path that took it.
		if(!isSyncNotifyMission)
		{
			// Check and set share one monitor so only one mission syncs a given room at a time.
			synchronized(room)
			{
				// (?) already locked, failed; a room with no message yet starts from its read
				// time, so while that is unknown its read sync goes first
				if(room.needsRefresh || (room.getLastMsgTime() == 0 && room.getLastReadTime() == 0 && room.getReadNotifyTime() > 0))
					lockFailed = true;
				else
					room.needsRefresh = true;
			}
		}

		// (?) lock failed, resubmit
		if(lockFailed || isSyncNotifyMission)
		{
			// pause
			try{ Thread.sleep(100); }
			catch(Exception e)
			{
				// pause failed
			}
			
			// resubmit
			this.executor.submit(this);
			
			// quit
			return;
		}
		
		try {
		// (*) compute final time
		long lastTime = room.getLastMsgTime();
		
		// The starting point falls back from the last message time to the last read time and then
		// to the notify time. The last fallback means an untouched room skips the request.
		if(lastTime == 0)
			lastTime = room.getLastReadTime();
		
		// With a notify time of 1000 and both room times 0, lastTime becomes 1000, so 1000 < 1000
		// fails and no request is sent.
		if(lastTime == 0)
			lastTime = this.notifyTime;

		// update, otherwise
		if(lastTime < this.notifyTime)
		{
			// (*) allocate packet
			Packet request = new Packet();
			
			// (1) write header (command code)
			request.writeByteValue(11);
			// Bytes 11, 13 are the command code; the reply is read from position 2, past this
			// header.
			request.writeByteValue(13);
			
			// (2) write room id
			request.writeTruncatedString(this.roomId);
			
			// (3) write last message time
			request.writeLongEncoded(lastTime);

			// (4) write 1
			request.writeByteValue(1);
			
			// (4) write number at most
			request.writeShort(batchSize);

			// (R) send message
			RequestManager2.send(request, new ChatroomMsgCallback(this));
			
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
					// (E) error
					case 0:
					{
						// (<) error
						byte errorCode = this.response.readByte();
						
						// (?) fail
						if (errorCode==1) {
							// (<) 群組ID
							this.response.readString();
							
							// Error code 1 marks the room as caught up to its notify time, so it
							// is not queued again for the same notify.
							synchronized(room)
							{
								// update to last time
								room.setLastMsgTime(room.getMsgNotifyTime());
								
								// reset room name
								room.setRoomName(room.serverRoom.getRoomName());
							}
							
							// (#) update view if visible
							this.chatRoomManager.updateChatRooms(new BaseChatRoom[]{room});

						}
						
						// resume
						break;
					}
					
					// (A) success
					case 1:
					{
						// (<) 群組ID
						String crid = this.response.readString();
						
						// (<) 回傳訊息筆數
						char msgNum = this.response.readChar();
	
						// log
						Log.i(tag, "CRID:" + crid + " 回傳訊息筆數：" + (int)msgNum);
						
						// (?) greater than zero
						if(msgNum > 0)
						{
							// (*) create list
							List<Long> delMsgID = new ArrayList<Long>();
							// The contains check below only removes duplicates if BaseMessage
							// defines equals.
							List<BaseMessage> messages = new ArrayList<BaseMessage>();
							// Tracks the newest normal message by id (the message time) for the
							// room preview.
							BaseMessage lastMessage = null;
	
							// (R) loop
							for(int n=0; n < msgNum; n++)
							{
								// (<) message time
								long msgTime = this.response.readLong();
								
								// (<) message type
								byte msgType = this.response.readByte();
	
								// (?) later than last time
								if(msgTime > lastTime)
								{
									// update time
									lastTime = msgTime;
								}
								
								// switch message type
								switch(msgType)
								{
									// case 刪除訊息 (110)
									case 110:
									{
										// (<) 刪除訊息id
										long delIndex = this.response.readLong();
										
										// (#) add to list
										delMsgID.add(delIndex);
										// Ids to delete are collected and applied after the insert
										// batch.
										break;
									}
									// case 被清空
									case 111:
									{
										// re-get last message
										synchronized(room)
										{
											// clear last status
											room.setSortTime(0);
											// A clear record resets preview and counts and removes
											// stored messages. Messages gathered earlier in this
											// batch are still inserted afterward.
											room.setLastMsg("");
											room.setMsgCount(0);
											room.setReadCount(0);
										}
										
										// delete
										lastMessage = null;
										this.chatRoomManager.deleteChatRoomMessages(room.getChatRoomID());

										break;
									}
									// case 正常訊息
									default:
									{
										// (<) 內容
										String content = this.response.readString();
										
										// (<) 發送者id
										// Note: this field contains the sender's Molo Key
										String senderID = this.response.readString();
	
										// (*) create message
										BaseMessage message = new BaseMessage();
										// The server time is the message id, which ties ordering
										// and last-message choice to the send time.
										message.setMsgID(msgTime);
										message.setSendTime(CommonUtils.fileTimeToMillis(msgTime));
										message.setChatRoomID(crid);
										message.setMsgType(msgType);
										message.setReadCount(0);
										
										// (=) set sender
										if(msgType != 0)
											message.setSenderID(senderID);
										else
											message.setSenderID("");
										
										// log
										Log.d("debug", "{11,3} 訊息內容:" + content + " / senderMoloKey:" + senderID);
										
										// log
										Log.d("debug", "msgType:" + (int)msgType + " SenderID:" + message.getSenderID());
										
										// (=) set content
										message.setContent(content);
										// Status 2 is given to every message received through this
										// sync.
										message.setStatus((byte)2);
	
										// (?) if later, save as last message
										if((lastMessage == null) || (msgTime > lastMessage.getMsgID()))
											lastMessage = message;
										
										// (?) if not exists, add
										if(!messages.contains(message))
											messages.add(message);
										
										// resume
										break;
									}
								}
							}
	
							// (?) any to add
							if(messages.size() > 0)
							{
								// (#) add to database
								this.chatRoomManager.database.insertMessageBatch(messages);
							}
							
							// (?) any to delete
							if(delMsgID.size() > 0)
							{
								// (#) delete all in list
								this.chatRoomManager.deleteMessages(this.roomId, delMsgID);
	
								// (?) last message is null
								if(lastMessage == null)
								{
									// (*) make sorting and get the last message
									lastMessage = this.chatRoomManager.database.getLastMessage(this.roomId);
								}
							}
	
							// (*) get user
							GroupInfo senderGroup = null;
							
							// (*) get molokey
							String moloKey = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
							
							// (?) is individual
							if(crid.charAt(0) == 'U')
							{
								// (*) get user
								senderGroup = this.chatRoomManager.getChatUserByKeys(crid, moloKey);
							}
							else
							{
								// Group
								gs.molo.moloapp.model.GroupManager.lastAction = "ChatroomMsgSyncMission";
								
								// (*) get group
								senderGroup = this.chatRoomManager.getGroupInfo(crid, moloKey);
							}
							
							// (#) count from the later of both read times
							long countBy = 0;
							// Unread counting starts from the later of the user's own read time
							// and the group's read time. senderGroup is used without a null check.
							if (room.getMyLastReadTime() > senderGroup.getLastReadTime()) {
								countBy = room.getMyLastReadTime();
							} else {
								countBy = senderGroup.getLastReadTime();
							}

							// (*) get read count and total count
							int readCount = this.chatRoomManager.countReadMessages(crid, moloKey, countBy);
							// Counts messages up to the newest time seen in this batch.
							int totalCount = this.chatRoomManager.countMessages(crid, lastTime);
							
							synchronized(room)
							{
								// (=) set number of messages
								room.setMsgCount(totalCount);
								room.setReadCount(readCount);
							}
							
							// (#) update read count
							this.chatRoomManager.updateReadCounts(crid, messages);
	
							// (?) last is not null
							if(lastMessage != null)
							{
								// (*) message info (handle all message types in one place)
								MessageInfo msg = MessageParser.fromMessage(lastMessage);	
								
								// (*) lock room
								synchronized(room)
								{
									// (*) set sort time
									room.setSortTime(lastMessage.getMsgID());
	
									// (*) default is empty
									String lastText = null;
									
									// (?) last is of type message
									if(!(msg == null))
									{
										// (*) tag name
										String displayName = this.chatRoomManager.dataManager.settingsManager.getUserInfo().getName();
										
										// (=) set display to other's if not sender
										if(msg.readTime != this.chatRoomManager.dataManager.settingsManager.getUserInfo().getMoloid())
										{
											// (*) get other's user info
											MoloUser chatUser = OfflineService.getAppModel().friendManager.findPlayerByKey(msg.senderName);

											// (?) got it
											if(chatUser != null)
												displayName = chatUser.getShowName();
											else
											{
												// (=) get tag name from the message
												displayName = msg.extraData;
											}
										}
										
										// (*) message text by default
										lastText = msg.senderAvatar;
										
										// switch on type
										switch(msg.status)
										{
											// common type
											case 0:
											// Types 0 and 1 keep the plain message text.
											case 1:
											{
												// break out of scope
												break;
											}
	
											// case 貼圖
											case 100:
											case 101:
											{
												// Media types show a formatted line naming the
												// sender in place of the content.
												lastText = String.format(OfflineService.instance.getString(R.string.who_send_sticker), displayName);
												
												break;
											}
	
											// case 圖片
											case 2:
											{
												lastText = String.format(OfflineService.instance.getString(R.string.who_send_img), displayName);
											
												break;
											}
	
											// case 語音
											case 3:
											{
												lastText = String.format(OfflineService.instance.getString(R.string.who_send_record), displayName);
												
												break;
											}
	
											// case 物品
											case 102:
											{
												lastText = String.format(OfflineService.instance.getString(R.string.who_send_friend_data), displayName);
	
												break;
											}
	
											// case 影片
											case 6:
											{
												lastText = String.format(OfflineService.instance.getString(R.string.who_send_video), displayName);
												break;
											}
	
											// case 檔案
											case 4:
											{
												lastText = String.format(OfflineService.instance.getString(R.string.who_send_file), displayName);
												break;
											}
											
											// case 位置
											case 103:
											{
												lastText = String.format(OfflineService.instance.getString(R.string.who_send_location), displayName);
													
												break;
											}
	
											// case 通話
											case 106:
											{
												// For call records the preview is this marker prefix
												// followed by the call outcome text.
												MsgTalkInfo info = (MsgTalkInfo) msg.extraInfo;
												String myMoloKey = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
												String myAction = lastText;
												String callend = "`00099 ";
	
												switch(info.type)
												{
													// Outcome text depends on whether the local account
													// started the call.
													case 0:
													case 1:
													{
														// 發話者是我，表示對方未接聽，否則為未接來電
														if (msg.senderName.equals(myMoloKey))
														{  
															myAction=OfflineService.instance.getString(R.string.no_Answer2);
															
														} else {
														
															myAction=OfflineService.instance.getString(R.string.miss_Call);
														
														}
	
														break;
													}
													case 2:
													{
														// 發話者是我則顯示撤銷，否則顯示拒絕接聽
														if (msg.senderName.equals(myMoloKey))
														{
															myAction=OfflineService.instance.getString(R.string.cancel);
															
														} else {
														
															myAction=OfflineService.instance.getString(R.string.reject);
														
														}
														break;
													}
													case 3:
													{
														if (msg.senderName.equals(myMoloKey))
														{
															myAction=OfflineService.instance.getString(R.string.no_Answer2);
														} else {
															myAction=OfflineService.instance.getString(R.string.miss_Call);
														}
														break;
													}
													case 4:
													{
														// info.time is in milliseconds: for example, 125000
														// gives disc 2 and min 5, shown as "02" and "05".
														int disc = info.time/1000/60;
														String min = String.valueOf(info.time/1000 - (disc*60));
														String hr = String.valueOf(disc);
														
														if(min.length() == 1) min = "0"+min;
														if(hr.length() == 1) hr = "0"+hr;
														
														myAction=String.format(OfflineService.instance.getString(R.string.talk_Time), hr, min);
														break;
													}
	
													// An unlisted call type keeps the message text as
													// the action.
													default:
														break;
												}
												
												lastText = callend + myAction;
												break;
											}
	
											default:
												// Any unlisted message type shows a generic hint
												// rather than raw content.
												lastText = OfflineService.instance.getString(R.string.hint_OldMsg);
												break;
										}
									}
	
									// (=) set last message
									room.setLastMsg(lastText);
								}
	
								// (*) deliver message
								this.chatRoomManager.notifyNewMessages(room.getChatRoomID(), messages);
							}

							// (?) any new messages
							if(msgNum > 0)
							{
								// (*) lock
								synchronized(room)
								{
									// (?) newer than current update time
									if(lastTime > room.getLastMsgTime())
									{
										// sort again
										room.setLastMsgTime(lastTime);
									}
									
									// reset room name
									room.setRoomName(room.serverRoom.getRoomName());
								}
								
								// (#) update view if visible
								this.chatRoomManager.updateChatRooms(new BaseChatRoom[]{room});
							}
							
							// update UI
							this.chatRoomManager.refreshUnreadCount();

							// (?) full batch, more may remain
							if(msgNum >= '2')
							{
								// (#) resubmit to tail
								this.executor.submit(this);
								
								// free packet
								this.response = null;
								
								// Leaves the success case early, skipping the update manager
								// refresh for this page.
								break;
							}
						}
						else
						{
							// (*) latest to current time
							lastTime = this.notifyTime;
							
							// (*) lock
							synchronized(room)
							{
								// An empty reply means the room is current up to the notify time.
								room.setLastMsgTime(lastTime);
							}
							
							// (#) update view if visible
							this.chatRoomManager.updateChatRooms(new BaseChatRoom[]{room});
						}
						
						// Refresh runs after a final page or an empty reply, but not after a
						// resubmit.
						OfflineService.instance.getUpdateManager().refresh();
					}
					
					// resume
					break;
				}
			}
		}
		else
		{
			// (*) lock
			synchronized(room)
			{
				// Already current, so only the stored time is set.
				room.setLastMsgTime(lastTime);
			}
			
			// (#) update view if visible
			this.chatRoomManager.updateChatRooms(new BaseChatRoom[]{room});
		}

		} finally {
		// (?) lock success
		if(!lockFailed)
		{
			// (*) lock and unlock
			synchronized(room)
			{
				// Released only if this run took the room lock; on resubmit paths the method
				// returned earlier.
				room.needsRefresh = false;
			}
		}
		}
	}
	
	// response packet
	Packet response;
}
