/*
 * Keeps the photo viewer's current position and its counter in step with the ViewPager. When the
 * pager settles on a different page, zoomed pages are reset to minimum scale.
 */
package molo.gallery;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

final class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	final ChatPhotoDetailActivity activity;

	PhotoPageChangeListener(ChatPhotoDetailActivity activity) {
		this.activity = activity;
	}

	public final void onPageScrollStateChanged(int state) {
		// State 0 is SCROLL_STATE_IDLE. initialIndex remembers the last settled page, so the reset
		// runs once per page change and checks up to three attached children, each tagged with a
		// PageViewHolder.
		if ((state == 0) && (this.activity.initialIndex != this.activity.currentPosition)) {
			for (int i = 0; i < 3; i++) {
				FrameLayout frame = (FrameLayout) this.activity.viewPager.getChildAt(i);
				if (frame == null)
					continue;
				PageViewHolder holder = (PageViewHolder) frame.getTag();
				if ((holder.imageView == null) || (!holder.imageView.isZoomed()))
					continue;
				holder.imageView.resetToMinScale();
			}
			this.activity.initialIndex = this.activity.currentPosition;
		}
	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.activity.currentPosition = position;
	}

	public final void onPageSelected(int position) {
		this.activity.currentPosition = position;
		// The counter is 1-based, e.g. position 2 of 10 photos shows 3/10.
		this.activity.imageCountView.setText((this.activity.currentPosition + 1) + "/" + this.activity.photoList.size());
	}
}
