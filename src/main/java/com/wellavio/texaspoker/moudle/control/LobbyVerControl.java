/*
 * Drives the lobby screen of an Android activity, reading switches from the QConfig, QPlayer and
 * GameTypeData singletons. The constructor shows or hides the login, friend, sign, mail, rank and
 * shop views, looks up the widgets and builds the game-type tabs when tabs are enabled. Picking a
 * tab, or rebuilding the tabs, sets type and QPlayer.gameType and calls reqDealer. That call shows
 * a loading overlay and starts a thread that sends the dealer-list request with dealerListHandler
 * as its callback. The handler parses, filters and sorts the dealers into dealerInfoList and
 * rebuilds the horizontal RecyclerView adapter; the lookup methods later scan that shared list.
 */
package com.wellavio.texaspoker.moudle.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.DealerAdapter;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.data.DealerRankData;
import com.wellavio.texaspoker.data.GameTypeData;
import com.wellavio.texaspoker.data.LimitData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.DealerBaseInfo;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.info.GameTypeIInfo;
import com.wellavio.texaspoker.moudle.ExtendButton;
import com.wellavio.texaspoker.moudle.GameTypeImageView;
import com.wellavio.texaspoker.moudle.GameTypeTab;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.moudle.userinfo.UserInfoView;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页的界面交互处理，除了事件监听
 */
public class LobbyVerControl {

    public UserInfoView userInfo;

    /**
     * Rebuilt on each dealer-list response and emptied when another tab is picked; it is the same
     * list the adapter displays.
     */
    public List<DealerInfo> dealerInfoList;

    Activity context;

    DealerAdapter adapter;

    GameTypeTab gameTypeTab;

    ExtendButton btFriend;

    LinearLayout tvDealerList;

    RecyclerView recyclerDealerList;

    private ArrayList<GameTypeIInfo> tabList;

    /**
     * Holds the tab's gametype_order when tabs are shown and is mapped to a game id through
     * GameTypeData; without tabs it is sent as the game type itself.
     */
    int type = 1;
    /**
     * Number of entries from the last SetDealers call, reset to 0 on a tab change; the lookup
     * methods scan only this many entries.
     */
    public int dealerLen = 0;

    public LobbyVerControl(Activity context) {

        this.context = context;

        QConfig gameConfigx = QConfig.getInstance();
        // When versionType is 0 the friend button follows resetFriendBtn and the Facebook login
        // row stays only if that login type exists; for any other version both are hidden.
        if (gameConfigx.versionType == 0) {
            //显示facebook登录按钮
            resetFriendBtn();
            if (!QConfig.getInstance().existLoginType(QGame.getInstance().getStoreId("facebook"))) {
                resetView(R.id.llFBLogin, false);
            }
        } else {
            resetView(R.id.llFBLogin, false);
            resetView(R.id.btFriend, false);
        }


        //显示微信登录按钮
        if (!QConfig.getInstance().existLoginType(QGame.getInstance().getStoreId("weixin"))) {
            resetView(R.id.llWechatLogin, false);
        }

        // mSign is an int flag, so any non-zero value shows the sign button.
        resetView(R.id.btSign, gameConfigx.mSign == 0 ? false : true);//签到按钮
        resetView(R.id.btMail, gameConfigx.mMail);//邮件按钮
        resetView(R.id.rankBtn, gameConfigx.mRank);//排行

        // resetView looks up each view itself, so these calls work before init has fetched the
        // fields.
        resetLoginList();
        init();
        showTabs();
    }

    public void showTabs() {
        if (QConfig.getInstance().mShowTabs == 1) {
            refreshGameType();
        }
    }

