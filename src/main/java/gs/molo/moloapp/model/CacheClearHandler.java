/*
 * A model whose message handler ignores every message. Its static clearCache empties the file
 * transfer manager's pending downloads list, so it needs DataManager to have built that manager
 * first.
 */
package gs.molo.moloapp.model;

import android.os.Message;

public final class CacheClearHandler extends BaseModel
{

    public CacheClearHandler(DataManager datamanager)
    {
        super(datamanager);
    }

    @Override
    public final void handleMessage(Message message)
    {
    }

    public static void clearCache(DataManager datamanager)
    {
        datamanager.fileTransferManager.pendingDownloads.clear();
    }
}
