/*
 * Builds and holds the chat room's bottom menu: a panel inflated from a layout with a grid of
 * action icons and a separate voice call panel. setMenuType fills the shared items list for one
 * kind of room. SubmenuAdapter reads that list live through this object to draw the grid, and
 * MenuClickListener runs the chosen action using the menuType and roomInfo stored here.
 * GridHeightAdjuster resizes the grid once after each layout that follows a change of items.
 * setMenuType must therefore run before any item is clicked, because the click handlers read
 * roomInfo, which only it sets.
 */
package molo.chathistory;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import gs.molo.moloapp.controller.ConversationHandler;

import java.util.ArrayList;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.appc.R;

/**
 * Represents the menu on the chat room (multimedia, edit, transfer, invite 
 * etc.)
 */
public final class ChatHistoryMenu {
    
    /**
     * Created at field initialisation, so it already exists when the constructor attaches it to
     * the voice call panel.
     */
    private final VoiceCallClickListener voiceCallListener = new VoiceCallClickListener(this);
    
    /**
     * Hidden by every setMenuType call and shown again only for menu type 1.
     */
    private LinearLayout voiceCallPanel;

    /**
     * Dialog used for various confirmations
     */
    public Dialog dialog;
    
    /**
     * Panel that holds the menu items
     */
    LinearLayout panel;
    
    /**
     * Contains the menu items
     */
    GridView grid;
    
    /**
     * Represents the various items
     */
    ArrayList items;
    
    /**
     * Presents the menu items in the grid
     */
    BaseAdapter adapter;
    
    /**
     * The activity to which this menu is attached 
     */
    ChatHistoryActivity activity;
    
    /**
     * The chat room data
     */
    private ConversationHandler chatData;
    
    /**
     * Determines which set of items the menu shows
     */
    int menuType;
    
    /**
     * Determines what the menu items do when clicked
     */
    View.OnClickListener itemClickListener;
    
    /**
     * Adjusts the height of the grid to fit its items
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    
    /**
     * Other details about the current chat room 
     */
    ExtendedChatRoom roomInfo;
    
    /**
     * @param m the activity to which this menu is attached
     */
    public ChatHistoryMenu(ChatHistoryActivity m) {
        // GridHeightAdjuster unregisters itself after one run, so it is created once here and
        // registered again after every change of items.
        this.layoutListener = new GridHeightAdjuster(this);
        
        this.activity = m;
        
        this.chatData = this.activity.chatEventRegistry;
        
        // Inflated with no parent; nothing in this class attaches the panel to a window.
        this.panel = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.chat_submenu_panel, null);
        this.grid = (GridView) this.panel.findViewById(R.id.chat_submenu_panel_gd);
        
        this.voiceCallPanel = (LinearLayout) this.panel.findViewById(R.id.chat_submenu_voice_call_panel);
        // The listener checks the clicked view's id, so only this panel starts a call.
        this.voiceCallPanel.setOnClickListener(voiceCallListener);

