/*
 * Grid adapter for the group screen that lays out members and invitees four to a list row.
 * setMembers splits the given member list by state into members (state 1) and invitees (states 0
 * and 5), placing null placeholder slots at the front depending on the activity's mode.
 * updateCounts then turns the two list sizes into row counts. getView inflates or reuses a row
 * holder and sets the section title, and bindMemberRow fills its four cells from members for the
 * first memberRowCount rows and from invitees after that. Every cell shares one
 * MemberActionListener, and the MemberTag on a delete button records which list and index it
 * belongs to.
 */
package gs.molo.moloapp.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.GroupManager;
import molo.ser.chat.MoloUser;

import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;

public final class GroupMemberAdapter extends BaseAdapter {
	/**
	 * Cells per list row; every row count and cell index below is derived from it.
	 */
	private final static int columnCount = 4;
	private Bitmap defaultAvatar;
	/**
	 * Member slots, which may hold null placeholders at the front (the add button or a reserved
	 * slot); bindMemberRow draws these specially or hides them.
	 */
	List<BaseGroupMember> members;
	List<BaseGroupMember> invitees;
	boolean isAdmin = false;
	/**
	 * Rows taken by members; list positions below this read members, and positions from it on read
	 * invitees.
	 */
	int memberRowCount;
	/**
	 * Total rows reported by getCount, equal to member rows plus invitee rows.
	 */
	int itemCount = 0;
	CreateGroupActivity activity;
	/**
	 * Shared by every image and delete button; clicks are told apart by the view tags that
	 * bindMemberRow sets.
	 */
	View.OnClickListener clickListener = new MemberActionListener(this);

