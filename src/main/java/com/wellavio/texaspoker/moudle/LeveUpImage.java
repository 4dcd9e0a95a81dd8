/*
 * Level-up tile: a FrameLayout that wraps the item_leveupimage layout, which holds a background
 * image, an icon, a count label and a lock overlay. Callers size it with SetSize or setParams,
 * fill it with a SetIcon overload, then may call SetIconLock. Each SetIcon overload ignores a null
 * bitmap or a zero resource id and leaves the earlier content in place.
 */
package com.wellavio.texaspoker.moudle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

public class LeveUpImage extends FrameLayout
{

    TextView levelupText;
    ImageView levelupImage;
    ImageView levelupLock;
    ImageView bglevel;
    Context context;

    public LeveUpImage(Context context)
    {
        super(context);
        this.context = context;
        // With attachToRoot true, the inflated children become children of this frame, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_leveupimage, this, true);
        levelupText = (TextView) findViewById(R.id.levelupText);
        levelupImage = (ImageView) findViewById(R.id.levelupIcon);
        levelupLock = (ImageView) findViewById(R.id.levelupLock);
        bglevel = (ImageView) findViewById(R.id.bglevel);

    }

    public LeveUpImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_leveupimage, this, true);
        levelupText = (TextView) findViewById(R.id.levelupText);
        levelupImage = (ImageView) findViewById(R.id.levelupIcon);
        levelupLock = (ImageView) findViewById(R.id.levelupLock);
        bglevel = (ImageView) findViewById(R.id.bglevel);
    }

    public LeveUpImage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeveUpImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The filter is set after super.onDraw, so it stays on the canvas for what is drawn
        // afterwards. It turns on anti-aliasing and bitmap filtering for scaled images.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    public void SetSize(int width, int heiht)
    {
        // Width and height are pixels or the LayoutParams MATCH_PARENT / WRAP_CONTENT constants,
        // and the params type fits a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heiht);
        this.setLayoutParams(params);
    }

    public void setParams(int width, int height, int left, int right)
    {
        // This is SetSize plus horizontal margins in pixels. For example, setParams(100, 100, 8,
        // 8) gives a 100x100 tile with 8 px on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = (left);
        params.rightMargin = (right);
        this.setLayoutParams(params);
    }



    public  void SetIcon(Bitmap image)
    {
        if (image != null)
        {
            // Clearing the background and image resources first removes what an earlier SetIcon
            // left, so only the new bitmap shows.
            levelupImage.setBackgroundResource(0);
            levelupImage.setImageResource(0);
            bglevel.setVisibility(View.VISIBLE);
            levelupImage.setVisibility(View.VISIBLE);
            levelupImage.setImageBitmap(image);

        }
    }
    /**
     * This is the resource variant that also shows the count label. nums is printed as decimal
     * text, so 3 becomes "3".
     */
    public  void SetIcon(int image,int nums){
        if (image != 0)
        {


            levelupImage.setBackgroundResource(0);
            levelupImage.setImageResource(0);
            bglevel.setVisibility(View.VISIBLE);
            levelupImage.setVisibility(View.VISIBLE);
            levelupText.setVisibility(View.VISIBLE);
            levelupImage.setImageResource(image);
            levelupText.setText(String.valueOf(nums));
        }
    }

    public void SetIcon(int fromId)
    {
        if (fromId != 0)
        {
            levelupImage.setBackgroundResource(0);
            levelupImage.setImageResource(0);
            bglevel.setVisibility(View.VISIBLE);
            levelupImage.setVisibility(View.VISIBLE);
            levelupImage.setImageResource(fromId);
        }
    }

    /**
     * This does the same as SetIcon(int, int) but with a bitmap. It sets visibility before
     * replacing the image, which reaches the same end state.
     */
    public void SetIcon(Bitmap image, int nums)
    {
        if (image != null)
        {
            bglevel.setVisibility(View.VISIBLE);
            levelupImage.setVisibility(View.VISIBLE);
            levelupText.setVisibility(View.VISIBLE);
            levelupImage.setBackgroundResource(0);
            levelupImage.setImageResource(0);
            levelupImage.setImageBitmap(image);
            levelupText.setText(String.valueOf(nums));
        }
    }

    /**
     * The lock is made visible first. If isLock is false it stays shown. If isLock is true, a 2500
     * ms fade from opaque to transparent is attached and the view is marked INVISIBLE at once; a
     * parent still draws a child that has an animation attached, so the fade plays.
     */
    public void SetIconLock(boolean isLock)
    {
        levelupLock.setVisibility(View.VISIBLE);
        if (isLock)
        {
            AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
            alphaAnimation1.setDuration(2500);
            // Cancelling and clearing first removes any earlier fade, so a repeated call starts
            // again from full opacity.
            alphaAnimation1.cancel();
            levelupLock.clearAnimation();
            levelupLock.setAnimation(alphaAnimation1);
            alphaAnimation1.startNow();
            levelupLock.setVisibility(View.INVISIBLE);
        }
    }

}
