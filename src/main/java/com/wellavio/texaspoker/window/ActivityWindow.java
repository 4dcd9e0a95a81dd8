/*
 * Shows the invitation window for an activity room. The constructor picks a header image by room
 * type and looks up the config for the current activity id. If the config is already there it
 * fills the view at once; otherwise it may request the activity list and fill the view when
 * getDataHandler gets the reply. updateValue works out isJoin from the config's condition.
 * updateUI then loads the background, sets the end time and button text, and either marks the
 * activity started or counts down to its start. A confirm click always closes the window: a player
 * who can join triggers an ENTER_ROOM broadcast and prop use, and any other player is sent to the
 * config's jump target.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.countdown.CountDownView;
import com.wellavio.texaspoker.data.ActivityListData;
import com.wellavio.texaspoker.data.BaseData;
import com.wellavio.texaspoker.data.PropData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.ActivityConfigInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.ArrayList;

public class ActivityWindow extends WindowBase {
    /**
     * Fresco loads this view's image from the URL that ResourceUrlData resolves for the config's
     * image id.
     */
    SimpleDraweeView ivBackground;
    /**
     * Created only when the start time is at least one second ahead; it drives the text of
     * tvCountdown.
     */
    CountDownView countDownView;
    /**
     * Starts false, and updateValue is the only place that sets it; it picks the button text,
     * whether the invalid-time label shows, and what a confirm click does.
     */
    boolean isJoin;
    /**
     * Stays null until the activity list holds an entry for QScene's current activity id;
     * updateBtnStatus and updateUI need it to be non-null.
     */
    private ActivityConfigInfo configInfo;
    /**
     * Static, so it is shared by every instance; this class only ever sets it to true, in
     * updateUI, once the start time has passed.
     */
    public static boolean isStart;
    ImageView ivActivityIcon;
    public ActivityWindow(Activity _context) {
        super(_context, R.layout.window_activity, true);
        RelativeLayout rlActivityRoom = (RelativeLayout) parentView.findViewById(R.id.rlActivityRoom);
        // An alpha of 180 out of 255 leaves the room panel partly see-through.
        rlActivityRoom.getBackground().setAlpha(180);
        ivBackground = (SimpleDraweeView) parentView.findViewById(R.id.ivBackground);
        ivActivityIcon=(ImageView)parentView.findViewById(R.id.ivActivityIcon);
        // Room types 2 and 1 each get their own header drawable, sized from dimension resources
        // and shifted left by y30; any other room type keeps the image from the layout.
        if(QScene.getInstance().roomType==2){
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                    _context.getResources().getDimensionPixelSize(R.dimen.y626),
                    _context.getResources().getDimensionPixelSize(R.dimen.y219));
            int left=-_context.getResources().getDimensionPixelSize(R.dimen.y30);
            params.leftMargin =left;
            // Both the image and the background are cleared first, so only the new background
            // drawable is drawn.
            ivActivityIcon.setImageResource(0);
            ivActivityIcon.setBackgroundResource(0);
            ivActivityIcon.setBackgroundResource(R.drawable.pk_text);
            ivActivityIcon.setLayoutParams(params);
        }else if(QScene.getInstance().roomType==1){
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                    _context.getResources().getDimensionPixelSize(R.dimen.y735),
                    _context.getResources().getDimensionPixelSize(R.dimen.y193));
            int left=-_context.getResources().getDimensionPixelSize(R.dimen.y30);
            params.leftMargin =left;
            ivActivityIcon.setImageResource(0);
            ivActivityIcon.setBackgroundResource(0);
            ivActivityIcon.setBackgroundResource(R.drawable.hdfj_text);
            ivActivityIcon.setLayoutParams(params);
        }
        int activityId = QScene.getInstance().activityId;
        configInfo = ActivityListData.getInstance().getActivityInfo(activityId);
        // A null config means the list has no entry for this activity yet; it is fetched only when
        // QConfig enables activity rooms, and otherwise the window keeps its layout defaults.
        if (configInfo == null) {
            if(QConfig.getInstance().showActivityRoom) {
                ActivityListData.getInstance().getData(getDataHandler);
            }
        } else {
            updateValue();
        }
        Button btConfirm = (Button) parentView.findViewById(R.id.btConfirm);
        btConfirm.setOnClickListener(new OnClick());
    }

    /**
     * Receives the reply to ActivityListData.getData. When result is 1, it drops the configList
     * entry named in the bundle and reads the activity info again. It calls updateValue whatever
     * the result, and that call does nothing if the config is still null.
     */
    Handler getDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int result = bundle.getInt("result");
            String confinName = bundle.getString("configName");
            if (result == 1) {
                BaseData.configList.remove(confinName);
                int activityId = QScene.getInstance().activityId;
                ActivityWindow.this.configInfo = ActivityListData.getInstance().getActivityInfo(activityId);
            }
            updateValue();
        }
    };

    /**
     * An empty condition lets anyone join; otherwise PropData decides. When configInfo is null,
     * isJoin keeps its previous value and the window is left as the layout has it.
     */
    public void updateValue() {
        if (configInfo != null) {
            if ("".equals(configInfo.condition)) {
                isJoin = true;
            } else {
                isJoin = PropData.getInstance().CheckjoinActivityRoom(configInfo);
            }
            updateUI();
        }
    }

    /**
     * Needs configInfo to be non-null, which holds because updateUI is its only caller here. The
     * invalid-time label is visible only while the button shows the achieve text.
     */
    public void updateBtnStatus() {
        CustomButton btConfirm = (CustomButton) parentView.findViewById(R.id.btConfirm);
        TextView tvInvalidTime = (TextView) parentView.findViewById(R.id.tvInvalidTime);
        if (!btConfirm.isEnabled()) {
            btConfirm.setEnabled(true);
        }
        if (isJoin) {
            btConfirm.setText(configInfo.getBtnAchieve());
            tvInvalidTime.setVisibility(View.VISIBLE);
        } else {
            btConfirm.setText(configInfo.getBtnPre());
            tvInvalidTime.setVisibility(View.INVISIBLE);
        }
    }

    //图片请求
    void updateUI() {
        String path = ResourceUrlData.getInstance().getPath(configInfo.getImgId());
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
        ivBackground.setController(controller);

        setText(R.id.tvInvalidTime, configInfo.endTime + " " + activity.getString(R.string.com_fun_actroom_text_invilid));
        updateBtnStatus();

        // The current time in milliseconds is startGameTime, taken as seconds, plus
        // TimerSingleton.second seconds. For example, 1000 and 30 give 1,030,000 ms, the unit that
        // the parsed start and end times are compared in.
        long nowTime = QPlayer.getInstance().startGameTime * 1000L;
        long gapTime = TimerSingleton.second * 1000;
        nowTime = nowTime + gapTime;
        long startTime = DateUtil.getTimeFromString(configInfo.startTime);
        long endTime = DateUtil.getTimeFromString(configInfo.endTime);
        TextView tvCoundown = (TextView) parentView.findViewById(R.id.tvCountdown);
        // There are three outcomes: the activity has ended, it has started, or it starts later. A
        // gap under 1000 ms rounds to 0 seconds, so no countdown is made and the text is left as
        // it was. A gap of 5500 ms gives a countdown of 5500 ms that ticks every 1000 ms.
        if (endTime < nowTime) {
            tvCoundown.setText(activity.getString(R.string.com_fun_actroom_text_invilid));
        } else {
            long min_seconds = startTime - nowTime;
            if (min_seconds <=  0) {
                isStart = true;
                tvCoundown.setText(activity.getString(R.string.com_fun_actroom_text_state));
            } else {
                int seconds = (int) (min_seconds / 1000);
                if (seconds > 0) {
                    countDownView = new CountDownView(activity, min_seconds, 1000);
                    countDownView.setTextView(tvCoundown);
                    countDownView.start();
                }
            }
        }
    }

    void setText(int resId, String content) {
        TextView textView = (TextView) parentView.findViewById(resId);
        textView.setText(content);
    }

    /**
     * Type 1 joins the table whose id is parsed from the link. Type 2 opens the link with a VIEW
     * intent, but a link shorter than 3 characters only shows a toast. Types 3 and 4 open mall
     * tabs 2 and 1 when mShop is non-zero. Types 5 and 6 both open mall tab 4 when mItemMall is
     * set. Any other type does nothing.
     */
    void Jump(int jumpType, String jumpLink) {
        switch (jumpType) {
            case 1: // 跳桌
                LobbyActivity.instance().jumpJoinGame(Integer.parseInt(jumpLink));
                break;
            case 2: // 外链
                if (jumpLink.length() < 3) {
                    CustomToast.showToast("此跳转数据不可为空");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(jumpLink.trim());
                    intent.setData(content_url);
                    LobbyActivity.instance().startActivity(intent);
                }
                break;
            case 3:
                if (QConfig.getInstance().mShop != 0) {
                    DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 2);
                }
                break;
            case 4:
                if (QConfig.getInstance().mShop != 0) {
                    DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 1);
                }
                break;
            case 5: // 道具
                if (QConfig.getInstance().mItemMall) {
                    DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 4);
                }
                break;
            case 6: // 道具
                if (QConfig.getInstance().mItemMall) {
                    DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 4);
                }
                break;
            default:
                break;
        }
    }


    //按钮监听
    class OnClick implements View.OnClickListener {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btConfirm:
                    if (isJoin) {// 可以进入满足条件房间
                        WindowsManager.getInstance().closeWindow(WindowsManager.WinType.ACTIVITY);
                        // The broadcast goes through the application context, so any receiver
                        // registered for ENTER_ROOM gets it after this window has closed.
                        Intent mIntent = new Intent("ENTER_ROOM");
                        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

                        // The condition ids are joined with commas and the trailing comma is cut
                        // off, so [3, 7] becomes "3,7". UseProp runs only for a non-empty list,
                        // with the activity id and 5.
                        String prop = "";
                        ArrayList<Integer> conditionArr = PropData.getInstance().getConditionArr();
                        for (int i = 0; i < conditionArr.size(); i++) {
                            int id = conditionArr.get(i);
                            prop += id + ",";
                        }
                        if (prop.length() > 0) {
                            prop = prop.substring(0, prop.length() - 1);
                            PropData.getInstance().UseProp(prop,QScene.getInstance().activityId,5);
                        }
                    } else {
                        // If configInfo is null, closing the window is the only effect of the
                        // click.
                        WindowsManager.getInstance().closeWindow(WindowsManager.WinType.ACTIVITY);
                        if(configInfo!=null){
                        // 跳转
                        Jump(configInfo.jumpType, configInfo.jump);}
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
