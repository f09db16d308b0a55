/*
 * Builds the edit screen for the category in the "categoryId" extra and wires its name watcher,
 * member list, add button and save button. The activity joins the three services as a listener in
 * onResume and leaves in onPause. The first resume posts 10043, and the first non-null
 * onCategoryResult fills the name and members and sets loaded, so later resumes keep the user's
 * edits. Picker results set waitingMembers and post 10044, and the next onFriendList passes the
 * selection to setVisibleMembers. A save or update closes the screen with result 3.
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

import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;
import molo.ser.chat.MoloUser;

/**
 * Edits one friend category, given by the "categoryId" extra: its name and its members. Members
 * are added through the friend picker and removed per row; Save sends the name with the added and
 * removed members.
 */
public class EditFriendCategoryActivity extends moloProcActivity implements CategoryEditListener, CategoryListener {
	/**
	 * Self-reference passed wherever an Activity is needed, such as the dialog and the alert
	 * panel.
	 */
	EditFriendCategoryActivity context = null;
	/**
	 * Read from the "categoryId" extra, 0 when absent; widened to Long when posted with message
	 * 10043.
	 */
	Integer categoryId = 0;
	EditText nameEdit = null;
	TextView countView = null;
	Dialog dialog = null;
	AlertPanel alertPanel = null;
	ConfirmPanel confirmPanel = null;
	EditCategoryMemberAdapter memberAdapter = null;
	public ImageLoader imageLoader = null;
	/**
	 * The category is shown once; later results would overwrite the user's edits.
	 */
	private boolean loaded = false;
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
		context = this;
		categoryId = getIntent().getIntExtra("categoryId", 0);
		imageLoader = new ImageLoader(this);
		// One dialog with the app's dialog style, reused for every alert this screen shows.
		dialog = new Dialog(context, R.style.dialog);
		LinearLayout rootView = (LinearLayout) context.getLayoutInflater()
				.inflate(R.layout.friendcategoryedit_activity, null);
		TextView t = (TextView) rootView.findViewById(R.id.tv_title);
		t.setText(OfflineService.instance.getString(R.string.title_FriendCategory));
		nameEdit = (EditText) rootView.findViewById(R.id.et_CategoryName);
		countView = (TextView) rootView.findViewById(R.id.tv_NameCount);
		nameEdit.addTextChangedListener(new CategoryNameWatcher(this));
		memberAdapter = new EditCategoryMemberAdapter(this);
		ListView listView = (ListView) rootView.findViewById(R.id.lv_CategoryMember);
		listView.setAdapter(memberAdapter);
		Button addButton = (Button) rootView.findViewById(R.id.btn_AddMember);
		addButton.setOnClickListener(new AddMemberClickListener(this));
		Button saveButton = (Button) rootView.findViewById(R.id.btn_Complete);
		saveButton.setOnClickListener(new SaveCategoryClickListener(this));
		// The services are looked up once; onResume and onPause add and remove this activity as
		// their listener.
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
		// loaded stays false until onCategoryResult accepts a result, so each resume asks again
		// until the category arrives; once it has, returning from the friend picker keeps the
		// edits.
		if (!loaded) {
			// Makes this category's members the selection and the friends without a category the
			// candidates, then reports the category (10043).
			OfflineService.appModel.postToDataThread(MessageFactory.create(10043, Long.valueOf(categoryId.longValue())));
		}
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

	/**
	 * Drops members that are no longer friends, so a save never adds a removed friend.
	 */
	final void syncMembers() {
		// Each member is looked up by ID in the friend manager; a null result means the person is
		// no longer a friend, and the entry is removed through the iterator.
		for (Iterator i = memberAdapter.getVisibleMembers().iterator(); i.hasNext();) {
			MoloUser member = (MoloUser) i.next();
			if (OfflineService.getAppModel().friendManager.findPlayer(member.getMoloid()) == null) {
				i.remove();
			}
		}
		// The list is redrawn once after the loop rather than after each removal.
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * The categories changed: the save went through, so the screen closes.
	 */
	public final void refreshCategories() {
		// Both onCategorySaved and onCategoryUpdated land here: progress is hidden, result 3 goes
		// back to the caller and the screen closes.
		hideProgress();
		setResult(3);
		finish();
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}

	@Override
	public final void onCategoryResult(CategoryData data) {
		// A null result is ignored and does not set loaded, so the next resume asks for the
		// category again.
		if (loaded || data == null) {
			return;
		}
		// Set before the views are filled, so any later result is skipped even if one arrives
		// while the fields are being set.
		loaded = true;
		nameEdit.setText(data.getName());
		// The category's stored members fill the list here; picker selections go through
		// setVisibleMembers in onFriendList instead.
		memberAdapter.setMembers(data.members);
	}

	@Override
	public final void onFriendList(List list) {
		// Only the first friend list after a picker result is used; clearing the flag keeps later
		// lists from replacing the member rows.
		if (waitingMembers) {
			waitingMembers = false;
			memberAdapter.setVisibleMembers(list);
		}
	}

	@Override
	public final void onRecommendedFriends(List list) {
	}

	@Override
	public final void onCategorySaved() {
		refreshCategories();
	}

	@Override
	public final void onCategoryUpdated() {
		refreshCategories();
	}

	@Override
	public final void onErrorMessage(String errorMessage) {
		// A new alert panel is built for each error and shown in the shared dialog;
		// setCancelable(false) keeps the back key from closing it, and dialogDissmiss dismisses
		// it.
		hideProgress();
		alertPanel = new AlertPanel(context, context);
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
	public final void onCategoryList(List categories) {
	}

	@Override
	public final void onRefusedFriends(List friends) {
	}

	@Override
	public final void onSearchResult(List list) {
	}
}