        // A single dialog is reused for confirmations, such as the leave prompt built by
        // MenuClickListener.
        this.dialog = new Dialog(this.activity, R.style.dialog);
        // Must exist before the adapter is created, because the adapter's getCount reads this list
        // through the owner on every call.
        this.items = new ArrayList();
        this.adapter = new SubmenuAdapter(this);
        this.grid.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // getView reads this field each time it binds a cell, so it only has to be set before the
        // grid first lays out, not before the adapter is attached.
        this.itemClickListener = new MenuClickListener(this, m);
        this.panel.setOnClickListener(new PanelDismissListener(this));
        // Registers the one-shot height adjustment for the first layout of the empty grid; once it
        // has run, setMenuType must register it again.
        this.grid.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }
    
    /**
     * Support method for setMenuType()
     * 
     * @param label The text of the menu item
     * @param icon Drawable for the item
     */
    private void addItem(String label, int icon) {
        // Notifies on every add, so the grid sees the list grow item by item while setMenuType
        // runs.
        this.items.add(new SubmenuItem(this, label, icon));
        this.adapter.notifyDataSetChanged();
    }
    
    /**
     * Set the current menu type (and thereby the list of items!)
     * 
     * @param messageType The kind of chat room, which selects the items
     * @param chat Details of the room to which this menu applies
     */
    public final void setMenuType(int messageType, final ExtendedChatRoom chat) {
        // menuType and roomInfo are kept because MenuClickListener uses them later to choose
        // intent extras and room ids. Clicks that arrive before the first call find roomInfo null.
        this.menuType = messageType;
        // Clearing first means a repeat call replaces the items rather than appending to them.
        this.items.clear();
        this.roomInfo = chat;
        
        // Hidden by default so that every type except 1 ends without the voice call panel.
        this.voiceCallPanel.setVisibility(View.GONE);

        // A value outside 1 to 6 matches no case and leaves the grid empty.
        switch (this.menuType) {
            case 1:
                this.addItem(OfflineService.instance.getString(R.string.string_btn_Invite), R.drawable.icon_invite);
                // The toggle offers the opposite of the current state: a room that notifies gets
                // the "off" item, which MenuClickListener turns into a request with FALSE.
                if (this.roomInfo.getNeedNotifyMsg())
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOff), R.drawable.icon_notifyoff);
                else
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOn), R.drawable.icon_notifyon);
                // This same range test guards block, rename and the filler item here and in case
                // 2. A roomer id from 0 to 999 inclusive hides them. With id 500 this case yields
                // 4 items (invite, notify, settings, transfer); with id 1500 or -1 it yields 7.
                if (this.activity.roomInfo.serverRoom.getRoomerMoloID() < 0L || this.activity.roomInfo.serverRoom.getRoomerMoloID() > 999L)
                    this.addItem(OfflineService.instance.getString(R.string.block_user), R.drawable.icon_lock);
                if (this.activity.roomInfo.serverRoom.getRoomerMoloID() < 0L || this.activity.roomInfo.serverRoom.getRoomerMoloID() > 999L)
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_changeName), R.drawable.icon_changename);
                this.addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
                this.addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
                // The filler has an empty label, so the adapter paints its cell with the friend
                // base colour. Its tag is either 0 or the transparent icon id, and neither matches
                // a click case.
                if (this.activity.roomInfo.serverRoom.getRoomerMoloID() < 0L || this.activity.roomInfo.serverRoom.getRoomerMoloID() > 999L)
                    this.addItem("", R.drawable.transparent_icon);
                
                // Type 1 is the only case that makes the voice call panel visible.
                this.voiceCallPanel.setVisibility(View.VISIBLE);
                break;
            // Unblock is offered here instead of block. The range test is the same one used in
            // case 1, so an id outside 0 to 999 gives 4 items and an id inside it gives 2.
            case 2:
                this.addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
                if (this.activity.roomInfo.serverRoom.getRoomerMoloID() < 0L || this.activity.roomInfo.serverRoom.getRoomerMoloID() > 999L)
                    this.addItem(OfflineService.instance.getString(R.string.string_MembershipCardManagement_Unblock), R.drawable.icon_openlock);
                
                if (this.activity.roomInfo.serverRoom.getRoomerMoloID() < 0L || this.activity.roomInfo.serverRoom.getRoomerMoloID() > 999L)
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_changeName), R.drawable.icon_changename);
                this.addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
                break;
            // Always 7 items, with no roomer-id test in this case.
            case 3:
                if (this.roomInfo.getNeedNotifyMsg())
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOff), R.drawable.icon_notifyoff);
                else
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOn), R.drawable.icon_notifyon);
                this.addItem(OfflineService.instance.getString(R.string.string_tv_EditGroup), R.drawable.icon_group_modify);
                this.addItem(OfflineService.instance.getString(R.string.string_btn_Invite), R.drawable.icon_invite);
                this.addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
                this.addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
                this.addItem(OfflineService.instance.getString(R.string.quit_Group), R.drawable.icon_leave);
                // Empty label with icon 0. The adapter paints the cell with the base colour, and
                // any tag it gets matches no click case, so tapping it does nothing.
                this.addItem("", 0);
                break;
            case 4:
                // Both branches add the same settings and transfer items; only the toggle item
                // differs.
                if (this.roomInfo.getNeedNotifyMsg()) {
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOff), R.drawable.icon_notifyoff);
                    this.addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
                    this.addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
                } else {
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOn), R.drawable.icon_notifyon);
                    this.addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
                    this.addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
                }
                
                break;
            // Always 5 items, ending with leave, which MenuClickListener routes to the
            // confirmation dialog.
            case 5:
                if (this.roomInfo.getNeedNotifyMsg())
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOff), R.drawable.icon_notifyoff);
                else
                    this.addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOn), R.drawable.icon_notifyon);
                this.addItem(OfflineService.instance.getString(R.string.string_btn_Invite), R.drawable.icon_invite);
                this.addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
                this.addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
                this.addItem(OfflineService.instance.getString(R.string.string_btn_Leave), R.drawable.icon_leave);
                
                break;
            // The smallest menu, with only settings and transfer.
            case 6:
                this.addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
                this.addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
                break;
        }
        // Setting the adapter again makes the grid rebuild its cells from the new list.
        this.grid.setAdapter(this.adapter);
        // Re-registered because the adjuster removed itself after its last run. The height is rows
        // times the tallest cell plus 20. With 7 items in a 4-column grid that is 2 rows, so 2 ×
        // tallest + 20.
        this.grid.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }
}
