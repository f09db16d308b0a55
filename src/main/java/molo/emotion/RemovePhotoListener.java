/*
 * Delete-icon handler for the photo-paste grid: removes the photo at the tagged position from the
 * list at once and queues its file name for commitRemoval; when the list empties, the owning
 * screen shows its empty state.
 */
package molo.emotion;

import android.view.View;

import java.io.File;

import molo.chathistory.ChatHistoryActivity;

final class RemovePhotoListener implements android.view.View.OnClickListener {

    final PhotoPasteAdapter adapter;

    RemovePhotoListener(PhotoPasteAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        int position = ((Integer)view.getTag()).intValue();
        String path = (String)adapter.paths.get(position);
        File file = new File(path);
        adapter.removedNames.add(file.getName());
        adapter.paths.remove(position);
        adapter.notifyDataSetChanged();
        if (adapter.paths.size() == 0) {
            // Any context other than chat history is cast to EmotionPreDownloadActivity, the type
            // taken by the adapter's other constructor.
            if (adapter.context instanceof ChatHistoryActivity)
                ((ChatHistoryActivity)adapter.context).moreMenu.photoPasteView.showEmpty();
            else
                ((EmotionPreDownloadActivity)adapter.context).showPasteEmpty();
        }
    }
}
