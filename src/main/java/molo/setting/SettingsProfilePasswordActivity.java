/*
 * Sets an account password using an entry field and a confirmation field. onCreate attaches a
 * length counter to the password input, focus listeners to both fields and a submit listener to
 * the save button. The MediaHandler presenter answers through onSaved or onSaveFailed while the
 * view is registered, from onResume to onPause. Success shows a toast and closes with result code
 * 2; back closes with result code 1.
 */
package molo.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.settings.MediaHandler;
import gs.molo.moloapp.controller.settings.view.ProfileFieldView;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;

public class SettingsProfilePasswordActivity extends moloProcActivity implements ProfileFieldView {

    public FrameLayout panel;

    TextView lengthView;
    EditText passwordInput, checkInput;
    Button saveButton;

    Activity activity;
    InputMethodManager inputMethodManager;

    MediaHandler presenter;

    @Override
    public final void onSaved(int responseCode) {
        refreshDisplay();
        Toast.makeText(activity, getString(R.string.set_Password_Success), Toast.LENGTH_SHORT).show();
        activity.setResult(2);
        activity.finish();
    }

    @Override
    public final void onSaveFailed(int responseCode, String responseString) {
        refreshDisplay();
        // Only codes 0 and 65535 show a toast, each with its own message; other codes only refresh
        // the display. In every case the screen stays open so the user can try again.
        switch (responseCode) {
            case 0:
                Toast.makeText(activity, R.string.set_password_error, Toast.LENGTH_SHORT).show();
                break;
            case 65535:
                Toast.makeText(activity, R.string.hint_Disconnect, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Each call builds a new dialog whose OK button only closes it.
     */
    public final void showMessage(String message) {
        AlertDialog.Builder builder= new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.OK), null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed and finishes directly after setting result 1.
        activity.setResult(1);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        presenter= ((MainController) OfflineService.serviceLocator.getService(MainController.class)).
                getHandler(MediaHandler.class);

        panel = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.settings_profilepasswordactivity, null);
        ((TextView) panel.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_SetPassword));

        lengthView = (TextView) panel.findViewById(R.id.tv_PassWordLength);
        passwordInput = (EditText) panel.findViewById(R.id.et_PassWord_Input);
        checkInput = (EditText) panel.findViewById(R.id.et_PassWord_Check);
        saveButton = (Button) panel.findViewById(R.id.btn_SavePassWord);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        passwordInput.addTextChangedListener(new PasswordCounterWatcher(this));
        checkInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordInput.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
        saveButton.setOnClickListener(new PasswordSubmitListener(this));
        setView(panel);
    }

    @Override
    public void onPause() {
        presenter.unregisterView(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.registerView(this);
    }
}
