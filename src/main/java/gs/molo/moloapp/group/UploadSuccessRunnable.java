/*
 * After a successful avatar upload, reloads the group image, saves the task's icon id for its
 * group in contactStore and refreshes the display.
 */
package gs.molo.moloapp.group;

import molo.appc.OfflineService;

final class UploadSuccessRunnable implements Runnable {
	final UploadCallback callback;

	UploadSuccessRunnable(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.task.activity.loadGroupImage();
		OfflineService.contactStore
				.updateGroupIcon(callback.task.groupId, callback.task.iconId);
		callback.task.activity.refreshDisplay();
	}
}
