package molo.gallery;

import gs.molo.moloapp.http.callback.HttpCallback;

/**
 * Download of one page's photo: moves the page's progress bar, then hands the result to
 * DownloadResultTask, the file's length on success and "0" on failure.
 */
final class DownloadCallback extends HttpCallback {
	final ImagePagerAdapter adapter;
	final PageViewHolder pageHolder;

	DownloadCallback(ImagePagerAdapter adapter, PageViewHolder pageHolder) {
		this.adapter = adapter;
		this.pageHolder = pageHolder;
	}

	@Override
	public final void onProgress(int percent) {
		pageHolder.progressBar.setProgress(percent);
	}

	@Override
	public final void onSuccess(String response) {
		// run() is called directly, so the result is handled on the thread that delivers this
		// callback.
		new DownloadResultTask(this, response).run();
	}

	@Override
	public final void onError(int code) {
		// Every failure passes "0", whatever the code; the code itself is dropped.
		new DownloadResultTask(this, "0").run();
	}
}
