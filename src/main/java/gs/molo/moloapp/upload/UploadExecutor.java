/*
 * Runs upload tasks on a fixed pool of poolSize threads. upload() opens the file, builds an
 * UploadTask around its stream and the caller's form, and submits it; the task is returned in
 * either case.
 */
package gs.molo.moloapp.upload;

import com.squareup.okhttp.MultipartBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executors;

import gs.molo.moloapp.http.callback.HttpCallback;

import gs.molo.moloapp.net.base.BaseExecutor;

/***
 *   上传线程池
 */
public final class UploadExecutor extends BaseExecutor {

    public UploadExecutor() {
        this.executor = Executors.newFixedThreadPool(poolSize);
    }

    /**
     * Posts the form with the file as its part fieldName; a file that can't be read fails at once.
     */
    public final UploadTaskBase upload(HttpCallback callback, String url, File file, String fieldName, MultipartBuilder form) {
        UploadTask task;
        try {
            task = new UploadTask(callback, url, new FileInputStream(file), form, fieldName, file.getName());
        } catch (IOException e) {
            // If opening fails, the task gets a null stream, is notified of failure on the calling
            // thread and is never submitted.
            task = new UploadTask(callback, url, null, form, fieldName, file.getName());
            task.notifyState(19, 36);
            return task;
        }
        submit(task);
        return task;
    }

}
