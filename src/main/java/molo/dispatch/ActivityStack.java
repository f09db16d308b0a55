package molo.dispatch;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

import molo.DataStructure.MessageInfo;
import molo.ser.chat.MoloUser;

/**
 * Knows which screen is in front, and carries the background side's news to it.
 *
 * The static part is told by the activity base classes when a screen comes to the front or
 * leaves it. The instance (OfflineService.getUpdateManager) is the hub: each of its methods posts
 * one numbered message to the main thread, where ActivityMessageHandler hands it to the screen in
 * front. The payload is an Object[] read by position, except for the codes that
 * ActivityMessageHandler reads as a plain object (64, 85, 140, 141).
 */
public final class ActivityStack {

    /**
     * Told whenever the screen in front changes; null when no screen of the app is in front.
     */
    public interface Listener {
        void onActivityChanged(Activity activity);
    }

    private static Activity current;
    private static Class currentClass;
    private static Listener listener;

    /**
     * Time (ms) before which message 68 shows no disconnect toast.
     */
    long pendingCount;
    private final Handler handler;

    public ActivityStack() {
        handler = new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this));
    }

    // ---- the screen in front ----

    /**
     * Called with the activity when it comes to the front and with null when it leaves.
     */
    public static synchronized void setCurrent(Activity activity, Class cls) {
        current = activity;
        currentClass = activity != null ? cls : null;
        if (listener != null) {
            listener.onActivityChanged(activity);
        }
    }

    public static void setListener(Listener stackListener) {
        listener = stackListener;
    }

    public static synchronized Activity top() {
        return current;
    }

    public static Activity getTopActivity() {
        return top();
    }

    public static Activity getCurrentActivity() {
        return top();
    }

    public static synchronized boolean isTop(Class cls) {
        return current != null && currentClass == cls;
    }

    /**
     * Whether a screen of this class is in front.
     */
    public static boolean isRunning(Class cls) {
        return isTop(cls);
    }

    /**
     * A screen is not started again on top of itself.
     */
    public static synchronized boolean isBlocked(ComponentName target) {
        return current != null && target != null && currentClass.getName().equals(target.getClassName());
    }

    private void postPlain(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    private void post(int what, Object... args) {
        postPlain(what, args);
    }

    // ---- friends and profile ----

    public final void notifyPlayerUpdated(int result, long moloId) {
        post(5, result, moloId);
    }

    public final void notifyMyInfoUpdated() {
        post(3, new Object[0]);
    }

    public final void notifyPublicIdChanged() {
        post(3, new Object[0]);
    }

    public final void notifyHeadChanged(int result, long moloId) {
        post(8, result, moloId);
    }

    /**
     * A head photo download finished (slot is the caller's position, moloId whose photo it is).
     */
    public final void onChunkDone(int slot, long moloId) {
        post(8, slot, moloId);
    }

    public final void notifyHeadRemoved(int result, long moloId) {
        post(9, result, moloId);
    }

    public final void clearHeadshot(int result, long moloId) {
        post(9, result, moloId);
    }

    /**
     * The own head photo was uploaded: the server is told to take it (8,5,6 start).
     */
    public final void cancel() {
        molo.appc.OfflineService.getAppModel().settingsManager.startResetHead();
        post(3, new Object[0]);
    }

    /**
     * The own head photo upload failed with this code.
     */
    public final void retryAfter(int code) {
        post(83, code);
    }

    public final void notifyFriendAdded(int result, long moloId) {
        post(10, result, moloId);
    }

    public final void onFriendAdded(long moloId) {
        post(10, 1, moloId);
    }

    public final void updateFriends(int result, List users) {
        post(11, result, users);
    }

    public final void removeBlocked(int result, List users) {
        post(32, result, users);
    }

    public final void notifyFavoriteChanged(int result, long moloId) {
        post(77, result, moloId);
    }

    public final void refreshMain() {
        post(30, new Object[0]);
    }

    public final void refreshFriendList() {
        post(30, new Object[0]);
    }

    public final void refreshInviteList() {
        post(28, new Object[0]);
    }

    public final void onContactsSynced() {
        post(28, new Object[0]);
    }

    public final void onServerContactsLoaded() {
        post(28, new Object[0]);
    }

    public final void notifyChanged() {
        post(58, new Object[0]);
    }

    public final void refreshChatList() {
        post(58, new Object[0]);
    }

    /**
     * A member left a group.
     */
    public final void notifyChanged(int moloId) {
        post(62, moloId);
    }

    public final void refreshGroupList() {
        post(62, new Object[0]);
    }

    public final void onQrCodeResolved(MoloUser user, String token) {
        post(59, user, token);
    }

    public final void onFriendSearchResult(String token, MoloUser user, int result) {
        post(65, token, user, result);
    }

    /**
     * The shake search's outcome: friends found and added (12), none found (86), or the request
     * failed with this status (87).
     */
    public final void onShakeFriendsFound() {
        post(12, new Object[0]);
    }

    public final void onShakeNotFound(int result) {
        post(86, result);
    }

    public final void onShakeFailed(int code) {
        post(87, code);
    }

    /**
     * The failure codes of the friend requests, each to the screens that made the request.
     */
    public final void syncCategory(int code) {
        post(91, code);
    }

    public final void deleteCategory(int code) {
        post(73, code);
    }

    public final void restoreCategory(int code) {
        post(94, code);
    }

    public final void clearCategoryFlag(int code) {
        post(72, code);
    }

    public final void markCategory(int code) {
        postPlain(64, Integer.valueOf(code));
    }

    public final void moveCategory(int code) {
        post(78, code);
    }

    public final void notifyStatus(int code) {
        post(84, code);
    }

    public final void handleError(int code) {
        post(130, code);
    }

    public final void notifyQrCodeChanged() {
        post(98, new Object[0]);
    }

    public final void checkUpdate() {
        post(17, new Object[0]);
    }

    // ---- chats ----

    public final void updateBadge() {
        post(1, new Object[0]);
    }

    public final void flush() {
        post(26, new Object[0]);
    }

    public final void notifyNewMessages(String roomId, MessageInfo info) {
        post(22, roomId, info);
    }

    public final void notifyReadTime(String roomId, long readTime, long readEndTime) {
        post(23, roomId, readTime, readEndTime);
    }

    public final void refresh() {
        post(24, new Object[0]);
    }

    public final void showMessage(String text) {
        post(45, text);
    }

    /** A room's history was deleted on the server: the chat settings screen says so and closes. */
    public final void onHistoryDeleted() {
        post(25, new Object[0]);
    }

    /** Every room's history was deleted on the server. */
    public final void onAllHistoryDeleted() {
        post(21, new Object[0]);
    }

    public final void showNotification(String text) {
        postPlain(85, text);
    }

    public final void onGroupDeleted(boolean success) {
        postPlain(141, Boolean.valueOf(success));
    }

    // ---- stickers and photo pastes ----

    public final void onStickersChanged() {
        post(50, new Object[0]);
    }

    public final void onDone() {
        post(50, new Object[0]);
    }

    public final void setLoading(boolean loading) {
        post(131, loading);
    }

    public final void setBusy(boolean busy) {
        post(131, busy);
    }

    public final void finish() {
        post(133, new Object[0]);
    }

    public final void onPhotoPasteFailed() {
        post(134, new Object[0]);
    }

    public final void onPhotoPasteAdded(File tempFile, long pasteId) {
        post(132, tempFile, pasteId);
    }

    // ---- file transfers ----

    public final void notifySending(MessageInfo info) {
        post(55, info);
    }

    public final void onStart(MessageInfo info) {
        post(55, info);
    }

    public final void notifyUploadProgress(String path, MessageInfo info) {
        post(69, path, info);
    }

    public final void onProgressUpdate(String groupKey, MessageInfo info) {
        post(52, groupKey, info);
    }

    public final void notifyDownloadProgress(long done, long total) {
        post(70, done, total);
    }

    public final void notifyDownloaded(MessageInfo info) {
        post(53, null, info);
    }

    public final void onFinished(String groupKey, MessageInfo info) {
        post(53, groupKey, info);
    }

    public final void onFileSaved() {
        post(24, new Object[0]);
    }

    public final void notifySendFailed() {
        post(68, new Object[0]);
    }

    public final void onErrorReported(String groupKey, MessageInfo info) {
        post(54, groupKey, info);
    }

    public final void notifyDownloadFailed(String code) {
        postPlain(140, code);
    }

    public final void cancelTask(MessageInfo info) {
        post(56, info);
    }

    public final void cancelTransfer(MessageInfo info) {
        post(67, info);
    }

    // ---- treasure box ----

    public final void showTreasureBox(String text) {
        postPlain(128, text);
    }

    public final void onTreasureBoxError(int code) {
        post(129, code);
    }
}
