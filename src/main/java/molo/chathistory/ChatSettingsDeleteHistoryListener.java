/*
 * Opens the settings screen's shared dialog as a delete-history confirmation whose message names
 * the current room. The dialog cannot be cancelled, so the user has to press one of its buttons.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.R;

final class ChatSettingsDeleteHistoryListener
  implements View.OnClickListener
{
  final ChatSettingsActivity settingsActivity;

  ChatSettingsDeleteHistoryListener(ChatSettingsActivity paramChatSettingsActivity)
  {
    this.settingsActivity = paramChatSettingsActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The room name fills the format placeholder of the ask_Delete_Chat_Records string.
    this.settingsActivity.confirmDialog.setMessageText(String.format(this.settingsActivity.getString(R.string.ask_Delete_Chat_Records), new Object[] { this.settingsActivity.chatRoom.serverRoom.getRoomName() }));
    this.settingsActivity.dialog.setContentView(this.settingsActivity.confirmDialog.getPanel());
    this.settingsActivity.dialog.setCancelable(false);
    this.settingsActivity.dialog.show();
  }
}
