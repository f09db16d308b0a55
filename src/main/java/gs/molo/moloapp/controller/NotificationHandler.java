/*
 * Turns friend, group, message, contact, setting, badge, account, push and sync events, which
 * arrive as Message codes, into calls on a set of notifier objects built with this handler. Most
 * cases just unpack params and forward them, and 10005 updates both the friend and the group
 * notifier. Code 10054 instead builds a system notification for a contact when no app activity is
 * in front, then may ask the sound manager for extra alerts based on stored settings. Notifiers
 * registered through registerNotifier are kept per exact class for lookup by getNotifier or its
 * alias getHandler.
 */
package gs.molo.moloapp.controller;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import gs.molo.moloapp.controller.notification.AccountNotifier;
import gs.molo.moloapp.controller.notification.BadgeNotifier;
import gs.molo.moloapp.controller.notification.ContactNotifier;
import gs.molo.moloapp.controller.notification.GroupNotifier;
import gs.molo.moloapp.controller.notification.MemberEditService;
import gs.molo.moloapp.controller.notification.MessageNotifier;
import gs.molo.moloapp.controller.notification.Notifier;
import gs.molo.moloapp.controller.notification.PushNotifier;
import gs.molo.moloapp.controller.notification.SettingsNotifier;
import gs.molo.moloapp.controller.notification.SyncNotifier;
import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.HashMap;
import java.util.List;

import molo.addfriend.AddFriendActivity;
import molo.appc.MoloRoot;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.dispatch.ActivityStack;
import molo.main.MainActivity;
import molo.ser.chat.MoloUser;

public class NotificationHandler extends BaseHandler {
	private HashMap notificationCache = new HashMap();
	GroupNotifier groupNotifier = new GroupNotifier(this);
	/**
	 * Receives the friend cases 10001, 10002, 10005, 10006, 10015 and 10018.
	 */
	MemberEditService friendNotifier = new MemberEditService(this);
	MessageNotifier messageNotifier = new MessageNotifier(this);
	ContactNotifier contactNotifier = new ContactNotifier(this);
	SettingsNotifier settingsNotifier = new SettingsNotifier(this);
	BadgeNotifier badgeNotifier = new BadgeNotifier(this);
	AccountNotifier accountNotifier = new AccountNotifier(this);
	SyncNotifier syncNotifier = new SyncNotifier(this);
	PushNotifier pushNotifier = new PushNotifier(this);

	public NotificationHandler(HandlerRegistry controller){
		super(controller);
	}

	public final Object getNotifier(Class class1){
		return notificationCache.get(class1);
	}

	public final Object getHandler(Class class1){
		return getNotifier(class1);
	}

	/**
	 * Asks the friend model to send a friend request to the member with the second key (the first
	 * is the user's own).
	 */
	public final void addFriend(String moloKey, String friendKey){
		// The request is queued on OfflineService.appModel's data thread rather than carried out
		// here. Code 10029 carries the values 2 and an empty string along with friendKey.
		OfflineService.appModel.postToDataThread(MessageFactory.create(10029, 2, friendKey, ""));
	}

