/*
 * Handles a tap on a news row. It toggles which row is expanded, measures how tall the expanded
 * content will be, and then scrolls the list so the opened row and its content fit in the visible
 * area. Collapsing a row skips the scroll.
 */
package molo.gui.other.newsInformation;

import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsAdapter adapter;
	
	NewsItemClickListener(NewsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ViewHolder holder = (ViewHolder)view.getTag();
        // Tapping the open row collapses it and records it in expandedPosition; tapping any other
        // row opens that one instead.
        if (position == adapter.selectedPosition) {
            adapter.expandedPosition = adapter.selectedPosition;
            adapter.selectedPosition = -1;
        } else {
            adapter.selectedPosition = position;
        }
        adapter.self.notifyDataSetChanged();//刷新所有的条目显示
        // A spec value of 0 means size 0 with mode UNSPECIFIED, so the panel reports its full
        // natural height.
        int itemWidth = View.MeasureSpec.makeMeasureSpec(0, 0);
        int itemHeight = View.MeasureSpec.makeMeasureSpec(0, 0);
        holder.contentPanel.measure(itemWidth, itemHeight);
        itemHeight = holder.contentPanel.getMeasuredHeight();//contentPanel展开后的新高度
        // itemWidth now holds a row count by integer division: 350 px of content in 100 px rows
        // gives 3, which is then clamped to the number of rows that fit on screen.
        itemWidth = itemHeight / view.getHeight();//扩展后的item含有的行数
        int expandItemNumber = parent.getHeight() / view.getHeight();//当前窗体内能放下多少条目
        int firstVisibleItemPosition = parent.getFirstVisiblePosition();//第一条可见item的位置
        if (itemWidth > expandItemNumber) itemWidth = expandItemNumber;//如果扩展行数大于显示行数，扩展行数则为当前显示行数

        if (adapter.selectedPosition != -1){
            int offset;
            // Example: 100 px rows in a 1000 px list give 10 rows. With first visible 5, a tap on
            // 12 and 3 content rows, 3 + 12 >= 15, so this branch runs: itemNumber 7, rowsBelow 3,
            // offset 700 - 0 = 700.
            if(itemWidth + position >= (expandItemNumber + firstVisibleItemPosition)) {//如果扩展会导致超出显示界面
                int itemNumber = position - firstVisibleItemPosition;//点击的位置相对于屏幕中的第一个item的偏移量
                int rowsBelow = expandItemNumber - itemNumber;//item下方剩余的行数
                offset = itemNumber * view.getHeight()
                    - (rowsBelow - itemWidth) * view.getHeight();
                if(itemNumber <= expandItemNumber){//如果item在显示区域内
                    offset = itemNumber * view.getHeight()
                        - (itemWidth - rowsBelow) * view.getHeight();
                }
                // When the content is at least the list height minus one row, the row is pinned to
                // the top and the computed offset is not used.
                if(itemHeight >= parent.getHeight() - view.getHeight())
                {//展开内容几乎占满窗体时直接置顶
                    adapter.activity.newsList.setSelectionFromTop(position, 0);
                    return;
                }
            }else{

                int itemNumber = position - firstVisibleItemPosition;//点击的位置相对于屏幕中的第一个item的偏移量
                // Example: with first visible 5, a tap on 8 gives itemNumber 3. It drops to 2
                // because the first visible slot holds an item and is not the tapped row, so the
                // offset is 200 px.
                if (adapter.items.get(firstVisibleItemPosition) != null && firstVisibleItemPosition != position) {
                    itemNumber--;
                }
                offset = itemNumber * view.getHeight();//点击的item距顶部的像素偏移
            }
            adapter.activity.newsList.setSelectionFromTop(position, offset);
        }
	}
}
