/*
 * Answers the positive button of the yes/no dialog from code 2, keeping that dialog's handler and
 * QuestionInfo; any exception in the click is caught and dropped.
 */
package molo.gui.dialog;

import android.content.DialogInterface;

final class PositiveAnswerListener implements
		android.content.DialogInterface.OnClickListener {
	
	final QuestionInfo item;
	
	final DialogHandler handler;
	

	PositiveAnswerListener(DialogHandler handler, QuestionInfo item) {
		this.handler = handler;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {

			String[] obj = new String[] { "1",  };

		} catch (Exception e) {

		}

	}
}
