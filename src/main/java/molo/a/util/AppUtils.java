/*
 * Static helpers for an Android chat client: typed SharedPreferences access, bitmap decoding and
 * masking, file copying, MIME lookup, single-bit flags, a reversible byte-scrambling format for
 * strings, localization of fixed system texts, and background HTTP calls. Preferences are handled
 * in two ways. The Class-keyed getPreference/setPreference pair works on one lazily opened
 * app-wide file reached through OfflineService.instance. The int-typed methods open whatever named
 * file the caller passes and record it in lastPrefs. encodePayload and decodePayload are inverses
 * that share the header layout and the shift rule. The async helpers hand their work to
 * PostRequestTask and UrlFetchTask on new threads.
 */
package molo.a.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;

import gs.molo.moloapp.communication.ByteUtils;
import gs.molo.moloapp.image.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.common.util.ResultCallback;
import molo.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
	/**
	 * Type codes shared by typeCodes and by the int-typed preference methods. The constants are
	 * private, so callers of putPreference and getPreferenceByType from outside this class pass
	 * the bare numbers 0 to 5.
	 */
	private static final int BOOLEAN = 0;
	private static final int FLOAT = 1;
	private static final int INT = 2;
	private static final int LONG = 3;
	private static final int STRING = 4;
	private static final int BYTE = 5;

	/**
	 * Set by putPreference, getPreferenceByType, loadObjectList and saveObjectList to the file
	 * each one opened, so it always holds the file touched most recently.
	 */
	static SharedPreferences lastPrefs;
	static List pendingItems = new ArrayList();

	private static SharedPreferences moloPrefs = null;
	/**
	 * Maps a boxed class to its type code for getPreference and setPreference. A class not in the
	 * map gives null, and unboxing that null throws NullPointerException before anything is read
	 * or written.
	 */
	private static HashMap typeCodes;
	public static Gson gson;
	// The same Gson, under the name some screens use.
	public static Gson jsonParser;
	
	static {
		typeCodes = new HashMap();
		typeCodes.put(Boolean.class, BOOLEAN);
		typeCodes.put(Float.class, FLOAT);
		typeCodes.put(Integer.class, INT);
		typeCodes.put(Long.class, LONG);
		typeCodes.put(String.class, STRING);
		typeCodes.put(Byte.class, BYTE);
		
		gson = new Gson();
		jsonParser = gson;
	}
	
	
	/**
	 * Changes a bit only when its current state differs from ifSet, by adding or subtracting its
	 * weight. For example, setBit(0x05, true, 1) gives 0x07, and setBit(0x07, false, 0) gives
	 * 0x06.
	 */
	public static byte setBit(final byte p_byte, final boolean ifSet, final int bit){
		// For bit 7 this is (byte)128 = -128, and byte arithmetic wraps, so setBit(0, true, 7)
		// still yields 0x80.
		byte num2shift = (byte)(1<<bit);
		if(getBit(p_byte, bit)){
			if(ifSet) return p_byte;
			return (byte)(p_byte - num2shift);
		}else{
			if(ifSet){
				return (byte)(p_byte + num2shift);
			}
			return p_byte;
		}
	}
	
	private static SharedPreferences getPrefs() {
		// Opened once and cached. OfflineService.instance must already be set at the first call,
		// and mode 0 is private to the app.
		if (moloPrefs == null) moloPrefs = OfflineService.instance.getSharedPreferences("MoloApp", 0);
		return moloPrefs;
	}

	public static Bitmap createBitmap(int reqWidth, int reqHeight, int resId) {
		return BitmapUtils.decodeResourceScaled(reqWidth, reqHeight, resId);
	}
	
	/**
	 * Draws the source onto a fresh bitmap of the same size and cuts it with the launcher_mask
	 * drawable stretched to that size. The mask decoded from resources is a new bitmap, and its
	 * scaled copy is another; both are recycled before returning.
	 */
	public static Bitmap applyLauncherMask(Context context, Bitmap originalBitmap) {
		int bitmapWidth = originalBitmap.getWidth();
		int bitmapHeight = originalBitmap.getHeight();
		
		// 1. 获取遮罩图片
		BitmapFactory.Options options = CommonUtils.createDecodeOptions();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher_mask, options);
		Log.i("ChatSettingsActivity", "GetMaskedBitmap mask width:" + maskBitmap.getWidth() + " height:" + maskBitmap.getHeight());
		
		// 2. 缩放遮罩图片至与原图相同尺寸
		float scaleX = (float)bitmapWidth / maskBitmap.getWidth();
		float scaleY = (float)bitmapHeight / maskBitmap.getHeight();
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap scaledMask = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight(), matrix, true);
		
		// 3. 生成结果图片
		Bitmap resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		
		// 4. 绘制原图到结果图片
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps what is already drawn (the source) weighted by the alpha of the bitmap
		// drawn next (the mask).
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(originalBitmap, 0, 0, null);  // 绘制原图（无遮罩）
		
		// 5. 用遮罩裁剪原图
		canvas.drawBitmap(scaledMask, 0, 0, paint);
		
		// 6. 清除混合模式
		paint.setXfermode(null);
		
		// 7. 释放资源
		maskBitmap.recycle();
		// originalBitmap is left untouched. The caller owns both it and the returned bitmap.
		scaledMask.recycle();
		return resultBitmap;
	}

	/**
	 * Decodes in two passes so a large file is subsampled instead of loaded whole. If the path
	 * does not exist, it returns the default person icon instead.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		if (new File(path).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With bounds-only decoding, decodeFile allocates no pixels and only fills
			// outWidth/outHeight, which calculateInSampleSize reads.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}

		// The fallback ignores reqWidth/reqHeight and always samples the icon toward 120x120.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(OfflineService.instance.getResources(), R.drawable.icon_person_default, op);
		int rate = BitmapUtils.calculateInSampleSize(op, 120, 120);
		op.inSampleSize = rate;
		op.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(OfflineService.instance.getResources(), R.drawable.icon_person_default, op);
	}

	/**
	 * type picks the getter, and def must be the same boxed type, except that BYTE needs an
	 * Integer def. For the six mapped classes the result is always non-null unless a String
	 * default is null.
	 */
	public static Object getPreference(String key, Object def, Class type) {
		SharedPreferences prefs = getPrefs();
		switch(((Integer)typeCodes.get(type)).intValue()) {
		case BOOLEAN : 
			return Boolean.valueOf(prefs.getBoolean(key, (Boolean)def));
		case FLOAT : 
			return Float.valueOf(prefs.getFloat(key, (Float)def));
		case INT : 
			return Integer.valueOf(prefs.getInt(key, (Integer)def));
		case LONG : 
			return Long.valueOf(prefs.getLong(key, (Long)def));
		case STRING : 
			return prefs.getString(key, (String)def);
		case BYTE : 
			// Bytes are stored as ints and truncated on read, so a stored 300 comes back as
			// (byte)300 = 44.
			return Byte.valueOf((byte)prefs.getInt(key, (Integer)def));
		}
		// Reached only for a code outside 0 to 5, which typeCodes never yields.
		return def;
	}

	/**
	 * Returns the _data column of the first row. The query must return at least one row, or
	 * getString throws. The activity manages the cursor, so it is not closed here.
	 */
	public static String getPathFromUri(Activity activity, Uri uri) {
		Cursor cursor = activity.managedQuery(uri, new String[] { "_data" }, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow("_data");
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Copies a file into the chat media directory under a generated name that keeps copyToPath's
	 * extension. Returns the new full path, or "" if the source is missing or any exception
	 * occurs.
	 */
	public static String copyToMediaStore(String sourceFilePath, String copyToPath) {
		String result = "";
		CharSequence suffix = "";

		// A null copyToPath becomes the text "null", so the lastIndexOf call below cannot throw.
		copyToPath = String.valueOf(copyToPath);
		// The suffix includes the dot: "dir/photo.jpg" gives ".jpg", and a name with no dot keeps
		// "".
		if (copyToPath.lastIndexOf('.') != -1) suffix = copyToPath.subSequence(copyToPath.lastIndexOf('.'), copyToPath.length());
		try {
			// The target directory comes from the ChatMediaStorePATH preference, and defaults to
			// moLoApp under external storage.
			String PATH = (String) AppUtils.getPreference("ChatMediaStorePATH", Environment.getExternalStorageDirectory().getPath() + "/moLoApp", String.class);

			File mediaStoreDir = new File(PATH);
			//目录不存在则新建
			if (!mediaStoreDir.exists()) mediaStoreDir.mkdirs();

			File source = new File(sourceFilePath);
			// Only an exact, lower-case ".jpg" gets an MD5 name built from the user's key plus the
			// current millis. Every other suffix, ".JPG" included, is named by the millis alone.
			String fileName =  (suffix.equals(".jpg") ? CommonUtils.md5Hex(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey()
					+ "_"+String.valueOf(System.currentTimeMillis())) : String.valueOf(System.currentTimeMillis()));

			if (source.exists()) {
				InputStream in = new FileInputStream(sourceFilePath);  
				OutputStream out = new FileOutputStream(PATH + "/" + fileName + suffix);  
				byte[] buffer = new byte[1024*10];  
				int read = -1;  
				// Copies in 10 KB chunks until read stops returning a positive count, which
				// happens at end of file.
				while((read= in.read(buffer))>0){    
					out.write(buffer, 0, read);    
				}
				out.flush();
				in.close();  
				out.close();  
				return PATH + "/" + fileName + suffix;
			}
			return result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	  
	// 前25位元組為標頭，其後每3位元組只有第1個是資料
	public static String decodePayload(byte[] data, byte[] headers) {
		// 28 is the 25-byte header plus one 3-byte data group, so the data must hold at least one
		// payload byte.
		if (data.length < 28) return "";
		// The four marker bytes must equal headers[0..3], so headers needs at least four entries.
		// A mismatch gives "".
		if ((data[1] != headers[0]) || (data[7] != headers[1]) || 
				(data[12] != headers[2]) || (data[20] != headers[3])) {
			return "";
		}
		// Each shift is the unsigned marker byte mod 100, so it lies in 0 to 99. encodePayload
		// derives its shifts the same way.
		int shift0 = (data[7] & 0xFF) % 100;
		int shift1 = (data[12] & 0xFF) % 100;
		int shift2 = (data[20] & 0xFF) % 100;

		// A trailing partial group is dropped: 31 bytes give (31 - 25) / 3 = 2 decoded bytes.
		byte[] decoded = new byte[(data.length - 25) / 3];
		for (int index = 0; index < decoded.length; index++) {
			// Adding 256 keeps the value non-negative before % 256, since the worst case is -128 +
			// 256 - 99 = 29. Example: encoded byte 10 with shift 42 was stored as 52, and 52 + 256
			// - 42 = 266, which gives 266 % 256 = 10.
			int value = data[(25 + index * 3)] + 256;
			// The shift depends on the payload index, not the byte position, which matches the
			// choice made by encodePayload.
			switch (index % 3) {
			case 0: 
				value -= shift0;
				break;
			case 1: 
				value -= shift1;
				break;
			case 2: 
				value -= shift2;
				break;
			default: 
				value -= 0;
			}
			decoded[index] = ((byte)(value % 256));
		}

		return ByteUtils.decodeString(decoded);
	}

	/**
	 * Reads a list that saveObjectList stored under the same file and key. Any decoding or
	 * deserializing failure yields a new empty list, never null.
	 */
	public static ArrayList loadObjectList(Context context, String flag, String key) {
		lastPrefs = context.getSharedPreferences(flag, 0);
		String ordersListStr = lastPrefs.getString(key, "");
		// A missing key gives "" and an empty byte array. The ObjectInputStream constructor then
		// throws EOFException, an IOException, and the method returns an empty list.
		byte[] base64ordersList = org.apache.commons.codec.binary.Base64.decodeBase64(ordersListStr.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64ordersList);
		ObjectInputStream ois = null;
		ArrayList<Object> ordersList = null;
		try {
			ois = new ObjectInputStream(bais);
			// The stored object must be an ArrayList. Any other type throws ClassCastException,
			// which is not caught here.
			ordersList = (ArrayList<Object>) ois.readObject();
		}
		catch (StreamCorruptedException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (ordersList==null){
			return new ArrayList();
		}else{
			return ordersList;
		}

	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
			// Flag 2 is HIDE_NOT_ALWAYS. With no focused view, nothing is hidden.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
		}
	}

	public static void cancelNotification(Context context, int id) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
		notificationManager.cancel(id);
	}

	public static void clearPreferences(Context context, String clearFlag) {
		SharedPreferences pre = context.getSharedPreferences(clearFlag, 0);
		SharedPreferences.Editor ed = pre.edit();
		// commit writes synchronously, so the file is empty when this returns.
		ed.clear().commit();
	}

	/**
	 * Writes one value of the given type code and commits. Code 5 (BYTE) or any unknown code
	 * writes nothing, but the commit still runs.
	 */
	public static void putPreference(Context context, String preFlag, String key, Object value, int type) {
		lastPrefs = context.getSharedPreferences(preFlag, 0);
		SharedPreferences.Editor prefsPrivateEditor = lastPrefs.edit();
		switch (type) {
		case BOOLEAN : 
			prefsPrivateEditor.putBoolean(key, (Boolean) value);
			break;
		case LONG : 
			prefsPrivateEditor.putLong(key, (Long) value);
			break;
		case STRING : 
			prefsPrivateEditor.putString(key, (String) value);
			break;
		case INT : 
			prefsPrivateEditor.putInt(key, (Integer) value);
			break;
		case FLOAT : 
			prefsPrivateEditor.putFloat(key, (Float) value);
			break;
		}
		prefsPrivateEditor.commit();
	}

	/**
	 * Stores the list as Base64 text of its Java serialization, which loadObjectList reverses.
	 * Every element must be Serializable for writeObject to succeed.
	 */
	public static void saveObjectList(Context context, ArrayList list, String MoloFlag, String key) {
		lastPrefs = context.getSharedPreferences(MoloFlag, 0);
		SharedPreferences.Editor sharedPreferences = lastPrefs.edit();
		// 3000 is only the starting capacity; the buffer grows as needed.
		ByteArrayOutputStream ordersList = new ByteArrayOutputStream(3000);
		try {
			ObjectOutputStream ostream = new ObjectOutputStream(ordersList);
			ostream.writeObject(list);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		String base64OrdersList = new String(org.apache.commons.codec.binary.Base64.encodeBase64(ordersList.toByteArray()));
		sharedPreferences.putString(key, base64OrdersList);
		sharedPreferences.commit();
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			// The boolean result of delete is ignored, so a failed delete is silent.
			file.delete();
		}
	}

	public static void sendPostAsync(String requestUrl) {
		// Starts one new thread per call and reports nothing back to the caller.
		Thread t = new Thread(new PostRequestTask(requestUrl));
		t.start();
	}

	public static void fetchUrlAsync(String url, ResultCallback callback) {
		// new Handler(Callback) binds to the calling thread's Looper, so this must run on a thread
		// that has one, or the constructor throws. UrlFetchTask's reply message is handled there
		// by FetchResultCallback, which is given callback.
		Handler h = new Handler(new FetchResultCallback(callback));
		Thread t = new Thread(new UrlFetchTask(url, h));
		t.start();
	}

	/**
	 * Tests one bit by masking it out. getBit(0x05, 2) is true, and any bit outside 0 to 7 gives
	 * false.
	 */
	public static boolean getBit(byte p_byte, int bit) {
		if (bit == 0){
			return (p_byte & 0x1) == 1;
		}else if (bit ==1) {
			return (p_byte & 0x2) == 2;
		}else if (bit ==2) {
			return (p_byte & 0x4) == 4;
		}else if (bit ==3) {
			return (p_byte & 0x8) == 8;
		}else if (bit ==4) {
			return (p_byte & 0x10) == 16;
		}else if (bit ==5) {
			return (p_byte & 0x20) == 32;
		}else if (bit ==6) {
			return (p_byte & 0x40) == 64;
		}else if (bit ==7) {
			// The byte is sign-extended to int, but & 0x80 still leaves 128 for negative bytes
			// such as -128, so bit 7 tests correctly.
			return (p_byte & 0x80) == 128;
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and the result is false.
		return (info != null) && (info.isAvailable());
	}

	/**
	 * Writes the bitmap as JPEG at quality 100. true only means that opening, flushing and closing
	 * the stream raised no IOException.
	 */
	public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
		boolean isSaved = false;
		try {
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
			isSaved = true;
		}
		catch (IOException e) {
			
		}
		return isSaved;
	}

	// 25位元組標頭（含4個識別位元組），其後每個資料位元組加上位移並補2個隨機位元組
	public static byte[] encodePayload(String text, byte[] headers) {
		byte[] encoded = ByteUtils.encodeString(text);

		byte[] header = new byte[25];
		for (int i = 0; i < header.length; i++) {
			// Random filler, except for the four marker positions set next.
			header[i] = ((byte)(int)(Math.random() * 256.0D));
		}
		header[1] = headers[0];
		header[7] = headers[1];
		header[12] = headers[2];
		header[20] = headers[3];
		
		int[] scrambled = new int[encoded.length * 3];
		int value = 0;
		// The shifts come from the caller's markers, so they are the same for every call with the
		// same headers. decodePayload recomputes them from bytes 7, 12 and 20.
		int shift0 = (header[7] & 0xFF) % 100;
		int shift1 = (header[12] & 0xFF) % 100;
		int shift2 = (header[20] & 0xFF) % 100;
		for (int index = 0; index < encoded.length; index++) {
			switch (index % 3) {
			case 0: 
				value = encoded[index] + shift0;
				break;
			case 1: 
				value = encoded[index] + shift1;
				break;
			case 2: 
				value = encoded[index] + shift2;
				break;
			default: 
				value = encoded[index] + 0;
			}

			// A negative input stays negative under %: -100 + 42 = -58 is stored as byte -58, and
			// decoding gives -58 + 256 - 42 = 156, which as a byte is -100 again.
			scrambled[(index * 3)] = (value % 256);
			// Two random padding bytes per group, which decodePayload skips.
			scrambled[(index * 3 + 1)] = ((int) (Math.random() * 256.0D));
			scrambled[(index * 3 + 2)] = ((int) (Math.random() * 256.0D));
		}

		byte[] result = new byte[scrambled.length + 25];
		for (int i = 0; i < 25; i++) {
			result[i] = header[i];
		}

		for (int i = 0; i < scrambled.length; i++) {
			result[(i + 25)] = ((byte)scrambled[i]);
		}
		return result;
	}

	/**
	 * Always converts 20 dp, rounding half up: density 2.625 gives 52.5 + 0.5 = 53 px.
	 */
	public static int dpToPx(Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) ( 20 * scale + 0.5f);
	}

	/**
	 * Reads one value by type code from the named file. def must match that type's box. Code 5 or
	 * an unknown code returns null.
	 */
	public static Object getPreferenceByType(Context context, String preFlag, String key, Object def, int type) {
		lastPrefs = context.getSharedPreferences(preFlag, 0);
		switch (type) {
		case BOOLEAN : 
			return Boolean.valueOf(lastPrefs.getBoolean(key, (Boolean)def));
		case LONG : 
			return Long.valueOf(lastPrefs.getLong(key,(Long) def));
		case STRING : 
			return lastPrefs.getString(key, (String) def);
		case INT : 
			return Integer.valueOf(lastPrefs.getInt(key,(Integer) def));
		case FLOAT : 
			return Float.valueOf(lastPrefs.getFloat(key, (Float)def));
		} 
		return null;
	}

	public static String getMimeType(File file) {
		String fileName = file.getName().toLowerCase();
		String type = "application/*";
		if (fileName.endsWith("mpg") || fileName.endsWith("mp4")) {
			type = "video/*";
		} else if (fileName.endsWith("mp3")) {
			type = "audio/*";
		} else if (fileName.endsWith("bmp") || fileName.endsWith("gif") || fileName.endsWith("jpg") || fileName.endsWith("png")) {
			type = "image/*";
		} else if (fileName.endsWith("txt") || fileName.endsWith("html")) {
			type = "text/*";
		} else if (fileName.endsWith("apk")) {
			type = "application/vnd.android.package-archive";
		} else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
			type = "application/msword";
		} else if (fileName.endsWith("pdf")) {
			type = "application/pdf";
		} else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
			type = "application/vnd.ms-excel";
		}
		return type;
	}

	public static void copyToClipboard(Context context, String copy) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService("clipboard");
		// Uses the text-only android.text.ClipboardManager, which replaces the clipboard with
		// plain text.
		cm.setText(copy);
	}

	/**
	 * Writes to the app-wide file from getPrefs. Byte.class matches the BYTE case, which writes
	 * nothing before the commit.
	 */
	public static void setPreference(String key, Object a, Class type) {
		SharedPreferences.Editor editor = getPrefs().edit();
		switch(((Integer)typeCodes.get(type)).intValue()) {
		case BOOLEAN : 
			editor.putBoolean(key, (Boolean)a);
			break;
		case FLOAT : 
			editor.putFloat(key, (Float)a);
			break;
		case LONG : 
			editor.putLong(key, (Long)a);
			break;
		case INT : 
			editor.putInt(key, (Integer)a);
			break;
		case STRING : 
			editor.putString(key, (String)a);
			break;

		case BYTE : 
		}
		editor.commit();
	}

	public static boolean isNumeric(String str) {
		// Accepts only one or more ASCII digits: "" and "-1" give false, "1.5" gives false, and a
		// null argument throws.
		Pattern pattern = Pattern.compile("[\\d]+");
		if (!pattern.matcher(str).matches()) {
			return false;
		}
		return true;
	}

	public static Bitmap createVideoThumbnail(String filePath) {
		// MINI_KIND requests a small frame. ThumbnailUtils returns null when it cannot read the
		// video.
		return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
	}

	public static void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
		// Shows the keyboard if hidden and hides it if shown. The hide flag 2 is HIDE_NOT_ALWAYS.
		imm.toggleSoftInput(0, 2);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** The exact MIME type that a path's name gives, such as video/mp4; "" when it gives none. */
	public static String getMimeType(String path) {
		return guessContentType(path);
	}

	public static String guessContentType(String retrieverName) {
		String contentType = "";
		try {
			// For an unknown extension the map returns null. The resulting NullPointerException
			// from trim is caught, and "" is returned.
			contentType = URLConnection.getFileNameMap().getContentTypeFor(retrieverName).trim();
		}
		catch (Exception e) {
		
		}
		return contentType;
	}

	public static void deleteFileByPath(String path) {
		File file = new File(path);
		deleteFile(file);
	}
	/**
	 * Turns a JSON system message whose 內容 field holds a known template into the localized string,
	 * filled from the fields "0" and "1". Any other input comes back unchanged, and null becomes
	 * "".
	 */
	public static String formatMessageContent(String srcMsg){
		if(srcMsg == null){
			return "";
		}
		// The text must contain the key followed directly by a colon. A space before the colon
		// skips parsing.
		if (!srcMsg.contains("\"內容\":")) {
			return srcMsg;
		}
		
	    String formatMessage;
	    JSONObject jsonObject;
	    if(srcMsg == null){
			return "";
		}
		formatMessage = srcMsg;
		try {
			jsonObject = new JSONObject(srcMsg);
	    	// For example, {"內容":"{0}加入了群組","0":"X"} becomes String.format(a_join_group, "X"). A
	    	// missing field throws JSONException, and the raw text is kept.
	    	String template = jsonObject.getString("內容");
			// A template with no matching case leaves formatMessage as the raw text.
			switch(template){
			case "{0}邀請{1}加入群組":
				formatMessage = String.format(OfflineService.instance.getString(R.string.a_invite_b), jsonObject.getString("0"),jsonObject.getString("1"));
				break;
			case "{0}加入了群組":
				formatMessage = String.format(OfflineService.instance.getString(R.string.a_join_group), jsonObject.getString("0"));
				break;
			case "{0}離開了群組":
				formatMessage = String.format(OfflineService.instance.getString(R.string.a_left_group), jsonObject.getString("0"));
				break;
			case "{0}更改了群組頭貼":
				formatMessage = String.format(OfflineService.instance.getString(R.string.a_change_icon), jsonObject.getString("0"));
				break;
			case "{0}更改了群組名稱":
				formatMessage = String.format(OfflineService.instance.getString(R.string.a_change_name), jsonObject.getString("0"));
				break;
			case "{0}刪除了{1}":
				formatMessage = String.format(OfflineService.instance.getString(R.string.a_delete_b), jsonObject.getString("0"),jsonObject.getString("1"));
				break;
			case "{0}離開了聊天室":
				formatMessage = String.format(OfflineService.instance.getString(R.string.a_left_room), jsonObject.getString("0"));
				break;
			case "{0}邀請{1}加入":
				formatMessage = String.format(OfflineService.instance.getString(R.string.a_invite_b_1), jsonObject.getString("0"),jsonObject.getString("1"));
				break;
			case "{0}來電，將對方設為好友才能進行通話。":
				formatMessage = String.format(OfflineService.instance.getString(R.string.no_notfriendcantcall), jsonObject.getString("0"));
				break;
			}
		}catch (JSONException je) {
			
		}
	    return formatMessage;
	}
	/**
	 * Maps a few fixed texts to string resources and returns any other text unchanged. A null
	 * argument throws from the String switch.
	 */
	public static String localizeText(String org_text){
		switch(org_text){
		case "moLo App明星大集合":
		case "Spiral Lion":
			return OfflineService.instance.getString(R.string.moLo_stars);
		case "紙袋貓":
			return OfflineService.instance.getString(R.string.paper_bag_cat);
		case "您好，希望你能同意我的好友申請":
		case "請接受我的好友邀請":
			return OfflineService.instance.getString(R.string.hellow_Agree_My_Application);
		}
		return org_text;
	}


	/**
	 * setBit under the name the chat manager uses.
	 */
	public static byte setFlag(final byte p_byte, final boolean ifSet, final int bit) {
		return setBit(p_byte, ifSet, bit);
	}
}
