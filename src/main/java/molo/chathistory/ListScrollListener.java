/*
 * Turns list scroll events into load requests for an SListView. Each onScroll compares the first
 * visible position and the first child's top with the values the previous call saved on the list,
 * which tells scrolling toward the start from scrolling toward the end. Reaching the very top
 * calls loadPrevious, and the last item sitting flush with the bottom calls loadNext. Each call
 * also writes one of SListView's constants into visibleCount, and state changes are stored in
 * scrollOffset.
 */
package molo.chathistory;

import android.view.View;
import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final SListView listView;
    /**
     * Used only as an on-off switch: when null, onScroll returns at once; the load calls go
     * through listView.loadListener.
     */
    final ScrollLoadListener loader;

    ListScrollListener(SListView listView, ScrollLoadListener loader) {
        super();
        this.listView = listView;
        this.loader = loader;
    }

    private void onTopReached(AbsListView absListView, int firstVisibleItem, int totalItemCount) {
        View firstChild = absListView.getChildAt(0);
        if (firstChild == null) {
            return;
        }

        int top = firstChild.getTop();
        // Fires only at position 0 with the first child's top at exactly 0; a top of -3 means the
        // first row is still partly hidden.
        if (firstVisibleItem == 0 && Math.abs(top) == 0) {
            this.listView.visibleCount = SListView.lastScrollY;
            this.listView.loadListener.loadPrevious(totalItemCount);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.loader == null) {
            return;
        }

        int top = 0;
        View firstChild = absListView.getChildAt(0);
        if (firstChild != null) {
            top = firstChild.getTop();
        }

        // Reset on each call; the load branches below overwrite it.
        this.listView.visibleCount = SListView.noSelection;
        label34: {
            if (firstVisibleItem == this.listView.firstVisible) {
                int lastTop = this.listView.touchStartY;
                // Same first row: a larger top than last time means content moved toward the start
                // (e.g. -20 then -5); an equal top means no movement.
                if (top <= lastTop) {
                    if (top == lastTop) {
                        break label34;
                    }
                } else {
                    this.onTopReached(absListView, firstVisibleItem, totalItemCount);
                    break label34;
                }
            } else if (firstVisibleItem < this.listView.firstVisible) {
                this.onTopReached(absListView, firstVisibleItem, totalItemCount);
                break label34;
            }

            // scrolling down: load more once the last item's bottom reaches the list's bottom
            if (absListView.getChildAt(visibleItemCount - 1) != null) {
                int bottom = absListView.getChildAt(visibleItemCount - 1).getBottom();
                // With 50 items, for example, loadNext fires only when position 49 is visible and
                // its bottom equals the list height.
                if (absListView.getLastVisiblePosition() == totalItemCount - 1 && bottom == absListView.getHeight()) {
                    this.listView.visibleCount = SListView.defaultSpan;
                    this.listView.loadListener.loadNext(visibleItemCount, totalItemCount);
                }
            }
        }

        // Saved for the comparison on the next callback.
        this.listView.touchStartY = top;
        this.listView.firstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.listView.scrollOffset = scrollState;
    }
}
