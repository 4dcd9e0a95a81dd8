/*
 * Drives the table's chat panel: typed text goes to the server over HTTP, and held-button voice
 * clips go through the Gotye SDK. Both kinds of message land in one scrolling list. Unless the TV
 * flag is set, the constructor logs into Gotye, and the callbacks then chain login → enter room →
 * room list → a request for the last voice-chat time. Typed text passes through reqChat, which
 * applies a repeat guard, a mute window and a sensitive-word check before signing and posting it.
 * Voice use is locked by an hourly cooldown flag that a paid request can clear.
 */
package com.wellavio.texaspoker.moudle.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.RoomListener;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.CostData;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.CostInfo;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.moudle.ChatScrollView;
import com.wellavio.texaspoker.moudle.NewChatView;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with GotyeAPI as login, room and chat listener in loginGotye, so destroy must
 * be called to unregister it.
 */
public class NewChatVerControl implements LoginListener, RoomListener, ChatListener {
    // /实现聊天
    private int shieldCount;
    /**
     * TimerSingleton.second at the last warning or at the start of a mute; crtTime is scratch for
     * comparing against it.
     */
    private int firstTime;
    private int crtTime;
    Activity context;
    EditText etChat;
    /**
     * While false, showChatFlag reveals the unread marker; nothing in this class sets it.
     */
    public boolean chatStatus;
    /**
     * Stays null until onGetRoomList picks a room; voice recording and the cooldown check both
     * depend on it.
     */
    private GotyeRoom mRoom = null;
    /**
     * Set by the third quick strike in isShield; reqChat clears it on the first attempt made 60 or
     * more timer seconds later.
     */
    boolean isMute;
    String chatInfo;
    private String lastChatContent; // 上一条聊天内容
    private long lastChatTime; // 上一次聊天时间
    private NewChatView mChatView;
    ChatScrollView chatScrollView;
    LinearLayout llChatList;
    ScrollView svChatList;
    /**
     * True while press-to-talk is armed; release calls stopTalk only when it is set.
     */
    private boolean lockLongPressKey = false;

    public NewChatVerControl(Activity cctx) {
        super();
        context = cctx;
        llChatList = (LinearLayout) context.findViewById(R.id.llChatList);// 聊天记录列表
        svChatList = (ScrollView) context.findViewById(R.id.svChatList);
        InitChat();
        // Built before loginGotye runs, because loginGotye hands the API to it.
        chatScrollView = new ChatScrollView(svChatList, llChatList);
        // In TV mode Gotye is never touched, so mRoom stays null and no voice callbacks arrive.
        if (!QConfig.getInstance().mTv)
            loginGotye();
    }

    // /聊天初始化
    private void InitChat() {
        RelativeLayout chat = (RelativeLayout) context.findViewById(R.id.chatVc);
        etChat = (EditText) chat.findViewById(R.id.chat_bottom_edittext);
        mChatView = new NewChatView(chat);
        // isVoiceCD starts true, so voice stays locked until voiceTimeHandler or voicePayHandler
        // clears it.
        setVoiceCD(isVoiceCD);
        ChatInputCompleted();
    }

