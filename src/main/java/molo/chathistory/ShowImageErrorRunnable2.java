/*
 * Runs on the UI thread after an image load fails and makes the row's picture frame visible with
 * the error image. The frame background is frame_message_mine when the message's readTime equals
 * the current user's moloid, and frame_message_you otherwise. The two cases differ only in that
 * drawable.
 */
package molo.chathistory;

import android.view.View;
import android.widget.FrameLayout;

import molo.appc.OfflineService;
import molo.appc.R;

final class ShowImageErrorRunnable2 implements Runnable {
    final ImageLoadCallback loadCallback;

    ShowImageErrorRunnable2(ImageLoadCallback pictureLoadCallback0) {
        super();
        this.loadCallback = pictureLoadCallback0;
    }

    @Override
    public final void run() {
        FrameLayout frameLayout0;
        this.loadCallback.item.pictureFrame.setVisibility(View.VISIBLE);
        // This is the same readTime-against-moloid test that VoicePlayToggleListener uses to pick
        // the voice file folder.
        if(this.loadCallback.message.readTime == OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid()) {
            frameLayout0 = this.loadCallback.item.pictureFrame;
            frameLayout0.setBackgroundResource(R.drawable.frame_message_mine);
            this.loadCallback.item.errorImage.setImageResource(R.drawable.icon_img_error);
            return;
        }

        frameLayout0 = this.loadCallback.item.pictureFrame;
        frameLayout0.setBackgroundResource(R.drawable.frame_message_you);
        this.loadCallback.item.errorImage.setImageResource(R.drawable.icon_img_error);
    }
}
