/*
 * Tells PullToRefreshLayout whether a pull may begin. It reports the top when the first row is
 * fully shown, and the bottom when the last row's bottom is within the view's height. Both checks
 * return false for an empty list, so neither pull can start without rows.
 */
package molo.gui.other.newsInformation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable{


    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isAtTop() {
        if(getCount() == 0)
            return false;
        else
            if(getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0)
                return true;
        return false;
    }

    @Override
    public final boolean isAtBottom() {
        if(getCount() == 0)
            return false;
        else if(getLastVisiblePosition() == (getCount() - 1) && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
            return true;
        return false;
    }
}
