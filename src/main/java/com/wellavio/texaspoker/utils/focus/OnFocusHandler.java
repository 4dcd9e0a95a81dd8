/*
 * A focus listener that gives views their TV highlight, and does nothing unless QConfig's mTv is
 * set. A view whose tag is an IViewHolder with a select view shows or hides that view, and a
 * "dealer" holder also gets its own scale. A CustomRadio toggles its select state, a CustomButton
 * with a select state toggles it, and other views scale big on gain and small on loss. The last
 * view to gain focus is kept in focusView.
 */
package com.wellavio.texaspoker.utils.focus;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.VideoView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.util.HashMap;

public class OnFocusHandler implements View.OnFocusChangeListener {
    View focusView;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // These logs run for every change, before the TV check.
        Log.d("FocusMetrolManager", "-----------------------------------OnFocusHandler");
        Log.d("FocusMetrolManager", "view = " + v + ",hasFocus=" + hasFocus);
        if (!QConfig.getInstance().mTv)
            return;

        if (hasFocus) {
            // Set only on gain, so after a loss it still names the last focused view.
            focusView = v;
        }
        Context mContext = ActivityUtil.getCurActivity();
        // A VideoView gaining focus gets no highlight. On a loss it falls through to the branches
        // below.
        if (v instanceof VideoView && hasFocus) {
            Log.d("OnFocusHandler", "view is VideoView");
        } else {
            if (v.getTag() instanceof IViewHolder) {
                IViewHolder iVH = (IViewHolder) v.getTag();
                if (iVH.getSelect() != null) {
                    iVH.getSelect().setVisibility(
                            hasFocus ? View.VISIBLE : View.GONE);
                    // Matches the holder's data through toString, so getData() must be non-null. A
                    // holder with a select view returns here and skips the general scale.
                    if ("dealer".equals(iVH.getData().toString())) {
                        if (hasFocus) {
                            Animation hyperspaceJumpAnimation = AnimationUtils
                                    .loadAnimation(mContext,
                                            R.anim.tv_dealer_scale_big);
                            v.startAnimation(hyperspaceJumpAnimation);
                        } else {
                            Animation hyperspaceJumpAnimation = AnimationUtils
                                    .loadAnimation(mContext,
                                            R.anim.tv_dealer_scale_small);
                            v.startAnimation(hyperspaceJumpAnimation);
                        }
                    }
                    return;
                }

            }

            // A radio gets only its select state and no scale.
            if (v instanceof CustomRadio) {
                ((CustomRadio) v).updateSelect(hasFocus);
                Log.d("OnFocusHandler", "view is CustomRadio");
            } else {
                // With a select state the button only toggles it. With a select group id it
                // toggles and also scales below.
                if (v instanceof CustomButton) {
                    getBtnTvId(v.getId());
                    if (((CustomButton) v).hasSelect() == true) {
                        ((CustomButton) v).updateSelect(hasFocus);
                        return;
                    } else if (((CustomButton) v).hasSelectGId() == true) {
                        ((CustomButton) v).updateSelect(hasFocus);
                    }
                }
                if (hasFocus) {
                    Animation hyperspaceJumpAnimation = AnimationUtils
                            .loadAnimation(mContext, R.anim.scale_big);
                    v.startAnimation(hyperspaceJumpAnimation);
                } else {
                    Animation hyperspaceJumpAnimation = AnimationUtils
                            .loadAnimation(mContext, R.anim.scale_small);
                    v.startAnimation(hyperspaceJumpAnimation);
                }
            }
        }
    }

    /**
     * Returns the tip id mapped to btnId, or 0 for id 0 or an unmapped id.
     */
    public int getBtnTvId(int btnId) {
        if (btnId != 0 && tvBtnTipList.containsKey(btnId)) {
            return tvBtnTipList.get(btnId);
        }
        return 0;
    }

    /**
     * Static map from button id to tip id, shared by every handler.
     */
    public static HashMap<Integer, Integer> tvBtnTipList = new HashMap<Integer, Integer>();


}
