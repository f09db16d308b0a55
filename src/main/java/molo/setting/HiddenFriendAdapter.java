/*
 * Adapter for the hidden-friends list. Both the row count and each row's user come from the app
 * model's hiddenList. Each row keeps a ListItemHolder in its view tag and shows the user's avatar
 * and name. Its unhide button is tagged with the user's id as a string, so that the one shared
 * UnhideClickListener knows which friend was tapped.
 */
package molo.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;

public final class HiddenFriendAdapter extends BaseAdapter {
    SettingsHiddenFriendActivity activity;

    private List items;
    /**
     * One listener instance serves every row, because it reads the id from the tapped button's tag
     * rather than holding it.
     */
    private View.OnClickListener clickListener = new UnhideClickListener(this);

    public HiddenFriendAdapter(SettingsHiddenFriendActivity hiddenFriendActivity) {
        this.activity = hiddenFriendActivity;
        this.items = new ArrayList();
    }

    /**
     * Copies the given entries into items instead of keeping the caller's list, then asks the list
     * view to redraw.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * This must stay in step with the list that getView indexes by position, which is the same
     * hiddenList.
     */
    public int getCount() {
        return OfflineService.getAppModel().hiddenList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder listItem;
        // The row's views are inflated and looked up only once per new view; a recycled view gets
        // its holder back from the tag.
        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(activity);
            listItem = new ListItemHolder(this);
            convertView = inflater.inflate(R.layout.contact_listcontent, null);
            listItem.itemLayout = (FrameLayout) convertView.findViewById(R.id.ll_list_item);
            listItem.selectPanel = (FrameLayout) convertView.findViewById(R.id.img_friend_selectPanel);
            listItem.selector = (ImageView) convertView.findViewById(R.id.img_friend_selector);
            listItem.faceImage = (NetworkImageView)convertView.findViewById(R.id.img_list_face);
            listItem.nicknameView = (TextView)convertView.findViewById(R.id.lbl_list_nickname);
            listItem.hideButton = (Button)convertView.findViewById(R.id.btn_LiftHide);
            listItem.hideButton.setVisibility(View.VISIBLE);
            convertView.setTag(listItem);
        } else {
            listItem = (ListItemHolder)convertView.getTag();
        }
        MoloUser user = (MoloUser) OfflineService.getAppModel().hiddenList.get(position);
        // A null entry leaves a recycled row showing whatever user it displayed before.
        if(user != null){
            activity.helperView.showUserAvatar(user, listItem.faceImage);
            listItem.nicknameView.setText(user.getName());
            // The id is stored as a string because UnhideClickListener parses the tag back with
            // Long.valueOf.
            listItem.hideButton.setTag(user.getMoloid() + "");
            listItem.hideButton.setOnClickListener(clickListener);
            listItem.moloId = user.getMoloid() + "";
        }
        return convertView;
    }
}
