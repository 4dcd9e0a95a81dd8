/*
 * Implements the gift panel as a custom layout: the player picks a normal gift or a prop gift,
 * chooses a quantity, and sends it to the server over HTTP. Both constructors call init, which
 * binds the child views and attaches click and touch listeners, but only when the gift feature is
 * enabled in QConfig. The field type, switched by the tab touch listener, decides two things: what
 * the tag on giftBtn holds (a gift id or a prop id), and which send path the send button runs.
 * Normal gifts go through BtnSendGiftOnClick, which also reports a tracking event; prop gifts go
 * through SendPropGift, whose reply resultHandler parses.
 */
package com.wellavio.texaspoker.moudle.gift;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.GiftNumAdapter;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.GiftNumData;
import com.wellavio.texaspoker.data.PropData;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.GiftListViewNew;
import com.wellavio.texaspoker.moudle.PropGiftListView;
import com.wellavio.texaspoker.moudle.ShaderTab;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tips.GiftTips;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.TextUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftViewNew extends RelativeLayout
{

    GiftListViewNew gvList;
    /**
     * Shown in place of gvList while type is 1; its paging and selection state is reset by clear.
     */
    PropGiftListView propGiftListView;

    EditText etGift;
    CustomButton btnGiftNumList;
    CustomButton btnGiftNumList2;
    CustomButton btGiftSend;

    ShaderTab tab1;
    ShaderTab tab2;
    SimpleDraweeView giftBtn;
    TextView tvPropGiftNum;

    /**
     * flGiftInput holds the quantity input and is hidden in prop mode; flGiftN holds the quantity
     * list; flGiftVc is the outer container that Show and closeGift toggle.
     */
    FrameLayout flGiftInput;
    FrameLayout flGiftN;
    FrameLayout flGiftVc;
    int type = 0; //0普通礼物1道具礼物

    Context mContext;

    public GiftViewNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GiftViewNew(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Resets the prop list's selection and paging so that the next ShowPropGift starts from the
     * first page with nothing selected.
     */
    public void clear()
    {
        this.propGiftListView.flagBox = null;
        this.propGiftListView.crtPropId = 0;
        this.propGiftListView.crtPage = 0;
    }

    /**
     * 初始化
     */
    void init()
    {
        LayoutInflater.from(mContext).inflate(R.layout.view_gift_new, this, true);
        // When gifts are disabled, only the layout is inflated: no views are bound and no
        // listeners are set, so the view fields stay null.
        if (!QConfig.getInstance().mGift)
            return;

        tvPropGiftNum = (TextView) findViewById(R.id.vg_tvPropGiftNum);
        flGiftInput = (FrameLayout) findViewById(R.id.vg_flGiftInput);
        flGiftVc = (FrameLayout) findViewById(R.id.flGiftVc);
        etGift = (EditText) findViewById(R.id.etGift);
        giftBtn = (SimpleDraweeView) findViewById(R.id.ibSGift);

        gvList = (GiftListViewNew) findViewById(R.id.glvGifts);
        propGiftListView = (PropGiftListView) findViewById(R.id.glvPropGifts);

        flGiftN = (FrameLayout) findViewById(R.id.flGift);
        // Passes the bounds 1 and 99999 for the quantity field; BtnSendGiftOnClick still parses
        // the text itself.
        TextUtils.getInstance().setRegion(etGift, 1, 99999);
        initGiftNumView();
        btnGiftNumList = (CustomButton) findViewById(R.id.giftNumListBtn);
        btnGiftNumList2 = (CustomButton) findViewById(R.id.giftNumListBtn2);
        btnGiftNumList.setOnClickListener(new OnClick());
        btnGiftNumList2.setOnClickListener(new OnClick());

        btGiftSend = (CustomButton) findViewById(R.id.btGiftSend);
        btGiftSend.setOnClickListener(new OnClick());
        flGiftN = (FrameLayout) findViewById(R.id.flGift);

        RelativeLayout rgSelect = (RelativeLayout) findViewById(R.id.rlSelectGift);

        // The prop-gift tabs are wired only when that feature is on; otherwise the tab row is
        // hidden and type stays 0, so only normal gifts can be sent.
        if (QConfig.getInstance().mPropGift)
        {
            rgSelect.setVisibility(VISIBLE);
            tab1 = (ShaderTab) findViewById(R.id.tab0);
            tab2 = (ShaderTab) findViewById(R.id.tab1);
            tab1.setChecked(true);
            tab2.setChecked(false);
            tab1.setOnTouchListener(new OnTouch());
            tab2.setOnTouchListener(new OnTouch());
        }
        else
            rgSelect.setVisibility(INVISIBLE);
    }


    /**
     * Makes the panel visible and collapses the quantity list. The normal gift list is reset to
     * its first box when nothing is selected yet, or when the selected tag equals gvList.getId(0);
     * any other selection is left as it is.
     */
    public void Show()
    {
        setVisibility(VISIBLE);
        flGiftVc.setVisibility(VISIBLE);

        openGiftNum(false);
        Object obj = giftBtn.getTag();
        if (obj != null)
        {
            int gType = (Integer) giftBtn.getTag();
            if (gType == gvList.getId(0))
            {
                gvList.ShowBox(0);
                gvList.reset();
            }
        }
        else
        {
            gvList.ShowBox(0);
            gvList.reset();
        }
    }

    /**
     * Fills the quantity list from GiftNumData and scrolls to its last row. Tapping a row copies
     * that row's value into etGift and collapses the list.
     */
    private void initGiftNumView()
    {
        ListView lvGiftN = (ListView) findViewById(R.id.lvGiftN);

        GiftNumAdapter gnGift = new GiftNumAdapter(mContext,
                GiftNumData.getInstance().getList(), R.layout.view_gift_num);
        lvGiftN.setAdapter(gnGift);
        lvGiftN.setSelection(gnGift.getCount() - 1);

        lvGiftN.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                SoundAndDisplaySettings.getInstance().playSound(5);
                etGift.setText(String.valueOf(GiftNumData.getInstance().getList()
                        .get(position).value));
                openGiftNum(false);
            }
        });
    }

    /**
     * 打开礼物数量列表
     *
     * @param isOpen 是否打开
     */
    public void openGiftNum(boolean isOpen)
    {
        // The two toggle buttons swap, so exactly one of them is visible: giftNumListBtn opens the
        // list and giftNumListBtn2 closes it. The list uses INVISIBLE rather than GONE.
        if (isOpen)
        {
            flGiftN.setVisibility(VISIBLE);
            btnGiftNumList.setVisibility(GONE);
            btnGiftNumList2.setVisibility(VISIBLE);
        }
        else
        {
            flGiftN.setVisibility(INVISIBLE);
            btnGiftNumList.setVisibility(VISIBLE);
            btnGiftNumList2.setVisibility(GONE);
        }
    }

    public void closeGift()
    {

        // flGiftVc is null when init returned early, so this check lets closeGift be called even
        // when gifts are disabled.
        if (flGiftVc != null)
        {
            flGiftVc.setVisibility(INVISIBLE);
            flGiftN.setVisibility(INVISIBLE);
        }
    }


    public void BtnSendGiftOnClick()
    {
        // 赠送礼物
        int giftId = (Integer) giftBtn.getTag();
        GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(giftId);

        // Integer.parseInt throws on empty or non-numeric text, and such text sends nothing.
        int value;
        try
        {
            value = Integer.parseInt(etGift.getText().toString());
        }
        catch (NumberFormatException e)
        {
            return;
        }
        // A zero gift id or a zero quantity sends nothing. The cost is the quantity times the
        // gift's unit value; for example, 10 gifts with value 50 cost 500 and need pinkMoney of at
        // least 500. If the balance is short, the not-enough-diamonds dialog is shown instead.
        if (gInfo.giftId != 0 && value != 0)
        {
            int money = value * gInfo.value;
            if (QPlayer.getInstance().pinkMoney >= money)
            {
                QPlayer player = QPlayer.getInstance();

                // The signature is an MD5 of the config key followed by name/value pairs. They are
                // device type, game type, gift count, item and a fixed 100 with the uid. The same
                // values also appear in the query string, so changing a parameter here means
                // changing it there as well.
                String strence = QConfig.getInstance().mKeystone + "device_type" + QGame.getInstance().mDeviceType + "gametype" + QScene.getInstance().gameType + "gift_num" + value
                        + "item" + gInfo.giftId + "origrinal100uid" + QPlayer.getInstance().accountId;
                String clientsign = EncryptUtil.MD5(strence);
                String param = "?uid="
                        + player.accountId
                        + "&gametype=" + QScene.getInstance().gameType
                        + "&channel=" + QScene.getInstance().gcid
                        + "&origrinal=" + 100
                        + "&gsl=" + 3
                        + "&item=" + gInfo.giftId
                        + "&gift_num=" + value
                        + "&content=" + 0
                        + "&source=" + 3
                        + "&rnd=" + Math.random()
                        + "&activityid=" + QScene.getInstance().activityId
                        + "&clientsign=" + clientsign
                        + "&device_type=" + QGame.getInstance().mDeviceType;
                String url = QUrlData.mapURLs.get("SendGift") + param;
                VolleyRequest volleyRequest = new VolleyRequest();
                volleyRequest.addRequset(url, 0, "00406", false);
                // The game status changes right after the request is queued, before any reply
                // arrives.
                QGame.getInstance().mStatus = 7;

                // The tracking event fires as soon as the request is queued and does not wait for
                // the server to confirm.
                giftEvent(gInfo, value, money);
            }
            else
                BaseActivity
                        .instance()
                        .ShowCustomDialog(QErrType.NODIAMONDS, mContext.getString(R.string.com_title_prompt),
                                mContext.getString(R.string.com_pop_nodimond),
                                mContext.getString(R.string.com_btn_notice1),
                                mContext.getString(R.string.com_btn_cancel), true);
        }
    }

    /**
     * 事件送礼
     */
    void giftEvent(GiftInfo gInfo, int value, int money)
    {
        Map<String, Object> dmap = new HashMap<String, Object>();
        QScene scene = QScene.getInstance();

        dmap.put("gift_id", gInfo.iconId);
        dmap.put("girlid", gInfo.giftId);
        // Maps game type 1 to "Texas", 4 to "CasinoWar" and anything else to "other". The same map
        // goes both to DeltaEvent and to QTracking under the "send_gift" event name.
        String gameName = scene.gameType == 1 ? "Texas" : (scene.gameType == 4 ? "CasinoWar" : "other");
        dmap.put("game_id", gameName);
        dmap.put("roomid", scene.roomId);
        dmap.put("num", value);
        dmap.put("amount", money);
        dmap.put("account_id", QPlayer.getInstance().accountId);
        dmap.put("girl_name", scene.girlName);

        QGame.getInstance().DeltaEvent(dmap);

        QTracking.trackingWithEvents(mContext, "send_gift", "send_gift", dmap);
    }

    /**
     * Clears the previous image, tag and prop count first, so a giftId of 0 or less leaves the
     * button empty with no tag. With a positive id, the icon loads through Fresco only if GiftData
     * has an icon for it.
     */
    public void resetGiftBtn(int giftId, int propId)
    {
        giftBtn.setBackgroundResource(0);
        giftBtn.setImageResource(0);
        giftBtn.setImageBitmap(null);
        giftBtn.setTag(null);
        tvPropGiftNum.setText("");
        if (giftId > 0)
        {
            int iconId = GiftData.getInstance().getIconByGiftId(giftId);
            if (iconId != 0)
            {
                String uriStr = ResourceUrlData.getInstance().getPath(iconId);
                DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(uriStr)
                        .build();
                giftBtn.setController(mDraweeController);
                giftBtn.setAdjustViewBounds(true);
            }
            // The tag holds whatever the current mode's send path expects: the gift id for type 0,
            // or the prop id for type 1. In prop mode, the owned count for that prop is also
            // shown.
            if (type == 0)
            {
                giftBtn.setTag(giftId);
            }
            else
            {
                int num = PropData.getInstance().getPropGiftNum(propId);
                tvPropGiftNum.setText(String.valueOf(num));
                giftBtn.setTag(propId);
            }
        }
    }

    GiftTips giftTips;
    /**
     * The handler posts runnableTime to hide the tip after a delay; both share this view's
     * lifetime.
     */
    Handler handlerTime = new Handler();
    Runnable runnableTime = new Runnable()
    {

        @Override
        public void run()
        {
            HideGiftTips();
        }
    };

    public void ShowGiftTips(int code, int x, int y)
    {
        if (giftTips == null)
        {
            giftTips = new GiftTips(mContext);
            GiftViewNew.this.addView(giftTips);
        }

        giftTips.setVisibility(VISIBLE);
        giftTips.Show(code, x, y);
        // Removing the pending hide before posting a new one restarts the 3000 ms timer. Repeated
        // calls therefore keep the tip up until 3 seconds after the last call.
        handlerTime.removeCallbacks(runnableTime);
        handlerTime.postDelayed(runnableTime, 3000);
    }

    /**
     * Hides the tip, if one was ever created, and cancels any pending timed hide so that it cannot
     * fire later.
     */
    public void HideGiftTips()
    {
        if (giftTips != null)
        {
            giftTips.setVisibility(GONE);
        }
        handlerTime.removeCallbacks(runnableTime);
    }

    /**
     * Sends the prop id stored in the tag as a prop-gift request whose reply goes to
     * resultHandler. With no tag, it only shows a dialog asking the player to pick a gift. A tag
     * that is not an Integer does nothing.
     */
    public void SendPropGift()
    {
        if (giftBtn.getTag() != null)
        {
            if (giftBtn.getTag() instanceof Integer)
            {
                int propId = (Integer) giftBtn.getTag();
                QPlayer player = QPlayer.getInstance();
                String param = "?uid="
                        + player.accountId
                        + "&prop_id=" + propId
                        + "&source=" + 2
                        + "&gametype="
                        + QScene.getInstance().gameType;


                String url = QUrlData.mapURLs.get("PropGiftSend") + param;
                VolleyRequest volleyRequest = new VolleyRequest();
                volleyRequest.addRequset(resultHandler, url, 0, "00647", false);
            }
        }
        else
        {
            BaseActivity
                    .instance()
                    .ShowCustomDialog(0, mContext.getString(R.string.com_title_prompt),
                            mContext.getString(R.string.com_pop_selectgift_text),
                            mContext.getString(R.string.com_btn_confirm),
                            "", true);
        }
    }

    /**
     * Reads the server reply from the "return" key of the message bundle. Only text containing "{"
     * is parsed as JSON. A nonzero "result" makes the prop list reload through ShowPropGift, and a
     * malformed body is printed and otherwise ignored.
     */
    private Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String result = data.getString("return");
            try
            {
                if (result.indexOf("{") != -1)
                {
                    JSONObject jsonObject = new JSONObject(result);
                    int retVal = jsonObject.getInt("result");
                    if (retVal != 0)
                        propGiftListView.ShowPropGift();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    };


    class OnClick implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.giftNumListBtn:
                    openGiftNum(true);
                    break;
                case R.id.giftNumListBtn2:
                    openGiftNum(false);
                    break;
                case R.id.btGiftSend:
                    // Sets a 500 ms click gap on the send button, which throttles repeated sends
                    // from fast taps.
                    btGiftSend.setClickGapTime(500);
                    // In normal mode nothing happens until a gift is selected. When level checks
                    // are enabled, a player below the gift's level is silently ignored, with no
                    // dialog.
                    if (type == 0)
                    {
                        if (giftBtn.getTag() != null)
                        {
                            int sgType = (Integer) giftBtn.getTag();
                            GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(sgType);
                            if (QConfig.getInstance().mLevel)
                            {
                                if (QPlayer.getInstance().level >= gInfo.giftLevel)
                                    BtnSendGiftOnClick();
                            }
                            else
                                BtnSendGiftOnClick();
                        }
                    }
                    else
                    {
                        SendPropGift();
                    }
                    break;
            }
        }
    }

    class OnTouch implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            // The tab's tag is parsed as the new type: 0 shows normal gifts with the quantity
            // input, and 1 shows prop gifts with the owned count.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN)
            {
                SoundAndDisplaySettings.getInstance().playSound(5);
                Object obj = view.getTag();
                if (obj != null)
                {
                    type = Integer.parseInt(obj.toString());
                    switch (type)
                    {
                        case 0:
                            /*普通*/
                            propGiftListView.isUpdate = false;
                            tab1.setChecked(true);
                            tab2.setChecked(false);
                            gvList.reset();
                            gvList.ShowBox(0);
                            gvList.setVisibility(VISIBLE);
                            propGiftListView.setVisibility(GONE);
                            flGiftInput.setVisibility(VISIBLE);
                            tvPropGiftNum.setVisibility(GONE);
                            break;
                        case 1:
                            // Switching to props clears the selected gift and its tag, so a normal
                            // gift id can never be sent down the prop path.
                            giftBtn.setBackgroundResource(0);
                            giftBtn.setImageResource(0);
                            giftBtn.setImageBitmap(null);
                            giftBtn.setTag(null);
                            tvPropGiftNum.setText("");
                            /*道具*/
                            tab2.setChecked(true);
                            tab1.setChecked(false);
                            gvList.setVisibility(GONE);
                            propGiftListView.setVisibility(VISIBLE);
                            propGiftListView.ShowPropGift();
                            flGiftInput.setVisibility(GONE);
                            tvPropGiftNum.setVisibility(VISIBLE);
                            break;

                    }
                }

            }
            // Returning true only for ACTION_DOWN consumes the down event, so the tab keeps
            // receiving the rest of the gesture; other events are not consumed.
            return action == MotionEvent.ACTION_DOWN;
        }
    }

}
