/*
 * Draws a horizontal gift-combo frame from image pieces: one left cap, fifteen middle pieces and
 * one right cap. The last six middle pieces are kept aside so the frame can be shown at full or
 * shorter width.
 */
package com.wellavio.texaspoker.moudle.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物连击背景
 */
public class GiftEffectBg extends LinearLayout {
    /**
     * Holds the middle pieces with loop index 9 through 14, six in all, which setComb shows or
     * hides together.
     */
    private List<ImageView> comb = new ArrayList<>();
    private Context mContext;
    
    public GiftEffectBg(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public GiftEffectBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        ImageView imgLeft = new ImageView(mContext);
        imgLeft.setBackgroundResource(R.drawable.frame_b_left);
        addView(imgLeft);

        for (int i = 0; i < 15; i++) {
            ImageView imgMiddle = new ImageView(mContext);
            imgMiddle.setBackgroundResource(R.drawable.frame_b_middle);
            addView(imgMiddle);
            // Pieces 0 to 8 always stay in the layout, so the frame keeps at least nine middle
            // pieces.
            if (i > 8) {
                comb.add(imgMiddle);
            }
        }

        ImageView imgRight = new ImageView(mContext);
        imgRight.setBackgroundResource(R.drawable.frame_b_right);
        addView(imgRight);
    }

    /**
     * 当连击几次后显示combo
     * 
     * @param isComb
     */
    public void setComb(boolean isComb) {
        // GONE also removes the pieces' layout space, so with isComb false the frame has nine
        // middle pieces instead of fifteen.
        for (int i = 0; i < comb.size(); i++) {
            if (isComb) {
                comb.get(i).setVisibility(View.VISIBLE);
            } else {
                comb.get(i).setVisibility(View.GONE);
            }
        }
    }
}
