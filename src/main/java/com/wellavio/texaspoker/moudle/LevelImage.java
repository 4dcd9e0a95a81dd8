/*
 * A level tile that inflates view_level into a LinearLayout and fills it through the SetIcon
 * overloads. The one-argument overloads put the tile in its unlock state. SetIcon(Bitmap, int,
 * int) switches it to the valued state with the level and type labels. The unlock image
 * ivGIftUnlock is only hidden here, and only by the three-argument form.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

/**
 * Level tile from view_level. It has two states: an unlock label shown for an icon set alone (a
 * resource or a bitmap), or a bitmap icon with level and type values.
 */
public class LevelImage extends LinearLayout {
    Context context;
    /**
     * The two inflating constructors look up these children once, and the setters use them with no
     * null checks.
     */
    MagicTextView tvLevelAmount;
    MagicTextView tvLevelUnlock;
    TextView tvLevelGiftType;
    ImageView ivLevelIcon;
    ImageView ivGIftUnlock;


    public LevelImage(Context context) {
        super(context);
        this.context = context;
        // With attachToRoot true, the layout's children are added under this LinearLayout, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_level, this, true);
        tvLevelAmount = (MagicTextView) findViewById(R.id.tvLevelAmount);
        tvLevelUnlock = (MagicTextView) findViewById(R.id.tvLevelUnlock);
        tvLevelGiftType = (TextView) findViewById(R.id.tvLevelGiftType);
        ivLevelIcon = (ImageView) findViewById(R.id.ivLevelIcon);
        ivGIftUnlock = (ImageView) findViewById(R.id.ivGIftUnlock);
    }

    public LevelImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_level, this, true);
        tvLevelAmount = (MagicTextView) findViewById(R.id.tvLevelAmount);
        tvLevelUnlock = (MagicTextView) findViewById(R.id.tvLevelUnlock);
        tvLevelGiftType = (TextView) findViewById(R.id.tvLevelGiftType);
        ivLevelIcon = (ImageView) findViewById(R.id.ivLevelIcon);
        ivGIftUnlock = (ImageView) findViewById(R.id.ivGIftUnlock);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter is set after super.onDraw, so it applies to later drawing on the same canvas.
        // It turns on anti-aliasing and bitmap filtering for scaled icons.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }



    public void setParams(int width, int height, int left, int right) {
        // Sizes are pixels or the LayoutParams constants. left and right become margins, so (120,
        // 120, 10, 0) gives 10 px on the left only.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = (left);
        params.rightMargin = (right);

        this.setLayoutParams(params);
    }


    /**
     * A zero id leaves the tile as it was. Otherwise the old background and image are cleared so
     * only the new resource shows, the type and amount labels are hidden, and the unlock label is
     * shown.
     */
    public void SetIcon(int image) {
        if (image != 0) {
            ivLevelIcon.setBackgroundResource(0);
            ivLevelIcon.setImageResource(0);
            tvLevelGiftType.setVisibility(INVISIBLE);
            tvLevelAmount.setVisibility(INVISIBLE);
            ivLevelIcon.setImageResource(image);
            tvLevelUnlock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null bitmap means no change. Otherwise the bitmap is shown as SetIcon(int) shows a
     * resource: with the unlock label, and the type and amount labels hidden.
     */
    public void SetIcon(Bitmap image) {
        if (image != null) {
            ivLevelIcon.setBackgroundResource(0);
            ivLevelIcon.setImageBitmap(image);
            tvLevelGiftType.setVisibility(INVISIBLE);
            tvLevelAmount.setVisibility(INVISIBLE);
            tvLevelUnlock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The level goes to tvLevelAmount and the type to tvLevelGiftType as decimal text. For
     * example, level 5 and type 2 show "5" and "2".
     */
    public void SetIcon(Bitmap image, int level,int type) {
        if (image != null) {


            // Clearing the background removes any background drawable set earlier, so only the
            // bitmap is seen.
            ivLevelIcon.setBackgroundResource(0);
            ivLevelIcon.setImageResource(0);
            ivLevelIcon.setImageBitmap(image);
            tvLevelGiftType.setText(String.valueOf(type));
            tvLevelAmount.setText(String.valueOf(level));
            // Both the unlock image and the unlock label are hidden in this state.
            ivGIftUnlock.setVisibility(INVISIBLE);
            tvLevelUnlock.setVisibility(INVISIBLE);
        }
    }
}
