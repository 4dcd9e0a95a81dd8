/*
 * A clickable tab frame holding a MagicTextView label whose look switches between a checked and an
 * unchecked style. Its settings come either from XML attributes of the extendRadio styleable or
 * from the long constructor. Both paths then call setAttr, which inflates shader_tab, applies
 * margin offsets and text size, sets the label, and applies the initial checked state. The
 * one-argument constructor skips setAttr, so the label exists only once setAttr has run, and
 * setChecked needs that label.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;

public class ShaderTab extends FrameLayout {
	Context context;
	TypedArray typeArr;
	MagicTextView magicTextView;
	int pressed;
	int normal;
	int borderColor;
	int startColor;
	int endColor;
	int borderWidth;
	boolean checked;
	int textSize;
	String labStr1;
	int top;
	int left;

	public ShaderTab(Context _context) {
		super(_context);
		context = _context;
	}

	public ShaderTab(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		context = _context;
		// Attributes are read by index into extendRadio, not by name, so the indices must follow
		// the styleable's declared order.
		typeArr = _context.obtainStyledAttributes(_attrs, R.styleable.extendRadio);
		pressed = typeArr.getResourceId(0, 0);
		normal = typeArr.getResourceId(1, 0);
		borderColor = typeArr.getColor(5, Color.WHITE);
		startColor = typeArr.getColor(3, Color.WHITE);
		endColor = typeArr.getColor(4, Color.WHITE);
		// Read as a plain integer, with a default of 2.
		borderWidth = typeArr.getInt(6, 2);
		checked = typeArr.getBoolean(9, false);
		// Holds a dimen resource id, not a pixel size; setAttr resolves it, and the default is
		// textsize_60px.
		textSize = typeArr.getResourceId(12, R.dimen.textsize_60px);
		labStr1 = typeArr.getString(7);
		// top and left are dimen resource ids, and 0 means no offset.
		top = typeArr.getResourceId(10, 0);
		left = typeArr.getResourceId(11, 0);
		// Recycled here; every needed value was copied into a field first.
		typeArr.recycle();
		setAttr();
	}

	public ShaderTab(Context _context, int _pressed, int _normal, int _borderColor, int _startColor, int _endColor, int _borderWidth,
			boolean _checked, int _textSize, String _labStr1) {
		super(_context);
		context = _context;
		pressed = _pressed;
		normal = _normal;
		borderColor = _borderColor;
		startColor = _startColor;
		endColor = _endColor;
		borderWidth = _borderWidth;
		checked = _checked;
		// Here too _textSize must be a dimen resource id. top and left stay 0, so no offsets
		// apply.
		textSize = _textSize;
		labStr1 = _labStr1;
		setAttr();
	}

	/**
	 * Sets the size through LinearLayout params, so the parent is expected to be a LinearLayout.
	 */
	public void InitSize(int width, int height) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		this.setLayoutParams(layoutParams);
	}

	public void setAttr() {
		LayoutInflater.from(context).inflate(R.layout.shader_tab, this, true);
		magicTextView = (MagicTextView) this.findViewById(R.id.textView);
		// Each non-zero id becomes a negative margin that pulls the label up or left; e.g. a 6px
		// dimen gives topMargin -6. A single params object carries both margins.
		if (top != 0 || left != 0) {
			LinearLayout.LayoutParams _layoutParams = null;
			if (top != 0) {
				_layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				_layoutParams.topMargin = -context.getResources().getDimensionPixelSize(top);
			}
			if (left != 0) {
				if (_layoutParams == null) {
					_layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				_layoutParams.leftMargin = -context.getResources().getDimensionPixelSize(left);
			}
			magicTextView.setLayoutParams(_layoutParams);
		}

		// Sets the size in raw pixels, so it matches the resolved dimen exactly.
		magicTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimensionPixelSize(textSize));
		this.setClickable(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// setChecked reapplies the background and all text effects on every call, so it is safe to
		// use here before the text is set.
		this.setChecked(checked);
		magicTextView.setText(labStr1);
	}

	public void setChecked(boolean _checked) {
		// Checked gives the pressed background, a stroke and a vertical gradient of shader type 1,
		// with outer shadows removed. Unchecked gives the normal background and a plain colour
		// with one outer shadow, with stroke and gradient removed.
		if (_checked) {
			this.setBackgroundResource(pressed);
			magicTextView.clearOuterShadows();
			magicTextView.setStroke(borderWidth, borderColor);
			magicTextView.setShader(startColor, endColor, 1);
			magicTextView.postInvalidate();
		} else {
			this.setBackgroundResource(normal);

			magicTextView.clearStroke();
			magicTextView.clearShader();
			magicTextView.setTextColor(context.getResources().getColor(R.color.mall_tab_text_color));
			magicTextView.addOuterShadow(0, 1, 1, context.getResources().getColor(R.color.shadow_color));
			magicTextView.postInvalidate();
		}
	}
	
	/**
	 * Same styling as setChecked(boolean), and it also replaces the label text with content in
	 * either state.
	 */
	public void setChecked(boolean _checked,String content) {
		if (_checked) {
			this.setBackgroundResource(pressed);
			magicTextView.clearOuterShadows();
			magicTextView.setStroke(borderWidth, borderColor);
			magicTextView.setShader(startColor, endColor, 1);
			magicTextView.postInvalidate();
			magicTextView.setText(content);
		} else {
			this.setBackgroundResource(normal);

			magicTextView.clearStroke();
			magicTextView.clearShader();
			magicTextView.setTextColor(context.getResources().getColor(R.color.mall_tab_text_color));
			magicTextView.addOuterShadow(0, 1, 1, context.getResources().getColor(R.color.shadow_color));
			magicTextView.postInvalidate();
			magicTextView.setText(content);
		}
	}
}
