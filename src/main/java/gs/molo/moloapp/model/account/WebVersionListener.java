/*
 * Sets the owner's enabled flag from the patch-check reply: true only for a body of exactly "1",
 * and false for anything else, including "1" with surrounding whitespace.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.http.callback.HttpCallback;

final class WebVersionListener extends HttpCallback {
    final ForceUpdateManager owner;

    WebVersionListener(ForceUpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String webVersion) {
        this.owner.enabled = "1".equals(webVersion);
    }

}
