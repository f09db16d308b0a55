/*
 * Answers the negative button of the yes/no dialog from code 2, keeping that dialog's handler and
 * QuestionInfo; any exception in the click is caught and dropped.
 */
package molo.gui.dialog;

import android.content.DialogInterface;

final class NegativeAnswerListener implements
		android.content.DialogInterface.OnClickListener {
	
	final QuestionInfo item;
	final DialogHandler handler;
	
	NegativeAnswerListener(DialogHandler handler, QuestionInfo item) {
		this.handler = handler;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {

			String[] obj = new String[] { "0",  };

		} catch (Exception e) {

		}

	}
}
