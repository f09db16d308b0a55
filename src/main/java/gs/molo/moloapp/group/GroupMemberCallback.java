package gs.molo.moloapp.group;

import gs.molo.moloapp.controller.Callback;

/**
 * Callback that receives any number of untyped arguments in execute.
 */
public interface GroupMemberCallback extends Callback
{
    void execute(final Object... p0);
}
