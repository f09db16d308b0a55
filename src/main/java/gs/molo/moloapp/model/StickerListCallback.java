/*
 * Parses the sticker-pack list that the server returns as a JSON array and rebuilds
 * StickerManager's shared lists from it: all pack ids, packs that are enabled but not owned,
 * expired packs and recently started packs. Each pack becomes a StickerPackInfo stored in the
 * manager's stickerInfo map. After parsing, the new-pack list and the trimmed recent list are
 * saved to per-user files, and messages are dispatched so other parts of the app can refresh. On
 * an HTTP error only message 18012 is dispatched, and the lists are left untouched.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.messages.MessageFactory;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class StickerListCallback extends HttpCallback {
	final StickerManager manager;
	
	@Override
	public final void onError(int i) {
	    DataManager.dispatchMessage(MessageFactory.create(18012));
	}

	@Override
	public final void onSuccess(String s) {
	    // Clears all four lists first, so ids from an earlier fetch do not survive into this one.
	    manager.enabledIds.clear();
	    manager.stickerIds.clear();
	    manager.expiredIds.clear();
	    manager.newEmotions.clear();
	    // Any JSON error stops the loop at the failing entry, but the saving and dispatching after
	    // the try block still run with the packs parsed so far.
	    try {
	        JSONArray jsonarray = new JSONArray(s);
	        for (int i = 0; i < jsonarray.length(); i++) {
	            JSONObject jsonobject = jsonarray.getJSONObject(i);
	            StickerPackInfo settingsiStickerList = new StickerPackInfo();
	            settingsiStickerList.id = jsonobject.getInt("sn");
	            settingsiStickerList.name = AppUtils.localizeText(jsonobject.getString("name"));
	            settingsiStickerList.count = jsonobject.getInt("count");
	            settingsiStickerList.enabled = jsonobject.getBoolean("enable");
	            // The server sends the text "null" rather than JSON null for packs with no end
	            // date.
	            if (jsonobject.getString("endTime").equals("null")) {
	                settingsiStickerList.endTime = null;
	            } else {
	                try {
	                    settingsiStickerList.endTime = StickerManager.dateFormat.parse(jsonobject.getString("endTime"));
	                    // The date parses to midnight; moving it to 23:59:59 keeps the pack valid
	                    // through its whole last day, so it counts as expired only after that day
	                    // ends.
	                    settingsiStickerList.endTime.setHours(23);
	                    settingsiStickerList.endTime.setMinutes(59);
	                    settingsiStickerList.endTime.setSeconds(59);
	                    Date date = new Date();
	                    if (settingsiStickerList.endTime.before(date)) {
	                        manager.expiredIds.add(Integer.valueOf(settingsiStickerList.id));
	                    }
	                } catch (ParseException parseexception) {
	                    parseexception.printStackTrace();
	                }
	            }
	            // startTime is only read when the object has exactly six keys: sn, name, count,
	            // enable, endTime and startTime.
	            if (jsonarray.getJSONObject(i).length() == 6) {
	                if (jsonobject.getString("startTime").equals("null")) {
	                    settingsiStickerList.startTime = null;
	                } else {
	                    try {
	                        settingsiStickerList.startTime = StickerManager.dateFormat.parse(jsonobject.getString("startTime"));
	                        Date date1 = new Date();
	                        Calendar calendar = Calendar.getInstance();
	                        calendar.setTime(date1);
	                        // Field 5 is Calendar.DATE, so the cutoff is three days before now; a
	                        // pack that started two days ago is after the cutoff and is marked
	                        // new, while one that started four days ago is not.
	                        calendar.add(5, -3);
	                        if (calendar.getTime().before(settingsiStickerList.startTime) && !manager.newEmotions.contains(Integer.valueOf(settingsiStickerList.id))) {
	                            manager.newEmotions.add(Integer.valueOf(settingsiStickerList.id));
	                        }
	                    } catch (ParseException parseexception1) {
	                    	parseexception1.printStackTrace();
	                    }
	                }
	            }
	            // Reloads the owned list on every entry; getEmotionList reads it from file when it
	            // is empty and also rewrites a 101 entry as 128.
	            manager.emotionList = manager.getEmotionList();
	            manager.stickerInfo.put(Integer.valueOf(settingsiStickerList.id), settingsiStickerList);
	            manager.stickerIds.add(Integer.valueOf(settingsiStickerList.id));
	            // Packs the user already owns are left out, so enabledIds holds only enabled packs
	            // still available to add.
	            if (!manager.emotionList.contains(Integer.valueOf(settingsiStickerList.id)) && settingsiStickerList.enabled) {
            		manager.enabledIds.add(Integer.valueOf(settingsiStickerList.id));
	            }
	        }
	
	    } catch (Exception exception) {
	        exception.printStackTrace();
	    }
	
	    CommonUtils.saveIntList((new StringBuilder(AppConfig.userKey)).append("newEmotion.ini")
	        .toString(), manager.newEmotions);
	    // Drops recent emotions whose pack is now in expiredIds, before the recent list is written
	    // back to disk.
	    manager.removeExpiredEmotions();
	    CommonUtils.saveIntList((new StringBuilder(AppConfig.userKey)).append("recentEmotion.ini")
	        .toString(), manager.recentEmotions);
		DataManager.dispatchMessage(MessageFactory.create(18011, Integer.valueOf(18)));
		DataManager.dispatchMessage(MessageFactory.create(18013));
	}

	StickerListCallback(StickerManager sticker) {
	    super();
	    manager = sticker;
	}

}
