/*
 * Scrolls PhotoActivity's grid back to previousPosition, the first visible item recorded when
 * scrolling last stopped.
 */
package molo.molophotobrowse.photo;

final class ScrollToSelectionRunnable implements Runnable
{
	final PhotoActivity activity;

	ScrollToSelectionRunnable(PhotoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		this.activity.gridView.setSelection(this.activity.previousPosition);
	}
}
