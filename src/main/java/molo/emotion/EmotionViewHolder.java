/*
 * Builds the cell view for EmotionPackAdapter: a FrameLayout that stacks two square ImageViews,
 * each a quarter of the screen width. The top one has 2px padding and receives the sticker image,
 * and position holds the encoded pack-and-sticker number of the bound cell.
 */
package molo.emotion;

import android.widget.FrameLayout;
import android.widget.ImageView;

import molo.appc.OfflineService;

public final class EmotionViewHolder {
    final EmotionPackAdapter adapter;

    ImageView image, paddedImage;
    FrameLayout container;
    int position;

    public EmotionViewHolder(EmotionPackAdapter adapter) {
        this.adapter = adapter;
        this.container = new FrameLayout(adapter.context);
        this.image = new ImageView(adapter.context);
        this.image.setLayoutParams(new FrameLayout.LayoutParams(
                OfflineService.screenWidth / 4, OfflineService.screenWidth / 4));
        this.paddedImage = new ImageView(adapter.context);
        this.paddedImage.setLayoutParams(new FrameLayout.LayoutParams(
                OfflineService.screenWidth / 4, OfflineService.screenWidth / 4));
        this.paddedImage.setPadding(2, 2, 2, 2);

        this.container.addView(this.image);
        this.container.addView(this.paddedImage);
    }
}
