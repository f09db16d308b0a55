/*
 * Edits a self-introduction in the single-field layout inherited from EditOneDataActivity, capped
 * at 100 characters with an n/100 counter, and gets the outcome from the ContactHandler presenter.
 * The save button's listener is the field initializer clickListener, and the presenter is
 * registered only while the activity is resumed. Success returns the edited text under the result
 * extra with code 2; back returns code 3.
 */
package molo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.profile.ContactHandler;
import gs.molo.moloapp.controller.profile.listener.ProfileFieldView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.other.set.EditOneDataActivity;

@SuppressWarnings("unused")
public class EditSelfIntroductionActivity extends EditOneDataActivity implements ProfileFieldView
{
  ContactHandler presenter;
  
 
  
  String originalIntroduction;
  
  
  long moloId;
  
  boolean isSelf;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    MainController mainController = (MainController) OfflineService.serviceLocator.getService(MainController.class);
    this.presenter = (ContactHandler) mainController.getHandler(ContactHandler.class);
    this.titleView.setText(OfflineService.instance.getString(R.string.title_SelfIntroduction));
    this.saveButton.setOnClickListener(clickListener);
    this.originalIntroduction = this.getIntent().getExtras().getString("originalData");
    this.isSelf = this.getIntent().getExtras().getBoolean("isSelf");
    this.moloId = this.getIntent().getExtras().getLong("moloid");
    InputFilter[] FilterArray ;
    FilterArray = new InputFilter[1];
    // The filter is installed before setText, so an original text longer than 100 characters is
    // cut to 100 when shown, and the counter then reads 100/100; a 12-character original reads
    // 12/100.
    FilterArray[0] = new InputFilter.LengthFilter(100);
    this.nameInput.setFilters(FilterArray);
    this.nameInput.setText(this.originalIntroduction);
    this.nameLengthView.setText(this.nameInput.getText().length() + "/100");
    this.nameInput.addTextChangedListener(new IntroTextWatcher(this));

  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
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
	  System.out.println("我接收到編輯姓名要返回上一頁");
    // Finishes directly with code 3 instead of calling super.onBackPressed.
    this.activity.setResult(3);
    this.activity.finish();
  }
  
  @Override
  public final void onSuccess(int operation)
  {
    this.refreshDisplay();
    Toast.makeText(this.activity, this.getString(R.string.change_Introduction_Success), Toast.LENGTH_SHORT).show();
    Intent data = new Intent();
    data.putExtra("result", this.nameInput.getText().toString());
    this.setResult(2, data);
    this.finish();
  }
  
  @Override
  public final void onError(int operation, String message)
  {
    this.refreshDisplay();
    // Code 0 shows the fixed error text, 1 shows the message passed in by the presenter, 0xFFFF
    // (65535) shows the disconnect hint, and any other code only refreshes.
    switch(operation)
    {
      case 0:
        Toast.makeText(this.activity, this.getString(R.string.change_Sign_Error), Toast.LENGTH_SHORT).show();
        break;
      case 1:
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        break;
      case 0xFFFF:
        Toast.makeText(this.activity, this.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
        break;
      default:
        break;
    }
  }
  
  
  /**
   * Field initializers run during construction, before onCreate, so this listener already exists
   * when onCreate assigns it to the save button.
   */
  View.OnClickListener clickListener = new IntroSaveListener(this);
}
