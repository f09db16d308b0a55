/*
 * Builds the downloadable game list kept in a DownloadOtpManager. requestGameList fetches it over
 * HTTP when the network is up, or publishes an empty list otherwise. GameListCallback passes the
 * response to loadGameList, which parses it into PluginInfo entries; markInstalledGames then flags
 * the installed ones and publishes the list. Each handled path ends in sendDownloadList, so
 * listeners get a list, possibly an empty one.
 */
package gs.molo.moloapp.model.gamelist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import gs.molo.moloapp.model.otp.DownloadOtpManager;

import molo.a.util.AppUtils;
import molo.a.util.PluginInfo;
import molo.appc.OfflineService;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 遊戲列表資料處理
 */
public final class GameListModel {

    private DownloadOtpManager listStore;
    private Context context = OfflineService.instance;

    public GameListModel(DownloadOtpManager otpManager) {
        this.listStore = otpManager;
    }

    /**
     * Clears the store before parsing, so a new response replaces the old list. Input that is not
     * a JSON array leaves the store empty, and an element whose read throws JSONException is
     * logged and skipped while the others are kept. markInstalledGames runs in every case and
     * publishes the result.
     */
    final void loadGameList(String input, String requestId) {
        synchronized (this) {
            Log.e("debug", "開始 id = " + requestId);

            synchronized (this) {
                listStore.clearDownloads();
                JSONArray jSONArray = null;
                try {
                    jSONArray = new JSONArray(input);
                } catch (JSONException e) {
                    Log.e("debug", "json parse error");
                }
                if (jSONArray != null && jSONArray.length() > 0) {
                    Gson gson = new GsonBuilder().create();
                    for (int i = 0; i < jSONArray.length(); ++i) {
                        try {
                            // Each element is turned back into text and mapped onto PluginInfo by
                            // Gson, which matches JSON keys to field names.
                            PluginInfo pluginInfo = gson.fromJson(jSONArray.get(i).toString(), PluginInfo.class);
                            this.listStore.addDownload(pluginInfo);
                        } catch (JSONException e) {
                            Log.d("gameList", "json 解析失敗");
                            e.printStackTrace();
                        }
                    }
                }
                this.markInstalledGames();
            }
            Log.e("debug", "結束 id = " + requestId);
        }
    }


    final void resetList() {
        this.listStore.clearDownloads();
        this.listStore.sendDownloadList();
    }

    /**
     * Platform is 0 when the running package name equals the fixed name in the code and 2
     * otherwise. The country code from user settings and the device locale's country and language
     * complete the query. Without a network the list is cleared and sent empty at once.
     */
    public final void requestGameList() {
        if (AppUtils.isNetworkAvailable(context)) {

            Locale locale = context.getResources().getConfiguration().locale;
            int countryCode = OfflineService.appModel.settingsManager.getUserInfo().getCountryCode();

            String requestUrl = "http://appnews.example:8080/gameList/QueryForMobile?" +
                    "platform=" + ("molo.appc".equals(OfflineService.instance.getPackageName()) ? 0 : 2) +
                    "&CountryCode=+" + countryCode +
                    "&country=" + locale.getCountry() +
                    "&Language=" + locale.getLanguage();

            OfflineService.requestManager.get(new GameListCallback(this), requestUrl);
        } else {
            this.resetList();
        }
    }

    /**
     * Builds a map of installed apps by package name, so each list entry needs one lookup.
     * Matching entries get loaded true and the app's icon; all others get loaded false, which
     * overwrites flags left from an earlier pass. The list is sent even when getDownloads returns
     * null.
     */
    public final void markInstalledGames() {
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        HashMap<String, PackageInfo> map = new HashMap<>();
        for (PackageInfo packageInfo : installedPackages) {
            map.put(packageInfo.packageName, packageInfo);
        }
        if (this.listStore.getDownloads() != null) {
            for (PluginInfo downloadInfo : this.listStore.getDownloads()) {
                if (map.containsKey(downloadInfo.packageName)) {
                    downloadInfo.loaded = true;
                    downloadInfo.iconDrawable = map.get(downloadInfo.packageName).applicationInfo.loadIcon(context.getPackageManager());
                    continue;
                }
                downloadInfo.loaded = false;
            }
        }
        this.listStore.sendDownloadList();
    }
}
