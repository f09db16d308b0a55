/*
 * Builds and drives every dialog that DialogController requests by message: msg.what picks the
 * kind of dialog and msg.obj carries its text, QuestionInfo, DialogInfo or progress value. The
 * handler is created without a looper argument, so it runs on the thread that built the
 * controller. Dialogs that later codes update or close are kept in controller fields (status
 * dialog, progress bar, spinner dialog, input fields), so those later codes act on whatever the
 * matching open code last stored there.
 */
package molo.gui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;

final class DialogHandler extends Handler {
	
	/**
	 * Shared state holder; the click and selection listeners reach the controller through this
	 * field to store typed or chosen values.
	 */
	final DialogController controller;
	
	DialogHandler(DialogController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		AlertDialog.Builder builder;
		QuestionInfo item;
		DialogInfo diag;
		EditText edtTxtV;
		LinearLayout container;
		Spinner spinner;

		switch (msg.what) {
		case 3:
			// While the status dialog is up, the showing flag makes a repeated code 3 do nothing,
			// so the first text stays until code 4 changes it or code 5 closes it.
			if(!controller.showing) {
				controller.showing = true;
				builder = new AlertDialog.Builder(controller.context);
				builder.setCancelable(false);
				controller.container = new LinearLayout(controller.context);
				controller.container.setOrientation(LinearLayout.VERTICAL);
				controller.messageView = new TextView(controller.context);
				controller.container.addView(controller.messageView);
				builder.setView(controller.container);
				controller.messageView.setText((String)msg.obj);
				controller.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
				controller.messageView.setTextSize(20);
				controller.alertDialog = builder.show();
			}
			break;

		case 4:
			// Needs an earlier code 3, because messageView is null until then.
			controller.messageView.setText((String)msg.obj);
			break;
			
		case 5:
			if(controller.showing) {
				// The null check covers a close sent before any dialog was built; clearing showing
				// lets the next code 3 build a fresh dialog.
				if(controller.alertDialog != null) controller.alertDialog.dismiss();
				controller.showing = false;
			}
			break;
			
			
	

		case 0:
			builder = new AlertDialog.Builder(controller.context);
			
			builder.setMessage((String) msg.obj);
			// The label comes from OfflineService.instance, so that instance must exist before
			// code 0 is handled.
			builder.setNeutralButton(OfflineService.instance.getString(R.string.OK), new NeutralClickListener(this));
			builder.show();
			break;


		case 1:
			item = (QuestionInfo) msg.obj;

			builder = new AlertDialog.Builder(controller.context);
			builder.setMessage(item.message);

			edtTxtV = new EditText(controller.context);
			// The EditText stays local and is handed to the listener, unlike code 7, which keeps
			// its field in controller.input.
			builder.setView(edtTxtV);

			builder.setPositiveButton(item.positiveLabel,
					new TextInputClickListener(this, edtTxtV, item));
			builder.setNegativeButton(item.negativeLabel,
					new IgnoreClickListener(this));
			builder.show();
			break;


		case 2:
			item = (QuestionInfo) msg.obj;

			builder = new AlertDialog.Builder(controller.context);
			builder.setMessage(item.message);

			builder.setPositiveButton(item.positiveLabel,
					new PositiveAnswerListener(this, item));
			builder.setNegativeButton(item.negativeLabel,
					new NegativeAnswerListener(this, item));
			builder.show();
			break;


		case 6:
			diag = (DialogInfo) msg.obj;

			builder = new AlertDialog.Builder(controller.context);
			builder.setCancelable(false);
			builder.setMessage(diag.title);
			builder.setPositiveButton(diag.positiveLabel, diag.positiveListener);

			builder.setNegativeButton(diag.negativeLabel, diag.negativeListener);
			builder.show();

			break;

		case 11:
			// Each code 11 builds a new bar and replaces the stored reference, so codes 12 and 15
			// act only on the newest one.
			controller.progressDialog = new ProgressDialog(controller.context);
			controller.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			controller.progressDialog.setMessage((String)msg.obj);
			controller.progressDialog.setCancelable(true);
			controller.progressDialog.setIndeterminate(false);
			controller.progressDialog.show();
			break;

		case 12:
			// Needs code 11 first; obj must be an Integer, and with the default maximum of 100 a
			// value of 40 fills the bar to 40 percent.
			controller.progressDialog.setProgress((Integer)msg.obj);
			break;

		case 15:
			if(controller.progressDialog!=null)controller.progressDialog.dismiss();
			break;

		case 7:
			diag = (DialogInfo) msg.obj;

			builder = new AlertDialog.Builder(controller.context);
			builder.setCancelable(false);
			// Kept on the controller so the caller's positive listener can read the typed text
			// after the click.
			controller.input = new EditText(controller.context);
			controller.input.setHint(diag.hint);
			controller.input.setText(diag.text);
			builder.setView(controller.input);
			builder.setMessage(diag.title);
			builder.setPositiveButton(diag.positiveLabel,
					diag.positiveListener);
			builder.setNegativeButton(diag.negativeLabel,
					diag.negativeListener);
			builder.show();
			break;

		case 9:
			diag = (DialogInfo) msg.obj;

			builder = new AlertDialog.Builder(controller.context);
			container = new LinearLayout(controller.context);
			builder.setCancelable(false);
			controller.input = new EditText(controller.context);
			controller.secondaryInput = new EditText(controller.context);
			controller.input.setHint(diag.hint);
			controller.secondaryInput.setHint(diag.secondHint);
			// The second field masks its text as a password; the vertical layout stacks it under
			// the first field.
			controller.secondaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			container.addView(controller.input);
			container.addView(controller.secondaryInput);
			builder.setView(container);
			builder.setTitle(diag.title);
			builder.setPositiveButton(diag.positiveLabel,
					diag.positiveListener);
			builder.setNegativeButton(diag.negativeLabel,
					diag.negativeListener);
			builder.show();
			break;

		case 10:
			diag = (DialogInfo) msg.obj;

			builder = new AlertDialog.Builder(controller.context);
			builder.setCancelable(false);
			spinner = new Spinner(controller.context);
			// labels fills the visible rows; SpinnerSelectionListener reads the values list at the
			// same position.
			spinner.setAdapter(new ArrayAdapter(controller.context,
					android.R.layout.select_dialog_item, diag.labels));
			spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, diag));
			spinner.setSelection(diag.selection);
			builder.setView(spinner);
			builder.setTitle(diag.title);
			builder.setPositiveButton(diag.positiveLabel,
					diag.positiveListener);
			builder.setNegativeButton(diag.negativeLabel,
					diag.negativeListener);
			builder.show();
			break;

		case 8:
			diag = (DialogInfo) msg.obj;

			builder = new AlertDialog.Builder(controller.context);
			builder.setTitle(diag.title);
			builder.setItems(diag.items,
					diag.itemsListener);
			// With a null listener, Cancel only closes the list.
			builder.setNeutralButton(OfflineService.instance.getString(R.string.cancel), null);
			builder.show();
			break;

		case 13:
			// A new dialog for each code 13 overwrites spinnerDialog, so code 14 closes only the
			// latest one.
			controller.spinnerDialog = new ProgressDialog(controller.context);
			controller.spinnerDialog.setMessage((String)msg.obj);
			controller.spinnerDialog.setCancelable(true);
			controller.spinnerDialog.show();
			break;

		case 14:
			if(controller.spinnerDialog!=null)controller.spinnerDialog.dismiss();
			break;
		}

		// Codes that match no case above reach only this default handling.
		super.handleMessage(msg);
	}

}
