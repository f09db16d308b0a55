/*
 * Shows a screen for editing an email value: it fills one input from the launching intent's
 * extras, hands saving to EmailSaveListener, and waits for the StatusHandler presenter to report
 * back. The activity is registered with the presenter only between onResume and onPause, so
 * onSuccess and onError reach it while it is in the foreground. Success ends the screen with
 * result code 2 and back ends it with 3, which the caller can tell apart in onActivityResult.
 */
package molo.setting;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.profile.StatusHandler;
import gs.molo.moloapp.controller.profile.listener.ProfileFieldView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;

public class EditEmailActivity extends moloProcActivity implements ProfileFieldView
{
  EditEmailActivity activity16;
  
  StatusHandler presenter;
  
  FrameLayout layout;
  
  EditText emailInput;
  
  Button saveButton;
  
  InputMethodManager inputMethodManager;
  
  String originalEmail;
  
  /**
   * Accepts a local part of letters, digits, underscore, hyphen or plus with optional
   * dot-separated segments, then @, a domain, and a final dot label of two or more letters, so an
   * address whose last label is a single letter fails.
   */
  final String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
  
  long moloId;
  
  boolean isSelf;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Self reference used below as the Context for inflating the layout and for the toast.
    this.activity16 = this;
    MainController mainController = (MainController) OfflineService.serviceLocator.getService(MainController.class);
    this.presenter = (StatusHandler) mainController.getHandler(StatusHandler.class);
    this.layout = (FrameLayout) this.activity16.getLayoutInflater().inflate(R.layout.editemail_activity, null);
    TextView tv = (TextView) this.layout.findViewById(R.id.tv_title);
    tv.setText(OfflineService.instance.getString(R.string.title_RegisterEmailAccount));
    this.emailInput = (EditText) this.layout.findViewById(R.id.et_Email_Input);
    this.saveButton = (Button) this.layout.findViewById(R.id.btn_SaveName);
    this.saveButton.setOnClickListener(new EmailSaveListener(this));
    this.inputMethodManager = (InputMethodManager) this.activity16.getSystemService(INPUT_METHOD_SERVICE);
    // The launching intent must carry extras, and the keys originalData, isSelf and moloid are all
    // read from that one Bundle.
    this.originalEmail = this.getIntent().getExtras().getString("originalData");
    this.isSelf = this.getIntent().getExtras().getBoolean("isSelf");
    this.moloId = this.getIntent().getExtras().getLong("moloid");
    this.emailInput.setText(this.originalEmail);
    this.setView(this.layout);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    this.presenter.addListener(this);
  }
  
  @Override
  protected void onPause()
  {
    this.presenter.removeListener(this);
    super.onPause();
  }
  
  @Override
  public void onBackPressed()
  {
    this.setResult(3);
    super.onBackPressed();
  }
  
  @Override
  public final void onSuccess(int operation)
  {
    this.refreshDisplay();
    Toast.makeText(this.activity16, OfflineService.instance.getString(R.string.hint_setEmailSuccess), Toast.LENGTH_SHORT).show();
    this.setResult(2);
    this.finish();
  }
  
  @Override
  public final void onError(int operation, String message)
  {
    this.refreshDisplay();
    this.handleSpecialMessage(operation);
  }
  
}
