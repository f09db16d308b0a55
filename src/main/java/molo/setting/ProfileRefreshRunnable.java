/*
 * Asks the file transfer manager to download the avatar for the signed-in user's moloid and key,
 * both read from the settings manager each time run executes.
 */
package molo.setting;

import molo.appc.OfflineService;

final class ProfileRefreshRunnable implements Runnable {
	
	final SettingsProfileActivity activity;
	
	ProfileRefreshRunnable(final SettingsProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		OfflineService.instance.getAppModel().fileTransferManager.downloadAvatar(OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid(), OfflineService.instance.getAppModel().settingsManager.getUserInfo()
				.getMoloKey());
	}
}
