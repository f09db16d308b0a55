/*
 * Confirm action of the delete-history dialog: it first lets the settings screen handle the
 * deletion, then clears every stored message of the current chat room through the chat manager.
 */
package molo.chathistory;

import android.content.DialogInterface;

import molo.appc.OfflineService;

final class ChatSettingsConfirmListener
  implements DialogInterface.OnClickListener
{
  final ChatSettingsActivity settingsActivity;

  ChatSettingsConfirmListener(ChatSettingsActivity paramChatSettingsActivity)
  {
    this.settingsActivity = paramChatSettingsActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.settingsActivity.onDeleteHistory();
    OfflineService.getAppModel().chatManager.clearRoomMessages(this.settingsActivity.chatRoom.getChatRoomID());
  }
}
