/*
 * Shows a tabbed grid of shop goods or the player's own props inside a VipMallDialog and counts
 * down each item's remaining time. getData either asks for the tab config, whose reply reaches
 * dataTabHandler and builds the tabs through updateTabs, or reuses the tabs it already has; either
 * path then requests shop or prop data, and those replies reach shopDataHandler or
 * propDataHandler, which rebuild the grid adapter. shopType (3 for shop, 4 for my props) and
 * groupType (the selected tab's saleId, or MYPROP) are shared state that resetTab keeps in step.
 * window is set only in getData, and every loading path calls it, so getData has to run first.
 */
package com.wellavio.texaspoker.window.vipmall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.PinkMallAdapter;
import com.wellavio.texaspoker.data.DiamondShopData;
import com.wellavio.texaspoker.data.PropData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.PinkMallInfo;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.info.SaleTypeInfo;
import com.wellavio.texaspoker.moudle.PinkMallTab;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PinkMallControl extends RelativeLayout {
    LinearLayout llPinkMall;
    GridView gvList;
    Context context;
    VipMallDialog window;

    /**
     * saleId of the selected shop tab, or MYPROP while the backpack tab is selected; shop requests
     * send it as the group to fetch.
     */
    int groupType=1;
    /**
     * 3 lists shop goods for groupType, 4 lists the player's own props; updateMallData and
     * updatePropData only run the countdown and empty message in their own mode.
     */
    int shopType=3; //商店

    /**
     * Sale categories from DiamondShopData; null or empty means the tabs are not built yet, so
     * getData asks for the config instead of data.
     */
    ArrayList<SaleTypeInfo> typeList;

    /**
     * Tabs in on-screen order, one per sale type followed by the backpack tab; each tag holds a
     * saleId or MYPROP.
     */
    ArrayList<PinkMallTab> tabs=new ArrayList<PinkMallTab>();

    /**
     * Must differ from every saleId, because resetTab and the touch listener match tabs by tag
     * value alone.
     */
    static final int MYPROP=100;//我的道具Tab Id

    /**
     * Builds the tabs before any request so that, in shop mode, groupType already holds the first
     * saleId when getShopData sends it.
     */
    private Handler dataTabHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            updateTabs();

            if(shopType==4)
            {

                window.startLoading();
                PropData.getInstance().getPropData(propDataHandler, PropData.RequestType.MYPROP);

            }
            else if (shopType==3)
            {
                window.startLoading();
                PropData.getInstance().getShopData(shopDataHandler,groupType);
                PropData.getInstance().getPropData(propDataHandler, PropData.RequestType.WARNPROP);

            }

        }

    };

    /**
     * Rebuilds the grid from PropData's shop list, whatever the message contents.
     */
    private Handler shopDataHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            updateMallData();

        }

    };

    /**
     * what == 1 rebuilds the grid from the player's props; any other value only opens the
     * expiring-props dialog and leaves the grid alone.
     */
    private Handler propDataHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==1) {
                updatePropData();
            }
            else {

                ShowWillExpireProp();
            }



        }

    };

    /**
     * Parses the purchase reply stored under the bundle key "return"; a reply with no "{" is
     * dropped without any dialog.
     */
    private Handler buyPropHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data=msg.getData();
            String result=data.getString("return");

            try {
                int retVal;
                if(result.indexOf("{")!=-1)
                {
                    JSONObject jsonObject=new JSONObject(result);

                    // Both keys are read before the switch, so a reply missing "content" throws
                    // here, is caught below, and shows no dialog.
                    retVal=jsonObject.getInt("result");
                    int retType=jsonObject.getInt("content");

                    String content = "";
                    int errType=0;

                    // result 1 is a shortage: content 1 picks the chips text with errType 12, any
                    // other content the diamonds text with errType 11; a result outside 1 to 5
                    // leaves content empty but still shows the dialog.
                    switch (retVal){
                        case 1:
                            if(retType==1) {
                                content = context.getString(R.string.com_pop_nochips);
                                errType=12;
                            }
                            else {
                                content = context.getString(R.string.com_pop_nodimond);
                                errType=11;
                            }
                            break;
                        case 2:
                            content = context.getString(R.string.com_pop_mall_text6);
                            break;
                        case 3:
                            // crtPropName holds the name passed to the latest BuyProp call.
                            content = context.getString(R.string.com_pop_mall_text5,crtPropName);
                            break;
                        case 4:
                            // Broadcasting GET_PLAYER_MONEY asks the app to reload the player's
                            // balances after this result.
                            Intent mIntent = new Intent("GET_PLAYER_MONEY");
                            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                            content = context.getString(R.string.com_pop_mall_text7,crtPropName);
                            break;
                        case 5:
                            content = context.getString(R.string.com_pop_mall_text3);
                            break;
                    }

                    // errType stays 0 for every result except 1.
                    BaseActivity.instance().ShowCustomDialog(errType,
                        context.getString(R.string.com_title_prompt), content, "", false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    private ArrayList<PinkMallInfo> shopList;
    private ArrayList<PinkMallInfo> propList;
    PinkMallAdapter adapterMall;
    TextView textMsg;

    /**
     * Set by BuyProp and read when the reply arrives; a second purchase before the first reply
     * overwrites it.
     */
    private String crtPropName;

    public PinkMallControl(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public PinkMallControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    void init() {
        LayoutInflater.from(context).inflate(R.layout.view_pink_mall, this, true);

        llPinkMall = (LinearLayout) findViewById(R.id.llPinkMall);
        textMsg = (TextView) findViewById(R.id.textMsg);

        // Column width comes from dimension y677 and both spacings from y21; the transparent
        // selector removes the tap highlight on grid cells.
        int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.y677);


        gvList = (GridView) findViewById(R.id.gvList);

        gvList.setColumnWidth(itemWidth);
        gvList.setSelector(new ColorDrawable(Color.TRANSPARENT));

        int spacing=getResources().getDimensionPixelSize(R.dimen.y21);
        int verticalSpacing=getResources().getDimensionPixelSize(R.dimen.y21);

        gvList.setHorizontalSpacing(spacing);
        gvList.setVerticalSpacing(verticalSpacing);


    }

    /**
     * Called each time the view is shown, with type 3 or 4. On the first call, with no tabs yet,
     * all fetching waits for dataTabHandler. Otherwise the old list is cleared and groupType is
     * brought into line with the mode: 4 forces MYPROP, returning to 3 from the backpack picks the
     * first sale type, and any other shop tab stays selected.
     */
    public void getData(final VipMallDialog window, int type) {

        this.window=window;
        shopType=type;

        // The empty-list message stays hidden until new data decides whether it is needed.
        textMsg.setVisibility(View.GONE);

        if (typeList == null || typeList.size() < 1) {
            DiamondShopData.getInstance().getConfigData(dataTabHandler);

        }
        else {
            clearAdapter();

            if(shopType==4) {
                groupType = MYPROP;
            }
            else if(shopType==3&&groupType==MYPROP) {
                groupType = typeList.get(0).saleId;
            }
            resetTab();

            //重新获取数据
            if(shopType==4) {

                window.startLoading();
                PropData.getInstance().getPropData(propDataHandler, PropData.RequestType.MYPROP);

            }
            else if (shopType==3){

                window.startLoading();
                PropData.getInstance().getShopData(shopDataHandler,groupType);
                PropData.getInstance().getPropData(propDataHandler, PropData.RequestType.WARNPROP);

            }

        }
    }

    /**
     * Checks the tab whose tag equals groupType, unchecks the rest, and derives shopType from the
     * match, so selecting a tab also switches the mode; if no tag matches, shopType is left
     * unchanged.
     */
    void resetTab(){

        int size=tabs.size();

        for (int i = 0; i <size ; i++) {
            PinkMallTab tab=tabs.get(i);

            int tag=Integer.parseInt(tab.getTag().toString());

            if(tag==groupType)
            {
                tab.setChecked(true);

                if(groupType==MYPROP) {
                    shopType = 4;
                }
                else{
                    shopType= 3;
                }
            }
            else {
                tab.setChecked(false);
            }
        }
    }

    /**
     * Replaces the adapter with a new one over PropData's current shop list; the countdown and the
     * empty text apply only when shopType is 3.
     */
    public void updateMallData() {
        window.stopLoading();

        shopList=PropData.getInstance().getShopList();
        adapterMall=new PinkMallAdapter(context,this,gvList,shopList,
                shopType);
        gvList.setAdapter(adapterMall);

        if(shopType==3) {
            countdown();

            if(shopList.size()<1)
            {
                textMsg.setVisibility(View.VISIBLE);
                textMsg.setText(R.string.com_pop_mall_text18);
            }
            else {
                textMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as updateMallData but over the prop list, with the countdown and the empty text only
     * when shopType is 4.
     */
    public void updatePropData() {
        window.stopLoading();

        propList=PropData.getInstance().getPropList();
        adapterMall=new PinkMallAdapter(context,this,gvList,propList,
                shopType);
        gvList.setAdapter(adapterMall);

        if(shopType==4) {

            countdown();

            if(propList.size()<1)
            {
                textMsg.setVisibility(View.VISIBLE);
                textMsg.setText(R.string.com_pop_mall_text19);
            }
            else {
                textMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * lastTime marks the start of the second being counted; nowTime is the latest poll.
     */
    long lastTime,nowTime;

    /**
     * Removing pending callbacks first keeps repeated calls from stacking several polling loops.
     */
    void countdown(){
        lastTime = System.currentTimeMillis();

        handlerTime.removeCallbacks(runnableTime);
        handlerTime.postDelayed(runnableTime, 30);
    }

    /**
     * Empties both lists in place and redraws, so the grid is blank while new data loads.
     */
    public void clearAdapter() {

        if(shopList!=null &&shopList.size()>0)shopList.clear();
        if(propList!=null &&propList.size()>0)propList.clear();

        if(adapterMall!=null)adapterMall.notifyDataSetChanged();
    }


    /**
     * Removes only the first prop whose id matches, then redraws even when nothing was removed.
     */
    public void RemoveProp(int id)//移除指定的道具
    {

        if(propList!=null)
        {

            for (int i = 0; i <propList.size() ; i++) {
                PinkMallInfo info= propList.get(i);

                if(info.id==id)
                {
                    propList.remove(i);
                    break;
                }

            }

            if(adapterMall!=null)adapterMall.notifyDataSetChanged();
        }

    }

    /**
     * Example: accountId 42 and id 7 build "uid=42&pid=7" before ConcatParams; the URL comes from
     * mapURLs under "BuyProp", and buyPropHandler receives the reply.
     */
    public void BuyProp(int id,String propName)//购买道具
    {

        crtPropName=propName;

        int accountId= QPlayer.getInstance().accountId;

        String content="uid=" + accountId + "&pid=" + id;

        String url=QUrlData.mapURLs.get("BuyProp");

        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(buyPropHandler, url, QGame.getInstance().ConcatParams(content),1,"00621",false);

    }

    /**
     * Shows one dialog listing all props PropData reports as about to expire, without the sun
     * effect; nothing appears when the list is empty.
     */
    public void ShowWillExpireProp() {

        ArrayList<PinkMallInfo> list=PropData.getInstance().getWillExpireProp();

        if(list.size()>0)
        {
            RewardDialog builder=new RewardDialog(context,R.style.dialog_full_style);

            // 设置标题
            builder.setTitle(R.string.com_title_getreward);
            builder.setContentView(R.layout.dialog_reward_layout);

            builder.removeSunEffect();

            for (int i = 0; i < list.size(); i++) {

                PinkMallInfo info=list.get(i);
                String path= ResourceUrlData.getInstance().getPath(info.icon);
                int giftEffect= PropListData.getInstance().getEffectNum(info.propId);

                builder.addItem(path,info.getItemName(),false,giftEffect);

            }

            builder.show();

        }

    }

    /**
     * iconId 1, 2 or 5 shows the bundled chips drawable and 3, 4 or 6 the diamonds drawable; any
     * other iconId loads a remote icon with its effectNum. After showing the dialog it broadcasts
     * a balance reload and refetches the current view with the same requests as getData.
     */
    public void ShowRewardDialog(ArrayList<RewardInfo> rewardList) {

        RewardDialog builder=new RewardDialog(context,R.style.dialog_full_style);

        // 设置标题
        builder.setTitle(R.string.com_title_getreward);
        builder.setContentView(R.layout.dialog_reward_layout);

        builder.addSunEffect();

        int len=rewardList.size();

        for (int i = 0; i < len; i++) {
            RewardInfo info=rewardList.get(i);

            if(info.iconId==1||info.iconId==2||info.iconId==5)
            {
                String fileName="chips_3";

                int resourceId= context.getResources().getIdentifier(fileName,
                        "drawable", context.getPackageName());

                builder.addItem(resourceId,info.num,true);

            }
            else if(info.iconId==3||info.iconId==4||info.iconId==6)
            {
                String fileName="diamonds_3";

                int resourceId= context.getResources().getIdentifier(fileName,
                        "drawable", context.getPackageName());

                builder.addItem(resourceId,info.num,true);

            }
            else {

                String path=ResourceUrlData.getInstance().getPath(info.iconId);
                builder.addItem(path,info.num,true,info.effectNum);
            }

        }

        builder.show();

        //重新更新钻石
        Intent mIntent = new Intent("GET_PLAYER_MONEY");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);


        //重新获取数据
        clearAdapter();
        if(shopType==4) {

            window.startLoading();
            PropData.getInstance().getPropData(propDataHandler, PropData.RequestType.MYPROP);

        }
        else if (shopType==3){
            window.startLoading();
            PropData.getInstance().getShopData(shopDataHandler,groupType);
            PropData.getInstance().getPropData(propDataHandler, PropData.RequestType.WARNPROP);

        }
    }


    /**
     * Rebuilds the tab row: for example, sale types with saleIds 5 and 8 give tabs tagged 5, 8 and
     * 100 (MYPROP), in that order. All tabs share one y290 by y120 layout params object.
     */
    public void updateTabs(){

        typeList= DiamondShopData.getInstance().getList();

        int len=typeList.size();

        llPinkMall.removeAllViews();
        tabs.clear();

        int w= context.getResources().getDimensionPixelSize(R.dimen.y290);
        int h=context.getResources().getDimensionPixelSize(R.dimen.y120);

        RelativeLayout.LayoutParams params=new LayoutParams(w,h);

        SaleTypeInfo info;

        for (int i = 0; i < len; i++) {
            info=typeList.get(i);

            // In shop mode the selection is reset to the first sale type; with an empty typeList,
            // groupType keeps its previous value.
            if(shopType==3&&i==0)
            {
                groupType=info.saleId;
            }

            int tabKey=info.saleId;

            PinkMallTab tab=new PinkMallTab(context);
            tab.setBackground(R.drawable.shop_label,R.drawable.tab_daoju_n);
            tab.setText(info.getSaleName());

            tab.setLayoutParams(params);
            llPinkMall.addView(tab);

            tab.setOnTouchListener(new PinkMallChecked());
            tab.setTag(tabKey);
            tabs.add(tab);
        }

        //我的道具
        PinkMallTab tab=new PinkMallTab(context);
        tab.setBackground(R.drawable.shop_label,R.drawable.tab_daoju_n);
        tab.setText(R.string.com_fun_shop_text_backpack);

        tab.setLayoutParams(params);
        llPinkMall.addView(tab);

        tab.setOnTouchListener(new PinkMallChecked());
        tab.setTag(MYPROP);

        tabs.add(tab);

        // Backpack mode overrides the selection so resetTab checks the last tab.
        if(shopType==4) {
            groupType = MYPROP;
        }

        resetTab();

    }

    /**
     * Acts only on ACTION_DOWN and consumes it; a touch in the same TimerSingleton.second as the
     * last accepted one is ignored, and btnTime 0 means no touch was accepted yet. Touching the
     * tab already selected does nothing.
     */
    class PinkMallChecked implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                crtTime = TimerSingleton.second;

                if (btnTime==0||(crtTime - btnTime) > 0) {

                    btnTime = TimerSingleton.second;

                    int temp = Integer.parseInt(v.getTag().toString());

                    if (temp != groupType) {
                        textMsg.setVisibility(View.GONE);

                        groupType = temp;
                        resetTab();
                        SoundAndDisplaySettings.getInstance().playSound(5);

                        // Changing tabs from here requests only the selected list, with no
                        // WARNPROP request as in getData.
                        if (groupType==MYPROP) {
                            clearAdapter();
                            //重新获取数据
                            window.startLoading();
                            PropData.getInstance().getPropData(propDataHandler, PropData.RequestType.MYPROP);

                        }
                        else {
                            clearAdapter();
                            window.startLoading();
                            PropData.getInstance().getShopData(shopDataHandler,groupType);

                        }

                    }
                }

                return true;

            }

            return false;
        }

    }


    /**
     * Both values are in TimerSingleton.second units and are used only by the touch debounce.
     */
    int crtTime;
    int btnTime;

    Handler handlerTime=new Handler();
    /**
     * Polls every 30 ms but only acts once at least one whole second has passed; each tick then
     * posts itself again.
     */
    Runnable runnableTime=new Runnable() {

        @Override
        public void run() {

            nowTime=System.currentTimeMillis();

            // The cast applies to the millisecond difference and the division truncates, so 2500
            // ms gives 2; setting lastTime to nowTime then drops the leftover 500 ms.
            int gapTime = (int)(nowTime-lastTime)/1000;

            if (gapTime<1) {
                handlerTime.postDelayed(runnableTime,30);
            }
            else {
                lastTime=nowTime;
                int count = 0;

                //倒计时是否到时间
                if (groupType !=MYPROP) {

                    if(shopList!=null) {
                        for (int i = 0; i < shopList.size(); i++) {
                            PinkMallInfo info=shopList.get(i);
                            // Every item loses gapTime, including those with isSell 0, which are
                            // only counted and never removed.
                            info.deadlineTime -= gapTime;//减少时间

                            if(info.isSell==0) {
                                count++;
                            }
                            else if(info.isSell==1){
                                if(info.deadlineTime<1)//实际表示时间已经结束
                                {
                                    shopList.remove(i);
                                    // Stepping i back keeps the loop from skipping the item that
                                    // shifted into the removed slot.
                                    i--;
                                }
                            }
                        }

                        if(count==shopList.size())
                        {
                            handlerTime.removeCallbacks(runnableTime);
                        }
                    }
                }
                else {
                    if(propList!=null) {
                        for (int i = 0; i < propList.size(); i++) {
                            PinkMallInfo info = propList.get(i);
                            info.deadlineTime -= gapTime;//减少时间

                            // Props with timeselect 0 are never removed however low deadlineTime
                            // falls; any other prop goes once deadlineTime is below 1.
                            if (info.deadlineTime < 1&&info.timeselect!=0) {
                                propList.remove(i);
                                i--;
                            }

                            if (info.timeselect==0) {
                                count++;
                            }

                        }

                        if (count == propList.size()) {
                            handlerTime.removeCallbacks(runnableTime);
                        }
                    }
                }

                // One redraw per tick covers all removals and the new remaining times.
                if(adapterMall!=null) adapterMall.notifyDataSetChanged();

                handlerTime.postDelayed(runnableTime,30);
            }

        }

    };

    /**
     * Stops the polling loop; countdown and the loop itself always post it again, so this is the
     * only call that leaves it stopped.
     */
    public void destoryTime(){
        handlerTime.removeCallbacks(runnableTime);
    }
}
