/*
 * Loads the tip table into a list of TipInfo. getConfigData uses the list in memory, else the
 * saved file, else a download that configHandler saves and parses. Unlike the sign tables, it does
 * not report through loadEndFun. It sends an empty Message to the handler whether parsing worked
 * or not, so callers learn the outcome only from getList.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.TipInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipData {

	/**
	 * The first getInstance call builds configHandler with the no-argument Handler constructor, so
	 * it needs a thread with a Looper.
	 */
	private static TipData _instance;
	
	public static TipData getInstance(){
		if(_instance == null){
			_instance = new TipData();
		}
		return _instance;
	}
	Handler dataHandler ;
	public void getConfigData(Handler handler){
		dataHandler = handler;

		if(list!=null && list.size()>0){
			// The handler is used here without a null check, so a caller must pass one when the
			// list is already loaded.
			dataHandler.sendMessage(new Message());
		}else{
			boolean bool = FileUtil.instance().existsFile(QUrlData.TIP);
			if(bool){
				String jsonStr = FileUtil.instance().readFile(QUrlData.TIP);
				parseData(jsonStr);
			}else{
				String param = QGame.getInstance().GetParams();
				String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.TIP) + "?"+ Math.random();

				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(this.configHandler, url, param, 1,"00625", true);
			}
		}
     
	}
	
	List<TipInfo> list;
	
	private Handler configHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle res = msg.getData();
            String result = res.getString("return");
            boolean is_json = StringUtils.isJsonArray(result);
            if(is_json){
            	// The first saved copy is kept. A reply that is not a JSON array is not saved.
            	boolean bool = FileUtil.instance().existsFile(QUrlData.TIP);
            	if(!bool){
					FileUtil.instance().writeFile(QUrlData.TIP,result);
            	}
            }
			parseData(result);
        }

    };
	
	
	public List<TipInfo> getList(){
		return this.list;
	}
	
	void parseData(String result){
		try {
			// The list is replaced first. When parsing throws, the exception is dropped and list
			// keeps whatever entries were read before it, possibly none.
			list = new ArrayList<TipInfo>();
			JSONArray jsonArr = new JSONArray(result);
			final int n = jsonArr.length();
			for(int i = 0; i < n; i++){
				JSONObject json = (JSONObject) jsonArr.opt(i);
				TipInfo o = new TipInfo();
				o.id = json.getInt("id");
				o.value = json.getInt("value");
				o.icon = json.getInt("icon");
				o.num = json.getInt("num");
				
				list.add(o);
			}
		} catch (Exception e) {
		}
		
		// Sent after both success and failure, and only when a handler is set.
		if(dataHandler != null){
			dataHandler.sendMessage(new Message());
		}
	}
}
