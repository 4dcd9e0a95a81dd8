package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.ActivityConfigInfo;
import com.wellavio.texaspoker.info.PinkMallInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.info.SignRewardInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The diamond mall: goods of a group (GetPropShop), the player's props (GetUserProp: backpack,
 * props about to expire, props that can be sent as gifts) and using props (UseProp).
 */
public class PropData {
	private static PropData _instance;

	public enum RequestType {
		MYPROP,		//我的道具
		WARNPROP	//即将过期的道具
	}

	/** GetUserProp type values */
	static final int TYPE_MYPROP = 1;
	static final int TYPE_WARNPROP = 2;
	static final int TYPE_PROPGIFT = 3;

	ArrayList<PinkMallInfo> shopList = new ArrayList<PinkMallInfo>();
	ArrayList<PinkMallInfo> propList = new ArrayList<PinkMallInfo>();
	ArrayList<PinkMallInfo> willExpireList = new ArrayList<PinkMallInfo>();
	/** The backpack of the last MYPROP reply, for the activity-room check. */
	ArrayList<PinkMallInfo> myPropList = new ArrayList<PinkMallInfo>();
	/** Backpack prop ids the last successful CheckjoinActivityRoom will consume. */
	ArrayList<Integer> conditionArr = new ArrayList<Integer>();

	public static PropData getInstance() {
		if (_instance == null) {
			_instance = new PropData();
		}
		return _instance;
	}

