/*
 * Handles a broadcast whose "msg" extra is "play_hskay" by reading bit 0 of the
 * SETTINGGROUP_FRIEND preference byte. If the bit is set, it schedules the next contact import and
 * runs one at once; if not, it only schedules. Any exception is logged and dropped, so the
 * receiver never throws.
 */
package molo.appc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gs.molo.moloapp.model.settings.ContractImportAlarm;
import molo.a.util.AppUtils;

public class ContractImportReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String msg = intent.getStringExtra("msg");
			if(msg != null && msg.equals("play_hskay")) {
				System.out.println("ContractImportReceiver我接收到通知我要進行通訊錄匯入動作~~~~~~~~~");
				// The fetched instance only gates the work through the null check below; the
				// import calls themselves are static.
				ContractImportAlarm contractImportAlarm = OfflineService.appModel.chatMessageHandler.getSoundController();
				// The preference defaults to 0, so when nothing has been stored bit 0 is clear and
				// only schedule() runs.
				byte key = (byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class);
				boolean cycleForIntervalMode = AppUtils.getBit(key, 0 );
				if(contractImportAlarm != null) {
					if(cycleForIntervalMode) {
						ContractImportAlarm.scheduleNext(true);
						ContractImportAlarm.importNow();
					} else 
						ContractImportAlarm.schedule();
				}
			}
		} catch (Exception e) {
			Log.e("debug", "ContractImportReceiver error");
		}
	}
}
