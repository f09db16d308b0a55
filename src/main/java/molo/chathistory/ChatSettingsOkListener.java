/*
 * OK action of the settings dialog. It shows a toast if the room has no messages; otherwise it
 * runs the screen's delete handling and sends the list of all the room's messages to the chat
 * manager. The dialog is dismissed in both cases.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;
import molo.appc.R;

final class ChatSettingsOkListener
  implements View.OnClickListener
{
  final ChatSettingsActivity settingsActivity;

  ChatSettingsOkListener(ChatSettingsActivity paramChatSettingsActivity)
  {
    this.settingsActivity = paramChatSettingsActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The message list is fetched again in the else branch after onDeleteHistory runs, so
    // sendMsgIdList gets the list as it stands after that call.
    if (OfflineService.getAppModel().chatManager.getAllMessages(this.settingsActivity.chatRoom.getChatRoomID()).size() == 0)
    {
      Toast.makeText(this.settingsActivity.activity5, this.settingsActivity.getString(R.string.delete_NoMessage), Toast.LENGTH_SHORT).show();
    }
    else
    {
      this.settingsActivity.onDeleteHistory();
      ChatManager localChatManager = OfflineService.getAppModel().chatManager;
      String str = this.settingsActivity.chatRoom.getChatRoomID();
      localChatManager.sendMsgIdList(str, OfflineService.getAppModel().chatManager.getAllMessages(this.settingsActivity.chatRoom.getChatRoomID()));
      Log.e("", "" + OfflineService.getAppModel().messageCount);
    }
    this.settingsActivity.dialog.dismiss();
  }
}
