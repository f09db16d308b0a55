/*
 * Resizes the grid once layout has measured its cells, so every row shows without scrolling, then
 * unregisters itself so this runs only once.
 */
package molo.chathistory;

import android.view.ViewTreeObserver;

/**
 *	當 所有元件的長度與寬度都求出時，就會觸發
 */
final class GridHeightLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatChoicePanel chatHistoryGridHolder;
    GridHeightLayoutListener(ChatChoicePanel chatHistoryGridHolder) {
        this.chatHistoryGridHolder = chatHistoryGridHolder;
    }
    public final void onGlobalLayout() {

        // Before any child is laid out there is nothing to measure; the listener stays registered
        // and tries again on the next layout pass.
        if(chatHistoryGridHolder.gridView.getChildAt(0)==null)
            return;

        int highestHeight = 0;
        for (int i = 0; i < chatHistoryGridHolder.gridView.getChildCount(); i++) {
            if (chatHistoryGridHolder.gridView.getChildAt(i).getHeight() > highestHeight)
                highestHeight = chatHistoryGridHolder.gridView.getChildAt(i).getHeight();
        }

        // This is ceiling division. For example, 7 items in 4 columns give 7/4 = 1, and the
        // remainder 3 adds a row, so 2 rows result; with a tallest cell of 120 px the grid becomes
        // 240 px high.
        int rowCount = chatHistoryGridHolder.adapter.getCount() / chatHistoryGridHolder.gridView.getNumColumns();

        if (chatHistoryGridHolder.adapter.getCount() % chatHistoryGridHolder.gridView.getNumColumns() != 0) {
            rowCount++;
        }

        chatHistoryGridHolder.gridView.getLayoutParams().height = highestHeight * rowCount;

        chatHistoryGridHolder.gridView.invalidate();
        chatHistoryGridHolder.gridView.requestLayout();

        //Remove old listener
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older versions
            // use the earlier removeGlobalOnLayoutListener name.
            chatHistoryGridHolder.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            chatHistoryGridHolder.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
