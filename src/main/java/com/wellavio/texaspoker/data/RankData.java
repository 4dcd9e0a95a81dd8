/*
 * Fetches rank lists from the server and keeps them in one shared instance. getData stores the
 * requested rank type and small type in static fields, queues an HTTP request whose reply comes
 * back to the instance's Handler, and for small type 1 starts a loading indicator. The Handler
 * parses the JSON array into RankInfo objects and adds them to the main list and, by rank type, to
 * the dealer, little-game or gift list, then refreshes open rank views and broadcasts UPDATE_RANK.
 * The getters return these lists, and getPercent turns dealer counts into bands.
 */
package com.wellavio.texaspoker.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.RankInfo;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.RankDialog;
import com.wellavio.texaspoker.window.RankWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankData {

    private static RankData _instance;
    private ArrayList<RankInfo> rankList = new ArrayList<RankInfo>();
    private ArrayList<RankInfo> rankGiftList = new ArrayList<RankInfo>(); // 鲜花排行
    private ArrayList<RankInfo> rankDealerList = new ArrayList<RankInfo>(); // 女神排行
    private ArrayList<RankInfo> rankLittleList = new ArrayList<RankInfo>(); // 小游戏排行
    /**
     * Both are static and read only when a reply arrives, so if getData runs again before the
     * first reply comes back, that reply is parsed under the newer types.
     */
    public static int RANK_TYPE = 0;
    public static int RANK_SMALL_TYPE = 0;

    public static RankData getInstance() {
        if (_instance == null) {
            _instance = new RankData();
        }

        return _instance;
    }

    /**
     * Built with the no-argument Handler constructor, so replies are handled on the looper of the
     * thread that first called getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String result = data.getString("return");
            Log.v("rankwidow", result);

            // rankList and rankDealerList are emptied for every reply, but the little-game and
            // gift lists only when a reply for their own type arrives, so they keep their last
            // contents while other types load.
            rankList.clear();
            rankDealerList.clear();
            if (RANK_TYPE == QConst.RANK_TYPE5) {
                rankLittleList.clear();
            }
            if (RANK_TYPE == QConst.RANK_TYPE6) {
                rankGiftList.clear();
            }

            try {

                // A reply with no '[' leaves the cleared lists empty, stops the loading indicator
                // and returns before any refresh, broadcast or follow-up request.
                if (result.indexOf("[") == -1) {
                    stopLoading();
                    return;
                }
                JSONArray rankarray = new JSONArray(result);
                // num takes the count of the first entry and serves as the total for getPercent,
                // so each entry's band is relative to the top entry.
                int num = 0;
                for (int i = 0; i < rankarray.length(); i++) {
                    JSONObject subobj = (JSONObject) rankarray.opt(i);

                    RankInfo rankinfo = new RankInfo();
                    rankinfo.id = subobj.getInt("id");

                    // dealer ranking skips the top three entries
                    if (RANK_TYPE == QConst.RANK_TYPE4 && rankinfo.id > 3) {
                        if (subobj.has("uid") && !subobj.isNull("uid"))
                            rankinfo.uid = subobj.getInt("uid");
                        if (subobj.has("girlid") && !subobj.isNull("girlid")) {
                            rankinfo.dealerId = subobj.getInt("girlid");
                            rankinfo.playerName = DealerData.getInstance().getDealerName(rankinfo.dealerId);
                            rankinfo.dealerHeadId = DealerData.getInstance().getDealerHeadById(rankinfo.dealerId);
                        }
                        if (i == 0) {
                            num = subobj.getInt("num");
                        }
                        if (RANK_TYPE == QConst.RANK_TYPE4) {
                            rankinfo.num = "" + getPercent(num, subobj.getInt("num"));
                        } else {
                            rankinfo.num = NumberUtils.getGapNumAll(subobj.getInt("num"));
                            if (QConfig.getInstance().mVIP) {
                                rankinfo.vipLevel = QGame.getJsonInt(subobj, "vip_lev");
                            }
                        }
                        if (subobj.has("u_header") && !subobj.isNull("u_header")) {
                            byte[] dec = Base64.decode(subobj.getString("u_header"), Base64.DEFAULT);
                            rankinfo.headUrl = new String(dec);
                        }
                        if (subobj.has("u_third_nickname") && !subobj.isNull("u_third_nickname")) {
                            rankinfo.playerName = subobj.getString("u_third_nickname");
                        }
                        // The same RankInfo object goes into rankDealerList here and into rankList
                        // below, so a change made through one list shows in the other.
                        rankDealerList.add(rankinfo);
                    }
                    if (subobj.has("uid") && !subobj.isNull("uid"))
                        rankinfo.uid = subobj.getInt("uid");
                    if (subobj.has("girlid") && !subobj.isNull("girlid")) {
                        rankinfo.dealerId = subobj.getInt("girlid");
                        rankinfo.playerName = DealerData.getInstance().getDealerName(rankinfo.dealerId);
                        rankinfo.dealerHeadId = DealerData.getInstance().getDealerHeadById(rankinfo.dealerId);
                    }
                    if (i == 0) {
                        num = subobj.getInt("num");
                    }
                    // For rank type 4 with counts 1000, 700 and 400, the ratios 1.0, 0.7 and 0.4
                    // give bands "1", "3" and "4"; other types format the raw count and read
                    // vip_lev when mVIP is set.
                    if (RANK_TYPE == QConst.RANK_TYPE4) {
                        rankinfo.num = "" + getPercent(num, subobj.getInt("num"));
                    } else {
                        rankinfo.num = NumberUtils.getGapNumAll(subobj.getInt("num"));
                        if (QConfig.getInstance().mVIP) {
                            rankinfo.vipLevel = QGame.getJsonInt(subobj, "vip_lev");
                        }
                    }
                    if (subobj.has("u_header") && !subobj.isNull("u_header")) {
                        // The header field arrives Base64-encoded and becomes text through the
                        // platform default charset, which is UTF-8 on Android.
                        byte[] dec = Base64.decode(subobj.getString("u_header"), Base64.DEFAULT);
                        rankinfo.headUrl = new String(dec);
                    }
                    if (subobj.has("u_third_nickname") && !subobj.isNull("u_third_nickname")) {
                        rankinfo.playerName = subobj.getString("u_third_nickname");
                    }
                    if (RANK_TYPE == QConst.RANK_TYPE5) {
                        rankLittleList.add(rankinfo);
                    }
                    if(RANK_TYPE == QConst.RANK_TYPE6) {
                        rankGiftList.add(rankinfo);
                    }
                        // Every entry reaches rankList, including rank type 4 entries with id 3 or
                        // less that the dealer list leaves out.
                        rankList.add(rankinfo);
                }

                // Open rank views are refreshed only for small type 1: through the focus manager
                // on TV, otherwise through whichever rank dialog or window is open.
                if(RANK_SMALL_TYPE == 1) {
                    if (QConfig.getInstance().mTv) {
                        FocusMetroManager.getInstance().updateUI(FocusMetroManager.DialogType.DIALOG_RANK);
                    } else {
                        if (DialogManager.getInstance().containWindow(DialogManager.WinType.LOBBY_RANK))
                            ((RankDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.LOBBY_RANK)).updateUI();
                        if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.LOBBY_RANK))
                            ((RankWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.LOBBY_RANK)).updateUI();
                    }
                }

                Intent intent = new Intent("UPDATE_RANK");
                TexaspokerApplication.getAppContext().sendBroadcast(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Small type 2 chains one more request for rank type 5; it runs even after a parse
            // error, and because that call passes small type 0 the chain stops after its reply.
            if (RANK_SMALL_TYPE == 2) {
                RankData.getInstance().getData(QConst.RANK_LIST_TYPE1, QConst.RANK_TYPE5, QScene.getInstance().gcid, QScene.getInstance().girlId, 0);
            }

        }
    };

    /**
     * The request is queued before the loading indicator starts; its reply reaches the Handler
     * above, and nothing here waits for it.
     */
    public void getData(int rankListType, int rankType, int gcid, int girlid, int rank_small_type) {
        RANK_TYPE = rankType;
        RANK_SMALL_TYPE = rank_small_type;
        String params = QGame.getInstance().ConcatParams("type=" + rankListType + "&ranktype=" + rankType + "&gcId=" + gcid + "&girlId=" + girlid + "&gametype=" + QPlayer.getInstance().gameType);

        String urllink = QUrlData.mapURLs.get("GetRankList");
        Log.v("rankwidow", urllink + "?" + params);
        VolleyRequest volley_request = new VolleyRequest();
        volley_request.addRequset(handler, urllink, params, 1, "00609", true);

        if (RANK_SMALL_TYPE == 1) {
            if(QConfig.getInstance().mTv) {
                FocusMetroManager.getInstance().startLoading(FocusMetroManager.DialogType.DIALOG_RANK);
            } else {
                if(DialogManager.getInstance().containWindow(DialogManager.WinType.LOBBY_RANK)) {
                    DialogManager.getInstance().getWindow(DialogManager.WinType.LOBBY_RANK).startLoading();
                }
            }
        }
    }

    /**
     * These getters return the lists themselves, not copies, so callers see them cleared and
     * refilled by the next reply.
     */
    public ArrayList<RankInfo> getList() {
        return rankList;
    }

    public ArrayList<RankInfo> getGiftList() {
        return rankGiftList;
    }

    public ArrayList<RankInfo> getDealerList() {
        return rankDealerList;
    }

    public ArrayList<RankInfo> getRankGameList() {
        return rankLittleList;
    }

    private void stopLoading() {
        if(QConfig.getInstance().mTv) {
            FocusMetroManager.getInstance().stopLoading(FocusMetroManager.DialogType.DIALOG_RANK);
            FocusMetroManager.getInstance().updateUI(FocusMetroManager.DialogType.DIALOG_RANK);
        } else {
            DialogManager.getInstance().getWindow(DialogManager.WinType.LOBBY_RANK).stopLoading();
        }
    }

    /**
     * Maps value/total to a band. For example, 800 of 1000 gives 0.8, band 2, 700 of 1000 gives
     * 0.7, band 3, and 300 of 1000 gives 0.3, band 5. The division is in float, so a total of 0
     * gives Infinity (band 1) for a positive value and NaN (band 5) for a value of zero.
     */
    private int getPercent(int total, int value) {
        float proc = (float) value / total;
        int result = 0;
        // Comparisons are strict and the float ratio is widened to double: 850 of 1000 gives
        // 0.85f, slightly above 0.85, so band 1; 750 of 1000 is exactly 0.75, so band 3; 650 of
        // 1000 gives 0.65f, slightly below 0.65, so band 4.
        if (proc > 0.85) {
            result = 1;
        } else if (proc > 0.75) {
            result = 2;
        } else if (proc > 0.65) {
            result = 3;
        } else if (proc > 0.35) {
            result = 4;
        } else {
            result = 5;
        }
        return result;
    }
}
