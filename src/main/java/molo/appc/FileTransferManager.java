/*
 * Tracks and starts the file transfers of chat messages: attachment, voice, media, profile and
 * sticker downloads, plus sends that carry a file. A download is identified by a key made of the
 * destination directory, an underscore and the file name. Its file lives at person/<dir>/<name>
 * under the DataManager.deviceId root. Queued messages wait in pendingList and are drained on the
 * handler one per run, 500 ms apart, each through startFileDownload. Static builders make the
 * multipart form bodies for requests. The transfer objects created in the constructor do the
 * network work through callback objects that are handed this manager.
 */
package molo.appc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.a.util.AppConfig;
import molo.chat.transfer.ExecutorHolder;
import molo.chat.transfer.FileDownloader;
import molo.chat.transfer.FileDownloader2;
import molo.chat.transfer.FileUploader;
import molo.chat.transfer.FileUploader2;
import molo.chat.transfer.HeadPhotoUploader;
import molo.chat.transfer.PhotoUploader;
import molo.ser.chat.MoloUser;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;

public final class FileTransferManager
  {
  /**
   * Keyed by download key. While a key is present, startFileDownload starts nothing for it.
   * downloadAvatar also stores a handlerId_handlerId key with value 0 here.
   */
  public ConcurrentHashMap pendingDownloads;
  /**
   * Keyed by message id. isQueued reads it, and runQueue drops a message's id when it takes that
   * message off the queue.
   */
  public ConcurrentHashMap pendingUploads;
  /**
   * Message id to message for transfers in progress. enqueue adds an entry; update and
   * removeBySameName remove it.
   */
  public HashMap transferIndex;
  public ArrayList messageList;
  /**
   * Keyed by download key. A present key makes isDownloaded false, isQueued and isInQueue true,
   * and getDownloadState 1.
   */
  public HashMap completedKeys;
  public List pendingList;
  public List historyList;
  public FileDownloader fileDownloader;
  public FileUploader fileSender;
  public FileUploader2 uploader;
  Scheme httpsScheme;
  Context context;
  FileDownloader2 attachmentDownloader;
  PhotoUploader photoUploader;
  public HeadPhotoUploader headPhotoUploader;
  ExecutorHolder mediaDownloader;
  // Files the user saved from the media storage screen, by download key.
  public ConcurrentHashMap savedFiles = new ConcurrentHashMap();
  /**
   * A Handler built with no arguments is bound to the looper of the thread that constructs this
   * manager, so queue runs happen on that thread.
   */
  private final Handler queueHandler = new Handler();
  private final Runnable queueTask = new DownloadQueueTask(this);

	public FileTransferManager(Context appContext)
	{
		super();
		this.context = appContext;
		this.pendingDownloads = new ConcurrentHashMap();
		this.pendingUploads = new ConcurrentHashMap();
		this.transferIndex = new HashMap();
		this.messageList = new ArrayList();
		this.completedKeys = new HashMap();
		this.pendingList = new DownloadQueue(this);
		this.historyList = new ArrayList();
		try
		{
			// HTTPS scheme backed by the key store bundled in the raw resources
			InputStream stream = this.context.getResources().openRawResource(R.raw.moloapp);
			// The key store is loaded with a null password. If anything in this block throws,
			// httpsScheme stays null and construction goes on.
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(stream, null);
			SSLSocketFactory factory = new SSLSocketFactory(keyStore);
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			this.httpsScheme = new Scheme("https", factory, 443);
		}
		catch(Exception e)
		{
		}

		fileSender = new FileUploader();
		this.uploader = new FileUploader2();
		fileDownloader = new FileDownloader();
		attachmentDownloader = new FileDownloader2();
		photoUploader = new PhotoUploader();
		this.headPhotoUploader = new HeadPhotoUploader();
		this.mediaDownloader = new ExecutorHolder();
	}

	/**
	 * The message's extraInfo must be an IFileMsgExtra, or the cast throws. Example: directory
	 * "42" and file "a.jpg" give the key "42_a.jpg".
	 */
	private static String downloadKey(MessageInfo message) {
		IFileMsgExtra extra = (IFileMsgExtra) message.extraInfo;
		return extra.getDestinationDirectory() + "_" + extra.getFileName();
	}

	/**
	 * Called by the queue when a message is added: the queue is worked off on the main thread.
	 */
	final void scheduleQueue() {
		// Removing first collapses any pending run, so many adds in a row post a single run.
		queueHandler.removeCallbacks(queueTask);
		queueHandler.post(queueTask);
	}

	/**
	 * Starts the next queued download, then the rest one by one, half a second apart.
	 */
	final void runQueue() {
		if (pendingList.isEmpty()) return;
		// The head is removed before the download starts, so a later queue run never picks the
		// same message again.
		MessageInfo message = (MessageInfo) pendingList.remove(0);
		pendingUploads.remove(message.messageId);
		startFileDownload(message.content, message);
		if (!pendingList.isEmpty()) {
			// Repost only while entries remain. An empty queue ends the chain until scheduleQueue
			// is called again.
			queueHandler.postDelayed(queueTask, 500L);
		}
	}

	/**
	 * Whether the message's file is on the device and not still being fetched.
	 */
	public final boolean isDownloaded(String roomId, MessageInfo message) {
		IFileMsgExtra extra = (IFileMsgExtra) message.extraInfo;
		// The roomId argument takes no part; existence is checked only at person/<dir>/<name>
		// under the device root.
		File file = new File("" + DataManager.deviceId + "person/" + extra.getDestinationDirectory() + "/" + extra.getFileName());
		return file.exists() && !completedKeys.containsKey(downloadKey(message));
	}

	/**
	 * Whether the message waits in the queue or its file is being fetched.
	 */
	public final boolean isQueued(MessageInfo message) {
		return pendingUploads.containsKey(message.messageId) || completedKeys.containsKey(downloadKey(message));
	}

	/**
	 * Whether the same file is already queued or being fetched for another message.
	 */
	public final boolean isInQueue(MessageInfo message) {
		// Unlike isQueued, this matches by file key rather than message id, so two messages naming
		// the same file count as one download.
		String key = downloadKey(message);
		if (completedKeys.containsKey(key)) return true;
		for (Object queued : pendingList) {
			if (downloadKey((MessageInfo) queued).equals(key)) return true;
		}
		return false;
	}

	public final boolean isTransferring(MessageInfo message) {
		return transferIndex.containsKey(message.messageId);
	}

	/**
	 * 1 while the download with this key runs, else 0.
	 */
	public final int getDownloadState(String key) {
		return completedKeys.containsKey(key) ? 1 : 0;
	}

	/**
	 * Fetches a voice message's sound unless it is on the device or on its way.
	 */
	public final void ensureVoiceDownloaded(MessageInfo message) {
		// Passes the message content as the group id that startFileDownload hands to its listener.
		if (!isDownloaded(message.content, message) && !isQueued(message)) {
			startFileDownload(message.content, message);
		}
	}

	/**
	 * Keeps a message that is about to be sent with a file among the transfers, so the chat shows
	 * its progress.
	 */
	public final void enqueue(MessageInfo message) {
		messageList.add(message);
		transferIndex.put(message.messageId, message);
	}

	/**
	 * The transfer of this message is over; its stored file now carries the message id.
	 */
	public final void update(long messageId) {
		transferIndex.remove(messageId);
	}

	/**
	 * Builds a geticon form. The auth part is added only when AppConfig.userName is non-empty.
	 */
	public static MultipartBuilder buildIconRequest(String molokey, long timestamp) {
		MultipartBuilder builder2 = new MultipartBuilder();
		builder2.type(MultipartBuilder.FORM);
		builder2.addFormDataPart("action", "geticon");
		builder2.addFormDataPart("molokey", molokey);
		builder2.addFormDataPart("timestamp", String.valueOf(timestamp));
		if(!TextUtils.isEmpty(AppConfig.userName)) {
			builder2.addFormDataPart("auth", AppConfig.userName);
		}

		return builder2;
	}

	/**
	 * isTag selects the plain file name. Otherwise an image extra supplies its png name, and any
	 * other case sends an empty filename.
	 */
	public static MultipartBuilder buildFileRequest(MessageInfo message, boolean isTag) {
		String filename;
		String fileDir;
		MultipartBuilder request = null;
		String result = "";
		if(message.extraInfo instanceof IFileMsgExtra) {
			fileDir = String.valueOf((((IFileMsgExtra)message.extraInfo)).getDestinationDirectory());
			if(isTag) {
				filename = String.valueOf((((IFileMsgExtra)message.extraInfo)).getFileName());
			}
			else if(message.extraInfo instanceof MsgImgTypeInterface) {
				filename = (((MsgImgTypeInterface)message.extraInfo)).getPngName();
			}
			else {
				filename = result;
			}
		}
		else {
			filename = result;
		}
        request = new com.squareup.okhttp.MultipartBuilder();
		request.type(MultipartBuilder.FORM);
		request.addFormDataPart("molotype", "getfile");
		request.addFormDataPart("filename", filename);
		result = message.content;
		// message.content must be non-empty, or charAt throws. A first character of code 85 sends
		// the user name as auth. Any other content is looked up as a group id, and its group auth
		// is sent when non-empty.
		if(result.charAt(0) == 85) {
			if(!TextUtils.isEmpty(AppConfig.userName)) {
				request.addFormDataPart("auth", AppConfig.userName);
			}
		}
		else {
			String groupAuth = OfflineService.appModel.groupManager.getGroupAuth(result);
			if(!TextUtils.isEmpty(groupAuth)) {
				request.addFormDataPart("auth", groupAuth);
			}
		}

		return request;
	}

	/**
	 * Status 2 reads a picture's dir and name, and status 6 a video's dir and thumbnail name. Any
	 * other status asks FileUtils for dir "0" and an empty name.
	 */
	public static Object getImagePath(MessageInfo message) {
		String filename = "";
		long dir = 0;

		if(message.status == 2) {
			dir = (((MsgPicInfo)message.extraInfo)).dir;
			filename = (((MsgPicInfo)message.extraInfo)).name;
		}
		else if(message.status == 6) {
			dir = (((MsgVideoInfo)message.extraInfo)).dir;
			filename = String.valueOf((((MsgVideoInfo)message.extraInfo)).thumbnailName);
		}

        return FileUtils.getImagePath(String.valueOf(dir), filename);
	}

	public static MultipartBuilder buildGroupProfileRequest(String groupId) {
		MultipartBuilder request = new MultipartBuilder();
		request.type(MultipartBuilder.FORM);
		request.addFormDataPart("molotype", "getgroupprofile");
		request.addFormDataPart("groupid", groupId);
		return request;
	}

	public static MultipartBuilder buildPersonProfileRequest(String userKey) {
		MultipartBuilder request = new MultipartBuilder();
		request.type(MultipartBuilder.FORM);
		request.addFormDataPart("molotype", "getpersonprofile");
		request.addFormDataPart("molokey", userKey);
		return request;
	}

	/**
	 * Every message in messageList must carry an IFileMsgExtra, or the cast throws. The count uses
	 * the same dir_file key as downloadKey.
	 */
	public final int countSameName(String key) {
		Iterator iterator = this.messageList.iterator();
		int count = 0;
		while(iterator.hasNext()) {
			MessageInfo message = (MessageInfo)iterator.next();
			IFileMsgExtra extra = (IFileMsgExtra)message.extraInfo;
			if(!(extra.getDestinationDirectory() + "_" + extra.getFileName()).equals(key)) {
				continue;
			}

			++count;
		}

		return count;
	}

	public final void downloadProfile(int position, long moloid, String molokey) {
        String root = DataManager.deviceId;
		// The profile file is stored as person/<moloid>/<moloid>. For moloid 5 that is person/5/5.
		File file = new File("" + root + "person/" + moloid + "/" + moloid);
        MoloUser user = OfflineService.appModel.friendManager.findPlayer(moloid);
        if (user == null) {
            user = OfflineService.appModel.friendManager.findPlayerByKey(molokey);
        }
        // The request is sent only when the user is found by id or key, has a nonzero head value
        // and moloid, and the file is not yet on the device.
        if (user != null && user.getHeadCT() != 0L && user.getMoloid() != 0L && !file.exists()) {
            MultipartBuilder request = FileTransferManager.buildPersonProfileRequest(molokey);
            DownloadErrorCallback callback = new DownloadErrorCallback(this, position, moloid, file);
            HttpRequester.requestFileAsync(callback, "https://files.example/app/Profile.php", file.getPath(), request);
        }
    }

	public final void downloadAvatar(long handlerId, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append(DataManager.deviceId);
        sb.append("person/");
        sb.append(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid());
        sb.append("/");
        sb.append(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid());
        sb.append("_tmp");
        // Temp file for the user's own head photo, person/<own moloid>/<own moloid>_tmp, passed to
        // the callback.
        File temp = new File(sb.toString());
        
        DownloadDoneCallback callback = new DownloadDoneCallback(this, handlerId, temp);
        OfflineService.getAppModel();
        OfflineService.getAppModel().fileTransferManager.pendingDownloads.put(handlerId + "_" + handlerId, 0);
        this.headPhotoUploader.uploadHeadPhoto(callback, handlerId, path);
    }

	public final void downloadSticker(String packageId, String stickerId) {
		// userKey and packageId are joined with no separator. For userKey "k", package "7" and
		// sticker "3", the path is "k7/3".
		String path = "" + AppConfig.userKey + packageId + "/" + stickerId;
		MultipartBuilder request = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("molotype", "getimage")
				.addFormDataPart("stickerid", packageId)
				.addFormDataPart("stickernum", stickerId);
		File file = new File(path);
		ProgressCleanupCallback callback = new ProgressCleanupCallback(this, packageId, file);
		HttpRequester.requestFileAsync(callback, "https://files.example/app/Sticker.php", path, request);
	}

	public final void queueDownload(String filename, MessageInfo message) {
		// Marks the message with state 1 before the callback is built. The work itself goes to
		// fileSender.upload.
		message.downloadState = 1;
		FileTransferCallback callback = new FileTransferCallback(this, message, filename);
		this.fileSender.upload(callback, message);
	}

	public final void queueFileDownload(MessageInfo message) {
		IFileMsgExtra tagged = (IFileMsgExtra)message.extraInfo;
		FileExtraTransferCallback callback = new FileExtraTransferCallback(this, message, tagged);
		this.fileSender.upload(callback, message);
	}

	public final void removeBySameName(String key) {
		int i = 0;
		// Index loop that tolerates removal. Decrementing i after a removal makes the following
		// increment revisit the same index, which now holds the next element.
		while(i < this.messageList.size()) {
			MessageInfo message = (MessageInfo)this.messageList.get(i);
			IFileMsgExtra extra = (IFileMsgExtra)message.extraInfo;
			if((extra.getDestinationDirectory() + "_" + extra.getFileName()).equals(key)) {
				this.messageList.remove(message);
				this.transferIndex.remove(message.messageId);
				--i;
			}

			++i;
		}

		Log.e("samedatalist", this.messageList.size() + "");
		Log.e("transferIndex", this.transferIndex.size() + "");
	}

	public final boolean startFileDownload(String groupId, MessageInfo msg) {
		IFileMsgExtra extra = (IFileMsgExtra)msg.extraInfo;
		File file = new File("" + DataManager.deviceId + "person/" + extra.getDestinationDirectory() + "/" + extra.getFileName());
		String key = extra.getDestinationDirectory() + "_" + extra.getFileName();
		// A key already in pendingDownloads falls through to return false without starting
		// anything.
		if(!this.pendingDownloads.containsKey(extra.getDestinationDirectory() + "_" + extra.getFileName())) {
			if(!file.exists()) {
				extra = (IFileMsgExtra)msg.extraInfo;
				String taskKey = extra.getDestinationDirectory() + "_" + extra.getFileName();
				// State 0 is set before the transfer, so the message reads as not finished while
				// the download runs.
				msg.downloadState = 0;
				DownloadTaskListener callback = new DownloadTaskListener(this, taskKey, msg, groupId);
				OfflineService.getAppModel();
				// Checks the app model's manager as well as this one before calling the
				// downloader.
				if(OfflineService.getAppModel().fileTransferManager.pendingDownloads.get(extra.getDestinationDirectory() + "_" + extra.getFileName()) == null) {
					this.fileDownloader.download(callback, msg);
				}
			}
			else {
				// The only true result: the file exists and its key is not in completedKeys.
				// Starting a download returns false.
				return !this.completedKeys.containsKey(key);
			}
		}

		return false;
	}

	public final void downloadMedia(MessageInfo info) {
		String filename = "";
		long dir = 0;

		// With isTag false, image extras are requested by their png name, while the local path
		// below uses the picture name or video thumbnail.
		MultipartBuilder request = FileTransferManager.buildFileRequest(info, false);
		if(info.status == 2) {
			dir = (((MsgPicInfo)info.extraInfo)).dir;
			filename = (((MsgPicInfo)info.extraInfo)).name;
		}
		else if(info.status == 6) {
			dir = (((MsgVideoInfo)info.extraInfo)).dir;
			filename = String.valueOf(((MsgVideoInfo)info.extraInfo).thumbnailName);
		}

		String path = DataManager.deviceId + "person/" + dir + "/" + filename;

		File file = new File(path);

		Log.d("debug", "start AspectDownloadMission...");
        ApkDeleteOnErrorCallback callback = new ApkDeleteOnErrorCallback(this, file);
		// Unlike the profile and sticker fetches, this uses requestFile rather than
		// requestFileAsync.
		HttpRequester.requestFile(callback, "https://files.example/app/FileServerGet.php", path, request);
	}

	public final boolean containsMessage(MessageInfo message) {
		Iterator iterator = this.messageList.iterator();
		boolean found = false;
		while(iterator.hasNext()) {
			// Matches by message id and scans the whole list; any match makes the result true.
			if(message.messageId != ((MessageInfo)iterator.next()).messageId) {
				continue;
			}
			found = true;
		}

		return found;
	}

	public final void sendMessage(MessageInfo message)
	{
		// The whole message goes to the attachment downloader, with no bookkeeping in this
		// manager.
		this.attachmentDownloader.downloadFile(message);
	}
}
