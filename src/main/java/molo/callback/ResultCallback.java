package molo.callback;

/**
 * Receives the results of a search or a lookup, then hears that it is done.
 */
public interface ResultCallback {
	/**
	 * result is typed Object, so sender and receiver must agree on its real class.
	 */
	void onResult(Object result);

	void onDone();
}
