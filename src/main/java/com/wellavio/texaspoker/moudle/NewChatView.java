/*
 * A controller, not a view, that wraps an already inflated chat panel. The constructor looks up
 * the child views, reads the face panel's declared height, hides the face panel and attaches the
 * send listener. The public methods then toggle or hide the face panel and switch the bottom bar
 * between voice and text controls. The send button does not send anything itself; it broadcasts
 * ON_CHAT_SEND through the application context.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

/**
 * 牌桌文字聊天窗口
 */
public class NewChatView {

    Context context ;

    /**
     * This is the panel root passed in. Every lookup in initView searches under it, so it must
     * already contain these ids.
     */
    final View chat;

    int type;


    /* 语音状态 */
    protected TextView chatVoiceTag = null;


    /* 底部长按TYPE */
    protected CustomButton chatBottomLook = null;

    /* 发送 */
    protected CustomButton sendButton = null;


    /* 表情布局 */
    protected RelativeLayout faceLayout = null;

    /* 表情声音布局 */
    protected RelativeLayout rlFaceVc = null;




    /* 语音按钮布局 */
    protected RelativeLayout rlBottomCustom = null;

    /* 文本按钮布局 */
    protected RelativeLayout rlBottomLinear = null;


    /* 表情布局高度 */
    int faceH;


    public NewChatView(View chat) {
        this.chat = chat;
        // The context comes from ActivityUtil's current activity, not from the chat view.
        context = ActivityUtil.getCurActivity();
        // initView must run before addEvent, because addEvent uses sendButton, which initView
        // sets.
        initView();
        addEvent();
    }



    /**
     * 初始化布局
     */
    private void initView() {

        chatVoiceTag = (TextView) chat.findViewById(R.id.chat_voice_tag);
        chatBottomLook = (CustomButton) chat.findViewById(R.id.chat_bottom_look);
        sendButton = (CustomButton) chat.findViewById(R.id.chat_bottom_sendbutton);
        faceLayout = (RelativeLayout) chat.findViewById(R.id.faceLayout);
        rlFaceVc = (RelativeLayout) chat.findViewById(R.id.rlFaceVc);
        rlBottomCustom = (RelativeLayout) chat.findViewById(R.id.chat_bottom_custom);
        rlBottomLinear = (RelativeLayout) chat.findViewById(R.id.chat_bottom_linear);


        // This is the height from the layout params, so it is the declared height, not a measured
        // one. It is read before the panel is hidden.
        faceH = faceLayout.getLayoutParams().height;



        hideChatFace();
    }



  /**
     * 事件监听
     */
    private void addEvent() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The broadcast carries only the action and no extras.
                Intent mIntent = new Intent("ON_CHAT_SEND");
                TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
            }
        });
    }


    /**
     * 表情动画控制点击
     **/
    public void BtnChatFaceClick(View btnVFace) {
        // Only a VISIBLE panel is hidden. A GONE or INVISIBLE panel becomes VISIBLE.
        if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.setVisibility(View.GONE);
        } else {
            faceLayout.setVisibility(View.VISIBLE);
        }

    }


    //隐藏表情面板
    public Boolean BtnChatTextClick(View view) {
        faceLayout.setVisibility(View.GONE);
        // The panel is hidden and the result is always false.
        return false;
    }

    /****
     * 隐藏表情面板
     ****/
    public void hideChatFace() {
        faceLayout.setVisibility(View.GONE);
    }


    public void updateVoiceState(boolean bool) {

        // The text bar follows QConfig's mChat. It is shown when mChat is positive and otherwise
        // set INVISIBLE, so it keeps its space.
        if(QConfig.getInstance().mChat>0)
            rlBottomLinear.setVisibility(View.VISIBLE);
        else
            rlBottomLinear.setVisibility(View.INVISIBLE);

        // true shows the voice tag and hides the custom bottom layout, and false does the reverse.
        // Both views use INVISIBLE, so the bar's layout does not shift.
        if (bool == true) {

            chatVoiceTag.setVisibility(View.VISIBLE);
            rlBottomCustom.setVisibility(View.INVISIBLE);

        } else {

            chatVoiceTag.setVisibility(View.INVISIBLE);
            rlBottomCustom.setVisibility(View.VISIBLE);
        }
    }

}
