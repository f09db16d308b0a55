/*
 * Backs the editable category list: it holds the categories in display order, collects the IDs of
 * deleted categories and keeps a changed flag. Each row shows a name and a delete button; a delete
 * click opens a confirmation panel whose OK handler writes to items, deletedIds and changed
 * directly, and moveItem reorders rows for drag and drop. The save handler reads getItems and
 * getDeletedIds, and the activity uses isChanged to skip reloads and to ask before leaving.
 */
package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import gs.molo.moloapp.data.CategoryData;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;

/**
 * 分类编辑列表处理(使用 Drag And Drop 拖放移动列表项目)<br>
 *
 */
public final class CategoryEditAdapter extends BaseAdapter {
	/**
	 * Reference to this adapter that listener classes use to call notifyDataSetChanged.
	 */
	CategoryEditAdapter self = this;
	FriendCategorySettingEditActivity activity = null;
	List items = new ArrayList();
	/**
	 * Integer category IDs removed by a confirmed delete, kept here until the save handler sends
	 * them.
	 */
	List deletedIds = new ArrayList();
	/**
	 * Only ever set to true, by moveItem and by a confirmed delete; it is not reset, so the edits
	 * stay flagged for the life of this adapter.
	 */
	boolean changed = false;

	public CategoryEditAdapter(final FriendCategorySettingEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * One touch listener instance is shared by the delete button of every row.
	 */
	View.OnTouchListener touchListener = new DeleteActionHandler(this);
	
	public int dragFromPosition = 0;
	public int dragToPosition = 0;

	/**
	 * 产生(更新)或取的分类列表表格显示项目资料<br>
	 * @param position int 项目的顺序资料(0-N)
	 * @param convertView View 原始要显示的项目资料
	 * @param parent ViewGroup DataAdapter 的容器资料
	 * @return View 准备好的显示资料
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		CategoryEditHolder holder = null;
		View viewCache = convertView;

		// Recycled rows keep their holder in the view tag; only new rows inflate the layout and
		// look up their child views.
		if (viewCache == null) {
			holder = new CategoryEditHolder(this);
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
			viewCache = inflater.inflate(R.layout.friendcategorysettingedit_adapter, parent, false);
			holder.textView = (TextView)viewCache.findViewById(R.id.tv_FriendCateName);
			holder.deleteButton =(Button)viewCache.findViewById(R.id.btn_FriendCateDelete);
			viewCache.setTag(holder);
		} else {
			holder = (CategoryEditHolder) viewCache.getTag();
		}
		viewCache.setVisibility(View.VISIBLE);
		CategoryData category = (CategoryData)items.get(position);
		// A null entry shows as "unknown", and confirming its delete only marks the list changed
		// without removing the row.
		holder.textView.setText((category == null) ? "unknown" : category.getName());
		holder.deleteButton.setOnTouchListener(touchListener);
		// A new click listener is made on each bind so that it captures this row's category and
		// its position at bind time.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, category, position));
		return viewCache;
	}

	/**
	 * 移动列表项目(Drag And Drop 的拖放移动处理时)<br>
	 * @param from 来源
	 * @param to 目的地
	 */
	public final void moveItem(final int from,	final int to) {
		changed = true;

		// Example: with items A,B,C, from 0 and to 2, A is removed to leave B,C and then inserted
		// at index 2, giving B,C,A; the to index applies to the list after the removal.
		CategoryData category = (CategoryData) items.get(from);
		items.remove(category);
		items.add(to, category);

		notifyDataSetChanged();
	}

	/**
	 * 取得分类列表表格显示项目数量<br>
	 * @return 分类列表表格数量
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * 取得分类列表指定项目资料<br>
	 * @param arg0 int 指定项目序列(0-N)
	 * @return CategoryData 指定项目资料
	 */
	@Override
	public final Object getItem(final int arg0) {
		return items.get(arg0);
	}

	/**
	 * 取得项目ID(现在依序列)<br>
	 * @param position int 通常显示列表的项目序列(0-N)
	 * @return long 项目ID
	 */
	@Override
	public final long getItemId(final int position) {
		// The ID is just the row index, so a row's ID changes when items move.
		return position;
	}

	/**
	 * 重新设定分类列表表格显示项目资料<br>
	 * @param newItems List 新的分类列表资料
	 */
	public final void setItems(final List newItems) {
		// The adapter keeps its own list and copies the given entries into it.
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	/**
	 * 取得目前分类列表<br>
	 * @return 目前分类列表
	 */
	public final List getItems() {
		// Returns the adapter's live list, which the save handler sends as it is.
		return items;
	}

	public final boolean isChanged() {
		return changed;
	}
	
	public final List getDeletedIds() {
		return deletedIds;
	}


}
