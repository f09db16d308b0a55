package gs.molo.moloapp.upload;

import java.util.concurrent.Executors;

import gs.molo.moloapp.net.base.BaseExecutor;

/***
 *   上传线程池
 */
public final class UploadExecutor extends BaseExecutor {

    /**
     * Uploads run on a fixed pool of poolSize threads, so extra tasks wait in the queue.
     */
    public UploadExecutor() {
        this.executor = Executors.newFixedThreadPool(poolSize);
    }

}
