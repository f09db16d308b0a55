/*
 * Hides the keyboard, then toggles the submenu flipper, advancing it one page either way. Hiding
 * it clears the back action; showing it makes saveAction the back action.
 */
package molo.chathistory;

import android.view.View;

final class OtherButtonListener implements View.OnClickListener {
    final ChatHistoryActivity activity;
    OtherButtonListener(ChatHistoryActivity activity) { this.activity = activity; }
    public final void onClick(View v) {
        View view1 = activity.activity4.getCurrentFocus();
        if (view1 != null)
            activity.inputMethodManager.hideSoftInputFromWindow(view1.getWindowToken(), 0x2);

        if(activity.submenuFlipper.getVisibility()==View.VISIBLE){
            activity.submenuFlipper.showNext();
            activity.submenuFlipper.setVisibility(View.GONE);
            activity.backAction = null;
        }else{
            activity.submenuFlipper.showNext();
            activity.submenuFlipper.setVisibility(View.VISIBLE);
            activity.backAction = activity.saveAction;
        }





    }
}
