/*
 * Cancel handler for the feedback panel: it closes the OtherFragment dialog, which it reaches
 * through the item listener that created it.
 */
package molo.main.other;

import android.view.View;

final class OtherDismissListener implements View.OnClickListener
{
	final OtherItemClickListener itemListener;

	OtherDismissListener(OtherItemClickListener itemListener)
	{
		this.itemListener = itemListener;
	}

	@Override
	public final void onClick(View v) {
		itemListener.fragment.dialog.dismiss();
	}
}
