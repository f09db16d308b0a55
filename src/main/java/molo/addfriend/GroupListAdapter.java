/*
 * Adapter for the add-friend screen's list of collapsible groups, with one row per entry in the
 * activity's listItems. Each row holds a title button, an arrow and a nested ListView whose
 * adapter comes from the item. Views are reused through a holder of type NewMsgClickListener,
 * which is stored as the row's tag and shared with the toggle listener.
 */
package molo.addfriend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.common.BitmapUtils;

public final class GroupListAdapter extends BaseAdapter {

	AddFriendActivity activity;

	public GroupListAdapter(AddFriendActivity a) {
		this.activity = a;
	}

	@Override
	public final int getCount() {
		return activity.listItems.size();
	}

	@Override
	public final Object getItem(int arg0) {
		// Returns the position itself rather than the item; a caller that needs the GroupListItem
		// must read activity.listItems.
		return arg0;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NewMsgClickListener holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(activity);
			holder = new NewMsgClickListener(this, (byte) 0);
			convertView = mInflater.inflate(R.layout.grouplist_adapter, null);
			holder.contentList = (ListView) convertView.findViewById(R.id.lv_GroupContent);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.img_arrow);
			holder.titleButton = (Button) convertView.findViewById(R.id.btn_GroupTitle);
			convertView.setTag(holder);
		} else {
			holder = (NewMsgClickListener) convertView.getTag();
		}

		GroupListItem item = (GroupListItem) activity.listItems.get(position);
		// A new toggle listener is attached on every bind, so a recycled row always toggles its
		// current holder.
		holder.titleButton.setOnClickListener(new GroupToggleClickListener(this, holder));
		if (item.type == 1) {
			// Type 1 rows append the real friend count in parentheses, so a count of 12 adds (12)
			// after the title.
			holder.titleButton.setText(item.title + "(" + OfflineService.getAppModel().friendManager.countRealFriends() + ")");
		} else {
			holder.titleButton.setText(item.title);
		}
		// The button's view id is overwritten with the row position.
		holder.titleButton.setId(position);
		holder.contentList.setAdapter(item.adapter);
		// Called after setAdapter so the height is worked out from the new item's content.
		BitmapUtils.fixListViewHeight(holder.contentList);
		return convertView;
	}

}
