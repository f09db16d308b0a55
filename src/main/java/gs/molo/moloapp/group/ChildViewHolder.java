/*
 * View holder for one member row in MemberListAdapter, kept in the row's tag so recycled rows skip
 * the view lookups; groupIndex records which section the row currently shows.
 */
package gs.molo.moloapp.group;

import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

final class ChildViewHolder {
    public NetworkImageView avatar;
    public TextView nickname;
    public int groupIndex;
    final MemberListAdapter adapter;
    
    private ChildViewHolder(final MemberListAdapter adapter) {
        this.adapter = adapter;
        // The value -1 stays until getChildView sets the real section index on every bind.
        this.groupIndex = -1;
    }

    // Package-visible entry point to the private constructor.
    ChildViewHolder(final MemberListAdapter adapter, final byte marker) {
        this(adapter);
    }
}
