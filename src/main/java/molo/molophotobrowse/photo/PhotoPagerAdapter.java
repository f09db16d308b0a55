/*
 * Supplies ViewPager pages, each a new ZoomableImageView loaded from a file path. The activity's
 * recordNowAlbum picks one of two modes: a list of selected paths or an album's items. One
 * checkbox owned by the activity is shared by all pages, and each page creation rebinds it to the
 * single-select or multi-select listener for that mode. Those listeners reach back through this
 * adapter to its album, path lists and activity.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import gs.molo.moloapp.image.ImageRequest;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.dialog.DialogHelper;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public final class PhotoPagerAdapter extends PagerAdapter {

    MyViewPagerActivity activity;
    AlbumInfo album;
    private ImageView checkBox;
    private RelativeLayout.LayoutParams layoutParams;
    ArrayList selectedPaths;
    ArrayList selectedList;

    /**
     * The context must be a MyViewPagerActivity. In selectedMode list must be an ArrayList,
     * otherwise an AlbumInfo, and the other field stays null.
     */
    public PhotoPagerAdapter(Context context, Object list, ArrayList selects) {
        activity = (MyViewPagerActivity) context;

        if (activity.recordNowAlbum == PhotoActivity.selectedMode) {
            selectedList = (ArrayList) list;
        } else {
            album = (AlbumInfo) list;
        }

        selectedPaths = selects;
        layoutParams = new RelativeLayout.LayoutParams(OfflineService.screenWidth, OfflineService.screenHeight);
        checkBox = (ImageView) activity.findViewById(R.id.iv_checkbox);
        brokenIds = new ArrayList<Integer>();

        // With albumType 0 the checkbox is hidden, though listeners are still attached to it.
        if (PhotoListActivity.albumType == 0) {
            checkBox.setVisibility(View.INVISIBLE);
        }
    }

    View.OnClickListener singleClickListener = new SingleSelectClickListener(this);
    View.OnClickListener multiClickListener = new MultiSelectClickListener(this);

    /**
     * Pops the view from 70% to full size about its centre over 100 ms as tap feedback.
     */
    public static void animateClick(View v) {
        Animation scale = new ScaleAnimation(0.7F, 1F, 0.7F, 1F, Animation.RELATIVE_TO_SELF, .5F, Animation.RELATIVE_TO_SELF, .5F);
        scale.setDuration(100);
        v.startAnimation(scale);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ZoomableImageView) object);
    }

    @Override
    public final int getCount() {
        ArrayList list = activity.recordNowAlbum == PhotoActivity.selectedMode ? selectedPaths : album.items;
        return list.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt on notifyDataSetChanged
        // rather than kept in place.
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ZoomableImageView mImageView = new ZoomableImageView(activity);
        mImageView.setLayoutParams(layoutParams);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        String path;

        mImageView.setListener(activity.viewPager);

        if (activity.recordNowAlbum == PhotoActivity.selectedMode) {
            // The shared checkbox ends up bound to whichever page was created last; the listeners
            // take the index from activity.position, not from this tag.
            checkBox.setOnClickListener(singleClickListener);
            path = (String) selectedPaths.get(position);
        } else {
            checkBox.setOnClickListener(multiClickListener);
            path = ((MediaInfo) album.items.get(position)).path;
        }

        checkBox.setTag(position);
        mImageView.setTag(checkBox);
        mImageView.setId(position);

        ImageRequest request = new ImageRequest();
        request.placeholderId = 0;
        request.diskCacheStrategy = DiskCacheStrategy.NONE;

        // read only the image dimensions
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only the file header is read, which gives its pixel size without allocating a bitmap;
        // that size goes into the request passed to DialogHelper.fitToScreen.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        request.width = option.outWidth;
        request.height = option.outHeight;

        request = DialogHelper.fitToScreen(request);
        OfflineService.imageCache.load(path, mImageView, request, null);
        container.addView(mImageView);
        return mImageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page object is its view, so an identity comparison is enough.
        return view == object;
    }

    /**
     * Positions MultiSelectClickListener refuses to select, showing the broken-image message
     * instead; the list starts empty.
     */
    public ArrayList brokenIds;

}
