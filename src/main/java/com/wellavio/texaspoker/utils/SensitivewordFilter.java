package com.wellavio.texaspoker.utils;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Sensitive-word filter over a DFA (a tree of maps keyed by character). The words come from
 * res/raw/sensitive_words.txt, one per line. Matching ignores case.
 * matchType 1: stop at the shortest word found; 2: take the longest word at each position.
 */
public class SensitivewordFilter {
	public static final int MIN_MATCH = 1;
	public static final int MAX_MATCH = 2;
	static final String IS_END = "isEnd";

	private static SensitivewordFilter instance;
	private HashMap sensitiveWordMap;

	public static SensitivewordFilter getInstance() {
		if (instance == null) {
			instance = new SensitivewordFilter();
		}
		return instance;
	}

	private SensitivewordFilter() {
		sensitiveWordMap = buildWordMap(readWords());
	}

	Set<String> readWords() {
		Set<String> words = new HashSet<String>();
		try {
			InputStream in = TexaspokerApplication.getAppContext().getResources().openRawResource(R.raw.sensitive_words);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					words.add(line.toLowerCase(Locale.ROOT));
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return words;
	}

	@SuppressWarnings("unchecked")
	HashMap buildWordMap(Set<String> words) {
		HashMap root = new HashMap(words.size());
		for (String word : words) {
			Map nowMap = root;
			for (int i = 0; i < word.length(); i++) {
				Character key = word.charAt(i);
				Map next = (Map) nowMap.get(key);
				if (next == null) {
					next = new HashMap();
					next.put(IS_END, "0");
					nowMap.put(key, next);
				}
				nowMap = next;
				if (i == word.length() - 1) {
					nowMap.put(IS_END, "1");
				}
			}
		}
		return root;
	}

	public boolean isContaintSensitiveWord(String txt, int matchType) {
		if (txt == null) {
			return false;
		}
		for (int i = 0; i < txt.length(); i++) {
			if (checkSensitiveWord(txt, i, matchType) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * txt with every sensitive word replaced by replaceChar repeated once per character.
	 */
	public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
		if (txt == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < txt.length()) {
			int len = checkSensitiveWord(txt, i, matchType);
			if (len > 0) {
				for (int j = 0; j < len; j++) {
					sb.append(replaceChar);
				}
				i += len;
			} else {
				sb.append(txt.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * Length of the sensitive word starting at beginIndex, 0 when none starts there.
	 */
	int checkSensitiveWord(String txt, int beginIndex, int matchType) {
		int matchLen = 0;
		int wordLen = 0;
		Map nowMap = sensitiveWordMap;
		for (int i = beginIndex; i < txt.length(); i++) {
			char c = Character.toLowerCase(txt.charAt(i));
			nowMap = (Map) nowMap.get(c);
			if (nowMap == null) {
				break;
			}
			matchLen++;
			if ("1".equals(nowMap.get(IS_END))) {
				wordLen = matchLen;
				if (matchType == MIN_MATCH) {
					break;
				}
			}
		}
		return wordLen;
	}
}
