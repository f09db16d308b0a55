/*
 * Lists blocked friends in a ListView with an empty-state panel. Each onResume registers with the
 * BlockFriendPresenter, shows progress and posts a message built from code 10007 to the data
 * thread. The answer comes back through onFriendList or onBlockList, which both replace the
 * adapter contents and toggle the empty panel. onPause removes the listener again.
 */
package molo.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.friend.BlockFriendPresenter;
import gs.molo.moloapp.controller.friend.listener.BlockFriendView;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;

@SuppressWarnings("unused")
public class SettingsBlockFriendActivity extends moloProcActivity implements BlockFriendView {
  SettingsBlockFriendActivity context;

  BlockFriendPresenter presenter;

  LinearLayout layout;

  ListView friendListView;

  public BlockedFriendAdapter adapter;

  public LinearLayout emptyPanel;

  public ImageLoader dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.context = this;
    NotificationHandler notificationHandler =
        (NotificationHandler) OfflineService.serviceLocator.getService(NotificationHandler.class);
    // The presenter comes from NotificationHandler, not from MainController as in the profile
    // screens.
    this.presenter = (BlockFriendPresenter) notificationHandler.getHandler(BlockFriendPresenter.class);
    this.layout =
        (LinearLayout) this.getLayoutInflater().inflate(R.layout.settings_blockfriendactivity,
            null);
    TextView tv = (TextView) this.layout.findViewById(R.id.tv_title);
    tv.setText(OfflineService.instance.getString(R.string.title_SetBlockFriend));
    this.friendListView = (ListView) this.layout.findViewById(R.id.lv_FriendList_HideLockList);
    this.dialog = new ImageLoader(this);
    this.adapter = new BlockedFriendAdapter(this);
    this.friendListView.setAdapter(this.adapter);
    this.emptyPanel = (LinearLayout) this.layout.findViewById(R.id.no_friendlist_lock_panel);
    this.setView(this.layout);

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registration comes before the request is posted, so the listener is in place before the data
    // thread can answer, and every resume asks for the list again.
    this.presenter.addListener(this);
    this.showProgress();
    Message msg = MessageFactory.obtain(10007);
    OfflineService.appModel.postToDataThread(msg);
  }

  @Override
  protected void onPause() {
    this.presenter.removeListener(this);
    super.onPause();
  }

  @Override
  public final void onFriendList(List friendList) {
    this.refreshDisplay();
    this.adapter.setFriends(friendList);
    // A list that leaves the adapter with zero items shows the empty panel; any entries hide it.
    if (this.adapter.getCount() <= 0) {
      this.emptyPanel.setVisibility(View.VISIBLE);
    } else {
      this.emptyPanel.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onBlockList(List friendList) {
    this.refreshDisplay();
    this.adapter.setFriends(friendList);
    if (this.adapter.getCount() <= 0) {
      this.emptyPanel.setVisibility(View.VISIBLE);
    } else {
      this.emptyPanel.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onError(int operation) {
    this.refreshDisplay();
    // Errors only refresh and pass the code to handleSpecialMessage; the list keeps its previous
    // contents.
    this.handleSpecialMessage(operation);
  }

}
