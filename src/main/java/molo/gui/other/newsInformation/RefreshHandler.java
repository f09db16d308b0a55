/*
 * Runs one step of the settle animation per message. Each step speeds up with distance, holds the
 * header or footer at its threshold while a refresh or load runs, moves the active offset toward
 * zero, and stops the animator once both offsets are zero.
 */
package molo.gui.other.newsInformation;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class RefreshHandler extends Handler {
	final PullToRefreshLayout layout;

    RefreshHandler(PullToRefreshLayout layout) {
        super();
        this.layout = layout;
    }

	@Override
    public final void handleMessage(Message msg) {
        // Speed is 8 px at rest and 13 px halfway up a 1000 px layout, since tan(π/4) = 1, and it
        // rises steeply toward the full height.
        layout.scrollSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / layout.getMeasuredHeight() * (layout.pullDownOffset + Math.abs(layout.pullUpOffset))));
        if (!layout.hasTriggered) {
            if (layout.state == 2
                && layout.pullDownOffset <= layout.headerThreshold) {
                layout.pullDownOffset = layout.headerThreshold;
                layout.animator.stop();

            }else if (layout.state == 4
                && -layout.pullUpOffset <= layout.footerThreshold) {
                layout.pullUpOffset = -layout.footerThreshold;
                layout.animator.stop();
            }
        }

        if (layout.pullDownOffset > 0) {
            layout.pullDownOffset -= layout.scrollSpeed;
        } else if (layout.pullUpOffset < 0) {
            layout.pullUpOffset += layout.scrollSpeed;
        }
        // A step that overshoots past zero is clamped, and states 2 and 4 are kept so a running
        // request keeps its spinner.
        if (layout.pullDownOffset < 0) {
            // 已完成回弹
            layout.pullDownOffset = 0;

            if(layout.state != 2 && layout.state != 4)
                layout.setState(0);

            layout.animator.stop();
            layout.requestLayout();
        }

        if (layout.pullUpOffset > 0) {
            // 已完成回弹
            layout.pullUpOffset = 0;

            if(layout.state != 2 && layout.state != 4)
                layout.setState(0);

            layout.animator.stop();
            layout.requestLayout();
        }

        Log.d("handle", "handle");

        layout.requestLayout();
        if (layout.pullDownOffset + Math.abs(layout.pullUpOffset) == 0) {
            layout.animator.stop();
        }
    }
}
