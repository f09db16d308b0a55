/*
 * Writes recorded voice bytes to a timestamped file under the user's person directory, then builds
 * a MessageInfo with status 3. The message carries a MsgVoiceInfo with the file's name, size and
 * given duration, and is passed to ChatManager.notifyMessage for the target.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.appc.OfflineService;
import molo.util.FileUtils2;

final class VoiceMessageTask implements Runnable {

    public VoiceMessageTask(ChatManager manager, String targetId, byte[] voice, int length) {
		this.manager = manager;
		this.targetId = targetId;
		this.voiceData = voice;
		this.duration = length;
	}

	@Override
	public void run() {
		long timeStamp = TimeUtils.getTimestamp();
		// The timestamp becomes the file name, and it is reused below as voiceInfo.fileName.
		String path = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + timeStamp;
		FileUtils2.writeBytes(path, voiceData);
		// Drops the reference to the audio buffer once it is on disk, so the buffer can be
		// collected while the task is still running.
		voiceData = null;
		
		File voiceFile = new File(path);
		MessageInfo msg = new MessageInfo();
		msg.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
		msg.isRead = true;
		msg.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
		msg.content = targetId;
		
		msg.status = 3;
		MsgVoiceInfo voiceInfo = new MsgVoiceInfo();
		voiceInfo.dir = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
		voiceInfo.fileName = timeStamp;
		// The size is read back from the written file rather than from the buffer length.
		voiceInfo.fileSize = (int) voiceFile.length();
		voiceInfo.length = duration;
		msg.extraInfo = voiceInfo;
		msg.isDeleted = true;
		
		manager.notifyMessage(targetId, msg);
	}
	
	final ChatManager manager;
	
	private String targetId;
	private int duration;
	private byte[] voiceData;

}
