/*
 * Base activity that wraps each screen in a shared panel with a broadcast bar. While in the
 * foreground it is wired to the chat session and loader, and it shows one dialog for both logout
 * and forced-update prompts. onCreate builds the panel, dialog and prompt panels. onResume
 * registers listeners and the receiver, may open the pass-code screen and refreshes the bar;
 * onPause undoes this. Result codes 4 and 6 finish every activity on the way down the stack.
 */
package molo.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatLoader;
import gs.molo.moloapp.controller.chat.ChatSession;
import gs.molo.moloapp.controller.chat.listener.SessionEventListener;
import gs.molo.moloapp.controller.chat.listener.UpdateEventListener;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.dispatch.ActivityStack;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;
import molo.gui.utils.dialog.DialogDismissListener;
import molo.passlock.InputPassActivtiy;

/**
 * The Class baseFragmentActivity is the Base activity for every sub activities.
 */
public class baseFragmentActivity extends FragmentActivity implements SessionEventListener,
        UpdateEventListener, DialogDismissListener {

    /**
     * The pending flag.
     */
    private boolean pendingFlag = false;

    /**
     * Check if the activity was just resumed from the PassCode Activity.
     */
    boolean returnedFromPass = false;

    /**
     * The broadcast message bar.
     */
    LinearLayout broadcastLayout;

    /**
     * The content container.
     */
    LinearLayout contentLayout;

    /**
     * The root display panel.
     */
    FrameLayout contentPanel;


    /**
     * One dialog shared by the logout and update prompts. Whichever panel was set last is shown,
     * and the dialog is dismissed on both pause and resume.
     */
    Dialog promptDialog;
    AlertPanel logoutPrompt;
    ConfirmPanel updatePrompt;
    /**
     * Holds the single action molo.molo.moloActivity. moloReceiver is registered with this filter
     * only between onResume and onPause.
     */
    IntentFilter receiverFilter = new IntentFilter();


    ChatSession chatSession;

    ChatLoader chatLoader;


    BroadcastReceiver moloReceiver = new AddFriendModeListener(this);

    /**
     * Set to this in onCreate and used as the context for dialogs, toasts and started activities.
     */
    Activity activityRef;

    /**
     * Refresh the visibility of the broadcast message.
     */
    private void refreshBroadcastVisibility() {

        // The bar shows only while DataManager.isForceUpdate is set. measure(0, 0) measures it
        // with unspecified size right after it becomes visible.
        if (DataManager.isForceUpdate) {

            broadcastLayout.setVisibility(View.VISIBLE);
            broadcastLayout.measure(0, 0);

        } else {

            broadcastLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Display Toast.
     */
    public final void showToast(String s) {

        Toast.makeText(this.activityRef, s, Toast.LENGTH_SHORT).show();

    }

    /**
     * Drops the login model's logout flag (15024) and resets the chat state, then finishes with
     * result 6 so each activity below also finishes through onActivityResult.
     */
    @Override
    public void dialogDissmiss() {

        OfflineService.getAppModel().postToDataThread(MessageFactory.create(15024));
        ChatSession.reset();

        setResult(6);
        finish();

    }

    @Override
    public void logout(Byte errCode) {

        // The logout panel replaces any update panel in the shared dialog. logoutPrompt was
        // created with this activity as its DialogDismissListener.
        logoutPrompt.setMessageRes(R.string.hint_Logout);
        promptDialog.setContentView(logoutPrompt.getPanel());
        promptDialog.setCancelable(false);
        promptDialog.show();

    }

    @Override
    public void notifyUpdate() {

        refreshBroadcastVisibility();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result codes 4 and 6 are passed down and this activity finishes, so the chain of screens
        // closes one by one.
        if (resultCode == 4 || resultCode == 6) {

            setResult(resultCode, data);
            finish();

        } else {

            super.onActivityResult(requestCode, resultCode, data);
            // Any other result, including the pass-code screen's, sets returnedFromPass. This
            // stops the onResume that follows from reopening that screen.
            this.returnedFromPass = true;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Services are initialised before super.onCreate, so they exist when the controllers are
        // looked up below.
        OfflineService.instance.initServices();
        super.onCreate(savedInstanceState);
        ActivityStack.setCurrent(this, this.getClass());
        this.activityRef = this;
        // Both controllers come from the ChatHandler in the service locator. onResume and onPause
        // add and remove this activity as their listener.
        this.chatSession = (ChatSession) ((ChatHandler) OfflineService.serviceLocator.getHandler(ChatHandler.class)).getController(ChatSession.class);
        this.chatLoader = (ChatLoader) ((ChatHandler) OfflineService.serviceLocator.getHandler(ChatHandler.class)).getController(ChatLoader.class);


        this.contentPanel = (FrameLayout) this.activityRef.getLayoutInflater().inflate(R.layout.molo_display_panel, null);
        this.contentLayout = (LinearLayout) this.contentPanel.findViewById(R.id.ll_Content);
        this.broadcastLayout = (LinearLayout) this.contentPanel.findViewById(R.id.ll_broadcast_message);
        this.broadcastLayout.setOnClickListener(new BroadcastMarketClickListener(this));

        this.receiverFilter.addAction("molo.molo.moloActivity");

        this.setContentView(this.contentPanel);

        this.promptDialog = new Dialog(this.activityRef, R.style.dialog);
        // The forced-update prompt: the close-app button uses SendMsgListener and the update
        // button uses UpdateDismissClickListener.
        this.updatePrompt = new ConfirmPanel(this.activityRef,
                OfflineService.instance.getString(R.string.btn_closeApp),
                new SendMsgListener(this),
                OfflineService.instance.getString(R.string.btn_toUpdate),
                new UpdateDismissClickListener(this));
        this.logoutPrompt = new AlertPanel(this.activityRef, this);

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Log.i("baseFragmentActivity", "onNewIntent");

    }

    @Override
    protected void onPause() {

        super.onPause();
        this.promptDialog.dismiss();
        this.chatSession.removeListener(this);
        this.chatLoader.removeListener(this);
        // Clears the update-prompting flag that response_ForceToUpdate sets.
        OfflineService.instance.getAppModel().loginHandler.setUpdatePrompting(false);
        // Clears the current-activity record kept by ActivityStack. onCreate and onResume set it
        // back.
        ActivityStack.setCurrent(null, this.getClass());
        // Reset so the next onResume checks for a pending QR code again, unless a result arrives
        // first.
        this.returnedFromPass = false;
        // This must stay paired with registerReceiver in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        this.unregisterReceiver(this.moloReceiver);

    }

    @Override
    protected void onRestart() {

        super.onRestart();

    }

    @Override
    protected void onResume() {

        // Any prompt left over from before the pause is closed before resuming.
        this.promptDialog.dismiss();
        super.onResume();
        ActivityStack.setCurrent(this, this.getClass());

        this.chatSession.addListener(this);
        this.chatLoader.addListener(this);
        // Pending notifications are flushed only after this activity is registered on both
        // controllers.
        ChatLoader.notifyPending();
        ChatSession.notifyPending();

        // When a QR code is pending and this resume did not follow a returned result, the
        // pass-code screen starts with request code 0. SINGLE_TOP and REORDER_TO_FRONT bring an
        // existing instance forward instead of stacking a new one.
        if (!this.returnedFromPass && !DataManager.pendingQrCode.equals("")) {

            Intent i = new Intent(this.activityRef, InputPassActivtiy.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.startActivityForResult(i, 0);

        }

        this.refreshBroadcastVisibility();
        this.registerReceiver(this.moloReceiver, this.receiverFilter);

    }

    @Override
    public void response_ForceToUpdate() {

        // Puts the update panel into the shared dialog as non-cancelable and sets the
        // update-prompting flag, which onPause clears.
        this.updatePrompt.setMessage(R.string.hint_update);
        promptDialog.setContentView(updatePrompt.getPanel());
        promptDialog.setCancelable(false);
        promptDialog.show();
        OfflineService.instance.getAppModel().loginHandler.setUpdatePrompting(true);

    }

}
