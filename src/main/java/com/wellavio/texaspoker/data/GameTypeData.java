package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GameTypeIInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏分类配置表 (GAMETYPE): the lobby tabs, ordered by gametype_order.
 */
public class GameTypeData extends BaseData {
	private static GameTypeData _instance;
	ArrayList<GameTypeIInfo> list;

	public GameTypeData() {
		super(QUrlData.GAMETYPE);
	}

	public static GameTypeData getInstance() {
		if (_instance == null) {
			_instance = new GameTypeData();
		}
		return _instance;
	}

	public void getConfigData(Handler hand) {
		loadTable(hand, list != null && list.size() > 0, QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.GAMETYPE) + "?" + Math.random(), "00024");
	}

	void parseData(String ret) {
		try {
			list = new ArrayList<GameTypeIInfo>();
			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				GameTypeIInfo info = new GameTypeIInfo();
				info.gametype_id = obj.getInt("gametype_id");
				info.gametype_is_show = QGame.getJsonInt(obj, "gametype_is_show");
				info.gametype_order = QGame.getJsonInt(obj, "gametype_order");
				info.picture_type = QGame.getJsonInt(obj, "picture_type");
				info.gametype_name_cn = QGame.getJsonString(obj, "gametype_name_cn");
				info.gametype_name_en = QGame.getJsonString(obj, "gametype_name_en");
				info.gametype_name_tw = QGame.getJsonString(obj, "gametype_name_tw");
				info.gametypeAndroidPic = QGame.getJsonString(obj, "gametype_res");
				list.add(info);
			}
			Collections.sort(list, new Comparator<GameTypeIInfo>() {
				@Override
				public int compare(GameTypeIInfo lhs, GameTypeIInfo rhs) {
					return lhs.gametype_order - rhs.gametype_order;
				}
			});
			loadEndFun(1, QUrlData.GAMETYPE, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.GAMETYPE, ret);
		}
	}

	public ArrayList<GameTypeIInfo> getList() {
		return list;
	}

	GameTypeIInfo getInfoById(int id) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).gametype_id == id) {
					return list.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Game type id of the tab with this order, 0 when no tab has it.
	 */
	public int getId(int order) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				GameTypeIInfo info = list.get(i);
				if (info.gametype_order == order) {
					return info.gametype_id;
				}
			}
		}
		return 0;
	}

	/**
	 * Name in the current language (langId 2 en, 1 tw, otherwise cn); "" for an unknown id.
	 */
	public String getNameById(int id) {
		GameTypeIInfo info = getInfoById(id);
		if (info == null) {
			return "";
		}
		if (QScene.getInstance().langId == 2) {
			return info.gametype_name_en;
		} else if (QScene.getInstance().langId == 1) {
			return info.gametype_name_tw;
		}
		return info.gametype_name_cn;
	}

	/**
	 * 1 small pictures, 2 large; 0 for an unknown id.
	 */
	public int getPictureType(int id) {
		GameTypeIInfo info = getInfoById(id);
		return info == null ? 0 : info.picture_type;
	}

	/**
	 * The tab icon ids "cn|tw|en" (read with GameTypeIInfo.getResId); "" for an unknown id.
	 */
	public String getResId(int gametypeId) {
		GameTypeIInfo info = getInfoById(gametypeId);
		return info == null || info.gametypeAndroidPic == null ? "" : info.gametypeAndroidPic;
	}
}
