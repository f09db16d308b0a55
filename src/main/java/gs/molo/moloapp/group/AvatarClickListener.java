/*
 * Opens a full-screen photo viewer when the popup's avatar is tapped, but only when the avatar's
 * current URL names a file that exists on the device. It is attached to the avatar view in the
 * FriendDetailActivity constructor.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gs.molo.moloapp.image.NetworkImageView;

import java.io.File;

import molo.molophotobrowse.fileslist.FilePhotoActivity;

final class AvatarClickListener implements View.OnClickListener {
    final FriendDetailActivity owner;
    
    AvatarClickListener(final FriendDetailActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View v) {
        final NetworkImageView avatar = (NetworkImageView)v;
        // The clicked view must be a NetworkImageView whose currentUrl is non-null, since the File
        // constructor throws NullPointerException on null; any URL with no matching local file
        // makes the click do nothing.
        final File f = new File(avatar.currentUrl);
        if (f.exists()) {
            final Intent i = new Intent();
            i.setClass(this.owner.context, FilePhotoActivity.class);
            final Bundle b = new Bundle();
            b.putString("path", f.getPath());
            b.putBoolean("isSend", false);
            i.putExtras(b);
            // The dialog is dismissed before the viewer starts, so the popup is already closed on
            // return; this skips dismissPopup, so avatarBitmap is not cleared here.
            this.owner.dialog.dismiss();
            this.owner.context.startActivity(i);
        }
    }
}
