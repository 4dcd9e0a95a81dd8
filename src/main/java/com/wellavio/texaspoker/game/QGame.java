/*
 * Holds the app's device, build and session values in one lazily created instance, and turns them
 * into query strings for server requests and into analytics event payloads. The platform and store
 * tables map ids to names and back. The parameter builders recompute mSecretkey from the player's
 * login session whenever a sign key is set. Attribution data arrives through the listener
 * registered by setmAccessPin, is saved through LoginUtils, and is read back by both DeltaEvent
 * forms; only the JSON form records an event itself. Static JSON readers return defaults for
 * absent or null keys, and locateCityName fetches location text for an IP on a background thread.
 */
package com.wellavio.texaspoker.game;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.deltadna.android.sdk.DDNA;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.LoginUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public, and the code here writes only a few of them (platform, store and
 * mSecretkey), so callers must fill in the rest before the string builders and DeltaEvent read
 * them.
 */
public class QGame {
	/**
	 * Base address for locateCityName; the IP string is appended directly after the trailing
	 * slash.
	 */
	public final static String sGetAddrUrl = "http://ip-api.com/json/";

	/**
	 * Step codes 1 through 8; mStatus, which GetTickParams sends as status, starts at 0, and none
	 * of these codes uses that value.
	 */
	public static int STATUS_GET_CONFIG = 1;
	public static int STATUS_LOAD_CONFIG = 2;
	public static int STATUS_DONWLOAD_RESOURCE = 3;
	public static int STATUS_ENTER_LOBBY = 4;
	public static int STATUS_ENTER_GAME = 5;
	public static int STATUS_BET = 6;
	public static int STATUS_GIFT = 7;
	public static int STATUS_CHAT = 8;

	/**
	 * Created on first call to getInstance and shared by every caller after that.
	 */
	private static QGame sInstance = null;
	public int mLogId;
	public String mAdId;
	public int mVersionCode;
	public int mStoreId;
	public int mPlatformId;
	public String mChannel;
	public String mVersion;
	public String mStore;
	public String mPlatform;
	public String mDevice;
	public String mIMEI;
	public String mUUID;
	public String mWLANMAC;
	public String mDevIDShort;
	public String mOSBuild;
	public String mOS;
	public String mNetwork;
	/**
	 * Read by both DeltaEvent forms: 1 is reported as WIFI, 2 as MNC, and any other value as an
	 * empty connection_type.
	 */
	public int mNetworkType;
	public String mConfig;
	public int mSdkIntLimit;
	public String mAccessToken;
	public int mAccessPin;
	public int mStatus;
	public int mDeviceType;
	/**
	 * Sent as time in GetTickParams, formatted with exactly four decimals.
	 */
	public double mLastTick;
	/**
	 * Derived in the parameter builders as MD5 of the login session followed by mSignKey, but only
	 * while mSignKey is non-empty; otherwise it keeps its last value.
	 */
	public String mSecretkey;
	public String mSignKey;
	/**
	 * Each QGame gets its own copy of this table, filled by the initializer block; getPlatform and
	 * getPlatformId look it up in both directions.
	 */
	public HashMap<Integer, String> mMapPlatform = new HashMap<Integer, String>() {
		{
			put(1, "android");
			put(2, "ios");
		}
	};

	/**
	 * Lookup table for setStore, getStore and getStoreId; the names are all distinct, so a reverse
	 * lookup finds at most one id.
	 */
	public HashMap<Integer, String> mMapStore = new HashMap<Integer, String>() {
		{
			put(1, "21pink");
			put(2, "google");
			put(3, "apple");
			put(4, "facebook");
			put(5, "paypal");
			put(6, "weixin");
			put(7, "baidu");
			put(8, "zipay");
			put(9, "alipay");

			put(10, "mycard");
			put(11, "bestv");
			put(12, "yeah");
			put(13, "wocheng");
			put(131, "wocheng_xiaomi");
			put(132, "wocheng_leshi");
			put(133, "wocheng_ali");

		}
	};

