/*
 * Screen that lists the user's sticker packs through MyEmotionAdapter, with a Photo Paste row
 * first, plus edit and store buttons that share one click listener. The adapter reads the sticker
 * manager on every bind, so notifying it on each resume shows changes made in screens opened from
 * here.
 */
package molo.emotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;

public class MyEmotionActivity extends moloActivity {
	
	Activity activity;
	LinearLayout rootView; //最外层布局
	
	Button editButton;
	ListView stickerList;
	FrameLayout storeContainer;
	Button storeButton;
	MyEmotionAdapter adapter;
		
	/**
	 * Set from the fromSetting extra when the launching intent has extras; stays false otherwise.
	 */
	boolean fromSetting = false;
	
	View.OnClickListener clickListener = new MyEmotionClickListener(this);
		
	/**
	 * Redraws the list from the sticker manager's current data, since the adapter keeps no copy of
	 * it.
	 */
	public final void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		
		this.rootView = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.myemotion_activity, null);
		TextView titleText = (TextView) this.rootView.findViewById(R.id.tv_title);
		titleText.setText(OfflineService.instance.getString(R.string.title_MyEmotion));
		
		editButton = (Button) this.rootView.findViewById(R.id.btn_MyEmotionEdit);
		stickerList = (ListView) this.rootView.findViewById(R.id.lv_EmotionGroup);
		storeContainer = (FrameLayout) this.rootView.findViewById(R.id.fl_emotionStore);
		storeButton = (Button) this.rootView.findViewById(R.id.btn_EmotionStore);
		adapter = new MyEmotionAdapter(this);
		stickerList.setAdapter(adapter);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getBoolean returns false when the key is absent.
			fromSetting = bundle.getBoolean("fromSetting");
		}
		
		editButton.setOnClickListener(clickListener);
		storeButton.setOnClickListener(clickListener);
		
		setView(this.rootView);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
			
	@Override
	protected void onResume() {		
		super.onResume();
		
		// Picks up any change to the owned and in-use lists made while the screen was paused.
		adapter.notifyDataSetChanged();
	}

}
