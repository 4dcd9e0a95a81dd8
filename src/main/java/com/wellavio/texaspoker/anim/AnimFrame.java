package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Builds an AnimationDrawable from drawables named prefix + zero-padded 1-based index, e.g.
 * ("sun_effect_", 15, 4, ...) gives sun_effect_0001 .. sun_effect_0015.
 */
public class AnimFrame {

	public static AnimationDrawable onCreate(Context context, String prefix, int count, int nameLen, int frameTime,
			boolean oneShot) {
		AnimationDrawable anim = new AnimationDrawable();
		for (int i = 1; i <= count; i++) {
			String name = prefix + pad(i, nameLen);
			int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			// Missing frames are skipped, so a partial set still plays.
			if (resId == 0) {
				continue;
			}
			Drawable frame = context.getResources().getDrawable(resId);
			anim.addFrame(frame, frameTime);
		}
		anim.setOneShot(oneShot);
		return anim;
	}

	/**
	 * Left-pads with zeros: (7, 4) gives "0007"; a longer number is returned unchanged.
	 */
	static String pad(int num, int len) {
		String s = String.valueOf(num);
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < len; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}
}
