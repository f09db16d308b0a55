package molo.chathistory;

import android.graphics.drawable.Drawable;

/**
 * One item of the room submenu: its label and icon. The icon's drawable id is also the action key
 * that MenuClickListener switches on; 0 marks a blank padding cell with no drawable.
 */
final class SubmenuItem {
    final ChatHistoryMenu menu;
    final String label;
    final int icon;
    final Drawable drawable;

    SubmenuItem(ChatHistoryMenu menu, String label, int icon) {
        this.menu = menu;
        this.label = label;
        this.icon = icon;
        // getDrawable(0) would throw, so a padding cell keeps a null drawable. Each drawable is
        // loaded once, here.
        this.drawable = icon == 0 ? null : menu.activity.getResources().getDrawable(icon);
    }
}
