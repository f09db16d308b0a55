/*
 * Downloads a list of image requests one after another into their save paths. call() drives
 * download(). For each request it prepares the target file and sends a GET, or a POST when the
 * request carries a body builder, through the shared client from ClientFactory. It then streams
 * the response to disk and checks the byte count. Progress and state go out through the inherited
 * updateProgress and notifyState, and status, url, responseCode and responseText are left set.
 * Cancellation is checked between files and after read errors, and a cancelled run deletes each
 * recorded file that still exists.
 */
package gs.molo.moloapp.download;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.http.ClientFactory;

final class DownloadTask extends BaseTask {
    /**
     * Both timeouts are set on the shared client, so they stay in force for later users of
     * ClientFactory.getClient().
     */
    final long connectTimeout = 10000;
    final long readTimeout = 10000;
    final List files;
    /**
     * Guards the read loop. It is only ever set to false, when free space is short or when a read
     * fails after cancellation, and is never reset.
     */
    private boolean running = true;
    /**
     * Each target file is recorded before its request is sent, so the cleanup after a cancellation
     * finds partial files too.
     */
    private List downloadedFiles;

    DownloadTask(HttpCallback callback, List files) {
        super(callback);
        downloadedFiles = new ArrayList();
        this.files = files;
    }

    private Integer download() {
        try {
            OkHttpClient client = ClientFactory.getClient();
            client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
            // Sent before any file is handled, so with an empty list this is the only notification
            // and the method falls through to return result.
            this.notifyState(17, 48);
            // the last response is kept across iterations for failure logging
            Response response = null;

            for (int i = 0; i < files.size(); i++) {
                if (this.isCancelled()) {
                    break;
                }

                File file = new File(((ImageRequest) files.get(i)).savePath);
                this.url = ((ImageRequest) files.get(i)).url;
                // getParent() is null for a bare file name, and new File(null) then throws a
                // NullPointerException that lands in the outer catch.
                File dir = new File(file.getParent());
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                if (file.exists()) {
                    file.delete();
                }

                downloadedFiles.add(file);
                Request.Builder request;
                if (((ImageRequest) files.get(i)).requestBody != null) {
                    RequestBody call = ((ImageRequest) files.get(i)).requestBody.build();
                    request = (new Request.Builder()).url(this.url).post(call);
                } else {
                    request = (new Request.Builder()).url(this.url);
                }

                Call call1 = client.newCall(request.build());

                try {
                    response = call1.execute();
                } catch (Exception e) {
                    // On the first file response is still null here; on later files it is the
                    // previous file's response.
                    if (response != null) {
                        this.responseCode = response.code();
                        Log.e("responseFailCode =", String.valueOf(this.responseCode));
                    }

                    // A failure caused by cancellation is not reported, and either way the loop
                    // stops so the cleanup below can run.
                    if (!this.isCancelled()) {
                        this.status = 19;
                        this.notifyState(this.status, 36);
                    }
                    break;
                }

                try {
                    if (!response.isSuccessful()) {
                        throw new IllegalArgumentException("The Request get Response Failed");
                    }

                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    long contentLength = response.body().contentLength();
                    byte[] buffer = new byte[4096];
                    long total = 0L;
                    this.responseText = String.valueOf(contentLength);
                    long sdCardRemain = this.getFreeSpace();
                    if (sdCardRemain < contentLength) {
                        try {
                            this.running = false;
                            throw new IllegalArgumentException("sdcard inputStream not enough");
                        } catch (IllegalArgumentException e) {
                            this.status = 19;
                            return this.notifyState(this.status, 34);
                        }
                    }

                    try {
                        while (this.running) {
                            try {
                                int read = is.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fos.write(buffer, 0, read);
                                total += (long) read;
                            } catch (IOException e) {
                                // A read error after cancellation ends the loop quietly. Any other
                                // read error reports failure at once, after the finally block
                                // closes both streams.
                                if (this.isCancelled()) {
                                    this.running = false;
                                    break;
                                }
                                this.status = 19;
                                return this.notifyState(this.status, 35);
                            }
                        }
                    } finally {
                        is.close();
                        fos.close();
                    }

                    // Only a read stopped by cancellation gets here with running false; the next
                    // iteration's isCancelled() check then breaks out.
                    if (!this.running) {
                        continue;
                    }

                    try {
                        // A size mismatch counts as a failed download: an announced 10000 bytes
                        // with only 8192 read reports code 33.
                        if (total != contentLength) {
                            throw new IllegalArgumentException("The size inputStream different between file and response's size ");
                        }
                        // Progress counts finished files, not bytes. With 3 files, finishing index
                        // 0 gives (1/3)*100 = 33.33, cut to 33, and the last file gives 100.
                        double progress = (int) ((double) (i + 1) / (double) files.size() * 100.0);
                        this.updateProgress(progress);
                        this.status = 18;
                        // A middle file's success only sets status 18; the finishing notification
                        // is sent once, for the last file.
                        if (i == files.size() - 1) {
                            return this.notifyState(this.status, 48);
                        }
                    } catch (IllegalArgumentException e) {
                        this.status = 19;
                        return this.notifyState(this.status, 33);
                    }
                } catch (IllegalArgumentException e) {
                    if (response != null) {
                        this.responseCode = response.code();
                        Log.e("responseFailCode =", String.valueOf(this.responseCode));
                    }
                    this.status = 19;
                    return this.notifyState(this.status, 36);
                }
            }
        } catch (Exception e) {
            // Any other exception, such as a FileOutputStream that cannot open, reports failure
            // unless the task was cancelled.
            e.printStackTrace();
            if (!this.isCancelled()) {
                this.status = 19;
                return this.notifyState(this.status, 36);
            }
        }

        if (this.isCancelled()) {
            for (File df : (List<File>) downloadedFiles) {
                if (df.exists()) {
                    df.delete();
                }
            }
        }

        // Reached when the loop ends by break or cancellation, or an unexpected exception
        // occurred after cancellation.
        return this.result;
    }

    @Override
    public final Object call() {
        return this.download();
    }
}
