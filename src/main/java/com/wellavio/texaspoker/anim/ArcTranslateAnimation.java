package com.wellavio.texaspoker.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view along a cubic Bezier curve. x0..x3 and y0..y3 are the four control points, in
 * pixels relative to the view's layout position.
 */
public class ArcTranslateAnimation extends Animation {
	private float x0, x1, x2, x3;
	private float y0, y1, y2, y3;

	public ArcTranslateAnimation(float x0, float x1, float x2, float x3, float y0, float y1, float y2, float y3) {
		this.x0 = x0;
		this.x1 = x1;
		this.x2 = x2;
		this.x3 = x3;
		this.y0 = y0;
		this.y1 = y1;
		this.y2 = y2;
		this.y3 = y3;
	}

	private static float bezier(float t, float p0, float p1, float p2, float p3) {
		float u = 1 - t;
		return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float dx = bezier(interpolatedTime, x0, x1, x2, x3);
		float dy = bezier(interpolatedTime, y0, y1, y2, y3);
		t.getMatrix().setTranslate(dx, dy);
	}
}
