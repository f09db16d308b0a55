/*
 * Shows the folder where chat media is saved and lets the user change it. onCreate reads the
 * "ChatMediaStorePATH" preference, defaulting to the external storage path plus "/moLoApp". It
 * shows that path and wires the edit and save buttons to listener objects that receive this
 * screen. A successful result for request 0 replaces the shown path with the returned "path"
 * extra.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;

/**
 * 此類別代表用於設定聊天室多媒體檔案儲存路徑的活動<br>
 */
public class ChatMediaStoreEditPathActivity extends moloActivity {
	/** 此Activity的實例 **/
	ChatMediaStoreEditPathActivity activity;
	FrameLayout rootView;
	Button editButton;
	Button saveButton;
	TextView pathText;
	/**
	 * Holds the path currently shown; onActivityResult replaces it but does not write it back to
	 * preferences.
	 */
	String savePath = "";
	
	/**
	 * Both listeners are created at construction with this screen, before onCreate attaches them.
	 */
	private View.OnClickListener saveListener = new SavePathClickListener(
					this);

	private View.OnClickListener editListener = new EditPathClickListener(
					this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only requestCode 0 with RESULT_OK is handled; any other result leaves the path
		// unchanged.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				/** 取得回傳重新設定的路徑 **/
				savePath = data.getStringExtra("path");
				/** 設定顯示的儲存的路徑 **/
				pathText.setText(savePath);

				Toast.makeText(activity,
						OfflineService.instance.getString(R.string.string_changeSussce),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = this;

		/** 取得外層RootView的物件 **/
		rootView = (FrameLayout) activity.getLayoutInflater().inflate(
				R.layout.chat_mediastore_selectpath_activity, null);

		/** 編輯路徑 **/
		editButton = (Button) rootView.findViewById(R.id.btn_edit_path);
		editButton.setOnClickListener(editListener);

		/** 儲存 **/
		saveButton = (Button) rootView.findViewById(R.id.btn_gosavepath);
		saveButton.setOnClickListener(saveListener);

		/** 現在儲存的路徑 **/
		pathText = (TextView) rootView.findViewById(R.id.tv_nowsavepath);
		// When the preference is absent, the default is the external storage directory followed by
		// "/moLoApp".
		savePath = (String) AppUtils.getPreference(
						"ChatMediaStorePATH",
				Environment.getExternalStorageDirectory().getPath() + "/moLoApp",
						String.class);
		pathText.setText(savePath);

		/** 標題 **/
		((TextView) rootView.findViewById(R.id.tv_title))
				.setText(OfflineService.instance.getString(R.string.string_title));

		/** 設定主視窗的畫面物件 **/
		setView(rootView);
	}

}
