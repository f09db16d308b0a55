/*
 * Opens the change-type flipper. Any pending back action runs first, then the keyboard and emotion
 * panel are hidden. Finally the flipper is shown with cancelAction as its back action and advanced
 * one page.
 */
package molo.chathistory;

import android.view.View;

final class ShowInputPanelClickListener
        implements View.OnClickListener {
    final ChatHistoryActivity activity;
    ShowInputPanelClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // A non-null tag on chatPanel means a back action is pending, so it is run first;
        // backAction must not be null at this point.
        if(  activity.chatPanel.getTag()!=null )   {
            activity.backAction.execute();
        }


        View focused = activity.activity4.getCurrentFocus();
        if (focused != null)
            activity.inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0x2);
        if(activity.emotionPanelContainer.isShown())
        {
            // INVISIBLE hides the panel but keeps its space in the layout, unlike GONE.
            activity.emotionPanelContainer.setVisibility(android.view.View.INVISIBLE);
        }
        activity.changeTypeFlipper.setVisibility(View.VISIBLE);
        activity.backAction = activity.cancelAction;
        activity.changeTypeFlipper.showNext();
    }
}
