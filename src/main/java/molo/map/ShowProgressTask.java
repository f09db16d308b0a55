/*
 * Runnable posted by MapActivity.showProgress that shows the shared progress dialog on the UI
 * thread unless it is already visible.
 */
package molo.map;

final class ShowProgressTask implements Runnable {
  final MapActivity activity;

  ShowProgressTask(MapActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    if (!activity.progressDialog.isShowing()) {
      activity.progressDialog.show();
    }

  }
}
