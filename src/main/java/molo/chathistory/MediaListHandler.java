/*
 * Handles only messages whose what is 1. It redraws the media list, hides the progress bar, and
 * shows either the data layout (items present) or the lock panel. With no items, the panel's text
 * is set by mediaType: 1 photo, 2 file, 3 video. Every message returns true, handled or not, so
 * the Handler's own handleMessage is never called.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import molo.appc.R;

final class MediaListHandler implements Handler.Callback {
    final ChatMediaStorageActivity activity;

    MediaListHandler(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 1) {
            activity.adapter.notifyDataSetChanged();
            activity.progressBar.setVisibility(View.GONE);
            if (activity.items.size() > 0) {
                activity.dataLayout.setVisibility(View.VISIBLE);
                activity.lockPanel.setVisibility(View.GONE);
            } else {
                activity.dataLayout.setVisibility(View.GONE);
                activity.lockPanel.setVisibility(View.VISIBLE);
                switch (activity.mediaType) {
                    case 1:
                        activity.noDataText.setText(activity.getString(R.string.this_Room_No_Photo));
                        return true;
                    case 2:
                        activity.noDataText.setText(R.string.this_Room_No_File);
                        return true;
                    case 3:
                        activity.noDataText.setText(R.string.this_Room_No_Movie);
                        return true;
                    // For any other mediaType, noDataText keeps its previous text.
                    default:
                        return true;
                }
            }
        }
        return true;
    }
}
