/*
 * Reads the text field of the question dialog from code 1 when its positive button is pressed,
 * keeping the QuestionInfo the dialog was built from.
 */
package molo.gui.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

final class TextInputClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final QuestionInfo item;
	
	final DialogHandler handler;
	
	final EditText text;
	
	TextInputClickListener(DialogHandler handler, EditText text, QuestionInfo item) {
		this.handler = handler;
		this.text = text;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {

			// Surrounding spaces are trimmed, so "  ab " becomes "ab"; any exception is caught and
			// dropped.
			String value = text.getText().toString().trim();



			String[] obj = new String[] { value,  };


		} catch (Exception e) {

		}

	}
}
