/*
 * Handles results sent to the multimedia detail screen, chosen by message.what. Codes 2 and 6
 * carry an Object[] describing an uploaded file or video. For chat rooms with roomType 1, that
 * data is wrapped in a MessageInfo and posted to the data thread under code 11009. The other codes
 * show an error toast. Codes 3, 7 and 8 return false and leave the activity open, and code 3 also
 * reopens the file picker. Every other code, unknown ones included, sets RESULT_OK and finishes
 * the activity.
 */
package molo.gallery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.appc.OfflineService;
import molo.appc.R;

final class MultimediaMessageHandler implements Handler.Callback {
	final MultimediaDetailActivity activity;

	MultimediaMessageHandler(MultimediaDetailActivity activity) {
		this.activity = activity;
	}

	public final boolean handleMessage(Message message) {
		Toast toast;
		switch (message.what) {
			default:
				break;
			case 2: {
				Object[] o = (Object[]) message.obj;
				// Values are parsed from their string form, so each element may be a Long, Integer
				// or numeric String; anything else throws NumberFormatException. The order is file
				// ID, file size, real name.
				long fileID = Long.parseLong(o[0] + "");
				long fileSize = Long.parseLong(o[1] + "");
				String realName = o[2].toString();

				if (this.activity.chat_room.roomType == 1) {
					MessageInfo messageInfo = new MessageInfo();

					// The header fields come from the current user's settings and the chat room
					// ID. The file and video headers differ only in status, 4 here and 6 for
					// videos.
					messageInfo.readTime = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid();
					messageInfo.senderName = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey();
					messageInfo.isRead = true;
					messageInfo.content = this.activity.chat_room.getChatRoomID();
					messageInfo.status = 4;
					MsgFileInfo msgFileInfo = new MsgFileInfo();
					msgFileInfo.dir = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid();
					msgFileInfo.fileName = fileID;
					// The int cast keeps only the low 32 bits, so sizes above Integer.MAX_VALUE
					// wrap.
					msgFileInfo.fileSize = (int) fileSize;
					msgFileInfo.realName = realName;
					messageInfo.extraInfo = msgFileInfo;
					messageInfo.isDeleted = true;

					Message msg = MessageFactory.create(11009, this.activity.chat_room.getChatRoomID(), messageInfo);
					OfflineService.appModel.postToDataThread(msg);
				}
				break;
			}
			case 3:
				Toast.makeText(this.activity.activity9, this.activity.getString(R.string.file_Too_Big), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setType("*/*");
				intent.setAction("android.intent.action.GET_CONTENT");
				// Reopens a system chooser for any file type with request code 3 so the user can
				// pick another file. Returning false skips the finish below.
				this.activity.activity9.startActivityForResult(Intent.createChooser(intent, this.activity.getString(R.string.select_Source)), 3);
				return false;

			case 4:
				toast = Toast.makeText(activity.activity9, activity.getString(R.string.file_Can_Not_Null), Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 5:
				toast = Toast.makeText(this.activity.activity9, this.activity.getString(R.string.copy_File_Error), Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 6: {
				Object[] o = (Object[]) message.obj;
				// The element order differs from case 2: thumbnail name, file ID, thumbnail size,
				// file size, real name.
				long fileID = Long.parseLong(o[1] + "");
				long thumbrailName = Long.parseLong(o[0] + "");
				long thumbrailSize = Long.parseLong(o[2] + "");
				long fileSize = Long.parseLong(o[3] + "");
				String realName = o[4].toString();

				if (this.activity.chat_room.roomType == 1) {
					MessageInfo messageInfo = new MessageInfo();

					messageInfo.readTime = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid();
					messageInfo.senderName = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey();
					messageInfo.isRead = true;
					messageInfo.content = this.activity.chat_room.getChatRoomID();
					messageInfo.status = 6;
					MsgVideoInfo videoInfo = new MsgVideoInfo();
					videoInfo.dir = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid();
					videoInfo.fileName = fileID;
					videoInfo.thumbnailName = thumbrailName + "";
					videoInfo.thumbnailSize = (int) thumbrailSize;
					videoInfo.fileSize = (int) fileSize;
					videoInfo.realName = realName;
					messageInfo.extraInfo = videoInfo;
					messageInfo.isDeleted = true;

					Message msg = MessageFactory.create(11009, this.activity.chat_room.getChatRoomID(), messageInfo);
					OfflineService.appModel.postToDataThread(msg);
				}
				break;
			}
			case 7:
				Toast.makeText(this.activity.activity9, this.activity.getString(R.string.movie_Too_Big), Toast.LENGTH_SHORT).show();
				return false;

			case 8:
				Toast.makeText(this.activity.activity9, this.activity.getString(R.string.file_Not_Correct_Format), Toast.LENGTH_SHORT).show();
				return false;

			case 9:
				toast = Toast.makeText(activity.activity9, activity.getString(R.string.movie_Size_Error), Toast.LENGTH_SHORT);
				toast.show();
				break;
		}
		this.activity.activity9.setResult(-1);
		this.activity.activity9.finish();
		return true;
	}
}
