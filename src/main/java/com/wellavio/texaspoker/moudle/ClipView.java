package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide mask: darkens the whole screen except a clear window over the control being explained.
 */
public class ClipView extends View {
	private final Paint maskPaint = new Paint();
	private final Paint clearPaint = new Paint();
	private final Rect clipRect = new Rect();

	public ClipView(Context context) {
		super(context);
		init();
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		maskPaint.setColor(Color.argb(0xb0, 0, 0, 0));
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// The hole is cut with CLEAR, which needs the view drawn into its own layer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * The clear window, in this view's coordinates. An empty rect masks everything.
	 */
	public void setClipRect(int left, int top, int right, int bottom) {
		clipRect.set(left, top, right, bottom);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
		if (!clipRect.isEmpty()) {
			canvas.drawRect(clipRect, clearPaint);
		}
	}
}
