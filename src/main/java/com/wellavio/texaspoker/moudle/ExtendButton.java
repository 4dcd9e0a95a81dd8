/*
 * Wraps a CustomButton and a small point image in one frame that takes the clicks itself. The
 * normal and pressed drawable ids come from the customButton attributes and go to the button in
 * init. showPoint toggles the point, and moveUp/moveDown shift the whole frame up and back.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;

public class ExtendButton extends FrameLayout {
	Context mContext;
	CustomButton btn;
	TypedArray typeArr;
	ImageView imageView;
	int normalId;
	int pressedId;
	LayoutParams params;
	int defY;
	boolean isUpdate;

	public ExtendButton(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public ExtendButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Index 0 is read as the pressed image and index 1 as the normal one. The TypedArray is
		// recycled at once since only the ids are kept; the one-argument constructor leaves both
		// at 0.
		typeArr = context.obtainStyledAttributes(attrs,R.styleable.customButton);
		pressedId = typeArr.getResourceId(0, 0);
		normalId = typeArr.getResourceId(1, 0);
		typeArr.recycle();
		init();
	}

	public ExtendButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		typeArr = context.obtainStyledAttributes(attrs,R.styleable.customButton);
		pressedId = typeArr.getResourceId(0, 0);
		normalId = typeArr.getResourceId(1, 0);
		typeArr.recycle();
		init();
	}

	void init() {
		LayoutInflater.from(mContext).inflate(R.layout.extend_button, this,true);
		imageView = (ImageView) findViewById(R.id.ivReadPoint);
		btn = (CustomButton) findViewById(R.id.btn);
		// The children are made neither clickable nor focusable, so taps reach this frame's own
		// listener.
		btn.setClickable(false);
		imageView.setClickable(false);
		btn.setFocusable(false);
		imageView.setFocusable(false);
		btn.updateIcon(normalId, pressedId);
		showPoint(false);
	}

	public void showPoint(boolean show) {
		if (show) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	public void updateIcon(int normalId, int pressedId) {
		this.normalId = normalId;
		this.pressedId = pressedId;
		// Only normalId is applied to the button here; pressedId is just stored.
		btn.setBackgroundResource(0);
		btn.setBackgroundResource(this.normalId);
		this.postInvalidate();
	}

	public void moveUp() {
		// isUpdate stops the shifts from stacking: a second moveUp is ignored, so moveDown returns
		// to the first saved Y. For example, 200 goes up to 185 and back to 200.
		if (!isUpdate) {
			isUpdate = true;
			this.defY = (int) getY();
			this.setY(getY() - 15);
		}
	}

	public void moveDown() {
		if (isUpdate) {
			isUpdate = false;
			this.setY(defY);
		}
	}
}
