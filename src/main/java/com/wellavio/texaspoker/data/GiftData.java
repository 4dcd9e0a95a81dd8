package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.info.LevelInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物配置表 (GIFT)
 */
public class GiftData extends BaseData {
	private static GiftData _instance;
	/**
	 * Null until the first parse; replaced by every later parse. Kept in table order.
	 */
	List<GiftInfo> list;

	public GiftData() {
		super(QUrlData.GIFT);
	}

	public static GiftData getInstance() {
		if (_instance == null) {
			_instance = new GiftData();
		}
		return _instance;
	}

	public void getConfigData(Handler hand) {
		loadTable(hand, list != null && list.size() > 0, QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.GIFT) + "?" + Math.random(), "00022");
	}

	void parseData(String ret) {
		try {
			list = new ArrayList<GiftInfo>();
			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				GiftInfo info = new GiftInfo();
				info.id = QGame.getJsonInt(obj, "id");
				info.giftId = obj.getInt("gift_id");
				info.name = QGame.getJsonString(obj, "gift_name");
				info.giftLevel = QGame.getJsonInt(obj, "gift_level");
				info.iconId = QGame.getJsonInt(obj, "gift_icon");
				info.value = QGame.getJsonInt(obj, "gift_value");
				int ribbon = QGame.getJsonInt(obj, "gift_ribbon");
				info.ribbon = ribbon > 0 ? ribbon : 1;
				list.add(info);
			}
			loadEndFun(1, QUrlData.GIFT, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.GIFT, ret);
		}
	}

	public List<GiftInfo> getList() {
		return list;
	}

	/**
	 * Never null: an unknown id gives an empty GiftInfo whose giftId is 0.
	 */
	public GiftInfo getInfoByGiftId(int giftId) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				GiftInfo info = list.get(i);
				if (info.giftId == giftId) {
					return info;
				}
			}
		}
		return new GiftInfo();
	}

	/**
	 * Icon resource id of the gift, 0 when unknown.
	 */
	public int getIconByGiftId(int giftId) {
		return getInfoByGiftId(giftId).iconId;
	}

	/**
	 * Ribbon of the gift effect (1-4), 1 for an unknown gift.
	 */
	public int getRibbon(int giftId) {
		GiftInfo info = getInfoByGiftId(giftId);
		return info.giftId == 0 ? 1 : info.ribbon;
	}

	/**
	 * Gifts that become sendable on reaching level (giftLevel equal to it), as LevelInfo whose
	 * unLock is the gift icon. Null when none.
	 */
	public ArrayList<LevelInfo> getUnlock(int level) {
		if (list == null) {
			return null;
		}
		ArrayList<LevelInfo> result = new ArrayList<LevelInfo>();
		for (int i = 0; i < list.size(); i++) {
			GiftInfo info = list.get(i);
			if (info.giftLevel == level && info.giftLevel > 0) {
				LevelInfo levelInfo = new LevelInfo();
				levelInfo.levelId = info.giftId;
				levelInfo.level = info.giftLevel;
				levelInfo.unLock = info.iconId;
				result.add(levelInfo);
			}
		}
		return result.size() > 0 ? result : null;
	}

	/**
	 * The gifts unlocked at the next level.
	 */
	public ArrayList<LevelInfo> getNextUnlock(int level) {
		return getUnlock(level + 1);
	}
}
