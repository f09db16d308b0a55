/*
 * Confirm action for the alert that GridCheckBoxClickListener raises at the selection limit. It
 * reaches through that listener's adapter to the activity and dismisses the activity's shared
 * dialog.
 */
package molo.molophotobrowse.photo;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener
{
	final GridCheckBoxClickListener listener;

	DismissDialogClickListener(GridCheckBoxClickListener paramGridCheckBoxClickListener)
	{
		this.listener = paramGridCheckBoxClickListener;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.listener.adapter.activity.dialog.dismiss();
	}
}
