/*
 * Handles the password submit button. When offline it stops with a toast. Otherwise it hides the
 * keyboard and shows a message dialog for an empty password or one outside 6 to 20 characters. If
 * the password passes, it shows progress and posts message 15009 with the password to the data
 * thread.
 */
package molo.registration;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

final class IdentifierSubmitListener implements View.OnClickListener {
	final InputIdentifierActivity activity;
	
	IdentifierSubmitListener(InputIdentifierActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v){
		if(!AppUtils.isNetworkAvailable(activity.activity)){
			Toast.makeText(activity.activity,R.string.hint_Disconnect18, Toast.LENGTH_SHORT).show();
			return;
		}
		// A view that is not attached to a window has no token, so the keyboard is hidden only
		// when one exists.
		if(v.getWindowToken()!=null){
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		}
		
		String passwordStr = activity.passwordInput.getText().toString();
		if(passwordStr.length()==0){
			activity.lockDialog.setMessageRes(R.string.hint_passwdNotNull);
			activity.dialog.setContentView(activity.lockDialog.getPanel());
			activity.dialog.show();
			return;
		}
		// Lengths count characters, so 6 and 20 pass while 5 or 21 are rejected.
		if(passwordStr.length()<6||passwordStr.length()>20){
			activity.lockDialog.setMessageRes(R.string.input_In_Rule);
			activity.dialog.setContentView(activity.lockDialog.getPanel());
			activity.dialog.show();
			return;
		}
		if(passwordStr!=null && !passwordStr.equals("")){
			activity.showProgressDialog();
			Message msg = MessageFactory.create(15009, passwordStr);
			OfflineService.appModel.postToDataThread(msg);
		}
	}
}
