package gs.molo.moloapp.download;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.ClientFactory;
import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.http.task.GetTask;
import gs.molo.moloapp.http.task.RequestTask;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.upload.UploadExecutor;
import gs.molo.moloapp.upload.UploadTaskBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the HTTP requests on thread pools: texts fetched with a GET, downloads to a file (a POST of
 * the multipart form when one is given) and uploads of a file as a part of a form. Each reports to
 * its HttpCallback on the main thread. Several callers name the same request differently; those
 * names lead to the same method.
 */
public class HttpRequester {
    /**
     * Created by start() on first use; every get and download shares these three threads.
     */
    private static ExecutorService requests;
    private static UploadExecutor uploads;
    /** Downloads started with startDownload, by the key it returned. */
    private static final HashMap downloadsByKey = new HashMap();

    /**
     * Calls ClientFactory.getClient once ahead of any request; no pool is started here.
     */
    public static void prepare() {
        ClientFactory.getClient();
    }

    /**
     * Synchronized so that two first callers on different threads don't each create a pool; later
     * calls keep the pools already made.
     */
    public static synchronized void start() {
        if (requests == null) {
            requests = Executors.newFixedThreadPool(3);
        }
        if (uploads == null) {
            uploads = new UploadExecutor();
        }
    }

    /**
     * start() comes first because requests is null until then. The future is set only after
     * submit, so a cancel that comes earlier marks the task and posts onCancel without
     * interrupting its thread.
     */
    private static RequestTask submit(RequestTask task) {
        start();
        task.setFuture(requests.submit(task));
        return task;
    }

    public static RequestTask get(HttpCallback callback, String url) {
        return submit(new GetTask(callback, url));
    }

    /**
     * request and fetch are the same GET under other names.
     */
    public static RequestTask request(HttpCallback callback, String url) {
        return get(callback, url);
    }

    public static RequestTask fetch(HttpCallback callback, String url) {
        return get(callback, url);
    }

    /**
     * Downloads each ImageRequest to its savePath in turn.
     */
    public static BaseTask download(HttpCallback callback, List files) {
        return (BaseTask) submit(new DownloadTask(callback, files));
    }

    /**
     * Saves what url answers to path; with a form the form is posted.
     */
    public static BaseTask download(HttpCallback callback, String url, String path, MultipartBuilder form) {
        // A one-entry list, so a single file goes through the same DownloadTask as a batch.
        ImageRequest file = new ImageRequest();
        file.url = url;
        file.savePath = path;
        file.requestBody = form;
        ArrayList files = new ArrayList();
        files.add(file);
        return download(callback, files);
    }

    /**
     * This and the next four names are download(callback, url, path, form) unchanged.
     */
    public static BaseTask downloadFile(HttpCallback callback, String url, String path, MultipartBuilder form) {
        return download(callback, url, path, form);
    }

    public static BaseTask requestFile(HttpCallback callback, String url, String path, MultipartBuilder form) {
        return download(callback, url, path, form);
    }

    public static BaseTask requestFileAsync(HttpCallback callback, String url, String path, MultipartBuilder form) {
        return download(callback, url, path, form);
    }

    public static BaseTask post(HttpCallback callback, String url, String path, MultipartBuilder form) {
        return download(callback, url, path, form);
    }

    public static BaseTask postMultipart(HttpCallback callback, String url, String path, MultipartBuilder form) {
        return download(callback, url, path, form);
    }

    /**
     * A download that is looked up later by the returned key, its path.
     */
    public static String startDownload(HttpCallback callback, String url, String path, MultipartBuilder form) {
        // The path is the key, so a second download to the same path replaces the first in the
        // map; the first keeps running but can no longer be found or cancelled by key.
        BaseTask task = download(callback, url, path, form);
        synchronized (downloadsByKey) {
            downloadsByKey.put(path, task);
        }
        return path;
    }

    /**
     * False for an unknown key and for a download that finished or was cancelled; finished entries
     * stay in the map until cancelDownload removes them.
     */
    public static boolean isDownloading(String key) {
        synchronized (downloadsByKey) {
            return isActive((BaseTask) downloadsByKey.get(key));
        }
    }

    public static boolean findChatRoom(String key) {
        return isDownloading(key);
    }

    public static void cancelDownload(String key) {
        BaseTask task;
        synchronized (downloadsByKey) {
            // Removed under the lock but cancelled outside it, so the lock isn't held while the
            // cancel posts to the main thread.
            task = (BaseTask) downloadsByKey.remove(key);
        }
        cancel(task);
    }

    public static boolean isActive(RequestTask task) {
        return task != null && task.isActive();
    }

    /**
     * A null task, as an unknown key gives, is ignored.
     */
    public static void cancel(RequestTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    public static void cancelTask(RequestTask task) {
        cancel(task);
    }

    /**
     * Uploads the file as the form part fieldName and posts the form to url.
     */
    public static UploadTaskBase uploadFile(HttpCallback callback, String url, File file, String fieldName, MultipartBuilder form) {
        // The upload executor is null until start() has run.
        start();
        return uploads.upload(callback, url, file, fieldName, form);
    }

    public static UploadTaskBase uploadFile(HttpCallback callback, String url, String path, String fieldName, MultipartBuilder form) {
        return uploadFile(callback, url, new File(path), fieldName, form);
    }

    public static UploadTaskBase upload(HttpCallback callback, String url, File file, String fieldName, MultipartBuilder form) {
        return uploadFile(callback, url, file, fieldName, form);
    }

    public static UploadTaskBase upload(HttpCallback callback, String url, String path, String fieldName, MultipartBuilder form) {
        return uploadFile(callback, url, new File(path), fieldName, form);
    }
}
