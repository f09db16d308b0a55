package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;

/**
 * OK on "cancel saving?" while a copy runs: leaves the file browser; the copy already started
 * finishes on its thread.
 */
final class CancelSaveListener implements DialogInterface.OnClickListener {
	final FilesActivity activity;

	CancelSaveListener(FilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// canTouch is static and outlives this screen, so touches are turned back on before it
		// closes.
		FilesActivity.canTouch = true;
		activity.setResult(1);
		activity.finish();
	}
}
