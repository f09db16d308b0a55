/*
 * Edits a status text in the single-field layout from EditOneDataActivity, prefilled from the
 * originalData extra, with StatusSaveListener on the save button and the GroupHandler presenter
 * reporting the outcome. Registration with the presenter lasts only from onResume to onPause.
 * Success returns the current text under the result extra with code 2; back returns code 3.
 */
package molo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.profile.GroupHandler;
import gs.molo.moloapp.controller.profile.listener.ProfileFieldView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.other.set.EditOneDataActivity;

public class EditStatusActivity extends EditOneDataActivity implements ProfileFieldView
{
  GroupHandler presenter;
  
  String originalStatus;
  
  long moloId;
  
  boolean isSelf;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    MainController mainController = (MainController) OfflineService.serviceLocator.getService(MainController.class);
    this.presenter = (GroupHandler) mainController.getHandler(GroupHandler.class);
    // All three extras come from getExtras(), so the launching intent must supply a Bundle.
    this.originalStatus = this.getIntent().getExtras().getString("originalData");
    this.isSelf = this.getIntent().getExtras().getBoolean("isSelf");
    this.moloId = this.getIntent().getExtras().getLong("moloid");
    this.nameInput.setText(this.originalStatus);
    this.titleView.setText(R.string.string_Status);
    this.saveButton.setOnClickListener(new StatusSaveListener(this));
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
    Toast.makeText(this.activity, R.string.hint_changeStatusSuccess, Toast.LENGTH_SHORT).show();
    Intent data = new Intent();
    data.putExtra("result", this.nameInput.getText().toString());
    this.setResult(2, data);
    this.finish();
  }
  
  @Override
  public final void onError(int operation, String message)
  {
    this.refreshDisplay();
    // Codes that handleSpecialMessage reports as handled stop here; otherwise only code 0 shows
    // the status error toast, and every other code just refreshes.
    if (!this.handleSpecialMessage(operation))
    {
      switch (operation)
      {
        case 0:
          Toast.makeText(this.activity, R.string.hint_changeStatusError, Toast.LENGTH_SHORT).show();
          break;
        default:
          break;
      }
    }
  }
}