    /*
    * 各种初始界面
    * */
    public void init() {
        recyclerDealerList = (RecyclerView) context.findViewById(R.id.recyclerDealerList);
        userInfo = (UserInfoView) context.findViewById(R.id.userInfo);
        btFriend = (ExtendButton) context.findViewById(R.id.btFriend);
        gameTypeTab = (GameTypeTab) context.findViewById(R.id.gameTypeTab);
        // On a tab change the old dealers are cleared and the adapter refreshed first, so the
        // previous tab's cards vanish while the new request loads.
        gameTypeTab.setOnCheckedChangeListener(new GameTypeTab.ICheckedChange() {
            @Override
            public void OnCheckedChangeListener(GameTypeImageView id, int index) {

                if (dealerInfoList != null) {
                    dealerInfoList.clear();
                }
                dealerLen = 0;

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                type = index;
                // The listener's index is a tab order, not a game id; GameTypeData converts it
                // before it is stored on the player.
                int gameType = GameTypeData.getInstance().getId(type);
                QPlayer.getInstance().gameType = gameType;
                reqDealer();
            }
        });

        // The pink-money shop button is shown only when the item mall is on and the app is not in
        // TV mode.
        if (QConfig.getInstance().mItemMall && !QConfig.getInstance().mTv) {
            resetView(R.id.btnPinkShop, true);
        } else {
            resetView(R.id.btnPinkShop, false);
        }
    }

    public void showLoading() {
        // The overlay stays visible until dealerListHandler hides it and stops the animation.
        RelativeLayout flLoad = (RelativeLayout) context.findViewById(R.id.flLoadDealer);
        flLoad.setVisibility(View.VISIBLE);
        VideoLoading videoLoading = (VideoLoading) context.findViewById(R.id.vlLoadDealer);
        videoLoading.setVisibility(View.VISIBLE);
        videoLoading.start();

        Log.d("xxxxxxxxxxxxxxxxxxx","showLoading" );
    }

    public void resetLoginList() {

        // A userType of 0 shows the login row; any other user type hides it.
        if (QPlayer.getInstance().userType == 0) {
            resetView(R.id.linearLogin, true);
        } else {
            resetView(R.id.linearLogin, false);
        }
    }

    public void clearContentView() {
        // Removes every child of the lobby root, so views looked up later under it return null.
        ViewGroup vg = (ViewGroup) context.findViewById(R.id.lobby);
        vg.removeAllViews();
    }

    private HashMap<String, Integer> tabMap = new HashMap<String, Integer>() {
        {
            put("1", R.string.mobile_ui_lobby_banner_texas);
            put("3", R.string.mobile_ui_lobby_banner_show);
            put("2", R.string.mobile_ui_lobby_banner_starz);
            put("4", R.string.mobile_ui_lobby_banner_coming);
        }
    };


    /**
     * Does nothing until init has set gameTypeTab; all existing tabs are removed before they are
     * rebuilt from GameTypeData.
     */
    public void refreshGameType() {
        if (gameTypeTab != null) {
            boolean isExistShow = false;
            tabList = GameTypeData.getInstance().getList();
            gameTypeTab.removeAllViews();
            if (tabList != null) {
                for (int i = 0; i < tabList.size(); ++i) {
                    GameTypeIInfo gameTypeIInfo = tabList.get(i);

                    if (i == 0) {
                        // The first tab's order is the default when no tab is matched below.
                        type = gameTypeIInfo.gametype_order;
                    }
                    GameTypeImageView textView = new GameTypeImageView(context);

                    String resId = GameTypeData.getInstance().getResId(gameTypeIInfo.gametype_id);
                    int iconResId = gameTypeIInfo.getResId(resId);

                    // The icon id and the id after it give the two image paths handed to addTab
                    // for one tab.
                    String resnId = ResourceUrlData.getInstance().getPath(iconResId);
                    String resyId = ResourceUrlData.getInstance().getPath(iconResId + 1);
                    gameTypeTab.addTab(textView, resnId, resyId, gameTypeIInfo.gametype_order);
                    Log.v("testtest", QPlayer.getInstance().gameType + " , " + gameTypeIInfo.gametype_id);
                    // A non-zero QPlayer.gameType means a game was chosen before, so only its tab
                    // is checked; on a first visit with gameType 0, every tab with
                    // gametype_is_show equal to 1 is checked and the last of them sets type.
                    if (QPlayer.getInstance().gameType != 0) {
                        if (QPlayer.getInstance().gameType == gameTypeIInfo.gametype_id) {
                            type = gameTypeIInfo.gametype_order;
                            textView.setChecked(true);
                            isExistShow = true;
                        }
                    } else {
                        Log.v("testtest22222", QPlayer.getInstance().gameType + " , " + gameTypeIInfo.gametype_id + " , " + gameTypeIInfo.gametype_is_show);
                        if (gameTypeIInfo.gametype_is_show == 1) {
                            type = gameTypeIInfo.gametype_order;
                            textView.setChecked(true);
                            isExistShow = true;

                        } else {
                            textView.setChecked(false);
                        }
                    }
                }

                // If nothing matched, the first tab is checked and type keeps the first tab's
                // order set above.
                if (!isExistShow) {
                    ((GameTypeImageView) gameTypeTab.getChildAt(0)).setChecked(true);
                }
                int gameType = GameTypeData.getInstance().getId(type);
                QPlayer.getInstance().gameType = gameType;
                reqDealer();
            }

        }
    }

