/*
 * Lists the categories a member can be placed in and marks the selected one. Binding a row also
 * writes to the activity. The row matching originalCategoryId sets oldCategoryName, and the row
 * matching selectedCategoryId sets newCategoryName. AssignSaveClickListener later passes these
 * names to updateCategory, so each name is set only once its row has been bound.
 */
package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.data.CategoryData;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;
import molo.util.CommonUtils;

public final class FriendCategoryAssignAdapter extends BaseAdapter {

    FriendCategoryAssignActivity activity;
    List categories;
    private View.OnClickListener itemListener;
    FriendCategoryAssignAdapter self;
    /**
     * This listener is attached to every freshly inflated row. Only rows returned for category 0
     * keep it, because every bound row gets itemListener instead.
     */
    View.OnClickListener toggleListener;

    public FriendCategoryAssignAdapter(FriendCategoryAssignActivity activity) {
        this.categories = new ArrayList();
        this.itemListener = new AssignItemClickListener(this);
        this.toggleListener = new AssignToggleClickListener(this);
        this.activity = activity;
        this.self = this;
    }

    public final int getCount() {
        return this.categories.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        AssignViewHolder holder;
        if(convertView == null || ((CategoryData) this.categories.get(position)).getCategoryID() == 0) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            holder = new AssignViewHolder(this);
            convertView = inflater.inflate(R.layout.friendcategoryassign_adapter, null);
            holder.selectorView = (ImageView) convertView.findViewById(R.id.img_friend_selector);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_item);
            holder.itemLayout.setTag(holder);
            holder.itemLayout.setOnClickListener(this.toggleListener);
            holder.nameView = (TextView) convertView.findViewById(R.id.lbl_list_nickname);
            convertView.setTag(holder);
        }
        else {
            holder = (AssignViewHolder) convertView.getTag();
        }

        Long categoryId = ((CategoryData) this.categories.get(position)).getCategoryID();
        // Category 0 is not shown as a choice, and its row is returned unbound. That row is always
        // freshly inflated, so it holds no old content.
        if(categoryId.longValue() == 0) {
            return convertView;
        }

        CategoryData category = (CategoryData) this.categories.get(position);
        // The holder keeps the id as an int, matching the int type of the activity's category ids.
        holder.categoryId = ((int) category.getCategoryID());
        holder.nameView.setText(category.getName());
        // Example: with originalCategoryId 4, binding the row for category 4 sets oldCategoryName
        // to that row's name.
        if(this.activity.originalCategoryId == categoryId.intValue()) {
            this.activity.oldCategoryName = category.getName();
        }

        // The checked image and the background are set in both branches because a reused row may
        // still show another category's look.
        if(this.activity.selectedCategoryId == categoryId.intValue()) {
            CommonUtils.setCheckedImage(holder.selectorView, true);
            this.activity.newCategoryName = category.getName();
            holder.itemLayout.setBackgroundResource(R.color.back_friend_choose_item);
        }
        else {
            CommonUtils.setCheckedImage(holder.selectorView, false);
            holder.itemLayout.setBackgroundResource(R.color.friend_base_color);
        }

        holder.itemLayout.setOnClickListener(this.itemListener);
        // Clearing the long-click listener means no bound row keeps one from earlier use.
        holder.itemLayout.setOnLongClickListener(null);
        return convertView;
    }
}
