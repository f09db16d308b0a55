package gs.molo.moloapp.group;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the views of one grid row; rows always has room for exactly four member cells.
 */
final class MemberRowHolder {
    TextView titleView;
    FrameLayout[] rows;
    FrameLayout divider;
    final GroupMemberAdapter adapter;
    
    private MemberRowHolder(final GroupMemberAdapter adapter) {
        this.adapter = adapter;
        this.rows = new FrameLayout[4];
    }

    // Package-visible entry point to the private constructor.
    MemberRowHolder(final GroupMemberAdapter adapter, final byte marker) {
        this(adapter);
    }
}
