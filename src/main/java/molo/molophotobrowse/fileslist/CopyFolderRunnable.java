package molo.molophotobrowse.fileslist;

/**
 * Worker-thread copy of the chosen folder, with everything in it, into the current folder.
 */
final class CopyFolderRunnable implements Runnable {
	final FilesButtonClickListener owner;

	CopyFolderRunnable(FilesButtonClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The target is the new folder's own path inside the current folder.
		owner.activity.copyFolder(owner.activity.selectedPath, owner.activity.currentPath + "/" + owner.activity.selectedName);
	}
}
