/*
 * Shows a tabbed announcement dialog. The constructor builds one ShaderTab per announcement in
 * AnnouncementData's use list and loads the first one's image. Touching another tab moves the
 * checked state and calls updateContent, which shows a placeholder and asks FrescoUtils to load
 * the image. A loaded image reaches the shared handler only if that announcement is still current,
 * which curInd tracks. Dismissing the dialog broadcasts a BUTTON_RESET intent and reports how many
 * seconds it stayed open.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.AnnouncementData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.AnnouncementInfo;
import com.wellavio.texaspoker.moudle.ShaderTab;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDialog extends GameBaseDialog {
    ImageView contentIcon;
    ShaderTab checkBtn;
    /**
     * Announcement id of the content now shown, compared with each tab's tag and with each pending
     * image load.
     */
    int curInd;
    int len;
    /**
     * Expects a Bundle holding a Bitmap under the key "bitmap". A missing or recycled bitmap falls
     * back to the picture_gonggao drawable, so a recycled bitmap is not drawn.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = msg.getData().getParcelable("bitmap");
            if (bitmap!=null&&!bitmap.isRecycled()) {
                // Clears the background so only the loaded bitmap is visible.
                contentIcon.setBackgroundResource(0);
                contentIcon.setImageBitmap(bitmap);
                contentIcon.setAdjustViewBounds(true);

            } else {
                contentIcon.setImageResource(R.drawable.picture_gonggao);
                contentIcon.setAdjustViewBounds(true);
            }
        }
    };
    int annTime;

    public NewsDialog(Activity context) {
        super(context, R.style.dialog_new_style, R.layout.window_news, true);

        contentIcon = (ImageView) parentView.findViewById(R.id.ivItemBg);
        LinearLayout group = (LinearLayout) parentView.findViewById(R.id.rgTabList);
        List<AnnouncementInfo> list = AnnouncementData.getInstance().getUseList();
        len = list.size();
        int radioButtonTextSize = activity.getResources().getDimensionPixelSize(R.dimen.textsize_40px);

        int lineColor = activity.getResources().getColor(R.color.text_color24);
        int backColor1 = activity.getResources().getColor(R.color.text_color25);
        int backColor2 = activity.getResources().getColor(R.color.text_color16);

        for (int i = 0; i < len; i++) {
            // Only the first tab starts checked, which matches checkBtn and the content loaded
            // below.
            boolean isCheck = i == 0 ? true : false;
            ShaderTab radioButton = new ShaderTab(activity, R.drawable.btn_orange_p, R.drawable.btn_orange_n, lineColor, backColor1,backColor2, 3, isCheck,  R.dimen.textsize_40px, list.get(i).getBannerTitle());
            radioButton.InitSize(activity.getResources().getDimensionPixelSize(R.dimen.y376), activity.getResources().getDimensionPixelSize(R.dimen.y106));
            // The tag carries the announcement id that OnTouch reads, while the view id below is
            // just the tab's position.
            radioButton.setTag(list.get(i).id);
            radioButton.setId(i);
            group.addView(radioButton);
            radioButton.setOnTouchListener(new OnTouch());
        }
        // Finds the view given id 0 in the loop, the first tab; when the list is empty no tab
        // exists and nothing is loaded.
        checkBtn = (ShaderTab) group.findViewById(0);
        if (list.size() > 0)
            updateContent(list.get(0).id);
            // Registered whether or not any announcements exist.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent mIntent = new Intent("BUTTON_RESET");
                    mIntent.putExtra("type", "notice");
                    TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                    annTime = TimerSingleton.second;
                    // Elapsed seconds since createTime; for example, 130 now minus 100 at creation
                    // sends totalsec 30.
                    int nowTime = annTime - createTime;
                    closeEvent(nowTime);
                    close();
                }
            });
    }
    /**
     * Sends the same property map both to QGame's DeltaEvent and to QTracking as the
     * msg_inapp_decline event.
     */
    private void closeEvent(int time){
        Map<String, Object> properties = new HashMap<>();
        properties.put("totalsec", time);
        properties.put("account_id", QPlayer.getInstance().accountId);
        properties.put("source", "lobby");
        properties.put("msg_id", "");
        QGame.getInstance().DeltaEvent(properties);
        QTracking.trackingWithEvents( activity, "msg_inapp_decline", "msg_inapp_decline", properties);


    }
    class OnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The tag holds the announcement id set in the constructor, not the view id.
                int id = Integer.parseInt(String.valueOf(v.getTag()));
                // Touching the tab already shown falls through to return false and reloads
                // nothing.
                if (curInd != id) {
                    checkBtn.setChecked(false);
                    checkBtn = (ShaderTab) v;
                    checkBtn.setChecked(true);
                    updateContent(id);
                    SoundAndDisplaySettings.getInstance().playSound(5);
                    return true;

                }
            }
            return false;
        }
    }

    // 更新资源
    void updateContent(int id) {
        curInd = id;
        AnnouncementInfo info = AnnouncementData.getInstance().getInfoById(id);
        String path = ResourceUrlData.getInstance().getPath(info.getImgId());
        // Resets to the placeholder first so the previous announcement's image does not linger
        // while the new one loads.
        contentIcon.setBackgroundResource(0);
        contentIcon.setImageResource(R.drawable.picture_gonggao);
        contentIcon.setImageBitmap(null);
        // Captured per call; if the user taps id 7 and then id 9 before 7's image arrives, curInd
        // is 9 and 7's result is dropped.
        final int loadId = id;
        FrescoUtils.instance().loadBitmap(path, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the image of the announcement still shown is passed on.
                if (loadId == curInd) {
                    handler.handleMessage(msg);
                }
            }
        });
    }
}
