package molo.a.util;

import android.graphics.drawable.Drawable;

/**
 * One game of the game list. The named fields come from the list's JSON (read with Gson); the
 * transient ones describe it on this device: installed, its icon, the download progress and
 * whether its download button is hidden.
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
	private String iconUrl;
	// the chat room that belongs to the game; its downloads are keyed by it too
	private String chatRoom;

	public transient boolean loaded;
	public transient boolean selected;
	public transient Drawable iconDrawable;
	private transient int state;
	private transient boolean hidden;

	public final String getIconUrl() {
		return iconUrl;
	}

	public final String getChatRoom() {
		return chatRoom;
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
