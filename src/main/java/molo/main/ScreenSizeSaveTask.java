/*
 * Saves the screen size once. When either stored ScreenWidth or ScreenHeight is still 0 and both
 * display metrics are above 100 px, the metrics go into OfflineService's static fields and the
 * MoloApp preferences.
 */
package molo.main;

import molo.appc.OfflineService;
import molo.a.util.AppUtils;

final class ScreenSizeSaveTask implements Runnable {

    final MainActivity activity;

    ScreenSizeSaveTask(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        int screenWidth = (Integer) AppUtils.getPreferenceByType(OfflineService.instance, "MoloApp", "ScreenWidth", 0, 2);
        int screenHeight = (Integer) AppUtils.getPreferenceByType(OfflineService.instance, "MoloApp", "ScreenHeight", 0, 2);

        // Once both values are stored as non-zero, this never rewrites them. For example, stored 0
        // × 1920 with metrics 1080 × 1920 saves both values. Metrics of 100 px or less are
        // ignored.
        if ((screenWidth == 0 || screenHeight == 0) &&
                activity.displayMetrics.widthPixels > 100 && activity.displayMetrics.heightPixels > 100) {

            OfflineService.screenHeight = activity.displayMetrics.heightPixels;
            OfflineService.screenWidth = activity.displayMetrics.widthPixels;
            AppUtils.putPreference(OfflineService.instance, "MoloApp", "ScreenWidth", OfflineService.screenWidth, 2);
            AppUtils.putPreference(OfflineService.instance, "MoloApp", "ScreenHeight", OfflineService.screenHeight, 2);

        }

    }

}
