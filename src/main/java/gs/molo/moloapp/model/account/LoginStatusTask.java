/*
 * Runnable that LoginFlow posts from scheduleDelayedTask; it dispatches 15019 with shouldInputName
 * and moloid as they are when it runs, not when it was posted.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class LoginStatusTask implements Runnable {

    final LoginFlow owner;

    LoginStatusTask(LoginFlow flow) {
        owner = flow;
    }

    @Override
    public final void run() {
        DataManager.dispatchMessage(
                MessageFactory.create(15019,
                        owner.shouldInputName, owner.model.getUserInfo().getMoloid()));
    }

}
