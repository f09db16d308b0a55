package molo.addfriend;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

/** 分组列表项目的显示元件：标题按键、箭头与分组内容列表 */
final class NewMsgClickListener {
	final GroupListAdapter adapter;
	ListView contentList;
	ImageView arrowImage;
	Button titleButton;

	/**
	 * Only the adapter is set here; the three view fields stay null until the row's views are
	 * assigned to them.
	 */
	NewMsgClickListener(GroupListAdapter adapter, byte unused) {
		this.adapter = adapter;
	}
}
