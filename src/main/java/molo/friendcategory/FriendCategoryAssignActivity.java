/*
 * Shows every category, including category 0, so the user can pick a new category for one friend.
 * The friend is looked up by the "moloid" extra in onCreate, and both the original and the
 * selected category IDs start at that friend's class ID. Each resume registers with the three
 * services and asks for the category list, which onCategoryList puts in the adapter. A save or
 * update callback calls onAssignFinished, which closes with result 3; the back key closes with
 * result 3 as well.
 */
package molo.friendcategory;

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

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.ser.chat.MoloUser;

/**
 * Puts one friend, given by the "moloid" extra, into another category or takes the friend out of
 * the current one (category 0). Closes with result 3.
 */
public class FriendCategoryAssignActivity extends moloProcActivity implements CategoryEditListener, CategoryListener {
	/**
	 * Self-reference used as the Activity for the layout inflater.
	 */
	FriendCategoryAssignActivity context = null;
	FriendCategoryAssignAdapter adapter = null;
	MoloUser member = null;
	/**
	 * The friend's class ID at open; selectedCategoryId starts equal to it, so the selection first
	 * rests on the current category.
	 */
	int originalCategoryId = 0;
	int selectedCategoryId = 0;
	String oldCategoryName = "";
	String newCategoryName = "";
	private FriendService friendService = null;
	private CategoryService categoryService = null;
	private FriendCategoryService friendCategoryService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The friend is found by the "moloid" extra, which is 0 when absent.
		member = OfflineService.getAppModel().friendManager.findPlayer(getIntent().getLongExtra("moloid", 0L));
		originalCategoryId = member.getClassID();
		selectedCategoryId = originalCategoryId;
		LinearLayout rootView = (LinearLayout) context.getLayoutInflater()
				.inflate(R.layout.friendcategoryassign_activity, null);
		TextView t = (TextView) rootView.findViewById(R.id.tv_title);
		t.setText(OfflineService.instance.getString(R.string.title_FriendCategory));
		adapter = new FriendCategoryAssignAdapter(this);
		ListView listView = (ListView) rootView.findViewById(R.id.lv_FriendCategory);
		listView.setAdapter(adapter);
		Button saveButton = (Button) rootView.findViewById(R.id.btn_Complete);
		saveButton.setOnClickListener(new AssignSaveClickListener(this));
		friendService = (FriendService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendService.class);
		categoryService = (CategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(CategoryService.class);
		friendCategoryService = (FriendCategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendCategoryService.class);
		setView(rootView);
	}

	@Override
	protected void onPause() {
		// Pairs with onResume, so each resume adds this activity to the three services once and
		// each pause removes it.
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
		// Runs after the listeners are added, so the category list it asks for reaches
		// onCategoryList.
		refreshCategories();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back ends with the same result 3 as a finished move, whether or not anything was saved.
		setResult(3);
		finish();
	}

	/**
	 * Takes the member as the model holds it now, so the save sends its current data.
	 */
	final void syncMembers() {
		// Re-reads the friend by ID; if it is no longer found, the copy taken in onCreate is kept.
		MoloUser current = OfflineService.getAppModel().friendManager.findPlayer(member.getMoloid());
		if (current != null) {
			member = current;
		}
		// The progress shown here is hidden by onAssignFinished, onErrorMessage or
		// onCategoryMessage.
		showProgress();
	}

	public final void refreshCategories() {
		// Static call; the categories come back through onCategoryList while this activity is a
		// registered listener.
		FriendService.loadCategories();
	}

	/**
	 * The member was moved: the screen closes and the friend list reloads.
	 */
	public final void onAssignFinished() {
		hideProgress();
		setResult(3);
		finish();
	}

	@Override
	public final void onCategoryList(List categories) {
		// Cleared first, so each reload on resume replaces the rows instead of adding to them;
		// category 0 stays in as the row for taking the friend out.
		adapter.categories.clear();
		adapter.categories.addAll(categories);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onCategorySaved() {
		// A save and an update both end the screen the same way.
		onAssignFinished();
	}

	@Override
	public final void onCategoryUpdated() {
		onAssignFinished();
	}

	@Override
	public final void onErrorMessage(String errorMessage) {
		hideProgress();
		// Errors appear as a toast, and the screen stays open so the user can try again.
		showToast(errorMessage);
	}

	@Override
	public final void onCategoryMessage(String memo) {
		hideProgress();
	}

	/**
	 * The remaining listener callbacks have no work on this screen.
	 */
	@Override
	public final void onCategoryResult(CategoryData data) {
	}

	@Override
	public final void onRefusedFriends(List friends) {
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
