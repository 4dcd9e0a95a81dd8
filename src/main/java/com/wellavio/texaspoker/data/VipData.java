package com.wellavio.texaspoker.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.UserVipInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.info.VipRegisterInfo;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP配置表 (VIP) and the player's VIP state: the levels held, the purchase quote, the daily VIP
 * reward and the purchase itself.
 */
public class VipData extends BaseData {
	private static VipData _instance;

	ArrayList<VipInfo> list;
	ArrayList<UserVipInfo> userVipList = new ArrayList<UserVipInfo>();
	ArrayList<VipRegisterInfo> vipRegList = new ArrayList<VipRegisterInfo>();

	/** 今天已领取VIP奖励 */
	public boolean isSign = false;
	/** 当前选择的购买价格(扣除已有VIP后) */
	public int finalPrice = 0;
	/** 累计充值金额 */
	public int chargeNum = 0;

	public VipData() {
		super(QUrlData.VIP);
	}

	public static VipData getInstance() {
		if (_instance == null) {
			_instance = new VipData();
		}
		return _instance;
	}

	/**
	 * Loads the VIP table once (memory, cached file, then server) and reports with loadEndFun.
	 */
	public void getData(Handler hand) {
		loadTable(hand, list != null && list.size() > 0, QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.VIP) + "?" + Math.random(), "00025");
	}

	void parseData(String ret) {
		try {
			list = new ArrayList<VipInfo>();
			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				VipInfo info = new VipInfo();
				info.vipLevel = obj.getInt("vip_level");
				info.condition = QGame.getJsonInt(obj, "vip_condition");
				info.currencyype = QGame.getJsonInt(obj, "vip_currency_type");
				info.priceType = QGame.getJsonInt(obj, "vip_price_type");
				info.expBonus = QGame.getJsonInt(obj, "vip_exp_bonus");
				info.price = QGame.getJsonString(obj, "vip_price");
				list.add(info);
			}
			loadEndFun(1, QUrlData.VIP, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.VIP, ret);
		}
	}

	public ArrayList<VipInfo> getList() {
		return list;
	}

	public ArrayList<UserVipInfo> getUserVipList() {
		return userVipList;
	}

	/**
	 * The held VIP of this level, or null.
	 */
	public UserVipInfo getUserVip(int vipLevel) {
		for (int i = 0; i < userVipList.size(); i++) {
			UserVipInfo info = userVipList.get(i);
			if (info.vipLevel == vipLevel) {
				return info;
			}
		}
		return null;
	}

	/**
	 * True when the player holds a VIP above this level, so buying this one earns a warning.
	 */
	public boolean isHasNextVipLev(int vipLevel) {
		for (int i = 0; i < userVipList.size(); i++) {
			UserVipInfo info = userVipList.get(i);
			if (info.vipLevel > vipLevel && (info.vipStatus == 1 || info.vipStatus == 2)) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<VipRegisterInfo> getVipRegList() {
		return vipRegList;
	}

	/**
	 * Experience bonus in percent of this VIP level, 0 without VIP or table.
	 */
	public int getExpBonus(int vipLevel) {
		if (list != null && vipLevel > 0) {
			for (int i = 0; i < list.size(); i++) {
				VipInfo info = list.get(i);
				if (info.vipLevel == vipLevel) {
					return info.expBonus;
				}
			}
		}
		return 0;
	}

	/**
	 * Reloads the levels the player holds and whether today's VIP reward was taken; the caller's
	 * handler gets an empty message once the reply is read (also on a bad reply).
	 */
	public void GetUserVipInfo(final Handler handler) {
		String url = QUrlData.mapURLs.get("GetUserVipInfo");
		String params = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId);
		new VolleyRequest().addRequset(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String ret = msg.getData().getString("return");
				try {
					JSONObject obj = new JSONObject(ret);
					ArrayList<UserVipInfo> temp = new ArrayList<UserVipInfo>();
					JSONArray array = obj.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						UserVipInfo info = new UserVipInfo();
						info.vipLevel = QGame.getJsonInt(json, "vip_level");
						info.vipStatus = QGame.getJsonInt(json, "vip_status");
						info.residualTime = QGame.getJsonInt(json, "residual_time");
						temp.add(info);
						// 3: ended, its expiry box not confirmed yet (DialogManager.openVipExpire shows it)
						if (info.vipStatus == 3 && !QPlayer.getInstance().vipBoxList.contains(info.vipLevel)) QPlayer.getInstance().vipBoxList.add(info.vipLevel);
					}
					userVipList = temp;
					isSign = QGame.getJsonInt(obj, "is_sign") == 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (handler != null) {
					handler.sendMessage(new Message());
				}
			}
		}, url, params, 1, "00690", false);
	}

	/**
	 * Asks how much the player has charged so far (chargeNum, compared with VipInfo.condition).
	 */
	public void ValidateVipCondition(final Handler handler, int uid, int type) {
		String url = QUrlData.mapURLs.get("ValidateVipCondition");
		String params = QGame.getInstance().ConcatParams("uid=" + uid + "&type=" + type);
		new VolleyRequest().addRequset(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String ret = msg.getData().getString("return");
				try {
					JSONObject obj = new JSONObject(ret);
					chargeNum = QGame.getJsonInt(obj, "charge_num");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (handler != null) {
					handler.sendMessage(new Message());
				}
			}
		}, url, params, 1, "00691", false);
	}

	/**
	 * Takes today's reward of a held VIP level. The handler gets resultType (1 = taken), signType
	 * and signNum in the message data.
	 */
	public void GetVipSignWard(final Handler handler, int uid, int vipLevel) {
		String url = QUrlData.mapURLs.get("GetVipSignWard");
		String params = QGame.getInstance().ConcatParams("uid=" + uid + "&viplevel=" + vipLevel);
		new VolleyRequest().addRequset(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String ret = msg.getData().getString("return");
				Bundle data = new Bundle();
				try {
					JSONObject obj = new JSONObject(ret);
					int result = QGame.getJsonInt(obj, "result");
					data.putInt("resultType", result);
					data.putInt("signType", QGame.getJsonInt(obj, "sign_type"));
					data.putInt("signNum", QGame.getJsonInt(obj, "sign_num"));
					if (result == 1) {
						isSign = true;
						// The reward changed the balance shown on screen.
						TexaspokerApplication.getAppContext().sendBroadcast(new Intent("GET_PLAYER_MONEY"));
					}
				} catch (Exception e) {
					data.putInt("resultType", 0);
				}
				if (handler != null) {
					Message message = new Message();
					message.setData(data);
					handler.sendMessage(message);
				}
			}
		}, url, params, 1, "00692", false);
	}

	/**
	 * Quotes buying vipLevel for day days: the price after deducting the VIP time already held
	 * (finalPrice) and the held levels the purchase touches (getVipRegList).
	 */
	public void VipRegister(final Handler handler, int uid, int vipLevel, int day) {
		String url = QUrlData.mapURLs.get("VipRegister");
		String params = QGame.getInstance().ConcatParams("uid=" + uid + "&viplevel=" + vipLevel + "&day=" + day);
		new VolleyRequest().addRequset(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String ret = msg.getData().getString("return");
				try {
					JSONObject obj = new JSONObject(ret);
					finalPrice = QGame.getJsonInt(obj, "final_price");
					if (obj.has("charge_num")) {
						chargeNum = QGame.getJsonInt(obj, "charge_num");
					}
					ArrayList<VipRegisterInfo> temp = new ArrayList<VipRegisterInfo>();
					JSONArray array = obj.optJSONArray("list");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							VipRegisterInfo info = new VipRegisterInfo();
							info.vipLevel = QGame.getJsonInt(json, "vip_level");
							info.hour = QGame.getJsonInt(json, "hour");
							info.deductionHour = QGame.getJsonInt(json, "deduction_hour");
							info.price = QGame.getJsonInt(json, "price");
							temp.add(info);
						}
					}
					vipRegList = temp;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (handler != null) {
					handler.sendMessage(new Message());
				}
			}
		}, url, params, 1, "00693", false);
	}

	/**
	 * Buys vipLevel for day days. On success the payment dialog closes and REFRESH_VIPLEVEL makes
	 * the screens reload balance and VIP state; a failure is shown in a dialog.
	 */
	public void BuyVip(int uid, int vipLevel, int day) {
		String url = QUrlData.mapURLs.get("BuyVip");
		String params = QGame.getInstance().ConcatParams("uid=" + uid + "&viplevel=" + vipLevel + "&day=" + day);
		new VolleyRequest().addRequset(buyVipHandler, url, params, 1, "00694", false);
	}

	private Handler buyVipHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String ret = msg.getData().getString("return");
			int result = 0;
			try {
				JSONObject obj = new JSONObject(ret);
				result = QGame.getJsonInt(obj, "result");
				if (result == 1) {
					int level = QGame.getJsonInt(obj, "vip_level");
					if (level > QPlayer.getInstance().vipLevel) {
						QPlayer.getInstance().vipLevel = level;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (DialogManager.getInstance().containWindow(DialogManager.WinType.VIPPAYMENT)) {
				DialogManager.getInstance().closeWindow(DialogManager.WinType.VIPPAYMENT);
			}
			if (result == 1) {
				TexaspokerApplication.getAppContext().sendBroadcast(new Intent("REFRESH_VIPLEVEL"));
			} else if (BaseActivity.instance() != null) {
				// result 2: not enough diamonds (dialog 11 leads to the diamond shop).
				int errType = result == 2 ? 11 : 0;
				int content = result == 2 ? R.string.com_pop_nodimond : R.string.com_pop_pay_err;
				BaseActivity.instance().ShowCustomDialog(errType, R.string.com_title_prompt, content, 0, false);
			}
		}
	};

	/**
	 * Tells the server the expiry box of this VIP level was shown, so it is not queued again, and
	 * drops the level from the held list.
	 */
	public void VipConfirmBombBox(int vipLevel) {
		UserVipInfo info = getUserVip(vipLevel);
		if (info != null) {
			userVipList.remove(info);
		}
		String url = QUrlData.mapURLs.get("VipConfirmBombBox");
		String params = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId + "&viplevel=" + vipLevel);
		new VolleyRequest().addRequset(url, params, 1, "00695", false);
	}
}
