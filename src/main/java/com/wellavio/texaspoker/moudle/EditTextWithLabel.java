package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A label followed by an input field, for the TV login form. The label is the view's android:text
 * and the field takes android:hint and android:inputType.
 */
public class EditTextWithLabel extends LinearLayout {
	private TextView label;
	private EditText editText;

	private static final int[] ATTRS = { android.R.attr.text, android.R.attr.hint, android.R.attr.inputType };

	public EditTextWithLabel(Context context) {
		super(context);
		init(context, null, null, InputType.TYPE_CLASS_TEXT);
	}

	public EditTextWithLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		CharSequence text = a.getText(0);
		CharSequence hint = a.getText(1);
		int inputType = a.getInt(2, InputType.TYPE_CLASS_TEXT);
		a.recycle();
		init(context, text, hint, inputType);
	}

	private void init(Context context, CharSequence text, CharSequence hint, int inputType) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		label = new TextView(context);
		label.setText(text);
		addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editText = new EditText(context);
		editText.setHint(hint);
		editText.setInputType(inputType);
		editText.setSingleLine(true);
		addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public Editable getContent() {
		return editText.getText();
	}

	public void setContent(CharSequence content) {
		editText.setText(content);
	}

	public EditText getEditText() {
		return editText;
	}
}
