/*
 * Negative button of the text-question dialog from code 1; a click adds nothing beyond the dialog
 * closing itself.
 */
package molo.gui.dialog;

import android.content.DialogInterface;

final class IgnoreClickListener implements
		android.content.DialogInterface.OnClickListener {
	final DialogHandler handler;
	

	IgnoreClickListener(DialogHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		
	}
}
