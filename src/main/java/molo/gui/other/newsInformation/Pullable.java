package molo.gui.other.newsInformation;

/**
 * The content of a PullToRefreshLayout: it tells whether it is scrolled to its top or its bottom,
 * where a pull may start.
 */
public interface Pullable {
	/**
	 * A pull down may start only when this is true; isAtBottom gates pulls up.
	 */
	boolean isAtTop();

	boolean isAtBottom();
}
