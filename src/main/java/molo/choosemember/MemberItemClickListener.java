/*
 * Toggles a tapped row's member into or out of the activity's selection, looking the member up by
 * the position stored in the row's holder.
 */
package molo.choosemember;

import android.view.View;

import molo.appc.R;

final class MemberItemClickListener implements View.OnClickListener {
	final ChooseMemberAdapter adapter;
	
	MemberItemClickListener(ChooseMemberAdapter a) {
		adapter=a;
	}
	
	@Override
	public final void onClick(View v) {
		MemberViewHolder holder = (MemberViewHolder) v.getTag();
		switch (v.getId()) {
		case R.id.ll_list_item:
			Object user = this.adapter.items
					.get(holder.position);
			if (this.adapter.activity
					.getSelectedMembers().contains(user)) {
				this.adapter.activity
						.getSelectedMembers()
						.remove(user);
			} else {
				this.adapter.activity
						.addSelectedMember(user);
			}
			// Redrawing rebinds the rows, and bindMember reads getSelectedMembers, which also
			// refreshes the send button after a removal.
			this.adapter.notifyDataSetChanged();
			break;
		}
	}

}
