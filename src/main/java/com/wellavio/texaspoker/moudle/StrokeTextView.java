/*
 * Draws outlined text by stacking two text views: a private TextView, borderText, whose paint is
 * set to STROKE at borderWidth in borderColor, and this view, which draws its normal filled text
 * on top. borderText is never added to a layout, so onMeasure copies this view's text into it and
 * measures it with the same specs, and onLayout gives it the same bounds. onDraw paints the
 * outline first only while the borderColor field is nonzero. SetBorder(color, width) and the
 * attribute constructor set that field, while the setBorderColor overloads recolor borderText
 * alone.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

public class StrokeTextView extends TextView {
	public TextView borderText = null;
	/**
	 * borderColor decides in onDraw whether the outline is drawn at all; borderWidth is the stroke
	 * width given to the paint, with zero or less meaning no stroke.
	 */
	private int borderColor,borderWidth;

	public StrokeTextView(Context context) {
		super(context);
		borderText = new TextView(context);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.magicTextView);
		// Indices 3 and 4 of the magicTextView styleable hold the outline color and width. Without
		// them the color defaults to opaque red and the width to 0, in which case init is skipped
		// and the paint stays as created.
		borderColor = mTypedArray.getColor(3, 0xffff0000);
		borderWidth = mTypedArray.getInt(4,	0);
		mTypedArray.recycle();
		borderText = new TextView(context, attrs);
		if(borderWidth>0)
			init();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderText = new TextView(context, attrs, defStyle);
		init();
	}

	public void SetBorder(int _border_width) {
		this.borderWidth = _border_width;
		init();
	}
	public void SetBorder(int _color, int _border_width) {
		this.borderColor = _color;
		this.borderWidth = _border_width;
		init();
		this.postInvalidate();
	}

	public void setShadow() {
		if (borderText != null)
			borderText.setShadowLayer(1.0F, 1.0F, 1.0F, getResources().getColor(R.color.shadow_color));
	}

	public void init() {
		// Only borderText's paint is changed, so this view keeps filling its glyphs normally;
		// gravity is copied so both views align the text alike.
		TextPaint tp1 = borderText.getPaint();
		if (borderWidth > 0) {
			tp1.setStrokeWidth(borderWidth);
			tp1.setStyle(Paint.Style.STROKE);
			borderText.setTextColor(borderColor);
			borderText.setGravity(getGravity());
		} else
			tp1.setStrokeWidth(0);
	}

	// Colors the text and the border from color resource ids.
	public void setBorderColor(int dTextColor, int _color) {
		setTextColor(getResources().getColor(dTextColor));
		borderText.setTextColor(getResources().getColor(_color));
		this.postInvalidate();
	}
	// Colors the text and the border from color resource ids.
		public void setBorderColor(int dTextColor, int _color,int border_width) {
			this.borderWidth = border_width;
			init();
			setTextColor(getResources().getColor(dTextColor));
			borderText.setTextColor(getResources().getColor(_color));
			this.postInvalidate();
		}

	public void setBorderColor(int _color) {
		borderText.setTextColor(_color);
		this.postInvalidate();
	}
	public void clearStroke() {
		borderColor = 0;
	}
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		borderText.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence tt = borderText.getText();
		if (tt == null || !tt.equals(this.getText())) {
			borderText.setText(this.getText());
			this.postInvalidate();

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		borderText.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		borderText.layout(left, top, right, bottom);
	}

	public void setItalic() {
		String str = "<i>" + this.getText() + "</i>";
		this.setText(Html.fromHtml(str));
		borderText.setText(Html.fromHtml(str));
	}

	public void setBorderText(String s) {
		if (borderText != null)
			borderText.setText(s);
	}
	public void setBorderTypeface(Typeface tf) {
		if (borderText != null)
			borderText.setTypeface(tf);
	}

	public void setBorderText(int s) {
		if (borderText != null)
			borderText.setText(s);
	}

	void setBorderText(CharSequence s) {
		if (borderText != null)
			borderText.setText(s);
	}

	@Override
	protected void onDraw(Canvas canvas) {
        if(borderColor!=0)
		borderText.draw(canvas);
		super.onDraw(canvas);
	}
}
