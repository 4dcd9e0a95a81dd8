/*
 * Keeps a font value and a background value for each card name, loaded once from a JSON array of
 * objects with name, font and ground keys. getConfigData answers from the maps if they hold
 * entries, else from the cached file, else from an HTTP request whose reply arrives on
 * configHandler. The file path and the reply path both end in parseData, which fills both maps and
 * reports through the inherited loadEndFun. Callers pass a Handler first and read the maps once it
 * reports success.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 房间 翻牌数据
 */
public class CardData extends BaseData {
	
	/** 字体Map */
	private HashMap<String, String> _mapCardFont;
	public HashMap<String, String> get_mapCardFont(){return _mapCardFont;}
	/** 背景图Map */
	private HashMap<String, String> _mapCardGround;
	public HashMap<String, String> get_mapCardGround(){return _mapCardGround;}
	
	
	private static CardData _instance;
	
	public static CardData getInstance() {
		if(_instance == null)
			_instance = new CardData();
		
		return _instance;
	}
	
	public CardData() {
		super(QUrlData.CRAD);
		
		_mapCardFont = new HashMap<String, String>();
		_mapCardGround = new HashMap<String, String>();
	}
	
	/** 加载文件配置name列表 */
	public void getConfigData(Handler handler) {
		// 存储handler
		mHandler = handler;
		
		// Only the font map is checked, because parseData puts every name into both maps together.
		if(_mapCardFont != null && _mapCardFont.size() > 0) {
			if(mHandler != null) {
				loadEndFun(1, QUrlData.CRAD, "");
			}
		} else {
			boolean bIsExists = FileUtil.instance().existsFile(QUrlData.CRAD);

			if(bIsExists) {
				// 读取本地文件
				String result = FileUtil.instance().readFile(QUrlData.CRAD);

				parseData(result);
			} else {
				String sParam = QGame.getInstance().GetParams();
				// The random number in the query string gives each request a different URL.
				String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.CRAD) + "?" + Math.random();
				
				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(configHandler, url, sParam, 1, "00408", true);
			} 
		}
	}
	
	private Handler configHandler = new Handler()//请求call回调
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String result = msg.getData().getString("return");
			if(StringUtils.isJsonArray(result)) {
				boolean bIsExists = FileUtil.instance().existsFile(QUrlData.CRAD);

				// Only the first valid JSON array reply is saved. Later replies never overwrite the
				// cached file.
				if(!bIsExists) {
					FileUtil.instance().writeFile(QUrlData.CRAD, result);
				}
			}
			parseData(result);
		}
	};
	
	
	// 解析数据
	void parseData(String result) {
		try {		
			JSONArray jsonArray = new JSONArray(result);	
			int count = jsonArray.length();
			// A repeated name overwrites the earlier entry. If an element fails to parse, the
			// entries added before it stay in the maps. Any exception, such as a missing key or a
			// reply that is not an array, reports 0 with the raw text instead of 1.
			for(int i=0 ; i<count ; i++){
				JSONObject json = (JSONObject) jsonArray.opt(i);			
				String name = json.getString("name");
				String font = json.getString("font");
				String ground = json.getString("ground");
				
				_mapCardFont.put(name, font);
				_mapCardGround.put(name, ground);
			}
			
			loadEndFun(1, QUrlData.CRAD, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.CRAD, result);
		}
	}
}
