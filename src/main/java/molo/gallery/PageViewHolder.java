/*
 * Per-page state shared by the adapter, the retry listener and the download callbacks, and reached
 * from views through their tags. It holds the page's views, local path, request, download task and
 * whether the page finished loading.
 */
package molo.gallery;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.download.BaseTask;

final class PageViewHolder {

    final ImagePagerAdapter adapter;

    PageViewHolder(ImagePagerAdapter adapter) {
        this.adapter = adapter;
        loaded = false;
    }

    FrameLayout itemView;
    FrameLayout errorView;
    FrameLayout downloadView;

    String localPath;
    ImageRequest options;
    BaseTask task;
    
    ProgressBar progressBar;
    Button retryButton;
    ScaleImageView imageView;
    
    boolean loaded;

    int position;
}
