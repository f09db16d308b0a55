/*
 * Shows the search clear icon while the search field has text and hides it when the field becomes
 * empty; only afterTextChanged acts, and the other two callbacks are empty.
 */
package molo.map;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
  final MapActivity activity;

  SearchTextWatcher(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    if (editable.length() != 0) {
      activity.clearIcon.setVisibility(View.VISIBLE);
    } else {
      activity.clearIcon.setVisibility(View.GONE);
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    //do nothing
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    //do nothing
  }


}
