package molo.gui;

/**
 * One page of the result store: its type and, for the web page, its address and when it was made.
 */
public final class Page {
	public int type;
	public long timestamp;
	/**
	 * Address and timestamp matter only when the page is the web page.
	 */
	public String url;
}
