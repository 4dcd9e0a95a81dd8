package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 道具列表配置 (names, descriptions, icons and gift effects of every prop id). The table-name map
 * has no key for it, so it is fetched from the "GetPropList" call; otherwise it loads like the
 * other config tables (memory, cached file PROPLIST, server) and reports with loadEndFun.
 */
public class PropListData extends BaseData {
	public static final String PROPLIST = "PROPLIST";

	private static PropListData _instance;

	HashMap<Integer, PropItem> map;

	static class PropItem {
		int id;
		String name = "";		//"cn|tw|en"
		String desc = "";		//"cn|tw|en"
		int icon;
		int effectNum;
	}

	public PropListData() {
		super(PROPLIST);
	}

	public static PropListData getInstance() {
		if (_instance == null) {
			_instance = new PropListData();
		}
		return _instance;
	}

	public void getConfigData(Handler hand) {
		loadTable(hand, map != null && map.size() > 0, QUrlData.mapURLs.get("GetPropList") + "?" + Math.random(), "00026");
	}

	void parseData(String ret) {
		try {
			HashMap<Integer, PropItem> temp = new HashMap<Integer, PropItem>();
			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				PropItem item = new PropItem();
				item.id = obj.getInt("prop_id");
				item.name = QGame.getJsonString(obj, "prop_name");
				item.desc = QGame.getJsonString(obj, "prop_desc");
				item.icon = QGame.getJsonInt(obj, "prop_icon");
				item.effectNum = QGame.getJsonInt(obj, "prop_effect");
				temp.put(item.id, item);
			}
			map = temp;
			loadEndFun(1, PROPLIST, "");
		} catch (Exception e) {
			loadEndFun(0, PROPLIST, ret);
		}
	}

	PropItem get(int propId) {
		return map == null ? null : map.get(propId);
	}

	/** Icon resource id of the prop, 0 when unknown. */
	public int getIcon(int propId) {
		PropItem item = get(propId);
		return item == null ? 0 : item.icon;
	}

	/** Gift effect number shown on the prop, 0 when unknown. */
	public int getEffectNum(int propId) {
		PropItem item = get(propId);
		return item == null ? 0 : item.effectNum;
	}

	/**
	 * The name as the table holds it (all languages), used in tracking events; "" when unknown.
	 */
	public String getPropName(int propId) {
		PropItem item = get(propId);
		return item == null ? "" : item.name;
	}

	/** The name in the current language. */
	public String getPropLangName(int propId) {
		PropItem item = get(propId);
		return item == null ? "" : langPart(item.name);
	}

	/** The description in the current language. */
	public String getPropDesc(int propId) {
		PropItem item = get(propId);
		return item == null ? "" : langPart(item.desc);
	}

	/**
	 * langId 2 takes the third part, 1 the second, any other value the first; a text without "|"
	 * serves every language.
	 */
	static String langPart(String text) {
		String[] arr = text.split("\\|");
		if (arr.length == 1) {
			return arr[0];
		}
		int index = 0;
		if (QScene.getInstance().langId == 2) {
			index = 2;
		} else if (QScene.getInstance().langId == 1) {
			index = 1;
		}
		return index < arr.length ? arr[index] : "-";
	}
}
