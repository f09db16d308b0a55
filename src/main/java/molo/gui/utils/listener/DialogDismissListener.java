package molo.gui.utils.listener;

/**
 * The popup dismiss callback as the photo, QR code and add-friend screens import it; it is the
 * one of molo.gui.utils.dialog.
 */
public interface DialogDismissListener extends molo.gui.utils.dialog.DialogDismissListener {
}
