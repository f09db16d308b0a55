/*
 * Keeps the sectioned contact lists shown for friends and rebuilds them. refreshAsync posts a
 * FriendRefresher to the handler, which clears and refills sections, selfList, allFriends and the
 * group lists held here. searchSections builds searchResults on the calling thread instead.
 * removeRoomer edits sections in place and schedules a refresh when a section becomes empty.
 * getSections and searchSections return the live lists, so a later rebuild or search changes what
 * callers already hold.
 */
package gs.molo.moloapp.model.friend;

import android.os.Handler;

import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.ContactBase;
import molo.ser.chat.ContactGroup;
import molo.ser.chat.MoloUser;

/** Builds the sectioned friend list. */
public final class FriendListModel
{
	FriendManager friendModel;
	DataManager appState;
	Handler handler;
	List selfList;
	List allFriends;
	List sections;
	private List matchedFriends;
	private List searchResults;
	List joinedGroups;
	List waitingGroups;

	public FriendListModel(FriendManager friendModel)
	{
		// A Handler built with no arguments binds to the looper of the constructing thread, so
		// every posted refresh runs on that thread.
		this.handler = new Handler();
		this.selfList = new ArrayList();
		this.allFriends = new ArrayList();
		this.sections = new ArrayList();
		this.matchedFriends = new ArrayList();
		this.searchResults = new ArrayList();
		this.joinedGroups = new ArrayList();
		this.waitingGroups = new ArrayList();
		this.friendModel = friendModel;
		this.appState = friendModel.dataManager;
	}

	/**
	 * Fills searchResults in this order: matching groups as type 3, one type 6 section per
	 * category with matches, then friends as type 4; a search with no matches adds no section.
	 */
	private void buildSections(String key)
	{
		synchronized (this)
		{
			this.searchResults.clear();
			List groupList = this.friendModel.dataManager.groupManager.getGroupList();
			List matches;
			if (groupList != null && groupList.size() > 0)
			{
				matches = OfflineService.appModel.groupManager.searchGroups(key);
				if (matches.size() > 0)
				{
					ContactGroup matchedGroups = new ContactGroup(3, OfflineService.instance.getString(R.string.group), matches);
					this.searchResults.add(matchedGroups);
				}
			}

			// Categories are searched only while tempList holds ids and notifications are enabled;
			// roomMap supplies each section's name.
			if (this.appState.tempList.size() > 0 && OfflineService.notificationsEnabled)
			{
				Iterator categoryIds = this.appState.tempList.iterator();

				while (categoryIds.hasNext())
				{
					Integer categoryId = ((Integer) categoryIds.next()).intValue();
					matches = OfflineService.appModel.friendManager.searchCategory(categoryId.intValue(), key);
					if (matches.size() > 0 && this.appState.roomMap.get(categoryId) != null)
					{
						// Ids missing from roomMap are skipped, so categoryData is not null here.
						CategoryData categoryData = (CategoryData) this.appState.roomMap.get(categoryId);
						ContactGroup categoryGroup = new ContactGroup(6, categoryData.getName(), matches);
						this.searchResults.add(categoryGroup);
					}
				}
			}

			if (this.friendModel.countRealFriends() > 0 || this.appState.historyList.size() > 0)
			{
				this.matchedFriends.clear();
				List matchedFriends = this.friendModel.searchPlayer(key);
				MyUserInfo userInfo = this.friendModel.dataManager.settingsManager.getUserInfo();

				// Leave the user out of the results.
				for (int i = 0; i < matchedFriends.size(); ++i)
				{
					// Only the first entry carrying the user's own key is removed.
					if (((MoloUser) matchedFriends.get(i)).getMoloKey().equals(userInfo.getMoloKey()))
					{
						matchedFriends.remove(i);
						break;
					}
				}

				this.matchedFriends.addAll(matchedFriends);
				// friendCount marks where history matches begin. With 3 friend matches and 2
				// history matches, entries 3 and 4 come from history and phonebookStart is 3.
				int friendCount = this.matchedFriends.size();
				Iterator recentFriends = this.appState.historyList.iterator();

				while (recentFriends.hasNext())
				{
					ContactBase recentFriend = (ContactBase) recentFriends.next();
					if (recentFriend.getRoomName().contains(key))
					{
						this.matchedFriends.add(recentFriend);
					}
				}

				if (this.matchedFriends.size() > 0)
				{
					ContactGroup friendsGroup = new ContactGroup(4, OfflineService.instance.getString(R.string.friend), this.matchedFriends);
					friendsGroup.phonebookStart = friendCount;
					this.searchResults.add(friendsGroup);
				}
			}
		}
	}

	/** Searches groups, categories and friends for the key and returns the matching sections. */
	public final List searchSections(String key)
	{
		// The same list object is cleared and refilled on every call, so a list returned earlier
		// changes too.
		this.buildSections(key);
		return this.searchResults;
	}

	/** Posts a rebuild of the section data to the handler. */
	public final void refreshAsync()
	{
		synchronized (this)
		{
			synchronized (this)
			{
				this.handler.post(new FriendRefresher(this));
			}
		}
	}

	/** Remove a particular roomer from the first friend section and the friend list. */
	public final void removeRoomer(long id)
	{
		boolean updateList = false;
		synchronized (this.sections)
		{
		Iterator iterator = this.sections.iterator();
		while (iterator.hasNext())
		{
			ContactGroup section = (ContactGroup) iterator.next();
			// Only the first section of type 4 or 1 is examined; the break below ends the search
			// even when the id is not in it.
			if (section.type == 4 || section.type == 1)
			{
				for (int i = 0; i < section.contacts.size(); ++i)
				{
					ContactBase friend = (ContactBase) section.contacts.get(i);
					if (friend != null && friend.getRoomerMoloID() == id)
					{
						section.contacts.remove(friend);
						this.allFriends.remove(friend);
						break;
					}
				}
				if (section.contacts.size() == 0)
				{
					// The loop breaks right after this, so the iterator is never advanced over the
					// changed list, which would throw ConcurrentModificationException.
					this.sections.remove(section);
					updateList = true;
				}
				break;
			}
		}
	}

		if (updateList)
		{
			this.refreshAsync();
		}
	}

	public final synchronized List getSections()
	{
		return this.sections;
	}
}
