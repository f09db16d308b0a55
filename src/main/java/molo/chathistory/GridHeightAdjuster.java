package molo.chathistory;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Adjusts the height of the gridview containing the menu actions
 */
final class GridHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final ChatHistoryMenu owner;
    
    GridHeightAdjuster(ChatHistoryMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        // Runs until the grid has laid out at least one child; an early pass with no children
        // leaves the listener registered.
        if (this.owner.grid.getChildAt(0) == null)
            return;
        
        int height = 0;
        // Takes the tallest of the children the grid has laid out, which may be fewer than the
        // adapter's items.
        for (int i = 0; i < this.owner.grid.getChildCount(); i++)
            if (this.owner.grid.getChildAt(i).getHeight() > height)
                height = this.owner.grid.getChildAt(i).getHeight();
        // Rounds up: 7 items in 4 columns gives 1 row, plus 1 for the remainder, so 2 rows.
        int row = this.owner.adapter.getCount() / this.owner.grid.getNumColumns();
        if ((this.owner.adapter.getCount() % this.owner.grid.getNumColumns()) != 0)
            row++;
        
        // Each row takes the tallest child's height, plus 20 pixels; 2 rows of 100 give 220.
        this.owner.grid.getLayoutParams().height = row * height + 20;
        this.owner.grid.invalidate();
        this.owner.grid.requestLayout();
        
        // Unregisters so the height is set once per registration; the removal method was renamed
        // in API 16.
        if (Build.VERSION.SDK_INT >= 16)
            this.owner.grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            this.owner.grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
