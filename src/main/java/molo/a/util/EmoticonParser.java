package molo.a.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import molo.appc.OfflineService;

/**
 * Turns message text into what the screens show. A text may start with a two-digit format header
 * and a tab ("01\t"), which is not shown; an emoticon is written "`" and a five-digit
 * number, and shows as the matching small icon, sized to one 20dp line. toPlainText turns the
 * icons of an edited text back into their codes.
 */
public final class EmoticonParser {
	public static final int MODE_FOREGROUND = 0;
	public static final int MODE_BACKGROUND = 1;

	/**
	 * Exactly five digits follow the backtick, so in "`000123" only "`00012" becomes an icon and
	 * the "3" stays as text.
	 */
	private static final Pattern EMOTICON = Pattern.compile("`(\\d{5})");
	private static final String DEFAULT_HIGHLIGHT = "#ff0000";

	/**
	 * Left-pads with zeros to the five digits an emoticon code needs, e.g. "7" becomes "00007";
	 * codes of five or more digits come back unchanged.
	 */
	public static String padCode(String code) {
		StringBuilder sb = new StringBuilder(code);
		while (sb.length() < 5) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	public static Spannable parseEmoticons(Context context, String text) {
		String body = stripHeader(text);
		SpannableString span = new SpannableString(body);
		Matcher m = EMOTICON.matcher(body);
		while (m.find()) {
			Drawable icon = iconFor(context, Integer.parseInt(m.group(1)));
			// A code with no icon stays in the text as written.
			if (icon != null) {
				// The matched code is kept as the span's source, which is what toPlainText writes
				// back.
				span.setSpan(new ImageSpan(icon, m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	/**
	 * The spans for text that is about to go into an input box after current; only text is parsed.
	 */
	public static Spannable parseEmoticonsOffset(Context context, String current, String text) {
		return parseEmoticons(context, text);
	}

	public static Spannable parseWithKeyword(Context context, String text, String keyword) {
		return parseHighlighted(context, text, keyword, MODE_FOREGROUND, DEFAULT_HIGHLIGHT);
	}

	/**
	 * Parses the emoticons and colours every occurrence of keyword, as text or as background.
	 */
	public static Spannable parseHighlighted(Context context, String text, String keyword, int mode, String color) {
		Spannable span = parseEmoticons(context, text);
		// Without this return, an empty keyword would loop forever, because indexOf("") keeps
		// finding the same index.
		if (keyword == null || keyword.length() == 0) return span;
		// The search runs on the text with its header removed, so the indices match the span's own
		// text.
		String body = span.toString();
		int colorValue = Color.parseColor(color);
		int index = body.indexOf(keyword);
		while (index >= 0) {
			Object style = mode == MODE_BACKGROUND ? new BackgroundColorSpan(colorValue) : new ForegroundColorSpan(colorValue);
			span.setSpan(style, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The search resumes after each match, so overlapping hits are coloured once: "aa" in
			// "aaa" colours only 0 to 2.
			index = body.indexOf(keyword, index + keyword.length());
		}
		return span;
	}

	/**
	 * The text with each emoticon icon written back as its code.
	 */
	public static String toPlainText(Spanned text) {
		// The caller's text is copied and never changed.
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		ImageSpan[] spans = sb.getSpans(0, sb.length(), ImageSpan.class);
		for (ImageSpan span : spans) {
			int start = sb.getSpanStart(span);
			int end = sb.getSpanEnd(span);
			sb.removeSpan(span);
			if (span.getSource() != null && start >= 0) {
				sb.replace(start, end, span.getSource());
			}
		}
		return sb.toString();
	}

	/**
	 * "01\tHi" gives "Hi"; a null text gives "".
	 */
	private static String stripHeader(String text) {
		if (text != null && text.length() >= 3 && Character.isDigit(text.charAt(0))
				&& Character.isDigit(text.charAt(1)) && text.charAt(2) == '\t') {
			return text.substring(3);
		}
		return text == null ? "" : text;
	}

	private static Drawable iconFor(Context context, int code) {
		List icons = OfflineService.getAppModel().stickerManager.iconIds;
		// A negative code or one past the icon list gives no icon.
		if (code < 0 || code >= icons.size()) return null;
		Drawable icon = context.getResources().getDrawable(((Integer) icons.get(code)).intValue());
		int size = AppUtils.dpToPx(context);
		icon.setBounds(0, 0, size, size);
		return icon;
	}
}
