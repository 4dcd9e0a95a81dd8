/*
 * Popup where the player picks a tip amount and confirms it. The constructor shows the player's
 * chips, starts a loading state and asks TipData for its configuration; initList then ends loading
 * and takes the tip list, and reset records the chosen id. Confirm checks the choice against the
 * player's money, then sends the award either over HTTP for game type 4, answered in dataHandler,
 * or through the app's network layer, and closes the window. Failures surface as CustomDialog
 * prompts, and a chips shortage offers the mall when the shop is enabled.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.TipData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.TipInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.List;

import org.json.JSONObject;

public class TipWindow extends WindowBase {
    GridView gvTipList;
    List<TipInfo> list;

    public TipWindow(Activity context) {
        super(context, R.layout.window_tip, true);
        setTitleImg(R.id.ivWindowTitle,R.drawable.reward_icon);
        setTitle(R.id.stvTitle, R.string.com_fun_tip_title);
        TextView tvChip=(TextView)parentView.findViewById(R.id.tvChip);
        tvChip.setText(NumberUtils.getGapNumAll(QPlayer.getInstance().money));

        Button btConfirm=(Button)parentView.findViewById(R.id.btConfirm);
        btConfirm.setOnClickListener(new OnClick());
        startLoading();
        TipData.getInstance().getConfigData(null);
    }

    /**
     * Must run before reset, which reads list and gvTipList; it also ends the loading state begun
     * in the constructor.
     */
    public void initList(){
        stopLoading();
        list = TipData.getInstance().getList();
        gvTipList = (GridView)parentView.findViewById(R.id.gvTipList);
    }

    /**
     * Stores the selected tip id, plays sound 5 and hides the ivBox image in each of the first
     * list-size grid children, so no earlier highlight stays shown.
     */
    public void reset(int id){
        crtId = id;
        int len = list.size();
        SoundAndDisplaySettings.getInstance().playSound(5);
        for (int i = 0; i < len; i++) {
            View ll = gvTipList.getChildAt(i);
            ImageView ivBox = (ImageView)ll.findViewById(R.id.ivBox);
            ivBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Selected tip id; 0 means nothing is chosen, and it stays 0 until reset is called.
     */
    private int crtId;
    class OnClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btConfirm:
                    CustomButton btConfirm = (CustomButton)view;
                    // The button is disabled on every press. The no-selection path turns it straight
                    // back on, and the not-enough-chips path 2 seconds later.
                    btConfirm.setEnabled(false);

                    if (crtId == 0) {
                        btConfirm.setEnabled(true);
                        return;
                    }

                    int chip = QPlayer.getInstance().money;
                    // getVal gives 0 for an id not in the list, so such an id passes this check
                    // whenever money is not negative.
                    if(chip<getVal(crtId)){
                        // re-enable the confirm button after 2 seconds
                        handlerTime.postDelayed(runnableTime, 2000);
                        Context mapp = TexaspokerApplication.getAppContext();
                        String tishi=mapp.getString(R.string.com_pop_nochips);
                        ShowDialog(QErrType.LACK_OF_COIN,mapp.getString(R.string.com_title_prompt),mapp.getString(R.string.com_tip_msg_prompt));
                        return;
                    }

                    // Game type 4 sends the award as a form-encoded HTTP request with a random rnd
                    // value, and the reply comes back to dataHandler. Other types send it on the
                    // game connection using the character id instead of the account id.
                    if(QScene.getInstance().gameType==4){
                        String data="userid="+ QPlayer.getInstance().accountId+"&tipid="+crtId+"&channel="+ QScene.getInstance().gcid+"&gametype="+ QScene.getInstance().gameType+"&rnd="+Math.random();
                        String url=QUrlData.mapURLs.get("Award");
                        VolleyRequest volleyRequest = new VolleyRequest();
                        volleyRequest.addRequset(dataHandler, url, data, 1, "00671",false);
                    }else{
                        TexaspokerApplication app = (TexaspokerApplication) TexaspokerApplication.getAppContext();
                        app.network.REQ_MSG_C2F2S_AWARD_REQ(QPlayer.getInstance().charid, crtId);
                    }

                    // The window closes right after sending, without waiting for a reply.
                    close();
                    break;
            }
        }
    }

    /**
     * Linear search for the first entry with this id; returns its value, or 0 when none matches or
     * the list is empty.
     */
    private int getVal(int id){
        int val = 0;
        for (int i = 0; i < list.size(); i++) {
            TipInfo tipInfo = list.get(i);
            if (tipInfo.id == id) {
                val = tipInfo.value;
                break;
            }
        }
        return val;
    }

    Handler handlerTime = new Handler();
    /**
     * Re-enables the confirm button after a chips shortage, first removing any other pending posts
     * of itself so a queued copy does not run again.
     */
    Runnable runnableTime = new Runnable() {
        @Override
        public void run() {
            handlerTime.removeCallbacks(runnableTime);
            CustomButton btConfirm=(CustomButton)parentView.findViewById(R.id.btConfirm);
            btConfirm.setEnabled(true);
        }
    };


    public  Handler dataHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b=msg.getData();
            String str = b.getString("return");
            // Only a reply that contains "[" or "{" is parsed, and anything else is ignored. A
            // result of 1 shows nothing, 2 and 3 show fixed messages, and any other value shows
            // the connection error followed by the raw reply; parse errors are only printed.
            if(str.indexOf("[")>=0||str.indexOf("{")>=0){
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int result= QGame.getJsonInt(jsonObject,"result");

                    Context mapp = activity;
                    String msg1 = mapp.getString(R.string.com_title_signin);
                    String msg2 ;

                    switch (result) {
                        case 2:
                            msg2 = mapp.getString(R.string.com_pop_tip_err);
                            break;
                        case 3:
                            msg2 = mapp.getString(R.string.com_tip_msg_prompt);
                            break;
                        default:
                            msg2 = mapp.getString(R.string.com_pop_sys_connecting_err) + str;
                            break;
                    }
                    if(result!=1){
                        ShowDialog(0, msg1, msg2);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds the dialog on the activity that ActivityUtil reports as current, so it can still
     * appear after this window has closed. With LACK_OF_COIN the positive button gets a different
     * label and, when QConfig's mShop is non-zero, opens the mall window with argument 1 after
     * dismissing.
     */
    private void ShowDialog(final int errorType, String title,String msg)
    {
        Activity curActivity = ActivityUtil.getCurActivity();
        CustomDialog.Builder builder=new CustomDialog.Builder(curActivity,R.style.dialog_style);
        builder.setTitle(title);
        builder.setMessage(msg);
        String strPositive = TexaspokerApplication.getAppContext().getString(R.string.com_btn_confirm);
        if(errorType == QErrType.LACK_OF_COIN){
            strPositive = TexaspokerApplication.getAppContext().getString(R.string.com_btn_notice1);
        }
        builder.setPositiveButton(strPositive, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(errorType == QErrType.LACK_OF_COIN && QConfig.getInstance().mShop != 0)
                {
                    DialogManager.getInstance().openWindow(DialogManager.WinType.MALL,1);
                }
            }
        });
        builder.Create().show();
    }
}