    private void loginGotye() {
        // The listener is added before login so that onLogin, which starts the room chain, is
        // received.
        GotyeAPI api = GotyeAPI.getInstance();
        api.addListener(this);
        chatScrollView.setGotyeApi(api);
        api.login(String.valueOf(QPlayer.getInstance().accountId), null);
        // 长按说话: press starts a voice message to the room, release sends it
        context.findViewById(R.id.chat_bottom_look).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During the cooldown a press opens the pay dialog instead of recording; otherwise
                // a recording into the room is started with the same 15000 ms that onStartTalk
                // uses for talkRunnable.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isVoiceCD) {
                        ShowVoiceDialog(context);
                    } else {
                        // With no room, setLongPress(true) broadcasts the room-error dialog; the
                        // mRoom check below then skips startTalk.
                        setLongPress(true);
                        if (mRoom != null)
                            GotyeAPI.getInstance().startTalk(mRoom, 0, false, 15000);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // If talkRunnable has already cleared the flag after 15 s, releasing sends no
                    // stopTalk.
                    if (lockLongPressKey) {
                        lockLongPressKey = false;
                        GotyeAPI.getInstance().stopTalk();
                    }
                }
                // Returns true for every event, so the button gets no click handling of its own.
                return true;
            }
        });
    }

    void ChatInputCompleted() {
        etChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On TV, returning false lets the EditText handle touches normally; otherwise
                // NewChatView decides whether the touch is consumed.
                if (QConfig.getInstance().mTv)
                    return false;
                return mChatView.BtnChatTextClick(v);
            }
        });

        etChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME "next" action sends; returning false still lets the default editor
                // handling run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    sendRoomChat();
                }
                return false;
            }
        });
    }

    // 表情点击消息
    public void OnFaceBtnClick(View view) {
        mChatView.BtnChatFaceClick(view);

    }

    /**
     * Receives the reply to the "Say" request posted by reqChat.
     */
    Handler sayHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String vl = data.getString("return"); // 收回调chatlog
            JSONObject jsonObjectChatlog;
            try {
                jsonObjectChatlog = new JSONObject(vl);
                int res = QGame.getJsonInt(jsonObjectChatlog, "result");
                int uid = QGame.getJsonInt(jsonObjectChatlog, "userid");
                QPlayer player = QPlayer.getInstance();
                // Only result 5 is acted on: the no-chat string is appended as a line from the
                // local player, using the userid from the reply, and the input is cleared.
                if (res == 5) {
                    String info = TexaspokerApplication.getAppContext().getString(R.string.com_fun_no_chat);
                    addTextToList(uid, player.charid, player.name, info, player.vipLevel);
                    etChat.setText("");
                    etChat.setFocusable(true);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Handles the reply to the VoiceChatPayCD request that the voice pay dialog posts.
     */
    Handler voicePayHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String vl = data.getString("return");  //付费成功回调
            boolean suc = false;
            // A reply containing [ or { is read as JSON with a boolean "result". Any other reply
            // counts as plain text, where "0" means failure and anything else success. For
            // example, "1" unlocks voice. A JSON parse error leaves suc false.
            if(vl.indexOf("[") >= 0 || vl.indexOf("{") >= 0) {
                JSONObject jsonresult;
                try {
                    jsonresult = new JSONObject(vl);
                    suc = jsonresult.getBoolean("result");
                }catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                if(vl.equals("0")) {
                    suc = false;
                }
                else
                    suc = true;
            }

            if(suc) {
                // Success zeroes voiceTime and lifts the cooldown at once.
                voiceTime = 0;
                setVoiceCD(false);
            }
        }

    };

    /**
     * Epoch seconds of the last voice chat, taken from the server or set locally in onStopTalk.
     */
    private long voiceTime = 0;
    private boolean isVoiceCD = true;
    /**
     * Handles the last-voice-chat-time reply requested at the end of onGetRoomList.
     */
    Handler voiceTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String vl = data.getString("return");  //上次语音聊天时间回调
            // A reply without [ or { is ignored, and isVoiceCD keeps its value. If the JSON fails
            // to parse, voiceTime keeps its old value and the comparison below uses that.
            if(vl.indexOf("[") >= 0 || vl.indexOf("{") >= 0) {
                JSONObject jsonresult;
                try {
                    jsonresult = new JSONObject(vl);
                    voiceTime = jsonresult.getLong("u_last_voicechat_time");
                }catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
            long curTime = System.currentTimeMillis() / 1000L;
            // Voice stays locked while under 3600 s have passed. Example: voiceTime 1000 with now
            // 4000 gives 3000, so it stays locked; with now 4700 it gives 3700, so it unlocks.
            if(mRoom != null)
                setVoiceCD(curTime - voiceTime < 3600);
        }

    };

    /**
     * After onStopTalk reports a clip, this re-locks voice whatever the reply says.
     */
    Handler updateTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            data.getString("return");  //更新语音聊天时间回调
            setVoiceCD(true);
        }
    };

    Handler talkHandler = new Handler();
    /**
     * Posted for 15000 ms by onStartTalk and cancelled by a successful onStopTalk. When it fires,
     * it clears the long-press flag without stopping the recording.
     */
    Runnable talkRunnable = new Runnable() {
        @Override
        public void run() {
            talkHandler.removeCallbacks(this);
            setLongPress(false);
        }
    };

    /**
     * Calling with the value the flag already holds shows the too-short panel (state 3). An
     * example is a new press while the flag is still true. Switching it on with no room broadcasts
     * a room-error dialog.
     */
    private void setLongPress(boolean newVal) {
        if (lockLongPressKey == newVal) {
            updateVoiceState(3, true);
        }
        lockLongPressKey = newVal;
        if (lockLongPressKey) {
            if(mRoom == null) {
                Intent mIntent = new Intent("SHOW_DIALOG");
                mIntent.putExtra("ErrorCode", 0);
                mIntent.putExtra("title", context.getString(R.string.com_title_sys_err));
                mIntent.putExtra("content", context.getString(R.string.mobile_pop_fun_voice_room_err));
                TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
            }
        }
    }

    @SuppressLint("ShowToast")
    //检测聊天记录输入
    public void reqChat(boolean chkShiled) {
        // With renaming enabled, a name containing the guest marker gets an ErrorCode 6 prompt,
        // and the input is never read.
        if(QConfig.getInstance().mRename && QPlayer.getInstance().name.contains("游客"))
        {

            Intent mIntent = new Intent("SHOW_DIALOG");
            mIntent.putExtra("ErrorCode", 6);
            mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
            mIntent.putExtra("content", context.getString(R.string.mobile_fun_changename_chat));
            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
            return;
        }
        // Input that is empty after trimming does nothing.
        chatInfo = etChat.getText().toString().trim();
        if (chatInfo.length() > 0) {
            long curtime = System.currentTimeMillis();
            // The same text within 60000 ms is refused, and the window runs from the last accepted
            // send. Example: "hi" sent at 0 s, "hi" again at 30 s is refused, and at 61 s it goes
            // through.
            if (curtime - lastChatTime < 60000 && lastChatContent.equals(chatInfo)) {
                ShowChatDialog(context.getString(R.string.com_sys_chat_tips));
                return;
            }

            // The text is recorded before the mute and shield checks, so a muted attempt still
            // restarts the repeat window.
            lastChatContent = chatInfo;
            lastChatTime = System.currentTimeMillis();

            if (isMute == true) {
                crtTime = TimerSingleton.second;
                // The mute lasts 60 TimerSingleton seconds from the firstTime set when isShield
                // muted; the TV pay type 2 variant only changes the message.
                if (crtTime - firstTime < 60) {
                    int resid = R.string.com_fun_no_chat;
                    if(QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2)
                        resid = R.string.com_fun_no_chat_wocheng;
                    ShowChatDialog(context.getString(resid));
                    return;
                } else
                    isMute = false;
            }

            // 屏蔽词检测
            if(chkShiled && QConfig.getInstance().mShieldWord
                    && SensitivewordFilter.getInstance().isContaintSensitiveWord(chatInfo, 2)) {
                // A hit escalates through isShield and masks the words with "*"; the masked text
                // is still sent.
                isShield();
                chatInfo = SensitivewordFilter.getInstance().replaceSensitiveWord(chatInfo, 2, "*");
            }

            if (chatInfo != "") {// 发送聊天
                QPlayer player = QPlayer.getInstance();
                // The local echo is added only when mShieldWord is on; when it is off, nothing is
                // appended here.
                if(QConfig.getInstance().mShieldWord) {
                    String info = SensitivewordFilter.getInstance().replaceSensitiveWord(chatInfo, 2, "*");
                    addTextToList(player.accountId, player.charid, player.name, info, player.vipLevel);
                }

                // MD5 of the keystone followed by name/value pairs in the order channel, content,
                // device_type, gametype, source, userid. The values must match those in the
                // request string below. The content is signed raw but sent Uri-encoded.
                String clientsign = EncryptUtil.MD5(QConfig.getInstance().mKeystone
                        + "channel"
                        + QScene.getInstance().gcid
                        + "content"
                        + chatInfo
                        + "device_type"
                        + QGame.getInstance().mDeviceType
                        + "gametype"
                        + QScene.getInstance().gameType
                        + "source" + 0 + "userid" + QPlayer.getInstance().accountId);
                // rnd is a fresh Math.random value on each request.
                String t = "userid=" + player.accountId + "&gametype=" + QScene.getInstance().gameType + "&content="
                        + Uri.encode(chatInfo) + "&channel=" + QScene.getInstance().gcid + "&rnd=" + Math.random() + "&source="
                        + 0 + "&sayplatform=1&clientsign=" + clientsign + "&device_type="
                        + QGame.getInstance().mDeviceType;
                String url = QUrlData.mapURLs.get("Say");
                VolleyRequest volleyRequest = new VolleyRequest();
                // The reply is handled by sayHandler.
                volleyRequest.addRequset(sayHandler, url, t, 1, "00670", false);

                Map<String, Object> event = new HashMap<String, Object>();
                event.put("account_id", QPlayer.getInstance().accountId);

                String gameId = "";
                // gameType 1 maps to "Texas", 4 to "CasinoWar", and everything else to "other".
                if (QScene.getInstance().gameType == 1) {
                    gameId = "Texas";
                } else if (QScene.getInstance().gameType == 4) {
                    gameId = "CasinoWar";
                } else {
                    gameId = "other";
                }

                // DeltaEvent receives the map after account_id is set and before the game and room
                // fields are added.
                QGame.getInstance().DeltaEvent(event);
                event.put("game_id", gameId);
                event.put("roomid", QScene.getInstance().roomId);
                event.put("girlid", QScene.getInstance().girlId);
                event.put("girl_name", QScene.getInstance().girlName);
                QTracking.trackingWithEvents(context, "chat", "chat", event);

                showChatFlag();
                etChat.setText("");
                etChat.setFocusable(true);

                // mStatus is set to 8 after each accepted send.
                QGame.getInstance().mStatus = 8;
            }

        }

    }

    @SuppressLint("ShowToast")
    boolean isShield() {

        if (shieldCount == 0) {
            ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
            shieldCount = 1;
            firstTime = TimerSingleton.second;

            return true;
        } else if (shieldCount == 1) {

            crtTime = TimerSingleton.second;
            if (crtTime - firstTime<=30) {
                shieldCount++;
                ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
            } else {
                ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
            }
            // The window restarts from every hit, not from the first one.
            firstTime = TimerSingleton.second;
            return true;
        } else if (shieldCount == 2) {
            crtTime = TimerSingleton.second;
            if (crtTime - firstTime<=30) {
                String txt = context.getString(R.string.com_fun_chat_warning);
                int resid =R.string.com_fun_no_chat;
                if(QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2)
                    resid = R.string.com_fun_no_chat_wocheng;
                txt+= "\n" + context.getString(resid);
                ShowChatDialog(txt);
                isMute = true;
                shieldCount = 0;
            } else {
                ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
                shieldCount = 1;
            }
            // This timestamp is also where reqChat's 60 s mute is measured from.
            firstTime = TimerSingleton.second;
            return true;
        }

        return false;
    }

    /**
     * Broadcasts SHOW_DIALOG with ErrorCode 0 and the prompt title; a receiver elsewhere shows the
     * dialog.
     */
    public void ShowChatDialog(String text) {
        Intent mIntent = new Intent("SHOW_DIALOG");
        mIntent.putExtra("ErrorCode", 0);
        mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
        mIntent.putExtra("content", text);
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    // 聊天框输入发送
    public void sendRoomChat() {
        if (QConfig.getInstance().mTv)
            return;
        mChatView.hideChatFace();
        reqChat(true);
    }

    // 娱乐场语音经典表情聊天发送
    public void sendChatNet(String txt) {
        if (QConfig.getInstance().mTv)
            return;
        mChatView.hideChatFace();
        // The text is put into etChat because reqChat reads its message from there.
        etChat.setText(txt);
        reqChat(false);

    }

    // /隐藏表情图层
    public void hideChatFace() {
        mChatView.hideChatFace();
    }

    /**
     * The last state passed to updateVoiceState; runnableVoice reads it to decide whether to hide
     * the panel.
     */
    private int voiceState;

    /**
     * State 1 shows the recording animation. States 2 and 3 show the too-long and too-short text,
     * which runnableVoice hides 1000 ms later. visible false stops the animation and hides the
     * panel.
     */
    public void updateVoiceState(int vState, boolean visible) {
        voiceState = vState;
        RelativeLayout rlVoice = (RelativeLayout) context.findViewById(R.id.rlVoice);
        RelativeLayout voice_custom = (RelativeLayout) context.findViewById(R.id.voice_custom);
        RelativeLayout voice_long = (RelativeLayout) context.findViewById(R.id.voice_long);

        if (visible == true) {
            rlVoice.setVisibility(View.VISIBLE);
            mChatView.updateVoiceState(true);
            if (vState == 1) {
                voice_long.setVisibility(View.INVISIBLE);
                voice_custom.setVisibility(View.VISIBLE);
                ImageView animFx = (ImageView) context.findViewById(R.id.voice_frame);
                if (animFx != null) {
                    // Setting the resource again and then calling stop before start makes the
                    // frames play from the start on each call.
                    animFx.setBackgroundResource(R.drawable.frame_voice);
                    AnimationDrawable anim = (AnimationDrawable) animFx.getBackground();
                    anim.stop();
                    anim.start();
                }

            } else {
                voice_custom.setVisibility(View.INVISIBLE);
                voice_long.setVisibility(View.VISIBLE);
                TextView tvTxt = (TextView) context.findViewById(R.id.voice_long_txt);
                if (vState == 3) {
                    tvTxt.setText(R.string.mobile_fun_chat_voiceshort);
                } else if (vState == 2) {
                    tvTxt.setText(R.string.mobile_fun_chat_voicelong);
                }
                hVoiceTime.postDelayed(runnableVoice, 1000);
            }

        } else {
            ImageView animFx = (ImageView) context.findViewById(R.id.voice_frame);
            // The instanceof check guards the cast when the background is not a frame animation.
            if(animFx != null && animFx.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) animFx.getBackground();
                if (anim != null) {
                    anim.stop();
                    // The callback is detached and unscheduled before the background is swapped to
                    // voice_01.
                    anim.setCallback(null);
                    animFx.unscheduleDrawable(anim);
                    animFx.setBackgroundResource(R.drawable.voice_01);
                }
            }
            rlVoice.setVisibility(View.GONE);
            mChatView.updateVoiceState(false);
        }
    }

    private Handler hVoiceTime = new Handler();
    /**
     * Hides a state 2 or 3 panel. If a new recording switched the state to 1 meanwhile, the panel
     * is left showing.
     */
    private Runnable runnableVoice = new Runnable() {
        @Override
        public void run() {
            RelativeLayout rlVoice = (RelativeLayout) context.findViewById(R.id.rlVoice);
            if (voiceState != 1) {
                updateVoiceState(voiceState, false);
                hVoiceTime.removeCallbacks(this);
            }
        }
    };

    public void showChatFlag() {
        if(chatStatus==false){
            ImageView ivChatFlag = (ImageView) context.findViewById(R.id.ivChatFlag);
            if (ivChatFlag.getVisibility() != View.VISIBLE)
                ivChatFlag.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The price comes from CostData entry 1, and a missing entry falls back to type 1 and cost 0.
     * The builder uses the application's current activity; the context parameter, which shadows
     * the field, only supplies strings.
     */
    public void ShowVoiceDialog(final Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
        ArrayList<Integer> parlist = new ArrayList<Integer>();
        CostInfo costinfo = CostData.getInstance().getCostInfoById(1);
        int type = 1;
        if(costinfo != null)
            type = costinfo.costType;
        int cost = 0;
        if(costinfo != null)
            cost = costinfo.costValue;

        parlist.add(cost);
        String des = StringUtils.getRepString(R.string.mobile_pop_fun_voice_cost, parlist);
        final int payType = type;
        final int cost0 = cost;
        builder.setMessage(des);
        builder.setTitle(R.string.com_title_prompt);
        builder.setPositiveButton(context.getString(R.string.com_btn_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        long money;
                        // Cost type 2 is checked against pinkMoney and any other type against
                        // money. Example: cost 50 with pinkMoney 30 opens the insufficient-funds
                        // dialog.
                        if(payType == 2)
                            money = QPlayer.getInstance().pinkMoney;
                        else
                            money = QPlayer.getInstance().money;
                        if(money >= cost0) {
                            // The pay request is sent only if the cooldown is still on when
                            // confirmed; voicePayHandler clears it on success.
                            if(isVoiceCD) {
                                String t = "uid=" + QPlayer.getInstance().accountId;
                                String url = QUrlData.mapURLs.get("VoiceChatPayCD");
                                VolleyRequest volleyRequest = new VolleyRequest();
                                volleyRequest.addRequset(voicePayHandler, url, t, 1, "00403", true);
                            }
                        }
                        else
                            // 余额不足，弹出提示框
                            CasinoWarActivity.instance().ShowDialog(QErrType.NODIAMONDS, context.getString(R.string.com_title_prompt),context.getString(R.string.com_pop_nodimond),
                                    context.getString(R.string.com_btn_notice1),
                                    context.getString(R.string.com_btn_cancel), true);
                    }
                });

        builder.setNegativeButton(context.getString(R.string.com_btn_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.Create().show();

    }

    private void setVoiceCD(boolean flag) {
        isVoiceCD = flag;
    }

    /**
     * Each add*ToList method builds a map with id, message, name, accountId, vipLev and type keys
     * for ChatScrollView.addView, with the name shortened by getChatSubString, and then calls
     * cutViewList.
     */
    public void addVoiceToList(GotyeMessage message, int id, String name, int accountId, int vipLv) {
        String pName = StringUtils.getChatSubString(name);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("message", message);
        map.put("name", pName);
        map.put("accountId", accountId);
        map.put("vipLev", vipLv);
        map.put("type", QConst.CHAT_VOICE_TXT);

        chatScrollView.addView(map);
        chatScrollView.cutViewList();
    }
    /**
     * The parameter order is accountId then id, unlike addVoiceToList, which takes id first.
     */
    public void addTextToList(int accountId, int id, String name, String message, int vipLv) {
        String pName = StringUtils.getChatSubString(name);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("message", message);
        map.put("name", pName);
        map.put("accountId", accountId);
        map.put("vipLev", vipLv);
        map.put("type", QConst.CHAT_COMMON_TXT);
        chatScrollView.addView(map);
        chatScrollView.cutViewList();
    }

    /**
     * Like addTextToList, but it also stores the player level under "level".
     */
    public void addEntryToList(int accountId, int id, String name, String message, int vipLv, int level) {
        String pName = StringUtils.getChatSubString(name);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("message", message);
        map.put("name", pName);
        map.put("accountId", accountId);
        map.put("vipLev", vipLv);
        map.put("type", QConst.CHAT_ENTRY_TXT);
        map.put("level", level);
        chatScrollView.addView(map);
        chatScrollView.cutViewList();
    }
    //向聊天列表里插入提示信息
    public void addTipInfoToList(int userid, String messageInfo,int level, int vipLev) {

        String pName = StringUtils.getChatSubString(messageInfo);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", userid);
        map.put("id", userid);
        map.put("name", pName);
        map.put("message", level);
        map.put("vipLev", vipLev);
        map.put("type", QConst.CHAT_TIP_TXT);
        chatScrollView.addView(map);
        chatScrollView.cutViewList();
    }
    //向聊天列表里插入提示信息
    public void addTipInfoToList(String info) {

        // Comma-separated fields: 0 is the id (kept as a String), 2 the name, 3 the message, 5 the
        // user id and 8 the VIP level. Fewer than four fields throws. Example: "7,x,Bob,hi" gives
        // id "7", name Bob, message hi, accountId 0 and no vipLev key.
        String[] infos = info.split(",");
        String name = infos[2];
        String pName = StringUtils.getChatSubString(name);
        int userid = 0;
        if(infos.length > 5) {
            userid = Integer.parseInt(infos[5]);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", userid);
        map.put("id", infos[0]);
        map.put("name", pName);
        map.put("message", infos[3]);
        int vipLv = 0;
        // vipLev is stored only when there are more than eight fields, and it is 0 unless mVIP is
        // on.
        if(infos.length > 8){
            if(QConfig.getInstance().mVIP) {
                vipLv = Integer.parseInt(infos[8]);
            }
            map.put("vipLev", vipLv);
        }
        map.put("type", QConst.CHAT_TIP_TXT);
        chatScrollView.addView(map);
        chatScrollView.cutViewList();

    }

    public void addGiftTextToList(GiftEffectInfo gift) {
        String name = gift.playerName;
        String pName = StringUtils.getChatSubString(name);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", gift.playerId);
        // The GiftEffectInfo object itself goes under "message".
        map.put("message", gift);
        map.put("name", pName);
        map.put("accountId", gift.accountId);
        map.put("vipLev", gift.vipVel);
        map.put("type", QConst.CHAT_GIFT_TXT);

        chatScrollView.addView(map);
        chatScrollView.cutViewList();
    }

    @Override
    public void onSendMessage(int code, GotyeMessage message) {
        Log.d("send message", "Gotyecode=" + code);
        // Only a successful send echoes one's own voice clip into the list.
        if(code == 0) {
            QPlayer player = QPlayer.getInstance();
            addVoiceToList(message, player.charid, player.name, player.accountId, player.vipLevel);
        }
    }

    @Override
    public void onReceiveMessage(GotyeMessage message) {
        Log.d("receive message", "other_download");
        // Incoming clips are listed only after their media download finishes, in
        // onDownloadMediaInMessage.
        GotyeAPI.getInstance().downloadMediaInMessage(message);
    }

    @Override
    public void onReport(int code, GotyeMessage message) {
    }

    @Override
    public void onDownloadMediaInMessage(int code,
                                         GotyeMessage message) {
        Log.d("receive message", "other_download_over");
        byte[] extra = message.getExtraData();
        String extraStr = extra == null ? "" : new String(extra);
        // split always yields at least one element, so extras[0] exists. Missing accountId or VIP
        // fields default to 0, and a non-numeric field makes parseInt throw. With more than three
        // fields, the last two are accountId and VIP and everything before them is the name.
        String extras[] = extraStr.split(",");
        // Example: "A,B,42,3" has four fields, so off is 1, the name is "A,B", accountId is 42 and
        // VIP is 3. "Bob,42,3" gives off 0.
        int off = extras.length > 3 ? extras.length - 3 : 0;
        String name = off > 0
                ? extraStr.substring(0, extraStr.lastIndexOf(',', extraStr.lastIndexOf(',') - 1))
                : extras[0];
        int accountId = 0;
        int vipLv = 0;

        if(extras.length > 1) {
            accountId = Integer.parseInt(extras[1 + off]);
        }

        if(extras.length > 2) {
            vipLv = Integer.parseInt(extras[2 + off]);
        }

        // The id stored is the receiver's id from the message, not a character id.
        addVoiceToList(message, (int) (message.getReceiver().getId()), name, accountId, vipLv);
        showChatFlag();

    }

    @Override
    public void onDecodeMessage(int code,
                                GotyeMessage message) {

    }

    @Override
    public void onGetMessageList(int code, List<GotyeMessage> list) {

    }

    @Override
    public void onStartTalk(int code, boolean recording, int vid, GotyeChatTarget target) {
        Log.d("talk", "onstartalk>> Gotyecode =" + code);
        // The recording panel shows and the 15 s timer is armed whatever the code is.
        updateVoiceState(1, true);
        talkHandler.postDelayed(talkRunnable, 15000);
    }

    @Override
    public void onStopTalk(int code, GotyeMessage message, boolean canceled) {
        Log.d("talk", "onStopTalk=" + code);
        // On success, the extra data "name,accountId,vipLevel" that onDownloadMediaInMessage
        // parses is attached. voiceTime is set locally, and the server time update is sent, whose
        // handler re-locks voice. Codes 809 and 807 show the too-short panel; other codes do
        // nothing.
        if (code == 0) {
            QPlayer player = QPlayer.getInstance();
            String teT = player.name + "," + player.accountId + "," + player.vipLevel;
            byte[] extra = teT.getBytes();
            message.putExtraData(extra);
            updateVoiceState(1, false);
            String t = "uid=" + QPlayer.getInstance().accountId;
            String url = QUrlData.mapURLs.get("UpdateVoiceChatTime");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(updateTimeHandler, url, t, 1, "00404", true);
            voiceTime = System.currentTimeMillis() / 1000L;

            talkHandler.removeCallbacks(talkRunnable);
        } else if (code == 809) {
            updateVoiceState(3, true);
        }
        else if(code == 807){
            updateVoiceState(3, true);
        }
    }

    @Override
    public void onGetRoomList(int code, List<GotyeRoom> arg1) {
        Log.d("RoomList", "Gotyecode2222222");
        if (arg1 != null) {
            // A room whose id matches the scene's voiceRoomId wins. Otherwise the first listed
            // room is used, but only when no room was already set.
            if (code == 0){
                QScene scene = QScene.getInstance();
                for (int i = 0; i < arg1.size(); i++) {
                    if (scene.voiceRoomId == arg1.get(i).getRoomID()) {
                        mRoom = arg1.get(i);
                        break;
                    }

                }
                Log.d("RoomList", "Gotyecode room=" + mRoom);
                // 未找到对应房间时使用第一个房间
                if (mRoom == null && !arg1.isEmpty()) {
                    mRoom = arg1.get(0);
                }
            }

            // The time request is sent whenever the list is non-null, even if code is not 0.
            String t = "uid=" + QPlayer.getInstance().accountId;
            String url = QUrlData.mapURLs.get("VoiceChatTime");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(voiceTimeHandler, url, t, 1, "00402", true);
        }

    }

    @Override
    public void onOutputAudioData(byte[] data) {

    }

    @Override
    public void onLogin(int code, GotyeUser user) {
        Log.d("login", "1111111111Gotyecodecode=" + code);
        // A successful login enters the scene's voice room, and a successful entry then requests
        // the room list.
        if (code == 0)
            GotyeAPI.getInstance().enterRoom(new GotyeRoom(QScene.getInstance().voiceRoomId));
    }

    @Override
    public void onEnterRoom(int code, long roomid, GotyeRoom room) {
        Log.d("Enter", "Gotyecodecode=" + code);
        if (code == 0)
            GotyeAPI.getInstance().reqRoomList(0);
    }

    @Override
    public void onGetRoomMemberList(int code, GotyeRoom room,
                                    int usersModifyTime, List<GotyeUser> users, List<GotyeUser> othermobileusers) {
    }

    @Override
    public void onLeaveRoom(int code, GotyeRoom room) {
    }

    @Override
    public void onReconnecting(int code, GotyeUser user) {

    }

    @Override
    public void onLogout(int code) {
        Log.d("logout", "1111111111Gotyecodecode=" + code);
    }

    /**
     * Unregisters this from GotyeAPI. ChatScrollView.removeListener runs only when mChatView
     * exists.
     */
    public void destroy() {
        GotyeAPI.getInstance().removeListener(this);
        if(mChatView != null)
            chatScrollView.removeListener();
    }

}
