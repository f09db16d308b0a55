/*
 * Tag object that tells MemberActionListener which list a delete button belongs to and the entry's
 * index in it.
 */
package gs.molo.moloapp.group;

final class MemberTag {
    final GroupMemberAdapter adapter;
    /**
     * True selects the adapter's members list and false selects invitees; a new tag starts as true
     * with position 0.
     */
    boolean fromGroup;
    int position;
    
    private MemberTag(final GroupMemberAdapter adapter) {
        this.adapter = adapter;
        this.fromGroup = true;
        this.position = 0;
    }

    // Package-visible entry point to the private constructor.
    MemberTag(final GroupMemberAdapter adapter, final byte marker) {
        this(adapter);
    }
}
