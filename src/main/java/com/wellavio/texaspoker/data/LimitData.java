/*
 * Loads the bet limit table, which gives an ante range, chips and a game type per row, and picks a
 * row for an id within the current game type. getConfigData uses the in-memory list when it is
 * filled. Otherwise it uses the cached file, or a network request answered through configHandler.
 * Each path ends in parseData or in an immediate loadEndFun report. parseData rebuilds list and
 * passes 1 on success, or 0 with the raw text on any exception.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.LimitInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏赌注配置
 * @Description:LimitData
 */
public class LimitData extends BaseData {
	private static LimitData _instance;
	List<LimitInfo> list;
	public LimitData(){
    	super(QUrlData.LIMIT);
    }
	
	public static LimitData getInstance() {
		if (_instance == null) {
			_instance = new LimitData();
		}
		return _instance;
	}

	private Handler configHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String ret = bundle.getString("return");
			// Only a JSON array reply is cached, and only when no file exists yet. Later loads read that
			// file.
			if(StringUtils.isJsonArray(ret)){
				boolean isTrue = FileUtil.instance().existsFile(QUrlData.LIMIT);
				if(!isTrue){
					FileUtil.instance().writeFile(QUrlData.LIMIT, ret);
				}
			}
			parseData(ret);
		}
	};
	
	/**
	 * 获取数据
	 */
	public void getConfigData(Handler hand){
		mHandler = hand;
		// Only a non-empty list counts as loaded, so an empty parsed table is fetched again on the
		// next call.
		if(list!=null&&list.size()>0){
			if(mHandler != null)
				loadEndFun(1, QUrlData.LIMIT,"");			
			return;
		}
		boolean isTrue = FileUtil.instance().existsFile(QUrlData.LIMIT);
		if(isTrue){
			String ret = FileUtil.instance().readFile(QUrlData.LIMIT);
			parseData(ret);
		}else{		
			String jsonData = QGame.getInstance().GetParams();
			String url = (QConfig.getInstance().mUrlPrefix + "/json/"+ QUrlData.mapTableURLs.get(QUrlData.LIMIT) + "?" +Math.random());
			VolleyRequest req = new VolleyRequest();
			req.addRequset(configHandler, url, jsonData, 1, "00017",true);
		}
	}
	
	public List<LimitInfo> getList(){
		return list;
	}

	/**
	 * 获取数据
	 */
	public LimitInfo getLimitData(int id){
		// The list must already be loaded, since list.size() is read with no null check.
		LimitInfo limitInfo = null;
		for (int i = 0; i < list.size(); i++) {
			limitInfo = list.get(i);
			int gameType = QScene.getInstance().gameType;
			// A row matches only when both its id and its game type equal the request. For
			// example, id 3 with gameType 2 skips an id-3 row of type 1.
			if(id==limitInfo.id && limitInfo.gameType==gameType){
				return limitInfo;
			}
		}
		// With no match, the first row serves as a fallback, or null when the list is empty.
		limitInfo = list.size()>0 ? list.get(0) : null;
		return limitInfo;
	}
	void parseData(String ret) {
		try {
			// Replaced before parsing, so a failure leaves only the rows read before the error.
			list = new ArrayList<LimitInfo>();

			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				LimitInfo limitInfo = new LimitInfo();
				limitInfo.id = QGame.getJsonInt(obj, "id");
				limitInfo.anteMin =  QGame.getJsonInt(obj, "antemin");
				limitInfo.anteMax =  QGame.getJsonInt(obj, "antemax");
				limitInfo.chips =  QGame.getJsonInt(obj, "chips");
				limitInfo.gameType =  QGame.getJsonInt(obj, "game_type");		
				list.add(limitInfo);
			}
			loadEndFun(1, QUrlData.LIMIT,"");
		} catch (Exception e) {
            loadEndFun(0, QUrlData.LIMIT,ret);		
		}
	}
}
