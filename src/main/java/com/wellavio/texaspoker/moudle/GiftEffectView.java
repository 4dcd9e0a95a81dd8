/*
 * Queues gift effects and plays them through two channels held by a lazily created singleton.
 * Infos with isTop == 1 play one at a time on the shared GiftEffectItem placed in worldView. Other
 * infos go to a pool of six GiftEffectItemVc rows that slide into the container view. The isDelay
 * flag and a 300 ms handler delay let at most one row start per interval. Rows are spread over
 * five vertical slots. setBaseData must supply the containers first: while view is null, level
 * infos are taken off the queue but not shown. onDestroy clears all state and drops the singleton,
 * so the next getInstance builds a new one.
 */
package com.wellavio.texaspoker.moudle;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.info.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftEffectView {
    private static GiftEffectView mInstance = null;

    /**
     * onDestroy sets mInstance to null, so after a destroy the next call creates a fresh instance
     * with a new pool and a new top item.
     */
    public static GiftEffectView getInstance() {
        if (mInstance == null) {
            mInstance = new GiftEffectView();
        }
        return mInstance;
    }

    List<GiftInfo> list = null;
    List<GiftEffectInfo> msgList = null;
    List<GiftEffectInfo> msgTopList = null;
    GiftEffectItem itemtop = null;
    FrameLayout view = null;
    FrameLayout worldView = null;

    ArrayList<GiftEffectItemVc> levelList = new ArrayList<>();

    public GiftEffectView() {
        msgList = new ArrayList<>();
        msgTopList = new ArrayList<>();
        // Six pooled rows are reused in round-robin order through showInd, instead of creating a
        // view for every gift.
        for (int i = 0; i < 6; i++) {
            GiftEffectItemVc vc = new GiftEffectItemVc();
            levelList.add(vc);
        }

        // The top item is built here, so the singleton must first be requested while a current
        // activity exists.
        itemtop = new GiftEffectItem();
    }

    Activity context;

    public void setBaseData(List<GiftInfo> list, View con, View world, Activity context) {
        this.context = context;
        setBaseData(list, con, world);
    }

    /**
     * Replacing worldView clears every child of the old container, which detaches itemtop. itemtop
     * is then added to the new container only when it has no parent.
     */
    public void setBaseData(List<GiftInfo> list, View con, View world) {
        context = context;
        this.list = list;
        view = (FrameLayout) con;
        if (worldView != null) {
            worldView.removeAllViews();
            worldView = null;
        }
        worldView = (FrameLayout) world;

        Log.v("itemtop", "" + itemtop.getParent());

        if (itemtop.getParent() == null) {
            worldView.addView(itemtop);
        }

        // These pixel positions set the slot height (topy) and the horizontal slide from leftx to
        // centerx used by showNext.
        topy = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y165);
        leftx = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y1350);
        centerx = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y450);
    }

    public void addItemData(GiftEffectInfo info) {
        // An info with effectLevel 0 and isTop 0 is dropped without being queued.
        if (info.effectLevel != 0 || info.isTop != 0) {
            // effectRibbon values 1 to 4 choose the matching "down_bar_N" background. Ribbon 4
            // uses 2 top frames instead of 8. Any other value leaves these fields unchanged.
            if (info.effectRibbon == 1) {
                info.effectBgName = "down_bar_1";
                info.effectTopName = "down_effect_b";
                info.tFrameTop = 8;
                info.tFrameBg = 8;
            }

            if (info.effectRibbon == 2) {
                info.effectBgName = "down_bar_2";
                info.effectTopName = "down_effect_b";
                info.tFrameTop = 8;
                info.tFrameBg = 8;
            }

            if (info.effectRibbon == 3) {
                info.effectBgName = "down_bar_3";
                info.effectTopName = "down_effect_b";
                info.tFrameTop = 8;
                info.tFrameBg = 8;
            }

            if (info.effectRibbon == 4) {
                info.effectBgName = "down_bar_4";
                info.effectTopName = "down_effect_b";
                info.tFrameTop = 2;
                info.tFrameBg = 8;
            }
            if (info.isTop == 1) {
                msgTopList.add(info);
                showTop();
            } else {
                msgList.add(info);
                showLevel();
            }
        }
    }

    public void showLevel() {

        if (msgList.size() > 0) {

            GiftEffectInfo effectInfo = msgList.get(0);

            // While isDelay is set, the info stays queued. delayedRunnable calls this method again
            // once the 300 ms gap has passed.
            if (isDelay) {

            } else {
                int count = 0;
                if (view != null) {
                    count = view.getChildCount();
                }
                // When the container holds no rows, the slot counter goes back to 0, so a new
                // burst starts at the top slot.
                if (count == 0) {
                    insertInd = 0;
                }
                isDelay = true;
                showNext(effectInfo);
                msgList.remove(0);
            }
        }
    }

    public void showTop() {
        if (itemtop.getParent() == null && worldView != null && itemtop != null) {
            worldView.addView(itemtop);
        }

        if (msgTopList.size() > 0) {
            // If the top item is still playing, the info stays at the head of msgTopList until
            // showTop is called again.
            if (!itemtop.isPlay) {
                GiftEffectInfo info = msgTopList.remove(0);
                itemtop.updateInfo(info);
            }
        }
    }

    /**
     * Clears both queues and resets isDelay so a later instance starts idle. Any pending post on
     * handler is not removed here.
     */
    public void onDestroy() {
        if (worldView != null) {
            worldView.removeAllViews();
            worldView = null;
        }
        msgList.clear();
        msgTopList.clear();

        if (itemtop != null) {
            itemtop.isPlay = false;
            itemtop.removeAllViews();
            itemtop = null;
        }

        if (view != null) {
            view.removeAllViews();
            view = null;
        }
        isDelay = false;
        mInstance = null;
    }

    /**
     * Number of vertical slots. insertInd cycles through 0 to 4, while showInd cycles over the six
     * pooled rows.
     */
    int countMax = 5;

    int insertInd = 0;
    int showInd = 0;

    float topy, leftx, centerx;

    private void showNext(GiftEffectInfo info) {

        if (view != null) {
            GiftEffectItemVc item = levelList.get(showInd);
            showInd++;
            if (showInd == levelList.size()) {
                showInd = 0;
            }

            item.updateInfo(info);

            Log.d("gifteffectview", "showind = " + showInd + ",numchild = " + view.getChildCount());

            view.addView(item);
            view.setVisibility(View.VISIBLE);
            item.setVisibility(View.VISIBLE);

            float drawable = topy;
            // Each slot is one topy below the previous, starting at topy. Slot 0 sits at topy and
            // slot 4 at 5 * topy.
            float yf = topy + drawable * insertInd;

            viewGroupGiftNotify = view;
            viewGiftNotify = item;

            Animation translateGiftNotify = new TranslateAnimation(leftx, centerx, yf, yf);
            Animation alphaAnimToAnim = new AlphaAnimation(0, 1);
            anim = new AlphaAnimation(1, 0);
            anim.setDuration(300);
            // The row fades out 1200 ms after it starts. fillAfter keeps the final state until the
            // end listener removes the row.
            anim.setStartOffset(1200);
            anmiSet = new AnimationSet(true);
            anmiSet.addAnimation(translateGiftNotify);
            anmiSet.addAnimation(alphaAnimToAnim);
            anmiSet.addAnimation(anim);
            anmiSet.setFillAfter(true);

            translateGiftNotify.setInterpolator(new DecelerateInterpolator());
            anmiSet.setDuration(300);

            insertInd++;
            if (insertInd == countMax) {
                insertInd = 0;
            }

            Animation.AnimationListener animListenerGiftNotify = new Animation.AnimationListener() {
                // These fields copy the shared fields when the listener is created, so clearing
                // the shared fields right after this does not affect removal.
                public ViewGroup viewGroup = viewGroupGiftNotify;
                public View view = viewGiftNotify;

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted so the view is not detached from its parent inside the
                    // animation callback.
                    viewGroup.post(new Runnable() {
                        public void run() {

                            view.clearAnimation();
                            viewGroup.removeView(view);
                        }
                    });
                }
            };

            anmiSet.setAnimationListener(animListenerGiftNotify);

            item.startAnimation(anmiSet);

        }
        viewGroupGiftNotify = null;
        viewGiftNotify = null;

        // Posted even when view is null, so the queue keeps advancing at one info every 300 ms.
        handler.postDelayed(delayedRunnable, 300);
    }

    Handler handler = new Handler();
    boolean isDelay = false;
    public AlphaAnimation anim = null;
    public AnimationSet anmiSet = null;
    public ViewGroup viewGroupGiftNotify = null;
    public View viewGiftNotify = null;
    /**
     * Opens the gate again and pulls the next queued level info, which continues the chain until
     * msgList is empty.
     */
    private Runnable delayedRunnable = new Runnable() {
        public void run() {
            isDelay = false;
            handler.removeCallbacks(delayedRunnable);
            showLevel();
        }
    };
}
