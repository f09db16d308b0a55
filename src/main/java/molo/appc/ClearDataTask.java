package molo.appc;

import android.util.Log;

/**
 * 逾時後重設連線計數
 *
 */
final class ClearDataTask implements Runnable
{

    final OfflineService service;

    ClearDataTask(OfflineService offlineservice1)
    {
    	
        service = offlineservice1;
    }

    /**
     * Zeroes both retry counters and sets isLogin to true once the timeout has passed.
     */
    public final void run()
    {
    	Log.i("newcontract","超過時間了  我要去清掉資料");
    	service.reconnectCount=0;
    	service.retryCount=0;
		service.isLogin = true;

    }
}
