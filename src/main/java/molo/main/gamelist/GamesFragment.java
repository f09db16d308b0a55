/*
 * Shows the available games and handles choosing one: starting an installed game, confirming a
 * store hand-off or a direct download. User actions become messages posted to
 * OfflineService.appModel's data thread. The GroupCallback methods are registered with listenerHub
 * only between onResume and onPause. All confirm and error dialogs share the dialog field.
 * StartGameListener stores the package and class that launchGame later reads.
 */
package molo.main.gamelist;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gs.molo.moloapp.controller.group.GroupHandler;
import gs.molo.moloapp.controller.group.listener.GroupCallback;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.util.CommonUtils;
import molo.a.util.AppUtils;
import molo.a.util.PluginInfo;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;
import molo.gui.utils.ErrorCodePanel;
import molo.gui.utils.dialog.DialogDismissListener;
import molo.main.MainActivity;

public class GamesFragment
  extends Fragment
  implements GroupCallback, DialogDismissListener
{
  public MainActivity activity;
  private FrameLayout panel;
  private ListView listView;
  ProgressBar loadingBar;
  public GameListAdapter adapter;
  /**
   * Created in onAttach and filled only through adapter.replaceItems; ItemClickListener indexes it
   * by list position.
   */
  public List games;
  private IntentFilter filter;
  private UpdateReceiver receiver;
  PluginInfo selectedGame;
  private ConfirmPanel confirmDialog;
  /**
   * Holds the current dialog. showErrorDialog swaps in a new instance, so any code that needs to
   * dismiss the old one must do it before an error is shown.
   */
  public Dialog dialog;
  public GroupHandler listenerHub;
  private ErrorCodePanel progressDialog;
  /**
   * Set by StartGameListener before it posts the start request, and read by launchGame to build
   * the intent.
   */
  String packageName;
  String className;
  private final int notFoundCode = 404;
  private int errorCount = 0;
  private long firstErrorTime = 0L;
  /**
   * 300000 ms is five minutes, the span within which onGameError counts errors for one game.
   */
  private int errorWindowMs = 300000;
  boolean pendingStop = false;
  AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
  View.OnClickListener cancelListener = new DismissDialogListener(this);
  
  @Override
  public final void showErrorCode(int code)
  {
    showErrorDialog(code);
  }
  
  @Override
  public final void launchGame(String name, String guid, String otp)
  {
    // Both guid and otp must be non-empty to launch, while name may be empty. Failing that, code 1
    // is shown as the generic error with ':1' appended.
    if ((TextUtils.isEmpty(otp)) || (TextUtils.isEmpty(guid)))
    {
      dialog.dismiss();
      loadingBar.setVisibility(View.GONE);
      showErrorDialog(1);
      return;
    }
    try
    {
      // makeRestartActivityTask builds a launcher intent with the NEW_TASK and CLEAR_TASK flags,
      // so the game's task starts in its base state.
      Intent intent = Intent.makeRestartActivityTask(new ComponentName(packageName, className));
      intent.putExtra("guid", CommonUtils.scrambleString(guid));
      intent.putExtra("otp", CommonUtils.scrambleString(otp));
      intent.putExtra("name", CommonUtils.scrambleString(name));
      startActivity(intent);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      loadingBar.setVisibility(View.GONE);
      // 404 has no case in showErrorDialog, so the user sees the generic error text followed by
      // ':404'.
      showErrorDialog(404);
    }
  }
  
  @Override
  public final void showGames(List list)
  {
    adapter.replaceItems(list);
    loadingBar.setVisibility(View.GONE);
  }
  
  @Override
  public final void onGameError(PluginInfo game, int messageId)
  {
    Log.e("molo.main.GamesFragment", "\u932f\u8aa4\u4ee3\u78bc\uff1a" + OfflineService.instance.getString(messageId));
    int appId = game.appId;
    // The count and the start of its window live in a preference set named per game, e.g.
    // 'ErrorPreferences7' for appId 7.
    errorCount = ((Integer)AppUtils.getPreferenceByType(activity, "ErrorPreferences" + String.valueOf(appId), "errorNum", Integer.valueOf(0), 2)).intValue();
    firstErrorTime = ((Long)AppUtils.getPreferenceByType(activity, "ErrorPreferences" + String.valueOf(appId), "fristErrorTime", Long.valueOf(0L), 3)).longValue();
    Date now = new Date();
    // Errors are counted per game within errorWindowMs; every fourth one resets the count without a dialog
    if ((firstErrorTime == 0L) || (errorCount == 0) || (now.getTime() - firstErrorTime > errorWindowMs))
    {
      firstErrorTime = now.getTime();
      AppUtils.putPreference(activity, "ErrorPreferences" + String.valueOf(appId), "fristErrorTime", Long.valueOf(firstErrorTime), 3);
      errorCount = 0;
    }
    // Within one window, errors one to three show a dialog and store 1, 2 and 3. The fourth stores
    // 0 and shows no dialog. Because the count is then 0, the fifth opens a new window and shows a
    // dialog again.
    errorCount += 1;
    if (errorCount >= 4) {
      errorCount = 0;
    } else {
      showErrorDialog(1);
    }
    AppUtils.putPreference(activity, "ErrorPreferences" + String.valueOf(appId), "errorNum", Integer.valueOf(errorCount), 2);
    loadingBar.setVisibility(View.GONE);
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onGameClicked(PluginInfo game, boolean skip)
  {
    if (skip) {
      return;
    }
    String gamePackage = game.packageName;
    String gameActivity = game.activityName;
    if (game.loaded)
    {
      confirmDialog = new ConfirmPanel(activity, OfflineService.instance.getString(R.string.cancel), cancelListener, OfflineService.instance.getString(R.string.OK), new StartGameListener(this, gamePackage, gameActivity, game));
      confirmDialog.setMessageText(OfflineService.instance.getString(R.string.hint_StartGame));
      dialog.setContentView(confirmDialog.getPanel());
      dialog.setCancelable(false);
      dialog.show();
    }
    else if (!AppUtils.isNetworkAvailable(activity))
    {
      showErrorDialog(19);
    }
    else
    {
      // The list stays disabled while the confirm dialog is up; showErrorDialog, dialogDissmiss
      // and onGamesUpdated re-enable it.
      setListEnabled(false);
      // Types 1 and 0 show the same message but hand gamePackage to PlayStoreListener or
      // PlayStoreFallbackListener respectively; type 2 hands the whole game to DownloadListener.
      if (game.downloadType == 1)
      {
        confirmDialog = new ConfirmPanel(activity, OfflineService.instance.getString(R.string.cancel), cancelListener, OfflineService.instance.getString(R.string.OK), new PlayStoreListener(this, gamePackage));
        confirmDialog.setMessageText(getString(R.string.no_Install_Go_Google));
        dialog.setContentView(confirmDialog.getPanel());
        dialog.setCancelable(false);
        dialog.show();
      }
      else if (game.downloadType == 0)
      {
        confirmDialog = new ConfirmPanel(activity, OfflineService.instance.getString(R.string.cancel), cancelListener, OfflineService.instance.getString(R.string.OK), new PlayStoreFallbackListener(this, gamePackage));
        confirmDialog.setMessageText(getString(R.string.no_Install_Go_Google));
        dialog.setContentView(confirmDialog.getPanel());
        dialog.setCancelable(false);
        dialog.show();
      }
      else if (game.downloadType == 2)
      {
        confirmDialog = new ConfirmPanel(activity, OfflineService.instance.getString(R.string.cancel), cancelListener, OfflineService.instance.getString(R.string.OK), new DownloadListener(this, game));
        confirmDialog.setMessageText(getString(R.string.no_Install_Go_Download));
        dialog.setContentView(confirmDialog.getPanel());
        dialog.setCancelable(false);
        dialog.show();
      }
    }
  }
  
  public final void setListEnabled(boolean enabled)
  {
    if (listView != null) {
      listView.setEnabled(enabled);
    }
  }
  
  public final void showErrorDialog(int code)
  {
    // A new Dialog is created each time, replacing the field, so a dialog still open under the old
    // reference can no longer be closed through it.
    dialog = new Dialog(activity, R.style.dialog);
    AlertPanel alertPanel = new AlertPanel(activity, this);
    String str;
    // Codes 19, 33, 34, 35 and 36 have their own text; any other code shows the error_Msg string,
    // a colon and the number.
    switch (code)
    {
    default: 
      str = OfflineService.instance.getString(R.string.error_Msg) + ":" + code;
      break;
    case 19: 
      str = OfflineService.instance.getString(R.string.hint_Disconnect2);
      break;
    case 33: 
      str = OfflineService.instance.getString(R.string.diffrent_size);
      break;
    case 34: 
      str = OfflineService.instance.getString(R.string.save_Space_Not_Enough);
      break;
    case 35: 
      str = OfflineService.instance.getString(R.string.hint_Disconnect20);
      break;
    case 36: 
      str = OfflineService.instance.getString(R.string.hint_Disconnect21);
    }
    alertPanel.setMessage(str);
    // Re-enabled here because callers such as onGameClicked may have disabled the list before the
    // error occurred.
    setListEnabled(true);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setContentView(alertPanel.getPanel());
    dialog.show();
  }
  
  @Override
  public final void onGamesUpdated(List list)
  {
    setListEnabled(true);
    loadingBar.setVisibility(View.GONE);
    adapter.replaceItems(list);
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public void dialogDissmiss()
  {
    // Dismisses whatever dialog the field holds now, which after showErrorDialog is the error
    // dialog.
    dialog.dismiss();
    setListEnabled(true);
  }
  
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    activity = ((MainActivity)context);
    dialog = new Dialog(activity, R.style.dialog);
    listenerHub = OfflineService.serviceLocator.getGroupModule().getGroupHandler();
    progressDialog = new ErrorCodePanel(activity, getString(R.string.system_Msg2), this);
    games = new ArrayList();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The panel is built once and reused when the view is recreated, so message 16006 is posted
    // only on the first creation.
    if (panel == null)
    {
      panel = ((FrameLayout)inflater.inflate(R.layout.gamelist_panel, null));
      loadingBar = ((ProgressBar)panel.findViewById(R.id.pb_ListLoading));
      adapter = new GameListAdapter(activity, this);
      listView = ((ListView)panel.findViewById(R.id.lv_GameList));
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(itemClickListener);
      // The receiver and filter are only created here; onResume, which runs after onCreateView,
      // registers them.
      receiver = new UpdateReceiver(this);
      filter = new IntentFilter();
      filter.addAction("molo.main.GamesFragment");
      loadingBar.setVisibility(View.VISIBLE);
      Message message = MessageFactory.create(16006);
      OfflineService.appModel.postToDataThread(message);
    }
    return panel;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    listenerHub.removeListener(this);
    // Unregistering a receiver that isn't registered throws IllegalArgumentException, and this
    // catch keeps onPause from failing in that case.
    try
    {
      activity.unregisterReceiver(receiver);
    }
    catch (Exception e)
    {
      Log.e("debug", "unregisterReceiver");
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    listenerHub.addListener(this);
    try
    {
      activity.registerReceiver(receiver, filter);
    }
    catch (Exception e)
    {
      Log.e("debug", "registerReceiver");
    }
    Message message = MessageFactory.create(16013);
    OfflineService.appModel.postToDataThread(message);
  }
}
