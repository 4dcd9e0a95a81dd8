package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellavio.texaspoker.R;

/**
 * Tab-style radio button: the background follows the checked state (checked / normal drawables,
 * from InitCustomRadio or the customButton attributes) and, on TV, the focus (select drawable).
 */
public class CustomRadio extends RadioButton {
	int checkedId, normalId, selectId;
	private boolean isSelect = false;

	public CustomRadio(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public CustomRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.customButton);
		checkedId = typeArr.getResourceId(0, 0);
		normalId = typeArr.getResourceId(1, 0);
		selectId = typeArr.getResourceId(3, 0);
		typeArr.recycle();
		updateBackground();
	}

	public void InitCustomRadio(int _checkedId, int _normalId) {
		checkedId = _checkedId;
		normalId = _normalId;
		updateBackground();
	}

	/**
	 * size is in pixels.
	 */
	public void InitText(String text, int size) {
		setText(text);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Label from a string resource; size is in pixels.
	 */
	public void InitText(int resId, int size) {
		InitText(getContext().getString(resId), size);
	}

	public void InitSize(int width, int height) {
		setLayoutParams(new RadioGroup.LayoutParams(width, height));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateBackground();
	}

	private void updateBackground() {
		int res = isChecked() ? checkedId : normalId;
		if (isSelect && selectId != 0) {
			res = selectId;
		}
		if (res != 0) {
			setBackgroundResource(res);
		}
	}

	public void updateSelect(boolean focus) {
		isSelect = focus;
		updateBackground();
	}
}
