package molo.chathistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gs.molo.moloapp.image.NetworkImageView;

import java.io.File;

import molo.molophotobrowse.fileslist.FilePhotoActivity;

/**
 * A tap on the big avatar of the detail popup shows the picture full screen, when it is on disk.
 */
final class AvatarClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    AvatarClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        NetworkImageView avatar = (NetworkImageView) v;
        // The path is the avatar's currentUrl. An avatar still remote fails exists() and nothing
        // opens.
        File file = new File(avatar.currentUrl);
        if (!file.exists())
            return;
        Intent intent = new Intent(this.popup.activity, FilePhotoActivity.class);
        Bundle bundle = new Bundle();
        // "path" and "isSend" are the keys FilePhotoActivity reads.
        bundle.putString("path", file.getPath());
        bundle.putBoolean("isSend", false);
        intent.putExtras(bundle);
        // The popup closes before the viewer starts, so it is not left open behind it.
        this.popup.dialog.dismiss();
        this.popup.activity.startActivity(intent);
    }
}
