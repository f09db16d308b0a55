package molo.gui.utils;

import android.view.View;

/**
 * The default confirm button of an AlertPanel: it lets the panel's screen close the popup.
 */
final class PanelClickListener implements View.OnClickListener {
	final AlertPanel panel;

	PanelClickListener(AlertPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// The panel does not close itself; its screen's dialogDissmiss closes it.
		panel.soundManager.dialogDissmiss();
	}
}
