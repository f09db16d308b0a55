package molo.util;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import gs.molo.moloapp.communication.ByteUtils;
import gs.molo.moloapp.os.TimeUtils;
import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shared helpers: byte and sample buffers, the server's time stamps, small settings files, the
 * sign-up input rules and a few image and view shortcuts.
 */
public final class CommonUtils {
	// Milliseconds between 1601-01-01 and 1970-01-01 (UTC)
	private static final long FILE_TIME_EPOCH_MS = 11644473600000L;

	// ---- bytes and samples ----

	/**
	 * Eight bytes, low byte first, like Packet.writeInt; bytesToLong reads it back.
	 */
	public static byte[] longToBytes(long value) {
		byte[] result = new byte[8];
		for (int i = 0; i < 8; i++) {
			// The cast keeps the low 8 bits, so the sign fill of >> never shows. For example,
			// 0x0102 gives 02 01 00 00 00 00 00 00.
			result[i] = (byte) (value >> (8 * i));
		}
		return result;
	}

	public static long bytesToLong(byte[] data) {
		long value = 0L;
		// Needs at least 8 bytes and reads only the first 8. & 0xFFL stops a negative byte from
		// filling the high bits with ones.
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (data[i] & 0xFFL);
		}
		return value;
	}

	/**
	 * Four bytes, low byte first, as Packet.writeInt writes them.
	 */
	public static int bytesToInt(byte[] data) {
		// Needs at least 4 bytes. For example, 01 00 00 80 gives 0x80000001, a negative int.
		return (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
	}

	public static byte[] concatBytes(byte[]... parts) {
		return ByteUtils.concat(parts);
	}

	/**
	 * The payload of a UDP datagram: the length bytes after its four-byte length header.
	 */
	public static byte[] copyBytesAfterHeader(byte[] buffer, int length) {
		return ByteUtils.copyRange(buffer, 4, length);
	}

	/**
	 * Up to count samples from start; fewer when the frame ends first.
	 */
	public static short[] copyShorts(short[] source, int start, int count) {
		// Clamps count to what is left. For example, 10 samples from start 8 with count 5 gives 2.
		// start must not be negative, or arraycopy throws.
		int n = Math.max(0, Math.min(count, source.length - start));
		short[] result = new short[n];
		System.arraycopy(source, start, result, 0, n);
		return result;
	}

	public static short[] concatShorts(short[] first, short[] second) {
		// Neither array may be null. Either may be empty.
		short[] result = new short[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	// ---- time ----

	/**
	 * Server time stamps are file times: 100 ns units since 1601-01-01 UTC.
	 */
	public static long fileTimeToMillis(long fileTime) {
		// 10,000 units of 100 ns make a millisecond, and the division drops the rest. For example,
		// 116444736000000000 gives 0.
		return fileTime / 10000L - FILE_TIME_EPOCH_MS;
	}

	public static long convertFileTime(long fileTime) {
		return fileTimeToMillis(fileTime);
	}

	public static long millisToFileTime(long millis) {
		// The inverse of fileTimeToMillis, down to the millisecond. For example, 0 gives
		// 116444736000000000.
		return (millis + FILE_TIME_EPOCH_MS) * 10000L;
	}

	/**
	 * The date and time as the server stores it, a file time.
	 */
	public static long formatDateTimeLong(long millis) {
		return millisToFileTime(millis);
	}

	/**
	 * Moves a time on the server's clock (TimeUtils) onto this device's clock, so it can be
	 * compared with System.currentTimeMillis and shown in the device's calendar.
	 */
	public static long toLocalTime(long serverMillis) {
		// Subtracts the server's lead over the device. For example, with the server 1,000 ms
		// ahead, 5,000 becomes 4,000.
		return serverMillis - (TimeUtils.getTimestamp() - System.currentTimeMillis());
	}

	// ---- files ----

	/**
	 * Writes the numbers as one comma separated line.
	 */
	public static void saveIntList(String path, List list) {
		StringBuilder sb = new StringBuilder();
		for (Object item : list) {
			// Commas only go between items, so an empty list writes an empty file.
			if (sb.length() > 0) sb.append(',');
			sb.append(item);
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			// Replaces any earlier content of the file.
			FileOutputStream out = new FileOutputStream(file);
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a file written by saveIntList; a missing file gives an empty list.
	 */
	public static List parseIntList(String path) {
		List result = new ArrayList();
		File file = new File(path);
		if (!file.exists()) return result;
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = in.read(data);
			in.close();
			// Math.max keeps a -1 from read out of the String length. Blank items, such as from an
			// empty file or ",,", are skipped.
			for (String item : new String(data, 0, Math.max(n, 0), "UTF-8").trim().split(",")) {
				// An item that is not an int throws here and ends the parse. The list keeps the
				// items read before it.
				if (item.trim().length() > 0) result.add(Integer.valueOf(item.trim()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// ---- input rules ----

	/**
	 * 6 to 16 letters or digits.
	 */
	public static boolean isValidPassword(String password) {
		// ASCII letters and digits only. null, 5 characters or 17 characters fail.
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * Digits only, at most 15 with the country code (E.164), and at least 6 in the number.
	 */
	public static boolean isValidPhone(String countryCode, String phone) {
		// Every "+" is dropped, so "+86" and "86" count as the same code.
		String code = countryCode == null ? "" : countryCode.replace("+", "");
		// Leading trunk zeros don't count. For example, "0912345678" is checked as 912345678.
		String number = phone == null ? "" : phone.replaceFirst("^0+", "");
		// For example, a 3-digit code leaves at most 12 digits for the number.
		return code.matches("\\d{1,3}") && number.matches("\\d{6,14}") && code.length() + number.length() <= 15;
	}

	/**
	 * Splits an international number into {country code, national number}: the code is the
	 * longest listed in res/xml/countrycode that starts the number, and the trunk zeros after it
	 * are dropped. An unknown code gives {"", number}.
	 */
	public static String[] splitPhoneNumber(String fullNumber) {
		// fullNumber must not be null. Every "+" is removed.
		String digits = fullNumber.replace("+", "");
		String code = "";
		try {
			XmlResourceParser parser = OfflineService.instance.getResources().getXml(R.xml.countrycode);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && parser.getName().equals("country")) {
					String value = parser.getAttributeValue(null, "value");
					if (value != null) value = value.replace("+", "");
					// The longest match wins. For a number starting "12", a listed "12" beats "1".
					if (value != null && value.length() > code.length() && digits.startsWith(value)) {
						code = value;
					}
				}
				eventType = parser.next();
			}
			parser.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, with code "12", "120345" splits into {"12", "345"}.
		return new String[] { code, digits.substring(code.length()).replaceFirst("^0+", "") };
	}

	/**
	 * The MD5 digest of the text's UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so each byte is always two digits.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform has MD5 and UTF-8. A null text also ends here, as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	// ---- the plug-in and login payload coding ----

	/**
	 * The app's coding of the extras it exchanges with game plug-ins is not part of this build;
	 * the text is passed on as given.
	 */
	public static String scrambleString(String text) {
		return text;
	}

	/**
	 * See scrambleString: the extras are read as given.
	 */
	public static String unscrambleString(String text) {
		return text;
	}

	/**
	 * The server's login key is not part of this build; the credentials block is passed on as
	 * given.
	 */
	public static byte[] rsaEncrypt(byte[] data) {
		return data;
	}

	// ---- images and views ----

	public static BitmapFactory.Options createDecodeOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Full colour with alpha, 4 bytes per pixel.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	public static Bitmap loadImage(String path) {
		// BitmapFactory gives null when the file is missing or can't be decoded.
		return BitmapFactory.decodeFile(path, createDecodeOptions());
	}

	/**
	 * The user's saved head photo, or the default person icon when there is none.
	 */
	public static Bitmap loadPersonImage(long moloId) {
		// The id is both the folder and the file name. For example, id 42 reads "person/42/42"
		// under DataManager.deviceId.
		Bitmap bitmap = loadImage(DataManager.deviceId + "person/" + moloId + "/" + moloId);
		if (bitmap != null) return bitmap;
		Drawable drawable = OfflineService.instance.getResources().getDrawable(R.drawable.icon_person_default);
		// At least 140 px each way. A drawable with no intrinsic size (-1) is still drawn at 140.
		int width = Math.max(drawable.getIntrinsicWidth(), 140);
		int height = Math.max(drawable.getIntrinsicHeight(), 140);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		// A new bitmap is made on every call. Nothing is cached.
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Shows a check box as checked or not; the state is kept in the view's tag as a Boolean, which
	 * the click listeners read back.
	 */
	public static void setCheckedImage(ImageView view, boolean checked) {
		view.setTag(Boolean.valueOf(checked));
		view.setImageResource(checked ? R.drawable.cb_relativeapp_content_checked : R.drawable.cb_relativeapp_content_normal);
	}

	/**
	 * The arrow of an expandable row: but_under_2 open, but_under_1 closed.
	 */
	public static void setUnderImage(ImageView arrow, boolean expanded) {
		arrow.setImageResource(expanded ? R.drawable.but_under_2 : R.drawable.but_under_1);
	}

	/**
	 * The text that stands for emoticon number n (1-based) where no image can be shown.
	 */
	public static String getEmoticonTag(int n) {
		// For example, 5 gives "[5]".
		return "[" + n + "]";
	}
}
