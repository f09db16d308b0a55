package gs.molo.moloapp.controller.service.listener;

/**
 * The friend classify screen; it is given the same category and friend lists as the category
 * screens.
 */
public interface FriendListener extends CategoryListener {
}
