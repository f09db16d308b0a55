package molo.molophotobrowse.fileslist;

/**
 * Worker-thread copy of the chosen file into the current folder, under its own name.
 */
final class CopyFileRunnable implements Runnable {
	final FilesButtonClickListener owner;

	CopyFileRunnable(FilesButtonClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// A null name keeps the source file's own name.
		owner.activity.copyFile(owner.activity.selectedPath, owner.activity.currentPath, null);
	}
}
