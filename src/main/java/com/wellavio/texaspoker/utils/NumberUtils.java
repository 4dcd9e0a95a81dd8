package com.wellavio.texaspoker.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Number texts. getGapNum gives whole "K"/"M" forms (the part before the suffix always parses as
 * an int, QPlayer.UpdateNumOverturn relies on it), getGapNumAll the grouped full number.
 */
public class NumberUtils {

	/**
	 * 1,000,000 and more become whole millions ("12M"), 10,000 and more whole thousands ("250K"),
	 * anything smaller stays as it is. Values are truncated, not rounded.
	 */
	public static String getGapNum(long num) {
		long abs = Math.abs(num);
		if (abs >= 1000000L) {
			return (num / 1000000L) + "M";
		} else if (abs >= 10000L) {
			return (num / 1000L) + "K";
		}
		return String.valueOf(num);
	}

	/** 1234567 -> "1,234,567" */
	public static String getGapNumAll(long num) {
		DecimalFormat df = new DecimalFormat("#,##0");
		return df.format(num);
	}

	/**
	 * A short label with up to two decimals: 1500 -> "1.5K", 2250000 -> "2.25M", 999 -> "999".
	 */
	public static String getNumStr(long num) {
		long abs = Math.abs(num);
		if (abs >= 1000000L) {
			return trim(num / 1000000d) + "M";
		} else if (abs >= 1000L) {
			return trim(num / 1000d) + "K";
		}
		return String.valueOf(num);
	}

	static String trim(double value) {
		// Truncate to two decimals so the label never shows more than was won.
		double v = new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.DOWN).doubleValue();
		String s = String.format(Locale.US, "%.2f", v);
		while (s.endsWith("0")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.endsWith(".")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}
}