    public void reqDealer() {
        showLoading();
        // The request is started off the UI thread; its result comes back through
        // dealerListHandler.
        new Thread(reqDealerRunnable).start();
    }


    Runnable reqDealerRunnable = new Runnable() {
        @Override
        public void run() {
            int lang = QScene.getInstance().langId;
            if (QConfig.getInstance().mShowTabs == 1) {
                int gameType = GameTypeData.getInstance().getId(type);
                QScene.getInstance().gameType = gameType;
            } else {
                QScene.getInstance().gameType = type;
            }
            String url = QUrlData.mapURLs.get("GetDealerList");//请求荷官列表的 url
            // With tabs on and type 2 mapping to game id 3, for example, the request carries
            // gametype=3 and the current language id.
            String params = QGame.getInstance().ConcatParams("langtype=" + lang + "&gametype=" + QScene.getInstance().gameType);
            VolleyRequest request = new VolleyRequest();
            request.addRequset(dealerListHandler, url, params, 1, "00203", true);
        }
    };


    //显示荷官选择界面
    Handler dealerListHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            // The overlay is hidden before parsing, whether or not the response holds usable data.
            RelativeLayout flLoad = (RelativeLayout) context.findViewById(R.id.flLoadDealer);
            if (flLoad != null)
            {
                flLoad.setVisibility(View.GONE);
                ((VideoLoading)context.findViewById(R.id.vlLoadDealer)).stop();
            }


