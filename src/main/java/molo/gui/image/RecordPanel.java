package molo.gui.image;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the two-state button pictures of the sticker tabs off the main thread (StateDrawableLoader)
 * and sets them on the main thread (ApplyStateDrawableTask). A view that was asked for another id
 * meanwhile keeps only its latest request.
 */
public final class RecordPanel {
    final Activity activity;
    final Handler handler = new Handler();
    /**
     * One worker thread, so icons load one at a time in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Weak keys let a dropped view be collected along with its entry. Every access locks on the
     * map.
     */
    private final Map targets = new WeakHashMap();

    public RecordPanel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the button of sticker tab id ("128" the actor tab, "paste" the photo pastes, else a
     * downloaded pack) into view.
     */
    public final void loadIcon(String id, ImageView view) {
        StickerTarget target = new StickerTarget(id, view);
        synchronized (targets) {
            // Replacing the view's entry marks any earlier target for that view stale.
            targets.put(view, target);
        }
        // After release, execute would throw RejectedExecutionException; this check skips the load
        // instead.
        if (!executor.isShutdown()) {
            executor.execute(new StateDrawableLoader(this, target));
        }
    }

    /**
     * True when the target's view has been given another request since.
     */
    final boolean isStale(StickerTarget target) {
        synchronized (targets) {
            // Compared by identity, so a newer request for the same id still makes the old one
            // stale.
            return targets.get(target.imageView) != target;
        }
    }

    /**
     * Stops loading; called when the chat screen goes away.
     */
    public final void release() {
        // Interrupts the running load and drops queued ones; later loadIcon calls queue nothing.
        executor.shutdownNow();
        synchronized (targets) {
            targets.clear();
        }
    }
}
