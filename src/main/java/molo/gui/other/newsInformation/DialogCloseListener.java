package molo.gui.other.newsInformation;

import android.app.Dialog;

import molo.gui.utils.dialog.DialogDismissListener;

/**
 * Closes the "no news" dialog of the news screen when its button is pressed.
 */
final class DialogCloseListener implements DialogDismissListener {
	final NewInformationActivity activity;
	final Dialog dialog;

	DialogCloseListener(NewInformationActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void dialogDissmiss() {
		// Closes only the dialog; the news screen stays open. The activity field is not read here.
		dialog.dismiss();
	}
}
