package gs.molo.moloapp.group;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the views of one grid row; cells always has room for exactly four member cells.
 */
final class MemberRowHolder {
    TextView title;
    FrameLayout[] cells;
    FrameLayout container;
    final GroupMemberAdapter adapter;
    
    private MemberRowHolder(final GroupMemberAdapter adapter) {
        this.adapter = adapter;
        this.cells = new FrameLayout[4];
    }

    // Package-visible entry point to the private constructor.
    MemberRowHolder(final GroupMemberAdapter adapter, final byte marker) {
        this(adapter);
    }
}
