package molo.gui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wrapper for most common Dialog components construction
 */

public final class DialogController {
	// Fields
	public Context context;
	public String selectedValue;
	public int selectedIndex;
	public EditText input;
	public EditText secondaryInput;
	public ProgressDialog spinnerDialog;
	/**
	 * The message dialog of showMessage; the screen closes it with dialog.dismiss().
	 */
	public ProgressDialog dialog;
	ProgressDialog progressDialog;
	boolean showing;
	AlertDialog alertDialog;
	LinearLayout container;
	TextView messageView;
	/**
	 * Every dialog is built and shown on this handler's thread, so callers on other threads post
	 * message codes instead of touching views.
	 */
	Handler handler = new DialogHandler(this);
	AssetManager assets;
	int counter = 0;
	
	public DialogController(Context context2) {
		this.context = context2;
		this.assets = context.getAssets();
	}
	
	
	/**
	 * Posts code 0; the handler shows a plain message with an OK button.
	 */
	public final void showAlert(String message) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = message;
		
		handler.sendMessage(msg);
	}
	

	
	/**
	 * Shows an indeterminate progress dialog.
	 * 
	 * @param message Message to be displayed
	 */
	public final void showProgress(String message){
		Message msg = new Message();
		// Code 13 builds a new spinner dialog each time; code 14 dismisses only the latest one.
		msg.what = 13;
		msg.obj = message;
		handler.sendMessage(msg);
	}
	


	/**
	 * Shows the message in a spinner dialog at once, reusing the one still open; call it on the
	 * main thread.
	 */
	public final void showMessage(String message) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ProgressDialog(context);
			dialog.setCancelable(true);
		}
		dialog.setMessage(message);
		dialog.show();
	}
}
