/*
 * Wraps the system Vibrator, fetched through the application context, with a one-shot alert
 * pattern, an endless pattern, and a cancel that ends either one.
 */
package gs.molo.moloapp.model.audio;

import android.content.Context;
import android.os.Vibrator;

public final class VibratorHelper {
    private Vibrator vibrator = null;

    /**
     * 建構子
     */
    public VibratorHelper(Context context)
    {
        this.vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 提示型震動
     */
    public final void vibrateAlert()
    {
        // Pattern values alternate off and on times in milliseconds, starting with a wait, and
        // repeat -1 plays the pattern once: 10 off, 200 on, 10 off, 100 on, 10 off.
        long[] vpt = { 10, 200, 10, 100, 10};
        vibrator.vibrate(vpt, -1);
    }

    /**
     * 重複型震動
     */
    public final void vibrateRepeat()
    {
        // Repeat index 0 loops the whole cycle of 1000 ms on and 1000 ms off until stopVibrate.
        long[] vpt = { 0, 1000, 1000};
        vibrator.vibrate(vpt, 0);
    }

    /**
     * 停止震動
     */
    public final void stopVibrate()
    {
        vibrator.cancel();
    }
}
