/*
 * Shows a ranking dialog with two tabs, where each tab asks the RankData singleton for one kind of
 * ranking list and later shows what that singleton holds. The constructor reads the fixed rankType
 * from its arguments, sets the starting tab, titles and layout, sends the first getData request
 * and starts the loading indicator. Touching a tab runs OnTouch, which calls reset to switch the
 * visible panel and send a new request. updateUI then reads the current RankData lists into the
 * list adapters or the top-three slots, and stops loading. The fields rankType, RankType, shopType
 * and isGiftTpye together decide which request is sent and which list updateUI shows.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.NewRankAdapter;
import com.wellavio.texaspoker.adapter.RankDealerAdapter;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.GameBaseDialog;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.RankInfo;
import com.wellavio.texaspoker.moudle.ShaderTab;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class RankDialog extends GameBaseDialog {
    /**
     * Holds the top-three slot views flnumber1 to flnumber3. They are only collected in the
     * non-diamond, non-isMore path of the constructor, so in the other paths the list stays empty
     * and clearList does nothing.
     */
    ArrayList<View> viewList = new ArrayList<View>();
    
    TextView tvName;
    SimpleDraweeView ivHeadImgDealer;
    RankDealerAdapter dealerAdapter;
    
    /**
     * args[0] must be present and its text must parse as an int, or the call throws. args[1] is
     * optional, and Boolean.parseBoolean turns anything but "true" (in any case) into false.
     */
    public RankDialog(Activity context,Object... args) {
        super(context, R.style.dialog_new_style, R.layout.dialog_rank, true);
        mContext = context;
        // RankType picks between the game list (5) and the gift list (any other value) in updateUI
        // when rankType is 6, so starting at 1 means the gift list.
        RankType = 1;
        rankType = Integer.parseInt(args[0].toString());
        if(args.length>1){
            isMore = Boolean.parseBoolean(args[1].toString());
        }else{
            isMore = false;
        }
        rankList = (ListView) parentView.findViewById(R.id.rank_list);
        lvDealer = (ListView) parentView.findViewById(R.id.dealer_rank_list);
        rlPlayerRank = (RelativeLayout) parentView.findViewById(R.id.rlPlayerRank);
        rlDealerRank = (RelativeLayout) parentView.findViewById(R.id.rlDealerRank);
        stab1 = (ShaderTab) parentView.findViewById(R.id.rank_tab1);
        stab2 = (ShaderTab) parentView.findViewById(R.id.rank_tab2);
        ivTitle = (ImageView) parentView.findViewById(R.id.ivTitle);
        tvGiftContext = (TextView) parentView.findViewById(R.id.tvGiftContent);
        tvContent = (TextView) parentView.findViewById(R.id.tvContent);
        tvRankTitleName = (ShaderTextView) parentView.findViewById(R.id.tvRankTitleName);
        rlRankContext = (RelativeLayout) parentView.findViewById(R.id.rlRankContext);
        // Both tabs share one handler type, which tells the tabs apart by the numeric tag on the
        // touched view.
        stab1.setOnTouchListener(new OnTouch());
        stab2.setOnTouchListener(new OnTouch());
        // The indicator stays until updateUI ends or the user switches tabs.
        startLoading();
        // The isMore path opens on the second tab and requests list type 5, the same code reset
        // uses for the second diamond tab, and sets RankType to 5 to match.
        if(isMore){
            isGiftTpye = false;
            // The second argument picks which ranking list RankData fetches; the other arguments
            // are passed through unchanged here and in reset.
            RankData.getInstance().getData(1, 5, QScene.getInstance().gcid, QScene.getInstance().girlId, 1);
            this.initGiftUI();
            RankType  = 5;
            stab1.setChecked(false, mContext.getString(R.string.com_fun_rank_ban_gifts));
            stab2.setChecked(true,  mContext.getString(R.string.web_fun_rank_ban_win));
            tvRankTitleName.setText(mContext.getString(R.string.com_text_doubi));
            tvRankTitleName.setBorderText(mContext.getString(R.string.com_text_doubi));
        }else{
            RankData.getInstance().getData(1, rankType, QScene.getInstance().gcid, QScene.getInstance().girlId, 1);
            stab1.setChecked(true);
            stab2.setChecked(false);
            // rankType 6 is the diamond board; every other value is treated as the tycoon board.
            if(rankType!=6){//土豪榜
                isGiftTpye = false;
                tvRankTitleName.setText(mContext.getString(R.string.com_fun_rank_text_chips));
                tvRankTitleName.setBorderText(mContext.getString(R.string.com_fun_rank_text_chips));
                // The content box gets the same size and placement that initGiftUI sets: y1541
                // wide, y783 high, a top margin of y150, and centred horizontally.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.y1541),mContext.getResources().getDimensionPixelSize(R.dimen.y783));
                lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.y150);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                rlRankContext.setLayoutParams(lp);
                stab1.setChecked(true, mContext.getString(R.string.com_fun_rank_ban_tuhao));
                stab2.setChecked(false,mContext.getString(R.string.com_fun_rank_ban_dealers));
                for(int index = 1;index<=3;index++){
                    // Each slot id is looked up by name, so index 2 finds the id called
                    // "flnumber2". If the layout has no such id, resid is 0, findViewById returns
                    // null and the next line throws.
                    int resid = context.getResources().getIdentifier("flnumber"+index, "id",context.getPackageName());
                    view = parentView.findViewById(resid);
                    view.setVisibility(View.INVISIBLE);
                    viewList.add(view);
                }
            }else{//钻石榜
                isGiftTpye = true;
                this.initGiftUI();
                tvRankTitleName.setText(mContext.getString(R.string.com_text_dimond));
                tvRankTitleName.setBorderText(mContext.getString(R.string.com_text_dimond));
                stab1.setChecked(true,mContext.getString(R.string.com_fun_rank_ban_gifts));
                stab2.setChecked(false, mContext.getString(R.string.web_fun_rank_ban_win));
            }
        }
        // The gift text appears only in the lobby and only for the diamond board, while tvContent
        // appears for any board in the lobby.
        if(ActivityUtil.isInLobby()){
            tvContent.setVisibility(View.VISIBLE);
            if(rankType!=6){//土豪榜
                tvGiftContext.setVisibility(View.GONE);
            }else{//钻石榜
                tvGiftContext.setVisibility(View.VISIBLE);
            }
        }else{
            tvContent.setVisibility(View.GONE);
            tvGiftContext.setVisibility(View.GONE);
        }
        setOnDismissListener(new DialogInterface.OnDismissListener () {

            @Override
            public void onDismiss(DialogInterface arg0) {
               // When the dialog is dismissed it tells DialogManager that the LOBBY_RANK window is
               // closed. It then broadcasts BUTTON_RESET with type "rank" through the application
               // context, which stays valid after the Activity is gone.
               if(rankAdapter!=null){
               }
               DialogManager.getInstance().closeWindow(DialogManager.WinType.LOBBY_RANK);
               Intent mIntent = new Intent("BUTTON_RESET");
               mIntent.putExtra("type", "rank");
               TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
            }
        });

    }

    /**
     * 初始化礼包布局
     */
    public void initGiftUI(){
        // Sets the content box to y1541 by y783 with a y150 top margin, centred horizontally. It
        // is used for the gift and isMore layouts.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.y1541),mContext.getResources().getDimensionPixelSize(R.dimen.y783));
        lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.y150);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlRankContext.setLayoutParams(lp);
    }

    /**
     * type is 1 or 2, taken from a tab tag, and any other value does nothing. shopType stores the
     * tab that is now shown, so OnTouch can ignore a tap on that same tab. For the tycoon board,
     * tab 1 requests list 2 and tab 2 requests list 4 with the dealer panel shown. For the diamond
     * board, tab 1 requests list 6 and tab 2 requests list 5, and RankType is set to match so
     * updateUI reads the right list.
     */
    public void reset(int type) {
        groupTpye = type;
        switch (groupTpye) {
            case 1:
                shopType = 1;
                stab1.setChecked(true);
                stab2.setChecked(false);
                rlPlayerRank.setVisibility(View.VISIBLE);
                rlDealerRank.setVisibility(View.GONE);
                // Clears the local references so that leftover rows are not reused before the new
                // response arrives.
                if (list != null) {
                    list.clear();
                }
                if(dealerList!=null){
                    dealerList.clear();
                }
                if(rankType!=6){//土豪榜
                    isGiftTpye=  false;
                    RankData.getInstance().getData(1, 2, QScene.getInstance().gcid, QScene.getInstance().girlId, 1);
                }else{
                	// Removing the adapter empties the view, so old rows do not stay on screen
                	// while the other diamond list loads.
                	rankList.setAdapter(null);
                	RankType = 6;
                    isGiftTpye = true;//钻石榜
                    tvRankTitleName.setText(mContext.getString(R.string.com_text_dimond));
                    tvRankTitleName.setBorderText(mContext.getString(R.string.com_text_dimond));
                    RankData.getInstance().getData(1, 6, QScene.getInstance().gcid, QScene.getInstance().girlId, 1);
                }
                break;
            case 2:
                shopType = 2;
                stab2.setChecked(true);
                stab1.setChecked(false);
                isGiftTpye =  false;
                if (list != null) {
                    list.clear();
                }
                if(rankType!=6){//土豪榜
                    rlDealerRank.setVisibility(View.VISIBLE);
                    rlPlayerRank.setVisibility(View.GONE);
                    RankData.getInstance().getData(1, 4, QScene.getInstance().gcid, QScene.getInstance().girlId, 1);
                }else{//钻石榜
                	rankList.setAdapter(null);
                	RankType = 5;
                    tvRankTitleName.setText(mContext.getString(R.string.com_text_doubi));
                    tvRankTitleName.setBorderText(mContext.getString(R.string.com_text_doubi));
                    rlDealerRank.setVisibility(View.GONE);
                    rlPlayerRank.setVisibility(View.VISIBLE);
                    RankData.getInstance().getData(1, 5, QScene.getInstance().gcid, QScene.getInstance().girlId, 1);
                }
                break;
            default:
                break;
        }
    }

    //一次性隐藏所有的控件
    public void clearList(){
        int size = viewList.size();
        for(int index = 0;index<size;index++){
            viewList.get(index).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses the source by rankType, then by shopType or RankType. For the tycoon board, shopType
     * 2 fills the dealer list plus the top-three slots, and any other shopType fills the player
     * list. shopType is 0 until the first reset, so the first update after opening fills the
     * player list. For the diamond board, RankType 5 shows the game list and any other value shows
     * the gift list.
     */
    public void updateUI() {
        clearList();
        list = RankData.getInstance().getList();
        if(rankType!=6){
            if (shopType == 2) {
                dealerList = RankData.getInstance().getDealerList();
                if(dealerList!=null){
                    if (dealerList.size() > 0) {
                        // The adapter gets a new ArrayList filled with the entries, not RankData's
                        // own list object.
                        dataDealer = new ArrayList<RankInfo>();
                        dataDealer.clear();
                        dataDealer.addAll(dealerList);
                        for(int index = 0;index<dealerList.size();index++){
                            if (dealerAdapter == null) {
                                dealerAdapter = new RankDealerAdapter(mContext, lvDealer,dataDealer);
                                lvDealer.setAdapter(dealerAdapter);
                            } else {
                                dealerAdapter.setLists(dataDealer);
                                dealerAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        lvDealer.setAdapter(null);
                    }
                    if(lvDealer!=null){
                        // The dealer list is shown for display only, so it takes no focus, clicks
                        // or touches.
                        lvDealer.setFocusable(false);
                        lvDealer.setClickable(false);
                        lvDealer.setEnabled(false);
                    }
                    
                }
                if(list!=null){
                    for(int index = 0;index<list.size();index++){
                        RankInfo rankInfo = list.get(index);
                        // The rank id picks the slot: an entry with id 2 goes to viewList index 1,
                        // the flnumber2 view. Entries with ids above 3 are skipped.
                        if(rankInfo.id<=3 && rankInfo.id-1<viewList.size()){
                            view = viewList.get(rankInfo.id-1);
                            ivHeadImgDealer = (SimpleDraweeView) view.findViewById(R.id.ivHeadImgDealer);
                            tvName = (TextView) view.findViewById(R.id.tvRecordName);
                            // The slot views are reused across updates, so the image and name are
                            // blanked before they are bound again.
                            ivHeadImgDealer.setImageBitmap(null);
                            tvName.setText("");
                            tvName.setText(rankInfo.playerName);
                            this.setIcon(rankInfo, ivHeadImgDealer);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // An empty or null list leaves the adapter and the rows shown before unchanged.
                if (list != null && list.size() > 0) {
                    data = new ArrayList<RankInfo>();
                    data.clear();
                    data.addAll(list);
                    if (rankAdapter == null) {
                        rankAdapter = new NewRankAdapter(mContext, rankList, data,isGiftTpye);
                        rankList.setAdapter(rankAdapter);
                    } else {
                        rankAdapter.setLists(list,isGiftTpye);
                        rankAdapter.setDeviceList((ArrayList<RankInfo>) data);
                        rankAdapter.notifyDataSetChanged();
                    }
                }
            }
        }else{
            // With rankType 6 and RankType still 1 from the constructor, the gift list is shown,
            // which matches the list 6 request sent there.
            if(RankType == 5){
                rankGameList = RankData.getInstance().getRankGameList();
                if (rankGameList != null && rankGameList.size() > 0) {
                    dataGame = new ArrayList<RankInfo>();
                    dataGame.clear();
                    dataGame.addAll(rankGameList);
                    if (rankAdapter == null) {
                        rankAdapter = new NewRankAdapter(mContext, rankList, dataGame,isGiftTpye);
                        rankList.setAdapter(rankAdapter);
                    } else {
                        rankAdapter.setLists(dataGame,isGiftTpye);
                        rankAdapter.setDeviceList((ArrayList<RankInfo>) dataGame);
                        rankAdapter.notifyDataSetChanged();
                        rankList.setAdapter(rankAdapter);
                    }
                }
            
            }else{
                rankGiftList = RankData.getInstance().getGiftList();
                if (rankGiftList != null && rankGiftList.size() > 0) {
                   dataGift = new ArrayList<RankInfo>();
                   dataGift.clear();
                   dataGift.addAll(rankGiftList);
                   if (rankAdapter == null) {
                       rankAdapter = new NewRankAdapter(mContext, rankList, dataGift,isGiftTpye);
                       rankList.setAdapter(rankAdapter);
                   } else {
                       rankAdapter.setLists(dataGift,isGiftTpye);
                       rankAdapter.setDeviceList((ArrayList<RankInfo>) dataGift);
                       rankAdapter.notifyDataSetChanged();
                       rankList.setAdapter(rankAdapter);
                   }
                }
            }
        }
        // Loading stops even when nothing was shown because the list was empty.
        stopLoading();
    }
    
    /**
     * A null headUrl leaves the image untouched; in updateUI it has already been set to no bitmap.
     * An empty headUrl loads the path that ResourceUrlData gives for dealerHeadId. Any other value
     * is used as the image URI itself.
     */
    public void setIcon(RankInfo orderInfo,SimpleDraweeView ivHeadImg){
        if(orderInfo.headUrl!=null){
            if(orderInfo.headUrl.equals("")){
                String url = ResourceUrlData.getInstance().getPath(orderInfo.dealerHeadId);
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).build();
                ivHeadImg.setController(controller);
            }else{
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(orderInfo.headUrl).build();
                ivHeadImg.setController(controller);
            }
        }
    }


    /**
     * Only ACTION_DOWN is consumed, by returning true; every other action returns false. The tag
     * must hold a number, or parseInt throws. A tap on the tab already shown does nothing.
     * Otherwise it plays sound 5, stops the loading indicator and switches tabs through reset,
     * which does not start the indicator again.
     */
    class OnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isBool = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isBool = true;
                    groupTpye = Integer.parseInt(v.getTag().toString());
                    if(groupTpye != shopType){
                        SoundAndDisplaySettings.getInstance().playSound(5);
                        stopLoading();
                        reset(groupTpye);
                    }
                break;
            }
            return isBool;
        }
    }


    ListView lvDealer;
    RelativeLayout rlPlayerRank, rlDealerRank;
    /**
     * groupTpye is the tab last touched, and shopType is the tab shown, which stays 0 until reset
     * first runs.
     */
    int groupTpye, shopType;
    ShaderTab stab1, stab2;
    NewRankAdapter rankAdapter;
    
    List<RankInfo> list;//土豪榜和赠予钻石礼包数据集
    ArrayList<RankInfo> dealerList;//在线牌手数据集
    ArrayList<RankInfo> rankGameList;//赠予豆币礼包数据集
    ArrayList<RankInfo> rankGiftList;//收到的钻石礼包数据集
    
    ListView rankList;
    private List<RankInfo> data = null;
    private List<RankInfo> dataDealer = null;
    private List<RankInfo> dataGift = null;
    private List<RankInfo> dataGame = null;
    Activity mContext;
    /**
     * RankType is the diamond sub-list and changes as tabs switch, while rankType stays fixed from
     * args[0] for the life of the dialog.
     */
    int RankType;
    int rankType;

  
    ImageView ivTitle;
    TextView tvGiftContext,tvContent;
    ShaderTextView tvRankTitleName;
    RelativeLayout rlRankContext;//赠予排行样式布局
    
    View view;
    boolean isMore = false;
    
    /**
     * Passed to NewRankAdapter along with each list, so the same adapter can show either kind of
     * row.
     */
    boolean isGiftTpye = false;//是否是礼物榜单

}
