package molo.a.util;

import android.graphics.drawable.Drawable;

/**
 * One game of the game list. The named fields come from the list's JSON (read with Gson); the
 * transient ones describe it on this device: installed, its icon, its running download, the
 * download progress and whether its download button is hidden.
 */
public final class PluginInfo {
	public int appId;
	public String appName;
	public String packageName;
	public String activityName;
	// 0, 1 or 2: how GamesFragment gets the game when it is not installed
	public int downloadType;
	// where the APK is downloaded from
	public String downloadParameter;
	/**
	 * It has no setter; only the JSON fills it.
	 */
	private String iconUrl;

	/**
	 * Gson skips transient fields, so these keep their defaults (false, null or 0) on every parsed
	 * object.
	 */
	public transient boolean loaded;
	public transient boolean selected;
	public transient Drawable iconDrawable;
	private transient int state;
	private transient boolean hidden;
	// the key of the running APK download (HttpRequester.startDownload), named chatRoom by its users
	private transient String chatRoom;

	public final String getIconUrl() {
		return iconUrl;
	}

	public final String getChatRoom() {
		return chatRoom;
	}

	public final void setChatRoom(String chatRoom) {
		this.chatRoom = chatRoom;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
