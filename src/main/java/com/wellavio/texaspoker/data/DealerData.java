/*
 * Loads the dealer table and answers lookups by dealer id. Each entry holds an id, three name
 * fields, image and head link ids and a country id. getConfigData uses the in-memory list when it
 * has entries, else the cached file, else an HTTP request whose reply configHandler caches and
 * passes on. parseData builds a fresh list and reports through the inherited loadEndFun, so
 * lookups find entries only after a successful load.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.DealerBaseInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 庄家数据
 */
public class DealerData extends BaseData {
	List<DealerBaseInfo> list;
	private static DealerData _instance;
	public static DealerData getInstance() {
		if(_instance == null)
			_instance = new DealerData();
		return _instance;
	}
	
	public DealerData() {
		super(QUrlData.DEALER);
	}
	
	/**
	 * Returns the name of the first dealer with this id. It returns an empty string when the list
	 * is not loaded or no id matches.
	 */
	public String getDealerName(int id){
		String dealerName = "";
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				DealerBaseInfo info = list.get(i);
				if(info.id == id){
					dealerName = info.getDealerName();
					break;
				}
			}
		}
		return dealerName;
	}
	
	/**
	 * Returns the head id of the first dealer with this id, or 0 when none matches. The list must
	 * be loaded before this is called.
	 */
	public int getDealerHeadById(int id){
		int res = 0;
		for(int i = 0; i < list.size(); i++){
			DealerBaseInfo info = list.get(i);
			if(info.id == id){
				res = info.getHeadId();
				break;
			}
		}
		return res;
	}
	
	/**
	 * Uses the same scan as getDealerHeadById and returns the country id, or 0 when no dealer
	 * matches. The list must be loaded first.
	 */
	public int getDealerCountryId(int id){
		int res = 0;
		for(int i = 0; i < list.size(); i++){
			DealerBaseInfo info = list.get(i);
			if(info.id == id){
				res = info.countryId;
				break;
			}
		}
		return res;
	}
	
	/** 加载文件配置name列表 */
	public void getConfigData(Handler handler) {
		// 存储handler
		mHandler = handler;
		
		if(list != null && list.size() > 0) {
			if(mHandler != null) {
				loadEndFun(1, QUrlData.DEALER, "");
			}
		} else {
			boolean bIsExists = FileUtil.instance().existsFile(QUrlData.DEALER);
			if(bIsExists) {
				// 读取本地文件
				String result = FileUtil.instance().readFile(QUrlData.DEALER);

				parseData(result);
			} else {
				String sParam = QGame.getInstance().GetParams();
				// This URL adds the path segment /is_quit/1 before the random query string.
				String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.DEALER) + "/is_quit/1?" + Math.random();

				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(configHandler, url, sParam, 1, "00016", true);
			} 
		}
	}
	
	private Handler configHandler = new Handler()//请求call回调
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			if(StringUtils.isJsonArray(result)) {
				boolean bIsExists = FileUtil.instance().existsFile(QUrlData.DEALER);
				// The cached file is written once, from the first valid JSON array reply, and is read
				// instead of the network afterwards.
				if(!bIsExists) {
					FileUtil.instance().writeFile(QUrlData.DEALER, result);
				}
			}
			parseData(result);
		}
	};
	
	public List<DealerBaseInfo> getList(){
		return list;
	}
	// 解析数据
	void parseData(String result) {
		try {
			list = new ArrayList<DealerBaseInfo>();
			JSONArray jsonArray = new JSONArray(result);
			int count = jsonArray.length();
			for(int i=0 ; i<count ; i++){
				JSONObject json = (JSONObject) jsonArray.opt(i);
				DealerBaseInfo info = new DealerBaseInfo();
				// The id is read with getInt, so a missing or non-numeric id fails the whole parse
				// and reports 0. The other fields are read through the QGame helpers.
				info.id = json.getInt("id");
				info.name_cn = QGame.getJsonString(json, "name_cn");
				info.name_tw = QGame.getJsonString(json, "name_tw");
				info.name_en = QGame.getJsonString(json, "name_en");
				info.mobilelinkId = QGame.getJsonInt(json, "img_android");
				info.headlinkId = QGame.getJsonInt(json, "head_android");
				info.talkiImglinkId = QGame.getJsonInt(json, "talk_img_android");
				info.talkHeadlinkId = QGame.getJsonInt(json, "talk_head_android");
				info.countryId = QGame.getJsonInt(json, "t_country_id");
				
				list.add(info);
			}
			
			loadEndFun(1, QUrlData.DEALER, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.DEALER, result);
		}
	}
}
