/*
 * Starts a new chat room search on every change to the search input.
 */
package molo.main.chat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the chat rooms again whenever the search input changes.
 */
final class ChatSearchTextWatcher implements TextWatcher {

	final ChatFragment fragment;

	ChatSearchTextWatcher(ChatFragment fragment) {
		this.fragment = fragment;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only this callback acts. It runs after each edit has been applied, including one that clears
	 * the box.
	 */
	public final void afterTextChanged(Editable s) {
		this.fragment.startSearch();
	}
}
