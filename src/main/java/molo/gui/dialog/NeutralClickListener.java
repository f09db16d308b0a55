/*
 * OK button of the plain alert from code 0; a click adds no action, so the dialog just closes.
 */
package molo.gui.dialog;

import android.content.DialogInterface;

final class NeutralClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final DialogHandler handler;

	NeutralClickListener(DialogHandler handler) {
		this.handler = handler;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
