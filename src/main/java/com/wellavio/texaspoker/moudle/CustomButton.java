/*
 * A Button whose background is swapped between drawables read from the customButton styleable:
 * normal, pressed, disabled (enabledId) and selected. It can draw a centred icon bitmap and, when
 * selected, a scaled overlay bitmap behind its text. A touch listener set in onDraw switches
 * between the pressed and normal backgrounds. Unless the disableId attribute is true, a touch-down
 * also plays a sound. The constructor that takes only a Context reads no attributes and sets no
 * focus listener, so every id stays 0.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

public class CustomButton extends Button {

    int iconId, normalId, pressedId, enabledId, selectId, selectGId;
    Bitmap bitmap, selectBmp;
    private Handler timeHandler = new Handler();
    Boolean disableId;
    TypedArray typeArr;
    Matrix matrix;
    private boolean isSelect = false;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indexes 0 to 6 are read by position, so their order must match the attribute order
        // declared in the customButton styleable.
        typeArr = context.obtainStyledAttributes(attrs, R.styleable.customButton);
        pressedId = typeArr.getResourceId(0, 0);
        normalId = typeArr.getResourceId(1, 0);
        enabledId = typeArr.getResourceId(2, 0);
        selectId = typeArr.getResourceId(3, 0);
        selectGId = typeArr.getResourceId(4, 0);
        iconId = typeArr.getResourceId(5, 0);
        disableId = typeArr.getBoolean(6, false);

        typeArr.recycle();

        // enabledId is the background used while the button is disabled.
        if (!isEnabled()) {
            this.setBackgroundResource(enabledId);
        }

        if (iconId > 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), iconId);
        }
        // Decoded at its resource density so that onDraw can scale it to the canvas width itself.
        if (selectGId > 0) {
            selectBmp = decodeResource(getResources(), selectGId);
        }

        setOnFocusChangeListener(new OnFocusHandler());
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        typeArr = context.obtainStyledAttributes(attrs, R.styleable.customButton);
        pressedId = typeArr.getResourceId(0, 0);
        normalId = typeArr.getResourceId(1, 0);
        enabledId = typeArr.getResourceId(2, 0);
        selectId = typeArr.getResourceId(3, 0);
        selectGId = typeArr.getResourceId(4, 0);
        iconId = typeArr.getResourceId(5, 0);
        disableId = typeArr.getBoolean(6, false);

        typeArr.recycle();

        if (!isEnabled()) {
            this.setBackgroundResource(enabledId);
        }

        if (iconId > 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), iconId);
        }
        if (selectGId > 0) {
            selectBmp = decodeResource(getResources(), selectGId);
        }

        setOnFocusChangeListener(new OnFocusHandler());
    }

    /**
     * Blocks clicks for time milliseconds, then makes the button clickable again through the
     * Handler.
     */
    public void setClickGapTime(int time) {
        setClickable(false);
        timeHandler.postDelayed(new Runnable() {
            public void run() {
                timeHandler.removeCallbacks(this);
                setClickable(true);
            }
        }, time);
    }

    public CustomButton(Context context) {
        super(context);
    }

    /**
     * An iconId of 0 or less keeps the previous bitmap, but the view is still redrawn.
     */
    public void updateIcon(int iconId) {
        this.iconId = iconId;
        if (iconId > 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), iconId);
        }
        postInvalidate();
    }

    public void updateCustom(int normalId, int selectId) {
        this.normalId = normalId;
        this.selectId = selectId;
        this.setBackgroundResource(this.normalId);
        postInvalidate();
    }

    /**
     * Same name as the one-argument updateIcon, but this overload replaces the normal and pressed
     * backgrounds instead of the icon.
     */
    public void updateIcon(int normalId, int pressedId) {
        this.normalId = normalId;
        this.pressedId = pressedId;
        this.setBackgroundResource(this.normalId);
        postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            this.setBackgroundResource(normalId);
        } else {
            this.setBackgroundResource(enabledId);
        }

    }

    /**
     * Selection here uses the pressed drawable, not selectId.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            this.setBackgroundResource(pressedId);
        } else {
            this.setBackgroundResource(normalId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null) {
            // Half the leftover space on each axis centres the icon; for example, a 100-pixel-wide
            // button and a 40-pixel icon give x = 30.
            int x = (getMeasuredWidth() - bitmap.getWidth()) / 2;
            int y = (getMeasuredHeight() - bitmap.getHeight()) / 2;
            canvas.drawBitmap(bitmap, x, y, null);
        }

        if (selectGId != 0 && isSelect) {
            // The matrix is built once and cached, so the scale reflects the canvas width at the
            // first selected draw. The same factor on both axes keeps the aspect ratio; a
            // 200-pixel canvas and a 100-pixel bitmap give 2x.
            if (matrix == null) {
                float scalex = (float) canvas.getWidth() / (float) selectBmp.getWidth();
                matrix = new Matrix();
                matrix.postScale(scalex, scalex);
            }
            canvas.drawBitmap(selectBmp, matrix, null);
        }
        // The icon and overlay are painted before super.onDraw, so the button's text is drawn on
        // top of them.
        super.onDraw(canvas);

        // Each draw installs a new listener in place of the old one; returning false lets normal
        // click handling continue.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (!Boolean.TRUE.equals(disableId)) {
                        SoundAndDisplaySettings.getInstance().playSound(5);
                    }
                    v.setBackgroundResource(pressedId);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(normalId);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // getResourceName gives "package:type/entry", and splitting on "/" leaves the
                    // entry name. Only a normal drawable named message_n is restored on cancel;
                    // otherwise the pressed background stays.
                    String tempstr = getResources().getResourceName(normalId);
                    String array[] = tempstr.split("/");
                    if (array[1].equals("message_n")) {
                        v.setBackgroundResource(normalId);
                    }
                }
                return false;
            }
        });
    }

    public boolean hasSelect() {
        return selectId > 0 || selectGId > 0;
    }

    public boolean hasSelectGId() {
        return selectGId > 0;
    }

    /**
     * selectId takes precedence: it swaps the background. With only selectGId, the overlay appears
     * through isSelect in onDraw. With neither, the call only logs.
     */
    public void updateSelect(boolean focus) {
        isSelect = focus;
        if (selectId != 0) {
            if (focus) {
                setBackgroundResource(selectId);
            } else {
                setBackgroundResource(normalId);
            }
        } else if (selectGId != 0) {
            postInvalidate();
        } else {
            Log.d("CustomRadio", "focus=" + focus + "selectId=" + selectId);
        }
    }

    /**
     * Decodes with inTargetDensity set to the resource's own density, so the bitmap keeps its
     * pixel size instead of being scaled to the screen.
     */
    private Bitmap decodeResource(Resources r, int id) {
        Bitmap bm = null;
        TypedValue value = new TypedValue();
        r.getValue(id, value, true);
        BitmapFactory.Options opts = null;

        opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        opts.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeResource(r, id, opts);

        return bm;
    }

}
