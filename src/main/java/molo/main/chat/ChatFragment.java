/*
 * Shows the chat room list and an inline room search whose search bar sits in the host activity's
 * title area. onResume calls refreshList, which shows or hides the empty-list panel, reruns the
 * current query through startSearch and posts a list refresh. startSearch passes the query to the
 * room helper, and ChatSearchCallback fills the expandable result list. startLoading and
 * stopLoading share the searching flag and timeoutCount with ChatRefreshTask, which checks every
 * timeoutMillis. The room adapter's mode byte switches between mode 0 and mode 1, and back presses
 * undo search text, search bar and mode in that order.
 */
package molo.main.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.controller.chat.ChatManager;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.callback.ResultCallback;
import molo.gui.utils.ConfirmPanel;
import molo.main.BackPressListener;
import molo.main.MainActivity;

/**
 * 聊天對象列表的Fragment頁面
 */
public class ChatFragment extends Fragment implements BackPressListener
{
	/**
	 * Host activity, set in onAttach; the cast there means the fragment only works inside a
	 * MainActivity.
	 */
	MainActivity activity;
	
	ListView roomListView;
	
	ChatListAdapter roomAdapter;
	
	Dialog dialog;
	
	ConfirmPanel chatHolder;
	
	/**
	 * Timeout task that ChatRefreshTask reposts as this same instance for as long as searching
	 * stays true.
	 */
	Runnable timeoutTask;
	
	/**
	 * searching and timeoutCount are read and written by ChatRefreshTask, and both are reset by
	 * startLoading and stopLoading.
	 */
	boolean searching = false;
	
	/**
	 * Polling interval in milliseconds; with the limit of four in ChatRefreshTask, the disconnect
	 * hint appears about five seconds after startLoading.
	 */
	int timeoutMillis = 1000;
	
	int timeoutCount = 0;
	
	Handler handler = new Handler();
	
	ProgressDialog progressDialog;
	
	AutoCompleteTextView searchInput;
	
	LinearLayout searchBar = null;
	
	private Button searchButton = null;
	
	private LinearLayout searchExitLayout = null;
	
	private LinearLayout searchClearLayout = null;
	
	FrameLayout notFoundLayout = null;
	
	ChatGroupAdapter searchAdapter = null;
	
	public LinearLayout noChatPanel;
	
	FrameLayout rootLayout;
	
	ExpandableListView searchList = null;
	
	private ChatManager chatManager = null;
	
	/**
	 * Field initializers create both helpers, so they hold this fragment before any lifecycle
	 * method runs.
	 */
	ResultCallback searchCallback =  new ChatSearchCallback( this );
	
	View.OnClickListener clickListener = new ChatSearchClickListener( this );
	
