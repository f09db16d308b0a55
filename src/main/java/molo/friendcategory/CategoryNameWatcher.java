/*
 * Keeps the character counter next to the category name field up to date. It reads the field
 * itself rather than the callback's arguments.
 */
package molo.friendcategory;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;

import molo.appc.R;

final class CategoryNameWatcher implements TextWatcher {

    final EditFriendCategoryActivity activity;

    CategoryNameWatcher(EditFriendCategoryActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
        Resources resources = this.activity.context.getResources();
        // An empty name turns the counter red; any other length uses the fixed color below.
        if(this.activity.nameEdit.getText().length() <= 0) {
            this.activity.countView.setTextColor(resources.getColor(R.color.btn_text_red));
        }
        else {
            this.activity.countView.setTextColor(-9013642);
        }

        // Shows, for example, "7/20" for seven characters; the limit appears here only as fixed
        // text.
        this.activity.countView.setText(this.activity.nameEdit.getText().length() + "/" + "20");
    }

    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
