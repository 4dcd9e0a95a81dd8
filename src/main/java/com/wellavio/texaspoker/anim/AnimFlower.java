package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flower/star burst frame effect shown over reward dialogs. Frames and timing come from the
 * animFxView attributes like any AnimFx.
 */
public class AnimFlower extends AnimFx {

	public AnimFlower(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimFlower(Context context) {
		super(context);
	}
}
