package gs.molo.moloapp.model;

/**
 * Runs on the main thread once the service is up: a logged-in user's friend lists are read from
 * the database again and the unread count is worked out, so the first screens show them.
 */
final class MainThreadTask implements Runnable {

    final DataManager manager;

    MainThreadTask(DataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // A moloid of 0 counts as not logged in, so no lists are read or counted for it.
        if (manager.settingsManager.getUserInfo() == null || manager.settingsManager.getUserInfo().getMoloid() == 0L) {
            return;
        }
        manager.friendManager.reloadFriendList();
        manager.chatManager.refreshUnreadCount();
    }
}
