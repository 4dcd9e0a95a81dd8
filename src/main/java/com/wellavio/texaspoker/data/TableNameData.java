/*
 * Fetches the table of config file names that the other data classes use to build their download
 * URLs. loadResConfig reports success at once when QUrlData.mapTableURLs already has entries, and
 * otherwise requests the list. dataHandler copies one value per known key from the reply's first
 * object into that shared map. Results reach the caller's Handler through loadEndFun as a message
 * with result, configName and info. SignData, SignRewardData and TipData read their key from
 * mapTableURLs when building URLs, so they rely on this load having stored it.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

//更新配置表
public class TableNameData {
	/**
	 * Created lazily. dataHandler is built with the no-argument Handler constructor at that
	 * moment, so the first getInstance call needs a thread with a Looper.
	 */
	private static TableNameData instance;
	public static TableNameData getInstance(){
		if(instance == null){
			instance = new TableNameData();
		}
		return instance;
	}
	
	//加载资源配置
    public void loadResConfig(Handler handler){
    	mHandler = handler;
    	// Any entry at all counts as loaded; the map is not checked for particular keys.
    	if(QUrlData.mapTableURLs != null && QUrlData.mapTableURLs.size()>0){
			if(mHandler != null){
				loadEndFun(1,QUrlData.TABLE_NAME,"");
			}
		}else{
			String param = QGame.getInstance().GetParams();
			// The base address comes from mapURLs under GetTableName. A random number is appended
			// so each request URL differs.
			String url = QUrlData.mapURLs.get("GetTableName")+"/table_name_type/2?"+ Math.random();
			
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(this.dataHandler, url, param, 1,"00002", true);
		}
    }
    Handler dataHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		Bundle res = msg.getData();
    		String result = res.getString("return");
    		try{
				JSONArray jsonArr = new JSONArray(result);
				// Only the first element of the reply array is used. An empty array, or a first
				// element that is not an object, throws and reports failure with the raw reply.
				final JSONObject jsonobj = jsonArr.getJSONObject(0);
				// The puts run in order, so if one throws, keys written before it stay in the
				// shared map. A later loadResConfig then sees a non-empty map and reports success
				// without asking again.
				QUrlData.mapTableURLs.put(QUrlData.RES,QGame.getJsonString(jsonobj,QUrlData.RES));
				QUrlData.mapTableURLs.put(QUrlData.RES_URL,QGame.getJsonString(jsonobj,QUrlData.RES_URL));
				QUrlData.mapTableURLs.put(QUrlData.ACTIVITY,QGame.getJsonString(jsonobj,QUrlData.ACTIVITY));
				QUrlData.mapTableURLs.put(QUrlData.NOTICE,QGame.getJsonString(jsonobj,QUrlData.NOTICE));
				QUrlData.mapTableURLs.put(QUrlData.CRAD,QGame.getJsonString(jsonobj,QUrlData.CRAD));
				QUrlData.mapTableURLs.put(QUrlData.COST,QGame.getJsonString(jsonobj,QUrlData.COST));
				QUrlData.mapTableURLs.put(QUrlData.DEALER,QGame.getJsonString(jsonobj,QUrlData.DEALER));
				QUrlData.mapTableURLs.put(QUrlData.GIFT,QGame.getJsonString(jsonobj,QUrlData.GIFT));
				QUrlData.mapTableURLs.put(QUrlData.GIFTNUM,QGame.getJsonString(jsonobj,QUrlData.GIFTNUM));
				QUrlData.mapTableURLs.put(QUrlData.LIMIT,QGame.getJsonString(jsonobj,QUrlData.LIMIT));
				QUrlData.mapTableURLs.put(QUrlData.SHOP,QGame.getJsonString(jsonobj,QUrlData.SHOP));
				QUrlData.mapTableURLs.put(QUrlData.SIGNIN,QGame.getJsonString(jsonobj,QUrlData.SIGNIN));
				QUrlData.mapTableURLs.put(QUrlData.TIP,QGame.getJsonString(jsonobj,QUrlData.TIP));
				QUrlData.mapTableURLs.put(QUrlData.ACTIVITYLIST,QGame.getJsonString(jsonobj,QUrlData.ACTIVITYLIST));
				QUrlData.mapTableURLs.put(QUrlData.LEVELREWARD,QGame.getJsonString(jsonobj,QUrlData.LEVELREWARD));
				QUrlData.mapTableURLs.put(QUrlData.ENTRANCE_FEE,QGame.getJsonString(jsonobj,QUrlData.ENTRANCE_FEE));
				QUrlData.mapTableURLs.put(QUrlData.LEVELBACK,QGame.getJsonString(jsonobj,QUrlData.LEVELBACK));
				QUrlData.mapTableURLs.put(QUrlData.LEVELSIGNIN,QGame.getJsonString(jsonobj,QUrlData.LEVELSIGNIN));
				QUrlData.mapTableURLs.put(QUrlData.VIP,QGame.getJsonString(jsonobj,QUrlData.VIP));
				QUrlData.mapTableURLs.put(QUrlData.GAMETYPE,QGame.getJsonString(jsonobj,QUrlData.GAMETYPE));
				QUrlData.mapTableURLs.put(QUrlData.GRADETITLE,QGame.getJsonString(jsonobj,QUrlData.GRADETITLE));
				QUrlData.mapTableURLs.put(QUrlData.SIGNREWARD,QGame.getJsonString(jsonobj,QUrlData.SIGNREWARD));
				loadEndFun(1,QUrlData.TABLE_NAME,"");
    		}catch(Exception e){
    			loadEndFun(0,QUrlData.TABLE_NAME,result);
    		}
    	}
    };
    
    
    /**
     * Set on each loadResConfig call. A null handler makes loadEndFun drop the result.
     */
    Handler mHandler = null;
    
    /**
     * result is 1 for success and 0 for failure. info carries the raw reply on failure and is
     * empty otherwise.
     */
    public void loadEndFun(int result,String configName,String info){
    	
		if (mHandler != null) {
			Message msg = new Message();
			Bundle mdata = new Bundle();
			mdata.putInt("result", result);
			mdata.putString("configName", configName);
			mdata.putString("info", info);
			msg.setData(mdata);
			mHandler.sendMessage(msg);
		}
    }
}
