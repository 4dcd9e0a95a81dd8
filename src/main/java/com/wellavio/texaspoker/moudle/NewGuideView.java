/*
 * One page of the new-player guide. It is empty until init inflates a layout into it and wires
 * only the children that page type uses. Type 0 picks an ante row, type 2 shows either a start
 * button or a gift image, and any other type only inflates. NewGuidePageView starts showAnim or
 * showAnimBtn on page 2 and calls stopAnim on other pages. Tapping the start button or the gift
 * broadcasts CLOSE_DIALOG and stops the animation.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.BlinkAnim;
import com.wellavio.texaspoker.game.QPlayer;

public class NewGuideView extends RelativeLayout implements View.OnClickListener {

    /**
     * These fields stay null unless init ran with the matching type. flStartGame, btnStart and
     * ivGiftNew are set only for type 2, and the two ante rows only for type 0.
     */
    FrameLayout flStartGame;
    LinearLayout llCasinwarAnte;
    LinearLayout llTexasAnte;
    ImageView ivGiftNew;

    CustomButton btnStart;
    Context _context;

    public NewGuideView(Context context) {
        super(context);
        _context = context;

    }

    public NewGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    public void init(int id, int type) {
        // With attachToRoot true, the layout's children sit directly under this page.
        LayoutInflater.from(_context).inflate(id, this, true);
        if (type == 2) {
            btnStart = (CustomButton) findViewById(R.id.btnStart);
            flStartGame = (FrameLayout) findViewById(R.id.flStartGame);
            ivGiftNew = (ImageView) findViewById(R.id.ivGiftNew);
            // gameType 4 shows the start frame and listens on its button. Any other gameType shows
            // the gift image, starts its bounce at once and listens on it.
            if (QPlayer.getInstance().gameType == 4) {
                ivGiftNew.setVisibility(View.GONE);
                flStartGame.setVisibility(View.VISIBLE);
                btnStart.setOnClickListener(this);
            } else {
                ivGiftNew.setVisibility(View.VISIBLE);
                flStartGame.setVisibility(View.GONE);
                showAnim();
                ivGiftNew.setOnClickListener(this);
            }
        } else if (type == 0) {
            llCasinwarAnte = (LinearLayout) findViewById(R.id.llCasinwarAnte);
            llTexasAnte = (LinearLayout) findViewById(R.id.llTexasAnte);
            // gameType 4 shows llCasinwarAnte and gameType 1 shows llTexasAnte. Other values leave
            // both rows as the layout declares them.
            if (QPlayer.getInstance().gameType == 4) {
                llTexasAnte.setVisibility(View.GONE);
                llCasinwarAnte.setVisibility(View.VISIBLE);
            } else if (QPlayer.getInstance().gameType == 1) {
                llTexasAnte.setVisibility(View.VISIBLE);
                llCasinwarAnte.setVisibility(View.GONE);
            }
        }


    }

    public void showAnim() {
        // The offsets are absolute pixels: x stays at 50 while y moves from 2 to 70. With 500 ms,
        // infinite repeat and REVERSE mode, the image goes down and back every second and slows
        // near each end.
        TranslateAnimation ta = new TranslateAnimation(50f, 50f, 2, 70);
        ta.setDuration(500);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setRepeatMode(Animation.REVERSE);
        ta.setInterpolator(new DecelerateInterpolator());
        // Cancelling and clearing first removes any bounce already on the image, so repeated calls
        // do not stack animations.
        ta.cancel();
        ivGiftNew.clearAnimation();
        ta.start();
        ivGiftNew.setAnimation(ta);
        ivGiftNew.startAnimation(ta);


    }

    public void showAnimBtn() {
        BlinkAnim blinkAnim = new BlinkAnim();
        // The blink is handled by BlinkAnim on the start frame.
        blinkAnim.setAnim(flStartGame, 450, 1);
    }

    public void stopAnim() {
        // This picks the view by gameType 4, as init does. The null checks cover pages where init
        // did not set these fields.
        if (QPlayer.getInstance().gameType == 4) {
            if (flStartGame != null) {
                // The frame's current animation is cancelled and then detached.
                Animation animation = flStartGame.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                flStartGame.clearAnimation();
                flStartGame.setAnimation(null);
            }
        } else {
            if (ivGiftNew != null) {
                ivGiftNew.clearAnimation();
                ivGiftNew.setAnimation(null);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Both clickable views act the same way. The switch only limits the action to those two
        // ids.
        Intent intent = new Intent("CLOSE_DIALOG");
        switch (v.getId()) {
            case R.id.btnStart:
                TexaspokerApplication.getAppContext().sendBroadcast(intent);
                stopAnim();
                break;

            case R.id.ivGiftNew:
                TexaspokerApplication.getAppContext().sendBroadcast(intent);
                stopAnim();
                break;
        }
    }


}
