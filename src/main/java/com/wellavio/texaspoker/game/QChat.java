package com.wellavio.texaspoker.game;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.HashMap;

/**
 * Chat faces. A face is written in chat text as a backslash and two characters ("\05"); its
 * picture is the drawable "face_05". Lookups are cached.
 */
public class QChat {
	private static QChat _instance;

	private HashMap<String, Integer> mFaceIds = new HashMap<String, Integer>();

	public static QChat getInstance() {
		if (_instance == null) {
			_instance = new QChat();
		}
		return _instance;
	}

	/** The drawable id of a face code, or -1 when the code is no face. */
	public Integer getFaceIdByName(String faceName) {
		if (faceName == null || faceName.length() != 3 || faceName.charAt(0) != '\\') {
			return -1;
		}
		Integer cached = mFaceIds.get(faceName);
		if (cached != null) {
			return cached;
		}
		int id = 0;
		String code = faceName.substring(1);
		if (Character.isLetterOrDigit(code.charAt(0)) && Character.isLetterOrDigit(code.charAt(1))) {
			android.content.Context context = TexaspokerApplication.getAppContext();
			id = context.getResources().getIdentifier("face_" + code.toLowerCase(), "drawable", context.getPackageName());
		}
		Integer result = id != 0 ? id : -1;
		mFaceIds.put(faceName, result);
		return result;
	}
}