            // A response without a bracket or brace is skipped and the previous list stays in
            // place; only a JSON array parses, and anything else throws into the catch below.
            if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
                try {
                    JSONArray ja = new JSONArray(result);
                    int count = ja.length();
                    Log.v("dealerInfoList", "dealerInfoList==" + count);
                    dealerInfoList = new ArrayList<DealerInfo>();

                    for (int i = 0; i < count; ++i) {
                        JSONObject jo = (JSONObject) ja.opt(i);
                        DealerInfo dealerInfo = new DealerInfo();

                        dealerInfo.roomType = QGame.getJsonInt(jo, "room_type");
                        // A dealer whose room_type is not 0 is kept only when the app is not in TV
                        // mode and showActivityRoom is true.
                        if ((QConfig.getInstance().mTv && dealerInfo.roomType != 0) || (dealerInfo.roomType != 0 && !QConfig.getInstance().showActivityRoom)) {
                            continue;
                        }

                        dealerInfo.gcId = QGame.getJsonInt(jo, "d_gcid");
                        dealerInfo.grilId = QGame.getJsonInt(jo, "d_girlid");//这是荷官号
                        // With idForRank, dealer number 0 sorts after all real dealer numbers
                        // below 1000 in the comparator.
                        dealerInfo.idForRank = dealerInfo.grilId == 0 ? 1000 : dealerInfo.grilId;//荷官号为0时按1000排序
                        dealerInfo.langType = QGame.getJsonInt(jo, "d_langType");//这是语言号，和游戏号
                        dealerInfo.gameType = QGame.getJsonInt(jo, "d_gameType");
                        dealerInfo.table = QGame.getJsonString(jo, "table");
                        dealerInfo.videoProvider = QGame.getJsonString(jo, "provider");
                        dealerInfo.voiceRoomId = QGame.getJsonInt(jo, "voice");
                        dealerInfo.roomList = QGame.getJsonString(jo, "d_roomid").split(",");//这个是荷官的房间号
                        dealerInfo.isLine = QGame.getJsonInt(jo, "is_line") != 0;
                        dealerInfo.startTime = QGame.getJsonString(jo, "d_starttime");
                        dealerInfo.endTime = QGame.getJsonString(jo, "d_endtime");
                        dealerInfo.activityId = QGame.getJsonInt(jo, "activity_id");
                        // The first id of d_roomid selects the limit data, so "12,15" uses limit
                        // 12; a non-numeric value throws into the catch, leaving the old adapter
                        // in place.
                        int limitId = Integer.parseInt(dealerInfo.roomList[0]);
                        dealerInfo.limitInfo = LimitData.getInstance().getLimitData(limitId);//荷官房间信息

                        // A dealer with no match in DealerData is dropped from the list.
                        boolean isName = SetDealerName(dealerInfo);//荷官名字
                        dealerInfo.rankId = DealerRankData.getInstance().getRankById(dealerInfo.grilId);
                        if (isName) {
                            dealerInfoList.add(dealerInfo);
                        }
                    }
                    Collections.sort(dealerInfoList, new DealerOnlineTimeComparator());
                    SetDealers();
                    Log.v("count", "count ========" + dealerInfoList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /*
    * 排序规则
    * 在线荷官：活动id（降序）、排名、开始时间
    * 不在线荷官：开始时间、排名
     */
    public class DealerOnlineTimeComparator implements Comparator {
        /**
         * Online dealers always precede offline ones. Online dealers order by activityId
         * descending, then rankId ascending, then startTime as a string. On equal start times, or
         * when either dealer number is 0, idForRank decides. For example, online dealers with
         * activity 5 and 2 give 2 - 5 = -3, so the activity-5 dealer comes first. Offline dealers
         * order by startTime, then rankId.
         */
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            DealerInfo p1 = (DealerInfo) object1; // 强制转换
            DealerInfo p2 = (DealerInfo) object2;
            // Online dealers come before offline ones. Within one group the branch follows isLine.
            if (p1.isLine != p2.isLine) {
                return p1.isLine ? -1 : 1;
            }
            if (p1.isLine) {
                if (p2.activityId - p1.activityId == 0) {
                    if (p1.rankId == p2.rankId) {
                        if (p1.startTime.compareTo(p2.startTime) == 0) {
                            return p1.idForRank - p2.idForRank;
                        }
                        if (p1.grilId == 0 || p2.grilId == 0) {
                            return p1.idForRank - p2.idForRank;
                        }
                        return p1.startTime.compareTo(p2.startTime);
                    } else {
                        return Integer.valueOf(p1.rankId).compareTo(Integer.valueOf(p2.rankId));
                    }
                } else {
                    return p2.activityId - p1.activityId;
                }
            } else {
                if (p1.startTime.compareTo(p2.startTime) == 0) {
                    return Integer.valueOf(p1.rankId).compareTo(Integer.valueOf(p2.rankId));
                }
                return p1.startTime.compareTo(p2.startTime);
            }
        }
    }

    private void SetDealers() {
        // The local type here is a picture type from GameTypeData, distinct from the field
        // this.type that is passed to the adapter.
        dealerLen = dealerInfoList.size();
        int type = 0;
        if (QConfig.getInstance().mShowTabs == 1) {
            int id = GameTypeData.getInstance().getId(this.type);
            type = GameTypeData.getInstance().getPictureType(id);
        }

        if (QConfig.getInstance().mShowTabs == 1) {
            if (type == 2) {
                context.getResources().getDimensionPixelSize(R.dimen.y850);
            } else {
                context.getResources().getDimensionPixelSize(R.dimen.y348);
            }
        } else {
            context.getResources().getDimensionPixelSize(R.dimen.y348);
        }
        // A new horizontal layout manager and adapter are created for each response rather than
        // the old adapter being updated.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerDealerList.setLayoutManager(layoutManager);
        adapter = new DealerAdapter(context, recyclerDealerList, dealerInfoList, this.type);
        recyclerDealerList.setAdapter(adapter);
        return;
    }

    public void updateGuideDealer() {
    }

    //添加新手引导的荷官
    public void addGuideDealer() {
        // The isNew check on the first entry prevents a second guide dealer from being inserted;
        // the guide card is added only for new lobby players outside TV mode with game type 1 and
        // a non-empty list.
        if (QPlayer.getInstance().isLobbyNew && !QConfig.getInstance().mTv && QScene.getInstance().gameType == 1 && dealerInfoList.size() > 0 && !dealerInfoList.get(0).isNew) {
            DealerInfo dealerInfo = new DealerInfo();
            // The placeholder carries only isNew, so its dealer number is the int default 0.
            dealerInfo.isNew = true;
            dealerInfoList.add(0, dealerInfo);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeGuideDealer() {
        // Only refreshes the adapter; the list itself is not changed here.
        adapter.notifyDataSetChanged();
    }

    /**
     * A missing view is ignored; hiding uses GONE, so the view also gives up its layout space.
     */
    public void resetView(int id, boolean isShow) {
        View view = context.findViewById(id);
        if (view != null) {
            if (isShow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void resetFriendBtn() {
        btFriend = (ExtendButton) context.findViewById(R.id.btFriend);
        // The friend button shows for a Facebook user with a current access token, with no red
        // point, or for userType 0, with the point following isFriendPoint; in every other case it
        // is hidden.
        if (QConfig.getInstance().mFriend) {
            if (QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook")
                    && AccessToken.getCurrentAccessToken() != null) {
                resetView(R.id.btFriend, true);
                btFriend.showPoint(false);
            } else if (QPlayer.getInstance().userType == 0) {
                resetView(R.id.btFriend, true);
                if (QConfig.getInstance().isFriendPoint) {
                    btFriend.showPoint(true);
                } else {
                    btFriend.showPoint(false);
                }
            } else {
                resetView(R.id.btFriend, false);
            }
        } else {
            resetView(R.id.btFriend, false);
        }
    }

    public void updatePlayerMoney() {
        // In TV mode the diamond and chip counts are written straight into their text views
        // through NumberUtils.getGapNum; otherwise UserInfoView refreshes its own display.
        if (QConfig.getInstance().mTv) {
            QPlayer tempPlayer = QPlayer.getInstance();
            TextView tvDaimond = (TextView) context.findViewById(R.id.tvDaimond);
            TextView tvChips = (TextView) context.findViewById(R.id.tvChip);
            if (tvDaimond != null) {
                tvDaimond.setText(NumberUtils.getGapNum(tempPlayer.pinkMoney));
            }
            if (tvChips != null) {
                tvChips.setText(NumberUtils.getGapNum(tempPlayer.money));
            }
        } else {
            userInfo.UpdatePlayerMoney();
        }
    }

    public void updatePlayerInfo() {


        QPlayer tempPlayer = QPlayer.getInstance();
        // Nothing is refreshed and no broadcast is sent when the user info view was not found.
        if (userInfo != null) {

            userInfo.GetHead(tempPlayer.headUrl);
            userInfo.limitLen = false;
            userInfo.UpdatePlayerInfos();
            updatePlayerMoney();


            //刷新首页用
            Intent mIntent = new Intent("GETISFIR_STAUSE");
            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        }
    }

    public void updateVipLevel() {
        userInfo.updateVipLev();
    }

    public void updateUserName() {
        // limitLen is cleared before the name is redrawn, as updatePlayerInfo also does.
        userInfo.limitLen = false;
        userInfo.updatePlayerName();
    }

    /**
     * Searches DealerData linearly and copies the name, Chinese name, image id and country from
     * the first entry with the same dealer number; returns false when none matches.
     */
    boolean SetDealerName(DealerInfo dealerInfo) {
        List<DealerBaseInfo> dealerList = DealerData.getInstance().getList();
        for (int i = 0; i < dealerList.size(); ++i) {
            DealerBaseInfo deInfo = dealerList.get(i);
            if (dealerInfo.grilId == deInfo.id) {

                dealerInfo.girlName = deInfo.getDealerName();
                dealerInfo.cnName = deInfo.name_cn;
                dealerInfo.imgId = deInfo.getMobilelinkId();

                dealerInfo.countryId = deInfo.countryId;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first dealer in sorted order with a non-zero number and room type 0, so an
     * online dealer is found before an offline one; returns 0 when no such dealer exists.
     */
    public int getTouristsGrilID() {
        if (dealerInfoList != null) {
            for (int i = 0; i < dealerLen; ++i) {
                DealerInfo info = dealerInfoList.get(i);
                if (info.grilId != 0 && info.roomType == 0) {
                    return info.grilId;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first of the first dealerLen entries with the given dealer number, or null when
     * none matches.
     */
    public DealerInfo getDealerInfo(int dealerId) {
        for (int i = 0; i < dealerLen; ++i) {
            DealerInfo info = dealerInfoList.get(i);
            if (info.grilId == dealerId) {
                return info;
            }
        }
        return null;
    }
}
