package gs.molo.moloapp.controller.group;

import android.os.Message;

import java.util.Collections;
import java.util.List;

import gs.molo.moloapp.controller.BaseHandler;
import gs.molo.moloapp.controller.HandlerRegistry;
import gs.molo.moloapp.group.GroupMemberCallback;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * The groups: sends the group screens' requests to the group model and hands every answer to
 * them as onResult(code, values...). The group model reports its server replies here too, as the
 * registry's group listener, from the network threads; those go through the registry's thread.
 */
public final class GroupService extends BaseHandler {
	/**
	 * Kept so that the result methods can post onto the registry's thread.
	 */
	private final HandlerRegistry registry;

	public GroupService(HandlerRegistry registry) {
		super(registry);
		this.registry = registry;
	}

	/**
	 * Posts and returns at once. Any answer comes later, never as a return value.
	 */
	private static void send(int what, Object... args) {
		OfflineService.appModel.postToDataThread(MessageFactory.create(what, args));
	}

	/** Asks for the group with this id (answer 13016). */
	public static void loadGroup(String groupId) {
		send(13012, groupId);
	}

	/**
	 * The room id is sent as the group id of 13012.
	 */
	public static void loadRoom(String roomId) {
		loadGroup(roomId);
	}

	/** Selects the members with these keys and asks for the selected members (answer 13051). */
	public static void requestMemberStates(List moloKeys) {
		// Posted after 13053, so the 13051 answer reflects these keys, given that the data thread
		// takes messages in order.
		send(13053, moloKeys);
		refreshGroups();
	}

	/** Asks for the selected members (answer 13051). */
	public static void refreshGroups() {
		send(13051);
	}

	/** Starts editing the members of this group: its friends become the candidates. */
	public static void syncGroup(String groupId) {
		send(13050, groupId);
	}

	/** Selects the member with this key. */
	public static void updateMember(String moloKey) {
		// Wrapped in a one-element list so the model gets the same List form as
		// inviteMembers(List).
		send(13053, Collections.singletonList(moloKey));
	}

	/** Selects the members with these keys. */
	public static void inviteMembers(List moloKeys) {
		send(13053, moloKeys);
	}

	/** Takes the member with this key out of the selection. */
	public static void deselectFriend(String moloKey) {
		send(13054, moloKey);
	}

	/** Invites these users into the group (answer 13007). */
	public static void inviteMembers(String groupId, String[] moloKeys) {
		send(13007, groupId, moloKeys);
	}

	/**
	 * The room id is used as the group id of 13007.
	 */
	public static void addMembers(String roomId, String[] moloKeys) {
		inviteMembers(roomId, moloKeys);
	}

	/** Opens a chat room with these users (answer 13023). */
	public static void createRoom(String[] moloKeys) {
		// The cast spreads the keys as separate args: {"a","b"} gives two args, not one nested
		// array.
		OfflineService.appModel.postToDataThread(MessageFactory.create(13003, (Object[]) moloKeys));
	}

	/** Leaves and deletes the group. */
	public static void leaveGroup(String groupId) {
		send(13008, groupId);
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 13007:
		case 13015:
		case 13016:
		case 13017:
		case 13018:
		case 13021:
		case 13022:
		case 13023:
		case 13025:
		case 13051:
		case 13052:
			// obj must be a non-null Object[]. Otherwise this throws ClassCastException or
			// NullPointerException.
			Object[] args = (Object[]) message.obj;
			// Prepends the code: args {true} for 13021 become values {13021, true}.
			Object[] values = new Object[args.length + 1];
			values[0] = message.what;
			System.arraycopy(args, 0, values, 1, args.length);
			// The same values array goes to every GroupMemberCallback.
			for (Object l : listeners.toArray())
				if (l instanceof GroupMemberCallback)
					((GroupMemberCallback) l).onResult(values);
			break;
		// Other codes are dropped without notice.
		default:
			break;
		}
	}

	public final void onCreateGroupResult(boolean success) {
		// The model calls from network threads, so the result is posted and handleMessage runs it
		// on the registry's thread.
		registry.sendMessage(MessageFactory.create(13021, success));
	}

	public final void onUpdateGroupResult(boolean success) {
		registry.sendMessage(MessageFactory.create(13022, success));
	}

	public final void onInviteResult(boolean success) {
		registry.sendMessage(MessageFactory.create(13007, success));
	}

	/** The answer to cancelling an invitation, as {success}. */
	public final void onGroupResult(Object[] result) {
		// Only result[0], the success flag, is forwarded; result needs at least one element.
		registry.sendMessage(MessageFactory.create(13025, result[0]));
	}

	/** The answer to opening a chat room. */
	public final void onGroupLoaded(String roomId, boolean success) {
		// Listeners receive {13023, roomId, success}, in this order.
		registry.sendMessage(MessageFactory.create(13023, roomId, success));
	}
}
