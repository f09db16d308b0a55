/*
 * Clears the search box of a TransferListFragment and restores its full room list, showing the
 * list, hiding the empty view and closing the keyboard.
 */
package molo.chatTransfered;

import android.view.View;

import molo.a.util.AppUtils;
import molo.appc.R;

final class ClearSearchClickListener implements View.OnClickListener {
    final TransferListFragment fragment;

    ClearSearchClickListener(TransferListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View paramView) {
        switch (paramView.getId()){
            case R.id.ll_search_clear:
                // Setting empty text also fires the fragment's SearchTextWatcher, which restores
                // the same list on its own.
                this.fragment.searchInput.setText("");
                this.fragment.adapter.setItems(this.fragment.rooms);
                this.fragment.listView.setVisibility(View.VISIBLE);
                this.fragment.emptyView.setVisibility(View.GONE);
                AppUtils.hideKeyboard(fragment.activity2);
                break;
        }
    }
}
