package com.wellavio.texaspoker.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input helpers for number fields.
 */
public class TextUtils {
	private static TextUtils instance;

	public static TextUtils getInstance() {
		if (instance == null) {
			instance = new TextUtils();
		}
		return instance;
	}

	/**
	 * Keeps the number typed into editText within min..max: a larger number becomes max, a smaller
	 * one that further digits cannot bring into range (e.g. "0") becomes min. An empty field is left empty while typing.
	 */
	public void setRegion(final EditText editText, final int min, final int max) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				if (text.length() == 0) {
					return;
				}
				long value;
				try {
					value = Long.parseLong(text);
				} catch (NumberFormatException e) {
					value = max;
				}
				String fixed = null;
				if (value > max) {
					fixed = String.valueOf(max);
				} else if (value < min && (value <= 0 || value * 10 > max)) {
					fixed = String.valueOf(min);
				} else if (!text.equals(String.valueOf(value))) {
					fixed = String.valueOf(value);	// drops leading zeros
				}
				if (fixed != null && !fixed.equals(s.toString())) {
					editText.setText(fixed);
					editText.setSelection(fixed.length());
				}
			}
		});
	}
}
