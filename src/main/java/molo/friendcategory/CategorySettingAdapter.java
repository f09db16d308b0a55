/*
 * Shows the category list for FriendCategorySettingActivity, one row per category with its name
 * and member count. New rows attach one shared click listener to their item layout and tag that
 * layout with the row holder; every bind then writes the category's ID, as text, into that holder,
 * so the tag always reflects the category currently shown in the row.
 */
package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.data.CategoryData;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;

/**
 * FriendCategorySettingActivity 分类列表表格显示列表处理<br>
 *
 */
public final class CategorySettingAdapter extends BaseAdapter {
	FriendCategorySettingActivity activity = null;
	List categories = new ArrayList();
	
	public CategorySettingAdapter(final FriendCategorySettingActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * One listener instance is shared by the item layout of every row.
	 */
	View.OnClickListener itemClickListener = new ScrollToBottomTask(this);
	
	/**
	 * 产生(更新)或取的分类列表表格显示项目资料<br>
	 * @param position int 项目的顺序资料(0-N)
	 * @param convertView View 原始要显示的项目资料
	 * @param parent ViewGroup DataAdapter 的容器资料
	 * @return View 准备好的显示资料
	 */
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		CategoryHolder holder = null;

		// Only new rows inflate the layout; the holder is tagged on both the item layout and the
		// root view, and recycled rows read it back from the root view.
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(activity);

			holder = new CategoryHolder(this);

			// Inflated with a null parent, so the list does not supply layout parameters for the
			// row's root.
			convertView = inflater.inflate(R.layout.friendcategorysetting_adapter, null);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.ll_list_item);
			holder.itemLayout.setTag(holder);
			holder.itemLayout.setOnClickListener(itemClickListener);
			holder.nameView = (TextView)convertView.findViewById(R.id.lbl_list_nickname);
			holder.memberCountView = (TextView)convertView.findViewById(R.id.tv_MemberNum);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder)convertView.getTag();
		}

		CategoryData category = (CategoryData)categories.get(position);

		// Holder fields are rewritten on every bind because a recycled view can move to another
		// position; the ID is stored as a string.
		holder.categoryId = category.getCategoryID() + "";
		holder.nameView.setText(category.getName());

		// The count shown is the size of the category's members list.
		holder.memberCountView.setText(category.members.size() + "");

		return convertView;
	}

	/**
	 * 取得分类列表表格显示项目数量<br>
	 * @return 分类列表表格数量
	 */
	@Override
	public final int getCount() {
		return categories.size();
	}

	/**
	 * 取得分类列表指定项目资料(现在无作用, 所以固定 NULL)<br>
	 * @param arg0 int 指定项目序列(0-N)
	 * @return Object NULL(未实作)
	 */
	@Override
	public final Object getItem(final int arg0) {
		// getView reads the categories list directly, so this method is not used for binding.
		return null;
	}

	/**
	 * 取得项目ID(固定 0)<br>
	 * @param position int 通常显示列表的项目序列(0-N)
	 * @return long 0
	 */
	@Override
	public final long getItemId(final int position) {
		return 0;
	}
}
