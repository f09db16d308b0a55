/*
 * Screen for choosing friends to put in a category. On each resume it loads friends into
 * FriendSelectAdapter; row clicks toggle selection, and a search bar posts a search for non-empty
 * text or reloads the full list when emptied. Chosen friends live in selectedFriends, and each
 * add, or read through getSelectedFriends, refreshes the finish button, which
 * ClassifyClickListener uses to submit the selection.
 */
package molo.friendcategory;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.service.FriendCategoryService;
import gs.molo.moloapp.controller.service.FriendService;
import gs.molo.moloapp.controller.service.listener.FriendListener;
import gs.molo.moloapp.data.CategoryData;

import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;
import molo.ser.chat.MoloUser;

public class FriendClassifyActivity extends moloProcActivity implements FriendListener {
	FriendClassifyActivity self = null;
	private LinearLayout listPanel = null;
	AutoCompleteTextView searchInput = null; 
	private Button searchButton = null;
	LinearLayout searchBar = null; 
	LinearLayout clearPanel = null; 
	private LinearLayout exitPanel = null; 
	TextView notFoundView = null;
	ListView friendList = null;
	FriendSelectAdapter adapter = null;
	private Button finishButton = null;
	private LinearLayout emptyPanel = null;
	
	FriendCategoryService friendCategoryService = null;
	FriendService friendService = null;
	/**
	 * FriendSelectAdapter calls showAvatar on this for each row's face image.
	 */
	public  ImageLoader titleView = null;
	
	/**
	 * List that the search clear action puts back into the adapter.
	 */
	List allFriends = new ArrayList();
	/**
	 * Friends chosen so far, in click order; FriendItemClickListener adds and removes entries.
	 */
	List selectedFriends = new ArrayList();
	
	/**
	 * Example: with 3 selected the button reads the finish text followed by "(3)" and is enabled;
	 * with none it shows the plain text and is disabled.
	 */
	private void updateFinishButton() {
		String text = getString(R.string.string_btn_Finish);
		if (selectedFriends.size() > 0)
			text += "(" + selectedFriends.size() + ")";
		
		finishButton.setText(text);
		finishButton.setEnabled(selectedFriends.size() > 0);
	}
	
	/**
	 * Returns the live list; a removal made on it shows on the button only at the next call, such
	 * as the adapter's next bind.
	 */
	public final List getSelectedFriends() {
		updateFinishButton();
		
		return selectedFriends;
	}

	public final void addSelectedFriend(MoloUser friend) {
		selectedFriends.add(friend);
		
		updateFinishButton();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Created before the adapter, which uses it to load avatars.
        titleView = new ImageLoader(this);
        
        LayoutInflater inflater = self.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.friendclassify_activity, null);
        TextView t = (TextView)contentView.findViewById(R.id.tv_title);
        t.setText(R.string.title_FriendCategory);
        searchButton = (Button)contentView.findViewById(R.id.btn_title_choose_search);
        searchButton.setOnClickListener(clickListener);
        searchBar = (LinearLayout)contentView.findViewById(R.id.ll_title_choose_search);
        searchInput = (AutoCompleteTextView)contentView.findViewById(R.id.ACT_ChooseSearch);
        searchInput.addTextChangedListener(searchWatcher);
        
        clearPanel = (LinearLayout)contentView.findViewById(R.id.ll_choose_search_clear);
        // Starts hidden; SearchTextWatcher shows it once the input has text.
        clearPanel.setVisibility(View.GONE);        
        clearPanel.setOnClickListener(clickListener);
        exitPanel = (LinearLayout)contentView.findViewById(R.id.ll_choose_search_exit);
        exitPanel.setOnClickListener(clickListener);
        
        notFoundView = (TextView)contentView.findViewById(R.id.tv_NotFound);
        emptyPanel = (LinearLayout)contentView.findViewById(R.id.no_friendlist_lock_panel);
        emptyPanel.setVisibility(View.GONE);
        finishButton = (Button)contentView.findViewById(R.id.btn_Set);
        // Stays disabled until a friend is selected.
        finishButton.setEnabled(false);
        finishButton.setOnClickListener(clickListener);
        
        listPanel = (LinearLayout)contentView.findViewById(R.id.ll_friendclassify_List);
        adapter = new FriendSelectAdapter(this);
        friendList = (ListView)contentView.findViewById(R.id.lv_FriendClassfy);
        friendList.setAdapter(adapter);
        
        friendCategoryService = (FriendCategoryService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendCategoryService.class);
        friendService = (FriendService) ((NotificationHandler) OfflineService.serviceLocator.getController(NotificationHandler.class)).getNotifier(FriendService.class);

        setContentView(contentView); 
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Listener removal happens after super.onPause, mirroring onResume, which adds them after
		// super.onResume.
		friendService.removeListener(this);    
		friendCategoryService.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		friendService.addListener(this);
		friendCategoryService.addListener(this);
		// Friends are reloaded on every resume, after both listeners are registered.
		FriendService.loadFriends();
	}

	/**
	 * Field initializers run when the activity object is built, so both listeners already exist
	 * when onCreate attaches them.
	 */
	View.OnClickListener clickListener = new ClassifyClickListener(this);
	TextWatcher searchWatcher = new SearchTextWatcher(this);
	
	@Override
	public void onBackPressed() {
		// Back first clears any search text, then hides an open, empty search bar, and only then
		// leaves the screen.
		if (TextUtils.isEmpty( searchInput.getText() )) {
			if (searchBar.getVisibility()==View.VISIBLE) {
				searchBar.setVisibility(View.GONE);
				return;
			}
			super.onBackPressed();
		} else {
			searchInput.setText("");
		}
	}

	@Override
	public final void onCategoryResult(CategoryData group) {
		
	}

	@Override
	public final void onCategoryList(List resultFriends) {
		
	}

	@Override
	public final void onRefusedFriends(List refuseFriends) {
		
	}

	@Override
	public final void onRecommendedFriends(List recommandFriends) {
		// Recommended friends are shown the same way as the full friend list.
		onFriendList(recommandFriends);
	}

	@Override
	public final void onFriendList(List friendList) {
		adapter.setFriends(friendList);
		
		// An empty list shows the empty panel in place of the list panel.
		if(friendList.size() > 0){
			emptyPanel.setVisibility(View.GONE);
			listPanel.setVisibility(View.VISIBLE);
		} else { // 都没好友
			emptyPanel.setVisibility(View.VISIBLE);
			listPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onSearchResult(List result) {
		// Hides the progress shown when the search was posted; an empty result leaves the
		// adapter's rows in place but hides the list and shows not-found.
		self.hideProgress();
		if(result.size() > 0){
			adapter.setFriends(result);
			friendList.setVisibility(View.VISIBLE);
			notFoundView.setVisibility(View.GONE);
		} else {
			friendList.setVisibility(View.GONE);
			notFoundView.setVisibility(View.VISIBLE);
		}
	}
}
