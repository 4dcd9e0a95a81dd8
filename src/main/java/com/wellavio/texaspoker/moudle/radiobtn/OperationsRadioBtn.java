package com.wellavio.texaspoker.moudle.radiobtn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;

/**
 * One tab of the operations window; its tag is its index, which the tab listener reads.
 */
public class OperationsRadioBtn extends RadioButton {
	int index;

	public OperationsRadioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OperationsRadioBtn(Context context, int index) {
		super(context);
		this.index = index;
		setTag(index);
		setButtonDrawable(android.R.color.transparent);
		setGravity(Gravity.CENTER);
		setText(String.valueOf(index + 1));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
		setLayoutParams(new RadioGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.y186),
				context.getResources().getDimensionPixelSize(R.dimen.y81)));
		updateBackground();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateBackground();
	}

	@Override
	public boolean performClick() {
		if (!isChecked()) {
			SoundAndDisplaySettings.getInstance().playSound(5);
		}
		return super.performClick();
	}

	private void updateBackground() {
		setBackgroundResource(isChecked() ? R.drawable.tab_p : R.drawable.tab_n);
	}
}
