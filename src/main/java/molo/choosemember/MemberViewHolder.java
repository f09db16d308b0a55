/*
 * Holds one row's views and fills them from a candidate, which may be a MoloUser or a
 * GroupMemberImpl. It shows the candidate's room name and avatar and highlights the row when the
 * candidate is in the activity's selection.
 */
package molo.choosemember;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;

import molo.appc.R;
import molo.ser.chat.MoloUser;

/**集团好友微件对象 */
final class MemberViewHolder {
	/**父级对象 */
	final ChooseMemberAdapter adapter;
	public FrameLayout itemLayout;
	public FrameLayout selectPanel;
	public ImageView checkIcon;
	public NetworkImageView avatarImage;
	public TextView nameText;
	/**
	 * The last row index bound; the adapter rewrites it on every bind and MemberItemClickListener
	 * uses it to find the tapped member.
	 */
	public int position;
	
	MemberViewHolder(ChooseMemberAdapter a) {
		adapter=a;
		itemLayout = null;
		selectPanel = null;
		checkIcon = null;
		avatarImage = null;
		nameText = null;
		position = 0;
	}	

	/**设置成员样式 */
	private void setSelectedStyle(boolean selected) {

		this.itemLayout.setBackgroundResource(selected ? R.color.back_friend_choose_item : R.drawable.content_back_light);
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
		// toggled.
		this.checkIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**绑定成员数据 */
	public final void bindMember(Object obj) {
		Object user = null;
		if (obj instanceof MoloUser) {
			user = (MoloUser)obj;
			this.nameText.setText(((MoloUser)user).getRoomName());
			adapter.activity.imageLoader.showAvatar(((MoloUser)user).getMoloKey(), this.avatarImage);
		} else {
			user = (GroupMemberImpl)obj;
			this.nameText.setText(((GroupMemberImpl)user).getRoomName());
			adapter.activity.imageLoader.showAvatar(((GroupMemberImpl)user).getMoloKey(), this.avatarImage);
		}
		// The selection style is reapplied on every bind, which clears highlights left over from a
		// recycled row.
		this.setSelectedStyle(this.adapter.activity.getSelectedMembers().contains(user));
	}
}
