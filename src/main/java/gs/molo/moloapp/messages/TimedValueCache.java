package gs.molo.moloapp.messages;

import android.os.SystemClock;

/**
 * Holds one pair of strings process-wide, stamped with the time they were stored.
 */
public final class TimedValueCache {
  private static String firstValue = "";
  private static String secondValue = "";
  private static long timestamp = -300000L;

  public static synchronized void putValues(final String first, final String second) {
    firstValue = first;
    secondValue = second;
    // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the age
    // check cannot be skewed by the user setting the clock.
    timestamp = SystemClock.elapsedRealtime();
  }

  /**
   * Returns the stored values, or null once they are five minutes old or older.
   */
  public static synchronized String[] getValues() {
    // 300000 ms is five minutes. Before any put, timestamp lies five minutes before boot, so
    // nothing is returned.
    if (SystemClock.elapsedRealtime() - timestamp < 300000L) {
      return new String[] { firstValue, secondValue };
    }

    return null;
  }
}
