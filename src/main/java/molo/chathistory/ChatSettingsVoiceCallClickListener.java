/*
 * Asks the home launcher to add a shortcut that reopens this chat room. It broadcasts an
 * INSTALL_SHORTCUT intent that wraps a launch intent for ShortcutLauncherActivity and carries the
 * room name and an icon built from the roomer's stored picture.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.model.DataManager;

import molo.appc.R;
import molo.shortcut.ShortcutLauncherActivity;

final class ChatSettingsVoiceCallClickListener
  implements View.OnClickListener
{
  final ChatSettingsActivity settingsActivity;

  ChatSettingsVoiceCallClickListener(ChatSettingsActivity paramChatSettingsActivity)
  {
    this.settingsActivity = paramChatSettingsActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    Intent launchIntent = new Intent(this.settingsActivity.getApplicationContext(), ShortcutLauncherActivity.class);
    launchIntent.putExtra("roomid", this.settingsActivity.chatRoom.getChatRoomID());
    // The room id and openType 2 are the extras ShortcutLauncherActivity receives when the
    // shortcut is tapped.
    launchIntent.putExtra("openType", 2);
    launchIntent.setFlags(603979776);
    launchIntent.setAction("molo.intent.action.MOLOSHORTCUT");
    Intent localIntent = new Intent();
    localIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
    localIntent.putExtra("android.intent.extra.shortcut.NAME", this.settingsActivity.chatRoom.serverRoom.getRoomName());
    // The icon path repeats the roomer id as both folder and file name. A roomer id of 123 gives
    // deviceId + "person/123/123".
    String iconPath = DataManager.deviceId + "person/" + this.settingsActivity.chatRoom.serverRoom.getRoomerMoloID() + "/" + this.settingsActivity.chatRoom.serverRoom.getRoomerMoloID();
    localIntent.putExtra("android.intent.extra.shortcut.ICON", this.settingsActivity.createBackgroundBitmap(iconPath));
    localIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    this.settingsActivity.getApplicationContext().sendBroadcast(localIntent);
    // The success toast appears once the broadcast is sent; it does not wait for any reply from
    // the launcher.
    Toast.makeText(this.settingsActivity.activity5, this.settingsActivity.getString(R.string.setting_Success), Toast.LENGTH_SHORT).show();
  }
}
