package molo.gui.utils.dialog;

/**
 * A screen that shows a popup panel and closes it when one of the panel's buttons is pressed.
 */
public interface DialogDismissListener {

	/**
	 * Spelled dialogDissmiss; every implementation must use this exact name.
	 */
	void dialogDissmiss();
}
