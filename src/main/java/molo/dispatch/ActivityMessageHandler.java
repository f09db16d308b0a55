/*
 * Routes numbered UI-update messages from an Android Handler to whichever activity is currently in
 * front. ActivityStack.top() and ActivityStack.isTop(...) report the front activity. Each
 * message's what code picks a case. The case unpacks message.obj, usually an Object[] with a
 * result code at index 0, finds the first listed activity class that is in front, and calls that
 * activity's refresh or result method. If none of the listed classes is in front, the message is
 * still consumed and nothing else happens. The only shared state read is ActivityStack's static
 * front activity, OfflineService's static instance and app model, and the owner's pendingCount.
 */
package molo.dispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.group.CreateGroupActivity;
import gs.molo.moloapp.group.GroupMemberActivity;
import gs.molo.moloapp.model.ChatManager;

import java.io.File;
import java.util.Date;
import java.util.List;

import molo.DataStructure.MessageInfo;
import molo.addfriend.AddFriendActivity;
import molo.addfriend.AddFriendBySelfIntroductionActivity;
import molo.addfriend.AddFriendByUserIdActivity;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.chathistory.ChatBackgroundSetActivity;
import molo.chathistory.ChatHistoryActivity;
import molo.chathistory.ChatMediaStorageActivity;
import molo.chathistory.ChatSettingsActivity;
import molo.choosemember.ChooseMemberActivity;
import molo.choosemember.EditMemberActivity;
import molo.emotion.EmotionPreDownloadActivity;
import molo.emotion.EmotionStoreActivity;
import molo.emotion.MyEmotionActivity;
import molo.emotion.MyEmotionEditActivity;
import molo.friendcategory.EditFriendCategoryActivity;
import molo.friendcategory.FriendCategoryAssignActivity;
import molo.friendcategory.FriendCategorySettingActivity;
import molo.gui.other.set.ChatRoom.ChatBackgroundTypeSetActivity;
import molo.gui.other.set.ChatRoom.ChatRoomSetActivity;
import molo.main.MainActivity;
import molo.pushdialog.PushDialogActivity;
import molo.pushdialog.PushDialogSleepActivity;
import molo.qrcode.AddFriendByQRCodeActivity;
import molo.qrcode.MyQRCodeActivity;
import molo.registration.InputPhoneActivity;
import molo.ser.chat.MoloUser;
import molo.setting.SettingsAccountActivity;
import molo.setting.SettingsProfileActivity;
import molo.setting.SettingsProfileFieldActivity;
import molo.shake.ShakeActivity;
import molo.treasurebox.TreasureBoxActivity;

/**
 * Plugged into a Handler as its Callback. Returning true from handleMessage tells the Handler the
 * message is fully handled, so the Handler's own handleMessage is not called. Returning false lets
 * that default handling run.
 */
final class ActivityMessageHandler implements Handler.Callback {
    /**
     * Read only by message 68, whose disconnect toast is timed against owner.pendingCount.
     */
    final ActivityStack owner;

    /**
     * Keeps the ActivityStack that created this handler, so message handling can read that stack's
     * per-instance fields.
     */
    ActivityMessageHandler(ActivityStack owner) {
        this.owner = owner;
    }

