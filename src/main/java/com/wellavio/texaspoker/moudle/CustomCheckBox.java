package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;

/**
 * Check box skinned like CustomButton (customButton attributes): pressed is the checked
 * background, normal the unchecked one, select the focused one on TV.
 */
public class CustomCheckBox extends CheckBox {
	int pressedId, normalId, selectId, selectGId;
	boolean disableSound;
	private boolean isSelect = false;

	public CustomCheckBox(Context context) {
		super(context);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.customButton);
		pressedId = typeArr.getResourceId(0, 0);
		normalId = typeArr.getResourceId(1, 0);
		selectId = typeArr.getResourceId(3, 0);
		selectGId = typeArr.getResourceId(4, 0);
		disableSound = typeArr.getBoolean(6, false);
		typeArr.recycle();
		updateBackground();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateBackground();
	}

	@Override
	public boolean performClick() {
		if (!disableSound) {
			SoundAndDisplaySettings.getInstance().playSound(5);
		}
		return super.performClick();
	}

	private void updateBackground() {
		int res = isChecked() ? pressedId : normalId;
		if (isSelect && selectId != 0) {
			res = selectId;
		}
		// Without skin attributes the platform check box look is kept.
		if (res != 0) {
			setBackgroundResource(res);
		}
	}

	public boolean hasSelect() {
		return selectId > 0 || selectGId > 0;
	}

	public void updateSelect(boolean focus) {
		isSelect = focus;
		updateBackground();
	}
}
