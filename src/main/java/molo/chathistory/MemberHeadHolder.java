package molo.chathistory;

import gs.molo.moloapp.image.NetworkImageView;

/**
 * The avatar of one cell in the group member bar.
 */
final class MemberHeadHolder {
    final ChatMemberAdapter adapter;
    /**
     * The constructor does not set image, so it stays null until it is assigned.
     */
    NetworkImageView image;

    MemberHeadHolder(ChatMemberAdapter adapter) {
        this.adapter = adapter;
    }
}
