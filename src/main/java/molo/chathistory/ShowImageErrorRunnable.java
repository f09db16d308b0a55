/*
 * Runs on the UI thread after an image fails to load and marks the failed message row. The picture
 * frame gets the "mine" style when the message's readTime equals the user's own id and the "you"
 * style otherwise, and the error icon is shown.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;

final class ShowImageErrorRunnable implements Runnable {
    final ImageFailCallback loadCallback;

    ShowImageErrorRunnable(ImageFailCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public final void run() {
        loadCallback.holder.pictureFrame.setBackgroundResource(loadCallback.msg.readTime == OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() ? R.drawable.frame_message_mine : R.drawable.frame_message_you);
        loadCallback.holder.errorImage.setVisibility(View.VISIBLE);
        loadCallback.holder.errorImage.setImageResource(R.drawable.icon_img_error);
    }
}
