/*
 * Screen for reordering and deleting friend categories. It builds a drag list backed by
 * CategoryEditAdapter and a save button, registers with the friend, category and friend-category
 * services while resumed, and fills the list from onCategoryList. Row delete and save actions work
 * through the shared dialog and the adapter's state; onCategorySaved closes the screen, and
 * onBackPressed asks first when the adapter reports unsaved changes.
 */
package molo.friendcategory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.service.CategoryService;
import gs.molo.moloapp.controller.service.FriendCategoryService;
import gs.molo.moloapp.controller.service.FriendService;
import gs.molo.moloapp.controller.service.listener.CategoryEditListener;
import gs.molo.moloapp.controller.service.listener.CategoryListener;
import gs.molo.moloapp.data.CategoryData;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;

public class FriendCategorySettingEditActivity extends moloProcActivity implements CategoryEditListener, CategoryListener {
	
	/**
	 * Reference to this activity, used as the context for dialogs and panels.
	 */
	FriendCategorySettingEditActivity activity8 = null;
	LinearLayout rootView = null;
	DragListView listView = null;
	Button saveButton = null;
	/**
	 * One dialog is reused for error alerts, the leave confirmation and row delete confirmations,
	 * each replacing its content view.
	 */
	Dialog dialog = null;
	AlertPanel messageView = null;
	ConfirmPanel leaveDialog = null;
	ConfirmPanel pendingDialog = null;

	CategoryEditAdapter adapter = null;
	
	private FriendService friendService = null;
	CategoryService categoryService = null;
	private FriendCategoryService friendCategoryService = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity8 = this;
        dialog = new Dialog(activity8, R.style.dialog);

        rootView = (LinearLayout)activity8.getLayoutInflater()
                .inflate(R.layout.friendcategorysettingedit_activity, null);

        TextView t = (TextView)rootView.findViewById(R.id.tv_title);
        t.setText(OfflineService.instance.getString(R.string.title_SetFriendCategory));

        listView = (DragListView)rootView.findViewById(R.id.lv_FriendClassfy);
        // The adapter reaches back into this activity for its dialog and pendingDialog and for the
        // layout inflater.
        adapter = new CategoryEditAdapter( activity8 );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListScrollHandler(this));

        saveButton = (Button) rootView.findViewById(R.id.btn_Complete);
        saveButton.setOnClickListener(new SaveClickListener(this));  

        // Each service is looked up through the notification handler; all three are needed by
        // onResume and onPause.
        friendService = (FriendService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendService.class);
        categoryService = (CategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(CategoryService.class);
        friendCategoryService = (FriendCategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendCategoryService.class);

        setView(rootView);
    }

	@Override
	protected void onPause() {
        // Each listener added in onResume is removed here, so the services hold this activity only
        // while it is resumed.
        friendService.removeListener(this);
		categoryService.removeListener(this);
		friendCategoryService.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
        friendService.addListener(this);
		categoryService.addListener(this);
		friendCategoryService.addListener(this);
		// A reload calls onCategoryList, which replaces the adapter items, so it is skipped while
		// there are unsaved reorders or deletes.
		if (!adapter.isChanged()) {
			FriendService.loadCategories();
		}
		super.onResume();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onBackPressed() {
		// With unsaved changes a confirmation panel is shown, with PrevSearchClickHandler as the
		// cancel handler and NextSearchClickHandler as the OK handler.
		if (adapter.isChanged()) {
			leaveDialog = new ConfirmPanel(activity8, OfflineService.instance.getString(R.string.cancel), new PrevSearchClickHandler(this),
                    OfflineService.instance.getString(R.string.OK), new NextSearchClickHandler(this));

			leaveDialog.setMessageText( getString(R.string.ask_Not_Save_Leave) );
			dialog.setContentView(activity8.leaveDialog.getPanel());
			dialog.setCancelable(false);
			dialog.show();
		} else {
			// Nothing has changed, so the screen closes at once.
			activity8.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onErrorMessage(String errorMessage) {
    	// An error message from any of the services is shown as an alert in the shared,
    	// non-cancelable dialog.
    	messageView = new AlertPanel(activity8, activity8);
    	messageView.setMessage(errorMessage);
		dialog.setContentView(messageView.getPanel());
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 重新设定分类列表资料<br>
	 */
	@Override
	public final void onCategoryList(List categories) {
		// Replaces every row with the given categories; deletedIds and changed are left as they
		// are.
		adapter.setItems(categories);
	}

	@Override
	public final void onCategoryUpdated() {
	}

	@Override
	public final void onCategorySaved() {
		// Called after a save: hides the progress started by the save button and closes the
		// screen.
		hideProgress();
		finish();
	}

	@Override
	public final void onRefusedFriends(List friends) {
	}

	@Override
	public final void onCategoryMessage(String memo) {
		// Only the progress indicator is hidden; the screen stays open.
		hideProgress();
	}

	@Override
	public final void onCategoryResult(CategoryData data) {
		
	}

	@Override
	public final void onRecommendedFriends(List list) {
	}

	@Override
	public final void onFriendList(List list) {
	}

	@Override
	public final void onSearchResult(List list) {
	}
}
