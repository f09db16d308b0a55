/*
 * Keeps the login handler and a list of SMS listeners, which the constructor seeds and addListener
 * extends, plus a session broadcast receiver built around this instance; registered starts false
 * and nothing here sets it.
 */
package gs.molo.moloapp.model.account;

import android.content.BroadcastReceiver;

import gs.molo.moloapp.model.LoginHandler;

import java.util.ArrayList;
import java.util.List;

public final class SessionManager {

    List listeners = new ArrayList();
    LoginHandler model;
    private final BroadcastReceiver receiver = new SessionReceiver(this);
    public boolean registered = false;

    public SessionManager(LoginHandler loginFlow, SmsListener listener) {
        this.model = loginFlow;
        listeners.add(listener);
    }

    public final void addListener(SmsListener listener) { listeners.add(listener); }
}
