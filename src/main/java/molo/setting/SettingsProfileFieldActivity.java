/*
 * Edits a nickname, either the user's own or a friend's, as chosen by the "isSelf" extra. onCreate
 * reads the launching intent's extras (originalData, isSelf, moloid, and then friendName or
 * shouldInputName), pre-fills the input and wires the save, text-watch and dialog listeners. The
 * LoginHandler presenter reports back through onSaved or onSaveFailed. On success the entered name
 * is returned under "result" with result code 2 and the screen closes. The back button either
 * returns a code or shows a confirm dialog, depending on whose name this is and whether a name is
 * required.
 */
package molo.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.settings.LoginHandler;
import gs.molo.moloapp.controller.settings.view.ProfileFieldView;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.utils.ConfirmPanel;

public class SettingsProfileFieldActivity extends moloProcActivity implements ProfileFieldView {

    LoginHandler profilePresenter;

    /**
     * Self reference used as the Context for dialogs and toasts.
     */
    SettingsProfileFieldActivity context;

    Dialog dialog = null;
    ConfirmPanel dialogHelper;

    TextView titleView;
    TextView idHintView;
    TextView nameLengthView;
    EditText nameInput;
    Button saveButton;

    LinearLayout panel;

    String originalData; //編輯之前名字
    boolean isSelf;
    long moloid;
    String friendName;
    /**
     * Read from the extras only when editing one's own name; it stays false for a friend.
     */
    boolean shouldInputName; // 是否填寫姓名

    InputMethodManager inputMethodManager;
    public SettingsProfileFieldActivity() {}

    View.OnClickListener saveClickListener = new NicknameSaveListener(this);

    DialogInterface.OnClickListener cancelClickListener = new NicknameCancelListener(this);

    // Shows a message dialog with a single OK button
    static void showMessage(SettingsProfileFieldActivity activity, String message) {
        // Each call builds a new dialog. Its OK button has no listener, so it only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setMessage(message);
        builder.setNeutralButton(activity.getString(R.string.OK), null);
        builder.show();
    }

    @Override
    public final void onSaved(int returnCode) {
        // Only return code 1 counts as saved, and other codes are ignored here. The toast picks
        // one of three messages: own name when a name was required, own name otherwise, or
        // friend's name.
        if (returnCode == 1) {
            refreshDisplay();
            Toast.makeText(context, getString(isSelf ? (shouldInputName ? R.string.setting_Success3 : R.string.change_Nickname_Success) : R.string.change_Friend_Nickname_Success), Toast.LENGTH_SHORT).show();
            Intent intent= new Intent();
            // The caller reads this under result code 2; for example, the profile screen's
            // requestName case puts it on the name button.
            intent.putExtra("result", nameInput.getText().toString());
            setResult(2, intent);
            finish();
        }
    }

    /**
     * The dispatcher's report (message 5) that a nickname was saved while this screen is on top;
     * handled as the presenter's onSaved.
     */
    public final void onNameSaved(int returnCode) {
        onSaved(returnCode);
    }

    @Override
    public final void onSaveFailed(int returnCode, String name) {
        refreshDisplay();
        handleSpecialMessage(returnCode);
        // Only code 0 shows a toast. Own versus friend wording is chosen by comparing moloid with
        // the current user's moloid, not by isSelf.
        if (returnCode == 0)
            Toast.makeText(context, getString((moloid== OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid()) ? R.string.change_Nicknam_Fail : R.string.change_Friend_Nickname_Fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // For one's own name, back returns 1 if a show name is already stored, else 3 if no name
        // is required. If a name is required, a non-cancelable dialog blocks leaving. For a
        // friend, back always asks through a dialog whether to save. Only the first two cases
        // reach super.onBackPressed.
        if(isSelf){
            if(!TextUtils.isEmpty(OfflineService.getAppModel().settingsManager.getUserInfo().getShowName()))
                context.setResult(1);
            else if(!shouldInputName)
                context.setResult(3);
            else {
                dialogHelper.setMessage(R.string.hint_NoCompleteRegiste);
                dialog.setContentView(dialogHelper.getPanel());
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
        }else{
            dialogHelper.setMessageText(getString(R.string.ask_Save_Friend_Nickname));
            dialog.setContentView(dialogHelper.getPanel());
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        profilePresenter= ((MainController) OfflineService.serviceLocator.getService(MainController.class)).
                getHandler(LoginHandler.class);

        // The dialog and its ConfirmPanel are built once. onBackPressed sets the panel's message
        // before each show.
        dialog = new Dialog(context, R.style.dialog);
        dialogHelper = new ConfirmPanel(context, OfflineService.instance.getString(R.string.cancel), new NicknameDialogDismissListener(this),
                OfflineService.instance.getString(R.string.OK), new NicknameDialogConfirmListener(this));

        panel= (LinearLayout)context.getLayoutInflater().inflate(R.layout.settings_profilefieldactivity, null);
        titleView= ((TextView) panel.findViewById(R.id.tv_title));
        idHintView = (TextView) panel.findViewById(R.id.tv_IdHint);
        nameLengthView = (TextView) panel.findViewById(R.id.tv_NameLength);
        nameInput = (EditText) panel.findViewById(R.id.et_Name_Input);
        saveButton = (Button) panel.findViewById(R.id.btn_SaveName);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The counter shows the input length over 20; for example, seven characters read "7/20".
        nameLengthView.setText(nameInput.getText().length()+"/20");
        nameInput.addTextChangedListener(new NicknameTextWatcher(this));

        setView(panel);

        // getExtras() is used without a null check, so the screen must be launched with extras or
        // it throws NullPointerException.
        originalData= this.getIntent().getExtras().getString("originalData");
        isSelf = this.getIntent().getExtras().getBoolean("isSelf");
        moloid = this.getIntent().getExtras().getLong("moloid");
        if(!isSelf){
            friendName = this.getIntent().getExtras().getString("friendName");
            nameInput.setHint(friendName);
        }else
            shouldInputName = this.getIntent().getExtras().getBoolean("shouldInputName");

        titleView.setText(getString(isSelf ? R.string.nickname : R.string.string_btn_bottom_menu_changeName));
        // An existing name is pre-filled, with the cursor placed at its end.
        if(!TextUtils.isEmpty(originalData)){
            nameInput.setText(originalData);
            nameInput.setSelection(originalData.length());
        }

        saveButton.setOnClickListener(saveClickListener);
    }

    @Override
    protected void onPause() {
        // Unregisters before calling super.onPause, the reverse of the order in onResume.
        profilePresenter.unregisterView(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        profilePresenter.registerView(this);
    }

}
