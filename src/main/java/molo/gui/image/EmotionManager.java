/*
 * Picks and starts the picture of a chat message in an image view. Photos come from the file
 * server, file messages get an icon by extension, and photo pastes and stickers are fetched with
 * their own requests. Each path builds an ImageRequest with placeholder, corners, scale mode,
 * cache signature and server form, then hands it with a cache path to
 * OfflineService.imageCache.display. loadMessage and its variants go through bindMessage, which
 * chooses the case by message status; loadSticker and loadPhotoPaste are also called directly and
 * overwrite the shared request field.
 */
package molo.gui.image;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.image.Glide.LoadCallback;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.os.FileUtils;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgIconInfo;
import molo.DataStructure.chat.MsgPhotoPasteInfo;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;

/**
 * 消息图片加载器，包括图片、文件图标、贴图等
 */
public final class EmotionManager {

    public EmotionManager(Activity activity) {
        this.activity = activity;
    }

    Activity activity;

    RequestManager requestManager = null;

    ImageRequest request;

    /**
     * The request parameter shadows the field. Any NetworkImageView gets a fresh request whose
     * width and height carry its cornerMode and scaleMode, so a request passed in is not used for
     * it.
     */
    private void bindMessage(MessageInfo messageInfo, ImageView imageView, ImageRequest request, LoadCallback loadHandler) {
        if (request == null) {
            request = new ImageRequest();
        }

        if (imageView instanceof NetworkImageView) {
            request = new ImageRequest();
            request.width = ((NetworkImageView) imageView).cornerMode;
            request.height = ((NetworkImageView) imageView).scaleMode;
        }

        // Only cases 2, 6 and 4 use this request; cases 100 and 101 build their own.
        request.placeholderId = R.drawable.transparent;

        switch (messageInfo.status) {
        case 2:
        case 6: {
            // 图片
            request.signatureKey = String.valueOf(messageInfo.messageId);
            // Photo message: the message id signs the cache entry, the form from buildFileRequest
            // goes with the request, and the corners are rounded by 5.
            String path = String.valueOf(FileTransferManager.getImagePath(messageInfo));
            request.url = "https://file.chatapp.example/app/FileServerGet.php";
            request.requestBody = FileTransferManager.buildFileRequest(messageInfo, false);
            request.cornerRadius = 5;

            // The caller's loadHandler is wrapped, together with this loader, in a
            // ChainedImageCallback.
            OfflineService.imageCache.display(path, imageView, request, new ChainedImageCallback(this, loadHandler));

            break;
        }

        case 4: {
            request.cornerRadius = 0;
            // extraInfo must be a MsgFileInfo. The extension tests are case-sensitive and run in
            // order, so "report.PDF" gets the generic icon.
            String fileName = ((MsgFileInfo) messageInfo.extraInfo).realName;
            int defaultIconRes = R.drawable.file_type_else;
            if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                defaultIconRes = R.drawable.file_type_excel;
            } else if (fileName.endsWith(".txt")) {
                defaultIconRes = R.drawable.file_type_txt;
            } else if (fileName.endsWith(".mp3") || fileName.endsWith(".wav")) {
                defaultIconRes = R.drawable.file_type_music;
            } else if (fileName.endsWith(".pdf")) {
                defaultIconRes = R.drawable.file_type_pdf;
            } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                defaultIconRes = R.drawable.file_type_word;
            } else if (fileName.endsWith(".zip")) {
                defaultIconRes = R.drawable.file_type_zip;
            }

            // The path is a drawable resource id as text, and no url is set on this request.
            OfflineService.imageCache.display(String.valueOf(defaultIconRes), imageView, request, null);

            break;
        }

        case 100: {
            // 读图片贴纸
            MsgPhotoPasteInfo photoPaste = (MsgPhotoPasteInfo) messageInfo.extraInfo;
            // The view must carry an Integer tag; see loadPhotoPaste.
            loadPhotoPaste(photoPaste.molokey, photoPaste.iconST, imageView, loadHandler);

            break;
        }

