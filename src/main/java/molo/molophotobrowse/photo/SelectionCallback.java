package molo.molophotobrowse.photo;

/**
 * Notifies listeners when the selection data changes or is cleared.
 */
interface SelectionCallback
{
	public void onDataChanged();
	public void onDataCleared();
}
