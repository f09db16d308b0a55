package molo.common.util;

/**
 * Hears the outcome of an HTTP request started by AppUtils.fetchUrlAsync: the body of a 200
 * reply, or a failure.
 */
public interface ResultCallback {
	void onSuccess(String result);

	/**
	 * No reason or status comes with a failure.
	 */
	void onFailure();
}
