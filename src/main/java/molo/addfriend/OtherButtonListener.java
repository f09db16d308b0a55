package molo.addfriend;

import molo.ser.chat.MoloUser;

/**
 * Result of the last friend lookup by key (reply to removeFriend's 9, 5, 7 request): whether it
 * succeeded, the user found, the server token and the relation to that user.
 */
public final class OtherButtonListener {

	/**
	 * The fields keep Java defaults (false, null, 0) until a reply fills them.
	 */
	public boolean success;
	public MoloUser user;
	public String token;
	public int relation;
}
