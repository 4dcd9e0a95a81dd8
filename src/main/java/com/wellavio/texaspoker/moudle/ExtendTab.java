package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Top tab of the card (shop) window, declared in its layout with the extendRadio attributes; a
 * ShaderTab whose tag names the shop type.
 */
public class ExtendTab extends ShaderTab {

	public ExtendTab(Context context) {
		super(context);
	}

	public ExtendTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
