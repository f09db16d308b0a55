package molo.gallery;

/**
 * Told by a zoomable image whether its parent may take the current drag (false) or must leave it
 * to the image (true).
 */
interface TouchInterceptListener {
	/**
	 * true keeps the parent from taking the drag; false hands the drag back to the parent.
	 */
	void requestDisallowIntercept(boolean disallow);
}
