package molo.chathistory;

import android.view.View;

/**
 * A tap on the submenu panel outside its grid closes the submenu.
 */
final class PanelDismissListener implements View.OnClickListener {
    final ChatHistoryMenu menu;

    PanelDismissListener(ChatHistoryMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        // The activity's saveAction does the closing, so closing the submenu is not done here.
        this.menu.activity.saveAction.execute();
    }
}
