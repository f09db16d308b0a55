package molo.molophotobrowse.photo;

/**
 * Told by a ZoomableImageView about its drags: onDataChanged while it pans, onEdgeReached when it
 * can pan no further so its parent may take the swipe, onDataCleared when the drag is over.
 */
interface SelectionCallback
{
	public void onDataChanged();
	public void onDataCleared();
	public void onEdgeReached();
}
