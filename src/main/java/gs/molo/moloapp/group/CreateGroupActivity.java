/*
 * Screen for creating, editing or browsing a chat group, chosen by the integer "type" extra.
 * onCreate builds the views and, for edit or browse, asks GroupService to load the group. Results
 * come back through onResult, keyed by a message number in params[0], while the screen is
 * registered as a listener between onResume and onPause. A loaded group fills the name field and
 * member lists, and later member-state results rebuild the list. saveGroup gathers added and
 * removed keys and reloads the group; a successful edit result uploads the group image and closes
 * the screen.
 */
package gs.molo.moloapp.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.HandlerRegistry;
import gs.molo.moloapp.controller.group.GroupService;
import gs.molo.moloapp.image.RoundedImageView;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.image.ImageLoader;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.dialog.DialogDismissListener;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;

public class CreateGroupActivity extends moloProcActivity implements GroupMemberCallback,
    DialogDismissListener {
  AlertPanel alertPanel;
  // onActivityResult 使用的请求码
  private final int requestCodeOne = 1;
  private final int requestCodeTwo = 2;
  /**
   * With RESULT_OK this result chains into MultimediaDetailActivity, whose reply comes back under
   * requestCodeOne.
   */
  private final int requestCodeSix = 6;

  // 3－新建群组，4－编辑群组，5－浏览群组
  public static final int MODE_EDIT = 4;
  /**
   * Read from the "type" extra, default 0. A value other than 3, 4 or 5 gets no title and no group
   * load, but it still gets the edit listeners.
   */
  public int mode;
  GroupChatRoom group;
  public GroupService groupService;
  /**
   * Loaded members who are not friends of the current user. They are appended after the refreshed
   * entries when message 13051 arrives in edit mode.
   */
  public List newMembers;
  public List members;
  public GroupMemberAdapter memberAdapter;
  private boolean isFirstResume = true;
  EditText nameInput;
  public FriendDetailActivity dialogController;
  /**
   * Name typed before a save. While it is non-empty, a reloaded group shows this text instead of
   * its stored name.
   */
  private String pendingName = "";
  /**
   * Name from the first loaded group. saveGroup compares the input with it to decide whether
   * pendingName changes.
   */
  private String originalName = "";
  TextView nameLengthView;
  private Button saveButton;
  /**
   * Set by saveGroup and cleared by the next edit-mode 13051 result, which then pushes the
   * selected keys and refreshes groups.
   */
  public boolean dataChanged = false;
  public String groupId;
  RoundedImageView groupImage;
  private ImageView editImageButton;
  public ImageLoader imageLoader;
  public Handler handler = new Handler();
  public boolean reloading = false;
  /**
   * When true, the next successful edit result is swallowed once and the screen stays open.
   */
  public boolean skipNextEdit = false;
  /**
   * Keys removed from the group, accumulated across saves. They are filtered out of both the
   * loaded members and the member-state results.
   */
  private List excludedMoloKeys;
  /**
   * Keys added to the group, accumulated across saves and handed back to groupManager after the
   * next 13051 result.
   */
  private List selectedMoloKeys;
  private ListView memberListView;
  private TextView memberCountView;
  private LinearLayout contentLayout;
  /**
   * Dialog shown by the dialog controller
   */
  public Dialog dialog;

  public CreateGroupActivity() {
    super();
  }

  /**
   * Prefers a temporary avatar file under the current user's folder. For user id 42 the path is
   * deviceId + "person/42/42_tmp". The method also stamps the group's icon with the current time,
   * and the edit-success branch later passes that value to UploadGroupHeadTask.
   */
  final void loadGroupImage() {
    reloading = true;
    final String userid =
        String.valueOf(OfflineService.getAppModel().settingsManager.getUserInfo()
            .getMoloid());
    final String imgRelPath =
        DataManager.deviceId + "person/" + userid + "/" + userid + "_tmp";
    if (group != null) {
      group.setIcon(System.currentTimeMillis());
    }
    final File logoFile = new File(imgRelPath);
    if (logoFile.exists()) {
      groupImage.setImageBitmap(BitmapFactory.decodeFile(imgRelPath));
    } else {
      // No temporary file exists, so the avatar is fetched by group id instead.
      imageLoader.showAvatar(groupId, groupImage);
    }
  }

  /**
   * Records the changed name and the key changes from groupManager, then asks GroupService to load
   * the group again. dataChanged makes the next edit-mode 13051 result push the selected keys.
   */
  public final void saveGroup() {
    refreshDisplay();
    memberAdapter.notifyDataSetChanged();
    dataChanged = true;
    // An unchanged name leaves pendingName as it was, so a name typed earlier survives a later
    // save.
    if (!nameInput.getText().toString().equals(originalName)) {
      pendingName = nameInput.getText().toString();
    }

    // These calls append rather than replace, so the same key can appear more than once after
    // repeated saves.
    excludedMoloKeys.addAll(OfflineService.appModel.groupManager.getRemovedKeys());
    selectedMoloKeys.addAll(OfflineService.appModel.groupManager.getAddedKeys());
    GroupService.loadGroup(groupId);
  }

  @Override
  public final void onResult(final Object... params) {
    // params[0] is the message number, and the type of params[1] depends on it; both are cast
    // without checks.
    final int messageId = (Integer) params[0];

    switch (messageId) {

      // params[1] is a Boolean success flag. Success sets RESULT_OK and closes the screen, while
      // failure only shows a toast.
      case 13021: {
        final boolean success = (Boolean) params[1];
        refreshDisplay();
        if (success) {
          Toast.makeText(this, R.string.create_group_success, Toast.LENGTH_LONG).show();
          setResult(RESULT_OK);
          finish();

        } else {
          Toast.makeText(this, R.string.create_group_failed, Toast.LENGTH_LONG).show();
        }
        break;
      }

      case 13022:
        refreshDisplay();
        if (((Boolean) params[1]).booleanValue()) {
          if (!skipNextEdit) {
            Toast.makeText(this, R.string.edit_group_success,
                Toast.LENGTH_LONG).show();
            if (group != null) {
                // The upload is posted to the main handler, so it runs after this result handling
                // returns and uses the icon value currently on group.
                handler.post(new UploadGroupHeadTask(this, group.getIcon(), group.getGid()));
            } else {
                Log.e("debug", "group is null");
            }
            setResult(RESULT_OK);
            finish();
          } else {
            // The flag covers only one result, so the next success closes the screen normally.
            skipNextEdit = false;
          }
        } else {
          Toast.makeText(this, R.string.edit_group_failed, Toast.LENGTH_LONG)
              .show();
        }
        break;

      case 13051:
        // In edit mode params[1] holds fresh member entries, and group must already be set by a
        // 13016 result. Each entry takes state 1 if its group entry is 1 and otherwise 0, excluded
        // keys are dropped, and an unmatched -1 becomes 0. For example, with group states {A:1,
        // B:3}, excluded {C} and result [A, B, C, D(-1)], the list ends as [A:1, B:0, D:0].
        if (mode == 4) {
          List<GroupMemberImpl> result = (List<GroupMemberImpl>) params[1];
          List<GroupMemberImpl> chatRoomMembers = group.getMemberList();
          // add state
          for (int i = 0; i < result.size(); i++) {
            for (int k = 0; k < chatRoomMembers
                .size(); k++) {
              if (result.get(i).getMoloKey()
                  .equals(chatRoomMembers.get(k).getMoloKey())) {
                if (chatRoomMembers.get(k).getState() != 1) {
                  result.get(i).setState((byte) 0);
                } else if (chatRoomMembers.get(k)
                    .getState() == 1) {
                  result.get(i).setState((byte) 1);
                }

              }
            }
            boolean removed = false;
            for (String key : (List<String>) excludedMoloKeys) {
              if (result.get(i).getMoloKey().equals(key)) {
                result.remove(i);
                removed = true;
                break;
              }
            }
            if (removed) {
              // the next member now sits at this index
              i--;
              continue;
            }
            if (result.get(i).getState() == -1) {
              result.get(i).setState((byte) 0);
            }
          }
          members.clear();
          members.addAll(result);
          // Non-friend members are placed after the refreshed entries.
          members.addAll(newMembers);
          memberAdapter.setMembers(members);
          // Only the first 13051 result after a save pushes the accumulated added keys; later
          // results just refresh the list.
          if (dataChanged) {
            dataChanged = false;
            GroupService.requestMemberStates(selectedMoloKeys);
            OfflineService.appModel.groupManager.setAddedKeys(selectedMoloKeys);
            GroupService.refreshGroups();
          }
        } else if (mode == 3) {
          // In create mode the list is shown exactly as delivered, with no state merging.
          memberAdapter.setMembers((List) params[1]);
        }
        break;

      case 13016:
        // Browse and edit modes rebuild both lists from scratch each time the group arrives.
        if (mode == 4 || mode == 5) {
          members.clear();
          newMembers.clear();
          group = (GroupChatRoom) params[1];
          // originalName is taken from the first group seen, and it is also re-taken below
          // whenever no name has been typed.
          if (originalName.isEmpty()) {
            originalName = group.getName();
          }
          if (pendingName.isEmpty()) {
            originalName = group.getName();
            nameInput.setText(group.getName());
          } else {
            nameInput.setText(pendingName);
          }

          List memberKeys = new ArrayList();
          for (GroupMemberImpl member : (List<GroupMemberImpl>) group
              .getMemberList()) {
            // Other users who are active (state 0 or 1) and not removed are shown. Friends also
            // get their state requested, and non-friends go to newMembers. For example, a
            // non-friend B at state 1 lands in members and newMembers but not in memberKeys.
            if (!member.getMoloKey().equals(
                OfflineService.appModel.settingsManager
                    .getUserInfo().getMoloKey())
                && (member.getState() == 1 || member.getState() == 0)
                && !excludedMoloKeys.contains(member.getMoloKey())) {
              MoloUser temp = OfflineService.appModel.friendManager.findPlayerByKey(member
                      .getMoloKey());
              if (temp != null && temp.getRelationType() == MoloUser.RELATION_TYPE_FRIEND) {
                memberKeys.add(member.getMoloKey());
              } else {
                newMembers.add(member);
              }
              members.add(member);
              continue;
            }
            if (member.getMoloKey().equals(
                OfflineService.appModel.settingsManager
                    .getUserInfo().getMoloKey())) {
              // If the current user has state 2, 3 or 4 in the group, the screen closes.
              if (member.getState() == 4
                  || member.getState() == 3
                  || member.getState() == 2) {
                finish();
              }
              continue;
            }
            // Other members with state 3 are sent to updateMember.
            if (member.getState() == 3) {
              GroupService.updateMember(member.getMoloKey());
            }
          }
          memberAdapter.setMembers(members);
          OfflineService.appModel.groupManager.setMembers(members);
          GroupService.requestMemberStates(memberKeys);
          imageLoader.showAvatar(group.getGid(), groupImage);
        }
        break;

      default:
        break;

    }

  }

  @Override
  public void dialogDissmiss() {
    dialog.dismiss();
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // A cancelled result here ends the chain. Otherwise the media screen opens and its reply
      // returns as requestCodeOne.
      case requestCodeSix:
        if (resultCode != RESULT_OK) {
          return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, MultimediaDetailActivity.class);
        intent.putExtra("Type", 12);
        activity.startActivityForResult(intent, requestCodeOne);
        break;
      case requestCodeOne:
      case requestCodeTwo:
        // Only result code 99 reloads the image; other codes, including RESULT_OK, are ignored.
        if (resultCode == 99) {
          loadGroupImage();
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dialog = new Dialog(this, R.style.dialog);
    imageLoader = new ImageLoader(this);
    // Defaults to 0 when the extra is missing.
    mode = getIntent().getIntExtra("type", 0);
    newMembers = new ArrayList();
    members = new ArrayList();
    excludedMoloKeys = new ArrayList();
    selectedMoloKeys = new ArrayList();
    // groupService is the object used for listener registration in onResume and onPause; loading
    // goes through static GroupService calls.
    groupService = OfflineService.serviceLocator.getUserHandler();
    // dialog is reassigned here, so the instance handed to dialogController and dismissed in
    // dialogDissmiss is this second one.
    dialog = new Dialog(this, R.style.dialog);
    dialogController = new FriendDetailActivity(this, dialog);
    contentLayout =
        (LinearLayout) getLayoutInflater().inflate(R.layout.activity_group_create, null);
    nameInput = (EditText) contentLayout.findViewById(R.id.et_groupname_input);
    saveButton = (Button) contentLayout.findViewById(R.id.btn_Save);
    groupImage =
        (RoundedImageView) contentLayout.findViewById(R.id.img_PersonalImage);
    editImageButton =
        (ImageView) contentLayout.findViewById(R.id.btn_EditPersonalImage);
    nameLengthView = (TextView) contentLayout.findViewById(R.id.tv_GroupNameLength);

    memberListView =
        (ListView) contentLayout.findViewById(R.id.gv_group_create_memberlist);
    memberCountView =
        (TextView) contentLayout.findViewById(R.id.tv_group_crate_member_num);

    memberAdapter = new GroupMemberAdapter(this);
    memberListView.setAdapter(memberAdapter);
    memberListView.setOnItemClickListener(null);

    if (mode == 5) {
      // 浏览群组
      groupId = getIntent().getStringExtra("groupid");
      GroupService.loadGroup(groupId);
      ((TextView) contentLayout.findViewById(R.id.tv_title)).setText(R.string.group_browse);
      saveButton.setVisibility(View.INVISIBLE);
      nameLengthView.setVisibility(View.INVISIBLE);
      editImageButton.setVisibility(View.INVISIBLE);
      nameInput.setEnabled(false);

    } else if (mode == 3) {
      ((TextView) contentLayout.findViewById(R.id.tv_title)).setText(R.string.create_Group);

    } else if (mode == 4) {
      // 编辑群组
      groupId = getIntent().getStringExtra("groupid");
      GroupService.loadGroup(groupId);
      ((TextView) contentLayout.findViewById(R.id.tv_title))
          .setText(R.string.string_tv_EditGroup);
    }

    // Every mode except browse gets the save, image and name listeners, including create mode and
    // a missing type.
    if (!(mode == 5)) {
      saveButton.setOnClickListener(saveClickListener);
      groupImage.setOnClickListener(imageClickListener);
      editImageButton.setOnClickListener(imageClickListener);
      nameInput.addTextChangedListener(new GroupNameWatcher(this));
    }

    setView(contentLayout);

  }

  /**
   * Field initializers run during construction, before onCreate has created any views.
   */
  DialogInterface.OnClickListener dismissListener =
      new AvatarPickerListener(CreateGroupActivity.this);

  View.OnClickListener imageClickListener =
      new AvatarOptionsListener(CreateGroupActivity.this);

  View.OnClickListener saveClickListener =
      new SubmitGroupListener(CreateGroupActivity.this);

  @Override
  protected void onDestroy() {
    super.onDestroy();
    HandlerRegistry serviceLocator = OfflineService.serviceLocator;
    // Posts message 13055 to the data thread when the screen is destroyed; GroupMemberActivity
    // posts the same message.
    Message msg = MessageFactory.create(13055);
    OfflineService.appModel.postToDataThread(msg);

  }

  @Override
  protected void onPause() {
    super.onPause();
    groupService.removeListener(this);

  }

  @Override
  protected void onResume() {
    super.onResume();
    groupService.addListener(this);
    // The first resume syncs the group by groupId, which is null in create mode. Later resumes,
    // such as returning from the image picker, refresh all groups instead.
    if (isFirstResume) {
      GroupService.syncGroup(groupId);
      isFirstResume = false;
    } else {
      GroupService.refreshGroups();
    }
  }
}
