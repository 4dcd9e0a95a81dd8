/*
 * Loads the list of consume costs, each a consume id with a cost type and a cost value, and looks
 * one up by id. getConfigData returns at once when the list already has entries. Otherwise it
 * parses the cached file or requests the table over HTTP, and configHandler saves the first valid
 * JSON array reply as that file before parsing it. parseData reports success or failure through
 * the inherited loadEndFun, and getCostInfoById can be used after that.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.CostInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 消费数据
 */
public class CostData extends BaseData {

	private ArrayList<CostInfo> list;
	
	private static CostData _instance;
	public static CostData getInstance() {
		if(_instance == null)
			_instance = new CostData();
		return _instance;
	}
	
	public CostData() {
		super(QUrlData.COST);
	}
	
	/** 加载文件配置name列表 */
	public void getConfigData(Handler handler) {
		// 存储handler
		mHandler = handler;
		
		if(list != null && list.size() > 0) {
			if(mHandler != null) {
				loadEndFun(1, QUrlData.COST, "");
			}
		} else {
			boolean bIsExists = FileUtil.instance().existsFile(QUrlData.COST);

			if(bIsExists) {
				// 读取本地文件
				String result = FileUtil.instance().readFile(QUrlData.COST);

				parseData(result);
			} else {
				String sParam = QGame.getInstance().GetParams();
				String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.COST) + "?" + Math.random();

				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(configHandler, url, sParam, 1, "00405", true);
			} 
		}
	}
	
	private Handler configHandler = new Handler()//请求call回调
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			
			if(StringUtils.isJsonArray(result)) {
				boolean bIsExists = FileUtil.instance().existsFile(QUrlData.COST);

				if(!bIsExists) {
					FileUtil.instance().writeFile(QUrlData.COST, result);
				}
			}
			parseData(result);
		}
	};
	
	
	// 解析数据
	void parseData(String result) {
		try {
			// Each parse makes a new list that replaces earlier results. If parsing throws, the
			// entries read so far remain, and failure is reported with the raw text.
			list = new ArrayList<CostInfo>();
			JSONArray jsonArray = new JSONArray(result);
			int count = jsonArray.length();
			for(int i=0 ; i<count ; i++){
				JSONObject json = (JSONObject) jsonArray.opt(i);
				CostInfo costInfo = new CostInfo();
				costInfo.consumeId = json.getInt("consumeid");
				costInfo.costType = json.getInt("costtype");
				costInfo.costValue = json.getInt("costvalue");
				
				list.add(costInfo);
			}
			
			loadEndFun(1, QUrlData.COST, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.COST, result);
		}
	}

	/**
	 * A linear scan that returns the first entry with this consume id. It returns null when no
	 * entry matches or nothing has been parsed yet.
	 */
	public CostInfo getCostInfoById(int consumeId){
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				CostInfo costInfo = list.get(i);
				if(costInfo.consumeId == consumeId){
					return costInfo;
				}
			}
		}
		return null;
	}
}
