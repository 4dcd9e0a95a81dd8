/*
 * Shows a single full-width announcement for a top gift, filled from a GiftEffectInfo and faded in
 * and out over the table. The constructor inflates the layout, collects its child views and stacks
 * a GiftFlowerSurface into it. updateInfo fills the texts and badges, then calls move(). move()
 * starts the fade and asks for the gift's animation frames, which arrive one by one on a Handler.
 * Once enough frames have arrived, the frame animation is registered with EffectAnimManager and
 * the flower surface starts a second later. When the fade ends, the item hides itself, clears
 * isPlay and broadcasts "GIFT_SHOW_END".
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFx;
import com.wellavio.texaspoker.anim.surface.GiftFlowerSurface;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

import java.util.ArrayList;

public class GiftEffectItem extends RelativeLayout {

    TextView combIcon;
    TextView txtn;
    RelativeLayout rootView = null;
    /**
     * Set to true in move() and back to false in delayedRunnable. GiftEffectView.showTop reads it
     * to decide whether this item can take the next queued info.
     */
    public Boolean isPlay = false;
    /**
     * Holds the decoded frames that handler receives. loadBitmaps clears it for each new gift, and
     * this same list is handed to animFx.setBitmaps.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public GiftEffectItem() {
        // Both the view and its inflater use the current activity, so an item can only be built
        // while one is available.
        super(ActivityUtil.getCurActivity());

        // The layout is inflated with a null parent and attached by addView below, so any layout_
        // attributes on the XML root are not applied.
        rootView = (RelativeLayout) LayoutInflater.from(ActivityUtil.getCurActivity())
                .inflate(R.layout.view_gift_effect_global, null);

        effectBg = (ImageView) rootView.findViewById(R.id.gift_effect_bg);
        ivGiftCombTag = (ImageView) rootView.findViewById(R.id.ivgift_comb_tag);
        sendtxt = (TextView) rootView.findViewById(R.id.effect_send_txt);
        numtxt = (TextView) rootView.findViewById(R.id.effect_num_txt);

        ivVipLev = (ImageView) rootView.findViewById(R.id.ivVipLev);
        txtp = (MagicTextView) rootView.findViewById(R.id.gift_effect_txtp);
        txtpname = (TextView) rootView.findViewById(R.id.gift_effect_txtpname);
        animFx = (AnimFx) rootView.findViewById(R.id.animFxGift);
        animFx.setSize(getResources().getDimensionPixelSize(R.dimen.y240), getResources().getDimensionPixelSize(R.dimen.y300));
        animFx.resType = 2;

        llList = (NumView) rootView.findViewById(R.id.gift_comb_num);
        globalNumView = (NumView) rootView.findViewById(R.id.globalNumView);
        ivGlobalPrefix = (ImageView) rootView.findViewById(R.id.ivGlobalPrefix);
        numW = getResources().getDimensionPixelSize(R.dimen.y72);
        numH = getResources().getDimensionPixelSize(R.dimen.y90);
        llList.updateNumSize(numW, numH);

        addView(rootView);
        // Stays hidden until move() shows it, so an item that has been added but not yet filled
        // draws nothing.
        rootView.setVisibility(INVISIBLE);

        effectTop = new GiftFlowerSurface();
        android.widget.RelativeLayout.LayoutParams pa = new android.widget.RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.y1200), getResources().getDimensionPixelSize(R.dimen.y510));


        // Inserting at index 1 draws the flower surface above child 0 and below every later child.
        rootView.addView(effectTop, 1, pa);
    }

    GiftEffectInfo info;

    /**
     * Keeps info in a field because move() reads info.giftId after the texts are filled. Every
     * call restarts playback, even if an effect is already running.
     */
    public void updateInfo(GiftEffectInfo info) {
        this.info = info;
        String pName = StringUtils.getSubString(info.playerName);
        Context ctx = TexaspokerApplication.getAppContext();
        // Finds the VIP badge by name, so vipVel 3 looks up drawable "v3". getIdentifier returns 0
        // when no drawable has that name, and the badge is then hidden.
        int resId = ctx.getResources().getIdentifier("v" + info.vipVel, "drawable", ctx.getPackageName());
        if (resId > 0) {
            ivVipLev.setVisibility(VISIBLE);
            ivVipLev.setBackgroundResource(resId);
        } else {
            ivVipLev.setVisibility(GONE);
        }

        txtp.setText(pName + " ");
        txtpname.setText(" " + info.g_name);

        int left = -getResources().getDimensionPixelSize(R.dimen.y6);
        globalNumView.setValue(info.num, "num_", false, left);
        sendtxt.setText(getContext().getString(R.string.com_bro_gift_text_send));

        // Unregisters the previous frame animation before the views are changed for the new gift.
        EffectAnimManager.getInstance().removeFrameObject(animFx);
        // Only a combo (sendCount of 2 or more) shows the count digits, the combo tag and the
        // prefix. A single send hides all three.
        if (info.sendCount > 1) {
            left = -getResources().getDimensionPixelSize(R.dimen.y15);
            llList.setValue(info.sendCount, "picture_n", false, left);
            llList.setVisibility(VISIBLE);
            ivGiftCombTag.setVisibility(VISIBLE);
            ivGlobalPrefix.setVisibility(VISIBLE);
        } else {
            llList.setVisibility(GONE);
            ivGiftCombTag.setVisibility(GONE);
            ivGlobalPrefix.setVisibility(GONE);
        }
        move();
    }


    public GiftEffectItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void clearDrawable() {
        removeAllViews();
    }

    ImageView effectBg;
    ImageView ivGiftCombTag;

    TextView sendtxt;
    TextView numtxt;
    ImageView ivVipLev;
    MagicTextView txtp;
    TextView txtpname;
    AnimFx animFx;
    GiftFlowerSurface effectTop;
    NumView llList;
    NumView globalNumView;
    ImageView ivGlobalPrefix;
    int numW, numH;

    /**
     * Makes the root visible and marks the item as playing before the animation starts. The fade
     * set ends by posting delayedRunnable, which is the only path that clears isPlay.
     */
    private void move() {
        rootView.setVisibility(VISIBLE);
        isPlay = true;
        Animation animStart = new AlphaAnimation(0, 1);

        Animation animEnd = new AlphaAnimation(1, 0);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(animStart);
        animSet.addAnimation(animEnd);

        animStart.setDuration(100);
        animEnd.setDuration(100);
        // The fade-out is offset 4000 ms from the start of the set, so the announcement stays on
        // screen before it disappears.
        animEnd.setStartOffset(4000);
        animSet.setDuration(3500);

        Animation.AnimationListener animListenerGiftNotify = new Animation.AnimationListener() {
            public View view = rootView;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the teardown until after the animation callback has returned,
                // instead of changing visibility inside it.
                view.post(delayedRunnable);
            }
        };

        animSet.setAnimationListener(animListenerGiftNotify);

        rootView.startAnimation(animSet);

        EffectAnimManager.getInstance().removeFrameObject(animFx);

        // An iconId of 0 means the gift has no frame animation. The item then only fades, and the
        // flower surface is never started.
        int giftId = GiftData.getInstance().getInfoByGiftId(info.giftId).iconId;

        if (giftId != 0) {
            animFx.setFrameResId(giftId);
            loadBitmaps();
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the item. Each message is expected to carry a Bitmap under the key "bitmap".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bitmap bit = msg.getData().getParcelable("bitmap");
            // Null or recycled bitmaps are dropped, and a dropped frame keeps the count below
            // getFrameCount, so that playback never starts.
            if (bit != null && !bit.isRecycled()) {
                bitmaps.add(bit);

                // Playback starts only once at least getFrameCount frames have been collected.
                // Frames go into the list in the order the messages arrive.
                if (bitmaps.size() >= animFx.getFrameCount()) {
                    EffectAnimManager.getInstance().removeFrameObject(animFx);
                    animFx.setVisibility(VISIBLE);
                    animFx.setBitmaps(bitmaps);
                    EffectAnimManager.getInstance().addFrameObject(animFx);
                    // The flower surface starts 1000 ms after the frame animation is registered.
                    delayTime.postDelayed(runnableFlower, 1000);
                }
            }
        }

    };

    /**
     * Sends one asynchronous load request per frame, and the results come back through handler.
     * Each frame entry must be a numeric string, because Integer.parseInt throws
     * NumberFormatException otherwise.
     */
    void loadBitmaps() {
        bitmaps.clear();
        String[] id = animFx.getFrameRes();
        String path;
        for (int i = 0; i < animFx.getFrameCount(); i++) {
            int resId = Integer.parseInt(id[i]);
            path = ResourceUrlData.getInstance().getPath(resId);
            FrescoUtils.instance().loadBitmap(path, handler);
        }
    }

    /**
     * Tears down the item once the fade has finished. isPlay is cleared before the end broadcast,
     * so anything reacting to that broadcast already sees the item as free.
     */
    private Runnable delayedRunnable = new Runnable() {
        public void run() {
            System.gc();
            rootView.setVisibility(GONE);
            animFx.setVisibility(GONE);
            EffectAnimManager.getInstance().removeFrameObject(animFx);
            effectTop.stopAnim();
            isPlay = false;
            thisIsOver();
        }
    };

    private void thisIsOver() {
        Intent mIntent = new Intent("GIFT_SHOW_END");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    private Handler delayTime = new Handler();
    private Runnable runnableFlower = new Runnable() {

        public void run() {
            effectTop.startAnim();
            // Drops any other pending post of this runnable, so the flower surface starts only
            // once per scheduling.
            delayTime.removeCallbacks(this);
        }
    };
}
