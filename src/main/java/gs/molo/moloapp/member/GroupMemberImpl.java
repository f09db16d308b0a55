/*
 * Copies a stored group member into an object that also serves as ChatMember, GroupInfo and
 * ContactBase, so one member can be used as a chat participant or shown as a room entry. The
 * read-position accessors delegate to the inherited fields. The room accessors derive their values
 * from the member's key, state and id and from its attached chat-user info.
 */
package gs.molo.moloapp.member;

import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.group.ChatMember;
import gs.molo.moloapp.group.GroupInfo;
import molo.ser.chat.ContactBase;

public final class GroupMemberImpl extends BaseGroupMember 
							implements ChatMember, GroupInfo, ContactBase{


	public GroupMemberImpl(BaseGroupMember groupMember){
		super(groupMember.getId(),groupMember.getGid(),groupMember.getMoloKey(),
				groupMember.getState(), groupMember.getLastRead(), 
				groupMember.getChangeStateTime(), groupMember.getReadStart(), 
				groupMember.getReadEnd(), groupMember.getPermission());
		// The DAO session is carried over with the nine copied fields, and the chat-user info is
		// set only when the source already has one.
		this.__setDaoSession(groupMember.getDaoSession());
		if(groupMember.getChatUserInfo()!=null)
			this.setChatUserInfo(groupMember.getChatUserInfo());
	}
	
	public GroupMemberImpl(){
		
	}
	
	@Override
	public long getLastReadValue() {
		return this.getLastRead();
	}

	@Override
	public void setLastReadValue(long value) {
		this.setLastRead(value);
		
	}

	@Override
	public Long getReadStartValue() {
		return this.getReadStart();
	}

	@Override
	public void setReadStartValue(long value) {
		this.setReadStart(value);
		
	}

	@Override
	public Long getReadEndValue() {
		return this.getReadEnd();
	}

	@Override
	public void setReadEndValue(long value) {
		this.setReadEnd(value);
	}

	@Override
	public String getChatroomKey() {
		return this.getMoloKey();
	}

	@Override
	public String getImageKey() {
		// Reads through getChatUserInfo, as getRoomName does, and turns the icon value into text,
		// e.g. 12 becomes "12".
		return String.valueOf(getChatUserInfo().getIcon());
	}

	@Override
	public String getMoloKey() {
		return super.getMoloKey();
	}

	@Override
	public int getRoomMemberCount() {
		return 0;
	}

	@Override
	public String getRoomName() {
		return getChatUserInfo().getName();
	}

	@Override
	public String getRoomStatus() {
		return String.valueOf(getState());
	}

	@Override
	public byte getRoomType() {
		return 0;
	}

	@Override
	public long getRoomerMoloID() {
		return getId();
	}
	
}
