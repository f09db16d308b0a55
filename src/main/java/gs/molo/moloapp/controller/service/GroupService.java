package gs.molo.moloapp.controller.service;

/**
 * The group member actions as the member list calls them; the work is done by
 * group.GroupService.
 */
public final class GroupService {

	/**
	 * Private, because the class only forwards static calls and is never built.
	 */
	private GroupService() {
	}

	public static void deselectFriend(String moloKey) {
		gs.molo.moloapp.controller.group.GroupService.deselectFriend(moloKey);
	}
}
