/*
 * Keeps MyViewPagerActivity in step with its pager. Selecting a page records the position and
 * updates the counter, then either replaces the selection (albumType 0) or refreshes the checkbox.
 * When scrolling settles on a different page, any pages that are still animating have their zoom
 * reset.
 */
package molo.molophotobrowse.photo;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import molo.molophotobrowse.MediaInfo;

final class ViewPagerPageListener implements OnPageChangeListener
{
	final MyViewPagerActivity activity;

	ViewPagerPageListener(MyViewPagerActivity v)
	{
		activity = v;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// State 0 is SCROLL_STATE_IDLE, so the reset happens only after the pager has stopped.
		if (state == 0)
		{
			// once the pager settles on another page, reset the zoom of the pages it keeps
			if (activity.lastPosition != activity.position)
			{
				int i = 0;
				while (i < 3)
				{
					// Only the first three children are checked. getChildAt returns null past the
					// child count, which the null check covers.
					ZoomableImageView target = (ZoomableImageView)activity.viewPager.getChildAt(i);
					if (target != null && target.isAnimating())
					{
						target.resetZoom();
					}
					i++;
				}
				// The position is recorded so that later idle events on the same page skip the
				// reset.
				activity.lastPosition = activity.position;
			}
		}
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public final void onPageSelected(int id)
	{
		activity.position = id;
		activity.updateCounter(id);

		// 单选
		if (PhotoListActivity.albumType == 0)
		{
			// Single selection: the list is cleared and then given the page's path, so the
			// selection always follows the visible page.
			activity.selectedPaths.clear();
			activity.selectedPaths.add(((MediaInfo) activity.album.items.get(id)).path);
		}
		else
		{
			activity.updateCheckbox(id);
		}
	}
}
