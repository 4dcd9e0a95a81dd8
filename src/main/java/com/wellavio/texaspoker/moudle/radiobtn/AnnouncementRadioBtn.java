package com.wellavio.texaspoker.moudle.radiobtn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.AnnouncementData;
import com.wellavio.texaspoker.info.AnnouncementInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;

/**
 * One notice tab of the announcement list: shows the notice's banner title; its tag is the notice
 * id, which the list's change listener reads.
 */
public class AnnouncementRadioBtn extends RadioButton {
	int noticeId;

	public AnnouncementRadioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnnouncementRadioBtn(Context context, int noticeId) {
		super(context);
		this.noticeId = noticeId;
		setTag(noticeId);
		setButtonDrawable(android.R.color.transparent);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
		setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.y158)));
		AnnouncementInfo info = AnnouncementData.getInstance().getInfoById(noticeId);
		setText(info != null ? info.getBannerTitle() : "");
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
		setBackgroundResource(isChecked() ? R.drawable.left_tab_p : R.drawable.left_tab_n);
	}
}
