/*
 * Handles the three search controls in ChatFragment's title bar. The search button opens the bar
 * with focus and the keyboard, exit hides the bar, clears the query and hides the keyboard, and
 * clear only empties the query.
 */
package molo.main.chat;

import android.view.View;

import molo.a.util.AppUtils;
import molo.appc.R;

final class ChatSearchClickListener implements View.OnClickListener
{
	final ChatFragment fragment;
	
	ChatSearchClickListener(ChatFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) 
	{
        switch (v.getId()) 
        {
            case R.id.btn_title_chat_search:
            	fragment.searchBar.setVisibility(View.VISIBLE);
            	fragment.searchInput.requestFocus();
            	AppUtils.toggleKeyboard(fragment.activity);
                break;
                
            case R.id.ll_chat_search_exit:
            	fragment.searchBar.setVisibility(View.GONE);
            	// With the text cleared, the next startSearch hides the result views instead of
            	// searching.
            	fragment.searchInput.setText("");
            	AppUtils.hideKeyboard(fragment.activity);
                break;
                
            case R.id.ll_chat_search_clear:
            	fragment.searchInput.setText("");
                break;
        }
	}
}
