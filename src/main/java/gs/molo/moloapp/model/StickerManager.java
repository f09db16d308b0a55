/*
 * Holds the user's sticker and photo-paste state and drives the network requests that change it.
 * Sticker packs are listed over HTTP through StickerListCallback, and each pack's images are
 * downloaded through StickerUploadCallback. Those callbacks write back into the shared lists here:
 * owned packs (emotionList), all listed packs (stickerIds), enabled-but-unowned packs
 * (enabledIds), expired packs and recently used emotions, and several of these are persisted as
 * per-user int lists. Photo pastes are kept in pasteIndexMap as paste id → slot number, with slots
 * 1–8. Slots are claimed, freed and deleted through packets sent with RequestManager2.
 * handleMessage maps app message codes onto these operations.
 */
package gs.molo.moloapp.model;

import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BasePhotoPaste;
import gs.molo.moloapp.download.BaseTask;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.util.CommonUtils;

public final class StickerManager extends BaseModel {
	
	public StickerManager(DataManager appManager) {
		super(appManager);
		// recentEmotions is not created here; it stays null until getRecentEmotions loads it from
		// file.
		app = appManager;
		newEmotions = new ArrayList();
		emotionList = new ArrayList();
		stickerIds = new ArrayList();
		enabledIds = new ArrayList();
		stickerInfo = new HashMap();
		pendingDownloads = new HashMap();
		expiredIds = new ArrayList();
		stickerCache = new HashMap();
		iconIds = new ArrayList();
		resourceIds = new ArrayList();
		loadDefaultIcons();
		// Pack 128 is registered locally with 40 images, so it has an entry in stickerInfo before
		// any server list arrives.
		StickerPackInfo stickerInstance = new StickerPackInfo();
		stickerInstance.id = 128;
		stickerInstance.name = OfflineService.instance.getString(R.string.moLo_stars);
		stickerInstance.endTime = null;
		stickerInstance.count = 40;
		stickerInstance.enabled = true;
        stickerInfo.put(Integer.valueOf(128), stickerInstance);
	}

	public final void fetchStickerList() {
        HttpRequester httpRequester = OfflineService.requestManager;
        httpRequester.fetch(new StickerListCallback(this), "http://203.0.113.10/sticker_tw.txt");
    }
	
	/**
	 * Rebuilds enabledIds from the current stickerIds and emotionList without refetching: a pack
	 * is kept only if it is not owned and its StickerPackInfo is enabled.
	 */
	public final void refreshEnabledList() {
        enabledIds.clear();
        for (Iterator iterator = stickerIds.iterator(); iterator.hasNext();) {
            int groupId = ((Integer)iterator.next()).intValue();
            // Every id in stickerIds must have a stickerInfo entry, or the enabled check throws.
            if (!emotionList.contains(groupId) &&
                ((StickerPackInfo)stickerInfo.get(Integer.valueOf(groupId))).enabled) {
            	enabledIds.add(Integer.valueOf(groupId));
            }
        }

        DataManager.dispatchMessage(MessageFactory.create(18013));
    }
	
	/**
	 * Moves or inserts the emotion at the front, keeps at most 80 entries and saves the list; for
	 * example, adding to a full list of 80 makes 81, and the oldest one at position 80 is removed.
	 */
	public final void addRecentEmotion(int emoId) {
		if (recentEmotions.contains(emoId)) {
			// Boxing here makes remove match by value rather than treat the id as a list position.
			recentEmotions.remove(Integer.valueOf(emoId));
		}
		
		recentEmotions.add(0, Integer.valueOf(emoId));
		
		if (recentEmotions.size() > 80) {
			int i = 0;
			for (Iterator it = recentEmotions.iterator(); it.hasNext();) {
	             it.next();
	             if (i >= 80) {
	            	 it.remove();
	             }
	             i++;
	        }
		}
		
		CommonUtils.saveIntList((new StringBuilder(AppConfig.userKey)).append("recentEmotion.ini").toString(), recentEmotions);
	}
	
