package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.GiftNumInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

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

	private Handler configHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String ret = bundle.getString("return");
			if (StringUtils.isJson(ret)) {
				boolean isTrue = FileUtil.instance().existsFile(QUrlData.GIFTNUM);
				if (!isTrue) {
					FileUtil.instance().writeFile(QUrlData.GIFTNUM, ret);
				}
			}
			parseData(ret);
		}
	};

	public void getConfigData(Handler hand) {
		mHandler = hand;
		if (list != null && list.size() > 0) {
			if (mHandler != null)
				loadEndFun(1, QUrlData.GIFTNUM, "");
			return;
		}
		boolean isTrue = FileUtil.instance().existsFile(QUrlData.GIFTNUM);
		if (isTrue) {
			String ret = FileUtil.instance().readFile(QUrlData.GIFTNUM);
			parseData(ret);
		} else {
			String jsonData = QGame.getInstance().GetParams();
			String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.GIFTNUM) + "?" + Math.random();
			VolleyRequest req = new VolleyRequest();
			req.addRequset(configHandler, url, jsonData, 1, "00023", true);
		}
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
