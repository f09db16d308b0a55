/*
 * Delete button handler for one row of the editable category list: it builds a confirmation panel
 * with cancel and OK handlers and shows it in the edit screen's shared dialog. It keeps the
 * adapter, the row's category and its bound position, which both handlers read back through this
 * object.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.data.CategoryData;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.ConfirmPanel;

/**
 * 点击后跳出删除确认 Dialog 处理<br>
 *
 */
final class DeleteClickListener implements View.OnClickListener {
	
	final CategoryEditAdapter adapter;
	final int position;
	final CategoryData category;
	
	DeleteClickListener(final CategoryEditAdapter adapter, final CategoryData category, final int position) {
		this.adapter = adapter;
		this.category = category;
		this.position = position;
	}

	/**
	 * 点击后跳出删除确认 Dialog 处理<br>
	 * @param v
	 */
	@Override
	public final void onClick(final View v) {
		// The panel is stored on the activity as pendingDialog, replacing any earlier one.
		adapter.activity.pendingDialog = new ConfirmPanel(adapter.activity, OfflineService.instance.getString(R.string.cancel),
				new CancelDeleteListener(this),
				OfflineService.instance.getString(R.string.OK),
				new ConfirmDeleteListener(this));

		adapter.activity.pendingDialog.setMessageText(OfflineService.instance.getString(R.string.ask_Delete_Category));
		adapter.activity.dialog.setContentView(adapter.activity.pendingDialog.getPanel());
		// Not cancelable, so the dialog closes only through the cancel or OK handler.
		adapter.activity.dialog.setCancelable(false);
		adapter.activity.dialog.show();
	}
}