	/**
	 * Keeps only ids that do not belong to the group, where an emotion's group is its id divided
	 * by 100; for group 12, the ids 12, 1203 and 1299 are dropped, and 13 and 1301 are kept.
	 */
	public final void removeRecentGroup(int groupId) {
        List removedIds = new ArrayList();
        for (Iterator iterator = getRecentEmotions().iterator(); iterator.hasNext();) {
            int groupId1 = ((Integer)iterator.next()).intValue();
            if (!(groupId1 / 100 == groupId || groupId1 == groupId)) {
            	removedIds.add(Integer.valueOf(groupId1));
            }
        }
        
        recentEmotions.clear();
        recentEmotions.addAll(removedIds);
        CommonUtils.saveIntList((new StringBuilder(AppConfig.userKey))
            .append("newEmotion.ini").toString(), recentEmotions);
        CommonUtils.saveIntList((new StringBuilder(AppConfig.userKey))
            .append("recentEmotion.ini").toString(), recentEmotions);
    }
	
	/**
	 * Removes recent emotions in place when their pack, id / 100, is in expiredIds; for example,
	 * 12805 belongs to pack 128.
	 */
	final void removeExpiredEmotions() {
        for (Iterator iterator = getRecentEmotions().iterator(); iterator.hasNext();) {
        	int groupId = ((Integer)iterator.next()).intValue() / 100;
	        if (expiredIds.contains(groupId)) {
	        	iterator.remove();
	        }
        }
    }
	
	/**
	 * Writes the list and then reads it back, so emotionList ends up as a list parsed from the
	 * file rather than the caller's list.
	 */
	public final void saveEmotionList(List emotions) {
        CommonUtils.saveIntList((new StringBuilder(AppConfig.userKey))
                .append("EmotionList.ini").toString(), emotions);
        emotionList = CommonUtils.parseIntList((new StringBuilder(AppConfig.userKey))
                .append("EmotionList.ini").toString());
    }
	
	/**
	 * Creates the map on first use; a paste id that is already present has its slot overwritten.
	 */
	public final void putPasteIndex(long pasteIndex, int iconIndex) {
        if (pasteIndexMap == null) {
        	pasteIndexMap = new HashMap();
        }
        pasteIndexMap.put(Long.valueOf(pasteIndex), Integer.valueOf(iconIndex));
    }

	/**
	 * Returns the file transfer manager's pending-download map, not this class's pendingDownloads.
	 */
	public final ConcurrentHashMap getImageCache() {
        ConcurrentHashMap concurrentHashMap = app.fileTransferManager.pendingDownloads;
        return concurrentHashMap;
    }
	
	/**
	 * Linear search for the paste id that holds a slot; returns 0 when no paste holds it.
	 * pasteIndexMap must already exist.
	 */
	public final long getPasteIdByIndex(int index) {
        for (Iterator iterator = pasteIndexMap.keySet().iterator(); iterator.hasNext();) {
        	Object key = iterator.next();
	        if (((Integer)pasteIndexMap.get(Long.valueOf(String.valueOf(key)))).intValue() == index) {
	        	return Long.valueOf(String.valueOf(key)).longValue();
	        }
        }

        return 0L;
    }

	public final BasePhotoPaste getPhotoPaste(String pasteId, long type) {
        BasePhotoPaste basePhotoPaste = app.database.getPhotoPaste(pasteId, type);
        return basePhotoPaste;
    }

	public final BasePhotoPaste getPhotoPasteByIndex(long pasteId, int index) {
        BasePhotoPaste basePhotoPaste1 = app.database.getPhotoPaste(pasteId, index);
        return basePhotoPaste1;
    }

	/**
	 * Sends a single-entry packet of header bytes 17 and 11, a count of 1, then the slot byte and
	 * the encoded paste id. Pastes not found in pasteIndexMap are ignored without sending
	 * anything.
	 */
	public final void removePhotoPaste(long pasteId) {
        int pasteIndex = getIndexByPasteId(pasteId);
        if (pasteIndex == -1) {
            return;
        }
        int pasteIndexes[] = new int[1];
        pasteIndexes[0] = pasteIndex;
        long pasteIds[] = new long[1];
        pasteIds[0] = pasteId;
        Packet packet = new Packet();
        packet.writeByteValue(17);
        packet.writeByteValue(11);
        packet.writeByteValue(1);
        for (int index = 0; index <= 0; index++) {
            packet.writeByteValue(pasteIndexes[index]);
            packet.writeLongEncoded(pasteIds[index]);
        }

        RequestManager2.send(packet, new SetSuccessPhotoPasteCallback(this, pasteId, pasteIds, pasteIndexes));
    }

