package molo.gui.dialog;

import android.content.DialogInterface;

import java.util.List;

/**
 * What DialogController shows for codes 6 to 10: title and buttons, the hints and text of its
 * input fields, the labels and values of its spinner, or the items of its list.
 */
final class DialogInfo {
	String title;
	String positiveLabel;
	String negativeLabel;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	String hint;
	String secondHint;
	String text;
	// spinner: labels shown, values (Integers) stored in the controller, the first selection
	List labels;
	List values;
	/**
	 * Index into labels of the entry selected when the spinner first shows.
	 */
	int selection;
	// list dialog
	CharSequence[] items;
	/**
	 * Hears taps on items; read only for the list dialog.
	 */
	DialogInterface.OnClickListener itemsListener;
}