	/**
	 * Starts with two null slots but with one member row and one item, so a single row shows
	 * before setMembers runs.
	 */
	public GroupMemberAdapter(CreateGroupActivity activity) {
		this.activity = activity;
		this.defaultAvatar = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.icon_person_default);
		this.members = new ArrayList<>();
		this.invitees = new ArrayList<>();
		// 因為至少會有一個加入成員的按鈕
		this.members.add(null);
		this.members.add(null);
		this.memberRowCount = 1;
		this.itemCount = 1;
	}

		private void loadAvatar(NetworkImageView imageView, String moloKey) {
		activity.imageLoader.showAvatar(moloKey, imageView);
	}

	/**
	 * Fills the four cells of list row position. A member row maps cell i to members index
	 * position*4+i, and an invitee row maps it to (position-memberRowCount)*4+i; for example, with
	 * memberRowCount 2, position 3 covers invitees 4 to 7. An index past the end of its list hides
	 * the whole cell.
	 */
	private void bindMemberRow(final FrameLayout[] views, final int position) {
		int index;
		final int rowIndex;
		if (position < this.memberRowCount) {
			rowIndex = position * columnCount;
			for (int i = 0; i < columnCount; i++) {
				index = rowIndex + i;
				NetworkImageView imageView = (NetworkImageView) views[i]
						.findViewById(R.id.btn_add_member);

				TextView nameView = (TextView) views[i]
						.findViewById(R.id.tv_group_crate_add);
				Button deleteButton = (Button) views[i]
						.findViewById(R.id.btn_del_member);
				// Tags and listeners are reset first because recycled row views keep the values
				// from their previous binding.
				imageView.setOnClickListener(this.clickListener);
				imageView.setTag(null);
				deleteButton.setTag(null);
				deleteButton.setOnClickListener(this.clickListener);
				if (index < this.members.size()) {
					deleteButton
							.setBackgroundResource(R.drawable.btn_group_del_member);
					BaseGroupMember member = this.members.get(index);
					// Only non-null slots get a MemberTag; placeholders leave the delete button's
					// tag null.
					if (member != null) {
						MemberTag tag = new MemberTag(this, (byte) 0);
						imageView.setTag(member.getMoloKey());
						tag.fromGroup = true;
						tag.position = index;
						deleteButton.setTag(tag);
					}
					// In mode 3, index 0 is the add-member button and index 1 is the current user
					// from friendManager, shown with an inert management badge; later cells show
					// their member's avatar and name with a visible delete button.
					if (activity.mode == 3) {
						if (index == 0) {
							imageView
									.setImageResource(R.drawable.btn_group_add_member);
							nameView.setText(OfflineService.instance
									.getString(R.string.title_AddNew));
							imageView.setVisibility(View.VISIBLE);
							nameView.setVisibility(View.VISIBLE);
							deleteButton.setVisibility(View.INVISIBLE);
						} else if (index == 1) {
							MoloUser user = OfflineService.instance.getAppModel().friendManager
							          .findPlayer(OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid());
							imageView.setTag(user.getMoloKey());
							if (user.getHeadCT() != 0) {
								loadAvatar(imageView, user.getMoloKey());
							} else {
								imageView
										.setImageResource(R.drawable.icon_person_default);
							}
							deleteButton
									.setBackgroundResource(R.drawable.management);
							nameView.setText(user.getName());
							deleteButton.setVisibility(View.VISIBLE);
							nameView.setVisibility(View.VISIBLE);
							imageView.setVisibility(View.VISIBLE);
							deleteButton.setOnClickListener(null);
						}else {
							loadAvatar(imageView, member.getMoloKey());
					        nameView.setText(member.getChatUserInfo().getName());
					        deleteButton.setVisibility(View.VISIBLE);
					        imageView.setVisibility(View.VISIBLE);
					        nameView.setVisibility(View.VISIBLE);
						}
					} else if (activity.mode == CreateGroupActivity.MODE_EDIT) {
						if (index == 0) {
							imageView
									.setImageResource(R.drawable.btn_group_add_member);
							nameView.setText(OfflineService.instance
									.getString(R.string.title_AddNew));
							imageView.setVisibility(View.VISIBLE);
							nameView.setVisibility(View.VISIBLE);
							deleteButton.setVisibility(View.INVISIBLE);
						} else if (index == 1) {
							if (this.isAdmin) {
								deleteButton
										.setBackgroundResource(R.drawable.management);
								deleteButton.setVisibility(View.VISIBLE);
							} else {
								deleteButton.setVisibility(View.INVISIBLE);
							}
							deleteButton.setOnClickListener(null);
							if (member == null) {
								MoloUser user = OfflineService.instance.getAppModel().friendManager
								          .findPlayer(OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid());
								loadAvatar(imageView, user.getMoloKey());
								nameView.setText(user.getName());
								imageView.setTag(user.getMoloKey());
								imageView.setVisibility(View.VISIBLE);
								nameView.setVisibility(View.VISIBLE);
							} else {
								loadAvatar(imageView, member.getMoloKey());
								nameView.setText(member.getChatUserInfo().getName());
								imageView.setVisibility(View.VISIBLE);
								nameView.setVisibility(View.VISIBLE);
								
							}

						} else {
							if (member == null) {
								deleteButton.setVisibility(View.INVISIBLE);
								imageView.setVisibility(View.INVISIBLE);
								nameView.setVisibility(View.INVISIBLE);
							} else {
								loadAvatar(imageView, member.getMoloKey());
								nameView.setText(member.getChatUserInfo().getName());
								// Admins see a delete button on every member, while other users
								// see only the management badge on members whose permission is 1.
								if (this.isAdmin) {
									deleteButton.setVisibility(View.VISIBLE);
									imageView.setVisibility(View.VISIBLE);
									nameView.setVisibility(View.VISIBLE);
								} else {
									if(member.getPermission()==1){
										deleteButton.setBackgroundResource(R.drawable.management);
										deleteButton.setVisibility(View.VISIBLE);
										imageView.setVisibility(View.VISIBLE);
										nameView.setVisibility(View.VISIBLE);
									}else{
										deleteButton.setVisibility(View.INVISIBLE);
										imageView.setVisibility(View.VISIBLE);
										nameView.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					} else {
						// In any other mode a member with permission 1 gets the management badge
						// with its click listener removed, and every other member's delete button
						// is hidden.
						if (member == null) {
							deleteButton.setVisibility(View.INVISIBLE);
							imageView.setVisibility(View.INVISIBLE);
							nameView.setVisibility(View.INVISIBLE);
						} else {
							loadAvatar(imageView, member.getMoloKey());
							nameView.setText(member.getChatUserInfo().getName());
							if (member.getPermission() == 1) {
								deleteButton.setBackgroundResource(R.drawable.management);
								deleteButton.setVisibility(View.VISIBLE);
								deleteButton.setOnClickListener(null);
								imageView.setVisibility(View.VISIBLE);
								nameView.setVisibility(View.VISIBLE);
							} else {
								deleteButton.setVisibility(View.INVISIBLE);
								imageView.setVisibility(View.VISIBLE);
								nameView.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					deleteButton.setVisibility(View.INVISIBLE);
					imageView.setVisibility(View.INVISIBLE);
					nameView.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Invitee cells tag the delete button with fromGroup false, so the index refers to
			// invitees, and only admins see that button.
			rowIndex = (position - this.memberRowCount)
					* columnCount;
			for (int i = 0; i < columnCount; i++) {
				index = rowIndex + i;
				NetworkImageView imageView = (NetworkImageView) views[i]
						.findViewById(R.id.btn_add_member);
				TextView nameView = (TextView) views[i]
						.findViewById(R.id.tv_group_crate_add);
				Button deleteButton = (Button) views[i]
						.findViewById(R.id.btn_del_member);
				imageView.setOnClickListener(this.clickListener);
				imageView.setTag(null);
				deleteButton.setTag(null);
				deleteButton.setOnClickListener(this.clickListener);
				if (index < this.invitees.size()) {
					BaseGroupMember member = this.invitees.get(index);
					loadAvatar(imageView, member.getMoloKey());
					nameView.setText(member.getChatUserInfo().getName());
					if (member != null) {
						MemberTag tag = new MemberTag(this, (byte) 0);
						imageView.setTag(member.getMoloKey());
						tag.fromGroup = false;
						tag.position = index;
						deleteButton.setTag(tag);
					}
					if (!this.isAdmin) {
						deleteButton.setVisibility(View.INVISIBLE);
					} else {
						deleteButton.setVisibility(View.VISIBLE);
					}
					imageView.setVisibility(View.VISIBLE);
					nameView.setVisibility(View.VISIBLE);
					
				} else {
					imageView.setVisibility(View.INVISIBLE);
					nameView.setVisibility(View.INVISIBLE);
					deleteButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Rounds each list size up to whole rows of four. For example, 6 members give 2 rows and 5
	 * invitees give 2 rows, so itemCount is 4; an empty invitee list adds no rows.
	 */
	final void updateCounts() {
		this.memberRowCount = this.members.size() / columnCount;
		if (this.members.size() % columnCount > 0)
			this.memberRowCount += 1;

		this.itemCount = this.memberRowCount;

		int inviteeRow = this.invitees.size() / columnCount;
		if (this.invitees.size() % columnCount > 0)
			inviteeRow += 1;

		this.itemCount += inviteeRow;
	}

	/**
	 * Returns a new list of the real members in their existing order, with every null placeholder
	 * dropped.
	 */
	public final List<BaseGroupMember> getMembers() {
		List<BaseGroupMember> list = new ArrayList<BaseGroupMember>();
		for (BaseGroupMember member : this.members) {
			if (member != null)
				list.add(member);
		}

		return list;
	}

	/**
	 * Rebuilds both lists according to activity.mode, then recounts the rows and notifies the
	 * list. The current user's group member record is looked up first, and only when user info
	 * exists.
	 */
	public final void setMembers(List<BaseGroupMember> members) {
		BaseGroupMember currentUser = null;
		DataManager appModel = OfflineService.appModel;
		MyUserInfo userInfo = appModel.settingsManager.getUserInfo();
		if (userInfo != null){
        	currentUser = appModel.groupManager.getGroupMember(activity.groupId, userInfo.getMoloKey());

		}

		this.members.clear();
		this.invitees.clear();
		// In mode 3 there are two placeholders (add button and current user), then every given
		// member unfiltered, and isAdmin is forced to true.
		if (activity.mode == 3) {
			this.members.add(null);
			this.members.add(null);
			this.isAdmin = true;

			this.members.addAll(members);
		} else if (activity.mode == CreateGroupActivity.MODE_EDIT) {
			this.members.add(null);
			GroupManager.lastAction = "CreateGroupActivity.MODE_EDIT";
			if (currentUser != null) {
				this.members.add(currentUser);
			} else {
				this.members.add(null);
			}
			if (currentUser != null
					&& currentUser.getPermission() == 1) {
				this.isAdmin = true;
			} else {
				this.members.add(null);
				this.isAdmin = false;
			}

			for (BaseGroupMember member : members) {
				if (member.getState() == 1) {
					if (!this.isAdmin) {
						if (member.getPermission() == 1) {
							// set(2) overwrites the reserved slot, so with two such members the
							// later one wins.
							this.members.set(2, member);
						} else
							this.members.add(member);
					} else {
						this.members.add(member);
					}
				} else if (member.getState() == 0
						|| member.getState() == 5) {
					this.invitees.add(member);
				}
			}
			// If no member filled the reserved slot, it is removed so no empty cell shows; for
			// admins, index 2 already holds a real member.
			if (this.members.size() > 2) {
				if (this.members.get(2) == null)
					this.members.remove(2);
			}

		} else {
			this.isAdmin = false;
			this.members.add(null);
			for (BaseGroupMember member : members) {
				if (member.getState() == 1) {
					if (member.getPermission() == 1) {
						this.members.set(0, member);
					} else {
						this.members.add(member);
					}
				} else if (member.getState() == 0
						|| member.getState() == 5) {
					this.invitees.add(member);
				}
			}
			// 清除一開始為了不讓頭像位移而新增的null
			if (this.members.size() > 0) {
				if (this.members.get(0) == null)
					this.members.remove(0);
			}
			GroupManager.lastAction = "CreateGroupActivity.瀏覽";
			
		    GroupMemberImpl currentUser2 = OfflineService.appModel.groupManager
			          .getGroupMember(activity.groupId,OfflineService.appModel.settingsManager.getUserInfo().getMoloKey());
			    if (currentUser2 != null)
			    this.invitees.add(currentUser2);
		}
		// Counts must be updated before notifyDataSetChanged so that getCount reflects the new
		// lists.
		this.updateCounts();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Row 0 carries the member count title, the first invitee row shows the divider and the
	 * invitee count, and other rows hide the title. The member count is members.size() minus one,
	 * except in mode 5 where every entry counts; for example, [null, user, a, b] shows 3.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberRowHolder holder = new MemberRowHolder(this, (byte) 0);
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.create_group_layout, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.group_title);
			holder.rows[0] = (FrameLayout) convertView.findViewById(R.id.member_1);
			holder.rows[1] = (FrameLayout) convertView.findViewById(R.id.member_2);
			holder.rows[2] = (FrameLayout) convertView.findViewById(R.id.member_3);
			holder.rows[3] = (FrameLayout) convertView.findViewById(R.id.member_4);
			holder.divider = (FrameLayout) convertView
					.findViewById(R.id.title_divider);
			convertView.setTag(holder);
		} else {
			holder = (MemberRowHolder) convertView.getTag();
		}

		// The divider is hidden by default because a recycled row may have shown it.
		holder.divider.setVisibility(View.GONE);
		if (position < this.memberRowCount) {
			if (position > 0) {
				holder.titleView.setVisibility(View.GONE);
			} else if(position == 0){
				if(activity.mode!=5){
					holder.titleView.setText(OfflineService.instance.getString(R.string.member2)+":"+(members.size()-1));
				}else{
					holder.titleView.setText(OfflineService.instance
							.getString(R.string.member2)
							+ ":"
							+ this.members.size());
				}

				holder.titleView.setVisibility(View.VISIBLE);
			}
		} else if (position <= this.memberRowCount) {
			holder.divider.setVisibility(View.VISIBLE);
			holder.titleView.setText(OfflineService.instance
					.getString(R.string.string_tv_InviteMember)
					+ ":" + this.invitees.size());
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.GONE);
		}
		bindMemberRow(holder.rows, position);

		return convertView;
	}
}
