/*
 * Holds the signed-in player's profile, balances and flags in one lazily created shared instance
 * whose public fields other code reads and writes directly. Load fills it from a server JSON
 * object, summing bound and unbound chips and diamonds into money and pinkMoney and resetting the
 * before-values to match. UpdateNumOverturn compares each total with its before-value as formatted
 * text to choose between a counting animation and a plain text update, and records the new total
 * only when it animates. getExpProgress turns two counts into a percentage capped at 100.
 */
package com.wellavio.texaspoker.game;

import android.util.Base64;
import android.util.Log;

import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QPlayer {
    private static QPlayer sInstance = null;
    public int onlineTime;
    public int activityId;
    public int day;
    public int loginDay;
    public int appLaunch;
    public int loginCount;
    public int loginId;
    public String getInfoArr;
    public int source = 0;
    public boolean isShowRegisterTip = false;
    public int currentCharId;
    public int isTack;
    public int bindMoney;
    /**
     * Chip total last shown. UpdateNumOverturn animates from this value to money and then sets it
     * to money; Load sets it equal to money.
     */
    public int beforMoney;
    public int money;
    public int reward_type;
    public int isbindphone;
    public int unBindMoney;
    public int lastuseCharacterID;
    public int charid;
    public String saveCode;
    public String sign;
    public boolean enableConnectFB;
    public int accountId = 0;
    public boolean isPKroom = false;
    public boolean isCasinowarNew = false;
    public boolean isTexasNew = false;
    public boolean isLobbyNew = false;
    public boolean isStartLobby = false;
    public boolean isFirstCharge = false;
    public int is_reward = 0;
    public int is_charge = 0;
    public boolean isShowBindPhone = true;
    public int gameBeforeMoney;
    public int platform;
    public int isSignStatus;
    public ArrayList<Integer> vipBoxList = new ArrayList<Integer>();
    public String bind_phone = "";

    public ArrayList<Integer> characters = new ArrayList<Integer>();
    public String name = "游客";
    public int sex = 1;
    public boolean isNew = false;
    public int step = 0;
    public int exp = 0;
    public int level = 1;
    public int vipLevel = 0;
    public int netLevel = 1;
    public int isLevelUp = 0;
    public int vip_OverDate = 1;

    public int vip_points = 1;
    public int maxWin = 1;
    public int maxChip = 1;
    public ArrayList<String> mMaxCard = new ArrayList<String>();
    public int achievePoint = 0;
    public int onLineLevel = 1;
    public long pinkMoney = 0;
    /**
     * Diamond counterpart of beforMoney, paired with pinkMoney in the same way.
     */
    public long beforPinkMoney = 0;
    public int isTester = 0;
    public long bindPinkMoney = 0;
    public long unBindPinkMoney = 0;
    public String headUrl = "";
    public int userStatus;
    public boolean isSeat = false;

    public int yyId = 0;
    public int yyUId = 0;
    public int userType;
    public String thirdId = "0";
    public String email = "";
    public String location = "";
    public String googleplayId;

    public int ante = 0;
    public int gameType = 0;
    public int clientPlantform;
    public String thirdAccessToken = "";
    public boolean isFristLogin = true;
    public boolean isAnnouncement = false;
    public int remainTvOutTime = 0;
    /**
     * Set by Load to u_tvlosttime minus u_ctime, or to 0 when u_tvlosttime is 0.
     */
    public int remainTvTime = 0;
    public int isCharge = 0;
    public int serverTime = 0;
    public int startGameTime = 0;
    public int tvTicket = 0;
    public String mLoginSession;
    public int ContinuousLevel = 0;
    public String OtherHeadUrl = "";
    public String fileName = "";
    public int isExpFull = 0;

    public static QPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new QPlayer();
        }
        return sInstance;
    }

    /**
     * Progress of myCatch toward nextCaught as a percentage, truncated toward zero and capped at
     * 100. Below 100 it scales up: nextCaught 50 and myCatch 20 give a rate of 2.0 and a result of
     * 40. Above 100 it scales down: nextCaught 200 and myCatch 50 give 25. A nextCaught of 0 or
     * less gives 0, and a negative myCatch is not raised to 0.
     */
    public int getExpProgress(int myCatch, int nextCaught) {
        int pkProgress = 0;
        if (nextCaught > 0) {
            if (nextCaught < 100) {
                float rate = 100.0f / nextCaught;
                pkProgress = (int) (myCatch * rate);
            } else if (nextCaught == 100) {
                pkProgress = myCatch;
            } else {
                float rate = nextCaught / 100.0f;
                pkProgress = (int) (myCatch / rate);
            }
        }
        if (pkProgress > 100) {
            pkProgress = 100;
        }
        return pkProgress;
    }

    public int getPkProgress(int myCatch, int otherCatch) {
        int pkProgress = 0;
        int total = myCatch + otherCatch;
        float totalRate = (float) total / 100;
        float myRate = (float) myCatch / 100;
        float otherRate = (float) otherCatch / 100;
        return pkProgress;
    }

    /**
     * Does nothing unless both views are given. Each total and its before-value go through
     * NumberUtils.getGapNum, and the "M" check comes before the "K" check, so any string
     * containing M takes the M branch. With a suffix, only the digits before it are compared, so a
     * change that keeps the shown number leaves the before-value untouched.
     */
    public void UpdateNumOverturn(MagicTextView tvDaimond , MagicTextView tvChips){
        if(tvChips != null && tvDaimond != null){
            QPlayer qPlayer = QPlayer.getInstance();
            long dmd = qPlayer.pinkMoney;
            String dm = NumberUtils.getGapNum(dmd);
            long demond1 = qPlayer.beforPinkMoney;
            String dems = NumberUtils.getGapNum(demond1);
            if(dm.contains("M")){
                String dmo = dm.substring(0,dm.indexOf("M"));
                if(dems.contains("M")){
                    String demondoff = dems.substring(0,dems.indexOf("M"));
                    // Both prefixes are parsed as int; withNumber gets the current number first,
                    // the before number second, and then the suffix.
                    int de = Integer.parseInt(demondoff);
                    int demondss = Integer.parseInt(dmo);
                    if(de != demondss) {
                        // The before-value is updated only on this animated path, so the next
                        // comparison starts from the current total.
                        qPlayer.beforPinkMoney = dmd;
                        tvDaimond.withNumber(demondss, de, "M");
                        tvDaimond.setDuration(800);
                        tvDaimond.start();
                    }else {
                        tvDaimond.setText(dm);
                    }
                }else {
                    // The current total has an M form but the before-value does not, so the text
                    // is set without animation and beforPinkMoney keeps its old value.
                    tvDaimond.setText(dm);
                }
            }else if(dm.contains("K")){
                String dmo = dm.substring(0,dm.indexOf("K"));
                if(dems.contains("K")){
                    String demondoff = dems.substring(0,dems.indexOf("K"));
                    int de = Integer.parseInt(demondoff);
                    int demondss = Integer.parseInt(dmo);
                    if(de != demondss) {
                        qPlayer.beforPinkMoney = dmd;
                        tvDaimond.withNumber(demondss, de, "K");
                        tvDaimond.setDuration(800);
                        tvDaimond.start();
                    }else {
                        tvDaimond.setText(dm);
                    }
                }else {
                    tvDaimond.setText(dm);
                }
            }
            else if(dmd != demond1){
                qPlayer.beforPinkMoney = dmd;
                tvDaimond.withNumber((int)dmd, (int)demond1,"");
                tvDaimond.setDuration(800);
                tvDaimond.start();
            }else {
                // Unchanged and without a suffix: the text is parsed back to int and shown as its
                // decimal string.
                int demondss = Integer.parseInt(dm);
                tvDaimond.setText(String.valueOf(demondss));
            }

            // The same steps for chips, using money and beforMoney, which are already int.
            int ml = qPlayer.money;
            String me = NumberUtils.getGapNum(ml);
            int mos1 = qPlayer.beforMoney;
            String mos = NumberUtils.getGapNum(mos1);
            if(me.contains("M")){
                String mo = me.substring(0,me.indexOf("M"));
                if(mos.contains("M")){
                    String mosoff = mos.substring(0,mos.indexOf("M"));
                    int mos11 = Integer.parseInt(mosoff);
                    int moss = Integer.parseInt(mo);
                    if(mos11 != moss) {
                        qPlayer.beforMoney = ml;

                        tvChips.withNumber(moss, mos11, "M");
                        tvChips.setDuration(800);
                        tvChips.start();
                    }else {
                        tvChips.setText(me);
                    }
                }else {
                    tvChips.setText(me);
                }
            }else if(me.contains("K")){
                String mo = me.substring(0,me.indexOf("K"));
                if(mos.contains("K")){
                    String mosoff = mos.substring(0,mos.indexOf("K"));
                    int mos11 = Integer.parseInt(mosoff);
                    int moss = Integer.parseInt(mo);
                    if(mos11 != moss) {
                        qPlayer.beforMoney = ml;
                        tvChips.withNumber(moss, mos11, "K");
                        tvChips.setDuration(800);
                        tvChips.start();
                    }else {
                        tvChips.setText(me);
                    }
                }else {
                    tvChips.setText(me);
                }
            }else if(mos1 != ml){
                qPlayer.beforMoney = ml;
                tvChips.withNumber(ml, mos1,"");
                tvChips.setDuration(800);
                tvChips.start();
            }else {
                int mos2 = Integer.parseInt(me);
                tvChips.setText(String.valueOf(mos2));
            }


        }
    }

    /**
     * Fills the profile from one JSON object through QGame's getters. Totals are summed from their
     * bound and unbound parts, and each before-value is set to its total, so a following
     * UpdateNumOverturn shows the loaded values without animating.
     */
    public void Load(JSONObject json) throws Exception {
        accountId = QGame.getJsonInt(json, "u_id");
        thirdId = QGame.getJsonString(json, "u_third_id");
        name = QGame.getJsonString(json, "u_third_nickname");
        bindMoney = QGame.getJsonInt(json, "u_bindchip");
        unBindMoney = QGame.getJsonInt(json, "u_unbindchip");
        money = bindMoney + unBindMoney;
        beforMoney = money;
        bindPinkMoney = QGame.getJsonInt(json, "u_binddiamond");
        unBindPinkMoney = QGame.getJsonInt(json, "u_unbinddiamond");
        level = QGame.getJsonInt(json, "u_lev");
        remainTvOutTime = QGame.getJsonInt(json, "u_tvlosttime");
        tvTicket = QGame.getJsonInt(json, "u_ticket");
        isCharge = QGame.getJsonInt(json, "u_charge");
        serverTime = QGame.getJsonInt(json, "u_ctime");
        userType = QGame.getJsonInt(json, "upl_id");
        loginId = QGame.getJsonInt(json, "log_id");//登录日志ID
        // With QConfig.mVIP off, vipLevel is forced to 0 whatever the JSON holds.
        if (QConfig.getInstance().mVIP) {
            vipLevel = QGame.getJsonInt(json, "vip_lev");
        } else {
            vipLevel = 0;
        }
        // Read only when versionType is 1; otherwise isbindphone and bind_phone keep their
        // previous values.
        if(QConfig.getInstance().versionType == 1) {
            isbindphone = QGame.getJsonInt(json, "isbindphone");//是否绑定手机
            bind_phone = QGame.getJsonString(json, "bind_phone");//绑定手机号
        }
        // Any nonzero isPopFriendInvite enables it.
        enableConnectFB = QGame.getJsonInt(json, "isPopFriendInvite") != 0;

        // Example: u_tvlosttime 1500 and u_ctime 1000 give a remainTvTime of 500; a u_tvlosttime
        // of 0 gives 0. A time already passed gives a negative result, which is not clamped.
        if(remainTvOutTime == 0) {
            remainTvTime = 0;
        } else {
            remainTvTime = remainTvOutTime - serverTime;
        }
        Log.d("Qplayer","-------------------------------------accountId=" + accountId + ",name=" + name
                + ",remainTvTime=" + remainTvTime + ",isCharge=" + isCharge
                + ",tvTicket=" + tvTicket);

        // Level is raised to at least 1, so a u_lev of 0 or below is stored as 1.
        if (level < 1) {
            level = 1;
        }
        exp = QGame.getJsonInt(json, "u_exp");
        pinkMoney = bindPinkMoney + unBindPinkMoney;
        beforPinkMoney = pinkMoney;
        String headStr = QGame.getJsonString(json, "u_header");
        sign = QGame.getJsonString(json, "sign");
        platform = QGame.getJsonInt(json, "u_plat_id");
        // A non-empty header string other than the text null is Base64-decoded and turned into
        // text with the platform default charset. Otherwise headUrl copies headStr as it is, which
        // can be null, empty or the text null.
        if (headStr != null && !headStr.isEmpty() && !headStr.equals("null")) {
            byte[] headByte = Base64.decode(headStr, Base64.DEFAULT);
            headUrl = new String(headByte);
        } else {
            headUrl = headStr;
        }
    }
}
