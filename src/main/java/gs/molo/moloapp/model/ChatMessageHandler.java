/*
 * Routes settings and alarm messages, keyed by message.what in the 20001–20021 range, to a
 * SettingsController or a ContractImportAlarm, and supplies a cached chat background drawable. The
 * constructor stores both helpers in static fields, so each new instance replaces the ones that
 * other classes reach through ChatMessageHandler, such as the settings sync callback. Several
 * cases turn a Boolean argument into the string "true" or "false" and pass it to syncSettings
 * along with a numeric code.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;

import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.settings.ContractImportAlarm;
import gs.molo.moloapp.model.settings.SettingsController;

import molo.a.util.AppConfig;
import molo.appc.R;

public final class ChatMessageHandler extends BaseModel
{
    public static SettingsController settingsController;
    public SettingConfig dataStore;
    public static ContractImportAlarm contractImportAlarm;
    private Context appContext;

    public ChatMessageHandler(DataManager datamanager)
    {
        super(datamanager);
        dataStore = null;
        appContext = null;
        dataStore = new SettingConfig(this);
        settingsController = new SettingsController(this);
        contractImportAlarm = new ContractImportAlarm(this);
        // appContext comes from the DataManager's service, which DataManager assigns before it
        // builds this handler; getChatBackground depends on it.
        appContext = datamanager.service;
    }

    public final ContractImportAlarm getSoundController()
    {
        // Recreates the alarm helper if the static field was cleared, so callers always get an
        // instance.
        if(contractImportAlarm == null)
            contractImportAlarm = new ContractImportAlarm(this);
        return contractImportAlarm;
    }

    public final Drawable getChatBackground()
    {
        // Loaded once and kept in the static AppConfig.defaultIcon, so every later call, from any
        // instance, returns the same Drawable.
        if(AppConfig.defaultIcon == null)
            AppConfig.defaultIcon = appContext.getResources().getDrawable(R.drawable.friend_chat_msgbg_repeat);
        return AppConfig.defaultIcon;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // The cast runs before the switch, so message.obj must be an Object[] or null for every
        // code, even unhandled ones. Cases that read args[0] also need it non-null and of the type
        // they cast to.
        Object args[] = (Object[])message.obj;
        switch(message.what)
        {
        default:
            break;

        case 20001: 
            settingsController.sendSettings();
            settingsController.syncSettings(null, 9999, null, null);
            break;

        case 20002: 
            settingsController.syncSettings((new StringBuilder()).append(((Boolean)args[0]).booleanValue()).toString(), 3, null, null);
            break;

        case 20003: 
            settingsController.syncSettings(null, 9, args[0].toString(), null);
            break;

        case 20004: 
            settingsController.sendName();
            break;

        case 20005: 
            settingsController.syncSettings(null, 8, null, args[0].toString());
            break;

        case 20006: 
            settingsController.sendFriendFlag();
            break;

        case 20007: 
            settingsController.setRingtone(args[0].toString());
            break;

        case 20008: 
            settingsController.syncSettings((new StringBuilder()).append(((Boolean)args[0]).booleanValue()).toString(), 4, null, null);
            break;

        case 20009: 
            settingsController.syncSettings((new StringBuilder()).append(((Boolean)args[0]).booleanValue()).toString(), 5, null, null);
            break;

        case 20010: 
            settingsController.updateRemind(args[0].toString());
            break;

        case 20011: 
            settingsController.updateRingtone(args[0].toString());
            break;

        case 20012: 
            settingsController.syncSettings((new StringBuilder()).append(((Boolean)args[0]).booleanValue()).toString(), 6, null, null);
            break;

        case 20013: 
            getSoundController().loadAlarmState();
            break;

        case 20014: 
            getSoundController().setVisibleFlag(((Boolean)args[0]).booleanValue());
            break;

        case 20015: 
            getSoundController().setSoundFlag(((Boolean)args[0]).booleanValue());
            break;

        case 20017: 
            // Called only so the static contractImportAlarm exists before the static setter below
            // runs.
            getSoundController();
            ContractImportAlarm.setAlarmFlag(((Boolean)args[0]).booleanValue());
            break;

        case 20020: 
            // Forwards the same code with the integer through the service side rather than back to
            // this handler.
            getSoundController();
            DataManager.dispatchMessage(MessageFactory.create(20020, Integer.valueOf(((Integer)args[0]).intValue())));
            break;

        case 20021: 
            getSoundController().sendImportStatus();
            break;
        }
    }
}