	/**
	 * mPlatform and mConfig are not assigned here and stay null, so setPlatform must run before a
	 * parameter string is built, or the text null is appended for platform.
	 */
	public QGame() {
		mSdkIntLimit = 23;
		mLogId = 0;
		mAdId = "";
		mVersionCode = 0;
		mStoreId = 0;
		mPlatformId = 0;
		mStore = "";
		mChannel = "0";
		mVersion = "";
		mDevice = "";
		mIMEI = "";
		mUUID = "";
		mWLANMAC = "";
		mDevIDShort = "";
		mOSBuild = "";
		mOS = "";
		mNetwork = "";
		mNetworkType = 0;
		mAccessToken = "";
		mAccessPin = 0;
		mLastTick = 0;
		mStatus = 0;
		mDeviceType = 2;
		mSecretkey = "";
		mSignKey = "";
	}

	/**
	 * The first call creates the shared instance; later calls return that same object with
	 * whatever fields have been set on it.
	 */
	public static QGame getInstance() {
		if (sInstance == null) {
			sInstance = new QGame();
		}
		return sInstance;
	}

	/**
	 * An unknown id still sets mPlatformId, while mPlatform becomes the empty string.
	 */
	public void setPlatform(int platformId) {
		mPlatform = getPlatform(platformId);
		mPlatformId = platformId;
	}

	/**
	 * An unknown name is kept in mPlatform, and mPlatformId becomes 0.
	 */
	public void setPlatform(String platform) {
		mPlatform = platform;
		mPlatformId = getPlatformId(platform);
	}

