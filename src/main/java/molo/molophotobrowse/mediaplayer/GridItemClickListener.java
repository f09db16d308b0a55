/*
 * Opens the full-screen player for a tapped grid thumbnail. The clicked view's tag holds the item
 * position, which is sent with that item's path to MediaPlayViewActivity, started for a result
 * with request code 1.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import molo.molophotobrowse.MediaInfo;

final class GridItemClickListener implements View.OnClickListener {
	
    final MediaGridAdapter adapter;

    GridItemClickListener(MediaGridAdapter mediaGridAdapter) {
        adapter = mediaGridAdapter;
    }

    public final void onClick(View view) {

    	int position = (Integer)view.getTag();

    	Intent intent = new Intent(adapter.activity, MediaPlayViewActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putInt("position", position);
    	bundle.putString("path", ((MediaInfo)adapter.album.items.get(position)).path);
    	intent.putExtras(bundle);

    	adapter.activity.startActivityForResult(intent, 1);

    }
}
