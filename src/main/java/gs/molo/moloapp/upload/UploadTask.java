/*
 * Sends one file as a multipart POST and reports progress and outcome through the inherited
 * notifyState, updateProgress and status. upload() wraps the stream as a body and adds it as a
 * part to the caller's MultipartBuilder. It then wraps the built form in a ProgressRequestBody and
 * executes it on a new OkHttpClient, so ClientFactory's shared interceptor and TLS setup are not
 * used. A successful response's text is kept in responseText.
 */
package gs.molo.moloapp.upload;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.http.ClientFactory;
import gs.molo.moloapp.communication.ServerAddress;

final class UploadTask extends UploadTaskBase {
    final long connectTimeout = 10000;
    final long readTimeout = 10000;
    final InputStream stream;
    final MultipartBuilder builder;
    final String fieldName;
    final String fileName;

    /***
     *   上传任务对象
     * @param callback  http回调接口对象
     * @param url   上传url
     * @param stream    上传文件输入流
     * @param builder   复合提交对象 multipart-form-data
     * @param fieldName    提交参数key
     * @param fileName  文件名
     */
    UploadTask(HttpCallback callback, String url, InputStream stream, MultipartBuilder builder, String fieldName, String fileName) {
        super(callback, url);
        this.stream = stream;
        this.builder = builder;
        this.fieldName = fieldName;
        this.fileName = fileName;
    }

    private Integer upload() {
        try {
            Response response = null;
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
            RequestBody body = ClientFactory.createRequestBody(MediaType.parse("*.*"), stream);
            // Read before the stream is consumed, while available() still gives the file's
            // remaining size; it becomes the base for the percentage.
            long contentLength = body.contentLength();
            // The part is added to the caller's builder itself, so reusing that builder carries
            // this part into the next form.
            builder.addFormDataPart(fieldName, fileName, body);
            body = builder.build();
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, new ProgressListenerAdapter(this, contentLength));
            // 构造Request对象
            // 采用建造者模式，链式调用指明进行Post请求
            Request request = new Request.Builder().url(ServerAddress.http(this.url)).post(progressRequestBody).build();
            try {
                this.notifyState(17, 48);
                response = client.newCall(request).execute();
            } catch (IOException e) {
                if (!this.isCancelled()) {
                    this.status = 19;
                    return this.notifyState(this.status, 36);
                }
            } catch (IllegalArgumentException e) {
                this.status = 19;
                return this.notifyState(this.status, 35);
            }

            if (response != null && response.isSuccessful()) {
                this.responseText = response.body().string();
                this.status = 18;
                return this.notifyState(this.status, 48);
            }
            // Unsuccessful responses and cancelled failures reach this line, which passes status
            // on unchanged instead of setting 19.
            return this.notifyState(this.status, 36);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception returns result without a notification.
            return this.result;
        }
    }

    @Override
    public final Object call() {
        return this.upload();
    }

}
