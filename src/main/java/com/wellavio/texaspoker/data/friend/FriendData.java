/*
 * Loads the player's in-game friend list page by page and sends friend gifts through
 * VolleyRequest, with each reply arriving on a Handler. getFriendData builds a request from the
 * paging fields inherited from FriendBaseData. dataHandler parses the reply, sorts that page,
 * appends it to friendList, advances the page and asks the friend window, if open, to refresh.
 * state works as a busy flag: it is 0 while a list request is in flight and dataHandler sets it
 * back to 1, so calls made in between are ignored. Setting pageIndex to 0 before calling
 * getFriendData restarts the list from the first page.
 */
package com.wellavio.texaspoker.data.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.FriendWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendData extends FriendBaseData {

    /**
     * Accumulates every page received since the last restart. Each page is sorted on its own
     * before it is appended, so the order is not global across pages.
     */
    private ArrayList<FriendInfo> friendList = new ArrayList<FriendInfo>();


    /**
     * Lazily created singleton with no locking; the Handlers it owns bind to the Looper of the
     * thread that makes the first getInstance call.
     */
    private static FriendData instance;

    public static FriendData getInstance() {
        if (null == instance) {
            instance = new FriendData();
        }
        return instance;
    }

    public FriendData() {
    }

    public void getFriendData() {
        // A nonzero state means no list request is waiting for its reply.
        if (state != 0) {
            // First page: drop earlier results and request from offset 0.
            if (pageIndex == 0) {
                friendList.clear();
                startNum = 0;
            }
            int accountId = QPlayer.getInstance().accountId;
            // Only Facebook users with a current access token send a request; the token goes along
            // as usertoken. Without one nothing is in flight, so state stays 1.
            if (QPlayer.getInstance().userType == QGame.getInstance()
                    .getStoreId("facebook")
                    && null != AccessToken.getCurrentAccessToken()) {
                state = 0;
                String token = AccessToken.getCurrentAccessToken()
                        .getToken();
                // Paging is sent as startnum, the offset, and pagenum, the page size.
                String param = QGame.getInstance()
                        .ConcatParams(
                                "startnum=" + startNum + "&pagenum=" + pageNum + "&uid="
                                        + accountId + "&usertoken=" + token);

                String url = QUrlData.mapURLs.get("FriendListInGame");
                VolleyRequest volleyRequest = new VolleyRequest();
                volleyRequest.addRequset(dataHandler, url, param,
                        1, "00629", true);
            }
        }
    }

    /**
     * 赠送礼物协议
     *
     * @param receiverid 赠送好友的id
     * @param index      作为startNum参数发送
     */
    public void SendFriendGift(int receiverid, int index) {

        // No busy flag is used here, so several gift requests may be outstanding at once; each
        // reply goes to sendFriendGiftHandler.
        String param = QGame.getInstance()
                .ConcatParams("senderid=" + QPlayer.getInstance().accountId + "&receiverid=" + receiverid + "&startNum=" + index + "&pagenum=" + pageNum);

        String url = QUrlData.mapURLs.get("SendFriendGift");
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(sendFriendGiftHandler, url, param,
                1, "00634", false);
    }


    /**
     * Returns the live list, not a copy; it grows as pages arrive.
     */
    public ArrayList<FriendInfo> getList() {
        return friendList;
    }

    private Handler dataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            // The busy flag is cleared first so that every reply, including a failure, lets the
            // next getFriendData call through.
            state = 1;
            String result = b.getString("return");
            Log.v("dataHandler 收数据", result);
            // A reply of "0", or text without any brace or bracket, counts as a failed request:
            // the list is marked ended and the window refreshed with what is already loaded.
            if (result.equals("0")
                    || (result.indexOf("{") == -1 && result.indexOf("[") == -1)) {
                reset();
                isEnd = true;
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(result);

                int resultCode = QGame.getJsonInt(jsonObj, "result");
                // 1：成功
                if (resultCode != 1) {
                    reset();
                    isEnd = true;
                    return;
                }


                JSONArray array = jsonObj.getJSONArray("friendlist");
                int len = array.length();
                ArrayList<FriendInfo> templist = new ArrayList<FriendInfo>();

                for (int i = 0; i < len; i++) {
                    JSONObject json = (JSONObject) array.opt(i);
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.accountId = QGame.getJsonInt(json, "u_id");
                    friendInfo.thridId = QGame.getJsonString(json, "fb_id");
                    friendInfo.name = QGame.getJsonString(json, "name");
                    friendInfo.money = QGame.getJsonInt(json, "chip");
                    friendInfo.isOnline = QGame.getJsonInt(json, "isonline");
                    friendInfo.lev = QGame.getJsonInt(json, "lev");
                    friendInfo.girlId = QGame.getJsonInt(json, "girlId");
                    friendInfo.roomType = QGame.getJsonInt(json, "room_type");
                    friendInfo.vipLevel = QGame.getJsonInt(json, "vip_lev");
                    // Every friend on this page records the offset the page was requested with,
                    // e.g. 20 for the second page when pageNum is 20.
                    friendInfo.index = startNum;
                    friendInfo.isSend = (QGame.getJsonInt(json, "is_send") > 0);
                    String headUrl = QGame.getJsonString(json, "url");
                    // Empty or "null" avatar values are kept as they are; anything else is
                    // Base64-decoded and turned into a String with the platform default charset.
                    if (null == headUrl || "".equals(headUrl) || "null".equals(headUrl)) {
                        friendInfo.headUrl = headUrl;
                    } else {
                        byte[] beByte = Base64.decode(headUrl, Base64.DEFAULT);
                        String hh = new String(beByte);
                        friendInfo.headUrl = hh;
                    }
                    templist.add(friendInfo);
                }

                //在线排序
                Collections.sort(templist, new SortCompare());
                // Collections.sort is stable, so sorting by id first and then by online state puts
                // online friends first, with ids descending inside each group: ids 5 offline, 9
                // online and 7 online become 9, 7, 5.
                Collections.sort(templist, new SortOnlineCompare());

                friendList.addAll(templist);
                // A non-empty page moves the offset on by one page (pageIndex 1 gives startNum =
                // pageNum); an empty page marks the end.
                if (len > 0) {
                    isEnd = false;
                    pageIndex++;
                    startNum = pageIndex * pageNum;
                } else {
                    isEnd = true;
                }
                reset();
            } catch (JSONException e) {
                e.printStackTrace();
                reset();
            }

        }

    };

    private Handler sendFriendGiftHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("return");

            try {
                JSONObject jsonObject = new JSONObject(result);
                int retVal = QGame.getJsonInt(jsonObject, "result");
                int giftType = QGame.getJsonInt(jsonObject, "giftType");
                int num = QGame.getJsonInt(jsonObject, "giftNum");
                // Only a success that arrives while the friend window is open reaches the window;
                // any other reply is dropped.
                if (retVal == 1 && WindowsManager.getInstance().containWindow(WindowsManager.WinType.FRIEND)) {
                    ((FriendWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND)).SendGiftSuccess(retVal, giftType, num);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };


    /**
     * Refreshes the friend window when WindowsManager holds one; otherwise nothing happens.
     */
    private void reset() {
        if (null != WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND))
            ((FriendWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND)).UpdateData();
    }

    /**
     * Orders friends by isOnline descending, so larger values come first.
     */
    class SortOnlineCompare implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            FriendInfo info1 = ((FriendInfo) lhs);
            FriendInfo info2 = ((FriendInfo) rhs);
            int result = info2.isOnline - info1.isOnline;
            return result;
        }
    }

    class SortCompare implements Comparator {
        @Override
        //按照id降序排列
        public int compare(Object lhs, Object rhs) {
            FriendInfo info1 = ((FriendInfo) lhs);
            FriendInfo info2 = ((FriendInfo) rhs);
            int result = info2.accountId - info1.accountId;
            return result;
        }
    }


}
