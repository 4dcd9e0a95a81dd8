/*
 * Loads the consecutive sign-in reward table and finds the props granted for a streak length.
 * getConfigData serves the table from memory, the saved file, or a download whose reply
 * configHandler saves and parses. parseData rebuilds list and reports 1 or 0 with the SIGNREWARD
 * key through loadEndFun, to the handler last passed in. getDayInfoByDay searches the parsed
 * entries by sign_day.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.info.SignRewardInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//连续签到奖励配置表 
public class SignRewardData extends BaseData {

	/**
	 * The first getInstance call builds configHandler with the no-argument Handler constructor, so
	 * it must run on a thread with a Looper.
	 */
	private static SignRewardData _instance;
	
	public SignRewardData(){
		super(QUrlData.SIGNREWARD);
	}
	
	public static SignRewardData getInstance(){
		if(_instance == null){
			_instance = new SignRewardData();
		}
		return _instance;
	}
    
	public void getConfigData(Handler handler){
		mHandler = handler;

		// Memory wins over the file, and the file over the network. The server is asked only when
		// neither holds the table.
		if(list!=null && list.size()>0){
			if(mHandler != null){
				loadEndFun(1,QUrlData.SIGNREWARD,"");
			}
		}else{
			boolean bool = FileUtil.instance().existsFile(QUrlData.SIGNREWARD);
			if(bool){
				String jsonStr = FileUtil.instance().readFile(QUrlData.SIGNREWARD);
				parseData(jsonStr);
			}else{
				String param = QGame.getInstance().GetParams();
				String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.SIGNREWARD) + "?"+ Math.random();

				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(this.configHandler, url, param, 1,"00211", true);
			}
		}
     
	}
	
	List<SignRewardInfo> list;
	
	private Handler configHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle res = msg.getData();
            String result = res.getString("return");
            boolean is_json = StringUtils.isJsonArray(result);
            if(is_json){
            	// The first saved copy is kept. A reply that is not a JSON array is not saved but is still parsed,
            	// so it ends as a failed load with the raw text.
            	boolean bool = FileUtil.instance().existsFile(QUrlData.SIGNREWARD);
            	if(!bool){
					FileUtil.instance().writeFile(QUrlData.SIGNREWARD,result);
            	}
            }
			parseData(result);
        }

    };
	
	public List<SignRewardInfo> getList(){
		return this.list;
	}
	
	void parseData(String result){
		try {
			// A fresh list is assigned before parsing, so if an entry throws, the entries before
			// it stay in list.
			list = new ArrayList<SignRewardInfo>();
			JSONArray jsonArr = new JSONArray(result);
			final int n = jsonArr.length();
			for(int i = 0; i < n; i++){
				JSONObject json = (JSONObject) jsonArr.opt(i);
				SignRewardInfo o = new SignRewardInfo();
				o.id = json.getInt("straight_sign_id");
				o.sign_day = json.getInt("straight_sign_day");
				// sign_item is stored as raw text; getDayInfoByDay turns it into props through
				// getProps.
				o.sign_item = json.getString("straight_sign_item");
			
				list.add(o);
			}
			loadEndFun(1,QUrlData.SIGNREWARD,"");
		} catch (Exception e) {
			 loadEndFun(0,QUrlData.SIGNREWARD,result);
		}
	}
	
	public ArrayList<PropInfo> getDayInfoByDay(int day) {
		if(this.list == null){
			return null;
		}else{
			final int len = this.list.size();
			for(int i =0;i< len;i++){
				SignRewardInfo signinfo = list.get(i);
				// This matches on sign_day, not id: day 7 finds the entry whose straight_sign_day
				// is 7. The first match wins. null means the table is not loaded or no entry has
				// that day.
				if(day == signinfo.sign_day){
					return signinfo.getProps();
				}
			}
		}
		return null;
	}
}
