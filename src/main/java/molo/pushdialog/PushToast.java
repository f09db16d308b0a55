/*
 * Builds the custom toasts shown for contact events and push messages. Both factories inflate the
 * pushtoast layout and fill its head image, name and message line. createContactToast looks the
 * user up by key and shows the given text. createPushToast derives the name, image path and
 * summary from a MessageInfo: known friends use their moloid path, and other senders use a path
 * under the own user's moloid. Head images go through OfflineService.imageCache with an
 * ImageRequest that can fetch the profile and save it at the local path.
 */
package molo.pushdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.os.FileUtils;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.EmoticonParser;
import molo.ser.chat.MoloUser;

public final class PushToast extends Toast {
	public static Toast createContactToast(Context context, String usermoloKey, String message) {
		// The user must exist; the result is dereferenced at once with no null check.
		MoloUser user = OfflineService.appModel.friendManager.findPlayerByKey(usermoloKey);
		long moloId = user.getMoloid();
		String userHeadFullPath = FileUtils.getImagePath(moloId, moloId);
		ImageRequest request = new ImageRequest();
		request.url = "https://files.chatapp.example/app/profile.php";
		request.requestBody = FileTransferManager.buildPersonProfileRequest(user.getMoloKey());
		request.savePath = userHeadFullPath;

		Toast toast = new Toast(context);
		View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.pushtoast, null);
		ImageView headIcon = (ImageView) view.findViewById(R.id.img_sender_head);
		TextView tv_SenderName = (TextView) view.findViewById(R.id.tv_sender_name);
		TextView tv_SenderMsg = (TextView) view.findViewById(R.id.tv_sender_msg);

		tv_SenderName.setText(user.getName());
		tv_SenderMsg.setText(message);

		// A remote head is requested only when both getMoloid() and getHeadCT() are non-zero;
		// otherwise a fixed key is loaded with an empty request.
		if ((user.getMoloid() != 0L) && (user.getHeadCT() != 0L))
			OfflineService.imageCache.loadImage(userHeadFullPath, headIcon, request, null);
		else {
			OfflineService.imageCache.loadImage("2131165868", headIcon, new ImageRequest(), null);
		}
		toast.setView(view);
		// A negative offset lifts the toast above centre: with screenHeight 1920 it sits 640
		// pixels up. Duration 1 is Toast.LENGTH_LONG.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, -OfflineService.screenHeight / 3);
		toast.setDuration(1);
		return toast;
	}

	public static Toast createPushToast(Context context, MessageInfo message) {
		ImageRequest request = new ImageRequest();
		request.url = "https://files.chatapp.example/app/profile.php";

		request.requestBody = FileTransferManager.buildPersonProfileRequest(message.senderName);

		// Both placeholder and error use the default person icon, so a failed load still shows a
		// head.
		request.placeholderId = R.drawable.icon_person_default;
		request.errorId = R.drawable.icon_person_default;

		Toast toast = new Toast(context);
		View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.pushtoast, null);
		ImageView headIcon = (ImageView) view.findViewById(R.id.img_sender_head);
		TextView tv_SenderName = (TextView) view.findViewById(R.id.tv_sender_name);
		TextView tv_SenderMsg = (TextView) view.findViewById(R.id.tv_sender_msg);

		// extraData is the first name shown; group chats overwrite it with a room label below.
		String username = message.extraData;
		tv_SenderName.setText(username);

		MoloUser user = OfflineService.appModel.friendManager.findPlayerByKey(message.senderName);
		String url;

		// username set here feeds only the summary strings; the name view was already filled from
		// extraData.
		if (user != null) {
			long moloId = user.getMoloid();
			url = FileUtils.getImagePath(moloId, moloId);
			username = user.getShowName();
		} else {
			MyUserInfo myUser = OfflineService.appModel.settingsManager.getUserInfo();
			url = FileUtils.getImagePath(String.valueOf(myUser.getMoloid()), "G" + message.senderName);
			username = message.extraData;
		}

		// room ids of group chats start with 'G'
		boolean isGroupChat = (message.content.charAt(0) == 71);

		// content must be non-empty for charAt, and a group room must be found, since room is used
		// without a null check. Type 2 shows the server room name in brackets, and type 4 shows
		// the multi-chat label. Any other type sets the name to an empty string.
		if (isGroupChat) {
			ExtendedChatRoom room = OfflineService.appModel.chatManager.getChatRoomById(message.content);
			String roomName = "";

			if (room.roomType == 2)
				roomName = String.format(OfflineService.instance.getString(R.string.nickname_Init), new Object[] {
						"[" + room.serverRoom.getRoomName() + "]" });
			else if (room.roomType == 4) {
				roomName = String.format(OfflineService.instance.getString(R.string.nickname_Init), new Object[] {
						"[" + OfflineService.instance.getString(R.string.multi_chatroom) + "]" });
			}
			tv_SenderName.setText(roomName);
		}

		// savePath is set to the chosen url, so a fetched image lands in the file that loadImage
		// reads.
		request.savePath = url;

		OfflineService.imageCache.loadImage(url, headIcon, request, null);

		String State = "";

		// Status 0 leaves the layout's default text. Status 1 parses senderAvatar prefixed with
		// "01\t" for emoticons. Media kinds format a resource with username plus a space: status 2
		// for "Ann" passes "Ann " to who_send_img. Statuses 6 and 106 both use the video text, and
		// unknown codes show hint_OldMsg.
		switch (message.status) {
		case 0:
			break;
		case 1:
			tv_SenderMsg.setText(EmoticonParser.parseWithKeyword(context, "01\t" + message.senderAvatar, ""));
			break;
		case 2:
			State = OfflineService.instance.getString(R.string.who_send_img);
			State = String.format(State, new Object[] { username + " " });

			tv_SenderMsg.setText(State);
			break;
		case 3:
			State = OfflineService.instance.getString(R.string.who_send_record);
			State = String.format(State, new Object[] { username + " " });

			tv_SenderMsg.setText(State);
			break;
		case 4:
			State = OfflineService.instance.getString(R.string.who_send_file);
			State = String.format(State, new Object[] { username + " " });

			tv_SenderMsg.setText(State);
			break;
		case 100:
		case 101:
			State = OfflineService.instance.getString(R.string.who_send_sticker);
			State = String.format(State, new Object[] { username + " " });

			tv_SenderMsg.setText(State);
			break;
		case 102:
			State = OfflineService.instance.getString(R.string.who_send_friend_data);
			State = String.format(State, new Object[] { username + " " });

			tv_SenderMsg.setText(State);
			break;
		case 103:
			State = OfflineService.instance.getString(R.string.who_send_location);
			State = String.format(State, new Object[] { username + " " });

			tv_SenderMsg.setText(State);
			break;
		case 106:
			State = OfflineService.instance.getString(R.string.who_send_video);
			State = String.format(State, new Object[] { username + " " });

			tv_SenderMsg.setText(State);
			break;
		case 6:
			State = OfflineService.instance.getString(R.string.who_send_video);
			State = String.format(State, new Object[] { username + " " });

			tv_SenderMsg.setText(State);
			break;
		default:
			tv_SenderMsg.setText(R.string.hint_OldMsg);
		}

		toast.setView(view);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, -OfflineService.screenHeight / 3);
		toast.setDuration(1);
		return toast;
	}

	/**
	 * The constructor passes a null context; the static factories return plain Toast objects, not
	 * PushToast.
	 */
	protected PushToast() {
		super(null);
	}
}
