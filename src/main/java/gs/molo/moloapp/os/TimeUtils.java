package gs.molo.moloapp.os;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * 時間工具
 */
public class TimeUtils
{
    private static HashMap storeTimesMap = new HashMap(); //時間集合

    private static long serverTime = 0L;
    private static long lastTimestamp = 0L;
    private static long updateTime = 0L;

    /**
     * 取得儲存的時間
     *
     * @param tiemUtilKey 計時物件key
     * @return 儲存的時間，沒有時為 0
     *
     */
    public static synchronized long getStoreTime(String tiemUtilKey)
    {
        if(storeTimesMap.containsKey(tiemUtilKey))
        {
            return (Long)storeTimesMap.get(tiemUtilKey);
        }
        else
        {
            return 0L;
        }
    }

    /**
     * 取得現在時間戳記
     *
     * @return 現在時間戳記
     */
    public static synchronized long getTimestamp()
    {
        // The first call without a server time seeds it with the local clock.
        if(serverTime == 0L)
        {
            setServerTime(System.currentTimeMillis()); //serverTime=0 時，先以本機時間 update 一次
        }
        // Adds elapsed time since the last calibration, so device clock changes have no effect.
        long timestamp = serverTime + (SystemClock.elapsedRealtime() - updateTime);
        // Calls in the same millisecond get timestamps one apart, so back-to-back calls return
        // different values.
        if(timestamp <= lastTimestamp)
        {
            timestamp = lastTimestamp + 1;
        }
        lastTimestamp = timestamp;
        return timestamp;
    }

    /**
     * 校正系統時間
     *
     * @param time 現在時間
     */
    public static synchronized void setServerTime(long time)
    {
        serverTime = time;
        updateTime = SystemClock.elapsedRealtime();
        // After calibration the duplicate check starts fresh, so a timestamp may repeat an earlier
        // one.
        lastTimestamp = 0L;
    }

    /**
     * 儲存時間
     *
     * @param tiemUtilKey
     *            計時物件key
     * @param time
     *            更新後時間戳記
     */
    public static synchronized void setStoreTime(String tiemUtilKey, long time)
    {
        if(storeTimesMap.containsKey(tiemUtilKey))
        {
            storeTimesMap.remove(tiemUtilKey);
        }
        storeTimesMap.put(tiemUtilKey, Long.valueOf(time));
    }


}
