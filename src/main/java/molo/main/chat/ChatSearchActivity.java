/*
 * Screen that lists room search results, with the room name and an optional member count in the
 * title taken from the launching intent's extras. It holds a lazily loaded room list from the room
 * helper for ChatSearchAdapter, fetches a fresh list on each resume and closes it on destroy.
 */
package molo.main.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.greenrobot.dao.query.LazyList;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;

public class ChatSearchActivity extends moloProcActivity
{
	ChatSearchActivity self = null;
	
	/**
	 * Lazy room list that is closed in onDestroy and replaced in onResume.
	 */
	LazyList roomList = null;
	String searchKey = null;
	
	private TextView titleView = null;
	private TextView memberNumView = null;
	
	DateFormatter dateFormatter = null;
	
	ImageLoader searchHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		self = this;
		
		searchHelper = new ImageLoader(self);
		
		View rootView = self.getLayoutInflater().inflate(R.layout.chat_search_list_activity, null);
		
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setMaxEms(15);
		memberNumView = (TextView) rootView.findViewById(R.id.tv_title_num);
		
		dateFormatter = new DateFormatter();
		
		roomList = OfflineService.appModel.chatManager.getRoomHelper().getLazyRooms();
		
		// getExtras() must not be null, so the activity has to be started with extras.
		Bundle extras = getIntent().getExtras();
		
		searchKey = extras.getString("searchKey");
		
		titleView.setText(extras.getString("roomName"));
		String groupTitle = extras.getString("memberNum", null);
		memberNumView.setText(groupTitle);
		// The member count view is hidden when the memberNum extra is missing or empty.
		memberNumView.setVisibility(TextUtils.isEmpty(groupTitle) ? View.GONE : View.VISIBLE);
		
		ExpandableListView searchList = (ExpandableListView) rootView.findViewById(R.id.elv_ContactList);
        
		ChatSearchAdapter searchAdapter = new ChatSearchAdapter(this);
        searchList.setAdapter(searchAdapter);
        
        // Expands the first group at once, so the adapter must have at least one group.
        searchList.expandGroup(0);
        
        setContentView(rootView);
	}
	
	@Override
	protected void onDestroy()
	{
		if (roomList != null)
		{
			roomList.close();
			roomList = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The previous list is closed when it does not equal a freshly fetched one, and then a new
		// list replaces it.
		if (roomList != null && !roomList.equals(OfflineService.appModel.chatManager.getRoomHelper().getLazyRooms()))
		{
			roomList.close();
		}
		
		roomList = OfflineService.appModel.chatManager.getRoomHelper().getLazyRooms();
	}
}
