package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Color;

import com.wellavio.texaspoker.R;

/**
 * Category tab of the pink mall, built in code: a ShaderTab whose backgrounds and label are set
 * after construction.
 */
public class PinkMallTab extends ShaderTab {
	private boolean isChecked = false;

	public PinkMallTab(Context context) {
		super(context);
		borderColor = Color.WHITE;
		startColor = Color.WHITE;
		endColor = Color.WHITE;
		borderWidth = 2;
		textSize = R.dimen.textsize_40px;
		labStr1 = "";
		setAttr();
	}

	/**
	 * Drawables for the checked and the normal state.
	 */
	public void setBackground(int pressedRes, int normalRes) {
		pressed = pressedRes;
		normal = normalRes;
		setChecked(isChecked);
	}

	public void setText(String text) {
		labStr1 = text;
		magicTextView.setText(text);
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	@Override
	public void setChecked(boolean _checked) {
		isChecked = _checked;
		super.setChecked(_checked);
	}

	public boolean isChecked() {
		return isChecked;
	}
}
