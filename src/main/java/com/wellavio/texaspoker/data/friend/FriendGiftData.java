/*
 * Fetches the gifts that friends have sent the player, page by page, and claims them, keeping the
 * claim count and remaining time reported by the server. GetFriendGiftList sends a request only
 * when state is not 0, sets state to 0 and stores requestType. friendGiftDataHandler sets state
 * back to 1, reads the counters and appends unclaimed gifts to giftList. It then calls resetGift,
 * which either refreshes the friend window's gift view or only shows a gift count, depending on
 * requestType. TakeFriendGift claims a gift, and takeFriendGiftHandler reports the outcome to the
 * window and logs a tracking event on success.
 */
package com.wellavio.texaspoker.data.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.FriendGiftInfo;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.FriendWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友礼物列表
 *
 */
public class FriendGiftData extends FriendBaseData {
    public int seconds;//领取剩余时间
    public int takeCount;//当前可领取个数

    private static FriendGiftData instance;
    /**
     * Holds the unclaimed gifts from every page since the last restart; its size is the count
     * passed to GiftHint.
     */
    private ArrayList<FriendGiftInfo> giftList = new ArrayList<FriendGiftInfo>();
    public int requestType;//1：刷新好友界面的礼物数据，其他：只提示礼物数量

    public static FriendGiftData getInstance() {
        if (null == instance) {
            instance = new FriendGiftData();
        }
        return instance;
    }

    public FriendGiftData() {
    }

    private Handler friendGiftDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("return");
            // Cleared first so that a failed reply still lets the next request through.
            state = 1;
            Log.v("friendGiftDataHandler", result);
            // Replies of "0", or with no JSON brackets, end paging and notify the window in the
            // way requestType asks.
            if (result.equals("0")
                    || (result.indexOf("[") == -1 && result.indexOf("{") == -1)) {
                isEnd = true;
                resetGift();
                return;
            }