	@Override
	public final void handleMessage(Message message) {
		int index = 0;
		// Every message handled here is expected to carry an Object[] payload, or null for the
		// codes that do not read it.
		Object obj[] = (Object[]) message.obj;

		switch (message.what) {
		default:
			break;

		case 18014: /* '\u47EE' */
			saveEmotionList((ArrayList)obj[0]);
			refreshEnabledList();
			break;

		case 18005: /* '\u47F5' */
			saveEmotionList((List)obj[0]);
			break;

		case 18011: /* '\u47FB' */
			fetchStickerList();
			break;

		case 18010: /* '\u47FA' */
			// Looks up the download stored under the pack id by case 18007 and cancels it only if
			// the requester still reports it as active.
			BaseTask task = (BaseTask)pendingDownloads.get(obj[0]);
			HttpRequester httpRequester = OfflineService.requestManager;
			if (httpRequester.isActive(task)) {
				httpRequester = OfflineService.requestManager;
				httpRequester.cancel(task);
			}
			break;

		case 18007: /* '\u47F7' */
			// Builds one download for a whole pack: the btn_normal and btn_down images, then
			// images numbered 1 to count, with numbers below 10 padded to two digits. For a count
			// of 12 that gives 01…09, 10, 11 and 12, so 14 requests in all. An unknown pack has
			// count 0 and gets only the two button images.
			int sn = ((Integer)obj[0]).intValue();
            StickerPackInfo stickerInfoSetting = (StickerPackInfo)stickerInfo.get(Integer.valueOf(sn));
            if (stickerInfoSetting != null) {
                index = stickerInfoSetting.count;
            }
            List stickerRequests = new ArrayList();
            int stickerId = sn;
            String filePath = (new StringBuilder(String.valueOf(AppConfig.userKey)))
                .append(stickerId).append(File.separator).append("btn_normal").toString();
            String filePath1 = (new StringBuilder(String.valueOf(AppConfig.userKey)))
                .append(stickerId).append(File.separator).append("btn_down").toString();
            stickerRequests.add(createStickerRequest(stickerId, filePath, "btn_normal"));
            stickerRequests.add(createStickerRequest(stickerId, filePath1, "btn_down"));
            long l = 1L;
            do {
                if (l >= (long)(index + 1)) {
                    HttpRequester httpRequester1 = OfflineService.requestManager;
                    BaseTask task1 = httpRequester1.download(new StickerUploadCallback(this, sn, stickerRequests), stickerRequests);
                    // Stores the task under the pack id so case 18010 can cancel it and
                    // StickerUploadCallback can remove it when it finishes.
                    pendingDownloads.put(Integer.valueOf(sn), task1);
                    break;
                }
                String stickerNum = l < 10L ? (new StringBuilder("0")).append(String.valueOf(l)).toString() : String.valueOf(l);
                String subPath = l < 10L ? (new StringBuilder(String.valueOf(String.valueOf(sn)))).append("/0")
                    .append(String.valueOf(l)).toString() : (new StringBuilder(String.valueOf(String.valueOf(sn))))
                    .append("/").append(String.valueOf(l)).toString();
                stickerRequests.add(createStickerRequest(sn, (new StringBuilder(AppConfig.userKey)).append(subPath).toString(),
                    stickerNum));
                l++;
            } while (true);
            break;
            
        case 18004: 
            removeRecentGroup(((Integer)obj[0]).intValue());
            DataManager.dispatchMessage(MessageFactory.create(18004, getRecentEmotions(), getEmotionList()));
            break;

		case 18002:
			DataManager.dispatchMessage(MessageFactory.create(18002, iconIds));
			break;
		}
	}

