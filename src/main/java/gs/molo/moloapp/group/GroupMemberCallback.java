package gs.molo.moloapp.group;

import gs.molo.moloapp.controller.Callback;

/**
 * Callback that receives any number of untyped arguments in onResult.
 */
public interface GroupMemberCallback extends Callback
{
    void onResult(final Object... p0);
}
