/*
 * Drives the chat panel inside a given root view. It loads nine quick-chat phrases into a list
 * adapter and starts with the face panel collapsed. The panel's open state is kept in isExpand,
 * and it changes only through setFaceLayoutExpandState, which shrinks the panel to 1 pixel or
 * restores the height read at construction. RadioButtonChange switches between the face container
 * and the quick-chat list, and updateVoiceState chooses between the voice tag and the input bar.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.ChatFastAdapter;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.util.ArrayList;

public class ChatView {

    ArrayList<String> mList = null;
    protected ListView mChatListView = null;
    protected TextView mChatVoiceTag = null;
    protected CustomButton mChatBottomButton = null;
    protected CustomButton mChatBottomSendButton = null;
    protected RelativeLayout mChatFaceLayout = null;
    protected RelativeLayout mChatFaceVC = null;
    protected RelativeLayout mChatListVC = null;
    protected RelativeLayout mChatButtomVC = null;
    protected RelativeLayout mChatButtomParentVC = null;

    int type;

    /**
     * 当前是否展开表情
     */
    private boolean isExpand;

    /**
     * Set from the current activity when the object is created, before the constructor body runs,
     * because the phrase loop uses it.
     */
    Context mContext = ActivityUtil.getCurActivity();

    final View mChat;

    int faceH;

    public ChatView(View view) {
        mChat = view;
        mList = new ArrayList<String>();
        // Runs for i = 1 to 9, so the string resources mobile_fun_chat_quickchat1 through
        // mobile_fun_chat_quickchat9 must all exist; getIdentifier returns 0 for a missing name,
        // and getString then throws.
        for (int i = 1; i < 10; i++) {
            int temp = mContext.getResources().getIdentifier("mobile_fun_chat_quickchat" + i, "string", mContext.getPackageName());
            mList.add(mContext.getResources().getString(temp));
        }

        mChatVoiceTag = (TextView) view.findViewById(R.id.chat_voice_tag);
        mChatListView = (ListView) view.findViewById(R.id.chat_fast_list);
        mChatBottomButton = (CustomButton) view.findViewById(R.id.chat_bottom_look);
        mChatBottomSendButton = (CustomButton) view.findViewById(R.id.chat_bottom_sendbutton);
        mChatFaceLayout = (RelativeLayout) view.findViewById(R.id.faceLayout);
        mChatFaceVC = (RelativeLayout) view.findViewById(R.id.rlFaceVc);

        mChatButtomParentVC = (RelativeLayout) view.findViewById(R.id.chat_bottom_custom);
        mChatButtomVC = (RelativeLayout) view.findViewById(R.id.chat_bottom_linear);
        mChatListVC = (RelativeLayout) view.findViewById(R.id.rlChatFastVc);
        // The quick-chat list starts hidden, which matches the default type of 0, under which
        // RadioButtonChange shows the face container.
        mChatListVC.setVisibility(View.INVISIBLE);

        // The layout height must be saved before hideChatFace shrinks the panel to 1 pixel; if it
        // were read afterwards, expanding would restore 1.
        ViewGroup.LayoutParams lp = mChatFaceLayout.getLayoutParams();
        faceH = lp.height;

        ChatFastAdapter adapter = new ChatFastAdapter(mContext, mList);

        mChatListView.setAdapter(adapter);
        hideChatFace();

        addEvent();

    }

    private void addEvent() {
        mChatBottomSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The intent carries no text; whatever receives the ON_CHAT_SEND action gathers
                // and sends the content.
                Intent mIntent = new Intent("ON_CHAT_SEND");
                TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
            }
        });

    }

    /**
     * Collapsing sets the height to 1 and shows faceBtnTag1; expanding restores faceH and shows
     * faceBtnTag2, so one indicator image is visible at a time. This method leaves isExpand alone,
     * so each caller updates the flag itself.
     */
    private void setFaceLayoutExpandState(boolean isExpand) {
        if (!isExpand) {
            ViewGroup.LayoutParams lp = mChatFaceLayout.getLayoutParams();
            lp.height = 1;
            mChatFaceLayout.setLayoutParams(lp);
            ImageView imageExpand = (ImageView) mChat.findViewById(R.id.faceBtnTag1);
            imageExpand.setVisibility(View.VISIBLE);

            ImageView imageFold = (ImageView) mChat.findViewById(R.id.faceBtnTag2);
            imageFold.setVisibility(View.INVISIBLE);
        } else {
            ViewGroup.LayoutParams lp = mChatFaceLayout.getLayoutParams();
            lp.height = faceH;
            mChatFaceLayout.setLayoutParams(lp);
            ImageView imageExpand = (ImageView) mChat.findViewById(R.id.faceBtnTag2);
            imageExpand.setVisibility(View.VISIBLE);

            ImageView imageFold = (ImageView) mChat.findViewById(R.id.faceBtnTag1);
            imageFold.setVisibility(View.INVISIBLE);
        }
    }

    public void BtnChatFaceClick(View mView) {
        if (isExpand) {
            // 如果当前是展开状态，则直接收起。
            setFaceLayoutExpandState(false);
            isExpand = false;
        } else {
            setFaceLayoutExpandState(true);
            isExpand = true;
        }
    }

    public void hideChatFace() {
        setFaceLayoutExpandState(false);
        isExpand = false;
    }

    /**
     * Closes an open face panel and always returns false.
     */
    public Boolean BtnChatTextClick(View mView) {
        if (isExpand) {
            setFaceLayoutExpandState(false);
            isExpand = false;
        }
        return false;
    }

    /**
     * A null obj keeps the previous type; otherwise obj.toString() must parse as an int, or a
     * NumberFormatException is thrown. Type 0 shows the face container; any other value, such as
     * 1, shows the quick-chat list.
     */
    public void RadioButtonChange(Object obj) {
        if (null != obj) {
            type = Integer.parseInt(obj.toString());
        }
        if (type == 0) {
            mChatListVC.setVisibility(View.INVISIBLE);
            mChatFaceVC.setVisibility(View.VISIBLE);
        } else {

            mChatFaceVC.setVisibility(View.INVISIBLE);
            mChatListVC.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the field itself, not a copy, so the caller's changes alter this view's list.
     */
    public ArrayList<String> getFastList() {
        return mList;
    }

    /**
     * The bottom bar depends only on QConfig's mChat value and is shown when that value is
     * positive. The tag picks either the voice tag or the custom input area, never both.
     */
    public void updateVoiceState(boolean tag) {
        if (QConfig.getInstance().mChat > 0) {
            mChatButtomVC.setVisibility(View.VISIBLE);
        } else {
            mChatButtomVC.setVisibility(View.INVISIBLE);
        }
        if (tag) {
            mChatVoiceTag.setVisibility(View.VISIBLE);
            mChatButtomParentVC.setVisibility(View.INVISIBLE);
        } else {
            mChatVoiceTag.setVisibility(View.INVISIBLE);
            mChatButtomParentVC.setVisibility(View.VISIBLE);
        }
    }

}
