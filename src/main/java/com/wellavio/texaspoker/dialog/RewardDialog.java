/*
 * Builds the reward popup on top of DelayDialog's contentView and dialog. Either addSunEffect or
 * removeSunEffect must run first, because they look up llRewards and tvSubhead, which showSubhead
 * and every addItem overload use. Both variants make a touch on rlReward dismiss the dialog. The
 * sun variant shows and animates the sun images and hides the subhead, and the plain variant hides
 * them and shows it. Each addItem call appends one DialogRewardItem to llRewards.
 */
package com.wellavio.texaspoker.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.AnimFlower;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

public class RewardDialog extends DelayDialog{

    AnimFlower starEffect;
    LinearLayout llRewards;
    ImageView ivSun;
    ImageView ivSunCircle;
    TextView tvSubhead;

    public RewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void addSunEffect() {
        // These lookups set the fields later calls depend on; calling addItem before either effect
        // method would use a null llRewards.
        llRewards = (LinearLayout)contentView.findViewById(R.id.llRewards);
        ivSun = (ImageView)contentView.findViewById(R.id.ivSun);
        ivSunCircle = (ImageView)contentView.findViewById(R.id.ivSunCircle);
        tvSubhead = (TextView)contentView.findViewById(R.id.tvSubhead);

        ivSun.setVisibility(View.VISIBLE);
        ivSunCircle.setVisibility(View.VISIBLE);

        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_sun);
        // A linear interpolator keeps the dialog_sun animation at an even rate instead of easing
        // in and out.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        ivSun.startAnimation(operatingAnim);
        operatingAnim.start();

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_enter);
        FrameLayout rlReward = (FrameLayout) contentView.findViewById(R.id.rlReward);
        // Returning true on ACTION_DOWN claims the gesture; the dialog is dismissed only when the
        // base class has created it.
        rlReward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        rlReward.startAnimation(animation);
        animation.start();

        // The subhead is hidden while the sun effect is shown.
        showSubhead(false);
    }

    /**
     * Same dismiss-on-touch setup as addSunEffect, but without the sun images or entry animation,
     * and with the subhead shown.
     */
    public void removeSunEffect() {
        FrameLayout rlReward = (FrameLayout) contentView.findViewById(R.id.rlReward);
        rlReward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        llRewards = (LinearLayout)contentView.findViewById(R.id.llRewards);
        ivSun = (ImageView)contentView.findViewById(R.id.ivSun);
        ivSunCircle = (ImageView)contentView.findViewById(R.id.ivSunCircle);
        tvSubhead = (TextView)contentView.findViewById(R.id.tvSubhead);

        ivSun.setVisibility(View.GONE);
        ivSunCircle.setVisibility(View.GONE);

        showSubhead(true);
    }

    public void showSubhead(boolean isShow) {
        if (isShow) {
            tvSubhead.setVisibility(View.VISIBLE);
        } else {
            tvSubhead.setVisibility(View.GONE);
        }
    }

    /**
     * Items appear in llRewards in the order addItem is called, so callers control the display
     * order.
     */
    public void addItem(int resid, int count, boolean isvariousType) {
        DialogRewardItem item = new DialogRewardItem(context, isvariousType);
        item.setItem(resid, count);
        llRewards.addView(item);
    }

    public void addItem(String url, int count, boolean needAnimating) {
        DialogRewardItem item = new DialogRewardItem(context, needAnimating);
        item.setItem(url, count);
        llRewards.addView(item);
    }

    public void addItem(String url, int count, boolean needAnimating,int type) {
        DialogRewardItem item = new DialogRewardItem(context, needAnimating);
        item.setItem(url, count,type);
        llRewards.addView(item);
    }

    public void addItem(String url, String count, boolean needAnimating) {
        DialogRewardItem item = new DialogRewardItem(context, needAnimating);
        item.setItem(url, count);
        llRewards.addView(item);
    }
    public void addItem(String url, String count, boolean needAnimating,int type) {
        DialogRewardItem item = new DialogRewardItem(context, needAnimating);
        item.setItem(url, count,type);
        llRewards.addView(item);
    }

    /**
     * Takes starEffect out of EffectAnimManager's rendering and hides its view.
     */
    private Runnable effectOver = new Runnable() {

        @Override
        public void run() {
            EffectAnimManager.getInstance().removeRenderObject(starEffect);
            starEffect.setVisibility(View.GONE);
        }
    };
}
