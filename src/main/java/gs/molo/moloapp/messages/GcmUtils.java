/*
 * Helpers for push registration: storing a registration id together with the app's version code,
 * and checking that Google Play services are usable.
 */
package gs.molo.moloapp.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class GcmUtils {

  public static void saveRegistrationId(final Context context, final String registrationId) {
    // Mode 0 keeps the preferences file private, and the version code is stored beside the id
    // under "appVersion".
    final SharedPreferences sp = context.getSharedPreferences("GCMService", 0);
    final int appVersion = getAppVersion(context);

    Log.i("GCMUtils", "Saving regId on app version " + appVersion);

    final SharedPreferences.Editor editor = sp.edit();

    editor.putString("registration_id", registrationId);
    editor.putInt("appVersion", appVersion);
    // commit writes synchronously, and its returned result is not checked.
    editor.commit();
  }

  public static boolean checkPlayServices(Context context) {
    final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    final String msg;

    // Any status other than SUCCESS returns false and is only logged, whether or not the error is
    // user-recoverable.
    if (resultCode != ConnectionResult.SUCCESS) {
      if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
        msg = "PLAY_SERVICES_RESOLUTION_REQUEST";

      } else {
        msg = "This device is not supported.";
      }

      Log.i("GCMUtils", msg);

      return false;
    }

    return true;
  }

  private static int getAppVersion(Context context) {
    try {
      final PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (final PackageManager.NameNotFoundException e) {
      // If the app's own package is not found, the error becomes an unchecked exception that
      // propagates out of saveRegistrationId.
      throw new RuntimeException("Could not get package name: " + e);
    }
  }
}