            try {
                JSONObject jsonObject = new JSONObject(result);
                int retVal = QGame.getJsonInt(jsonObject, "result");
                // 1：成功
                if (retVal != 1) {
                    isEnd = true;
                    resetGift();
                    return;
                }
                // remaintime and remainnum are read from every successful reply, so the last page
                // received decides them; a negative remainnum is stored as 0.
                seconds = QGame.getJsonInt(jsonObject, "remaintime");
                takeCount = QGame.getJsonInt(jsonObject, "remainnum");
                if (takeCount < 0) {
                    takeCount = 0;
                }
                JSONArray array = jsonObject.getJSONArray("giftlist");
                int len = array.length();

                // Paging advances whenever the page has any entry, even if every entry was already
                // taken and none is added below.
                if (len > 0) {
                    pageIndex++;
                    startNum = pageIndex * pageNum;
                    isEnd = false;
                } else {
                    isEnd = true;
                }
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject1 = (JSONObject) array.opt(i);
                    FriendGiftInfo friendGiftInfo = new FriendGiftInfo();
                    friendGiftInfo.isTake = QGame.getJsonInt(jsonObject1, "send_friend_gift_istake");
                    // Only untaken gifts (isTake 0) are kept; taken ones are read but dropped.
                    if (friendGiftInfo.isTake == 0) {
                        friendGiftInfo.giftId = QGame.getJsonInt(jsonObject1, "send_friend_gift_id");
                        friendGiftInfo.senderId = QGame.getJsonInt(jsonObject1, "send_friend_gift_sender_id");
                        friendGiftInfo.giftPropId = QGame.getJsonInt(jsonObject1, "send_friend_gift_pro_id");
                        friendGiftInfo.num = QGame.getJsonInt(jsonObject1, "send_friend_gift_num");
                        friendGiftInfo.name = QGame.getJsonString(jsonObject1, "name");
                        friendGiftInfo.vipLevel = QGame.getJsonInt(jsonObject1, "vip_lev");
                        String headUrl = QGame.getJsonString(jsonObject1, "url");
                        // The avatar stays at its default unless a non-empty value other than
                        // "null" arrives, which is Base64-decoded with the default charset.
                        if (null != headUrl && !"".equals(headUrl) && !"null".equals(headUrl)) {
                            byte[] beByte = Base64.decode(headUrl, Base64.DEFAULT);
                            String hh = new String(beByte);
                            friendGiftInfo.headUrl = hh;
                        }
                        giftList.add(friendGiftInfo);
                    }
                }
                resetGift();
            } catch (JSONException e) {
                // A parse error still notifies the window but leaves paging unchanged.
                e.printStackTrace();
                resetGift();
            }

        }

    };

    /**
     * With requestType 1 the friend window reloads gift data if it exists. Any other value only
     * passes giftList.size() to GiftHint, e.g. 3 untaken gifts across the loaded pages gives a
     * hint of 3.
     */
    private void resetGift() {
        if (requestType == 1) {
            if (null != WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND))
                ((FriendWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND)).UpdateGiftData();
        } else {
            if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.FRIEND))
                ((FriendWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND)).GiftHint(giftList.size());
        }
    }

    /**
     * @param requestType 1：刷新好友界面的礼物数据，其他：只提示礼物数量
     */
    public void GetFriendGiftList(int requestType) {
        // While state is 0 a request is pending; the call is then ignored and its requestType is
        // not stored.
        if (state != 0) {
            if (pageIndex == 0) {
                giftList.clear();
                startNum = 0;
            }
            state = 0;
            // Stored for the reply handler, which reads it when the reply arrives to choose how
            // the window is notified.
            this.requestType = requestType;
            int accountId = QPlayer.getInstance().accountId;

            String param = QGame.getInstance()
                    .ConcatParams(
                            "uid=" + accountId + "&startnum=" + startNum + "&pagenum=" + pageNum);

            String url = QUrlData.mapURLs.get("GetFriendGiftList");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(friendGiftDataHandler, url, param,
                    1, "00633", false);
        }
    }

    /**
     * 领取好友赠送礼物的协议
     */

    public void TakeFriendGift(int index) {

        // No busy flag or paging here; the gift is named only by index and the player's uid.
        String param = QGame.getInstance()
                .ConcatParams("index=" + index + "&uid=" + QPlayer.getInstance().accountId);

        String url = QUrlData.mapURLs.get("TakeFriendGift");
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(takeFriendGiftHandler, url, param,
                1, "00635", false);
    }

    private Handler takeFriendGiftHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("return");
            try {
                JSONObject jsonObject = new JSONObject(result);
                // takeCount and the tracking event are updated only when retVal is 1; retVal is
                // always passed to the window.
                int retVal = QGame.getJsonInt(jsonObject, "result");

                int giftType = QGame.getJsonInt(jsonObject, "type");
                int num = QGame.getJsonInt(jsonObject, "num");
                if (retVal == 1) {
                    // The server's remain count replaces takeCount; unlike the list reply, it is
                    // not clamped at 0.
                    takeCount = QGame.getJsonInt(jsonObject, "remain");

                    fbGiftEvent(giftType, num);
                }
                if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.FRIEND)) {
                    ((FriendWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND)).TakeGiftSuccess(retVal, giftType, num);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Maps the reward type to a tracking category: 1, 2 and 5 are chip, 3, 4 and 6 diamond, 7 exp,
     * and everything else prop; e.g. type 4 logs diamond. The same map goes to DeltaEvent and then
     * to QTracking as facebook_request_accepted, with empty request and sender ids and totalsec 0.
     */
    void fbGiftEvent(int rwdType, int num) {
        Map<String, Object> event = new HashMap<String, Object>();
        String rwdtype = "";
        QPlayer.getInstance();
        if (rwdType == 1 || rwdType == 2 || rwdType == 5) {

            rwdtype = "chip";
        } else if (rwdType == 3 || rwdType == 4 || rwdType == 6) {
            rwdtype = "diamond";
        } else if (rwdType == 7) {
            rwdtype = "exp";
        } else {
            rwdtype = "prop";
        }
        event.put("reward_type_new", rwdtype);
        event.put("request_id", "");

        event.put("sender_id", "");
        event.put("totalsec", 0);
        event.put("reward_amount", num);
        event.put("account_id", QPlayer.getInstance().accountId);

        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(),
                "facebook_request_accepted", "facebook_request_accepted", event);
    }


    /**
     * Live list, not a copy.
     */
    public ArrayList<FriendGiftInfo> getGiftList() {
        return giftList;
    }
}