    /**
     * Every code listed in the switch, and every code not listed, returns true. The only false
     * result comes from the early guard when no activity is in front. A payload of the wrong shape
     * throws ClassCastException, or NullPointerException on unboxing, before any activity is
     * touched.
     */
    @Override
    public final boolean handleMessage(Message message) {
        // Every message except the push toast (85) needs an activity in front
        if ((message.what != 85) && (ActivityStack.top() == null))
            return false;
        // Assigned only by messages 54, 68 and 78, as the Context for a Toast. Elsewhere it stays
        // unassigned.
        moloActivity context;
        // Each case checks the front activity with isTop before casting top() to that class. In an
        // else-if chain only the first matching class is acted on, so reordering the branches
        // changes which screen reacts.
        switch (message.what) {
            case 5: {
                // The payload must be an Object[] with an Integer result at index 0 and a Long id
                // at index 1. Unboxing fails if either is null.
                Object[] args = (Object[]) message.obj;
                final int result = (Integer) args[0];
                final long moloId = (Long) args[1];
                // Each target screen gets its own reaction: the main screen reloads its tab, chat
                // history refreshes its title, and the profile field editor receives the save
                // result.
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).updateTitle();
                } else if (ActivityStack.isTop(SettingsProfileFieldActivity.class)) {
                    ((SettingsProfileFieldActivity) ActivityStack.top()).onNameSaved(result);
                }
                return true;
            }
            // Refreshes both the unread badge and the current tab, in that order, but only when
            // MainActivity is in front.
            case 1: {
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).updateChatBadge();
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            }
            case 3:
                // reloadProfile is called statically on SettingsProfileActivity. It is still gated
                // on that activity being in front.
                if (ActivityStack.isTop(SettingsProfileActivity.class))
                    SettingsProfileActivity.reloadProfile();
                return true;

            // Same payload shape as message 5: an Integer result at index 0 and a Long id at index
            // 1.
            case 8: {
                final Object[] args = (Object[]) message.obj;
                final int result = (Integer) args[0];
                final long moloId = (Long) args[1];
                // When the profile screen is in front it always gets onHeadChanged. The early
                // return at the end of this block keeps the other screens below from reacting as
                // well.
                if (ActivityStack.isTop(SettingsProfileActivity.class)) {
                    SettingsProfileActivity instance = (SettingsProfileActivity) ActivityStack.top();
                    instance.onHeadChanged();
                    // The toast appears only when the changed head belongs to the signed-in user
                    // and the result is 1. For example, result 1 with the user's own id shows the
                    // toast; result 0, or another user's id, only refreshes the screen.
                    if (moloId == OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() && result == 1) {
                        // The string comes from the OfflineService instance, but the toast is
                        // attached to the profile activity.
                        String cc = OfflineService.instance.getString(R.string.change_Headshot_Success);
                        Toast toast = Toast.makeText(instance, cc, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    return true;
                }
                // When any other screen is in front, only the first match among these six reacts.
                // The two add-friend screens receive the moloId so they reload that user's
                // picture.
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).refreshCurrentTab();
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).refreshNotify();
                } else if (ActivityStack.isTop(AddFriendActivity.class)) {
                    ((AddFriendActivity) ActivityStack.top()).refreshViews();
                } else if (ActivityStack.isTop(AddFriendByUserIdActivity.class)) {
                    ((AddFriendByUserIdActivity) ActivityStack.top()).loadPhoto(moloId);
                } else if (ActivityStack.isTop(AddFriendByQRCodeActivity.class)) {
                    ((AddFriendByQRCodeActivity) ActivityStack.top()).loadHeadImage(moloId);
                } else if (ActivityStack.isTop(ShakeActivity.class)) {
                    ((ShakeActivity) ActivityStack.top()).refresh();
                }
                return true;
            }
            // Handles a head deletion. It follows the same flow as message 8, with a different
            // success string and a shorter list of fallback screens.
            case 9: {
                final Object[] args = (Object[]) message.obj;
                final int result = (Integer) args[0];
                final long moloId = (Long) args[1];
                if (ActivityStack.isTop(SettingsProfileActivity.class)) {
                    SettingsProfileActivity instance = (SettingsProfileActivity) ActivityStack.top();
                    instance.onHeadDeleted();
                    // The success toast again needs both conditions: the id matches the signed-in
                    // user and the result equals 1.
                    if (moloId == OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() && result == 1) {
                        String cc = OfflineService.instance.getString(R.string.delete_Headshot_Success);
                        Toast toast = Toast.makeText(instance, cc, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    return true;
                }
                // Without the earlier return, these refreshes would also run while the profile
                // screen is in front. The return is what makes the profile branch exclusive.
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).refreshCurrentTab();
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).refreshNotify();
                } else if (ActivityStack.isTop(AddFriendActivity.class)) {
                    ((AddFriendActivity) ActivityStack.top()).refreshViews();
                }
                return true;
            }
            // Refreshes whichever push dialog variant or self-introduction add-friend screen is in
            // front. The payload must still hold an Integer and a Long.
            case 10: {
                final Object[] args = (Object[]) message.obj;
                final int result = (Integer) args[0];
                final long moloId = (Long) args[1];
                if (ActivityStack.isTop(PushDialogActivity.class)) {
                    ((PushDialogActivity) ActivityStack.top()).refreshContent();
                } else if (ActivityStack.isTop(PushDialogSleepActivity.class)) {
                    ((PushDialogSleepActivity) ActivityStack.top()).refreshContent();
                } else if (ActivityStack.isTop(AddFriendBySelfIntroductionActivity.class)) {
                    ((AddFriendBySelfIntroductionActivity) ActivityStack.top()).refreshContent();
                }
                return true;
            }
            // Index 1 is read as a raw List and assigned to List<Long>. Its element types are not
            // checked here, so a wrong element type surfaces later, inside onBlockedList.
            case 11: {
                Object[] args = (Object[]) message.obj;
                final int result = (Integer) args[0];
                List<Long> userIds = (List) args[1];
                // A result of 1 goes to the chat or push-dialog screens: chat history gets the id
                // list, and the push dialogs close themselves. Any other result only reloads the
                // main tab.
                if (result == 1) {
                    if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                        ((ChatHistoryActivity) ActivityStack.top()).onBlockedList(userIds);
                    } else if (ActivityStack.isTop(PushDialogActivity.class)) {
                        ((PushDialogActivity) ActivityStack.top()).closeDialog();
                    } else if (ActivityStack.isTop(PushDialogSleepActivity.class)) {
                        ((PushDialogSleepActivity) ActivityStack.top()).dismissActivity();
                    }
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            }
            // Notifies the shake screen that friends were found. No payload is read.
            case 12:
                if (ActivityStack.isTop(ShakeActivity.class)) {
                    ((ShakeActivity) ActivityStack.top()).onFriendsFound();
                }
                return true;

            // The Integer at index 0 must be present. The main tab is reloaded whatever its value.
            case 13: {
                final int result = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            }
            // Codes 17 and 18 are consumed without touching any activity. Like every case, they
            // still require some activity to be in front, or the early guard returns false.
            case 17:
                return true;

            case 18:
                return true;

            // Tells whichever background-setting screen is in front that the chat background was
            // saved.
            case 19: {
                if (ActivityStack.isTop(ChatBackgroundSetActivity.class)) {
                    ((ChatBackgroundSetActivity) ActivityStack.top())
                            .onBackgroundSaved();
                } else if (ActivityStack.isTop(ChatBackgroundTypeSetActivity.class)) {
                    ((ChatBackgroundTypeSetActivity) ActivityStack.top())
                            .showSetSuccess();
                }
                return true;
            }
            // Codes 20 and 21 both target the chat-room settings screen. They differ only in which
            // success method is called.
            case 20: {
                if (ActivityStack.isTop(ChatRoomSetActivity.class)) {
                    ((ChatRoomSetActivity) ActivityStack.top())
                            .showSettingSuccess();
                }
                return true;
            }
            case 21: {
                if (ActivityStack.isTop(ChatRoomSetActivity.class)) {
                    ((ChatRoomSetActivity) ActivityStack.top())
                            .showDeleteAllSuccess();
                }
                return true;
            }
            // The payload is the room id at index 0 and a MessageInfo at index 1. Chat history
            // receives that message's id; the main screen instead refreshes its badge and tab.
            case 22: {
                final Object[] args = (Object[]) message.obj;
                final String roomId = (String) args[0];
                MessageInfo messageInfo = (MessageInfo) args[1];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).onNewMsgId(
                            roomId, messageInfo.messageId);
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).updateChatBadge();
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            }
            // The array must have at least three elements, a Long at index 1 and a Long at index
            // 2, or the casts fail. Only the main tab reacts.
            case 23: {
                final Object[] args = (Object[]) message.obj;
                final long sentTimestamp = (Long) args[1];
                final long resourceId = (Long) args[2];

                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            }
            // One message refreshes three kinds of screen. Chat history requests a room update,
            // media storage reloads its list, and the emotion pre-download screen reloads its
            // pastes.
            case 24: {
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).requestRoomUpdate();
                } else if (ActivityStack.isTop(ChatMediaStorageActivity.class)) {
                    ((ChatMediaStorageActivity) ActivityStack.top())
                            .refreshList();
                } else if (ActivityStack.isTop(EmotionPreDownloadActivity.class)) {
                    // the photo pastes were set, deleted or synced
                    ((EmotionPreDownloadActivity) ActivityStack.top()).refreshPasteList();
                }
                return true;
            }
            // Lets the chat settings screen finish after a successful delete. Nothing is finished
            // if another screen is in front.
            case 25: {
                if (ActivityStack.isTop(ChatSettingsActivity.class)) {
                    ((ChatSettingsActivity) ActivityStack.top())
                            .onDeleteSucceededAndExit();
                }
                return true;
            }
            // Same effect as message 1: refresh the badge, then reload the current tab, only on
            // the main screen.
            case 26:
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).updateChatBadge();
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;

            // The unread tracker is refreshed only when AddFriendActivity is in front. With any
            // other screen in front, neither call runs.
            case 28:
                if (ActivityStack.isTop(AddFriendActivity.class)) {
                    ((AddFriendActivity) ActivityStack.top()).refreshList();
                    OfflineService.getAppModel().unreadTracker.refresh();
                }
                return true;

            // Reloads the main tab. No payload is read.
            case 30:
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            case 31: {
                // An Integer at index 0 is required. With MainActivity in front, either branch
                // reloads the current tab.
                if ((Integer) ((Object[]) message.obj)[0] == 1) {
                    if (ActivityStack.isTop(MainActivity.class)) {
                        ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                    }
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            }
            // Mirrors message 11 for unblocking. On result 1, chat history receives the id list or
            // the group-creation screen redraws. Any other result reloads the main tab.
            case 32: {
                Object[] args = (Object[]) message.obj;
                final int result = (Integer) args[0];
                // As with message 11, the List element types are unchecked at this point.
                List<Long> userIds = (List) args[1];
                if (result == 1) {
                    if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                        ((ChatHistoryActivity) ActivityStack.top())
                                .onUnblockedList(userIds);
                    } else if (ActivityStack.isTop(CreateGroupActivity.class)) {
                        ((CreateGroupActivity) ActivityStack.top()).refreshDisplay();
                    }
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            }
            case 33: {
                // The main tab is reloaded only when the Integer at index 0 is not 1. A result of
                // 1 is consumed silently.
                if ((Integer) ((Object[]) message.obj)[0] != 1 && ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                }
                return true;
            }
            case 36:
                // The payload is read only when InputPhoneActivity is in front. So a wrong payload
                // throws only in that case.
                if (ActivityStack.isTop(InputPhoneActivity.class)) {
                    Object[] args = (Object[]) message.obj;
                    // toString accepts any object at index 0 but throws on null. Index 1 must be a
                    // Boolean.
                    String text = args[0].toString();
                    final boolean flag = (Boolean) args[1];
                    ((InputPhoneActivity) ActivityStack.top()).onRegisterResult(text);
                }
                return true;
            // Index 0 is converted with toString and passed to the front screen's showToast,
            // either chat history or main.
            case 45: {
                final String code = ((Object[]) message.obj)[0].toString();
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top())
                            .showToast(code);
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).showToast(code);
                }
                return true;
            }
            // Refreshes whichever message list is in front after push messages change.
            case 46:
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top())
                            .requestRoomUpdate();
                } else if (ActivityStack.isTop(PushDialogActivity.class)) {
                    PushDialogActivity activity = (PushDialogActivity) ActivityStack
                            .top();
                    // The gallery jumps to the newest push message only when there is more than
                    // one. For example, with 3 messages it selects index 2; with 0 or 1 the
                    // selection is left alone.
                    if (ChatManager.pushMessages.size() > 1)
                        activity.messageGallery.setSelection(ChatManager.pushMessages.size() - 1);
                    // The adapter is told its data changed whether or not the selection moved.
                    activity.galleryAdapter.notifyDataSetChanged();
                } else if (ActivityStack.isTop(PushDialogSleepActivity.class)) {
                    ((PushDialogSleepActivity) ActivityStack.top())
                            .refreshGallery();
                }
                return true;

            // Finishes whatever activity is in front, whatever its class. The null check repeats
            // the early guard, because top() is read again here.
            case 47: {
                Activity activity = ActivityStack.top();
                if (activity != null) {
                    activity.finish();
                }
                return true;
            }
            // Refreshes the emotion views. On chat history that is the more-menu, and
            // MyEmotionEditActivity's adapter is notified directly.
            case 50: {
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).moreMenu
                            .refresh();
                } else if (ActivityStack.isTop(EmotionStoreActivity.class)) {
                    ((EmotionStoreActivity) ActivityStack.top())
                            .refreshList();
                } else if (ActivityStack.isTop(MyEmotionActivity.class)) {
                    ((MyEmotionActivity) ActivityStack.top())
                            .refreshAdapter();
                } else if (ActivityStack.isTop(MyEmotionEditActivity.class)) {
                    ((MyEmotionEditActivity) ActivityStack.top()).adapter.notifyDataSetChanged();
                }
                return true;
            }
            // Refreshes only the emotion store list.
            case 51: {
                if (ActivityStack.isTop(EmotionStoreActivity.class)) {
                    ((EmotionStoreActivity) ActivityStack.top())
                            .refreshList();
                }
                return true;
            }
            // Carries file transfer progress: room id at index 0 and MessageInfo at index 1. Media
            // storage gets only the MessageInfo.
            case 52: {
                final Object[] data = (Object[]) message.obj;
                final String roomId = (String) data[0];
                MessageInfo info = (MessageInfo) data[1];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top())
                            .onFileProgress(roomId, info);
                } else if (ActivityStack.isTop(ChatMediaStorageActivity.class)) {
                    ((ChatMediaStorageActivity) ActivityStack.top())
                            .onFileProgress(info);
                }
                return true;
            }
            case 53: {
                // Only index 1, the MessageInfo, is read. Index 0 must still exist.
                final MessageInfo info = (MessageInfo) ((Object[]) message.obj)[1];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ChatHistoryActivity activity = (ChatHistoryActivity) ActivityStack.top();
                    // The progress display for this item is cleared before the file options are
                    // shown.
                    activity.clearItemProgress(info);
                    activity.showFileOptions(info);
                } else if (ActivityStack.isTop(ChatMediaStorageActivity.class)) {
                    ((ChatMediaStorageActivity) ActivityStack.top())
                            .refreshAdapter();
                }
                return true;
            }
            // Handles a failed transfer. The progress is cleared or the list refreshed, then a
            // disconnect hint toast is shown on the front screen.
            case 54: {
                final MessageInfo info = (MessageInfo) ((Object[]) message.obj)[1];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ChatHistoryActivity activity = (ChatHistoryActivity) ActivityStack
                            .top();
                    activity.clearItemProgress(info);
                    String msg = OfflineService.instance.getString(R.string.hint_Disconnect2);
                    Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                    toast.show();
                } else if (ActivityStack.isTop(ChatMediaStorageActivity.class)) {
                    // The activity is stored in the shared context variable and reused as the
                    // Toast's Context two lines below.
                    context = ((ChatMediaStorageActivity) ActivityStack.top());
                    ((ChatMediaStorageActivity) context).refreshAdapter();
                    String msg = OfflineService.instance.getString(R.string.hint_Disconnect2);
                    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
                return true;
            }
            // Here the MessageInfo is at index 0, unlike messages 52 to 54 where it sits at index
            // 1.
            case 55: {
                final MessageInfo info = (MessageInfo) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top())
                            .showItemProgress(info);
                } else if (ActivityStack.isTop(ChatMediaStorageActivity.class)) {
                    ((ChatMediaStorageActivity) ActivityStack.top())
                            .resetItemProgress(info);
                }
                return true;
            }
            // Clears an item's progress, only on chat history. The MessageInfo is at index 0.
            case 56: {
                MessageInfo info = (MessageInfo) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top())
                            .clearItemProgress(info);
                }
                return true;
            }
            // Asks chat history to update its room. No payload is read.
            case 57:
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top())
                            .requestRoomUpdate();
                }
                return true;

            // On the main screen the tab is reloaded before the badge is updated, the reverse of
            // messages 1 and 26.
            case 58: {
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top())
                            .reloadCurrentTab();
                    ((MainActivity) ActivityStack.top()).updateChatBadge();
                } else if (ActivityStack.isTop(ChooseMemberActivity.class)) {
                    ((ChooseMemberActivity) ActivityStack.top())
                            .refreshAdapter();
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).refreshChat();
                }
                return true;
            }
            // The payload is read only when the QR add-friend screen is in front: a MoloUser at
            // index 0 and a String at index 1.
            case 59: {
                if (ActivityStack.isTop(AddFriendByQRCodeActivity.class)) {
                    Object[] data = (Object[]) message.obj;
                    MoloUser molouser = (MoloUser) data[0];
                    String msg = (String) data[1];
                    ((AddFriendByQRCodeActivity) ActivityStack.top())
                            .showFriendInfo(molouser, msg);
                }
                return true;
            }
            // Each of the three category screens in front reloads its category list.
            case 60: {
                if (ActivityStack.isTop(EditFriendCategoryActivity.class)) {
                    ((EditFriendCategoryActivity) ActivityStack.top()).refreshCategories();
                } else if (ActivityStack.isTop(FriendCategorySettingActivity.class)) {
                    ((FriendCategorySettingActivity) ActivityStack.top()).refreshCategories();
                } else if (ActivityStack.isTop(FriendCategoryAssignActivity.class)) {
                    ((FriendCategoryAssignActivity) ActivityStack.top()).refreshCategories();
                }
                return true;
            }
            // Signals the assign screen that the category assignment has finished.
            case 61: {
                if (ActivityStack.isTop(FriendCategoryAssignActivity.class)) {
                    ((FriendCategoryAssignActivity) ActivityStack.top()).onAssignFinished();
                }
                return true;
            }
            // Lets the group and member screens continue: create-group saves, choose-member enters
            // the room, group-member refreshes, chat history refreshes.
            case 62: {
                if (ActivityStack.isTop(CreateGroupActivity.class)) {
                    ((CreateGroupActivity) ActivityStack.top())
                            .saveGroup();
                } else if (ActivityStack.isTop(ChooseMemberActivity.class)) {
                    ((ChooseMemberActivity) ActivityStack.top())
                            .onEnterRoom();
                } else if (ActivityStack.isTop(GroupMemberActivity.class)) {
                    ((GroupMemberActivity) ActivityStack.top())
                            .refreshMembers();
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).refreshChat();
                }
                return true;
            }
            case 64: {
                // This payload is a bare Integer, not an Object[]. A null obj makes intValue throw
                // when the user-id screen is in front.
                Integer num = (Integer) message.obj;
                if (ActivityStack.isTop(AddFriendByUserIdActivity.class)) {
                    ((AddFriendByUserIdActivity) ActivityStack.top()).onSearchResult(num.intValue());
                }
                return true;
            }
            // Three elements: a String user number, a MoloUser and an Integer result. They are
            // cast before the front-screen check, so a wrong shape throws even if another screen
            // is in front.
            case 65: {
                Object[] data = (Object[]) message.obj;
                String usernum = (String) data[0];
                MoloUser molouser = (MoloUser) data[1];
                Integer result = (Integer) data[2];
                if (ActivityStack.isTop(AddFriendByUserIdActivity.class)) {
                    ((AddFriendByUserIdActivity) ActivityStack.top())
                            .showFriendInfo(usernum, molouser, result);
                }
                return true;
            }
            // The MessageInfo is at index 0. The main screen receives it as loaded data, while
            // chat history clears its progress.
            case 67: {
                final MessageInfo info = (MessageInfo) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(MainActivity.class)) {
                    // This check repeats the condition just above, so onDataLoaded runs whenever
                    // MainActivity is in front.
                    if (ActivityStack.isTop(MainActivity.class))
                        ((MainActivity) ActivityStack.top()).onDataLoaded(info);
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top())
                            .clearItemProgress(info);
                }
                return true;
            }
            // Handles a disconnect. Chat history requests a room update and may show a hint; the
            // main screen gets onDisconnected.
            case 68: {
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    context = ((ChatHistoryActivity) ActivityStack.top());
                    ((ChatHistoryActivity) context).requestRoomUpdate();
                    // Shows the toast only when more than 1400 ms have passed since
                    // owner.pendingCount, read as a millisecond timestamp. For example, with
                    // pendingCount 10000, a time of 11000 shows nothing and 11500 shows the hint.
                    if (new Date().getTime() > owner.pendingCount + 1400L) {
                        String msg = OfflineService.instance.getString(R.string.hint_Disconnect2);
                        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).onDisconnected();
                }
                return true;
            }
            // Same payload as message 52, but only chat history reacts.
            case 69: {
                final Object[] data = (Object[]) message.obj;
                final String roomId = (String) data[0];
                MessageInfo info = (MessageInfo) data[1];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top())
                            .onFileProgress(roomId, info);
                }
                return true;
            }
            // Two Longs: the current size and the total size. A null in either throws on
            // longValue.
            case 70: {
                final Object[] data = (Object[]) message.obj;
                final Long curSize = (Long) data[0];
                final Long totalSize = (Long) data[1];
                // isTop already confirms MainActivity is in front, so the extra null test on top()
                // only guards against top() changing between the calls.
                if (ActivityStack.isTop(MainActivity.class)
                        && ActivityStack.top() != null) {
                    ((MainActivity) ActivityStack.top()).updateDownloadProgress(curSize.longValue(), totalSize.longValue());
                }
                return true;
            }
            // Asks chat history to update its room, the same as message 57.
            case 71:
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).requestRoomUpdate();
                }
                return true;

            case 72:
                // The Integer result is read only when the QR add-friend screen is in front.
                if (ActivityStack.isTop(AddFriendByQRCodeActivity.class)) {
                    int result = (Integer) ((Object[]) message.obj)[0];
                    ((AddFriendByQRCodeActivity) ActivityStack.top()).onAddResult(result);
                }
                return true;

            case 73: {
                // One Integer result goes to the first matching screen. The main screen receives
                // it as friend update kind 3.
                final int intValue = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(AddFriendActivity.class)) {
                    AddFriendActivity instance = (AddFriendActivity) ActivityStack.top();
                    // The progress dialog is dismissed before the pending action is set from the
                    // same value.
                    instance.dismissProgress();
                    instance.setPendingAction(intValue);
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).onDisconnected(intValue);
                } else if (ActivityStack.isTop(EditMemberActivity.class)) {
                    ((EditMemberActivity) ActivityStack.top()).onDisconnected(intValue);
                } else if (ActivityStack.isTop(PushDialogActivity.class)) {
                    ((PushDialogActivity) ActivityStack.top()).onConnectionError(intValue);
                } else if (ActivityStack.isTop(PushDialogSleepActivity.class)) {
                    ((PushDialogSleepActivity) ActivityStack.top()).onConnectionFailed(intValue);
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).dispatchFriendUpdate(3, intValue);
                }
                return true;
            }
            // Forwards the Integer only to chat history's onDisconnected.
            case 74: {
                final int intValue = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).onDisconnected(intValue);
                }
                return true;
            }
            // The member editor gets onDisconnected; the main screen receives the value as friend
            // update kind 4.
            case 75: {
                final int intValue = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(EditMemberActivity.class)) {
                    ((EditMemberActivity) ActivityStack.top()).onDisconnected(intValue);
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).dispatchFriendUpdate(4, intValue);
                }
                return true;
            }
            // Index 0 is an Integer response and index 1 a Long user id. Nothing reacts unless the
            // response is 1.
            case 77: {
                final Object[] args = (Object[]) message.obj;

                final int response = (Integer) args[0];
                final long userId = (Long) args[1];
                if (response == 1) {
                    if (ActivityStack.isTop(MainActivity.class)) {
                        (((MainActivity) ActivityStack.top())).reloadFriendList();
                    } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                        ((ChatHistoryActivity) ActivityStack.top()).updateFavoriteIcon();
                    } else if (ActivityStack.isTop(CreateGroupActivity.class)) {
                        // The group screen redraws first, then its dialog controller is dismissed.
                        CreateGroupActivity instance = (CreateGroupActivity) ActivityStack.top();
                        instance.refreshDisplay();
                        instance.dialogController.dismiss();
                    }
                }
                return true;
            }
            // The main screen receives the Integer as friend update kind 1. Chat history and
            // create-group instead show the disconnect hint.
            case 78: {
                final int intValue = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(MainActivity.class)) {
                    MainActivity instance = (MainActivity) ActivityStack.top();
                    instance.dispatchFriendUpdate(1, intValue);
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    String msg = OfflineService.instance.getString(R.string.hint_Disconnect);
                    ((ChatHistoryActivity) ActivityStack.top()).showMessage(msg);
                } else if (ActivityStack.isTop(CreateGroupActivity.class)) {
                    CreateGroupActivity instance = (CreateGroupActivity) ActivityStack.top();
                    context = instance;
                    // The hint is fetched before the redraw, and the toast is shown after it.
                    String msg = OfflineService.instance.getString(R.string.hint_Disconnect);
                    instance.refreshDisplay();
                    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
                return true;
            }
            // Codes 79 and 80 only require an Integer at index 0. No activity is called.
            case 79: {
                final int intValue = (Integer) ((Object[]) message.obj)[0];
                return true;
            }
            case 80: {
                final int intValue = (Integer) ((Object[]) message.obj)[0];
                return true;
            }
            // Passes the Integer result to the profile screen's upload-failure method.
            case 83: {
                final int result = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(SettingsProfileActivity.class)) {
                    ((SettingsProfileActivity) ActivityStack.top()).onHeadUploadFailed(result);
                }
                return true;
            }
            // Passes the Integer code to the account settings screen.
            case 84: {
                final int code = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(SettingsAccountActivity.class)) {
                    ((SettingsAccountActivity) ActivityStack.top()).showSettingError(code);
                }
                return true;
            }
            // The only message allowed when no activity is in front, per the guard at the top. It
            // builds the toast from the OfflineService instance instead of an activity.
            case 85: {
                // The payload is any non-null object, turned to text with toString.
                final String info = message.obj.toString();
                // The inflater comes from the service's Context, so the layout can be inflated
                // without an activity.
                LayoutInflater inflater = ((LayoutInflater) OfflineService.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                View layout = inflater.inflate(R.layout.pushdialog_toast, null);
                Toast toast = Toast.makeText(OfflineService.instance, info, Toast.LENGTH_LONG);
                // The toast is centred horizontally, a fifth of the screen height below the top.
                // For example, with a screenHeight of 1920 the y offset is 384.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        0, OfflineService.screenHeight / 5);
                // The inflated pushdialog_toast layout becomes the toast's view.
                toast.setView(layout);
                toast.show();
                return true;
            }
            // The Integer result goes to the shake screen's failure method.
            case 86: {
                final int result = ((Integer) ((Object[]) message.obj)[0]).intValue();
                if (ActivityStack.isTop(ShakeActivity.class)) {
                    ((ShakeActivity) ActivityStack.top()).onSearchFailed(result);
                }
                return true;
            }
            // The Integer error code goes to the shake screen's connection-error method.
            case 87: {
                final int errorCode = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(ShakeActivity.class)) {
                    ((ShakeActivity) ActivityStack.top()).onConnectionError(errorCode);
                }
                return true;
            }
            // No payload is read; only the shake screen is told to wait for confirmation.
            case 88:
                if (ActivityStack.isTop(ShakeActivity.class)) {
                    ((ShakeActivity) ActivityStack.top()).onConfirmWait();
                }
                return true;
            case 89: {
                // A Long at index 0 is required. It is unboxed only when the shake screen is in
                // front, and a null value would throw there.
                Long delay = (Long) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(ShakeActivity.class)) {
                    ShakeActivity instance = (ShakeActivity) ActivityStack.top();
                    delay.longValue();
                    instance.checkAddSuccess();
                }
                return true;
            }
            // Mirrors message 73 for add-friend results. Chat history also gets a null second
            // argument.
            case 91: {
                final int result = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(AddFriendActivity.class)) {
                    AddFriendActivity instance = (AddFriendActivity) ActivityStack.top();
                    // As in message 73, the progress dialog is dismissed before the pending action
                    // is set.
                    instance.dismissProgress();
                    instance.setPendingAction(result);
                } else if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).onAddFriendResult(result, null);
                } else if (ActivityStack.isTop(PushDialogActivity.class)) {
                    ((PushDialogActivity) ActivityStack.top()).onAddFriendResult(result);
                } else if (ActivityStack.isTop(PushDialogSleepActivity.class)) {
                    ((PushDialogSleepActivity) ActivityStack.top()).onAddFriendResult(result);
                } else if (ActivityStack.isTop(AddFriendBySelfIntroductionActivity.class)) {
                    ((AddFriendBySelfIntroductionActivity) ActivityStack.top()).onAddFriendResult(result);
                }
                return true;
            }
            // The main screen receives the Integer as friend update kind 2.
            case 94: {
                int result = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).dispatchFriendUpdate(2,
                            result);
                }
                return true;
            }

            // Consumed without action, still subject to the front-activity guard.
            case 95:
                return true;

            // Tells the QR code screen to display the code it created.
            case 98:
                if (ActivityStack.isTop(MyQRCodeActivity.class)) {
                    ((MyQRCodeActivity) ActivityStack.top()).showCreatedQRCode();
                }
                return true;
            // The Integer at index 0 must be present. The QR screen then shows its disconnect
            // dialog.
            case 99: {
                final int intValue = (Integer) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(MyQRCodeActivity.class)) {
                    ((MyQRCodeActivity) ActivityStack.top()).showDisconnectDialog();
                }
                return true;
            }
            // Any non-null object is passed as text to the treasure box screen, which handles it
            // first and then reloads with reload2.
            case 128: {
                final String str = message.obj.toString();
                if (ActivityStack.isTop(TreasureBoxActivity.class)) {
                    final TreasureBoxActivity instance = (TreasureBoxActivity) ActivityStack.top();
                    instance.onMessage(str);
                    instance.reload2();
                }
                return true;
            }
            // Codes 129 and 130 only read an Integer at index 0. Code 130 reads it only when
            // InputPhoneActivity is in front.
            case 129: {
                final int intValue = (Integer) ((Object[]) message.obj)[0];
                return true;
            }
            case 130:
                if (ActivityStack.isTop(InputPhoneActivity.class)) {
                    final int intValue = (Integer) ((Object[]) message.obj)[0];
                }
                return true;
            // The Boolean at index 0 shows or hides the photo-paste progress in chat history's
            // more-menu.
            case 131: {
                final boolean enableRecording = (Boolean) ((Object[]) message.obj)[0];
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).moreMenu.photoPasteView.setProgressVisible(enableRecording);
                }
                return true;
            }
            // Renames the file to its numeric message id in the same directory, then uploads that
            // paste by id. For example, /a/b/tmp with id 42 becomes /a/b/42. This runs whatever
            // screen is in front, as long as some activity is.
            case 132: {
                Object[] data = (Object[]) message.obj;
                File oldFile = (File) data[0];
                long finalMsgId = (Long) data[1];
                // getParent returns null for a file with no parent directory, and string
                // concatenation would then produce a path starting with "null/".
                File newFile = new File(oldFile.getParent() + "/" + finalMsgId);
                oldFile.renameTo(newFile);
                OfflineService.appModel.stickerManager.uploadPhotoPaste(finalMsgId);
                return true;
            }
            // After photo pastes change, chat history refreshes the paste view and hides its
            // progress, in that order. The pre-download screen reloads its list instead.
            case 133:
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).moreMenu.photoPasteView
                            .refresh();
                    ((ChatHistoryActivity) ActivityStack.top()).moreMenu.photoPasteView.setProgressVisible(false);
                } else if (ActivityStack.isTop(EmotionPreDownloadActivity.class)) {
                    ((EmotionPreDownloadActivity) ActivityStack.top()).refreshPasteList();
                }
                return true;
            // Handles a paste operation failure. Chat history shows the disconnect hint and hides
            // the progress; the pre-download screen shows a toast and leaves edit mode.
            case 134:
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    ((ChatHistoryActivity) ActivityStack.top()).showMessage(OfflineService.instance.getString(R.string.hint_Disconnect));
                    ((ChatHistoryActivity) ActivityStack.top()).moreMenu.photoPasteView.setProgressVisible(false);
                } else if (ActivityStack.isTop(EmotionPreDownloadActivity.class)) {
                    EmotionPreDownloadActivity activity = (EmotionPreDownloadActivity) ActivityStack
                            .top();
                    String msg = OfflineService.instance.getString(R.string.hint_Disconnect);
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    activity.setEditMode(false);
                }
                return true;
            // String.valueOf never throws: a null obj becomes the text "null". The main screen
            // reloads its tab before showing the text.
            case 140: {
                String resultCode = String.valueOf(message.obj);
                if (ActivityStack.isTop(MainActivity.class)) {
                    ((MainActivity) ActivityStack.top()).reloadCurrentTab();
                    ((MainActivity) ActivityStack.top()).showErrorToast(resultCode);
                }
                return true;
            }
            // The payload is a bare Boolean, not an Object[]. It is unboxed before the screen
            // check, so a null obj throws whatever screen is in front.
            case 141: {
                boolean success = (Boolean) message.obj;
                if (ActivityStack.isTop(ChatHistoryActivity.class)) {
                    // true shows the leave-success string and false the leave-failed string. Chat
                    // history shows it as a message, and the main screen uses showErrorToast for
                    // both outcomes.
                    if (success) {
                        ChatHistoryActivity instance = (ChatHistoryActivity) ActivityStack.top();
                        String msg = OfflineService.instance.getString(R.string.leave_group_success);
                        instance.showMessage(msg);
                    } else {
                        ChatHistoryActivity instance = (ChatHistoryActivity) ActivityStack.top();
                        String msg = OfflineService.instance.getString(R.string.leave_group_failed);
                        instance.showMessage(msg);
                    }
                } else if (ActivityStack.isTop(MainActivity.class)) {
                    if (success) {
                        MainActivity instance = (MainActivity) ActivityStack.top();
                        String msg = OfflineService.instance.getString(R.string.leave_group_success);
                        instance.showErrorToast(msg);
                    } else {
                        MainActivity instance = (MainActivity) ActivityStack.top();
                        String msg = OfflineService.instance.getString(R.string.leave_group_failed);
                        instance.showErrorToast(msg);
                    }
                }
                return true;
            }
        }
        // Codes with no case fall through to here and are reported as handled, so the Handler's
        // own handleMessage never sees them.
        return true;
    }
}
