/*
 * Toggles one row's selection in the member picker when that row is tapped. It reads the row
 * holder from the view's tag and looks up the user by the id stored there. It then adds that user
 * to, or removes that user from, the activity's members list, restyles the row to match, and
 * notifies the adapter's selection listener if one is set.
 */
package molo.choosemember;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;

final class MemberClickListener implements android.view.View.OnClickListener {

    MemberClickListener(MemberListAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onClick(View view)
    {
    	EditMemberHolder vh = (EditMemberHolder)view.getTag();
    	// vh.position holds the user id as a decimal string, set in MemberListAdapter.getView, so
    	// Long.valueOf parses it back; a non-numeric value would throw NumberFormatException.
    	MoloUser member = OfflineService.getAppModel().friendManager.findPlayer(Long.valueOf(vh.position).longValue());
    	// Membership decides the direction: a user already in the list is deselected, otherwise
    	// the user is selected.
    	if(adapter.activity.members.contains(member))
    	{
	        //調整屬性
    		vh.itemLayout.setBackgroundResource(R.drawable.content_back_light);
    		vh.checkIcon.setVisibility(View.INVISIBLE);
    		//移除暫存紀錄
    		adapter.activity.members.remove(member);
    		if(adapter.selectionListener != null)
    			adapter.selectionListener.onStateChanged();
    	}else
    	{
            vh.itemLayout.setBackgroundResource(R.color.back_friend_choose_item);
            vh.checkIcon.setVisibility(View.VISIBLE);
            adapter.activity.members.add(member);
            if(adapter.selectionListener != null)
                adapter.selectionListener.onStateChanged();
    	}
    }

    final MemberListAdapter adapter;
}
