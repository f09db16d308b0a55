/*
 * A Callback that reports a result either as an integer code through onCode or as text through
 * onMessage.
 */
package gs.molo.moloapp.controller.result.listener;

import gs.molo.moloapp.controller.Callback;

public abstract interface ResultListener extends Callback {

    public abstract void onCode(int code);

    public abstract void onMessage(String message);
}
