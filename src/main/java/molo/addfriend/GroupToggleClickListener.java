/*
 * Opens or closes one group row's nested list when its title is tapped and swaps the arrow image
 * to match. The state is read from the list's current visibility, so the holder passed in at bind
 * time must belong to the row being tapped.
 */
package molo.addfriend;

import android.view.View;
import android.widget.ImageView;

import molo.appc.R;

final class GroupToggleClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;
	final NewMsgClickListener holder;

	GroupToggleClickListener(GroupListAdapter adapter, NewMsgClickListener holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// 展开或收起分组列表
		if (holder.contentList.isShown()) {
			holder.contentList.setVisibility(View.GONE);
			holder.arrowImage.setImageResource(R.drawable.but_under_1);
		} else {
			holder.contentList.setVisibility(View.VISIBLE);
			holder.arrowImage.setImageResource(R.drawable.but_under_2);
		}

	}

}
