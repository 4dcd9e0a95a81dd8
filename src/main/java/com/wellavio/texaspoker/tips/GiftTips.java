/*
 * A custom FrameLayout that inflates a tooltip layout into itself. Show fills in the locked-level
 * message and places the view using margins.
 */
package com.wellavio.texaspoker.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

public class GiftTips extends FrameLayout {
    TextView tvLevelMsg;
    Context context;

    public GiftTips(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GiftTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    void init() {
        // Inflating with attachToRoot true makes the layout a child of this view, so findViewById
        // can find tvLevelMsg right afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_tips_gift, this, true);
        tvLevelMsg = findViewById(R.id.tvLevelMsg);
    }

    public void Show(int level, int posx, int posy) {

        String content = context.getString(R.string.com_pop_locked_text, level);
        tvLevelMsg.setText(content);


        // RelativeLayout params expect a RelativeLayout parent. posx and posy become pixel
        // margins: Show(10, 40, 120) places the tip 40 px from the left and 120 px from the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = posx ;
        layoutParams.topMargin = posy ;
        this.setLayoutParams(layoutParams);
    }
}
