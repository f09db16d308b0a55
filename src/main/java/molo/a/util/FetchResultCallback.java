package molo.a.util;

import android.os.Handler;
import android.os.Message;

import molo.common.util.ResultCallback;

/**
 * Hands the reply of a UrlFetchTask to its listener on the thread that started the request:
 * what 0 carries the body, what 1 a failure.
 */
final class FetchResultCallback implements Handler.Callback {
	final ResultCallback listener;

	FetchResultCallback(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Any what other than 0 counts as a failure.
		if (msg.what == 0) {
			// obj must be a String for what 0.
			listener.onSuccess((String) msg.obj);
		} else {
			listener.onFailure();
		}
		// Returning true marks the message as handled.
		return true;
	}
}
