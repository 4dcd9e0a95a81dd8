/*
 * Shows the first-recharge offer dialog and switches its main button between "recharge" and "claim
 * reward" from the player's charge state. The constructor binds the views, labels the button from
 * the cached QPlayer.is_charge flag, and starts a thread that sends a status request. The response
 * goes to the getFirstChargeStatus handler, which updates QPlayer's is_charge and is_reward and
 * relabels the button. Clicking the button either sends a reward claim, whose reply goes to
 * getRewardHandler, or closes every window and opens the mall. Four images pulse through BeatAnim
 * from setAnim until stopAnim runs on dismiss.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.surface.BeatAnim;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstChargeDialog extends GameBaseDialog {

    Context mContext;

    ImageView ivBeer;
    ImageView ivLollipop;
    ImageView ivChips;
    ImageView ivLips;

    ShaderTextView tvFirstName;
    ShaderTextView tvFristContent;
    CustomButton btnFirst;


    public FirstChargeDialog(Activity context) {
        // Passes isClose as true, so the base class wires the layout's close button unless the
        // game runs in TV mode.
        super(context, R.style.dialog_new_style, R.layout.firstcharge_dialog, true);
        mContext = context;
        ivBeer = (ImageView) parentView.findViewById(R.id.ivBeer);
        ivLollipop = (ImageView) parentView.findViewById(R.id.ivLollipop);
        ivChips = (ImageView) parentView.findViewById(R.id.ivChips);
        ivLips = (ImageView) parentView.findViewById(R.id.ivLips);
        tvFirstName = (ShaderTextView) parentView.findViewById(R.id.tvFirstName);
        tvFristContent = (ShaderTextView) parentView.findViewById(R.id.tvFristContent);
        btnFirst = (CustomButton) parentView.findViewById(R.id.btnFirst);
        // Only queues the status request; the reply arrives later in getFirstChargeStatus, so the
        // label set just below comes from the cached flag and may be replaced.
        new Thread(getFirstStausRunnable).start();
        btnFirst.setOnClickListener(new onClick());
        setAnim();
        // An is_charge of 1 means the player has already recharged, so the button offers the
        // reward, and a GETISFIR_STAUSE broadcast goes out app-wide.
        if (QPlayer.getInstance().is_charge == 1) {
            tvFirstName.setText(mContext.getString(R.string.com_fun_mail_btn_receive));
            tvFirstName.setBorderText(mContext.getString(R.string.com_fun_mail_btn_receive));
            Intent mIntent = new Intent("GETISFIR_STAUSE");
            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        } else {
            tvFirstName.setText(mContext.getString(R.string.com_btn_activity_recharge));
            tvFirstName.setBorderText(mContext.getString(R.string.com_btn_activity_recharge));
        }
        // Dialog keeps a single dismiss listener, so this one replaces the listener set in
        // GameBaseDialog; it stops the four animations and tells DialogManager the FIRSTCHARGE
        // window is closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnim();
                DialogManager.getInstance().closeWindow(DialogManager.WinType.FIRSTCHARGE);
            }
        });
        // Two UNSPECIFIED specs let the text view report its natural width with no parent limit.
        // The width is then widened by the y8 dimension; for example, a text measuring 180 px with
        // y8 at 6 px becomes 186 px wide.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tvFristContent.measure(w, h);
        int textWidth = tvFristContent.getMeasuredWidth();
        tvFristContent.setWidth(textWidth + mContext.getResources().getDimensionPixelSize(R.dimen.y8));
    }

    /**
     * Starts one BeatAnim on each of the four images, each with its own duration in ms and two
     * float arguments. It runs from the constructor and again when the status reply confirms a
     * charge.
     */
    public void setAnim() {
        BeatAnim blinkAnim = new BeatAnim();
        blinkAnim.showAnim(ivBeer, 600, 0f, 7f);
        blinkAnim.showAnim(ivLollipop, 500, 2f, 10f);
        blinkAnim.showAnim(ivChips, 600, 3f, 15f);
        blinkAnim.showAnim(ivLips, 500, 0f, 15f);
    }

    /**
     * Cancels and detaches animation listeners only when all four images still have an animation
     * attached. The views' animation references are cleared whenever the four views exist, even if
     * some animation was already gone.
     */
    public void stopAnim() {
        if (ivBeer != null && ivLollipop != null && ivLips != null && ivChips != null) {
            Animation scaleAnimationBeer = ivBeer.getAnimation();
            Animation scaleAnimationLollipop = ivLollipop.getAnimation();
            Animation scaleAnimationLips = ivLips.getAnimation();
            Animation scaleAnimationChips = ivChips.getAnimation();

            if (scaleAnimationBeer != null && scaleAnimationLollipop != null && scaleAnimationLips != null && scaleAnimationChips != null) {
                scaleAnimationBeer.cancel();
                scaleAnimationBeer.setAnimationListener(null);
                scaleAnimationLollipop.cancel();
                scaleAnimationLollipop.setAnimationListener(null);
                scaleAnimationLips.cancel();
                scaleAnimationLips.setAnimationListener(null);
                scaleAnimationChips.cancel();
                scaleAnimationChips.setAnimationListener(null);
            }
            ivBeer.setAnimation(null);
            ivLollipop.setAnimation(null);
            ivLips.setAnimation(null);
            ivChips.setAnimation(null);
        }
    }

    /**
     * Handles only btnFirst; clicks from any other id fall through and do nothing.
     */
    class onClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnFirst:
                    // The claim request is queued and the window closes at once without waiting,
                    // so the success or error prompt from getRewardHandler appears after the
                    // dialog is gone.
                    if (QPlayer.getInstance().is_charge == 1) {
                        String url = QUrlData.mapURLs.get("ReceiveRward");
                        // The sign is the MD5 of the config keystone, the literal "userid" and the
                        // account id joined together, and it is sent beside userid as form
                        // parameters.
                        String key = QConfig.getInstance().mKeystone + "userid" + QPlayer.getInstance().accountId;
                        String clientsign = EncryptUtil.MD5(key);
                        String param = "userid=" + QPlayer.getInstance().accountId + "&clientsign=" + clientsign;
                        VolleyRequest volleyRequest = new VolleyRequest();
                        volleyRequest.addRequset(getRewardHandler, url, param, 1, "00685", true);
                        DialogManager.getInstance().closeWindow(DialogManager.WinType.FIRSTCHARGE);
                    } else {
                        // Without a charge, every open window closes before the mall opens with
                        // argument 2.
                        DialogManager.getInstance().closeAll();
                        DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the signed status request in the same way as the claim request, but for the
     * getFirstChargeStatus URL, and hands the reply to the getFirstChargeStatus handler.
     */
    Runnable getFirstStausRunnable = new Runnable() {
        @Override
        public void run() {
            String url = QUrlData.mapURLs.get("getFirstChargeStatus");

            String key = QConfig.getInstance().mKeystone + "userid" + QPlayer.getInstance().accountId;
            String clientsign = EncryptUtil.MD5(key);
            String param = "userid=" + QPlayer.getInstance().accountId + "&clientsign=" + clientsign;
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(getFirstChargeStatus, url, param, 1, "00684", true);
        }
    };

    /**
     * Reads the reply text from the "return" key of the message bundle and parses it only when it
     * contains '[' or '{'. Any other text is ignored with no prompt.
     */
    Handler getRewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String retMessage = msg.getData().getString("return");
            if (retMessage.indexOf("[") >= 0 || retMessage.indexOf("{") >= 0) {
                try {
                    JSONObject obj = new JSONObject(retMessage);
                    int result = QGame.getJsonInt(obj, "result");
                    // A result of 1 shows the success prompt, clears the image animations,
                    // broadcasts STOP_ANIM_FIRSTCHARGE and marks the reward as taken in QPlayer.
                    // Any other result shows the error prompt.
                    if (result == 1) {
                        ShowDialog(mContext.getString(R.string.com_title_prompt), mContext.getString(R.string.com_pop_activity_cue1));
                        ivBeer.clearAnimation();
                        ivLollipop.clearAnimation();
                        ivChips.clearAnimation();
                        ivLips.clearAnimation();
                        Intent intent = new Intent("STOP_ANIM_FIRSTCHARGE");
                        TexaspokerApplication.getAppContext().sendBroadcast(intent);
                        QPlayer.getInstance().is_reward = 1;
                    } else {
                        ShowDialog(mContext.getString(R.string.com_title_prompt), mContext.getString(R.string.com_pop_sys_obtain_err));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Updates the player's charge flags from the "info" object only when result is 1. Any other
     * result, or a non-JSON reply, leaves the flags and the label unchanged.
     */
    Handler getFirstChargeStatus = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String retMessage = msg.getData().getString("return");
            if (retMessage.indexOf("[") >= 0 || retMessage.indexOf("{") >= 0) {
                try {
                    QPlayer player = QPlayer.getInstance();
                    JSONObject obj = new JSONObject(retMessage);
                    int result = QGame.getJsonInt(obj, "result");
                    if (result == 1) {
                        JSONObject jobj = obj.getJSONObject("info");
                        player.is_charge = QGame.getJsonInt(jobj, "is_charge");
                        player.is_reward = QGame.getJsonInt(jobj, "is_reward");
                        // A confirmed charge restarts the four animations through setAnim and
                        // repeats the GETISFIR_STAUSE broadcast that the constructor sends for a
                        // cached charge.
                        if (QPlayer.getInstance().is_charge == 1) {
                            tvFirstName.setText(mContext.getString(R.string.com_fun_mail_btn_receive));
                            tvFirstName.setBorderText(mContext.getString(R.string.com_fun_mail_btn_receive));
                            setAnim();
                            Intent mIntent = new Intent("GETISFIR_STAUSE");
                            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                        } else {
                            tvFirstName.setText(mContext.getString(R.string.com_btn_activity_recharge));
                            tvFirstName.setBorderText(mContext.getString(R.string.com_btn_activity_recharge));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

}