        case 101: {
            // 读贴图
            MsgIconInfo iconInfo = (MsgIconInfo) messageInfo.extraInfo;
            // Without icon info, display is not called for this message.
            if (iconInfo != null) {
                loadSticker(iconInfo.iconNumber, imageView);
            }
            break;
        }

        // Other statuses request no picture.
        default:
            break;
        }
    }

    /**
     * ImageCallback is the default handler for this loader.
     */
    public final void loadMessage(MessageInfo messageInfo, ImageView imageView) {
        loadMessageWithCallback(messageInfo, imageView, new ImageCallback(this));
    }

    public final void loadMessageWithCallback(MessageInfo messageInfo, ImageView imageView, LoadCallback loadHandler) {
        bindMessage(messageInfo, imageView, null, loadHandler);
    }

    public final void loadMessageUncropped(MessageInfo messageInfo, ImageView imageView) {
        request = new ImageRequest();
        // Fitted into the view rather than cropped (scaleMode 0 crops).
        request.scaleMode = 1;

        // UncroppedImageCallback only keeps this loader.
        bindMessage(messageInfo, imageView, request, new UncroppedImageCallback(this));
    }

    /**
     * 向服务器请求贴图
     *
     * @param code 贴图的代码
     */
    public final void loadSticker(int code, ImageView imageView) {
        request = new ImageRequest();
        String path;
        // Codes 128xx are built-in actor stickers. code % 100 indexes stickerManager.resourceIds,
        // so 12803 takes entry 3, and the path is that resource id as text, with no url.
        if (code / 100 == 128) {
            int iconImageResId = (Integer) OfflineService.instance.getAppModel().stickerManager.resourceIds.get(code % 100);
            path = String.valueOf(iconImageResId);
        } else {
            // Other codes are raised by one and split into a pack and a two-digit number. For
            // example, 305 becomes 306, giving "3" and "06", and 399 becomes 400, giving "4" and
            // "00".
            code++;
            String param1 = String.valueOf(code / 100);
            code = code % 100;
            String param2 = String.valueOf(code);
            if (code < 10) {
                param2 = "0" + param2;
            }

            path = String.valueOf(FileUtils.getEmotionImagePath(param1, param2));
            request.url = "https://file.chatapp.example/app/Sticker.php";
            // Both parts joined sign the cache entry, "306" in that example.
            request.signatureKey = param1 + param2;

            MultipartBuilder builder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("molotype", "getimage")
                    .addFormDataPart("stickerid", param1)
                    .addFormDataPart("stickernum", param2);
            request.requestBody = builder;
        }

        OfflineService.imageCache.display(path, imageView, request, null);
    }

    public final void loadPhotoPaste(String molokey, long iconST, ImageView imageView, LoadCallback loadHandler) {
        request = new ImageRequest();
        String path = FileUtils.getPhotoPasteImagePath(molokey, iconST);
        request.signatureKey = String.valueOf(iconST);
        request.url = "https://file.chatapp.example/app/Mystickers.php";
        request.requestBody = FileTransferManager.buildIconRequest(molokey, iconST);

        // 设置读取图片失败图片
        int displayType = (Integer) imageView.getTag();
        // The tag must be an Integer, or the unboxing fails. 0 picks the right-side error picture,
        // 1 the left-side one, and any other value the general one.
        if (displayType == 0) {
            request.errorId = R.drawable.icon_paste_right_error;
        } else if (displayType == 1) {
            request.errorId = R.drawable.icon_paste_left_error;
        } else {
            request.errorId = R.drawable.icon_img_error;
        }

        // A photo paste is shown whole, fitted into the view.
        request.scaleMode = 1;

        OfflineService.imageCache.display(path, imageView, request, loadHandler);
    }
}
