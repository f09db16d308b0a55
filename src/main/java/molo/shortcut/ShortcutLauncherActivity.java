package molo.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.chathistory.ChatHistoryActivity;
import molo.ser.chat.MoloUser;
import molo.voice.ChatLauncher;

/**
 * Target of the launcher shortcuts that the chat settings create: "openType" 1 opens the chat room
 * "roomid", 2 calls the friend of that room. It shows nothing itself and finishes at once.
 */
public class ShortcutLauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before anything else, because the chat and friend managers below are read from the
		// service.
		OfflineService.instance.initServices();
		String roomId = getIntent().getStringExtra("roomid");
		// A missing "openType" counts as 1. Any value but 2 opens the room.
		if (getIntent().getIntExtra("openType", 1) == 2) {
			ExtendedChatRoom room = OfflineService.getAppModel().chatManager.getChatRoomById(roomId);
			// An unknown room or an unknown friend places no call, and the activity still
			// finishes.
			MoloUser friend = room == null ? null
					: OfflineService.getAppModel().friendManager.findPlayer(room.serverRoom.getRoomerMoloID());
			if (friend != null) {
				ChatLauncher.launch(this, friend.getMoloKey());
			}
		} else {
			// Opened the way a chat notification opens its room.
			Intent intent = new Intent(this, ChatHistoryActivity.class);
			intent.putExtra("roomid", roomId);
			// A missing "roomid" is passed on as null.
			intent.putExtra("initialType", 9998);
			startActivity(intent);
		}
		// Finishes in every case, so this activity never stays on the back stack.
		finish();
	}
}