	/**
	 * Walks the map and returns the first key whose value equals the name, or 0 if none matches;
	 * platform must not be null, because equals is called on it.
	 */
	public int getPlatformId(String platform) {
		for (Map.Entry<Integer, String> entry : mMapPlatform.entrySet()) {
			if (platform.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return 0;
	}

	/**
	 * Missing ids give the empty string instead of null, so concatenating the result never writes
	 * the text null.
	 */
	public String getPlatform(int platformId) {
		return mMapPlatform.containsKey(platformId) ? mMapPlatform.get(platformId) : "";
	}

	/**
	 * Same pattern as setPlatform(int): for example, 131 gives the store name at key 131, while an
	 * id missing from the map keeps the id and sets mStore to the empty string.
	 */
	public void setStore(int storeId) {
		mStore = getStore(storeId);
		mStoreId = storeId;
	}

	public void setStore(String store) {
		mStore = store;
		mStoreId = getStoreId(store);
	}

	/**
	 * Linear reverse search over mMapStore; a name not in the table returns 0, and store must not
	 * be null.
	 */
	public int getStoreId(String store) {
		for (Map.Entry<Integer, String> entry : mMapStore.entrySet()) {
			if (store.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return 0;
	}

	public String getStore(int storeId) {
		return mMapStore.containsKey(storeId) ? mMapStore.get(storeId) : "";
	}

	/**
	 * Builds the periodic tick query string. accountId stays 0 unless QPlayer.getInstance()
	 * returns a player, while loginId, gameType and activityId are read directly from the shared
	 * QPlayer and QScene instances.
	 */
	public String GetTickParams() {
		long accountId = 0;

		QPlayer oPlayer = QPlayer.getInstance();
		if (oPlayer != null) {
			accountId = oPlayer.accountId;
		}
		// Locale.US keeps the decimal point as a dot on any device locale; with this pattern 12.5
		// formats as 12.5000, and values below 1 have no leading zero, so 0.5 formats as .5000.
		DecimalFormat df = new DecimalFormat("#.0000", new DecimalFormatSymbols(Locale.US));
		return "gametype=" + QScene.getInstance().gameType + "&logid=" + String.valueOf(mLogId) + "&loginid=" + QPlayer.getInstance().loginId + "&userid="
				+ accountId + "&adid=" + mAdId + "&versioncode=" + String.valueOf(mVersionCode) + "&storeid=" + String.valueOf(mStoreId) + "&channel="
				+ mChannel + "&status=" + String.valueOf(mStatus) + "&accesstoken=" + mAccessToken + "&accesspin=" + String.valueOf(mAccessPin) + "&time="
				+ df.format(mLastTick) + "&times=30" + "&activityid="
				+ QScene.getInstance().activityId;
	}

	/**
	 * Refreshes mSecretkey first, then joins the device and session fields in a fixed key order,
	 * ending with sessionid. The values are appended as they are, with no encoding applied here.
	 */
	public String GetConfigParams() {
		if (!mSignKey.equals("")) {
			// The session comes first and the sign key second, so swapping them would produce a
			// different hash.
			mSecretkey = EncryptUtil.MD5(QPlayer.getInstance().mLoginSession + mSignKey);
		}
		// mDeviceType is an int and is appended as its decimal digits, for example device_type=2
		// with the constructor default.
		return "logid=" + String.valueOf(mLogId) + "&adid=" + mAdId + "&versioncode=" + String.valueOf(mVersionCode) + "&accesstoken=" + mAccessToken
				+ "&accesspin=" + String.valueOf(mAccessPin) + "&store=" + mStore + "&storeid=" + String.valueOf(mStoreId) + "&platform=" + mPlatform
				+ "&platformid=" + String.valueOf(mPlatformId) + "&channel=" + mChannel + "&version=" + mVersion + "&device=" + mDevice + "&imei=" + mIMEI
				+ "&uuid=" + mUUID + "&os=" + mOS + "&network=" + mNetwork + "&device_type=" + mDeviceType + "&secretkey=" + mSecretkey + "&" + "sessionid"
				+ "=" + QPlayer.getInstance().mLoginSession;
	}

	/**
	 * Prefixes the caller's own parameters; for example, "uid=5" becomes "uid=5&logid=0&adid=..."
	 * followed by the full config string.
	 */
	public String ConcatConfigParams(String params) {
		return params + "&" + GetConfigParams();
	}

	/**
	 * Produces the same keys, in the same order, with the same mSecretkey refresh as
	 * GetConfigParams, so changing one without the other makes the two request types differ.
	 */
	public String GetLoginParams() {
		if (!mSignKey.equals("")) {
			mSecretkey = EncryptUtil.MD5(QPlayer.getInstance().mLoginSession + mSignKey);
		}
		return "logid=" + String.valueOf(mLogId) + "&adid=" + mAdId + "&versioncode=" + String.valueOf(mVersionCode) + "&accesstoken=" + mAccessToken
				+ "&accesspin=" + String.valueOf(mAccessPin) + "&store=" + mStore + "&storeid=" + String.valueOf(mStoreId) + "&platform=" + mPlatform
				+ "&platformid=" + String.valueOf(mPlatformId) + "&channel=" + mChannel + "&version=" + mVersion + "&device=" + mDevice + "&imei=" + mIMEI
				+ "&uuid=" + mUUID + "&os=" + mOS + "&network=" + mNetwork + "&device_type=" + mDeviceType + "&secretkey=" + mSecretkey + "&" + "sessionid"
				+ "=" + QPlayer.getInstance().mLoginSession;
	}

	/**
	 * The caller's params must not end with '&', since one is inserted here.
	 */
	public String ConcatLoginParams(String params) {
		return params + "&" + GetLoginParams();
	}

	/**
	 * Same output and side effect as GetConfigParams and GetLoginParams.
	 */
	public String GetParams() {
		if (!mSignKey.equals("")) {
			mSecretkey = EncryptUtil.MD5(QPlayer.getInstance().mLoginSession + mSignKey);
		}
		return "logid=" + String.valueOf(mLogId) + "&adid=" + mAdId + "&versioncode=" + String.valueOf(mVersionCode) + "&accesstoken=" + mAccessToken
				+ "&accesspin=" + String.valueOf(mAccessPin) + "&store=" + mStore + "&storeid=" + String.valueOf(mStoreId) + "&platform=" + mPlatform
				+ "&platformid=" + String.valueOf(mPlatformId) + "&channel=" + mChannel + "&version=" + mVersion + "&device=" + mDevice + "&imei=" + mIMEI
				+ "&uuid=" + mUUID + "&os=" + mOS + "&network=" + mNetwork + "&device_type=" + mDeviceType + "&secretkey=" + mSecretkey + "&" + "sessionid"
				+ "=" + QPlayer.getInstance().mLoginSession;
	}

	public String ConcatParams(String params) {
		return params + "&" + GetParams();
	}

	/**
	 * Returns 0 when the key is absent, JSON null, or the empty string. A numeric string such as
	 * "7" is converted to 7, but any other non-numeric text makes getInt throw JSONException to
	 * the caller.
	 */
	public static int getJsonInt(JSONObject jObject, String key) throws JSONException {
		int result = 0;
		if (jObject.has(key) && !jObject.isNull(key) && !jObject.get(key).equals("")) {
			result = jObject.getInt(key);
		}
		return result;
	}

	/**
	 * Unlike the other readers, this one returns null for an absent or null key, so callers must
	 * check the result before using it.
	 */
	public static JSONObject getJsonObject(JSONObject jObject, String key) throws JSONException {
		JSONObject result = null;
		if (jObject.has(key) && !jObject.isNull(key)) {
			result = jObject.getJSONObject(key);
		}
		return result;
	}

	/**
	 * Absent or null keys give 0.0; unlike getJsonInt, an empty string is not special-cased and
	 * reaches getDouble.
	 */
	public static double getJsonDouble(JSONObject jObject, String key) throws JSONException {
		double result = 0;
		if (jObject.has(key) && !jObject.isNull(key)) {
			result = jObject.getDouble(key);
		}
		return result;
	}

	/**
	 * Absent or null keys give 0; any other value is passed to getLong, which throws JSONException
	 * if it cannot be read as a number.
	 */
	public static long getJsonLong(JSONObject jObject, String key) throws JSONException {
		long result = 0;
		if (jObject.has(key) && !jObject.isNull(key)) {
			result = jObject.getLong(key);
		}
		return result;
	}

	/**
	 * Absent or null keys give the empty string, so the result is never null.
	 */
	public static String getJsonString(JSONObject jObject, String key) throws JSONException {
		String result = "";
		if (jObject.has(key) && !jObject.isNull(key)) {
			result = jObject.getString(key);
		}
		return result;
	}

	/**
	 * Fills the caller's map with player, device and attribution fields but does not send
	 * anything; the caller owns the map and decides what to do with it. Keys already present in
	 * tempMap are overwritten.
	 */
	public void DeltaEvent(Map<String, Object> tempMap) {
		QPlayer player = QPlayer.getInstance();
		Calendar cal = Calendar.getInstance(Locale.getDefault());

		// ZONE_OFFSET is the raw offset in milliseconds, without daylight saving. The division
		// truncates to whole hours: 28800000 gives 8, and 19800000 (five and a half hours) gives
		// 5.
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		int zone = zoneOffset / 60 / 60 / 1000;
		// The L suffix makes the product a long, so a seconds value such as 1700000000 becomes
		// 1700000000000 milliseconds instead of overflowing int arithmetic.
		String s = DateUtil.getFormatedDateTime(player.serverTime * 1000L);
		Context mContext = TexaspokerApplication.getAppContext();
		WifiManager wifiManager;
		WifiInfo wifiinfo;
		String deltaDNAUserID = "";
		String socialUserID = "0";
		mContext.getPackageManager();

		// 第三方平台: 6 微信, 4 Facebook, 1 21pink, 其他为游客
		if (player.userType == 6) {
			deltaDNAUserID = "weixin";
		} else if (player.userType == 4) {
			deltaDNAUserID = "Facebook";
		} else if (player.userType == 1) {
			deltaDNAUserID = "21pink";
		} else {
			deltaDNAUserID = "tourist";
		}
		tempMap.put("social", deltaDNAUserID);

		// This entry is replaced further down, where social_uid is put again with the third-party
		// id or "0".
		tempMap.put("social_uid", player.userType);

		// 唯一账号ID
		tempMap.put("account_id", player.accountId);

		// 设备id
		tempMap.put("device_id", mUUID);

		// SWRVE的UserID
		tempMap.put("swrve_uid", "");

		tempMap.put("advertising_id", mAdId);

		// 开始时间戳
		tempMap.put("session_init_at", s);

		String GTime = DateUtil.getTime();
		// No separator is added between the time text and "GMT", so the value reads as the time
		// text followed directly by, for example, GMT 8.
		tempMap.put("logged_at", GTime + "GMT " + zone);

		// GMT (DEVICE_TZOFFSET)
		tempMap.put("device_tzoffset", "GMT " + zone);

		// 手机操作系统类型
		tempMap.put("os", "Android");

		// 手机操作系统版本号
		tempMap.put("os_version", mOS);

		// 玩家VIP等级
		tempMap.put("user_status", "vip " + String.valueOf(player.vipLevel));

		// 充值商店
		tempMap.put("store", mStore);

		tempMap.put("store_country", "");
		// 平台用户ID
		if (player.userType == 4) {
			// Only user types 4 and 6 report thirdId. Type 1 gets a social label above but reports
			// "0" here.
			socialUserID = player.thirdId;
		} else if (player.userType == 6) {
			socialUserID = player.thirdId;
		} else {
			socialUserID = "0";
		}
		tempMap.put("social_uid", socialUserID);

		/* 获取IP地址 */
		wifiManager = (WifiManager) TexaspokerApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
		wifiinfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();
		String ip = intToIp(ipAddress);
		Log.v("startactivityip", "==" + ip);
		tempMap.put("ip", ip);

		// 国家
		tempMap.put("language", QConfig.getInstance().mCountry);
		// 地址 暂时没增加
		tempMap.put("country_iso2", " ");
		// 城市 暂时没增加
		tempMap.put("city", " ");
		// 游戏启动时间戳 暂时没增加
		tempMap.put("app_launch_at", " ");
		// 游戏版本号
		tempMap.put("app_ver", TexaspokerApplication.getsInstance().mVersionName);
		// 后台版本号
		tempMap.put("backend_ver", QConfig.getInstance().configVersion);
		// 是否是测试账号
		if (player.isTester == 0) {
			tempMap.put("is_tester", false);
		} else {
			tempMap.put("is_tester", true);
		}
		// 玩家等级
		tempMap.put("level", player.level);
		// 玩家金币数量
		tempMap.put("chips", player.money);
		// 玩家钻石数量
		tempMap.put("diamond", Long.parseLong(String.valueOf(player.pinkMoney)));
		// 玩家绑定的金币数量
		tempMap.put("bind_chips", Integer.parseInt(String.valueOf(player.bindMoney)));
		// 玩家未绑定的金币数量
		tempMap.put("unbind_chips", Integer.parseInt(String.valueOf(player.unBindMoney)));
		// 玩家绑定的钻石数量
		tempMap.put("bind_diamond", Integer.parseInt(String.valueOf(player.bindPinkMoney)));
		// 玩家未绑定的钻石数量
		tempMap.put("unbind_diamond", Integer.parseInt(String.valueOf(player.unBindPinkMoney)));
		// 网络类型
		String myNettype = "";
		if (mNetworkType == 2) {
			myNettype = "MNC";
		} else if (mNetworkType == 1) {
			myNettype = "WIFI";
		}
		tempMap.put("connection_type", myNettype);
		// 手机型号
		tempMap.put("device_model", Build.MODEL);
		// google ID
		tempMap.put("gamecenter_uid", player.googleplayId);
		// AB代码 暂时没增加
		tempMap.put("ab_code", "");
		// AB活动 暂时没增加
		tempMap.put("ab_campaign", "");

		// Reads the install type that setmAccessPin's listener saved earlier. If nothing has been
		// saved yet, or the saved value is anything other than exactly Non-Organic, the Organic
		// branch runs.
		String value = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_type");
		if (value.equals("Non-Organic")) {
			// Non-Organic	
			// af_type：Non-Organic
			// af_campaign：获取af_campaign名称
			// af_media_src：获取campaign source
			// af_click_time：获取点击的timestamp
			// af_install_time：获取安装的timestamp
			// af_agency：获取 campaign's agency
			// af_adgroup：获取广告组名称
			// af_adset：获取广告集名称
			// ad_id：获取广告ID
			String af_campaign  = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_campaign");
			// The stored keys use the af_ names that the listener wrote. For example, the
			// conversion field media_source is saved and read back as af_media_src.
			String af_media_src = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_media_src");
			String af_click_time = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_click_time");
			String af_install_time = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_install_time");
			String af_agency = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_agency");
			String af_adgroup = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_adgroup");
			String af_adset = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_adset");
			String ad_id = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "ad_id");
			tempMap.put("af_type", value);
			tempMap.put("af_campaign", af_campaign);
			tempMap.put("af_media_src", af_media_src);
			tempMap.put("af_click_time", af_click_time);
			tempMap.put("af_install_time", af_install_time);
			tempMap.put("af_agency", af_agency);
			tempMap.put("af_adgroup", af_adgroup);
			tempMap.put("af_adset", af_adset);
			tempMap.put("ad_id", ad_id);
		}else{
			//	Organic
			//	af_type：Organic
			tempMap.put("af_type", "Organic");
			// Both branches put the same nine keys, so downstream consumers always see the full
			// attribution key set, with empty values for organic installs.
			tempMap.put("af_campaign", "");
			tempMap.put("af_media_src", "");
			tempMap.put("af_click_time", "");
			tempMap.put("af_install_time", "");
			tempMap.put("af_agency", "");
			tempMap.put("af_adgroup", "");
			tempMap.put("af_adset", "");
			tempMap.put("ad_id", "");
		}
	}

	/**
	 * Writes the same fields as the map form into docInfo and then records the result as a
	 * transaction event. Because docInfo is modified in place, the caller sees every added key
	 * afterward.
	 */
	public void DeltaEvent(JSONObject docInfo) {
		JSONArray docHistory = new JSONArray();
		JSONObject docItem = new JSONObject();
		QPlayer player = QPlayer.getInstance();
		Calendar cal = Calendar.getInstance(Locale.getDefault());

		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		int zone = zoneOffset / 60 / 60 / 1000;
		String s = DateUtil.getFormatedDateTime(player.serverTime * 1000L);
		Context mContext = TexaspokerApplication.getAppContext();
		WifiManager wifiManager;
		WifiInfo wifiinfo;
		String socialUserID = "0";
		mContext.getPackageManager();
		try {
			// Here social is the player's third-party id, while the map form writes a platform
			// label; the social_uid put two lines below is replaced again further down.
			docInfo.put("social", player.thirdId);

			docInfo.put("social_uid", player.userType);

			// 唯一ID
			docInfo.put("account_id", player.accountId);

			// 设备id
			docInfo.put("device_id", mUUID);

			// SWRVE的UserID
			docInfo.put("swrve_uid", "");

			docInfo.put("advertising_id", mAdId);

			// 开始时间戳
			docInfo.put("session_init_at", s);

			String GTime = DateUtil.getTime();
			// Same format as the map form: the time text, then GMT, a space, and the whole-hour
			// offset.
			docInfo.put("logged_at", GTime + "GMT " + zone);

			// GMT (DEVICE_TZOFFSET)
			docInfo.put("device_tzoffset", "GMT " + zone);

			// 手机操作系统类型
			docInfo.put("os", "Android");

			// 手机操作系统版本号
			docInfo.put("os_version", mOS);

			// 玩家VIP等级
			docInfo.put("user_status", "vip " + String.valueOf(player.vipLevel));

			// 充值商店
			docInfo.put("store", mStore);

			docInfo.put("store_country", "");
			// 平台用户ID
			if (player.userType == 4) {
				socialUserID = player.thirdId;
			} else if (player.userType == 6) {
				socialUserID = player.thirdId;
			} else {
				socialUserID = "0";
			}
			docInfo.put("social_uid", socialUserID);

			/* 获取IP地址 */
			wifiManager = (WifiManager) TexaspokerApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
			wifiinfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiinfo.getIpAddress();
			String ip = intToIp(ipAddress);
			Log.v("startactivityip", "==" + ip);
			docInfo.put("ip", ip);

			// 国家
			docInfo.put("language", QConfig.getInstance().mCountry);
			// 地址 暂时没增加
			docInfo.put("country_iso2", " ");
			// 城市 暂时没增加
			docInfo.put("city", " ");
			// 游戏启动时间戳 暂时没增加
			docInfo.put("app_launch_at", " ");
			// 游戏版本号
			docInfo.put("app_ver", TexaspokerApplication.getsInstance().mVersionName);
			// 后台版本号
			docInfo.put("backend_ver", QConfig.getInstance().configVersion);
			// 是否是测试账号
			if (player.isTester == 0) {
				docInfo.put("is_tester", false);
			} else {
				docInfo.put("is_tester", true);
			}
			// 玩家等级
			docInfo.put("level", player.level);
			// 玩家金币数量
			docInfo.put("chips", player.money);
			// 玩家钻石数量
			docInfo.put("diamond", Long.parseLong(String.valueOf(player.pinkMoney)));
			// 玩家绑定的金币数量
			docInfo.put("bind_chips", Integer.parseInt(String.valueOf(player.bindMoney)));
			// 玩家未绑定的金币数量
			docInfo.put("unbind_chips", Integer.parseInt(String.valueOf(player.unBindMoney)));
			// 玩家绑定的钻石数量
			docInfo.put("bind_diamond", Integer.parseInt(String.valueOf(player.bindPinkMoney)));
			// 玩家未绑定的钻石数量
			docInfo.put("unbind_diamond", Integer.parseInt(String.valueOf(player.unBindPinkMoney)));
			// 网络类型
			String myNettype = "";
			if (mNetworkType == 2) {
				myNettype = "MNC";
			} else if (mNetworkType == 1) {
				myNettype = "WIFI";
			}
			docInfo.put("connection_type", myNettype);
			// 手机型号
			docInfo.put("device_model", Build.MODEL);
			// google ID
			docInfo.put("gamecenter_uid", player.googleplayId);
			// AB代码 暂时没增加
			docInfo.put("ab_code", "");
			// AB活动 暂时没增加
			docInfo.put("ab_campaign", "");

			String af_type = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_type");
			// Same attribution rule as the map form: only an exact Non-Organic value copies the
			// saved campaign fields.
			if (af_type.equals("Non-Organic")) {
				// Non-Organic	
				// af_type：Non-Organic
				// af_campaign：获取af_campaign名称
				// af_media_src：获取campaign source
				// af_click_time：获取点击的timestamp
				// af_install_time：获取安装的timestamp
				// af_agency：获取 campaign's agency
				// af_adgroup：获取广告组名称
				// af_adset：获取广告集名称
				// ad_id：获取广告ID
				String af_campaign  = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_campaign");
				String af_media_src = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_media_src");
				String af_click_time = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_click_time");
				String af_install_time = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_install_time");
				String af_agency = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_agency");
				String af_adgroup = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_adgroup");
				String af_adset = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_adset");
				String ad_id = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "ad_id");
				docInfo.put("af_type", af_type);
				docInfo.put("af_campaign", af_campaign);
				docInfo.put("af_media_src", af_media_src);
				docInfo.put("af_click_time", af_click_time);
				docInfo.put("af_install_time", af_install_time);
				docInfo.put("af_agency", af_agency);
				docInfo.put("af_adgroup", af_adgroup);
				docInfo.put("af_adset", af_adset);
				docInfo.put("ad_id", ad_id);
			}else{
				//	Organic
				//	af_type：Organic
				docInfo.put("af_type", "Organic");
				docInfo.put("af_campaign", "");
				docInfo.put("af_media_src", "");
				docInfo.put("af_click_time", "");
				docInfo.put("af_install_time", "");
				docInfo.put("af_agency", "");
				docInfo.put("af_adgroup", "");
				docInfo.put("af_adset", "");
				docInfo.put("ad_id", "");
			}

			// Runs only after every put has succeeded; the event name is fixed, whatever the
			// caller intended docInfo for.
			DDNA.instance().recordEvent("transaction",docInfo);
		} catch (JSONException e) {
			// After a JSONException, the event is not recorded, and docInfo keeps whatever keys
			// were put before the failure.
			e.printStackTrace();
		}

	}

	/**
	 * Registers an attribution listener with AppsFlyerLib under the application context and does
	 * not touch mAccessPin. DeltaEvent can only report non-organic campaign data after this
	 * listener has delivered and saved it.
	 */
	public void setmAccessPin() {

		final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(
					Map<String, String> conversionData) {
				// Every attribute is logged, but only af_status triggers any saving.
				for (String attrName : conversionData.keySet()) {
					Log.d("Qgameddna", "attribute: " + attrName + " = "
							+ conversionData.get(attrName));

					// The install type is always saved, so a later Organic result replaces an
					// earlier Non-Organic value, and DeltaEvent then ignores any campaign fields
					// still saved.
					if (attrName.equals("af_status")) {
						String af_type = conversionData.get(attrName);
						LoginUtils
								.instance()
								.setDeltaDna(
										TexaspokerApplication.getAppContext(),
										af_type, "af_type");
						// 非自然安装时保存其余的归因数据
						if (conversionData.get(attrName).equals("Non-Organic")) {
							// Each field is saved only when present, so a missing field keeps
							// whatever value an earlier callback saved under that key.
							if (conversionData.containsKey("campaign")) {
								String campaign = conversionData.get("campaign");
								LoginUtils
										.instance()
										.setDeltaDna(
												TexaspokerApplication
														.getAppContext(),
												campaign, "af_campaign");
							}
							if (conversionData.containsKey("media_source")) {
								String media_source = conversionData
										.get("media_source");
								LoginUtils
										.instance()
										.setDeltaDna(
												TexaspokerApplication
														.getAppContext(),
												media_source, "af_media_src");
							}
							if (conversionData.containsKey("click_time")) {
								String click_time = conversionData
										.get("click_time");
								LoginUtils
										.instance()
										.setDeltaDna(
												TexaspokerApplication
														.getAppContext(),
												click_time, "af_click_time");
							}
							if (conversionData.containsKey("install_time")) {
								String install_time = conversionData
										.get("install_time");
								LoginUtils
										.instance()
										.setDeltaDna(
												TexaspokerApplication
														.getAppContext(),
												install_time, "af_install_time");
							}
							if (conversionData.containsKey("agency")) {
								String agency = conversionData
										.get("agency");
								LoginUtils
										.instance()
										.setDeltaDna(
												TexaspokerApplication
														.getAppContext(),
												agency, "af_agency");
							}
							if (conversionData.containsKey("adgroup")) {
								String adgroup = conversionData
										.get("adgroup");
								LoginUtils
										.instance()
										.setDeltaDna(
												TexaspokerApplication
														.getAppContext(),
												adgroup, "af_adgroup");
							}
							if (conversionData.containsKey("adset")) {
								String adset = conversionData
										.get("adset");
								LoginUtils
										.instance()
										.setDeltaDna(
												TexaspokerApplication
														.getAppContext(),
												adset, "af_adset");
							}
							if (conversionData.containsKey("ad_id")) {
								String ad_id = conversionData
										.get("ad_id");
								LoginUtils
										.instance()
										.setDeltaDna(
												TexaspokerApplication
														.getAppContext(),
												ad_id, "ad_id");
							}
						}
					}
				}
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
				Log.d("Qgameddna", "error onAttributionFailure : "
						+ errorMessage);
			}

			@Override
			public void onAppOpenAttribution(
					Map<String, String> attributionData) {
				for (String attrName : attributionData.keySet()) {
					Log.d("Qgameddna", "attribute: " + attrName + " = "
							+ attributionData.get(attrName));
				}
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d("Qgameddna", "error onAttributionFailure : "
						+ errorMessage);
			}
		};
		// Registration uses the application context, so the listener is tied to the app rather
		// than to any single screen.
		AppsFlyerLib.getInstance().registerConversionListener(TexaspokerApplication.getAppContext(), conversionListener);
		
	}

	/**
	 * Reads the int low byte first: 0x0100A8C0 gives 192.168.0.1. Masking each shifted value with
	 * 0xFF drops the sign bits that arithmetic shifting adds when the int is negative.
	 */
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * Written by the background thread in locateCityName and left empty until a 200 response has
	 * been parsed.
	 */
	String country = "";
	String city = "";

	/**
	 * Each call starts a new thread and returns at once, so city and country are updated later.
	 * Callers have no completion signal to wait on.
	 */
	public void locateCityName(final String foreignIPString) {
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				String requestStr = sGetAddrUrl + foreignIPString;

				HttpGet request = new HttpGet(requestStr);

				HttpResponse response;
				try {
					response = httpClient.execute(request);

					// Any status other than 200 leaves city and country unchanged.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(response.getEntity());
						// The body is not parsed as JSON. It is split on commas, and the text
						// after the first colon is taken as it is. For a body such as
						// {a:1,b:2,c:3}, city becomes 2 and country becomes 3.
						String[] resultArray = result.split(",");
						String[] cityNames = resultArray[1].split(":");
						city = cityNames[1];

						String[] countryNames = resultArray[2].split(":");
						country = countryNames[1];

						Log.v("locateCityName", "==" + result);
						Log.v("country", "==" + country);
						Log.v("city", "==" + city);
					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs whether the request succeeds or fails, releasing the client's
					// connections for this one-off request.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

};
