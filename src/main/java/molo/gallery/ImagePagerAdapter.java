/*
 * Supplies the pages of a photo pager over the activity's photoList. Each page is inflated and
 * given a PageViewHolder with its views, local path and request. The holder is then either decoded
 * from a local file or downloaded first, with DownloadResultTask calling back into loadImage when
 * the download ends. setPrimaryItem records the page in view so isCurrentLoaded can read its
 * holder, so it must have run before isCurrentLoaded is called.
 */
package molo.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.ImageLoader;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.net.HttpRequester;

import java.io.File;
import java.io.IOException;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.FileTransferManager;
import molo.appc.R;
import molo.chat.MessageParser;

public final class ImagePagerAdapter extends PagerAdapter {

    /**
     * Filled once in the constructor from the default display; only its width and height are kept.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    ChatPhotoDetailActivity activity;

    /**
     * Set through setPosition; loadImage subtracts it from the screen height it asks for.
     */
    int position;
    int screenWidth;
    int screenHeight;

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        PageViewHolder holder = new PageViewHolder(this);
        holder.itemView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.viewpager_image_itemview, null);
        holder.errorView = (FrameLayout) holder.itemView.findViewById(R.id.fl_errorView);
        holder.downloadView = (FrameLayout) holder.itemView.findViewById(R.id.fl_downloadView);
        holder.progressBar = (ProgressBar) holder.itemView.findViewById(R.id.pb_downloadBar);
        holder.retryButton = (Button) holder.itemView.findViewById(R.id.btn_downloadAgain);
        holder.retryButton.setOnClickListener(retryListener);
        holder.imageView = (ScaleImageView) holder.itemView.findViewById(R.id.iv_image);
        // Lets the image keep a drag for itself while zoomed instead of the pager paging.
        holder.imageView.setTouchListener(activity.callbackListener);
        
        holder.position = position;

        // The page's message must carry file extra info, or this cast fails.
        MessageInfo messageInfo = MessageParser.fromMessage((BaseMessage) activity.photoList.get(position));
        IFileMsgExtra fileMsgExtra = (IFileMsgExtra) messageInfo.extraInfo;
        // For directory "a" and name "b.jpg" this gives DataManager.deviceId + "person/a/b.jpg".
        holder.localPath = DataManager.deviceId + "person/" + fileMsgExtra.getDestinationDirectory() + "/" + fileMsgExtra.getFileName();

        File imageFile = new File(holder.localPath);

        holder.options = new ImageRequest();
        holder.options.width = screenWidth;
        holder.options.height = screenHeight;
        // Keys the cache entry to this message id, so each message's source image is cached
        // separately.
        holder.options.signatureKey = String.valueOf(messageInfo.messageId) + "sourceImage";
        holder.options.requestBody = FileTransferManager.buildFileRequest(messageInfo, true);

        // 将holder绑定到视图上
        holder.retryButton.setTag(holder);
        holder.itemView.setTag(holder);

        // A file is used only if it lies inside the storage root and is non-empty; a zero-length
        // file is downloaded again.
        if (isInStorage(holder.localPath) && imageFile.exists() && imageFile.length() != 0) {
            loadImage(holder);
            holder.loaded = true;
        } else {
            downloadImage(holder);
        }

        // 压入viewpager
        container.addView(holder.itemView);
        // The returned view is what isViewFromObject compares and what destroyItem removes.
        return holder.itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public final int getCount() {
        if (activity.photoList != null) {
            return activity.photoList.size();
        } else {
            return 0;
        }
    }

    private View.OnClickListener retryListener = new RetryClickListener(this);

    public ImagePagerAdapter(Context context) {
        activity = (ChatPhotoDetailActivity) context;
        loader = new HttpRequester();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this for the page in view; it is kept for isCurrentLoaded.
        primaryView = (FrameLayout) object;
    }

    public final boolean isCurrentLoaded() {
        return ((PageViewHolder) primaryView.getTag()).loaded;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    private FrameLayout primaryView;
    private HttpRequester loader;

    void loadImage(PageViewHolder holder) {
        ImageLoader.loadBitmap(holder.localPath, screenWidth, screenHeight-position, new PageBitmapCallback(this, holder));
    }

    final void downloadImage(PageViewHolder holder) {
        // Paths outside the storage root are never fetched; the page only shows its error view.
        if (!isInStorage(holder.localPath)) {
            holder.errorView.setVisibility(View.VISIBLE);
            return;
        }

        // Resets progress so a retry starts from zero.
        holder.progressBar.setProgress(0);
        holder.downloadView.setVisibility(View.VISIBLE);

        // The task is kept on the holder; DownloadResultTask later reaches this page and adapter
        // through the callback.
        holder.task = HttpRequester.download(new DownloadCallback(this, holder), "https://file.chatapp.example/app/FileServerGet.php", holder.localPath, holder.options.requestBody);
    }

    private static boolean isInStorage(String path) {
        try {
            // Canonical paths resolve ".." and links before comparing, and the trailing separator
            // keeps a sibling such as "person2" from matching. An IOException counts as outside.
            String base = new File(DataManager.deviceId + "person/").getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
