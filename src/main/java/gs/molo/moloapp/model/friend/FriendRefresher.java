/*
 * Rebuilds the owner's section list from scratch when run from its handler. Sections are appended
 * in a fixed order: the user's own entry, the official account, new friends, favorites, waiting
 * groups, joined groups, categories, and finally friends followed by recent contacts. Each section
 * after the first is added only when it has entries and its condition holds. The run refills the
 * owner's selfList, allFriends, joinedGroups and waitingGroups in place, and it also trims the
 * shared friendList and the new-friend id set.
 */
package gs.molo.moloapp.model.friend;

import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.model.GroupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.ContactBase;
import molo.ser.chat.ContactGroup;
import molo.ser.chat.ContactGroupBase;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;

final class FriendRefresher implements Runnable
{
	final FriendListModel owner;

	FriendRefresher(FriendListModel model)
	{
		this.owner = model;
	}

	@Override
	public final void run()
	{
		// Clear current list of sections.
		this.owner.sections.clear();
		this.owner.selfList.clear();
		this.owner.selfList.add(this.owner.friendModel.dataManager.settingsManager.getUserInfo());
		this.owner.sections.add(new ContactGroup(0, OfflineService.instance.getString(R.string.user_info), this.owner.selfList));

		if (this.owner.appState.friendList != null && this.owner.appState.friendList.size() > 0)
		{
			// Only the first entry of friendList is kept: it is renamed to the official-account
			// label and the list is cut down to it, so later runs see a one-element list.
			MoloUser officialAccount = (MoloUser) this.owner.appState.friendList.get(0);
			officialAccount.setName(OfflineService.instance.getString(R.string.official_Account));
			officialAccount.setShowName(OfflineService.instance.getString(R.string.official_Account));
			this.owner.appState.friendList.clear();
			this.owner.appState.friendList.add(officialAccount);
			ContactGroup officialGroup = new ContactGroup(5, OfflineService.instance.getString(R.string.official_Account), this.owner.appState.friendList);
			this.owner.sections.add(officialGroup);
		}

		// If getRealFriends returns null, allFriends is not cleared, and the final section uses
		// its contents from the previous run.
		if (this.owner.friendModel.getRealFriends() != null)
		{
			this.owner.allFriends.clear();
			this.owner.allFriends.addAll(this.owner.friendModel.getRealFriends());
			if (this.owner.appState.historyList != null)
			{
				this.owner.allFriends.addAll(this.owner.allFriends.size(), this.owner.appState.historyList);
			}

			List newFriends = new ArrayList();
			List expiredIds = new ArrayList();

			for (int i = 0; i < this.owner.allFriends.size(); ++i)
			{
				ContactBase contact = (ContactBase) this.owner.allFriends.get(i);
				if (contact != null)
				{
					long roomerId = contact.getRoomerMoloID();
					// Only contacts whose id is in newFriendIds are checked, and each is cast to
					// MoloUser to read its add time.
					if (this.owner.friendModel.newFriendIds.contains(roomerId))
					{
						MoloUser friend = (MoloUser) contact;
						// Friends added more than a day ago are no longer new.
						if (System.currentTimeMillis() - friend.getAddFriendTime() > 86400000L)
						{
							// A friend added 90000000 ms (25 h) ago is expired here; one added
							// 7200000 ms (2 h) ago stays in the new-friends section.
							expiredIds.add(Long.valueOf(roomerId));
						}
						else
						{
							newFriends.add(contact);
						}
					}
				}
			}

			if (expiredIds.size() > 0)
			{
				Iterator expiredIterator = expiredIds.iterator();

				while (expiredIterator.hasNext())
				{
					long expiredId = ((Long) expiredIterator.next()).longValue();
					this.owner.friendModel.removeNewFriend(expiredId);
				}
			}

			// The new-friends section also needs the soundEnabled flag.
			if (OfflineService.soundEnabled && newFriends.size() > 0)
			{
				ContactGroup newFriendsGroup = new ContactGroup(1, OfflineService.instance.getString(R.string.new_Friend), newFriends);
				this.owner.sections.add(newFriendsGroup);
			}
		}

		if (this.owner.friendModel.favorites != null && this.owner.friendModel.favorites.size() > 0)
		{
			ContactGroup favoritesGroup = new ContactGroup(2, OfflineService.instance.getString(R.string.common_ContactPerson), this.owner.friendModel.favorites);
			this.owner.sections.add(favoritesGroup);
		}

		List groupList = this.owner.friendModel.dataManager.groupManager.getGroupList();
		List waiting = new ArrayList();
		List joined = new ArrayList();
		// When the group list is null or empty, joinedGroups and waitingGroups are not cleared and
		// no group section is added.
		if (groupList != null && groupList.size() > 0)
		{
			this.owner.joinedGroups.clear();
			this.owner.waitingGroups.clear();
			GroupManager.lastAction = "NMainFriendManager resetFriendFragmentData";
			Iterator groupIterator = groupList.iterator();

			while (groupIterator.hasNext())
			{
				GroupChatRoom room = (GroupChatRoom) groupIterator.next();
				MyUserInfo userInfo = OfflineService.appModel.settingsManager.getUserInfo();
				if (userInfo != null)
				{
					BaseGroupMember member = OfflineService.appModel.groupManager.getGroupMember(room.getGid(), userInfo.getMoloKey());
					if (member != null)
					{
						// Member state 0 goes to the waiting section and state 1 to the joined
						// one; rooms with another state, no member record or no user info are left
						// out.
						if (member.getState() == 0)
						{
							waiting.add(room);
						}
						else if (member.getState() == 1)
						{
							joined.add(room);
						}
					}
				}
			}

			this.owner.waitingGroups.addAll(waiting);
			this.owner.joinedGroups.addAll(joined);
			if (this.owner.waitingGroups.size() > 0)
			{
				ContactGroup waitingGroup = new ContactGroup(3, OfflineService.instance.getString(R.string.wait_join_group), this.owner.waitingGroups);
				this.owner.sections.add(waitingGroup);
			}

			if (this.owner.joinedGroups.size() > 0)
			{
				ContactGroup joinedGroup = new ContactGroup(3, OfflineService.instance.getString(R.string.group), this.owner.joinedGroups);
				this.owner.sections.add(joinedGroup);
			}
		}

		if (this.owner.appState.tempList.size() > 0 && OfflineService.notificationsEnabled)
		{
			// Category data is read under OfflineService.lock, and each section gets its own copy
			// of the member list plus the category id.
			synchronized (OfflineService.lock)
			{
				Iterator categoryIds = this.owner.appState.tempList.iterator();

				while (categoryIds.hasNext())
				{
					Integer categoryId = ((Integer) categoryIds.next()).intValue();
					List categoryMembers = new ArrayList();
					CategoryData categoryData = (CategoryData) this.owner.appState.roomMap.get(categoryId);
					if (categoryData != null)
					{
						categoryMembers.addAll(categoryData.members);
						ContactGroupBase categoryGroup = new ContactGroup(6, categoryData.getName(), categoryMembers);
						categoryGroup.categoryId = (int) categoryData.getCategoryID();
						this.owner.sections.add(categoryGroup);
					}
				}
			}
		}

		if (this.owner.allFriends.size() > 0)
		{
			int friendCount = this.owner.friendModel.countRealFriends();
			ContactGroup friendsGroup = new ContactGroup(4, OfflineService.instance.getString(R.string.friend), this.owner.allFriends);
			// phonebookStart marks where recent contacts begin in allFriends: with 5 real friends
			// and 2 history entries, the section holds 7 contacts and phonebookStart is 5.
			friendsGroup.phonebookStart = friendCount;
			this.owner.sections.add(friendsGroup);
		}
	}
}
