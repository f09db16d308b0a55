/*
 * Opens PhotoActivity for the tapped list row, passing the current selected paths and the row
 * position as the "album" extra; request code 1 identifies this launch when its result returns.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class PhotoListItemClickListener implements AdapterView.OnItemClickListener {

    final PhotoListActivity activity;

    PhotoListItemClickListener(PhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", activity.selectedPaths);
        intent.putExtra("album", position);

        activity.startActivityForResult(intent, 1);
    }

}
