/*
 * Passes ScaleImageView's intercept requests to the viewer's ViewPager, deciding whether a drag
 * pans the image or swipes pages.
 */
package molo.gallery;

final class PhotoTouchGuard implements TouchInterceptListener {
	final ChatPhotoDetailActivity activity;

	PhotoTouchGuard(ChatPhotoDetailActivity activity) {
		this.activity = activity;
	}

	public final void requestDisallowIntercept(boolean disallow) {
		this.activity.viewPager.requestDisallowInterceptTouchEvent(disallow);
	}
}
