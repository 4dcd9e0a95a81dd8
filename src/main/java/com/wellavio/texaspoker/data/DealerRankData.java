/*
 * Loads each dealer's badge ranking as pairs of girl id and rank, and answers rank lookups by that
 * id. getConfigData checks the list first, then the cached file, then requests the GetDealerBadge
 * URL, and configHandler caches the reply if it is a JSON array. parseData reports success to
 * loadEndFun even for empty, non-array or unparsable replies. After a failed load the list stays
 * as it was and lookups return the fallback rank.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.DealerRankInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 庄家徽章数据
 */
public class DealerRankData extends BaseData {
	List<DealerRankInfo> list;
	private static DealerRankData _instance;
	public static DealerRankData getInstance() {
		if(_instance == null)
			_instance = new DealerRankData();
		return _instance;
	}
	
	/**
	 * Returns the rank of the first entry whose girlId equals id, otherwise 999. When the list is
	 * missing or empty, it also removes the inherited name from configList before returning 999.
	 */
	public int getRankById(int id){
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i++){
				DealerRankInfo info = list.get(i);
				if(info.girlId == id){
					return info.rank;
				}
			}
		}else{
			configList.remove(name);
		}
		return 999;
	}
	
	public DealerRankData() {
		super(QUrlData.DEALER_RANK);
	}
	
	/** 加载文件配置name列表 */
	public void getConfigData(Handler handler) {
		// 存储handler
		mHandler = handler;
		
		if(list != null && list.size() > 0) {
			if(mHandler != null) {
				loadEndFun(1, QUrlData.DEALER_RANK, "");
			}
		} else {
			boolean bIsExists = FileUtil.instance().existsFile(QUrlData.DEALER_RANK);
			if(bIsExists) {
				// 读取本地文件
				String result = FileUtil.instance().readFile(QUrlData.DEALER_RANK);
				parseData(result);
			} else {
				String sParam = QGame.getInstance().GetParams();
				String url = QUrlData.mapURLs.get("GetDealerBadge");

				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(configHandler, url, sParam, 1, "00018", true);
			} 
		}
	}
	
	private Handler configHandler = new Handler()//请求call回调
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			if(StringUtils.isJsonArray(result)) {
				boolean bIsExists = FileUtil.instance().existsFile(QUrlData.DEALER_RANK);

				if(!bIsExists) {
					FileUtil.instance().writeFile(QUrlData.DEALER_RANK, result);
				}
			}
			parseData(result);
		}
	};
	
	public List<DealerRankInfo> getList(){
		return list;
	}
	// 解析数据
	void parseData(String result) {
		try {
			// An empty reply, or one without '[', counts as success but keeps the previous list,
			// which may still be null. A null reply throws here and is also reported as success by
			// the catch.
			if(result.length() == 0 || result.indexOf("[") == -1){
				loadEndFun(1, QUrlData.DEALER_RANK, "");
				return;
			}
			list = new ArrayList<DealerRankInfo>();
			JSONArray jsonArray = new JSONArray(result);
			int count = jsonArray.length();
			for(int i=0 ; i<count ; i++){
				JSONObject json = (JSONObject) jsonArray.opt(i);
				DealerRankInfo info = new DealerRankInfo();
				info.girlId = json.getInt("girlid");
				info.rank = json.getInt("ranking");
				list.add(info);
			}
			loadEndFun(1, QUrlData.DEALER_RANK, "");
		} catch (Exception e) {
			loadEndFun(1, QUrlData.DEALER_RANK, "");
			e.printStackTrace();
		}
	}
}
