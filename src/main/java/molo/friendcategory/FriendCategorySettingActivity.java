/*
 * Shows the category list and reloads it on every resume, after registering with the three
 * services, so returning from the edit, create or reorder screen shows the saved state.
 * onCategoryList replaces the adapter's rows and drops null entries and category 0. A save or
 * update reported by a service starts another reload. Back closes with result 3; errors appear in
 * the shared dialog.
 */
package molo.friendcategory;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.service.CategoryService;
import gs.molo.moloapp.controller.service.FriendCategoryService;
import gs.molo.moloapp.controller.service.FriendService;
import gs.molo.moloapp.controller.service.listener.CategoryEditListener;
import gs.molo.moloapp.controller.service.listener.CategoryListener;
import gs.molo.moloapp.data.CategoryData;

import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.utils.AlertPanel;

/**
 * List of the friend categories with their member counts: a row opens its edit screen, the edit
 * button opens the reorder and delete screen and the create button makes a new category.
 */
public class FriendCategorySettingActivity extends moloProcActivity implements CategoryEditListener, CategoryListener {
	/**
	 * Self-reference that CreateCategoryClickListener and ScrollToBottomTask use to start
	 * activities for a result.
	 */
	FriendCategorySettingActivity activity = null;
	Dialog dialog = null;
	AlertPanel alertPanel = null;
	CategorySettingAdapter adapter = null;
	private FriendService friendService = null;
	private CategoryService categoryService = null;
	private FriendCategoryService friendCategoryService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// One dialog with the app's dialog style, reused for every alert this screen shows.
		dialog = new Dialog(activity, R.style.dialog);
		LinearLayout rootView = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.friendcategorysetting_activity, null);
		TextView t = (TextView) rootView.findViewById(R.id.tv_title);
		t.setText(OfflineService.instance.getString(R.string.title_SetFriendCategory));
		// The adapter keeps this activity, so row click listeners can reach it through
		// adapter.activity.
		adapter = new CategorySettingAdapter(activity);
		ListView listView = (ListView) rootView.findViewById(R.id.lv_FriendCategory);
		listView.setAdapter(adapter);
		Button editButton = (Button) rootView.findViewById(R.id.btn_Edit);
		editButton.setOnClickListener(new EditCategoryClickListener(this));
		Button createButton = (Button) rootView.findViewById(R.id.btn_CreateCategory);
		createButton.setOnClickListener(new CreateCategoryClickListener(this));
		friendService = (FriendService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendService.class);
		categoryService = (CategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(CategoryService.class);
		friendCategoryService = (FriendCategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendCategoryService.class);
		setView(rootView);
	}

	@Override
	protected void onPause() {
		friendService.removeListener(this);
		categoryService.removeListener(this);
		friendCategoryService.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Listeners are added before refreshCategories runs, so the list it asks for is received.
		friendService.addListener(this);
		categoryService.addListener(this);
		friendCategoryService.addListener(this);
		// Every return from an edit, create or reorder screen shows the saved state again.
		refreshCategories();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Result 3 makes the friend list reload its category sections.
		setResult(3);
		finish();
	}

	/**
	 * 重新载入分类列表<br>
	 */
	public final void refreshCategories() {
		// Static call; the categories come back through onCategoryList while this activity is a
		// registered listener.
		FriendService.loadCategories();
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}

	@Override
	public final void onCategoryList(List categories) {
		// Cleared first, so each reload replaces the rows instead of adding to them.
		adapter.categories.clear();
		adapter.categories.addAll(categories);
		// Category 0 holds the friends without a category; it is not a category to edit.
		for (Iterator i = adapter.categories.iterator(); i.hasNext();) {
			CategoryData category = (CategoryData) i.next();
			// Null entries are dropped along with category 0, so the adapter never holds a null
			// row.
			if (category == null || category.getCategoryID() == 0) {
				i.remove();
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onErrorMessage(String errorMessage) {
		// A new alert panel is built for each error and shown in the shared dialog;
		// setCancelable(false) keeps the back key from closing it, and dialogDissmiss dismisses
		// it.
		alertPanel = new AlertPanel(activity, activity);
		alertPanel.setMessage(errorMessage);
		dialog.setContentView(alertPanel.getPanel());
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public final void onCategoryUpdated() {
		// An update reported by a service triggers a fresh load, so names and member counts stay
		// current.
		refreshCategories();
	}

	@Override
	public final void onCategorySaved() {
		// A save is handled like an update: the list is loaded again.
		refreshCategories();
	}

	@Override
	public final void onCategoryMessage(String memo) {
	}

	@Override
	public final void onRefusedFriends(List friends) {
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
