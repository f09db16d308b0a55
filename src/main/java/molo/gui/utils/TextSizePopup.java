/*
 * Builds the text size chooser for a ChatRoomSetActivity by inflating the layout, finding its
 * ListView and binding a TextSizeAdapter. The adapter reaches back through this popup to the
 * activity. getPanel returns the view for the caller to show, and a pick updates the activity's
 * textSizeIndex and button and dismisses activity.dialog.
 */
package molo.gui.utils;

import android.widget.LinearLayout;
import android.widget.ListView;

import molo.appc.R;
import molo.gui.other.set.ChatRoom.ChatRoomSetActivity;

public final class TextSizePopup {

    ChatRoomSetActivity  activity;
    TextSizeAdapter      adapter;
    ListView             listView;
    
    LinearLayout         panel;
    
    public TextSizePopup(ChatRoomSetActivity activity) {
        this.activity = activity;
        // Inflated with no parent, so it gets no layout params until the caller attaches it.
        panel = (LinearLayout)(activity.getLayoutInflater()).inflate(R.layout.popup_checktextview_panel, null);
        listView = (ListView)panel.findViewById(R.id.ll_alarm);
        adapter = new TextSizeAdapter(this);
        listView.setAdapter(adapter);
    }
    
    public final LinearLayout getPanel(){
    	return panel;
    }
}
