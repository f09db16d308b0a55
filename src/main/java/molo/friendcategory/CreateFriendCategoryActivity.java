/*
 * Builds the create screen and wires its name watcher, member list, add button and complete
 * button. The three services are fetched once in onCreate, and the activity joins them as a
 * listener in onResume and leaves in onPause, so their callbacks only reach it while it is in
 * front. Adding members goes through the friend picker: a 99 result sets waitingMembers and posts
 * 10044, and the next onFriendList fills the member adapter. A save or update hides progress,
 * returns result 3 and closes; an error shows an alert in the shared dialog.
 */
package molo.friendcategory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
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
import gs.molo.moloapp.messages.MessageFactory;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;

/**
 * Creates a friend category: a name of up to 20 characters and the members picked in the friend
 * picker. In mode 1 (the "mode" extra) the user's own entry cannot be removed.
 */
public class CreateFriendCategoryActivity extends moloProcActivity implements CategoryEditListener, CategoryListener {
	/**
	 * Self-reference passed wherever an Activity is needed, such as the dialog and the alert
	 * panel.
	 */
	CreateFriendCategoryActivity activity = null;
	EditText nameInput = null;
	TextView countView = null;
	Dialog dialog = null;
	AlertPanel alertPanel = null;
	ConfirmPanel confirmPanel = null;
	CreateCategoryMemberAdapter memberAdapter = null;
	public ImageLoader imageLoader = null;
	/**
	 * Read from the "mode" extra in onCreate; stays 0 when the extra is absent.
	 */
	int mode = 0;
	/**
	 * The user's own ID, read once from the settings manager in onCreate.
	 */
	Long myId = 0L;
	/**
	 * Set while the members picked in the friend picker are asked for.
	 */
	private boolean waitingMembers = false;
	private FriendService friendService = null;
	private CategoryService categoryService = null;
	private FriendCategoryService friendCategoryService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		mode = getIntent().getIntExtra("mode", 0);
		myId = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
		imageLoader = new ImageLoader(this);
		// One dialog with the app's dialog style, reused for every alert this screen shows.
		dialog = new Dialog(activity, R.style.dialog);
		LinearLayout rootView = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.friendcategoryedit_activity, null);
		TextView t = (TextView) rootView.findViewById(R.id.tv_title);
		t.setText(OfflineService.instance.getString(R.string.title_FriendCategory));
		nameInput = (EditText) rootView.findViewById(R.id.et_CategoryName);
		countView = (TextView) rootView.findViewById(R.id.tv_NameCount);
		nameInput.addTextChangedListener(new NameLengthWatcher(this));
		memberAdapter = new CreateCategoryMemberAdapter(this);
		ListView listView = (ListView) rootView.findViewById(R.id.lv_CategoryMember);
		listView.setAdapter(memberAdapter);
		Button addButton = (Button) rootView.findViewById(R.id.btn_AddMember);
		addButton.setOnClickListener(new AddMemberClickListener(this));
		Button createButton = (Button) rootView.findViewById(R.id.btn_Complete);
		createButton.setOnClickListener(new CreateClickListener(this));
		// The services are looked up once; onResume and onPause add and remove this activity as
		// their listener.
		friendService = (FriendService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendService.class);
		categoryService = (CategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(CategoryService.class);
		friendCategoryService = (FriendCategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendCategoryService.class);
		// A new category starts with no selection and every friend without a category as a
		// candidate.
		OfflineService.appModel.postToDataThread(MessageFactory.create(10048));
		OfflineService.appModel.postToDataThread(MessageFactory.create(10049));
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
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 99: the friend picker added friends to the selection, which is asked for again (10044).
		if (requestCode == 1 && resultCode == 99) {
			// Set before posting, so the next onFriendList is taken as the picker's answer; friend
			// lists arriving without it are ignored.
			waitingMembers = true;
			OfflineService.appModel.postToDataThread(MessageFactory.create(10044));
		}
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}

	@Override
	public final void onFriendList(List list) {
		// Only the first friend list after a picker result is used; clearing the flag keeps later
		// lists from replacing the member rows.
		if (waitingMembers) {
			waitingMembers = false;
			memberAdapter.setMembers(list);
		}
	}

	@Override
	public final void onRecommendedFriends(List list) {
	}

	@Override
	public final void onCategorySaved() {
		// Both a save and an update end here: progress is hidden, result 3 goes back to the caller
		// and the screen closes.
		hideProgress();
		setResult(3);
		finish();
	}

	@Override
	public final void onCategoryUpdated() {
		// An update is handled exactly like a save.
		onCategorySaved();
	}

	@Override
	public final void onErrorMessage(String errorMessage) {
		hideProgress();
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
	public final void onCategoryMessage(String memo) {
		// Messages only end the progress indicator; nothing is shown to the user.
		hideProgress();
	}

	/**
	 * The remaining listener callbacks have no work on this screen.
	 */
	@Override
	public final void onCategoryResult(CategoryData data) {
	}

	@Override
	public final void onCategoryList(List categories) {
	}

	@Override
	public final void onRefusedFriends(List friends) {
	}

	@Override
	public final void onSearchResult(List list) {
	}
}
