/*
 * Builds the album list for one media type and answers requests about it. A query message scans
 * external storage for image, video or audio files and reads each file path from the matching
 * MediaStore provider. The paths are grouped by parent folder name into AlbumInfo entries stored
 * in folders. Entry 0 is an album holding every item, and each later entry is one distinct folder
 * name. Other messages replace folders, send it out through DataManager, or pass an item index to
 * one of the two list presenters.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.list.ItemListPresenter;
import gs.molo.moloapp.model.list.ListPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import molo.appc.MediaScanHelper;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;
import molo.molophotobrowse.fileslist.FileListUtil;

/**
 * 用于管理所有相册数据
 */
public final class MediaFolderModel extends BaseModel {
	ItemListPresenter mediaQueryHandler = new ItemListPresenter(this);
	ListPresenter mediaListHandler = new ListPresenter(this);
	/**
	 * Raw list of AlbumInfo. queryMedia and message 23004 assign a new list here, so anyone still
	 * holding the previous list keeps the previous data.
	 */
	private ArrayList folders;

	public MediaFolderModel(DataManager modelHub) {
		super(modelHub);
	}

	/**
	 * 查询资料库中所有相册
	 * 
	 * @param mediaType
	 *            多媒体类型，以确定要查询的内容提供者
	 */
	private void queryMedia(Context context, int mediaType) {
		MediaScanHelper helper = new MediaScanHelper(context);
		Cursor cursor;
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		// folders is reset before the query so buildFolders appends to an empty list. If the
		// cursor is null, buildFolders still runs and leaves just album 0 with count 0.
		folders = new ArrayList();
		Uri uri = null;
		// Each known type first has MediaScanHelper scan the external storage root for that MIME
		// family, then picks the matching external content URI for the query.
		switch (mediaType) {
		case 23001:
			helper.scan("file://" + Environment.getExternalStorageDirectory(),
					"image/*");
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			break;

		case 23002:
			helper.scan("file://" + Environment.getExternalStorageDirectory(),
					"video/*");
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			break;

		case 23003:
			helper.scan("file://" + Environment.getExternalStorageDirectory(),
					"audio/*");
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			break;

		default:
			break;
		}
		cursor = context.getContentResolver().query(uri, projection, null,
				null, null);
		if (cursor != null) {
			// Root used to spot the top-level Android directory below. Without external storage it
			// stays "/".
			String package1 = "/";

			if (FileListUtil.hasExternalStorage()) {
				package1 = Environment.getExternalStorageDirectory().getPath();
			}
			while (cursor.moveToNext()) {

				HashMap<String, String> map = new HashMap<String, String>();
				// Only the DATA column is projected, so looking up "_data" by name returns the
				// file path.
				String s = cursor.getString(cursor.getColumnIndex("_data"));

				// For <root>/DCIM/Camera/a.jpg, parentFolder is "Camera" and upPath is
				// <root>/DCIM.
				String parentFolder = new File(s).getParentFile().getName();
				String upPath = new File(s).getParentFile().getParent();

				// Skips only files directly inside <root>/Android. A deeper path such as
				// <root>/Android/data/x/a.jpg is kept, because its parent folder name is not
				// "Android".
				if (!(parentFolder.equals("Android") && upPath.equals(package1))) {
					map.put("filePath", s);
					map.put("fileFolder", parentFolder);
					list.add(map);
				}
			}
			cursor.close();
		}
		buildFolders(list);
	}

	/**
	 * Appends to folders, which must already have been reset by queryMedia. Albums are keyed by
	 * folder name only, so two different directories that are both named Camera merge into one
	 * album. The caller's list is cleared at the end.
	 */
	private void buildFolders(List<HashMap<String, String>> list) {
		HashSet<String> folderSet = new HashSet();
		AlbumInfo albumInfo = new AlbumInfo();
		albumInfo.id = 0;
		albumInfo.name = OfflineService.instance.getString(R.string.all_Folder);
		albumInfo.type = 0;
		// Provisional value; the loop at the end overwrites every count from the item lists.
		albumInfo.count = list.size();
		folders.add(albumInfo);
		for (int i = 0; i < list.size(); i++) {

			folderSet.add((String) list.get(i).get("fileFolder"));
		}
		int j = 1;
		// HashSet iteration order decides which id, from 1 to n, each folder album gets, so album
		// order does not follow path order.
		for (String folder : folderSet) {
			albumInfo = new AlbumInfo();
			albumInfo.id = j;
			albumInfo.name = folder;
			albumInfo.type = 0;
			folders.add(albumInfo);
			j++;
		}
		int h = 0;
		HashMap<String, Integer> folderMap = new HashMap();// 記file夹名和AlbumInfos内的位置
		// Starts at 1 so that only real folder albums are keyed by name.
		for (int i = 1; i < folders.size(); i++) {
			folderMap.put(((AlbumInfo) folders.get(i)).name, i);
		}
		// Rows are walked from last to first, and each MediaInfo is added to both album 0 and its
		// own folder album. With rows [A/x, B/y, A/z], and A yielded before B, album 0 gets z, y,
		// x, album 1 gets z, x, and album 2 gets y. mediaType receives the folder album's index,
		// width the row index i, and height the visiting order (z gets width 2, height 0).
		for (int i = list.size() - 1; i >= 0; i--) {
			MediaInfo mi = new MediaInfo();
			mi.path = (String) list.get(i).get("filePath");
			mi.mediaType = folderMap.get(list.get(i).get("fileFolder"));
			mi.width = i;
			mi.height = h++;
			((AlbumInfo) folders.get(0)).items.add(mi);
			((AlbumInfo) folders.get(folderMap.get(list.get(i).get("fileFolder")))).items
					.add(mi);
		}

		// Recomputed here because album 0's count was set before any items were added.
		for (int i = 0; i < folders.size(); i++) {
			((AlbumInfo) folders.get(i)).count = ((AlbumInfo) folders.get(i)).items
					.size();
		}
		list.clear();
		folderSet.clear();
	}

	@Override
	public final void handleMessage(Message msg) {
		// The cast runs before the switch, so msg.obj must be null or an Object[] for every
		// message code.
		Object[] params = (Object[]) msg.obj;

		switch (msg.what) {
		case 23004:

			// 23004 replaces folders with a list supplied by the sender.
			folders = (ArrayList) params[0];
			break;
		case 23005:
			// 23005 expects {Context, Integer media type}. The scan and the query both run on the
			// thread calling handleMessage.
			queryMedia((Context) params[0], (Integer) params[1]);
			break;
		case 23011:
			mediaListHandler.showItem((Integer) params[0]);
			break;
		case 23006:
			// 23006 and 23010 send the current folders out again under the same message code.
			DataManager
					.dispatchMessage(MessageFactory.create(23006, folders));
			break;

		case 23010:
			DataManager
					.dispatchMessage(MessageFactory.create(23010, folders));
			break;
		case 23007:
			mediaQueryHandler.showItem((Integer) params[0]);
			break;
		case 23009:
			// 23009 rebuilds folders, then hands the new list to mediaListHandler.
			queryMedia((Context) params[0], (Integer) params[1]);
			mediaListHandler.setItems(folders);
			break;

		}
	}
}
