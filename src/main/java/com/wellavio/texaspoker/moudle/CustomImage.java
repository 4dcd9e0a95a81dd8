package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Page indicator dot: shows the enabled image normally and the disabled image for the current
 * page (callers disable the dot of the page on show).
 */
public class CustomImage extends ImageView {
	int enabledRes, disabledRes;

	public CustomImage(Context context) {
		super(context);
	}

	public CustomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAttribute(int _enabledRes, int _disabledRes) {
		enabledRes = _enabledRes;
		disabledRes = _disabledRes;
		updateImage();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateImage();
	}

	private void updateImage() {
		setImageResource(isEnabled() ? enabledRes : disabledRes);
	}
}
