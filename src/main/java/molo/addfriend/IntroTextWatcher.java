/*
 * Updates the verification-message screen's counter after each edit, showing the current length
 * out of 100 and colouring it by whether anything has been typed.
 */
package molo.addfriend;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/** 验证消息页面，输入框内容改变 */
final class IntroTextWatcher implements TextWatcher {

	final AddFriendBySelfIntroductionActivity activity;

	IntroTextWatcher(AddFriendBySelfIntroductionActivity a) {
		this.activity = a;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Reads the length from introInput rather than s; 12 typed characters, for example, show
		// 12/100.
		if (activity.introInput.getText().length()>0) {
			activity.lengthView.setTextColor(-9013642);
		} else {
			activity.lengthView.setTextColor(-1933277);
		}
		// The 100 is only display text; this watcher does nothing to stop input beyond it.
		activity.lengthView.setText(activity.introInput.getText().length()+"/100");
	}
}
