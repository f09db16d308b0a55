/*
 * Toggles the selected flag of the photo shown in the selected-photos pager. The media item is
 * looked up by path in the activity's mediaByPath map, and selectedCount changes on the album for
 * its mediaType. Unchecking adds the path to the adapter's selectedList and rechecking removes it.
 * The activity counter is refreshed after either.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;

import molo.appc.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class SingleSelectClickListener implements View.OnClickListener {

    final PhotoPagerAdapter adapter;

    SingleSelectClickListener(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        PhotoPagerAdapter.animateClick(v);
        int selectIndex = adapter.activity.position;
        // The index from activity.position reads from selectedPaths, which is the list the pager
        // counts in this mode.
        String path = (String) adapter.selectedPaths.get(selectIndex);
        ImageView checkBtn = (ImageView) v;

        if (((MediaInfo) adapter.activity.mediaByPath.get(path)).selected) {
            ((MediaInfo) adapter.activity.mediaByPath.get(path)).selected = false;
            ((AlbumInfo) adapter.activity.albums.get(((MediaInfo) adapter.activity.mediaByPath.get(path)).mediaType)).selectedCount--;
            checkBtn.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
            adapter.selectedList.add(path);
        } else {
            ((MediaInfo) adapter.activity.mediaByPath.get(path)).selected = true;
            ((AlbumInfo) adapter.activity.albums.get(((MediaInfo) adapter.activity.mediaByPath.get(path)).mediaType)).selectedCount++;
            checkBtn.setImageResource(R.drawable.imagedetail_top_select_btn_down);
            adapter.selectedList.remove(path);
        }

        adapter.activity.updateCounter(selectIndex);
    }

}
