/*
 * Holds the level-back table as LevelInfo rows with id, day and experience fields, loaded through
 * a lazily created singleton. getConfigData returns at once when the list is already filled.
 * Otherwise it parses the disk copy, or sends a network request whose reply reaches parseData
 * through configHandler. parseData passes 1 to loadEndFun after filling list, or 0 with the raw
 * text when anything throws.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 等级回退配置表
 * @Description:LevelBackData
 */
public class LevelBackData extends BaseData {
	private static LevelBackData _instance;
	ArrayList<LevelInfo> list;

    public LevelBackData(){
    	super(QUrlData.LEVELBACK);
    }
	public static LevelBackData getInstance() {
		if (_instance == null) {
			_instance = new LevelBackData();
		}
		return _instance;
	}

	Handler configHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String ret = bundle.getString("return");
			// The disk copy is written only the first time a JSON array reply arrives. After that,
			// getConfigData reads the file and makes no request.
			if(StringUtils.isJsonArray(ret)){
				boolean isTrue = FileUtil.instance().existsFile(QUrlData.LEVELBACK);
				if(!isTrue){
					FileUtil.instance().writeFile(QUrlData.LEVELBACK, ret);
				}
			}
			parseData(ret);
		}
	};
	
	public void getConfigData(Handler hand){
		mHandler = hand;
		// Only a non-empty list skips the load. An empty parsed array leaves size 0, so the next
		// call loads again.
		if(list!=null&&list.size()>0){
			if(mHandler != null)
				loadEndFun(1, QUrlData.LEVELBACK,"");			
			return;
		}
		
		boolean isTrue = FileUtil.instance().existsFile(QUrlData.LEVELBACK);
		if(isTrue){
			String ret = FileUtil.instance().readFile(QUrlData.LEVELBACK);
			parseData(ret);
		}else{
			String jsonData = QGame.getInstance().GetParams();
			String url =  (QConfig.getInstance().mUrlPrefix + "/json/"+ QUrlData.mapTableURLs.get(QUrlData.LEVELBACK)+ "?" +Math.random());
			VolleyRequest req = new VolleyRequest();
			req.addRequset(configHandler, url, jsonData, 1, "00020",true);
		}
	}


	void parseData(String ret) {
		try {
			// Replaced before parsing, so after a failure the list holds only the rows read before
			// the error.
			list = new ArrayList<LevelInfo>();

			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				LevelInfo levelBackInfo = new LevelInfo();
				levelBackInfo.levelId = QGame.getJsonInt(obj, "level_back_id");
				levelBackInfo.levelBackDay = QGame.getJsonInt(obj, "level_back_day");
				levelBackInfo.levelBackExp = QGame.getJsonInt(obj, "level_back_exp");
				list.add(levelBackInfo);
			}
			loadEndFun(1, QUrlData.LEVELBACK,"");
		} catch (Exception e) {
			// Any Exception lands here, including a cast failure on a non-object element, and the
			// raw reply goes along with the table name.
			loadEndFun(0, QUrlData.LEVELBACK,ret);
		}
	}
	
	/**
	 * null until parseData has run.
	 */
	public List<LevelInfo> getList(){
		return list;
	}
}
