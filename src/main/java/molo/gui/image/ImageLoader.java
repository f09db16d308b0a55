/*
 * Shows user and group avatars in image views through the shared image cache. The public methods
 * build an ImageRequest and pass it to loadAvatar, which picks a source by key: a leading 'G'
 * means a group, otherwise a friend, then chat-manager user info, with a built-in image when
 * nothing is found. showAvatarFor and showUserAvatar prime the userInfo or chatroomInfo field so
 * loadAvatar skips its lookup. loadAvatar clears both fields at its end, so a primed value serves
 * only that call.
 */
package molo.gui.image;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.ContactBase;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;

/**
 * 头像加载器，用于显示用户和群组头像
 */
public final class ImageLoader {

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    Activity activity;

    /**
     * Primed by the public helpers and reset to null at the end of loadAvatar.
     */
    private GroupChatRoom chatroomInfo = null;
    private MoloUser userInfo = null;

    private void loadAvatar(String contactKey, ImageView imageView, ImageRequest request) {
        // A null or empty key shows nothing.
        if (TextUtils.isEmpty(contactKey)) {
            return;
        }

        // 设置图片显示
        if (contactKey.charAt(0) == 'G') {
            // 如果是群号
            if (chatroomInfo == null) {
                chatroomInfo = OfflineService.appModel.groupManager.getGroup(contactKey);
            }

            // A missing group or the key "0" takes the built-in image.
            String icon = chatroomInfo == null ? "0" : chatroomInfo.getImageKey();
            if (icon.equals("0")) {
                OfflineService.imageCache.display("2131165838", imageView);
            } else {
                request.signatureKey = String.valueOf(icon);
                String moloid = String.valueOf(OfflineService.appModel.settingsManager.getUserInfo().getMoloid());
                // Group icons sit under the signed-in user's folder: DataManager.deviceId +
                // "person/" + own id + "/" + icon.
                String path = String.valueOf(DataManager.deviceId + "person/" + moloid + "/" + chatroomInfo.getIcon());

                request.url = "https://file.chatapp.example/app/Profile.php";

                // The group is refreshed each time a custom group icon is shown.
                OfflineService.appModel.groupManager.updateGroup(contactKey);
                MultipartBuilder builder = FileTransferManager.buildGroupProfileRequest(chatroomInfo.getGid());
                request.requestBody = builder;

                OfflineService.imageCache.display(path, imageView, request);
            }

        } else {
            if (userInfo == null) {
                userInfo = OfflineService.appModel.friendManager.findPlayerByKey(contactKey);
            }

            if (userInfo != null) {
                // Joins key and head value, so a changed value gives a new signature; key "u1"
                // with value 3 gives "u1_3".
                request.signatureKey = String.valueOf(userInfo.getMoloKey() + "_" + userInfo.getHeadCT());
                // A zero value takes the built-in image and sends no request.
                if (userInfo.getHeadCT() != 0) {
                    String path = FileUtils.getImagePath(userInfo.getMoloid(), userInfo.getMoloid());
                    request.url = "https://file.chatapp.example/app/Profile.php";
                    MultipartBuilder builder = FileTransferManager.buildPersonProfileRequest(userInfo.getMoloKey());
                    request.requestBody = builder;
                    request.errorId = R.drawable.icon_person_default;

                    OfflineService.imageCache.display(path, imageView, request);
                } else {
                    OfflineService.imageCache.display("2131165868", imageView);
                }
            } else {
                // 如果可以从通知管理器里面找到也显示出来
                BaseChatUserInfo chatUserInfo = OfflineService.appModel.chatManager.getChatUserInfo(contactKey);
                if (chatUserInfo != null) {
                    request.signatureKey = String.valueOf(chatUserInfo.getIcon());
                    if (chatUserInfo.getIcon() != 0) {
                        MyUserInfo myInfo = OfflineService.appModel.settingsManager.getUserInfo();
                        if (myInfo != null) {
                            request.url = "https://file.chatapp.example/app/Profile.php";
                            // Stored under the own id with the key prefixed by 'G', so key "x9" is
                            // stored as "Gx9".
                            String path = FileUtils.getImagePath(myInfo.getMoloid(), "G" + contactKey);
                            MultipartBuilder builder = FileTransferManager.buildPersonProfileRequest(contactKey);
                            request.requestBody = builder;

                            OfflineService.imageCache.display(path, imageView, request);
                        } else {
                            OfflineService.imageCache.display("2131165868", imageView);
                        }
                    } else {
                        OfflineService.imageCache.display("2131165868", imageView);
                    }
                } else {
                    OfflineService.imageCache.display("2131165868", imageView);
                }
            }
        }

        // Clearing here keeps a primed contact from being reused for the next key.
        chatroomInfo = null;
        userInfo = null;
    }

    public final void showAvatar(String contactKey, ImageView imageView) {
        ImageRequest request = new ImageRequest();
        // Avatars shown this way get rounded corners; showPlainAvatar uses 0.
        request.cornerRadius = 90;

        // 设置默认图片
        int drawableResId = R.drawable.icon_person_default;
        // Only keys that begin with 'G' get the group placeholder.
        if (contactKey != null && contactKey.length() > 0 && contactKey.charAt(0) == 'G') {
            drawableResId = R.drawable.icon_group_default;
        }

        request.placeholderId = drawableResId;
        request.errorId = drawableResId;

        loadAvatar(contactKey, imageView, request);
    }

    public final void showAvatarFor(ContactBase contact, ImageView imageView) {
        String key;
        if (contact instanceof MoloUser) {
            // Primes the field so loadAvatar uses this object without a lookup; any contact that
            // is not a MoloUser must be a GroupChatRoom for this cast.
            userInfo = (MoloUser) contact;
            key = ((MoloUser) contact).getMoloKey();
        } else {
            chatroomInfo = (GroupChatRoom) contact;
            key = contact.getChatroomKey();
        }

        showAvatar(key, imageView);
    }

    public final void showUserAvatar(MoloUser user, ImageView imageView) {
        // user must be non-null, since its key is read next.
        userInfo = user;
        showAvatar(user.getMoloKey(), imageView);
    }

    public final void showPlainAvatar(String contactKey, ImageView imageView) {
        ImageRequest request = new ImageRequest();
        // No rounding and no placeholder; only the error image is set.
        request.cornerRadius = 0;
        request.errorId = R.drawable.icon_person_default;

        loadAvatar(contactKey, imageView, request);
    }

    /**
     * Shows a picture by path, or a built-in one by its resource id in text.
     */
    public final void displayImage(String path, ImageView imageView) {
        OfflineService.imageCache.display(path, imageView);
    }
}
