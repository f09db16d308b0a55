/*
 * Builds a two-state drawable for a sticker target, from built-in resources or from image files
 * under the target id's folder, and sizes it to the screen. It then posts ApplyStateDrawableTask
 * to the loader's handler, which sets the drawable. Staleness is checked before the work and again
 * before posting, so a target that went stale meanwhile is left unchanged. Any error is printed
 * and dropped.
 */
package molo.gui.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppConfig;
import molo.a.util.AppUtils;

final class StateDrawableLoader implements Runnable {

    final RecordPanel loader;
    StickerTarget target;

    StateDrawableLoader(RecordPanel loader, StickerTarget target) {
        this.loader = loader;
        this.target = target;
    }

    @Override
    public final void run() {
        try {

            boolean flag = loader.isStale(target);
            if (flag) {
                return;
            }

            String id = target.id;

            StateListDrawable drawable = new StateListDrawable();
            BitmapDrawable pressed;
            BitmapDrawable released;

            // Compares as text, so only the string "128" matches.
            if (id.equals("" + 128)) {
                // If id is 128, load the actor emotion icon
                released = new BitmapDrawable(AppUtils.createBitmap(R.drawable.btn_actor_emotion_normal, 120, 120));
                pressed = new BitmapDrawable(AppUtils.createBitmap(R.drawable.btn_actor_emotion_down, 120, 120));
            } else if (id.equals("paste")) {
                // if id is paste, load the paste icon
                released = new BitmapDrawable(AppUtils.createBitmap(R.drawable.paste_down, 120, 120));
                pressed = new BitmapDrawable(AppUtils.createBitmap(R.drawable.paste_normal, 120, 120));
            } else {
                // otherwise load the icon from the id's folder
                released = new BitmapDrawable(AppUtils.decodeSampledBitmap(AppConfig.userKey + id + "/" + "btn_normal", 120, 120));
                pressed = new BitmapDrawable(AppUtils.decodeSampledBitmap(AppConfig.userKey + id + "/" + "btn_down", 120, 120));
            }

            // StateListDrawable uses the first state set that matches, so the empty catch-all must
            // be added last.
            drawable.addState(new int[]{-android.R.attr.state_enabled}, pressed);
            drawable.addState(new int[]{}, released);

            if (OfflineService.displayMetrics.densityDpi != 213) {
                // 60 px per 720 px of screen width: a 1080 px wide screen gives 90x90.
                drawable.setBounds(0, 0, 60 * OfflineService.displayMetrics.widthPixels / 720, 60 * OfflineService.displayMetrics.widthPixels / 720);
            } else {
                drawable.setBounds(0, 0, 40, 40);
            }

            // Checked again because decoding takes time and the target may have gone stale
            // meanwhile.
            flag = loader.isStale(target);
            if (flag) {
                return;
            }

            // 交给handler执行
            ApplyStateDrawableTask task = new ApplyStateDrawableTask(loader, drawable, target);
            // The view is changed only in the posted task, on the handler's thread.
            loader.handler.post(task);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
