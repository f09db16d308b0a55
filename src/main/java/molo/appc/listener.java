package molo.appc;

import android.app.Activity;

import gs.molo.moloapp.model.DataManager;

import molo.dispatch.ActivityStack;

/**
 * Tells the model whether one of the app's screens is in front.
 */
final class listener implements ActivityStack.Listener
{
    final OfflineService service;

    listener(OfflineService service)
    {
        this.service = service;
    }

    @Override
    public final void onActivityChanged(Activity activity)
    {
        // null means no app screen is in front; any screen at all counts as active.
        DataManager.isActive = activity != null;
    }
}
