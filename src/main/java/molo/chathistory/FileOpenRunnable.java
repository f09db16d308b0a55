/*
 * Decides how a file shown by FileDetailActivity should be opened and reports the result to that
 * activity's handler as a message code. Two message statuses map straight to fixed codes.
 * Otherwise the stored file is copied to a file under its real name when needed, and the lowercase
 * extension of that copy picks the code, with the copy sent along. A missing source file or any
 * failure while copying falls back to code 2.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.util.FileUtils2;

/**
 * 開啟檢視檔案 Runnable
 */
final class FileOpenRunnable implements Runnable
{
    final FileDetailActivity activity;

    /**
     * 建構子
     * @param fileDetailActivity 檔案明目啟動的檔案類型與取得handler等資料
     */
    FileOpenRunnable(FileDetailActivity fileDetailActivity)
    {
        this.activity = fileDetailActivity;
    }

    public final void run()
    {
        // Default code, sent when nothing else succeeds.
        int index = 2;
        Handler handler;
        if (activity.chatMessage.status == 2)
        {
            handler = activity.handler;
            index = 13;
        }
        else if (activity.chatMessage.status == 6)
        {
            handler = activity.handler;
            index = 12;
        }
        else
        {
            // The source path uses fileName; the destination in the same folder uses realName.
            File file = new File(DataManager.deviceId + "/person/"
                    + activity.destinationDirectory + "/" + activity.fileName);
            activity.downloadedFile = new File(DataManager.deviceId + "/person/"
                    + activity.destinationDirectory + "/" + activity.realName);
            if (file.exists())
            {
                try
                {
                    // 需要複製檔案
                    if (!activity.downloadedFile.exists()
                            || (activity.downloadedFile.length() != activity.fileSize))
                    {
                        // Copying is skipped when a file with the real name already exists with
                        // the expected fileSize.
                        FileUtils2.copyFile(file, activity.downloadedFile);
                    }

                    // Lowercased so extensions match in any case; e.g. "Clip.MP4" gives code 3.
                    String fileName = activity.downloadedFile.getName().toLowerCase();
                    Message message = new Message();
                    // Matching is by suffix without a dot, in this order; anything unmatched gets
                    // 11.
                    if (fileName.endsWith("mpg") || fileName.endsWith("mp4"))
                    {
                        message.what = 3;
                    }
                    else if (fileName.endsWith("mp3"))
                    {
                        message.what = 4;
                    }
                    else if (fileName.endsWith("bmp") || fileName.endsWith("gif")
                            || fileName.endsWith("jpg") || fileName.endsWith("png"))
                    {
                        message.what = 5;
                    }
                    else if (fileName.endsWith("txt") || fileName.endsWith("html"))
                    {
                        message.what = 6;
                    }
                    else if (fileName.endsWith("apk"))
                    {
                        message.what = 7;
                    }
                    else if (fileName.endsWith("doc") || fileName.endsWith("docx"))
                    {
                        message.what = 8;
                    }
                    else if (fileName.endsWith("pdf"))
                    {
                        message.what = 9;
                    }
                    else if (fileName.endsWith("xls") || fileName.endsWith("xlsx"))
                    {
                        message.what = 10;
                    }
                    else
                    {
                        message.what = 11;
                    }
                    // The copied file travels in a one-element Object array as message.obj.
                    message.obj = new Object[]
                    {
                        activity.downloadedFile
                    };
                    activity.handler.sendMessage(message);
                    // Returning here skips the default empty message at the end.
                    return;
                }
                catch (Exception e)
                {
                    // 失敗時改送預設的訊息
                }
            }
            // Reached when the source file is missing or copying threw, so index is still 2.
            handler = activity.handler;
        }
        handler.sendEmptyMessage(index);
    }
}
