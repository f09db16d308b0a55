/*
 * Brings one category's type and name up to date from the server, starting from its stored sync
 * time and working towards targetTime. The per-category syncing flag keeps two runs from working
 * on the same category. A run that cannot claim the flag, or that finds isFriendListLoaded set,
 * sleeps 100 ms and resubmits itself.
 */
package gs.molo.moloapp.sync.mission;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.sync.Mission;

import java.util.concurrent.ExecutorService;

import molo.appc.OfflineService;
import molo.a.util.AppUtils;
import molo.friend.FriendManager;

public final class CategorySyncMission extends Mission {
	private final CategoryData category;
	private final String tag = "CategorySyncMission";
	private final long targetTime;
	private FriendManager syncState;
	ExecutorService executor;
	Packet response;
	private final short batchSize = 50;

	public CategorySyncMission(long targetTime, CategoryData mContact,
			FriendManager syncState,ExecutorService executor) {
		this.targetTime = targetTime;
		this.category = mContact;
		this.syncState = syncState;
		this.executor = executor;
	}

	@Override
	public final int getPriority() {
		return 10;
	}

	@Override
	public final void run() {
		if (this.category == null) {
			return;
		}
		int retry = 0;
		boolean onlyFriend = false;

		synchronized (this.syncState) {
			onlyFriend = this.syncState.isFriendListLoaded;
		}

		if (!onlyFriend) {
			// The syncing flag is claimed inside the category's monitor; it is cleared after the
			// request on both the reply and the no-reply paths.
			synchronized (this.category) {
				if (this.category.syncing) {
					retry = 1;
				} else {
					this.category.syncing = true;
				}
			}
		}

		if (retry == 0 && !onlyFriend) {

			long currentSyncTime = this.category.getSyncTime();
			android.util.Log.i(tag, "currentSyncTime:" + currentSyncTime
					+ "  destTime:" + targetTime);

			if (currentSyncTime < this.targetTime) {

				// Request layout: 0x0A, 0x01, the category ID as an int, then the current sync
				// time encoded.
				Packet request = new Packet();
				request.writeByteValue((byte) 0x0A);
				request.writeByteValue((byte) 0x01);
				request.writeInt((int) this.category.getCategoryID());
				request.writeLongEncoded(currentSyncTime);

				RequestManager2.send(request,new CategorySyncCallback(this));
				this.await();

				if (this.response != null) {
					response.setPosition(2);
					this.response.readByte();
					this.response.readInt();
					// After the two skipped bytes, the reply holds a byte and an int that are
					// ignored, then the new sync time, then a flag byte.
					long categoryTime = this.response.readLong();
					byte configure = this.response.readByte();
					
					synchronized (this.category) {
						// Bit 0 of configure says a type byte follows and bit 1 says a name string
						// follows, in that order; for example, configure 3 reads both and 2 reads
						// only the name.
						if(AppUtils.getBit(configure, 0)){
							byte type = response.readByte();
							this.category.setType(type);
						}
						if(AppUtils.getBit(configure, 1)){
							String categoryName = response.readString();
							this.category.setName(categoryName);
						}
						this.category.setSyncTime(categoryTime);
					}
					// With configure 0 only the sync time moves. Otherwise, if the category has a
					// name, it is stored, the list is refreshed and message 10050 is dispatched.
					if(configure != 0 && this.category.getName() != null){
						OfflineService.getAppModel().friendManager.updateCategories(new CategoryData[]{this.category});
						OfflineService.getAppModel().friendManager.refreshCategories();
						OfflineService.getAppModel().dispatchMessage(MessageFactory.createMessage(10050));
					}

				} else {
					this.executor.submit(this);
				}
			}

			synchronized (this.category) {
				this.category.syncing = false;
			}
			return;
		} else {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			this.executor.submit(this);
		}
	}
}
