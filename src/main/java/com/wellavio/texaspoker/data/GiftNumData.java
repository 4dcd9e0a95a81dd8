package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.GiftNumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物数量选项配置表 (GIFTNUM)
 */
public class GiftNumData extends BaseData {
	private static GiftNumData _instance;
	/**
	 * Empty until the first parse, so the gift views can build their lists at any time.
	 */
	List<GiftNumInfo> list = new ArrayList<GiftNumInfo>();

	public GiftNumData() {
		super(QUrlData.GIFTNUM);
	}

	public static GiftNumData getInstance() {
		if (_instance == null) {
			_instance = new GiftNumData();
		}
		return _instance;
	}

	public void getConfigData(Handler hand) {
		loadTable(hand, list != null && list.size() > 0, QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.GIFTNUM) + "?" + Math.random(), "00023");
	}

	void parseData(String ret) {
		try {
			List<GiftNumInfo> temp = new ArrayList<GiftNumInfo>();
			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				GiftNumInfo info = new GiftNumInfo();
				info.id = QGame.getJsonInt(obj, "id");
				info.value = obj.getInt("value");
				temp.add(info);
			}
			list = temp;
			loadEndFun(1, QUrlData.GIFTNUM, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.GIFTNUM, ret);
		}
	}

	public List<GiftNumInfo> getList() {
		return list;
	}
}
