/*
 * Edit screen for the in-use sticker list, shown in a DragListView. The items list holds the
 * in-use ids and is refilled from the sticker manager on every resume; the adapter and the delete
 * listeners read and change it directly. One Dialog is created here and reused for every delete
 * confirmation, with its current panel kept in confirmDialog.
 */
package molo.emotion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.EventDispatcher;
import molo.gui.utils.ConfirmPanel;

import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;

public class MyEmotionEditActivity extends moloActivity {
	
	Activity activity;
	LinearLayout rootView;
	
	Button completeButton;
	DragListView dragList;
	/**
	 * Raw list of Integer sticker ids; ConfirmDeleteListener casts entries back to Integer.
	 */
	public List items = new ArrayList();	
	public MyEmotionEditAdapter adapter;
	
	Dialog dialog;
	ConfirmPanel confirmDialog;
	
	EventDispatcher emotionStore;
	
	public void onBackPressed() {
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		
		// Created once and shared, so each delete request replaces the content view of this same
		// dialog.
		this.dialog = new Dialog(this.activity, R.style.dialog);
		
		this.rootView = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.set_myemotion_edit_panel, null);
		TextView titleText = (TextView) this.rootView.findViewById(R.id.tv_title);
		titleText.setText(OfflineService.instance.getString(R.string.title_MyEmotionEdit));
		
		completeButton = (Button) this.rootView.findViewById(R.id.btn_EditEmotionComplete);
		
		dragList = (DragListView) this.rootView.findViewById(R.id.lv_EditEmotionGroup);
		adapter = new MyEmotionEditAdapter(this);
		emotionStore = OfflineService.serviceLocator.getEventDispatcher();
		
		dragList.setAdapter(adapter);
		dragList.setOnItemClickListener(new MyEmotionEditItemClickListener(this));
		
		completeButton.setOnClickListener(new EmotionEditSaveListener(this));
		
		setView(this.rootView);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
			
	@Override
	protected void onResume() {
		// Clear then refill, so returning to the screen starts from the manager's current list and
		// drops any change to items not already stored there.
		this.items.clear();
		this.items.addAll(OfflineService.getAppModel().stickerManager.getEmotionList());

		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
