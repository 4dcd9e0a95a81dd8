/*
 * Loads the player's Facebook friends for the invite screen, hands them out six at a time, sends
 * invitations and records invite rewards. inviteFriendList caches every friend fetched from the
 * server in pages of pageNum, while crtFriendList holds the screen built by getInviteList, which
 * advances showPageIndex on each call. getInviteFriendData fetches another server page only when
 * the cache holds no more entries than the end of the next screen; otherwise it just asks the
 * invite window to refresh. inviteDataHandler appends each reply to the cache and then refreshes
 * the window too. InviteFriend records the request id and the number of invited ids, which
 * fbRewardEvent later puts into the tracking event.
 */
package com.wellavio.texaspoker.data.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.AccessToken;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.InviteFriendWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendInviteData extends FriendBaseData {


    /**
     * Every friend fetched since the last restart, in server order; getInviteList slices it into
     * screens.
     */
    private ArrayList<FriendInfo> inviteFriendList = new ArrayList<FriendInfo>();
    /**
     * The current screen, cleared and refilled in place by getInviteList; callers receive this
     * same list object.
     */
    private ArrayList<FriendInfo> crtFriendList = new ArrayList<FriendInfo>();

    /**
     * totalCount comes from the server and bounds startNum in getInviteFriendData; money is the
     * invitechip value of the latest reply.
     */
    public int totalCount;
    public int money;


    /**
     * Index of the next screen getInviteList will return; it is 0 after a restart.
     */
    public int showPageIndex;
    final int SHOW_TOTAL = 6;
    private static FriendInviteData instance;

    public int type; //（奖励道具类型）
    public String inviteSuccessReward; //奖励道具及数量   ";"分割

    public static FriendInviteData getInstance() {
        if (null == instance) {
            instance = new FriendInviteData();
        }
        return instance;
    }

    public FriendInviteData() {
    }


    public void getInviteFriendData() {
        // pageIndex 0 restarts the list: both lists are emptied, and the server offset and screen
        // index go back to 0.
        if (pageIndex == 0) {
            inviteFriendList.clear();
            crtFriendList.clear();
            startNum = 0;
            showPageIndex = 0;
        }
        // Wraps the offset once it reaches the server's total, e.g. with totalCount 45 and
        // startNum 60 the request starts at 0 again. Before the first reply totalCount is 0, so
        // startNum is 0 then too.
        if (startNum >= totalCount) {
            startNum = 0;
        }
        // 已缓存的好友不够显示下一页时才请求
        int show = showPageIndex * SHOW_TOTAL + SHOW_TOTAL;
        // With showPageIndex 1, show is 12, so with 12 or fewer cached friends another page is
        // requested.
        if (inviteFriendList.size() <= show) {
            // Without a Facebook access token nothing is requested and the window is not
            // refreshed.
            if (null != AccessToken.getCurrentAccessToken()) {
                String token = AccessToken.getCurrentAccessToken()
                        .getToken();
                String param = QGame.getInstance()
                        .ConcatParams(
                                "startnum=" + startNum + "&pagenum=" + pageNum + "&uid="
                                        + QPlayer.getInstance().accountId + "&usertoken=" + token);

                String url = QUrlData.mapURLs.get("FriendListFb");
                VolleyRequest volleyRequest = new VolleyRequest();
                volleyRequest.addRequset(inviteDataHandler, url, param,
                        1, "00631", false);
            }

        } else {
            // Enough is cached, so the window just refreshes from inviteFriendList.
            resetInvite();
        }

    }

    /**
     * Both hold the values of the most recent InviteFriend call and are read by the reward
     * tracking methods.
     */
    String requestId;
    int fblength;

    /**
     * 邀请好友的协议
     *
     * @param strFB 邀请的好友的fbid的集合
     */
    public void InviteFriend(String strFB, String rqtId) {
        // Counts the comma-separated Facebook ids, e.g. "a,b,c" gives 3, and is recorded before
        // the empty check below.
        fblength = strFB.split(",").length;
        requestId = rqtId;
        // An empty id list sends no request.
        if (strFB.length() > 0) {
            String param = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId + "&fbidlist=" + strFB);
            String url = QUrlData.mapURLs.get("InviteFriend");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(inviteHandler, url, param, 1, "00632", false);
        }
    }

    private Handler inviteDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("return");
            // A reply of "0", or one with no JSON, just refreshes the window; paging stays where
            // it was.
            if (result.equals("0")
                    || (result.indexOf("[") == -1 && result.indexOf("{") == -1)) {
                resetInvite();
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(result);

                int resultCode = QGame.getJsonInt(jsonObj, "result");
                if (resultCode != 1) {
                    resetInvite();
                    return;
                }
                // 加到好友列表
                pageIndex++;
                // The page counter advances before the list is read, so even an empty friendlist
                // moves startNum on by pageNum.
                startNum = pageNum * pageIndex;
                money = QGame.getJsonInt(jsonObj, "invitechip");
                String str = QGame.getJsonString(jsonObj, "invitesuccessreward");
                // Only the part before the first ";" is kept, e.g. "a;b" keeps "a"; an empty value
                // leaves the previous reward text in place.
                if (str.length() > 0) {
                    inviteSuccessReward = str.split(";")[0];
                }

                totalCount = QGame.getJsonInt(jsonObj, "totalCount");
                type=QGame.getJsonInt(jsonObj, "gifttype");//礼包类型



                JSONArray array = jsonObj.getJSONArray("friendlist");
                int len = array.length();
                // Each reply is appended to the cache, so the screen index runs on across server
                // pages.
                for (int i = 0; i < len; i++) {
                    JSONObject json = (JSONObject) array.opt(i);
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.id = QGame.getJsonInt(json, "id");
                    friendInfo.thridId = QGame.getJsonString(json, "fb_id");
                    friendInfo.name = QGame.getJsonString(json, "name");
                    // Unlike the in-game friend list, this avatar URL is stored without Base64
                    // decoding.
                    friendInfo.headUrl = QGame.getJsonString(json, "url");
                    friendInfo.isInvite = QGame.getJsonInt(json, "is_invite");
                    inviteFriendList.add(friendInfo);
                }
                resetInvite();
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error still refreshes the window with whatever is cached.
                resetInvite();
            }

        }

    };

    private Handler inviteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("return");
            try {
                JSONObject jsonObject = new JSONObject(result);
                int retVal = QGame.getJsonInt(jsonObject, "result");
                int propType = QGame.getJsonInt(jsonObject, "protype");
                int num = QGame.getJsonInt(jsonObject, "pronum");
                // The reward is shown and tracked only for result 1 with a positive amount. Any
                // other reply, including a success with 0, broadcasts a SHOW_DIALOG intent
                // carrying the prompt title and the invite-award limit text.
                if (retVal == 1 && num > 0) {
                    BaseActivity.instance().ShowRewardDialog(R.string.com_pop_friend_inviteaward_title,
                            propType, num);
                    //记录邀请者的获取奖励
                    fbRewardEvent(propType, num);
                } else {
                    Intent mIntent = new Intent("SHOW_DIALOG");
                    mIntent.putExtra("ErrorCode", 0);
                    mIntent.putExtra("title", TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt));
                    mIntent.putExtra("content", TexaspokerApplication.getAppContext().getString(R.string.com_pop_friend_inviteaward_uplimit));
                    TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Logs the inviter's reward as facebook_invite. The type maps to chip for 1, 2 and 5, diamond
     * for 3, 4 and 6, exp for 7, and prop otherwise. The request id and invited count come from
     * the last InviteFriend call.
     */
    public void fbRewardEvent(int type, int typeNum) {


        Map<String, Object> event = new HashMap<String, Object>();

        String rwdtype = "";

        if (type == 1 || type == 2 || type == 5) {
            rwdtype = "chip";
        } else if (type == 3 || type == 4 || type == 6) {
            rwdtype = "diamond";
        } else if (type == 7) {
            rwdtype = "exp";
        } else {
            rwdtype = "prop";
        }
        event.put("reward_type_new", rwdtype);
        event.put("achvmt_id", 0);
        event.put("request_id", requestId);
        event.put("reward_amount", typeNum);
        event.put("account_id", QPlayer.getInstance().accountId);
        event.put("num", fblength);
        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_invite", "facebook_invite", event);
    }


    /**
     * Builds the same payload as fbRewardEvent but sends it under facebook_invite_reward_claim.
     */
    public void fbEvent(int type, int typeNum) {
        Map<String, Object> event = new HashMap<String, Object>();
        QPlayer.getInstance();
        String rwdtype = "";
        if (type == 1 || type == 2 || type == 5) {
            rwdtype = "chip";
        } else if (type == 3 || type == 4 || type == 6) {
            rwdtype = "diamond";
        } else if (type == 7) {
            rwdtype = "exp";
        } else {
            rwdtype = "prop";
        }
        event.put("reward_type_new", rwdtype);
        event.put("achvmt_id", 0);
        event.put("request_id", requestId);
        event.put("num", fblength);
        event.put("reward_amount", typeNum);
        event.put("account_id", QPlayer.getInstance().accountId);

        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_invite_reward_claim",
                "facebook_invite_reward_claim", event);
    }


    /**
     * Advances one screen when the list holds entries from the start of that screen on. With 13
     * cached and showPageIndex 1, entries 6 to 11 are returned and the index becomes 2; with 8
     * cached, entries 6 and 7. With 6 cached, the previous screen is returned unchanged.
     */
    public ArrayList<FriendInfo> getInviteList() {

        int endcrtPage = SHOW_TOTAL * showPageIndex + SHOW_TOTAL;
        if (endcrtPage - SHOW_TOTAL < inviteFriendList.size()) {
            crtFriendList.clear();
            int beginPage = SHOW_TOTAL * showPageIndex;
            for (int i = beginPage; i < endcrtPage; i++) {
                if (inviteFriendList.size() > i)
                    crtFriendList.add(inviteFriendList.get(i));
            }
            showPageIndex++;
        }

        return crtFriendList;
    }


    /**
     * Refreshes the invite window only when WindowsManager holds one.
     */
    void resetInvite() {
        if (null != WindowsManager.getInstance().getWindow(WindowsManager.WinType.INVITEFRIEND)) {
            ((InviteFriendWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.INVITEFRIEND)).UpdateUI();
        }
    }


}
