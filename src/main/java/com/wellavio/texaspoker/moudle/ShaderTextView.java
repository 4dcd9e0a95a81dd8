/*
 * Draws its text with a vertical gradient built from two colours, layered on the stroke drawing of
 * StrokeTextView. The colours come from magicTextView attributes or from setColor. onDraw rebuilds
 * the shader from the current height on every draw.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.wellavio.texaspoker.R;

public class ShaderTextView extends StrokeTextView {
	private int startColor = 0;
	private int endColor = 0;
	private int shaderType = 0;

	public ShaderTextView(Context context) {
		super(context);
	}

	public ShaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.magicTextView);
		startColor = mTypedArray.getColor(0,Color.WHITE);
		endColor = mTypedArray.getColor(1,Color.WHITE);
		shaderType = mTypedArray.getInt(2,0);
		mTypedArray.recycle();
	}

	public void setColor(int _startColor, int _endColor) {
		startColor = _startColor;
		endColor = _endColor;
		this.postInvalidate();
	}
	
	public void setColor(int _startColor, int _endColor,int type) {
		startColor = _startColor;
		endColor = _endColor;
		shaderType = type;
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A colour value of 0 at either end turns the gradient off, so fully transparent black
		// cannot be a gradient colour. clearShader relies on this.
		if (startColor == 0 || endColor == 0) {
			getPaint().setShader(null);
			super.onDraw(canvas);
			return;
		}
		int width = getWidth();
		int top = getHeight();
		Shader ss;
		// Type 0 runs start, end, start at 0, 50% and 100% of the height. Any other type holds the
		// start colour until 40%, then blends to the end colour.
		if (shaderType == 0) {
			ss = new LinearGradient(0, 0, 0, top, new int[] { startColor, endColor, startColor }, new float[] { 0.0f, 0.5f, 1.0f },
					Shader.TileMode.MIRROR);
		} else {
			ss = new LinearGradient(0, 0, 0, top, new int[] { startColor, startColor, endColor }, new float[] { 0.0f, 0.4f, 1.0f },
					Shader.TileMode.MIRROR);
		}
		getPaint().setShader(ss);
		super.onDraw(canvas);
	}
	/**
	 * Takes effect on the next draw, because this method does not invalidate the view.
	 */
	public void clearShader()
	{	
		
		startColor= 0;
		endColor=0;
	}
}
