/*
 * Runnable posted by MapActivity.hideProgress that dismisses the shared progress dialog on the UI
 * thread, doing nothing if the dialog is already hidden.
 */
package molo.map;

final class HideProgressTask implements Runnable {
  final MapActivity activity;

  HideProgressTask(MapActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    if (activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    }
  }
}
