/*
 * A level-up tile that inflates the same view_level layout as LevelImage into a LinearLayout and
 * looks up its own children there, including a name label. SetIcon(int, String) shows a resource
 * with the unlock label and hides the type and amount labels. SetIcon(Bitmap, int, String) shows a
 * bitmap with the level and hides the unlock label. Both overloads set the name and colour it with
 * text_color13.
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

public class LevelUpImage extends LinearLayout {
    Context context;
    MagicTextView tvLevelAmount;
    /**
     * Despite its prefix, this holds the MagicTextView with id tvLevelUnlock.
     */
    MagicTextView ivLevelUpUnlock;
    TextView tvLevelUpType;
    TextView tvLevelUpName;
    ImageView ivLevelUpIcon;


    public LevelUpImage(Context context) {
        super(context);
        this.context = context;
        // With attachToRoot true, the lookups below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_level, this, true);
        tvLevelUpType = (TextView) findViewById(R.id.tvLevelUpType);
        tvLevelUpName = (TextView) findViewById(R.id.tvLevelUpName);
        ivLevelUpIcon = (ImageView) findViewById(R.id.ivLevelUpIcon);
        tvLevelAmount = (MagicTextView) findViewById(R.id.tvLevelAmount);
        ivLevelUpUnlock = (MagicTextView) findViewById(R.id.tvLevelUnlock);
    }

    public LevelUpImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_level, this, true);
        tvLevelUpType = (TextView) findViewById(R.id.tvLevelUpType);
        tvLevelUpName = (TextView) findViewById(R.id.tvLevelUpName);
        ivLevelUpIcon = (ImageView) findViewById(R.id.ivLevelUpIcon);
        tvLevelAmount = (MagicTextView) findViewById(R.id.tvLevelAmount);
        ivLevelUpUnlock = (MagicTextView) findViewById(R.id.tvLevelUnlock);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set after super.onDraw, the filter adds anti-aliasing and bitmap filtering to later
        // drawing on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }



    public void setParams(int width, int height, int left, int right) {
        // Margins are in pixels. For example, (90, 90, 4, 4) gives a 90x90 tile with 4 px on each
        // side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = (left);
        params.rightMargin = (right);

        this.setLayoutParams(params);
    }

    public void SetIcon(int image,String name) {
        // A zero id changes nothing, and that includes the name label.
        if (image != 0) {
            ivLevelUpIcon.setBackgroundResource(0);
            ivLevelUpIcon.setImageResource(0);
            tvLevelUpType.setVisibility(INVISIBLE);
            tvLevelAmount.setVisibility(INVISIBLE);
            ivLevelUpIcon.setImageResource(image);
            ivLevelUpUnlock.setVisibility(View.VISIBLE);

            tvLevelUpName.setText(name);
            // Resources.getColor(int) resolves the colour without a theme, and both overloads use
            // the same colour.
            tvLevelUpName.setTextColor(getResources().getColor(R.color.text_color13));
        }
    }

    public void SetIcon(Bitmap image, int level,String name) {
        if (image != null) {
            ivLevelUpIcon.setBackgroundResource(0);
            ivLevelUpIcon.setImageResource(0);
            ivLevelUpIcon.setImageBitmap(image);
            // The level is written as decimal text, so 12 becomes "12". This overload does not
            // change the amount and type labels' visibility.
            tvLevelUpType.setText(String.valueOf(level));
            ivLevelUpUnlock.setVisibility(INVISIBLE);

            tvLevelUpName.setText(name);
            tvLevelUpName.setTextColor(getResources().getColor(R.color.text_color13));
        }
    }
}