	/**
	 * MYPROP fills getPropList and answers with what 1; WARNPROP fills getWillExpireProp and
	 * answers with what 2.
	 */
	public void getPropData(final Handler handler, final RequestType type) {
		final int reqType = type == RequestType.MYPROP ? TYPE_MYPROP : TYPE_WARNPROP;
		requestUserProp(reqType, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ArrayList<PinkMallInfo> list = parseList(msg.getData().getString("return"));
				Message message = new Message();
				if (reqType == TYPE_MYPROP) {
					propList = list;
					myPropList = new ArrayList<PinkMallInfo>(list);
					message.what = 1;
				} else {
					willExpireList = list;
					message.what = 2;
				}
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * The player's props that can be sent as gifts (propGiftId above 0), into getPropList.
	 */
	public void getPropGiftData(final Handler handler) {
		requestUserProp(TYPE_PROPGIFT, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ArrayList<PinkMallInfo> list = parseList(msg.getData().getString("return"));
				ArrayList<PinkMallInfo> gifts = new ArrayList<PinkMallInfo>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).propGiftId > 0) {
						gifts.add(list.get(i));
					}
				}
				propList = gifts;
				if (handler != null) {
					handler.sendMessage(new Message());
				}
			}
		});
	}

	void requestUserProp(int type, Handler handler) {
		String url = QUrlData.mapURLs.get("GetUserProp");
		String params = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId + "&type=" + type);
		new VolleyRequest().addRequset(handler, url, params, 1, "00697", false);
	}

	/**
	 * The goods of one group of the mall into getShopList; the handler then gets an empty message.
	 */
	public void getShopData(final Handler handler, int groupType) {
		String url = QUrlData.mapURLs.get("GetPropShop");
		String params = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId + "&group=" + groupType);
		new VolleyRequest().addRequset(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				shopList = parseList(msg.getData().getString("return"));
				if (handler != null) {
					handler.sendMessage(new Message());
				}
			}
		}, url, params, 1, "00698", false);
	}

	/**
	 * Goods and owned props share one item shape; keys a reply does not carry stay 0 or "".
	 * A bad reply gives an empty list.
	 */
	ArrayList<PinkMallInfo> parseList(String ret) {
		ArrayList<PinkMallInfo> list = new ArrayList<PinkMallInfo>();
		try {
			JSONArray array = new JSONArray(ret);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				PinkMallInfo info = new PinkMallInfo();
				info.id = QGame.getJsonInt(obj, "id");
				info.propId = QGame.getJsonInt(obj, "prop_id");
				info.icon = QGame.getJsonInt(obj, "icon");
				if (info.icon == 0) {
					info.icon = PropListData.getInstance().getIcon(info.propId);
				}
				info.isSell = QGame.getJsonInt(obj, "is_sell");
				info.deadlineTime = QGame.getJsonInt(obj, "deadline_time");
				info.timeselect = QGame.getJsonInt(obj, "timeselect");
				info.activityId = QGame.getJsonInt(obj, "activity_id");
				info.currencyType = QGame.getJsonInt(obj, "currency_type");
				info.propType = QGame.getJsonInt(obj, "prop_type");
				info.price = QGame.getJsonInt(obj, "price");
				info.label = QGame.getJsonString(obj, "label");
				info.labelEffect = QGame.getJsonInt(obj, "label_effect");
				info.deadline = QGame.getJsonString(obj, "deadline");
				info.isUse = QGame.getJsonInt(obj, "is_use") == 1;
				info.propGiftId = QGame.getJsonInt(obj, "gift_id");
				info.giftNum = QGame.getJsonInt(obj, "gift_num");
				info.giftEffect = PropListData.getInstance().getEffectNum(info.propId);
				info.isShowPoint = QGame.getJsonInt(obj, "is_new") == 1;
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public ArrayList<PinkMallInfo> getShopList() {
		return shopList;
	}

	public ArrayList<PinkMallInfo> getPropList() {
		return propList;
	}

	public ArrayList<PinkMallInfo> getWillExpireProp() {
		return willExpireList;
	}

	/**
	 * How many of this gift prop the player holds (from the last prop-gift list).
	 */
	public int getPropGiftNum(int propId) {
		int num = 0;
		for (int i = 0; i < propList.size(); i++) {
			PinkMallInfo info = propList.get(i);
			if (info.propId == propId && info.propGiftId > 0) {
				num += info.giftNum;
			}
		}
		return num;
	}

	/**
	 * Whether the backpack meets every condition "propId,num,isUse" of the activity. On success
	 * getConditionArr holds the backpack ids of the props to be used up (isUse 1).
	 */
	public boolean CheckjoinActivityRoom(ActivityConfigInfo configInfo) {
		conditionArr = new ArrayList<Integer>();
		ArrayList<ActivityConfigInfo.ConditionInfo> conditions = configInfo.getCondition();
		if (conditions == null) {
			return true;
		}
		ArrayList<Integer> toUse = new ArrayList<Integer>();
		for (int i = 0; i < conditions.size(); i++) {
			ActivityConfigInfo.ConditionInfo cond = conditions.get(i);
			ArrayList<Integer> owned = new ArrayList<Integer>();
			for (int j = 0; j < myPropList.size(); j++) {
				PinkMallInfo info = myPropList.get(j);
				if (info.propId == cond.propId && (info.timeselect == 0 || info.deadlineTime > 0)) {
					owned.add(info.id);
				}
			}
			if (owned.size() < cond.num) {
				return false;
			}
			if (cond.isUse == 1) {
				for (int k = 0; k < cond.num; k++) {
					toUse.add(owned.get(k));
				}
			}
		}
		conditionArr = toUse;
		return true;
	}

	public ArrayList<Integer> getConditionArr() {
		return conditionArr;
	}

	/**
	 * Uses the backpack props ids ("1,2,3"). The used props leave the backpack; any reward the
	 * server gives ("id,num;...") is shown by the open mall, which then reloads its lists.
	 */
	public void UseProp(final String ids, int activityId, int propType) {
		String url = QUrlData.mapURLs.get("UseProp");
		String params = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId + "&ids=" + ids
				+ "&activityid=" + activityId + "&proptype=" + propType);
		new VolleyRequest().addRequset(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					JSONObject obj = new JSONObject(msg.getData().getString("return"));
					if (QGame.getJsonInt(obj, "result") != 1) {
						CustomToast.showToast(R.string.com_pop_sys_obtain_err);
						return;
					}
					removeProps(ids);
					SignRewardInfo items = new SignRewardInfo();
					items.sign_item = QGame.getJsonString(obj, "item");
					ArrayList<PropInfo> props = items.getProps();
					ArrayList<RewardInfo> rewards = new ArrayList<RewardInfo>();
					for (int i = 0; i < props.size(); i++) {
						RewardInfo reward = new RewardInfo();
						reward.iconId = props.get(i).id;
						reward.num = props.get(i).num;
						reward.effectNum = PropListData.getInstance().getEffectNum(reward.iconId);
						rewards.add(reward);
					}
					if (rewards.size() > 0 && DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
						VipMallDialog mall = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
						mall.ShowRewardDialog(rewards);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, url, params, 1, "00699", false);
	}

	void removeProps(String ids) {
		String[] arr = ids.split(",");
		for (int i = 0; i < arr.length; i++) {
			try {
				int id = Integer.parseInt(arr[i].trim());
				removeById(propList, id);
				removeById(myPropList, id);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	static void removeById(ArrayList<PinkMallInfo> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id == id) {
				list.remove(i);
				return;
			}
		}
	}
}
