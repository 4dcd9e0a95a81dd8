/*
 * Loads the daily sign-in reward table and answers lookups by day. getConfigData serves the table
 * from memory first, then from the saved file, then from the server. The download reply passes
 * through configHandler, which stores it and hands it to parseData. parseData rebuilds list and
 * reports the outcome through loadEndFun with 1 or 0 and the SIGNIN key, to the Handler last given
 * to getConfigData. The getters scan list in order and return 0 when it is null or no entry
 * matches.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.SignInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//签到信息获取配置表
public class SignData extends BaseData {

	/**
	 * Created on the first getInstance call. configHandler is built then with the no-argument
	 * Handler constructor, so that call must come from a thread that has a Looper.
	 */
	private static SignData _instance;
	
	public SignData(){
		super(QUrlData.SIGNIN);
	}
	
	public static SignData getInstance(){
		if(_instance == null){
			_instance = new SignData();
		}
		return _instance;
	}
	
	public void getConfigData(Handler handler){
		// Each call replaces the handler, so a reply still pending from an earlier call is
		// reported to the newest one.
		mHandler = handler;

		// A list already in memory is reported at once as success. When no handler is set, nothing
		// is sent.
		if(list!=null && list.size()>0){
			if(mHandler != null){
				loadEndFun(1,QUrlData.SIGNIN,"");
			}
		}else{
			boolean bool = FileUtil.instance().existsFile(QUrlData.SIGNIN);
			if(bool){
				String jsonStr = FileUtil.instance().readFile(QUrlData.SIGNIN);
				parseData(jsonStr);
			}else{
				String param = QGame.getInstance().GetParams();
				// Appending a random number makes each request URL differ.
				String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.SIGNIN) + "?"+ Math.random();
				
				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(this.configHandler, url, param, 1,"00012", true);
			}
		}
		
	}
	
	List<SignInfo> list;
	
	private Handler configHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle res = msg.getData();
            String result = res.getString("return");
            boolean is_json = StringUtils.isJsonArray(result);
            if(is_json){
            	// An existing file is kept, and a later download never overwrites it. A reply that is
            	// not a JSON array is not saved but is still parsed, so it ends as a failed load carrying the
            	// raw text.
            	boolean bool = FileUtil.instance().existsFile(QUrlData.SIGNIN);
            	if(!bool){
					FileUtil.instance().writeFile(QUrlData.SIGNIN,result);
            	}
            }
						
			parseData(result);
        }

    };
    
    public List<SignInfo> getList(){
		return list;
	}
    
    void parseData(String result){
    	try {
			// list is replaced before parsing, so a parse that throws midway leaves the entries
			// read so far. getConfigData later treats that non-empty list as loaded.
			list = new ArrayList<SignInfo>();
			JSONArray jsonArr = new JSONArray(result);
			final int n = jsonArr.length();
			for(int i = 0; i < n; i++){
				// A missing key, a non-integer value, or an element that is not a JSON object
				// throws and ends in the failure branch below.
				JSONObject json = (JSONObject) jsonArr.opt(i);
				SignInfo o = new SignInfo();
				o.id = json.getInt("id");
				o.reward_type = json.getInt("type");
				o.icon_day = json.getInt("icon");
				o.reward = json.getInt("reward");
				o.add_reward_type = json.getInt("addtype");
				o.icon_add = json.getInt("addicon");
				o.add_reward = json.getInt("addreward");
				o.toal_day = json.getInt("addday");
				// This key is read only when mLevel is set; otherwise exp_reward keeps the value
				// SignInfo gives it. If mLevel is set and the key is absent, the whole load fails.
				if(QConfig.getInstance().mLevel){
					o.exp_reward = json.getInt("addexpreward");
				}
				
				o.icon_day_res = ResData.getInstance().getResName(o.icon_day);
				o.icon_add_res = ResData.getInstance().getResName(o.icon_add);
				
				list.add(o);
			}
			loadEndFun(1,QUrlData.SIGNIN,"");
		} catch (Exception e) {
			 loadEndFun(0,QUrlData.SIGNIN,result);
		}
    }
    
	public int getSignReward(int day){
		if(this.list != null){
			int len = this.list.size();
			// The lookup uses the next day's id, so day 0 matches id 1. An entry whose add_reward
			// is 0 is skipped and the scan goes on, so 0 also comes back when no later entry with
			// that id has a nonzero bonus.
			day++;
			for(int i = 0; i < len; i++){
				SignInfo signInfo = this.list.get(i);
				if(day == signInfo.id){
					if(signInfo.add_reward != 0){
						return signInfo.add_reward;
					}
				}
			}
		}
		return 0;
	}
	
	public int getSignExp(int day){
		if(this.list != null){
			int len = this.list.size();
			for(int i = 0; i < len; i++){
				SignInfo signInfo = this.list.get(i);
				// Unlike getSignReward, there is no offset here: day 3 matches id 3.
				if(day == signInfo.id){
					return signInfo.exp_reward;
				}
			}
		}
		return 0;
	}
	
	public int getSignRewardDay(int day){
		if(this.list != null){
			int len = this.list.size();
			for(int i = 0; i < len; i++){
				SignInfo signInfo = this.list.get(i);
				if(day == signInfo.id){
					return signInfo.reward;
				}
			}
		}
		return 0;
	}
	
	public int getSignType(int day){
		if(this.list != null){
			int len = this.list.size();
			// This uses the same shift as getSignReward, so day 2 looks up id 3. Entries whose
			// add_reward_type is 0 are passed over.
			day++;
			for(int i = 0; i < len; i++){
				SignInfo signInfo = this.list.get(i);
				if(day == signInfo.id){
					if(signInfo.add_reward_type == 0){
						continue;
					}else{
						return signInfo.add_reward_type;
					}
				}
			}
		}
		return 0;
	}
	
	public int getSignTypeDay(int day){
		if(this.list != null){
			int len = this.list.size();
			for(int i = 0; i < len; i++){
				SignInfo signInfo = this.list.get(i);
				if(day == signInfo.id){
					return signInfo.reward_type;
				}
			}
		}
		return 0;
	}
}
