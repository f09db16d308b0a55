/*
 * Shows the installed client version and a server version kept in preferences, and reveals a
 * clickable update icon when the client is older. Both strings are compared as integers after
 * their dots are removed, and the articles panel opens the agreement through
 * OpenAgreementListener.
 */
package molo.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;

public class SettingsAboutMoLoActivity extends moloActivity
{
  private TextView clientVersionText;
  
  private TextView serverVersionText;
  
  private TextView tipsText;
  
  private TextView titleText;
  
  private LinearLayout articlesPanel;
  
  private ImageView updateIcon;
  
  private String clientVersion;
  
  private String serverVersion;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_aboutmolo);
    this.clientVersionText = (TextView) this.findViewById(R.id.tv_clientVersion);
    this.serverVersionText = (TextView) this.findViewById(R.id.tv_serverVersion);
    this.tipsText = (TextView) this.findViewById(R.id.tv_tips);
    this.titleText = (TextView) this.findViewById(R.id.tv_title);
    this.articlesPanel = (LinearLayout) this.findViewById(R.id.ll_articles);
    this.updateIcon = (ImageView) this.findViewById(R.id.iv_update);
    try
    {
      this.clientVersion = String.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
      this.clientVersionText.setText(this.clientVersion);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    
    // If "0" comes back, the server number parses to 0, no client number is below it, and the
    // update icon keeps its layout state.
    this.serverVersion = String.valueOf(AppUtils.getPreferenceByType(this, "MoloApp", "ServerAppVersion", "0", 4));
    this.serverVersionText.setText(this.serverVersion);
    // Example: client 2.1.0 becomes 210 and server 2.2.0 becomes 220; since 210 < 220 the icon is
    // shown and given its click listener.
    int clientVersionInt = Integer.valueOf(this.clientVersion.replace(".", ""));
    int serverVersionInt = Integer.valueOf(this.serverVersion.replace(".", ""));
    if (clientVersionInt < serverVersionInt)
    {
      this.updateIcon.setVisibility(View.VISIBLE);
      this.updateIcon.setOnClickListener(new AboutMoLoClickListener(this));
    }
    this.articlesPanel.setOnClickListener(new OpenAgreementListener(this));
    this.titleText.setText(OfflineService.instance.getString(R.string.about_moLo));
    this.tipsText.setText(OfflineService.instance.getString(R.string.title_Agreement));
  }
}
