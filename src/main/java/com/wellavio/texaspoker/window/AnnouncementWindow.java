/*
 * Shows usable announcements as tabs, with one radio button for each and the first one checked.
 * Choosing a tab sets curId, shows a placeholder, and asks FrescoUtils for that announcement's
 * image. A per-request handler passes the bitmap to the shared handler only while its id is still
 * curId. The jump button follows the announcement's jump type. The up and down buttons scroll by
 * four item heights. On dismiss the window broadcasts BUTTON_RESET with type notice, reports how
 * long it was open as a tracking event, and closes.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.AnnouncementData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.AnnouncementInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomScrollView;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.moudle.radiobtn.AnnouncementRadioBtn;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementWindow extends WindowBase {


    LinearLayout listCon;
    CustomScrollView scrollBar;
    ImageView contentIcon;
    CustomButton skipBtn;
    CustomButton upBtn;
    CustomButton downBtn;

    RelativeLayout flLoad;
    VideoLoading vlLoadAnnoun;


    /**
     * The number of usable announcements, which is also the number of tabs.
     */
    int len;
    /**
     * Holds TimerSingleton.second at the moment of dismissal; subtracting createTime gives the
     * number of seconds the window was open.
     */
    int annTime;

    int listH;
    int showH;
    /**
     * The height of one list item from y158; each up or down press scrolls by four of these.
     */
    int itemH;

    public AnnouncementWindow(Activity _context) {

        super(_context, R.layout.window_announcement, true);
        setTitleImg(R.id.ivWindowTitle, R.drawable.horn);
        setTitle(R.id.stvTitle, R.string.com_fun_noticeice_title);

        listCon = (LinearLayout) parentView.findViewById(R.id.contentList);


        skipBtn = (CustomButton)parentView.findViewById(R.id.btSkipBtn);
        skipBtn.setOnClickListener(new OnClick());

        flLoad = (RelativeLayout)parentView.findViewById(R.id.flLoadAnnoun);
        vlLoadAnnoun = (VideoLoading)parentView.findViewById(R.id.vlLoadAnnoun);

        upBtn = (CustomButton)parentView.findViewById(R.id.upBtn);
        downBtn = (CustomButton)parentView.findViewById(R.id.downBtn);
        upBtn.setOnClickListener(new OnBtnClick());
        downBtn.setOnClickListener(new OnBtnClick());


        contentIcon = (ImageView)parentView.findViewById(R.id.ivItemBg);

        RadioGroup group = (RadioGroup)parentView.findViewById(R.id.rgTabList);
        group.setOnCheckedChangeListener(new OnClickTab());

        List<AnnouncementInfo> list = AnnouncementData.getInstance().getUseList();
        len = list.size();

        // The tab listener is attached before this loop, so checking the first button loads its
        // content. With an empty list, no tab exists and the placeholder content stays.
        for(int i = 0; i<len; i++){
            group.addView(new AnnouncementRadioBtn(_context,list.get(i).id));
            ((AnnouncementRadioBtn)group.getChildAt(i)).setChecked(i==0);
        }

        upBtn.setVisibility(View.VISIBLE);
        downBtn.setVisibility(View.VISIBLE);


        scrollBar = (CustomScrollView)parentView.findViewById(R.id.scrollBar);

        itemH = _context.getResources().getDimensionPixelSize(R.dimen.y158);

        // The BUTTON_RESET broadcast carries type "notice". For example, a createTime of 100 and
        // an annTime of 145 report totalsec 45.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Intent mIntent = new Intent("BUTTON_RESET");
                mIntent.putExtra("type","notice");
                TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                annTime = TimerSingleton.second;
                int nowTime = annTime - createTime;
                closeEvent(nowTime);
                close();
            }
        });
    }

    /**
     * Sends the same map, with msg_id set to null and source set to lobby, both to
     * QGame.DeltaEvent and to tracking under the msg_inapp_decline name.
     */
    private void closeEvent(int time){
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("totalsec",time);
        event.put("account_id",QPlayer.getInstance().accountId);
        event.put("source","lobby");
        event.put("msg_id",null);
        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(activity,"msg_inapp_decline",	"msg_inapp_decline",	event);
    }

    /**
     * The id of the announcement on screen; a late image whose request id no longer matches is
     * dropped.
     */
    int curId;

    void updateContent(final int id){
        curId = id;
        AnnouncementInfo info = AnnouncementData.getInstance().getInfoById(id);
        String path = ResourceUrlData.getInstance().getPath(info.getImgId());

        // The old image and background are cleared and common_bg is shown until the bitmap
        // arrives.
        contentIcon.setBackgroundResource(0);
        contentIcon.setImageBitmap(null);

        contentIcon.setImageResource(R.drawable.common_bg);

        // Each call makes a new Handler that captures this id, so a reply for an earlier tab can
        // be told apart from the current one.
        FrescoUtils.instance().loadBitmap(path,new Handler(){
            public void handleMessage(Message message){
                // Only the image of the notice still shown is passed on.
                if(id == curId){
                    handler.handleMessage(message);
                }
            }
        });

        // Jump type 0 hides the button. Otherwise the button shows the title and carries the id as
        // its tag, which OnClick parses back into gotoEvent.
        if(info.jumpType == 0){
            skipBtn.setVisibility(View.INVISIBLE);
        }else{
            skipBtn.setVisibility(View.VISIBLE);
            skipBtn.setText(info.getButtonTitle());
            skipBtn.setTag(id);
        }

    }

    /**
     * Reads the "bitmap" parcelable from the message; a missing or recycled bitmap falls back to
     * common_bg.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message message){
            super.handleMessage(message);
             Bundle data = message.getData();
            Bitmap bitmap = data.getParcelable("bitmap");
            if(bitmap!=null && !bitmap.isRecycled()){
                contentIcon.setBackgroundResource(0);
                contentIcon.setImageBitmap(bitmap);
                contentIcon.setAdjustViewBounds(true);
            }else{
                contentIcon.setImageResource(R.drawable.common_bg);
                contentIcon.setAdjustViewBounds(true);
            }
        }
    };






    private void updateBtnState(){
    }

    /**
     * Type 0 shows a toast. Type 1 joins the table whose id is parsed from jump. Type 2 opens a
     * link of at least 3 characters. Types 3, 4 and 5 open mall tabs 2, 1 and 3 when mShop is
     * non-zero.
     */
    void gotoEvent(int id){

        AnnouncementInfo info = AnnouncementData.getInstance().getInfoById(id);

        if(info.jumpType == 0){
            CustomToast.showToast("此跳转数据不可为0");
        }else if(info.jumpType == 1){
            LobbyActivity.instance().jumpJoinGame(Integer.parseInt(info.jump));
        }else if(info.jumpType == 2){
            if(info.jump.length()<3){
                CustomToast.showToast("此跳转数据不可为空");
            }else{
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(info.jump.trim());
                intent.setData(content_url);
                LobbyActivity.instance().startActivity(intent);
            }
        }else if(info.jumpType == 3){
            if(QConfig.getInstance().mShop!=0){
                WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL,2);
            }
        }else if(info.jumpType == 4){
            if(QConfig.getInstance().mShop!=0){
                WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL,1);
            }
        }else if(info.jumpType == 5){
            if(QConfig.getInstance().mShop!=0){
                WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL,3);
            }
        }else if(info.jumpType == 5){
            if(QConfig.getInstance().mShop!=0){
                WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL,4);
            }
        }
    }










    /**
     * On ACTION_UP it records the measured list height and the visible height. It returns false,
     * so the view still handles the touch.
     */
    class ScrollOnTouch implements View.OnTouchListener{
        public boolean onTouch(View view, MotionEvent motionEvent){
            if(motionEvent.getAction() == motionEvent.ACTION_UP){
                listH = listCon.getMeasuredHeight();
                showH = view.getHeight();
                updateBtnState();
            }
            return false;
        }
    }

    class OnClickTab implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The checked button is looked up from the group, and its tag must parse as an integer
            // announcement id.
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton)radioGroup.findViewById(radioButtonId);
            int id = Integer.parseInt(String.valueOf(rb.getTag()));
            updateContent(id);
        }

    }



    class OnClick implements View.OnClickListener{
        public void onClick(View view){
            int id = Integer.parseInt(String.valueOf(view.getTag()));
            gotoEvent(id);
        }
    }


    class OnBtnClick implements View.OnClickListener{
        public void onClick(View view){
            // A tag of 1 scrolls up, and any other tag scrolls down. For example, if itemH is 158
            // px the step is 632, so scrolling up from scrollY 700 targets 68.
            int id = Integer.parseInt(String.valueOf(view.getTag()));
            int gapY = itemH*4;
            int curY = scrollBar.getScrollY();
            if(id == 1){
                gapY = curY-gapY;
            }else{
                gapY = curY+gapY;
            }
            scrollBar.scrollTo(0,gapY);
            updateBtnState();
        }
    }
}
