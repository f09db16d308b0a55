/*
 * Touch handler on the sleep dialog's root view that finishes the activity on any touch event
 * while getItem19 is "1", the value that picks the simple layout.
 */
package molo.pushdialog;

import android.view.MotionEvent;
import android.view.View;

import molo.appc.OfflineService;

final class SleepDialogTouchListener implements View.OnTouchListener {
    final PushDialogSleepActivity activity;

    SleepDialogTouchListener(PushDialogSleepActivity paramPushDialogSleepActivity)
    {
        activity = paramPushDialogSleepActivity;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        if (OfflineService.getAppModel().chatMessageHandler.dataStore.getItem19().equals("1"))
          activity.sleepActivity.finish();
          // Returns false in every case, leaving the event unconsumed.
          return false;
    }
}
