// Part of the stand-in game server: the list of routes, the Config and GetTableName calls and the
// config tables served from data.json "tables".
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeSet;

public class Routes {
    /** mapURLs keys the first commit reads; every registered route is handed out as well. */
    static final String[] CLIENT_CALLS = {
        "Award", "BillingRegister", "BindPhone", "BuyProp", "CdkExchange", "ErrorType", "ExistsNickname",
        "FriendInviteReward", "FriendListFb", "FriendListInGame", "GetCurrency", "GetDealerBadge", "GetDealerList",
        "GetFriendGiftList", "GetPersonalCardInfo", "GetPersonalInfo", "GetRankList", "GetRoomCardLog",
        "GetSignInReward", "GetStraightSignReward", "GetTableName", "GetuserStatus", "InviteFriend", "MailList",
        "MailRedPoint", "MarkPopUp", "MobileLogout", "PropGiftSend", "ReceiveRward", "RetrievePasswd", "Say",
        "SendFriendGift", "SendGift", "SendSms", "ShareCard", "ShareCardRemainCount", "ShopOrderIdResult", "SitDown",
        "StandUp", "Surrender", "TakeFriendGift", "UpdateBindPhone", "UpdateNoviceGuideStatus", "UpdatePasswd",
        "UpdateUserName", "UpdateVoiceChatTime", "UserExitRoom", "ValidateCode", "ValidateSession",
        "ValidateThirdUser", "ValidateUser", "VideoUrl", "VoiceChatPayCD", "VoiceChatTime", "WarBet",
        "getFirstChargeStatus", "Tick", "BuyVip", "CheckBlackList", "GetUserVipInfo", "GetVipSignWard", "MailOperate",
        "RegisterUser", "UploadHead", "ValidateVipCondition", "VipConfirmBombBox", "VipRegister"};

    static void register() throws Exception {
        GameServer.on("Config", Routes::config);
        GameServer.on("GetTableName", Routes::tableNames);
        GameServer.on("GetPropList", r -> tables().getJSONArray("PROPLIST"));
        Accounts.register();
        Lobby.register();
        TexasTable.register();
        WarTable.register();
        Shop.register();
        Rewards.register();
        Social.register();
        Profile.register();
        Tv.register();
    }

    static String signKey() { return GameServer.data().optString("signkey", "standin"); }

    /** {signkey, urls: {call: url}, config: {QConfig field: value}}. */
    static Object config(GameServer.Request r) throws Exception {
        TreeSet<String> names = new TreeSet<>(GameServer.routes.keySet());
        for (String n : CLIENT_CALLS) names.add(n);
        names.remove("Config");
        JSONObject urls = new JSONObject();
        for (String n : names) urls.put(n, GameServer.url(n));

        JSONObject c = new JSONObject();
        c.put("mConfigId", 1);
        c.put("mName", "Texas Poker");
        c.put("mRunMode", 1);
        c.put("mVideoType", Lobby.videoType);
        c.put("mUrlPrefix", "http://" + GameServer.HOST + ":" + GameServer.HTTP_PORT);
        c.put("mServerAddress", GameServer.HOST);
        c.put("mServerPort", GameServer.TABLE_PORT);
        c.put("mTickInterval", 3000);
        c.put("mGameType", "1|4");
        c.put("mShowTabs", 1);
        c.put("mJackpot", true);
        c.put("mBonus", true);
        c.put("mSetting", true);
        c.put("mGift", true);
        c.put("mChat", 1);
        c.put("mVoiceMessage", false);
        c.put("showActivityRoom", true);
        c.put("mRegister", true);
        c.put("mRank", true);
        c.put("mTip", true);
        c.put("mRename", true);
        c.put("mPlayerInfo", true);
        c.put("mNotice", true);
        c.put("mSign", 2);
        c.put("mMail", true);
        c.put("mLevel", true);
        c.put("mVIP", true);
        c.put("mTutorial", true);
        c.put("mTv", Tv.tv);
        c.put("mItemMall", true);
        c.put("mFriend", true);
        c.put("mShare", true);
        c.put("isShowConnectFB", true);
        c.put("isFriendPoint", true);
        c.put("mPayment", 2);                                     // google (stand-in answers unpaid)
        c.put("mPaymentLimit", 100);                              // SHOP items costing more are not offered
        c.put("mShop", 1);
        c.put("mShieldWord", true);
        c.put("mDeltadna", Tv.deltadna);
        c.put("mFirstCharge", 1);
        c.put("mPaymentTypes", new JSONArray().put(2).put(5));   // google, paypal (their stand-ins answer unpaid)
        c.put("mLoginTypes", new JSONArray().put(4).put(6));     // facebook, weixin
        c.put("mServerVersion", "0.5.8");
        c.put("mResourceVersion", 0);
        c.put("versionType", Accounts.versionType);
        c.put("mPropGift", false);
        c.put("mBenefits", true);
        c.put("configVersion", "1");
        c.put("mCustomerService", Tv.customerService);

        return new JSONObject().put("signkey", signKey()).put("urls", urls).put("config", c);
    }

    /** Table name of a QUrlData key: the key lower-cased. */
    static String tableName(String key) { return key.toLowerCase(); }

    /** GetTableName (rest "table_name_type/2"): [ {QUrlData key: table name} ] for every table in data.json. */
    static Object tableNames(GameServer.Request r) throws Exception {
        JSONObject map = new JSONObject();
        for (Iterator<String> it = tables().keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, tableName(key));
        }
        return new JSONArray().put(map);
    }

    static JSONObject tables() { return GameServer.data().optJSONObject("tables"); }

    /** A tester's switch: the next /json request for this table key gets {"result": 0} instead of the rows (once). */
    public static volatile String errorOnce;

    /** /json/<table>[/key/value...]: the rows of the table, keeping only rows that match a pair whose key they have. */
    static Object table(GameServer.Request r) throws Exception {
        synchronized (Routes.class) {
            if (errorOnce != null && tableName(errorOnce).equals(r.name)) {
                errorOnce = null;
                return new JSONObject().put("result", 0);
            }
        }
        JSONArray rows = null;
        for (Iterator<String> it = tables().keys(); it.hasNext(); ) {
            String key = it.next();
            if (tableName(key).equals(r.name)) rows = tables().getJSONArray(key);
        }
        if (rows == null) throw new IllegalArgumentException("no table " + r.name);
        String[] pairs = r.rest.isEmpty() ? new String[0] : r.rest.split("/");
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean keep = true;
            for (int p = 0; p + 1 < pairs.length; p += 2) {
                // platform 999 is the client's default platform: the items of every platform
                if (pairs[p].equals("platform") && pairs[p + 1].equals("999")) continue;
                if (row.has(pairs[p]) && !row.get(pairs[p]).toString().equals(pairs[p + 1])) keep = false;
            }
            if (keep) out.put(row);
        }
        return out;
    }
}
