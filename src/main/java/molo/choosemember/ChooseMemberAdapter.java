/*
 * Backs the member list with its own copy of the items and builds each row from a recycled holder.
 * It marks picked members by asking the activity for its selection. Row taps go to one shared
 * MemberItemClickListener, which reads the row's position from the holder.
 */
package molo.choosemember;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appc.R;

import java.util.ArrayList;
import java.util.List;

/**朋友选择适配器 */
public final class ChooseMemberAdapter extends BaseAdapter {
	// 父级对象
	ChooseMemberActivity activity = null;
	// 显示项集合
	List items = null;

	// 触摸响应
	View.OnClickListener clickListener=new MemberItemClickListener(this);

	// 构造函数
	public ChooseMemberAdapter(ChooseMemberActivity a) {
		activity = a;
		items = new ArrayList();
	}

	// 批量设置用户
	public final void setItems(List list) {
		// Copies the given list instead of keeping it, so later changes to allMembers do not show
		// until setItems is called again.
		items.clear();
		items.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MemberViewHolder holder;
		// 分配viewholder
		if (convertView == null) {
			// New rows are inflated once and keep their holder in the view tag; recycled rows
			// reuse it.
			holder = new MemberViewHolder(this);
			view = LayoutInflater.from(activity).inflate(
					R.layout.contact_listcontent, null);
			holder.itemLayout = (FrameLayout) view
					.findViewById(R.id.ll_list_item);
			holder.selectPanel = (FrameLayout) view
					.findViewById(R.id.img_friend_selectPanel);
			// The selection panel is switched on for every new row so the check icon area is
			// present.
			holder.selectPanel.setVisibility(View.VISIBLE);
			holder.checkIcon = (ImageView) view
					.findViewById(R.id.img_friend_selector);
			holder.avatarImage = (NetworkImageView) view
					.findViewById(R.id.img_list_face);
			holder.nameText = (TextView) view
					.findViewById(R.id.lbl_list_nickname);
			// The listener is attached once per inflated row and stays correct on reuse because
			// position is rewritten below on every bind.
			view.setOnClickListener(clickListener);
			view.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
			view = convertView;
		}
		// 数据绑定处理
		holder.bindMember(items.get(position));
		holder.position = position;
		return view;
	}
}
