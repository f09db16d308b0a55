/*
 * Filters the picker's candidates as the user types and shows or hides the clear button. Matching
 * is a case-insensitive substring test on each candidate's room name, and an empty field restores
 * the full list.
 */
package molo.choosemember;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import gs.molo.moloapp.member.GroupMemberImpl;

import molo.ser.chat.MoloUser;

import java.util.ArrayList;
import java.util.List;

final class ChooseMemberTextWatcher implements TextWatcher {
	final ChooseMemberActivity activity;
	
	ChooseMemberTextWatcher(ChooseMemberActivity a) {
		activity=a;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(activity.searchInput.getText())) {
			activity.thisActivity.showProgress();
			String keyword=activity.searchInput.getText().toString();
			List results=new ArrayList();
			if(activity.mode != 4){
				// Outside mode 4 every candidate is cast to MoloUser; in mode 4 every candidate is
				// cast to GroupMemberImpl.
				for (Object obj : activity.allMembers) {
					MoloUser info = (MoloUser) obj;
					// Example: keyword "an" matches "Anna" and "Dan" because both sides are
					// lower-cased.
					if (info.getRoomName().toLowerCase()
							.contains(keyword.toLowerCase())) {
						results.add(obj);
					}
				}
			}else{
				for (Object obj : activity.allMembers) {
					GroupMemberImpl info = (GroupMemberImpl) obj;
					if (info.getRoomName().toLowerCase()
							.contains(keyword.toLowerCase())) {
						results.add(obj);
					}
				}
			}
			activity.thisActivity.refreshDisplay();
			if (results.size() > 0) {
				activity.adapter.setItems(results);
				activity.memberList.setVisibility(View.VISIBLE);
				activity.notFoundView.setVisibility(View.GONE);
			} else {
				// With no match the adapter keeps its previous items, but the list is hidden
				// behind the not-found text.
				activity.memberList.setVisibility(View.GONE);
				activity.notFoundView.setVisibility(View.VISIBLE);
			}
		} else {
			activity.adapter.setItems(activity.allMembers);
			activity.notFoundView.setVisibility(View.GONE);
			activity.memberList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Reads the field's current text, so the clear button appears with the first character and
		// hides when the field becomes empty.
		if (!TextUtils.isEmpty(activity.searchInput.getText())) {
			activity.searchClearLayout.setVisibility(View.VISIBLE);
		} else {
			activity.searchClearLayout.setVisibility(View.GONE);
		}
	}

}
