/*
 * Lets the user choose a public ID. The submit button starts disabled and the status line and
 * clear icon start hidden; the input's text watcher and the clear and submit listeners drive the
 * UI from there. The AccountHandler presenter answers through onIdExists, which reveals the "ID
 * exists" status, or onIdSaved, which returns the ID under "result" with result code 2 and closes
 * the screen. Back returns code 3. The view is registered with the presenter from onResume to
 * onPause.
 */
package molo.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.settings.AccountHandler;
import gs.molo.moloapp.controller.settings.view.IdView;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.utils.ConfirmPanel;

public class SettingsProfileIDActivity extends moloProcActivity implements IdView {
    SettingsProfileIDActivity context;
    AccountHandler presenter;

    LinearLayout panel; // 內容塊

    TextView statusView; // 狀態 文字 ID 已存在..
    TextView nameLengthView; // ID 長度
    EditText idInput; // ID input
    Button submitButton; // 下一步
    LinearLayout inputPanel;
    ImageView clearButton; // 清空 ID

    InputMethodManager inputMethodManager = null;
    ConfirmPanel dialogHelper;
    Dialog dialog;

    /**
     * Starts as an empty string rather than null.
     */
    String idText = "";

    View.OnClickListener clearClickListener = new ProfileIdClearListener(this);
    View.OnClickListener submitClickListener = new ProfileIdSubmitListener(this); 

    @Override
    public final void onIdExists(int returnCode) {
        // The screen stays open with the input kept, and the hidden status line becomes visible
        // with the "ID exists" text.
        refreshDisplay();
        handleSpecialMessage(returnCode);
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(OfflineService.instance.getString(R.string.string_PublicID_IDExist));
    }

    @Override
    public final void onIdSaved(String id) {
        refreshDisplay();
        Intent intent= new Intent();
        intent.putExtra("result", id);
        // The profile screen's requestPublicId case reads this value under code 2 and shows the ID
        // with the show toggle checked.
        setResult(2, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The profile screen acts only on code 2 for this request, so returning 3 leaves its
        // public ID display unchanged.
        setResult(3);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        presenter= ((MainController) OfflineService.serviceLocator.getService(MainController.class)).
                getHandler(AccountHandler.class);

        panel= (LinearLayout)context.getLayoutInflater().inflate(R.layout.settings_settingsprofileidactivity, null);
        ((TextView) panel.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_SetProfileID));

        inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Built once. Close goes to the dismiss listener and OK goes to IdSaveListener.
        dialogHelper = new ConfirmPanel(context, OfflineService.instance.getString(R.string.close), new IdDialogDismissListener(this),
                OfflineService.instance.getString(R.string.OK), new IdSaveListener(this));
        dialog = new Dialog(context, R.style.dialog);

        statusView = (TextView) panel.findViewById(R.id.tv_Status);
        // INVISIBLE keeps the status line's space in the layout, so showing it later does not
        // shift the input. The clear icon uses GONE and takes no space while hidden.
        statusView.setVisibility(View.INVISIBLE);
        nameLengthView = (TextView) panel.findViewById(R.id.tv_NameLength);
        idInput = (EditText) panel.findViewById(R.id.et_Name_Input);
        inputPanel= (LinearLayout) panel.findViewById(R.id.ll_IDInput);
        submitButton = (Button) panel.findViewById(R.id.btn_SubmitID);
        submitButton.setOnClickListener(submitClickListener);
        // Starts disabled; nothing in onCreate enables it.
        submitButton.setEnabled(false);

        clearButton = (ImageView) panel.findViewById(R.id.img_clear);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(clearClickListener);
        // The value carries a full alpha byte, so it is drawn opaque.
        nameLengthView.setTextColor(0xffe28023);
        idInput.addTextChangedListener(new ProfileIdTextWatcher(this));
        setView(panel);
    }

    @Override
    protected void onPause() {
        presenter.unregisterView(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.registerView(this);
    }

}
