/*
 * Toggles selection of the photo shown in the album pager when its checkbox is tapped. Deselecting
 * clears the item's flag, drops its index and path, and lowers a selected count. Selecting does
 * the reverse, unless the path limit is reached or the index is listed as broken; then a warning
 * fills the activity's shared dialog instead. In every case the activity's counter is refreshed
 * afterwards.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.AlertPanel;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class MultiSelectClickListener implements View.OnClickListener {

    final PhotoPagerAdapter adapter;

    MultiSelectClickListener(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        PhotoPagerAdapter.animateClick(v);

        // The page index comes from the activity's current position, not from the tapped view.
        int selectIndex = adapter.activity.position;
        ImageView selectBtn = (ImageView) v;

        if (((MediaInfo) adapter.album.items.get(selectIndex)).selected) {
            ((MediaInfo) adapter.album.items.get(selectIndex)).selected = false;
            selectBtn.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
            // Integer.valueOf makes this remove the index by value; a plain int would remove by
            // list position.
            adapter.album.selectedIndexes.remove(Integer.valueOf(selectIndex));
            adapter.selectedPaths.remove(((MediaInfo) adapter.album.items.get(selectIndex)).path);
            // In lastMode the count lives on the album in activity.albums for the item's
            // mediaType; otherwise it lives on the pager's own album.
            AlbumInfo album = adapter.activity.recordNowAlbum == PhotoActivity.lastMode ?
                    (AlbumInfo) adapter.activity.albums.get(((MediaInfo) adapter.album.items.get(selectIndex)).mediaType) :
                    adapter.album;
            album.selectedCount--;
        } else if (adapter.selectedPaths.size() >= PhotoListActivity.maxImageNumber || adapter.brokenIds.contains(selectIndex)) {
            AlertPanel warning = new AlertPanel(adapter.activity, adapter.activity);
            String content;

            if (adapter.brokenIds.contains(selectIndex)) {
                content = OfflineService.instance.getString(R.string.img_broken);
            } else {
                content = String.format(
                        OfflineService.instance.getString(R.string.send_limit_count), PhotoListActivity.maxImageNumber);
            }

            warning.setMessage(content);
            warning.setConfirmListener(new DismissClickListener(this));

            adapter.activity.dialog.setContentView(warning.getPanel());
            adapter.activity.dialog.show();
        } else {
            ((MediaInfo) adapter.album.items.get(selectIndex)).selected = true;
            selectBtn.setImageResource(R.drawable.imagedetail_top_select_btn_down);
            adapter.album.selectedIndexes.add(selectIndex);
            adapter.selectedPaths.add(((MediaInfo) adapter.album.items.get(selectIndex)).path);
            AlbumInfo album = adapter.activity.recordNowAlbum == PhotoActivity.lastMode ?
                    (AlbumInfo) adapter.activity.albums.get(((MediaInfo) adapter.album.items.get(selectIndex)).mediaType) :
                    adapter.album;
            album.selectedCount++;
        }

        adapter.activity.updateCounter(selectIndex);
    }

}
