/*
 * Dispatches taps on the main screen's title buttons and add-friend entry by view id. The actions
 * are: open member editing, toggle chat search, choose members for a new chat, or open the
 * add-friend screen after consuming one unread notice. Each screen is started for a result with
 * its own request code: 2, 15 or 4.
 */
package molo.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import molo.addfriend.AddFriendActivity;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.choosemember.ChooseMemberActivity;
import molo.choosemember.EditMemberActivity;
import molo.a.util.AppUtils;
import molo.main.chat.ChatFragment;

final class MainTabClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainTabClickListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        Intent i = new Intent();

        // Ids not listed here fall through with no action, and the prepared Intent goes unused.
        switch (v.getId()) {

            case R.id.btn_title_friend_left:
                //好友 -> 更多
                i.setClass(this.activity.activity, EditMemberActivity.class);
                this.activity.activity.startActivityForResult(i, 2);
                break;

            case R.id.btn_title_chat_left: // 會話 -> 搜尋
                // Search only toggles while tab index 1 is current and a ChatFragment is found.
                if (this.activity.tabHost.getCurrentTab() == 1) { // 檢查是否還在會話頁面

                    ChatFragment cf = (ChatFragment) this.activity.findFragment(ChatFragment.class);
                    if (cf != null) {

                        cf.toggleSearchMode();

                    }

                }

                break;

            case R.id.btn_title_chat_right:
                // 會話->添加, 跳轉到選擇好友畫面.
                i.setClass(this.activity.activity, ChooseMemberActivity.class);
                // mode 0 is passed to ChooseMemberActivity. This start goes through the main
                // activity itself rather than its activity field, with request code 15.
                i.putExtra("mode", 0);
                this.activity.startActivityForResult(i, 15);
                break;

            case R.id.fl_ToAddFriend:

                i.setClass(this.activity.activity, AddFriendActivity.class);

                // The unread count for index 3 is stored as a string. parseInt throws
                // NumberFormatException if it is not numeric.
                int i1 = Integer.parseInt(OfflineService.getAppModel().unreadTracker.getCount(3));

                if (i1 != 0) {

                    // The five statuses 0–4 are joined with commas and saved as the OtherStatus
                    // preference.
                    String tmp1 = OfflineService.getAppModel().unreadTracker.getStatus(0)
                            + ","
                            + OfflineService.getAppModel().unreadTracker.getStatus(1)
                            + ","
                            + OfflineService.getAppModel().unreadTracker.getStatus(2)
                            + ","
                            + OfflineService.getAppModel().unreadTracker.getStatus(3)
                            + ","
                            + OfflineService.getAppModel().unreadTracker.getStatus(4);
                    AppUtils.putPreference(this.activity.activity, "MoloApp", "OtherStatus", tmp1, 4);
                    // Consumes one notice: for example, a count of "3" becomes "2". The new count
                    // is written to the tracker and to the badge on tab 3.
                    OfflineService.getAppModel().unreadTracker.setNoticeText("" + (i1 - 1));
                    MainActivity.updateBadge((TextView) this.activity.tabHost.getTabWidget().getChildAt(3).findViewById(R.id.tv_NoRead), "" + (i1 - 1));

                }

                // The add-friend screen opens whether or not there were unread notices.
                this.activity.activity.startActivityForResult(i, 4);
                break;

        }

    }

}
