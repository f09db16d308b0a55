/*
 * Builds the attachment choice panel: it inflates the choosetype layout, titles it, and fills its
 * grid through a SendTypeAdapter built from two parallel arrays of labels and icons. The
 * constructor wires three listeners, each given this panel: a click listener on the whole content
 * view, an item-click listener on the grid, and a global-layout listener on the grid's view tree.
 */
package molo.chathistory;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;

public final class ChatChoicePanel {
	/**
	 * Static, so all panels share one reference, and each new panel replaces it with its own
	 * activity.
	 */
	static ChatHistoryActivity activity;
	/** 選擇面板 */
	LinearLayout contentView;
	/** 主項目區 */
	public GridView gridView;
	
	/** 標籤名(需翻譯) */
	String[] itemLabels = { 
		OfflineService.instance.getString(R.string.chioce_Img),  //"圖片"
		OfflineService.instance.getString(R.string.talking_Photo),  //"拍照"
		OfflineService.instance.getString(R.string.chioce_Movie),  //"影片" 
		OfflineService.instance.getString(R.string.chioce_File),  //"檔案" 
		OfflineService.instance.getString(R.string.send_Voice), //"語音" 
		OfflineService.instance.getString(R.string.send_My_Position),  //"地點" 
		OfflineService.instance.getString(R.string.send_Friend_Data),  //"好友名片"
		"" }; 

	/** 標籤圖  */
	Drawable[] icons;
	/**
	 * Field initializers such as itemLabels run before this body and read OfflineService.instance,
	 * so it has to be set before a panel is built.
	 */
	public ChatChoicePanel(ChatHistoryActivity act) {
		activity = act;
		LayoutInflater inflater = activity.getLayoutInflater();
		contentView = (LinearLayout) inflater.inflate(R.layout.choosetype, null);

		TextView title = (TextView) contentView.findViewById(R.id.tv_title);
		
		title.setText(OfflineService.instance.getString(R.string.hint_Choose));
		contentView.setOnClickListener(new ChoiceDismissClickListener(this));
		// Eight slots that match itemLabels by index, e.g. index 1 pairs the talking_Photo label
		// with icon_send_camera; the last slot has an empty label and a null icon.
		icons = new Drawable[] { activity.getResources().getDrawable(R.drawable.icon_send_picture),
				activity.getResources().getDrawable(R.drawable.icon_send_camera),
				activity.getResources().getDrawable(R.drawable.icon_send_media),
				activity.getResources().getDrawable(R.drawable.icon_send_file),
				activity.getResources().getDrawable(R.drawable.icon_send_voice),
				activity.getResources().getDrawable(R.drawable.icon_send_position),
				activity.getResources().getDrawable(R.drawable.icon_send_frienddata), null};

		adapter = new SendTypeAdapter(act, itemLabels, icons);

		gridView = (GridView) contentView.findViewById(R.id.gv_choosetype);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AttachMenuItemClickListener(this));
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridHeightLayoutListener(this));
	}

	/** 選擇面板byType */
	public SendTypeAdapter adapter;
}
