/*
 * Builds storage path strings from a per-device or per-user prefix followed by folder names and
 * ids, and moves files between folders. deviceId and the AppConfig keys are joined with no
 * separator added, so any slash before "person/" or "moCard/" must come from the prefix itself.
 * Only getPhotoPasteImagePath and moveFile touch the file system; the rest only join strings.
 */
package gs.molo.moloapp.os;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.a.util.AppConfig;

public class FileUtils
{
    /*
	 * 根據發送方群組ID，及路徑，回傳相關位置
	 */
	public static String getFilePath(long GroupId, long messageId)
    {
		// getThumbnailPath, getImagePath(long, long) and getVideoPath build this same string, so
		// for one group id and message id they all name the same path.
		return DataManager.deviceId + "person/" + GroupId + "/" + messageId;
	}

    /*
	 * 根據訊息的附加資料回傳檔案位置，資料不足時回傳 null
	 */
	public static String getFilePath(MessageInfo messageinfo)
    {
		IFileMsgExtra ifilemsgextra;
        // extraInfo must implement both IFileMsgExtra and MsgImgTypeInterface; the folder comes
        // from the first and the file name from the second.
        if(messageinfo.extraInfo instanceof IFileMsgExtra)
        {
            ifilemsgextra = (IFileMsgExtra)messageinfo.extraInfo;
        } else
        {
            ifilemsgextra = null;
        }
        MsgImgTypeInterface msgimgtypeinterface;
        if(messageinfo.extraInfo instanceof MsgImgTypeInterface)
        {
            msgimgtypeinterface = (MsgImgTypeInterface)messageinfo.extraInfo;
        } else
		{
            msgimgtypeinterface = null;
		}
        if(ifilemsgextra != null && msgimgtypeinterface != null)
        {
            return DataManager.deviceId + "person/" + ifilemsgextra.getDestinationDirectory() + "/" + msgimgtypeinterface.getPngName();
        } else
        {
            return null;
        }
	}
	
	/*
	 * 根據發送方群組ID，及路徑，回傳相關位置
	 */
	public static String getThumbnailPath(long GroupId, long messageId)
    {
		return DataManager.deviceId + "person/" + GroupId + "/" + messageId;
	}
	
	/*
	 * 根據發送方群組ID，及路徑，回傳相關位置
	 */
	public static String getImagePath(long GroupId, long messageId)
    {
		return DataManager.deviceId + "person/" + GroupId + "/" + messageId;
	}

    /*
	 * 根據群組ID及圖片名稱，回傳相關位置
	 */
	public static String getImagePath(long GroupId, String imgName)
    {
		return DataManager.deviceId + "person/" + GroupId + "/" + imgName;
	}

    /*
	 * 根據群組ID及圖片名稱，回傳相關位置
	 */
	public static String getImagePath(String GroupId, String imgName)
    {
		return DataManager.deviceId + "person/" + GroupId + "/" + imgName;
	}
	
	/*
	 * 根據發送方群組ID，及路徑，回傳相關位置
	 */
	public static String getVideoPath(long GroupId, long messageId)
    {
		return DataManager.deviceId + "person/" + GroupId + "/" + messageId;
	}
	
	/*
	 * 回傳卡片資料夾位置
	 */
	public static String getMoCardPath(String cardId)
    {
		// The -1 stands for no card id, so the result is the card folder path ending in a slash.
		return getMoCardPath(cardId, (Long)(-1L));
	}

    /*
	 * 回傳卡片位置（ID 不大於 0 時只回傳資料夾）
	 */
	public static String getMoCardPath(String cardId, Long mocardId)
    {
		// For example, cardId "A" with id 7 gives deviceId + "moCard/card/A/7", and with 0 or less
		// gives deviceId + "moCard/card/A/". A null id throws on unboxing.
		return DataManager.deviceId + "moCard/card/" + cardId + "/" + (mocardId <= 0L ? "" : mocardId);
	}
	
	/*
	 * 回傳點數資料夾位置
	 */
	public static String getMoPointPath(String pointId)
    {
		return getMoPointPath(pointId, -1L);
	}

    /*
	 * 回傳點數位置（ID 不大於 0 時只回傳資料夾）
	 */
	public static String getMoPointPath(String pointId, Long mopointId)
    {
		return DataManager.deviceId + "moCard/point/" + pointId + "/" + (mopointId <= 0L ? "" : mopointId);
	}
	
	/*
	 * 回傳圖示位置
	 */
	public static String getMoIconPath(String iconName)
    {
		return DataManager.deviceId + "moCard/icon/" + iconName;
	}
	
	 /**
     * 取得表情圖片

     * @return 路徑
     **/
    public static String getEmotionImagePath(String filePath, String fileName)
    {
        // Unlike the other paths here, this one uses AppConfig.userKey as its prefix instead of a
        // device prefix.
        return AppConfig.userKey + filePath + "/" + fileName;
    }
    
	/*
     * 取得相關位置（判斷不存在則創建）
     */
    public static String getPhotoPasteImagePath(String dirName, long time)
    {
        File dir = new File(AppConfig.deviceKey + dirName);

        //file 不存在
        if(!dir.exists())
        {
            // The directory is created if needed, but the returned file is not created, and the
            // result of mkdirs is not checked.
            dir.mkdirs(); //創資料夾
        }

        return AppConfig.deviceKey + dirName + "/" + time;
    }

    /*
	 * 將檔案移至目標資料夾
	 */
	public static boolean moveFile(String source, String dest)
    {
		File sourceFile = new File(source);
        // destFile keeps the source name, so a source already inside dest is reported as a failed
        // move with false.
        File destFile = new File(dest + "/" + sourceFile.getName());
        if(!sourceFile.exists())
        {
            return false;
        } else
        if(destFile.getAbsolutePath().equals(sourceFile.getAbsolutePath()))
        {
            return false;
        } else
        {
			File dir = new File(dest);
			if(!dir.exists())
            {
                dir.mkdirs();
            }
            // The result is whatever renameTo reports; a false here can leave a newly created dest
            // folder behind.
            return sourceFile.renameTo(new File(dest + File.separator + sourceFile.getName()));
		}
	}
}
