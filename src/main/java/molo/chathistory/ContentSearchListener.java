/*
 * Toggles search mode. The search box is always cleared first, then the screen either leaves mode
 * 10004 or enters it. In both cases the group member bar and its container are hidden.
 */
package molo.chathistory;

import android.view.View;

final class ContentSearchListener
        implements View.OnClickListener {
    final ChatHistoryActivity activity;
    ContentSearchListener(ChatHistoryActivity activity) { this.activity = activity; }
    public final void onClick(View v) {
        activity.searchInput.setText("");
        if(activity.chatMode==10004) {

            // On leaving search, the result set is closed and nulled so it is not reused, then a
            // room update is requested.
            if (activity.searchResults != null) {
                activity.searchResults.close();
                activity.searchResults = null;
            }
            activity.requestRoomUpdate();
            activity.backAction = null;
            // Only the earlier modes 10000 and 10002 are restored; any other lastChatMode leaves
            // the mode at 10004.
            if(activity.lastChatMode==10000){
                activity.setChatMode(10000);
            }else if(activity.lastChatMode==10002){
                activity.setChatMode(10002);
            }
        }else
            activity.setChatMode(10004);

        activity.memberHeadBar.setVisibility(View.GONE);//關掉群組成員資訊
        activity.memberHeadBarContainer.setVisibility(View.GONE);
    }
}
