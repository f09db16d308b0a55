/*
 * Wraps a BaseChatUser's six stored values in a new object that also satisfies the ChatMember and
 * GroupInfo interfaces. Its read-position accessors delegate to the inherited last-read,
 * read-start and read-end getters and setters.
 */
package gs.molo.moloapp.member;

import gs.molo.moloapp.database.BaseChatUser;
import gs.molo.moloapp.group.ChatMember;
import gs.molo.moloapp.group.GroupInfo;

public final class ChatUserCopy extends BaseChatUser implements ChatMember, GroupInfo{

	public ChatUserCopy(BaseChatUser user){
		super(user.getId(), user.getChatroomID(),user.getMoloKey(),user.getLastRead(),
					user.getReadStart(),user.getReadEnd());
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
	public String getMoloKey() {
		return super.getMoloKey();
	}

}
