package molo.a.util;

import android.graphics.drawable.Drawable;

/**
 * Process-wide settings: the data folders that SelfManager.initDataPaths sets once the user id is
 * known, the session values the server hands out, and the fixed tables of the chat text sizes.
 */
public final class AppConfig {
	// Folders and files under the app root, all set by SelfManager.initDataPaths.
	public static String userKey;     // stickers: Emotion/
	public static String deviceKey;   // photo pastes: PhotoPaste/
	public static String loginToken;  // voice clips: Voice/
	public static String accountKey;  // chat backgrounds: BackGround/
	public static String serverKey;   // downloaded games: GAME/
	public static String sessionKey;  // loading screens: LoadingGround/
	public static String pushKey;     // loading screen settings: LoadingGround/setting.ini
	public static String avatarKey;   // own head photo: Molo.jpg
	public static String regionKey;   // picked or captured picture: temp.jpg
	public static String langKey;     // temporary file: temp

	// Session number of the first channel; the login reply replaces it with the main service's.
	public static int port = 1;
	// Upload credentials from the {14,2} packet, sent as the "auth" form field.
	public static String userToken;
	public static String userName;

	/**
	 * Markers for the IP list kept in the preferences. No key is shipped with the app: all four
	 * are zero, so the stored text is laid out by AppUtils.encodePayload but not shifted.
	 */
	public static final byte[] keyBytes = new byte[4];

	// The introduction sent and shown when the user leaves it empty; AppUtils.localizeText shows
	// it in the user's language.
	public static String agreeText = "您好，希望你能同意我的好友申請";

	// Chat bubble background, loaded once by ChatMessageHandler.
	public static Drawable defaultIcon;

	// Chat text sizes in sp, indexed by the chat room's text size setting.
	public static final Integer[] fontSizes = { 14, 16, 18, 22 };
	/**
	 * Must stay in step with fontSizes and sizeLabels: four entries in the same order.
	 */
	public static final float[] fontSizeSp = { 14f, 16f, 18f, 22f };
	/**
	 * Example: index 0 is 14sp "Small", and index 3 is 22sp "Extra large".
	 */
	public static final String[] sizeLabels = { "Small", "Medium", "Large", "Extra large" };
	/**
	 * The same array as sizeLabels, not a copy, so a change to one shows in the other.
	 */
	public static final String[] textSizeLabels = sizeLabels;
}
