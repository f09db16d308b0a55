/*
 * Asks the server, in batches of up to 50, for category update notices newer than the stored
 * categoryCT timestamp, working towards targetTime. A run must claim the shared isSyncing flag on
 * the FriendManager; if another run holds it, this one sleeps and resubmits itself to the
 * executor. The request goes out with a CategoryNotifyCallback that stores the reply in response
 * and signals this mission, whose await blocks until then. Unknown categories are created, their
 * notify times are raised and the newest time is saved, and a CategorySyncMission is submitted for
 * each category whose notify time is past its sync time.
 */
package gs.molo.moloapp.sync.mission;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseCategory;
import gs.molo.moloapp.sync.Mission;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import molo.appc.OfflineService;
import molo.friend.FriendManager;

/**
 * 透過list封包獲取，群組更新通知列表，timestamp。<br>
 * 執行一次任務，同步所有群組更新通知一次。<br>
 * 發現更新，由該任務主動插入CategorySyncMission。
 * <br>這是第一步。
 *
 */
public final class CategoryNotifyMission extends Mission {
	private final String tag = "CategoryNotifySyncMission";
	private final int retryDelayMs = 200;
	private final long targetTime;
	private final short batchSize = 50;
	private FriendManager syncState;
	ExecutorService executor;
	Packet response;

	public CategoryNotifyMission(long tTime,ExecutorService es,FriendManager
			     syncState) {
		this.targetTime = tTime;
		this.executor = es;
		this.syncState = syncState;
		
	}

	@Override
	public final int getPriority() {
		return 10;
	}

	@Override
	public final void run() {
		boolean executeFinal = false;
		boolean isNeedSyncText = false;
		ArrayList<BaseCategory> categorys = null;
		long categoryNotifyTime = 0;
		
		// isSyncing is shared with every mission using the same FriendManager; only the run that
		// flips it from false may proceed, and that run clears it at the end.
		synchronized (this.syncState) {
			if (this.syncState.isSyncing) {
				executeFinal = true;
			} else {
				this.syncState.isSyncing = true;
				android.util.Log.i(tag, "isSyncCategoryNotifyMission lock!");
			}
		}

		if (executeFinal) {
			try {
				Thread.sleep(retryDelayMs);
			} catch (Exception e) {
			}
			this.executor.submit(this);
			return;
		}

		/** 取得本地端，群組同步之timestamp。 */
		categoryNotifyTime = OfflineService.getAppModel().settingsManager.getUserInfo().categoryCT;
		// A stored 0 is treated as 1, so a targetTime of 1 or less sends no request.
		if (categoryNotifyTime == 0)
			categoryNotifyTime = 1;

		android.util.Log.i(tag, "開始同步通知時間! 目標時間：" + targetTime + " 目前已經同步的時間："
				+ categoryNotifyTime);

		if (this.targetTime > categoryNotifyTime) {
			/** 0x09/0x2b/timestamp/0x01/batchsize */
			Packet request = new Packet();
			request.writeByteValue((byte) 0x09);
			request.writeByteValue((byte) 0x2b);
			request.writeLongEncoded(categoryNotifyTime);
			request.writeByteValue((byte) 0x01);
			request.writeShort(batchSize);

			/** 上傳封包，請求我的最新資料。 */
			RequestManager2.send(request,new CategoryNotifyCallback(this));
			/** 等待暫停！等待封包回傳，signal()。 */
			this.await();

			if (this.response != null) {
				// Skips the first two bytes of the reply before reading the reply type.
				this.response.setPosition(2);
				byte replyType = this.response.readByte();
				switch (replyType) {
				/** 成功 => 1byte{0x00}. */
				case 0x00:
					this.response.readByte();
					break;
				/** 成功 => 1byte{0x01},8bytes{categoryNotifyTime}. */
				case 0x01:
					android.util.Log.i(tag,"所有好友更新通知最後時間："+ this.response.readLong());

					// readChar gives an unsigned 16-bit record count; each record is an int cid, a
					// byte type and a long updateTime.
					long num = this.response.readChar();
					if (num > 0) {
						categorys = new ArrayList<BaseCategory>();
						for (int i = 0; i < num; i++) {
							int cid = this.response.readInt();
							int type = this.response.readByte();
							long updateTime = this.response.readLong();
							BaseCategory c = OfflineService.getAppModel().friendManager.getCategory(cid);
							if(c == null){
								c = OfflineService.getAppModel().friendManager.createCategory(cid);
							}
							// categoryNotifyTime becomes the largest updateTime seen: for example,
							// a stored 100 with records at 150 and 120 ends at 150.
							if (updateTime > categoryNotifyTime) {
								categoryNotifyTime = updateTime;
							}
							android.util.Log.i(tag,"cid:" + cid + "   type ="+ type+ "   updateTime:" + updateTime);
							
							synchronized (c) {
								// Among the types, only -54 and -1 are acted on; -54 marks the
								// category for text sync only when the notice is newer than the
								// time it already holds.
								switch (type) {
									case -54:
										
										if (c.getNotifyUpdateTime() < updateTime) {
											c.setNotifyUpdateTime(updateTime);
											isNeedSyncText = true;
											Log.d("ddd","自訂類別:"+String.valueOf(cid));
										}
										break;
									
									case -1:
										if(c != null){
											OfflineService.getAppModel().friendManager.clearCategory(cid);
											Log.d("ddd","刪除自訂類別:"+String.valueOf(cid));
										}

										break;
								}
							}
							
							
							/** 一旦有類別更新，之後的類別都加入列表。 */
							if (isNeedSyncText) {
								if (!categorys.contains(c)) {
									categorys.add(c);
								}
							}
						}
						
						OfflineService.getAppModel().friendManager.updateCategoryList(categorys);
						/** 紀錄同步時間目前最新。 */
						MyUserInfo myinfo = OfflineService.getAppModel().settingsManager.getUserInfo();
						synchronized (myinfo) {
							myinfo.categoryCT = categoryNotifyTime;
						}
						OfflineService.getAppModel().settingsManager.saveUserInfo();
					}
					android.util.Log.i(tag,"num:" + num);
					// A full batch of 50 means more notices may remain, so the mission resubmits
					// itself while still holding isSyncing; the new run backs off until the unlock
					// below.
					if (num >= 50)
					{
						/** 上傳下一個封包。 */
						this.executor.submit(this);
						android.util.Log.i(tag, "同步尚未完成！繼續提交下一個任務！目標時間:"+ targetTime);
					}
					break;
					
				
				};
			} else {
				/** 重新提交任務。 */
				this.executor.submit(this);
			}
		}
		
		// Each listed category that is behind gets its own sync mission, targeting its notify
		// time.
		if(isNeedSyncText && categorys != null){
			for(BaseCategory categoryTemp:categorys){
				if(categoryTemp.getNotifyUpdateTime() > categoryTemp.getSyncTime()){
					this.executor.submit(new CategorySyncMission(((CategoryData)categoryTemp).getNotifyUpdateTime(), ((CategoryData)categoryTemp), this.syncState, this.executor));
				}
			}
		}
		
		synchronized (this.syncState) {
			this.syncState.isSyncing = false;
			android.util.Log.i(tag, "isSyncNotifyMission unlock!");
		}
		return;
	}
}
