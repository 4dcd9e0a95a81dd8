/*
 * Holds the client's shared settings in one lazily created instance: run mode, video backend,
 * server endpoint, many feature switches, accepted payment and login type lists, and version
 * details. Other code reads and writes the public fields directly. setGameType, existPaymentType,
 * existLoginType and setmTvPayType derive or query values, and a derived field stays stale until
 * its setter runs again.
 */
package com.wellavio.texaspoker.game;

import android.os.Environment;

import java.util.ArrayList;

public class QConfig {

    /**
     * Run-mode values for mRunMode, which starts as RM_RELEASE; no constant here uses 4 to 8.
     */
    public static final int RM_RELEASE = 1;
    public static final int RM_TEST = 2;
    public static final int RM_DEBUG = 3;
    public static final int RM_MAINTENANCE = 9;
    /**
     * Values for mVideoType, which starts as VT_VLC.
     */
    public static final int VT_VLC = 1;
    public static final int VT_GOTYE = 2;
    public static final int VT_UCLOUD = 4;
    public static final String PINK_KEY = "YOUR_PINK_KEY";
    private static QConfig sInstance = null;
    public int mConfigId = 0;
    public String mName = "";
    public int mRunMode = RM_RELEASE;
    public int mVideoType = VT_VLC;
    public int mMaxRoomInLobby = 50;
    public String mUrlPrefix = "http://config.vendor.example";
    public String mServerAddress = "203.0.113.43";
    public int mServerPort = 11401;
    /**
     * The product 10 * 1000 is computed in int and then widened to long, giving 10000.
     */
    public long mTickInterval = 10 * 1000;
    public String mCountry;
    public boolean mJackpot = true;
    public boolean mBonus = true;
    public boolean mSetting = true;
    public boolean mGift = true;
    public int mChat = 1;
    public boolean mVoiceMessage = true;
    public boolean showActivityRoom = true;
    public boolean mRegister = false;
    public boolean mRank = true;
    public boolean mTip = true;
    public boolean mRename = true;
    public boolean mPlayerInfo = true;
    public boolean mNotice = true;
    public int mSign = 2;
    public boolean mMail = true;
    public boolean mLevel = true;
    public boolean mVIP = true;
    public boolean mTutorial = true;
    public boolean mTv = false;
    public boolean mTvTicket = false;
    public boolean mTvKeyboard = true;
    public int mTvLoginType = 0;
    public int mTvType = 2;
    /**
     * It changes only when setmTvPayType runs; its default of 2 matches what that method gives for
     * the default mTvType of 2.
     */
    public int mTvPayType = 2;// 机顶盒支付类型，由 mTvType 决定
    public boolean mItemMall = true;
    public boolean mFriend = true;
    public boolean mShare = true;
    public boolean isShowConnectFB = true;
    public boolean isFriendPoint = true;
    public boolean isFirstStart = true;
    public int mShowTabs = 1;
    public int mPayment = 0;
    public double mPaymentLimit = 0;
    public int mShop = 1;
    public boolean mShieldWord = true;
    public int mDeltadna = 0;
    public int mFirstCharge = 0;
    public ArrayList<Integer> mPaymentTypes = new ArrayList<Integer>();
    public ArrayList<Integer> mLoginTypes = new ArrayList<Integer>();
    public String mUrlDownload = "http://www.vendor.example/downloads/texaspoker.apk";
    /**
     * Read once, when the singleton is constructed on the first getInstance call.
     */
    public String mSdcardPath = Environment.getExternalStorageDirectory().toString();
    public String mClientVersion = "";
    public int mClientBuild = 0;
    public String mServerVersion = "0.5.8";
    public int mResourceVersion = 0;
    public String mZipUrlPrefix;
    public String mZipUrlName;
    public String mZipUrlAddress;
    public int versionType = 0;
    public String mKeystone = "YOUR_KEYSTONE";
    public boolean mPropGift = false;//道具赠送
    public boolean mBenefits = false;//福利
    public String mGameType = "1|3";/*游戏种类，以 | 分隔 */
    public String configVersion = "";
    /**
     * Stays null until setGameType runs, because the default mGameType above is never split by an
     * initializer.
     */
    public String[] gametypeList; /*拆分后的游戏种类 */
    public int mCustomerService = 0;


    /**
     * Builds the instance on the first call and returns that same object afterwards, so every
     * caller shares its fields.
     */
    public static QConfig getInstance() {
        if (sInstance == null) {
            sInstance = new QConfig();
        }

        return sInstance;
    }

    /**
     * Example: "1|3" gives ["1", "3"] and "2" gives ["2"]. The pipe is escaped because split takes
     * a regex, where | means alternation. split drops trailing empty parts, so "1|" gives ["1"],
     * while an empty string gives [""].
     */
    public void setGameType(String mGameType) {
        this.mGameType = mGameType;

        if (this.mGameType.indexOf("|") != -1) {
            gametypeList = this.mGameType.split("\\|");
        } else {
            gametypeList = new String[1];
            gametypeList[0] = mGameType;
        }
    }

    /**
     * Linear scan in which each Integer is unboxed and compared by value with type; an empty list
     * yields false.
     */
    public boolean existPaymentType(int type) {
        for (int i = 0; i < mPaymentTypes.size(); i++) {
            if (mPaymentTypes.get(i) == type) {
                return true;
            }
        }
        return false;
    }

    public boolean existLoginType(int type) {
        for (int i = 0; i < mLoginTypes.size(); i++) {
            if (mLoginTypes.get(i) == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * mTvType values 2 to 5 map to 2 and 1 maps to 1; any other value leaves mTvPayType as it was.
     */
    public void setmTvPayType() {
        if (mTvType == 2 || mTvType == 3 || mTvType == 4 || mTvType == 5) {
            mTvPayType = 2;
        } else if (mTvType == 1) {
            mTvPayType = 1;
        }
    }

}
