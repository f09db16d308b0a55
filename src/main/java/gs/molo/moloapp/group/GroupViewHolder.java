/*
 * View holder for a section header row in MemberListAdapter, kept in the header's tag so recycled
 * headers reuse their arrow and title views.
 */
package gs.molo.moloapp.group;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    public ImageView arrow;
    public TextView title;
    final MemberListAdapter adapter;
    
    private GroupViewHolder(final MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    // Package-visible entry point to the private constructor.
    GroupViewHolder(final MemberListAdapter adapter, final byte marker) {
        this(adapter);
    }
}
