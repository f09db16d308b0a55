/*
 * Builds the settings menu panel, wiring each entry button to its own listener class, and shows
 * the notification state with two icons. The icons come from a string list in the chat message
 * handler's data store, read once in onCreate and again on every onActivityResult, so returning
 * from any screen started here redraws them. ringView and shakeView are looked up before the first
 * refresh, which needs both.
 */
package molo.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;

@SuppressWarnings("unused")
public class SetActivity extends moloActivity
{
  Activity activity;
  
  LinearLayout panel;
  
  public Button userDataButton;
  
  public Button myAccountButton;
  
  public Button remindButton;
  
  public Button friendListButton;
  
  public Button chatRoomButton;
  
  public Button emotionButton;
  
  public Button aboutButton;
  
  final int requestFirst = 1;
  
  final int requestSecond = 2;
  
   View ringView;
  
   View shakeView;
  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    this.refreshRemindIcons();
  }
  
  /**
   * Reads entries 1, 6 and 7 of the list, so it needs at least eight items, and each counts as on
   * only when it equals "1". If entry 1 is not "1", the shake view shows the notify-off icon and
   * the ring view is hidden, ignoring 6 and 7. Example: entries 1, 6, 7 = "1", "0", "1" show the
   * ring view with the ring-on icon and the shake-off icon.
   */
  private void refreshRemindIcons()
  {
    List<String> readCon = OfflineService.instance.getAppModel().chatMessageHandler.dataStore.getItems();
    if(!readCon.get(1).equals("1"))
    {
      shakeView.setBackgroundResource(R.drawable.icon_notifyoff);
      ringView.setVisibility(View.GONE);
    }
    else{
    	// Visibility is set back to VISIBLE here because an earlier refresh may have set it to
    	// GONE.
    	ringView.setVisibility(View.VISIBLE);
    	   if(readCon.get(6).equals("1"))
    	   {
    	      shakeView.setBackgroundResource(R.drawable.icon_shake_on);
    	   }
    	   else
    	   {
    	     shakeView.setBackgroundResource(R.drawable.icon_shake_off);
    	   }
    	   if(readCon.get(7).equals("1"))
    	   {
    	      ringView.setBackgroundResource(R.drawable.icon_ring_on);
    	   }
    	   else
    	   {
    	      ringView.setBackgroundResource(R.drawable.icon_ring_off);
    	   }
    }
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    this.activity = this;
    this.panel = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.set_panel, null);
    TextView tv = (TextView) this.panel.findViewById(R.id.tv_title);
    tv.setText(OfflineService.instance.getString(R.string.title_Setting));
    this.userDataButton = (Button) this.panel.findViewById(R.id.btn_userdataset);
    this.userDataButton.setOnClickListener(new UserDataClickListener(this));
    this.myAccountButton = (Button) this.panel.findViewById(R.id.btn_MyAccount);
    this.myAccountButton.setOnClickListener(new MyAccountClickListener(this));
    this.remindButton = (Button) this.panel.findViewById(R.id.btn_RemindSet);
    this.remindButton.setOnClickListener(new RemindClickListener(this));
    ringView = this.panel.findViewById(R.id.remind_Ring);
    shakeView = this.panel.findViewById(R.id.remind_Shake);
    this.refreshRemindIcons();
    
    this.friendListButton = (Button) this.panel.findViewById(R.id.btn_friendlistset);
    this.friendListButton.setOnClickListener(new FriendListClickListener(this));
    this.chatRoomButton = (Button) this.panel.findViewById(R.id.btn_ChatRoomSet);
    this.chatRoomButton.setOnClickListener(new ChatRoomClickListener(this));
  
    this.emotionButton = (Button) this.panel.findViewById(R.id.btn_myemotion);
    this.emotionButton.setOnClickListener(new EmotionClickListener(this));
    
    this.aboutButton = (Button) this.panel.findViewById(R.id.btn_aboutMoLo);
    this.aboutButton.setOnClickListener(new OpenAboutListener(this));

    
    this.setView(this.panel);
  }
  

}
