/*
 * Applies a finished download's result to its page: hides the progress overlay and marks the page
 * loaded, then if the result parses to 0 shows the error overlay and deletes the local file,
 * otherwise loads the image from disk.
 */
package molo.gallery;

import android.view.View;

import java.io.File;

final class DownloadResultTask implements Runnable {

    final DownloadCallback holder;
    final String result;

    DownloadResultTask(DownloadCallback holder, String result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public final void run() {
        holder.pageHolder.downloadView.setVisibility(View.INVISIBLE);
        holder.pageHolder.loaded = true;

        if (Integer.valueOf(result) == 0) {
            holder.pageHolder.errorView.setVisibility(View.VISIBLE);

            File file = new File(holder.pageHolder.localPath);
            file.delete();
        } else {
            holder.pageHolder.errorView.setVisibility(View.INVISIBLE);

            holder.adapter.loadImage(holder.pageHolder);
        }
    }
}
