/*
 * Runs the in-game gift panel, where the player picks a gift or a prop gift, sets a count and
 * sends it. The radio group's tag sets type, and resetGiftBtn stores the chosen gift id or prop id
 * as the tag of giftBtn. The send button reads type and that tag. It then goes either to
 * BtnSendGiftOnClick, which checks diamonds, queues a request and logs a tracking event, or to
 * SendPropGift, whose reply goes to resultHandler. A count list and the gift grid are popups that
 * the open methods toggle against each other, and tips hide themselves after a delay through
 * handlerTime.
 */
package com.wellavio.texaspoker.moudle.gift;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.moudle.GiftListView;
import com.wellavio.texaspoker.moudle.PropGiftListView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tips.GiftTips;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.TextUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftView extends RelativeLayout {
    TextView tvPropGiftNum;
    FrameLayout flGiftInput, flGiftVc, flGiftN;
    SimpleDraweeView giftBtn;
    EditText etGift;
    CustomButton btGiftSend;
    GiftListView gvList;
    PropGiftListView propGiftListView;
    GiftTips giftTips;    
    /**
     * Holds 0 for ordinary gifts and 1 for prop gifts, parsed from the checked radio's tag. It
     * starts at 0 and decides both how resetGiftBtn tags giftBtn and which send path OnClick
     * takes.
     */
    int type;
    ImageView ivGift_shrink_icon;    
    /**
     * Used only to post and cancel the delayed hide of the gift tips.
     */
    Handler handlerTime = new Handler();    
    Context mContext;
    
    public GiftView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    /**
     * Resets the prop list's selected box, prop id and page. This relies on propGiftListView,
     * which init binds only when the gift config flag is set.
     */
    public void clear(){
        propGiftListView.flagBox = null;
        propGiftListView.crtPropId = 0;
        propGiftListView.crtPage = 0;
    }
    
    void init() {
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(mContext).inflate(R.layout.view_gift, this, true);
        // When the gift flag is off, no view field is bound and no listener is set, so the fields
        // stay null.
        if(QConfig.getInstance().mGift){
            tvPropGiftNum = (TextView)findViewById(R.id.vg_tvPropGiftNum);
            flGiftInput = (FrameLayout) findViewById(R.id.vg_flGiftInput);
            flGiftVc = (FrameLayout) findViewById(R.id.flGiftVc);
            etGift = (EditText) findViewById(R.id.etGift);
            giftBtn = (SimpleDraweeView)findViewById(R.id.ibSGift);            
            gvList = (GiftListView) findViewById(R.id.glvGifts);            
            propGiftListView = (PropGiftListView) findViewById(R.id.glvPropGifts);
            flGiftN = (FrameLayout) findViewById(R.id.flGift);
            ivGift_shrink_icon = (ImageView)findViewById(R.id.ivGift_shrink_icon);
                    
            TextUtils.getInstance().setRegion(etGift, 1, 99999);
            initGiftNumView();
            
            // Each button gets its own OnClick, but OnClick picks its action by view id, so they
            // all behave the same way.
            CustomButton giftLBtn = (CustomButton)findViewById(R.id.giftLBtn);
            giftLBtn.setOnClickListener(new OnClick());
            giftBtn.setOnClickListener(new OnClick());
            btGiftSend = (CustomButton) findViewById(R.id.btGiftSend);
            btGiftSend.setOnClickListener(new OnClick());
            
            //显示选择礼物或道具
            RadioGroup rgSelect = (RadioGroup)findViewById(R.id.rgSelectGift);
            if(QConfig.getInstance().mPropGift){
                rgSelect.setVisibility(View.VISIBLE);
                rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // If the checked radio has no tag, type keeps its previous value and
                        // nothing switches.
                        CustomRadio rbtn = (CustomRadio)findViewById(rgSelect.getCheckedRadioButtonId());
                        Object obj = rbtn.getTag();
                        if(obj != null){
                            type = Integer.parseInt(obj.toString());
                            switch (type) {
                            case 0://礼物
                                // Gift mode resets the gift grid to its first box and shows the
                                // count input instead of the prop count.
                                propGiftListView.isUpdate = false;
                                gvList.reset();
                                gvList.ShowBox(0);
                                gvList.setVisibility(View.VISIBLE);
                                propGiftListView.setVisibility(View.GONE);
                                flGiftInput.setVisibility(View.VISIBLE);
                                tvPropGiftNum.setVisibility(View.GONE);
                                break;
                            case 1://道具礼物
                                // The icon and tag are cleared so that a gift id picked in gift
                                // mode is never sent as a prop id.
                                giftBtn.setBackgroundResource(0);
                                giftBtn.setImageResource(0);
                                giftBtn.setImageBitmap(null);
                                giftBtn.setTag(null);
                                tvPropGiftNum.setText("");                                
                                gvList.setVisibility(View.GONE);
                                propGiftListView.setVisibility(View.VISIBLE);
                                propGiftListView.ShowPropGift();
                                flGiftInput.setVisibility(View.GONE);
                                tvPropGiftNum.setVisibility(View.VISIBLE);                                
                                break;
    
                            default:
                                break;
                            }
                        }
                    }
                });
            }else{
                // INVISIBLE hides the selector but keeps its space in the layout.
                rgSelect.setVisibility(View.INVISIBLE);
            }            
        }
    }

    /**
     *  礼物数量列表
     */
    private void initGiftNumView() {
        ListView lvGiftN = (ListView) findViewById(R.id.lvGiftN);

        GiftNumAdapter gnGift = new GiftNumAdapter(mContext, GiftNumData.getInstance().getList(), R.layout.view_gift_num);
        lvGiftN.setAdapter(gnGift);

        // Selects the last row so the list opens scrolled to its end.
        lvGiftN.setSelection(gnGift.getCount() - 1);

        lvGiftN.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SoundAndDisplaySettings.getInstance().playSound(5);
                // Position i indexes the same list the adapter shows. After the count is written,
                // BtnGiftNumOnOpen finds the list visible and closes it.
                etGift.setText(String.valueOf(GiftNumData.getInstance().getList().get(i).value));
                BtnGiftNumOnOpen();
            }
        });
    }

    /**
     * Toggles the count list. Any state other than INVISIBLE, including GONE, leads to hiding it.
     * The arrow is flipped with scaleY -1 while the list is open and set back to 1 when it is
     * closed.
     */
    public void BtnGiftNumOnOpen() {
        ImageView ivGift_shrink_icon = (ImageView) findViewById(R.id.ivGift_shrink_icon);
        FrameLayout flGiftN = (FrameLayout) findViewById(R.id.flGift);
        if (flGiftN.getVisibility() == View.INVISIBLE) {
            flGiftN.setVisibility(View.VISIBLE);
            ivGift_shrink_icon.setScaleY(-1);
        } else {
            flGiftN.setVisibility(View.INVISIBLE);
            ivGift_shrink_icon.setScaleY(1);
        }
    }

    /**
     * 关闭礼物
     */
    public void closeGift() {
        // flGiftN is hidden and the arrow reset only when the gift panel was bound.
        if (flGiftVc != null) {
            flGiftVc.setVisibility(View.INVISIBLE);
            flGiftN.setVisibility(View.INVISIBLE);
            ivGift_shrink_icon.setScaleY(1);
        }
    }

    /**
     * 发送Gift点击处理
     */
    public void BtnSendGiftOnClick() {
        // In gift mode the tag is the gift id set by resetGiftBtn.
        int giftId = (Integer)giftBtn.getTag();
        GiftInfo info = GiftData.getInstance().getInfoByGiftId(giftId);
        String numText = etGift.getText().toString();
        // An empty count field sends nothing.
        if (numText.isEmpty()) return;
        int num = Integer.parseInt(numText);
        // A lookup with gift id 0, or a count of 0, ends the method without a request.
        if (info.giftId == 0 || num == 0) return;
        // For example, 5 gifts at value 20 cost 100, and the request is sent only if pinkMoney is
        // at least 100.
        int cost = num * info.value;
        if (QPlayer.getInstance().pinkMoney >= cost) {
            QPlayer player = QPlayer.getInstance();
            // The query joins fixed values with the player, gift, count and scene ids. The rnd
            // value is a random number, so every request URL differs.
            String param = "?uid=" + player.accountId +
                    "&origrinal=" + 100 +
                    "&gsl=" + 3 +
                    "&item=" + info.giftId +
                    "&gametype=" + QScene.getInstance().gameType +
                    "&gift_num=" + num + "&content=" + 0 +
                    "&source=" + 3 +
                    "&rnd" + "=" + Math.random() +
                    "&activityid=" + QScene.getInstance().activityId;
            String url = QUrlData.mapURLs.get("SendGift") + param;
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(url, 0, "00406", false);
            // mStatus is set right after the request is queued, before any reply.
            QGame.getInstance().mStatus = 7;
            
            // The tracking event is logged when the request is queued, not when the server
            // confirms it.
            giftEvent(info, num, cost);
        } else {
            GameActivity.instance().ShowDialog(QErrType.NODIAMONDS, mContext.getString(R.string.com_title_prompt), mContext.getString(R.string.com_pop_nodimond),
                    mContext.getString(R.string.com_btn_notice1), mContext.getString(R.string.com_btn_cancel), true);
        }
    }

    /**
     * Builds one event map that goes both to DeltaEvent and to QTracking. Note that the gift_id
     * key carries iconId and the girlid key carries giftId. Game type 1 maps to Texas, 4 to
     * CasinoWar and any other value to other.
     */
    void giftEvent(GiftInfo info, int num, int cost){
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("gift_id", info.iconId);
        event.put("girlid", info.giftId);
        String gameType = "";
        if(QScene.getInstance().gameType == 1){
            gameType = "Texas";
        }else if(QScene.getInstance().gameType == 4){
            gameType = "CasinoWar";
        }else{
            gameType = "other";
        }
        event.put("game_id", gameType);
        event.put("roomid", QScene.getInstance().roomId);
        event.put("num", num);
        event.put("amount", cost);//消费的钻石
        event.put("account_id", QPlayer.getInstance().accountId);
        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(mContext, "send_gift", "send_gift", event);
    }
    
    /**
     * Always clears the icon, tag and prop count first. A giftId of 0 or less leaves giftBtn
     * untagged, so gift-mode sending is skipped and prop-mode sending shows the select-gift
     * prompt.
     */
    public void resetGiftBtn(int giftId, int propId){
        giftBtn.setBackgroundResource(0);
        giftBtn.setImageResource(0);
        giftBtn.setImageBitmap(null);
        giftBtn.setTag(null);
        tvPropGiftNum.setText("");
        
        if(giftId > 0){
            int iconId = GiftData.getInstance().getIconByGiftId(giftId);
           
            // An icon id of 0 skips loading the image, but the tag below is still set.
            if (iconId != 0) {
                String path = ResourceUrlData.getInstance().getPath(iconId);           
                DraweeController controller  = Fresco.newDraweeControllerBuilder().setUri(path).build();
                giftBtn.setController(controller);
                giftBtn.setAdjustViewBounds(true);
            }
            
            // The tag depends on the current type: it is the gift id in gift mode and the prop id
            // with its owned count otherwise.
            if (type == 0) {
                giftBtn.setTag(giftId);
            } else {
                int num = PropData.getInstance().getPropGiftNum(propId);
                tvPropGiftNum.setText(String.valueOf(num));
                giftBtn.setTag(propId);
            }
        }
    }
    
    /**
     * 显示礼物Tip,几秒后隐藏
     * 
     * @param level
     * @param x
     * @param y
     */
    public void ShowGiftTips(int level, int x, int y) {
        // The tip view is created and added as a child only on first use, and later calls reuse
        // it.
        if (giftTips == null) {
            giftTips = new GiftTips(mContext);
            addView(giftTips);
        }
        giftTips.setVisibility(View.VISIBLE);
        giftTips.Show(level, x, y);
        // Each call removes any earlier pending hide, then posts a fresh 3-second hide.
        handlerTime.removeCallbacks(runnableTime);
        handlerTime.postDelayed(runnableTime, 3000);// 3秒后
    }

    /**
     * Cancels any pending hide as well, so an early manual hide leaves no delayed callback behind.
     */
    public void HideGiftTips() {
        if (giftTips != null) {
            giftTips.setVisibility(View.GONE);
        }
        handlerTime.removeCallbacks(runnableTime);
    }

    /**
     * Posted with a 3000 ms delay by ShowGiftTips.
     */
    Runnable runnableTime = new Runnable() {
        @Override
        public void run() {
            HideGiftTips();
        }
    };

    /**
     * 打开/关闭Gift列表
     * 
     * @param view
     */
    public void BtnGiftOnOpen(View view) {
        SoundAndDisplaySettings.getInstance().playSound(5);
        // Toggles the gift grid. When opening, if the tapped view's tag equals gvList.getId(0),
        // the grid shows its first box.
        if (flGiftVc.getVisibility() == View.INVISIBLE) {
            Object object = view.getTag();
            if (object != null) {
                int tag = (int) view.getTag();
                if (tag == gvList.getId(0)) {                    
                    gvList.ShowBox(0);
                }
            }
            flGiftVc.setVisibility(View.VISIBLE);
        } else {
            flGiftVc.setVisibility(View.INVISIBLE);
        }
        ImageView ivGift_shrink_icon = (ImageView) findViewById(R.id.ivGift_shrink_icon);
        FrameLayout flGiftN = (FrameLayout) findViewById(R.id.flGift);
        // Closes the count list if it is open, so the grid and the count list are not both shown
        // by this path.
        if (flGiftN.getVisibility() == View.VISIBLE) {
            flGiftN.setVisibility(View.INVISIBLE);
            ivGift_shrink_icon.setScaleY(1);
        }
    }
    
    //打开Gift列表
    public void BtnGiftOnOpenList() {
        // Toggles the count list, then hides the gift grid if it is visible.
        BtnGiftNumOnOpen();
        if (flGiftVc.getVisibility() == View.VISIBLE) {
            flGiftVc.setVisibility(View.INVISIBLE);
        }
    }
    
    //发送道具礼物
    public void SendPropGift()
    {
        // A null tag means no prop is selected, so a prompt dialog opens. A non-Integer tag does
        // nothing.
        if(giftBtn.getTag() != null)
        {      
            if (giftBtn.getTag() instanceof Integer) {
                int propId = (Integer)giftBtn.getTag();
                QPlayer player = QPlayer.getInstance();
                String param = "?uid=" + player.accountId + "&prop_id=" + propId + "&source=2";
                String url = QUrlData.mapURLs.get("PropGiftSend") + param;
                VolleyRequest volleyRequest = new VolleyRequest();
                // Unlike the gift request, this one passes resultHandler, which receives the
                // server reply.
                volleyRequest.addRequset(resultHandler, url, 0, "00647", false);                
            }
        }else{
            GameActivity.instance().ShowDialog(0, mContext.getString(R.string.com_title_prompt),
                    mContext.getString(R.string.com_pop_selectgift_text), mContext.getString(R.string.com_btn_confirm),"" , true);
        }
    }
    
    /**
     * 发送道具礼物结果处理
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            Bundle bundle = msg.getData();
            // The reply text is read from the bundle under the key "return" and parsed only if it
            // contains "{".
            String result = bundle.getString("return");
            try {
                if(result.indexOf("{") != -1)
                {
                    JSONObject jsonObject = new JSONObject(result);
                    int retVal = jsonObject.getInt("result");
                    // A nonzero result reloads the prop gift list, and a result of 0 changes
                    // nothing here. A parse error is only printed.
                    if(retVal != 0){
                        propGiftListView.ShowPropGift();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    
    class OnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.giftLBtn:
               BtnGiftOnOpenList();
                break;
            case R.id.ibSGift:
                BtnGiftOnOpen(v);
                break;
            case R.id.btGiftSend:
                btGiftSend.setClickGapTime(500);
                if(type == 0){
                    if(giftBtn.getTag() != null)
                    {
                        int giftId = (int)giftBtn.getTag();
                        GiftInfo info = GiftData.getInstance().getInfoByGiftId(giftId);
                        // When the level config flag is set, a gift whose giftLevel is above the
                        // player's level is silently not sent.
                        if(QConfig.getInstance().mLevel){
                            if(QPlayer.getInstance().level >= info.giftLevel)
                                BtnSendGiftOnClick();
                        }else{
                            BtnSendGiftOnClick();
                        }
                    }
                }else{
                    // Any type other than 0 takes the prop gift path.
                    SendPropGift();
                }
                break;
            default:
                break;
            }
        }
    }
}
