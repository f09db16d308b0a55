package molo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import molo.appc.OfflineService;
import molo.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the phone's address book for the contact sync.
 */
public final class BitmapUtils {

	/**
	 * Every phone number of the address book as {"cc": country code, "tel": national number,
	 * "name": display name}. A number written with "+" is split by its country code; any other
	 * number is taken as one of the user's own country. Numbers that aren't digits are left out.
	 */
	public static JSONArray getPhoneContacts(Context context) {
		JSONArray result = new JSONArray();
		// Read once. Every number written without "+" gets this code.
		int ownCode = OfflineService.appModel.settingsManager.getUserInfo().getCountryCode();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		// No cursor gives an empty list.
		if (cursor == null) return result;
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (number == null) continue;
				// Keeps only digits and "+". For example, "(02) 1234-56" becomes "02123456".
				String digits = number.replaceAll("[^0-9+]", "");
				String[] split;
				if (digits.startsWith("+")) {
					split = CommonUtils.splitPhoneNumber(digits);
				} else {
					// Trunk zeros are dropped, so "0912" and "912" give the same number.
					split = new String[] { String.valueOf(ownCode), digits.replaceFirst("^0+", "") };
				}
				// An unknown country code gives "", and so does an all-zero number. A "+" left
				// inside the digits also fails here.
				if (!split[0].matches("\\d+") || !split[1].matches("\\d+")) continue;
				int cc;
				long tel;
				try {
					cc = Integer.parseInt(split[0]);
					// A number too long for a long, or a code too long for an int, is skipped.
					tel = Long.parseLong(split[1]);
				} catch (NumberFormatException e) {
					continue;
				}
				JSONObject contact = new JSONObject();
				contact.put("cc", cc);
				contact.put("tel", tel);
				// A contact with no name is listed under its number.
				contact.put("name", name == null ? split[1] : name);
				result.put(contact);
			}
		} catch (Exception e) {
			// An error stops the walk. The contacts read so far are still returned.
			e.printStackTrace();
		} finally {
			// Closed on every path, including after an error.
			cursor.close();
		}
		return result;
	}
}
