/*
 * Gives tab views press feedback: the background turns tab_press_color on ACTION_DOWN and
 * tab_back_color on ACTION_UP.
 */
package molo.main;

import android.view.MotionEvent;
import android.view.View;

import molo.appc.R;

final class TabTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    TabTouchListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            v.setBackgroundColor(this.activity.getResources().getColor(R.color.tab_press_color));

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {

            v.setBackgroundColor(this.activity.getResources().getColor(R.color.tab_back_color));

        }

        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }


}