	@Override
	public void onAttach(Activity activity)
	{
		Log.i("molo.main.ChatFragment", "onAttach()............");
		super.onAttach(activity);
		
		// Throws ClassCastException if the host is not a MainActivity; onCreate relies on this
		// field, and Android calls onAttach before onCreate.
		this.activity= (MainActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i("molo.main.ChatFragment", "onCreate()............");
		// InstantiateLayout GUI	
		dialog = new Dialog(this.activity,R.style.dialog);
		
		progressDialog = new ProgressDialog(activity);
		// The dialog is not cancelable, so only stopLoading closes it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));
		
		timeoutTask = new ChatRefreshTask( this);
		
		ConversationHandler conversationHandler = OfflineService.serviceLocator.getService(ConversationHandler.class);
    	chatManager = conversationHandler.getListDelegate();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		Log.i("molo.main.ChatFragment", "onCreateView()............");

		View view = inflater.inflate(R.layout.chatlist_panel, null);
		rootLayout = (FrameLayout)view;
		
		noChatPanel = (LinearLayout)rootLayout.findViewById(R.id.no_chat_panel);
		roomListView = (ListView)rootLayout.findViewById(R.id.lv_roomlist);
		roomAdapter = new ChatListAdapter(this.activity, this);
		roomListView.setAdapter(roomAdapter);
		
		searchList = (ExpandableListView)rootLayout.findViewById(R.id.elv_ContactList);
		searchAdapter = new ChatGroupAdapter(this.activity, this);
		searchList.setAdapter(searchAdapter);
		searchList.setOnGroupClickListener(new ChatGroupClickListener(this));
		
		// The search bar, its buttons and the input are looked up in the activity's layout rather
		// than in this fragment's view, so they must exist there when the view is created.
		searchBar = (LinearLayout) activity.findViewById(R.id.ll_title_chat_search);
		searchButton = (Button) activity.findViewById(R.id.btn_title_chat_search);
		searchButton.setOnClickListener(clickListener);
		searchExitLayout = (LinearLayout) activity.findViewById(R.id.ll_chat_search_exit);
		searchExitLayout.setOnClickListener(clickListener);
		
		searchClearLayout = (LinearLayout) activity.findViewById(R.id.ll_chat_search_clear);
		searchClearLayout.setOnClickListener(clickListener);
		
		notFoundLayout = (FrameLayout) rootLayout.findViewById(R.id.fl_SearchNotFound);
		
		searchInput = (AutoCompleteTextView) activity.findViewById(R.id.ACT_ChatSearch);
		searchInput.addTextChangedListener(new ChatSearchTextWatcher(this));
		
		return view;
	}
	
	@Override
	public void onPause()
	{
		// Closes the progress dialog and clears searching, so the timeout task stops reposting
		// while the page is paused.
		stopLoading();
		
		super.onPause();
	}
	
	@Override
	public void onResume()
	{	
		super.onResume();
		Log.i("molo.main.ChatFragment", "onResume()............");	
		
		refreshList();		
	}
	
	final void startSearch()
	{		
		// An empty query hides the clear button, the not-found panel and the result list instead
		// of searching.
		if(!TextUtils.isEmpty(searchInput.getText()))
		{
			startLoading();
			searchClearLayout.setVisibility(View.VISIBLE);
			
			searchList.setVisibility(View.VISIBLE);
			String key = searchInput.getText().toString();
			// Results arrive in searchCallback, which closes the loading dialog.
			OfflineService.appModel.chatManager.getRoomHelper().searchRooms(key, searchCallback);
		}
		else
		{
			searchClearLayout.setVisibility(View.GONE);
			notFoundLayout.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
		}
	}
	
	public final void startLoading()
	{
		searching = true;
		timeoutCount = 0;

		// The first timeout check runs timeoutMillis after this call.
		handler.postDelayed(timeoutTask, timeoutMillis);
		
		if (!progressDialog.isShowing())
			progressDialog.show();
		
	}
	
	/**
	 * 暫停Loading動畫
	 */
	final void stopLoading()
	{
		searching = false;
		timeoutCount = 0;

		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * 排程更新資料
	 */
	public final void scheduleRefresh()
	{
		handler.postDelayed( new ScheduleRefreshTask( this),1000);
	}
	
    /**
     * 重新整理聊天室列表
     */
	public final void refreshList()
	{	
		stopLoading();
		
		// Returns early if called before onCreateView has found the panel, because the later steps
		// need the views.
		if( noChatPanel == null)
		{
			return;
		}
    		
		if(noChatPanel != null)
			noChatPanel.setVisibility(OfflineService.getAppModel().chatManager.getChatRoomList().size() > 0 ? View.GONE : View.VISIBLE);
		
		// Reruns the current query so search results refresh along with the list; this may reopen
		// the loading dialog that was closed above.
		startSearch();
		// Drops cached member data before the posted task rebuilds the rows.
		roomAdapter.memberCache.clear();
		handler.post( new RefreshListTask( this));
		
	}
	
	public final void scrollToTop()
	{
		if(roomListView != null)
		{
			roomListView.smoothScrollToPosition(0);
		}
	}
	
	public final void toggleSearchMode()
	{
		// Flips mode between 0 and 1; any other value becomes 1.
		roomAdapter.mode = (byte) (roomAdapter.mode == 0 ? 1 : 0);
		roomAdapter.notifyDataSetChanged();
		
		// The search button and the right title button are visible only in mode 0.
		int visibility = roomAdapter.mode == 0 ? View.VISIBLE : View.GONE;
		searchButton.setVisibility(visibility);		
		
	    activity.rootLayout.findViewById(R.id.btn_title_chat_right_layout).setVisibility(visibility); 
		
	}

	@Override
	public final void onBackPressed() 
	{
		
		// Each back press undoes one step: clear the query, then hide the search bar, then leave
		// mode 1; only in mode 0 with no search open does it exit the activity.
		if (!TextUtils.isEmpty( searchInput.getText()))
		{
			searchInput.setText( "");
		}
		else if  (searchBar.getVisibility() == View.VISIBLE)
		{
			searchBar.setVisibility(View.GONE);
		}
		else if(roomAdapter.mode == 0)
		{
			activity.exitActivity();	
		}
		else
		{
			toggleSearchMode();	
		}
	}
}
