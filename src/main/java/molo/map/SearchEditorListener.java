/*
 * Runs a place search when the keyboard's search action fires. It hides the soft keyboard, strips
 * all whitespace from the query, clears the previous result markers and hands the query and
 * current map center to PlaceSearch, with SearchCallback receiving the results. A query that is
 * empty after stripping shows a toast instead.
 */
package molo.map;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import molo.appc.R;

final class SearchEditorListener implements TextView.OnEditorActionListener {
    final MapActivity activity;

    SearchEditorListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Any failure while hiding the keyboard, such as having no focused view, is ignored so
            // the search still runs.
            try {
                InputMethodManager inputManager = (InputMethodManager) activity.self.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(activity.self.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                //do nothing
            }

            // Removes every run of whitespace, so "a b  c" becomes "abc".
            String search = activity.searchEdit.getText().toString().replaceAll("\\s+", "");
            if ((search.length() != 0) && !"".equals(search.trim())) {
                activity.clearMarkers(activity.markers);
                activity.shareHelper.searchText(search, new SearchCallback(this, search), activity.currentLatLng);
            } else {
                Toast.makeText(activity.self, activity.getString(R.string.string_noblank), Toast.LENGTH_LONG).show();
                // Returning false for a blank query lets the editor apply its default handling,
                // while other action ids fall through and return true.
                handled = false;
            }
        }
        return handled;
    }

}
