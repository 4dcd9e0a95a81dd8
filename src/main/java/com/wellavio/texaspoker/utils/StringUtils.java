package com.wellavio.texaspoker.utils;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Display-length helpers: a CJK or other full-width character counts 2, anything else 1.
 */
public class StringUtils {

	/** 名字显示长度 */
	public static final int NAME_LEN = 12;
	/** 聊天名字显示长度 */
	public static final int CHAT_NAME_LEN = 10;

	static int charLen(char c) {
		// Latin-1 and half-width forms count 1, everything else (CJK, kana, full-width) counts 2.
		if (c < 0x100 || (c >= 0xFF61 && c <= 0xFFDC)) {
			return 1;
		}
		return 2;
	}

	/**
	 * Display length of str; null counts 0.
	 */
	public static int length(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += charLen(str.charAt(i));
		}
		return len;
	}

	/**
	 * Cuts str to at most len display units; when cut and hasPoint is set, "..." is appended.
	 * A len below 0 keeps the whole text.
	 */
	public static String getSubLenStr(String str, int len, boolean hasPoint) {
		if (str == null) {
			return "";
		}
		if (len < 0 || length(str) <= len) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int l = charLen(c);
			if (count + l > len) {
				break;
			}
			count += l;
			sb.append(c);
		}
		if (hasPoint) {
			sb.append("...");
		}
		return sb.toString();
	}

	/** 玩家名字 (12个显示单位) */
	public static String getSubString(String str) {
		return getSubLenStr(str, NAME_LEN, true);
	}

	/** 聊天中的名字 (10个显示单位) */
	public static String getChatSubString(String str) {
		return getSubLenStr(str, CHAT_NAME_LEN, true);
	}

	/** 邮件标题/发件人, len -1 不限制 */
	public static String getMailSubString(String str, int len) {
		return getSubLenStr(str, len, true);
	}

	/**
	 * The string resource with its placeholders filled from params in order: "{0}", "{1}"... and
	 * then any remaining "%s"/"%d".
	 */
	public static String getRepString(int resId, List params) {
		String str = TexaspokerApplication.getAppContext().getString(resId);
		if (params == null) {
			return str;
		}
		int next = 0;
		for (int i = 0; i < params.size(); i++) {
			String key = "{" + i + "}";
			String value = String.valueOf(params.get(i));
			if (str.contains(key)) {
				str = str.replace(key, value);
				next = i + 1;
			}
		}
		for (int i = next; i < params.size(); i++) {
			String value = String.valueOf(params.get(i));
			int s = str.indexOf("%s");
			int d = str.indexOf("%d");
			int pos = s < 0 ? d : (d < 0 ? s : Math.min(s, d));
			if (pos < 0) {
				break;
			}
			str = str.substring(0, pos) + value + str.substring(pos + 2);
		}
		return str;
	}

	/**
	 * True when str is a JSON object or array.
	 */
	public static boolean isJson(String str) {
		if (str == null) {
			return false;
		}
		String s = str.trim();
		if (!(s.startsWith("{") || s.startsWith("["))) {
			return false;
		}
		try {
			Object obj = new JSONTokener(s).nextValue();
			return obj instanceof JSONObject || obj instanceof JSONArray;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when str is a JSON array: the only reply a config table is cached from.
	 */
	public static boolean isJsonArray(String str) {
		return isJson(str) && str.trim().startsWith("[");
	}
}