	/**
	 * Uploads the stored image for a timestamp as a multipart form with action, molokey and
	 * timestamp, plus auth when a user token is set. The file goes in the uploadedfile part, and
	 * PendingKeyCallback receives the timestamp.
	 */
	public final void uploadPhotoPaste(long timestamp) {
		String moloKey = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();
        String photoPasteImagePath = FileUtils.getPhotoPasteImagePath(moloKey, timestamp);
        File file = new File(photoPasteImagePath);
        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);
        builder.addFormDataPart("action", "add");
        builder.addFormDataPart("molokey", moloKey);
        builder.addFormDataPart("timestamp", String.valueOf(timestamp));
        if (!TextUtils.isEmpty(AppConfig.userToken)) {
        	builder.addFormDataPart("auth", AppConfig.userToken);
        }
        HttpRequester httpRequester = OfflineService.requestManager;
        File file1 = file;
        httpRequester.upload(new PendingKeyCallback(this, timestamp), "https://files.example/api/my_stickers.php", file1, "uploadedfile", builder);
    }
	
	/**
	 * Every image uses the same endpoint; only stickerid and stickernum change, and savePath
	 * decides where the response is written.
	 */
	private static ImageRequest createStickerRequest(int stickerId, String savePath, String stickerName) {
        ImageRequest imageRequest = new ImageRequest();
        imageRequest.savePath = savePath;
        imageRequest.url = "https://files.example/api/sticker.php";
        imageRequest.requestBody = (new MultipartBuilder()).type(MultipartBuilder.FORM)
            .addFormDataPart("molotype", "getimage")
            .addFormDataPart("stickerid", String.valueOf(stickerId))
            .addFormDataPart("stickernum", stickerName);

        return imageRequest;
    }
	
    /**
     * Loads the list from file on first use and drops any 101 entries; later calls return the same
     * list.
     */
    public final List getRecentEmotions() {
        if (recentEmotions == null) {
        	recentEmotions = CommonUtils.parseIntList((new StringBuilder(AppConfig.userKey))
                .append("recentEmotion.ini").toString());

            for (Iterator iterator = recentEmotions.iterator(); iterator.hasNext();) {
            	if (((Integer)iterator.next()).intValue() == 101) {
	                iterator.remove();
	            }
            }
        }
        return recentEmotions;
    }
    
    public final List getNewEmotions() {
		if (newEmotions == null) {
			newEmotions = CommonUtils.parseIntList((new StringBuilder(AppConfig.userKey))
				.append("newEmotion.ini").toString());
		}
		return newEmotions;
	}
    
    /**
     * Falls back to the file when the in-memory list is empty. If the file is also empty, pack 128
     * becomes the only owned pack and is saved.
     */
    public final List getEmotionList() {
        if (emotionList.size() <= 0) {
            emotionList = CommonUtils.parseIntList((new StringBuilder(AppConfig.userKey))
                .append("EmotionList.ini").toString());

            if (emotionList.size() <= 0) {
            	emotionList.add(Integer.valueOf(128));
            	CommonUtils.saveIntList((new StringBuilder(AppConfig.userKey))
                    .append("EmotionList.ini").toString(), emotionList);
            }
        }

        // Replaces 101 with 128 at the front, saves, and reloads from the file. For example, [101,
        // 130] is stored as [128, 130].
        if (emotionList.contains(Integer.valueOf(101))) {
            emotionList.remove(emotionList.indexOf(Integer.valueOf(101)));
            List list = new ArrayList();
            list.add(Integer.valueOf(128));
            list.addAll(emotionList);
            emotionList.add(Integer.valueOf(128));
            CommonUtils.saveIntList((new StringBuilder(AppConfig.userKey))
                .append("EmotionList.ini").toString(), list);
            emotionList = CommonUtils.parseIntList((new StringBuilder(AppConfig.userKey))
                .append("EmotionList.ini").toString());
        }

        return emotionList;
    }
    
    public final List getOwnedEmotions() {
        getEmotionList();
        return emotionList;
    }

    public final List getEnabledIds() {
        return enabledIds;
    }
    
    /**
     * Creates the user's paste directory if needed and returns one path per known paste id, sorted
     * as strings, so ids of equal length come out in numeric order.
     */
    public final List getPasteFilePaths() {
        File directory = new File((new StringBuilder(String.valueOf(AppConfig.deviceKey)))
            .append(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey()).toString());
        if (!directory.exists()) {
            directory.mkdirs();
        }

        List filePaths = new ArrayList();
        if (pasteIndexMap != null) {
            for (Iterator iterator = pasteIndexMap.keySet().iterator(); iterator.hasNext();) {
            	long pasteId = Long.valueOf(String.valueOf(iterator.next())).longValue();
            	filePaths.add(directory.getPath() + "/" + pasteId);
            }
        }

        Collections.sort(filePaths);
        return filePaths;
    }
    
    /**
     * Every id string must parse as a long and already be in pasteIndexMap, or the lookup throws
     * before anything is sent.
     */
    public final void deleteStickers(String stickerIds[]) {
        int pasteIndexes[] = new int[stickerIds.length];
        for (int index = 0; index < stickerIds.length; index++) {
        	pasteIndexes[index] = ((Integer)pasteIndexMap.get(Long.valueOf(stickerIds[index]))).intValue();
        }

        removeExpiredEmotions();

        Packet packet = new Packet();
        packet.writeByteValue(17);
        packet.writeByteValue(3);
        // The packet lists how many slots follow, then one byte per slot.
        packet.writeByteValue(pasteIndexes.length);

        for (int index = 0; index < pasteIndexes.length; index++) {
        	packet.writeByteValue(pasteIndexes[index]);
        	// Passes the slot number as the group, so recent entries whose id or id / 100 equals
        	// that slot are also removed.
        	removeRecentGroup(pasteIndexes[index]);
        }

        RequestManager2.send(packet, new DeletePhotoPasteCallback(this, pasteIndexes));
    }
    
    /**
     * Claims the lowest free slot from 1 to 8 by scanning pasteIndexMap for each candidate; with
     * slots 1, 2 and 4 taken, slot 3 is requested. When all eight are taken, nothing is sent.
     */
    public final void requestPasteImages(File file) {
    	int index = 1;

    	// Request the first slot from 1 to 8 that is not in use yet
    	for (boolean flag = false; index < 9; index++) {
    		flag = false;
    		if (pasteIndexMap != null && pasteIndexMap.size() > 0) {
                for (Iterator iterator = pasteIndexMap.keySet().iterator(); iterator.hasNext();) {
                	long pasteId = Long.valueOf(String.valueOf(iterator.next())).longValue();
                	if (((Integer)pasteIndexMap.get(Long.valueOf(pasteId))).intValue() == index) {
	                	flag = true;
	                }
	            }
            }
    		if (flag) {
	            continue;
	        }
    		Packet packet;
    		int pasteIndexes[] = new int[1];
    		pasteIndexes[0] = index;
    		packet = new Packet();
    		packet.writeByteValue(17);
	        packet.writeByteValue(1);
	        packet.writeByteValue(1);
	        for (int i = 0; i <= 0; i++) {
	        	packet.writeByteValue(pasteIndexes[i]);
	        }
	        // The reply is handled by PhotoPasteResponseHandler, which stores the granted slot and
	        // reports the file as added.
	        RequestManager2.send(packet, new PhotoPasteResponseHandler(this, file), 10000, true);
	        return;
    	}
    }

    public final int getIndexByPasteId(long pasteId) {
        if (pasteIndexMap == null || pasteIndexMap.get(Long.valueOf(pasteId)) == null) {
        	return -1;
        } else {
        	return ((Integer)pasteIndexMap.get(Long.valueOf(pasteId))).intValue();
        }
    }

    /**
     * Merges every paste in the database into pasteIndexMap, keyed by its getIconST value with
     * getIconLocation as the slot. Returns null if the map was never created and the database list
     * is empty.
     */
    public final HashMap refreshPasteIndexes() {
        for (Iterator iterator = app.database.getPhotoPasteList().iterator(); iterator.hasNext();) {
        	BasePhotoPaste paste = (BasePhotoPaste)iterator.next();
        	putPasteIndex(paste.getIconST(), paste.getIconLocation());
        }

        return pasteIndexMap;
    }
    
    /**
     * Treats drawable ids as consecutive: a01 + i gives 40 resource ids, and the first 31 ids from
     * e00000 are loaded at 45×45 into EmotionIconTarget, which receives its index i.
     */
    private void loadDefaultIcons() {
        int sticker = R.drawable.e00000;
        for (int i = 0; i < 40; i++) {
            if (i < 40) {
            	resourceIds.add(Integer.valueOf(R.drawable.a01 + i));
            }
            if (i < 31) {
                Glide.with(OfflineService.instance).load(Integer.valueOf(sticker + i))
                    .override(45, 45).into(new EmotionIconTarget(this, i));
                iconIds.add(Integer.valueOf(sticker + i));
            }
        }
    }

	public HashMap stickerCache;
	/**
	 * Pack id → StickerPackInfo, filled from the server list plus the built-in pack 128.
	 */
	public HashMap stickerInfo;
	/**
	 * Pack id → BaseTask for downloads still running.
	 */
	public HashMap pendingDownloads;
	public List recentEmotions;
	public List emotionList;
	public final String pasteType = "paste";
	public List stickerIds;
	public List iconIds;
	public List resourceIds;
	public List expiredIds;
	DataManager app;
	/**
	 * Paste id → slot number (1–8); null until the first putPasteIndex.
	 */
	HashMap pasteIndexMap;
	List newEmotions;
	List enabledIds;
	/**
	 * Shared by StickerListCallback to parse the start and end dates of packs.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

}