	@Override
	public final void dispatchMessage(Message message){
		// obj must be an Object[] or null; each case casts its elements to fixed types.
		Object[] params = (Object[])message.obj;
		switch (message.what) {
		default:
			break;
		case 10015:
		case 10018:
			friendNotifier.clearFriends();	
			break;
		case 10001:
			friendNotifier.updateFriends((List)params[0]);
			break;

		case 10002:
			friendNotifier.removeFriends((List)params[0]);
			break;
		case 10013:
			this.groupNotifier.showGroups((List)params[0]);
			break;
		case 10014:
			this.groupNotifier.updateGroups((List)params[0]);
			break;
		case 10057:
			this.groupNotifier.clearGroups();
			break;
		case 10027:
			this.groupNotifier.removeGroups((List)params[0]);
			break;
		case 10026:
			this.groupNotifier.updateGroupText(((Integer)params[0]).intValue(), (String)params[1]);
			break;
		case 10005:
			friendNotifier.updateFriend(((Integer)params[0]).intValue());
			this.groupNotifier.updateGroup(((Integer)params[0]).intValue(), (String)params[1]);
			break;
		case 10006:
			friendNotifier.updateFriend(((Integer)params[0]).intValue());
			break;
		case 10007:
			messageNotifier.showMessages((List)params[0]);
			break;
		case 10008:
			contactNotifier.updateContacts((List)params[0]);
			break;
		case 10011:
			messageNotifier.removeMessage(((Integer)params[0]).intValue());
			break;
		case 10012:
			contactNotifier.removeContact(((Integer)params[0]).intValue());
			break;
		case 10031:
			settingsNotifier.removeSetting(((Integer)params[0]).intValue());
			break;
		case 10030:
			settingsNotifier.updateSetting(((Integer)params[0]).intValue());
			break;
		case 12014:
			settingsNotifier.updateSettingValue((String)params[0]);
			break;
		case 10022:
			this.messageNotifier.removeMessages((List)params[0]);
			break;
		case 10023:
			contactNotifier.removeContacts((List)params[0]);
			break;
		case 10042:
			badgeNotifier.updateBadges((List)params[0]);
			break;
		case 10043:
			badgeNotifier.updateBadge((CategoryData)params[0]);
			break;
		case 10044:
			badgeNotifier.removeBadges((List)params[0]);
			break;
		case 10045:
			badgeNotifier.showBadges((List)params[0]);
			break;
		case 10049:
			badgeNotifier.resetBadges((List)params[0]);
			break;
		case 10051:
			badgeNotifier.refreshBadges((List)params[0]);
			// falls through: the list is also reported as a 13019 group text
		case 13019:
			// String.valueOf turns whatever params[0] holds into text. For 10051 that is the
			// list's toString, and a null element gives "null".
			this.groupNotifier.updateGroupText(13019, String.valueOf(params[0]));
			break;
		case 10036:
			accountNotifier.clearAccount();
			break;
		case 10037:
			accountNotifier.updateAccount((String)params[0]);
			break;
		case 10038:
			pushNotifier.clearPush();
			break;
		case 10039:
			pushNotifier.updatePush((String)params[0]);
			break;
		case 10040:
			syncNotifier.clearSync();
			break;
		case 10041:
			syncNotifier.updateSync((String)params[0]);
			break;
		case 10054:
			OfflineService offlineService = OfflineService.instance;
			// Unboxed from a Long, so an Integer or null here throws.
			long moloId = (Long) params[0];

			Activity activity = ActivityStack.getTopActivity();
			MoloUser contactObject = OfflineService.appModel.friendManager
					.findPlayer(moloId);
			
			// An unknown contact ends the method with no notification or sound. This return acts
			// like break, since nothing follows the switch.
			if (contactObject == null)
				return;
			String showName = contactObject.getShowName();
			// only notify when no activity of the app is in front
			if (activity == null) {
				NotificationManager mNotificationManager = (NotificationManager) OfflineService.instance
						.getApplicationContext().getSystemService(
								Context.NOTIFICATION_SERVICE);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				TaskStackBuilder stackBuilder = TaskStackBuilder
						.create(offlineService);

				// Friends open MainActivity; any other relation opens AddFriendActivity with
				// initialType set to 999.
				if (contactObject.getRelationType() == MoloUser.RELATION_TYPE_FRIEND) {
					intent.setClass(offlineService.getBaseContext(),
							MainActivity.class);
					
				} else {
					intent.setClass(offlineService.getBaseContext(),
							AddFriendActivity.class);
					intent.putExtra("initialType", 999);
				}

				// Adds the back stack
				stackBuilder.addParentStack(MoloRoot.class);
				stackBuilder.addNextIntent(intent);

				// Request code 0 with FLAG_UPDATE_CURRENT means a later notification whose intent
				// matches an existing PendingIntent reuses it with the new extras instead of
				// creating another.
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
						PendingIntent.FLAG_UPDATE_CURRENT);

				String addByText;
				// Maps the contact's addBy value to the notification text. Values 1 to 5 each have
				// their own string, e.g. 3 gives add_By_PublicID, and any other value falls to
				// add_By_Other.
				switch (contactObject.getAddBy()) {
				case 1:
					addByText = OfflineService.instance
							.getString(R.string.add_By_QRcode);
					break;
				case 2:
					addByText = OfflineService.instance
							.getString(R.string.add_By_Contact);
					break;
				case 3:
					addByText = OfflineService.instance
							.getString(R.string.add_By_PublicID);
					break;
				case 4:
					addByText = OfflineService.instance
							.getString(R.string.add_By_Friend_Intro);
					break;
				case 5:
					addByText = OfflineService.instance
							.getString(R.string.add_By_Shaking);
					break;
				default:
					addByText = OfflineService.instance
							.getString(R.string.add_By_Other);
					break;
				}

				Notification builder = new NotificationCompat.Builder(
						OfflineService.instance.getApplicationContext())
						.setSmallIcon(R.drawable.icon_logo)
						.setContentTitle(showName).setContentText(addByText)
						.setContentIntent(resultPendingIntent).build();

				// Assigned rather than combined, so flags end up as just FLAG_AUTO_CANCEL and
				// tapping the notification dismisses it.
				builder.flags = Notification.FLAG_AUTO_CANCEL;
				// The id is the moloid narrowed to int, so a second notification for the same
				// contact replaces the first rather than stacking.
				mNotificationManager.notify((int) contactObject.getMoloid(),
						builder);

				SettingConfig config = OfflineService.appModel.chatMessageHandler.dataStore;
				// One Message serves both requests. Its what is reset before each dispatch, and
				// the 21007 request carries no obj.
				Message msg = new Message();
				// Each alert is requested only when its setting equals the string "1"; any other
				// value skips it.
				if (config.getItem6().equals("1")) {
					msg.what = 21007;
					OfflineService.appModel.soundManager.dispatch(msg);
				}

				if (config.getItem7().equals("1")) {
					msg.what = 21003;
					msg.obj = new Object[] { Integer.valueOf(config.getItem17()) };
					OfflineService.appModel.soundManager.dispatch(msg);
				}

			} 
			break;
		}
	}

	
	public final void registerNotifier(Notifier notifier)
	{
		// A later notifier of an already registered class is ignored, so the first one stays
		// reachable through getNotifier.
		if(!notificationCache.containsKey(notifier.getClass()))
			notificationCache.put(notifier.getClass(), notifier);
	}
}
