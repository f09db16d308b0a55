/*
 * Finishes an avatar download that was written to a temporary file: on success it moves the
 * temporary file onto the final image path and refreshes the chat list, and on error it deletes
 * the temporary file.
 */
package gs.molo.moloapp.group.sync;

import java.io.File;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.sync.Mission;
import molo.appc.OfflineService;

final class AvatarDownloadCallback extends HttpCallback
{

    /**
     * Callers pass the temporary file second and the final image file third.
     */
    AvatarDownloadCallback(Mission mission, File file, File file1)
    {
        super();
        this.mission = mission;
        tempFile = file;
        imageFile = file1;
    }

    @Override
    public final void onError(int i)
    {
        if(tempFile.exists())
            tempFile.delete();
    }

    @Override
    public final void onSuccess(String s)
    {
        tempFile.renameTo(imageFile);
        OfflineService.instance.getUpdateManager().refreshChatList();
    }

    final Mission mission;
    final File tempFile;
    final File imageFile;
}
