/*
 * Loads the grade title table once and looks up a title's text by id in the current language.
 * getConfigData answers from the in-memory list if it has entries. Otherwise it parses the cached
 * disk file, or requests the table over the network, with configHandler passing the reply on. Each
 * path ends in parseData or in an immediate loadEndFun report. parseData rebuilds list from the
 * JSON array and passes 1 to loadEndFun on success, or 0 on a JSONException. The instance is a
 * lazily created singleton, and getTitle keeps its last answer in TitleName.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GradeTitleInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等级称号配置
 */
public class GradeTitleData extends BaseData {
	public List<GradeTitleInfo> list;

	public String TitleName="";
	private static GradeTitleData instance;
	
	public static GradeTitleData getInstance(){
		if(instance == null){
			instance = new GradeTitleData();
		}
		return instance;
	}
	
    public GradeTitleData() {
		super(QUrlData.GRADETITLE);
	}
	public Handler configHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String ret = bundle.getString("return");
			// Only a reply that passes the JSON array check is cached, and an existing cache file is
			// never overwritten. Any reply still goes to parseData, where unparsable text reports
			// failure.
			if(StringUtils.isJsonArray(ret)){
				boolean isTrue = FileUtil.instance().existsFile(QUrlData.GRADETITLE);
				if(!isTrue){
					FileUtil.instance().writeFile(QUrlData.GRADETITLE, ret);
				}
			}
			parseData(ret);
		}
	};
	
	public void getConfigData(Handler hand){
		mHandler = hand;
		// A non-empty list means an earlier load finished, so success is reported without touching
		// the file or the network. No report is sent when hand is null.
		if(list!=null&&list.size()>0){
			if(mHandler != null)
				loadEndFun(1, QUrlData.GRADETITLE,"");			
			return;
		}
		boolean isTrue = FileUtil.instance().existsFile(QUrlData.GRADETITLE);
		if(isTrue){
			String ret = FileUtil.instance().readFile(QUrlData.GRADETITLE);
			parseData(ret);
		}else{
			String jsonData = QGame.getInstance().GetParams();
			// The random query suffix makes every request URL different, so a cached HTTP response
			// is not reused.
			String url = (QConfig.getInstance().mUrlPrefix + "/json/"+ QUrlData.mapTableURLs.get(QUrlData.GRADETITLE) + "?" +Math.random());
			VolleyRequest req = new VolleyRequest();
			req.addRequset(configHandler, url, jsonData, 1, "00679",true);
		}
	}
	void parseData(String ret) {
		try {
			// The list is replaced before parsing, so a failed parse leaves it holding only the
			// rows read before the error.
			list = new ArrayList<GradeTitleInfo>();
			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				
				GradeTitleInfo limitInfo = new GradeTitleInfo();
				limitInfo.id = QGame.getJsonInt(obj, "grade_id");
				limitInfo.TitleCn= QGame.getJsonString(obj, "grade_title_cn");
				limitInfo.TitleEn = QGame.getJsonString(obj, "grade_title_en");
				limitInfo.TitleTw = QGame.getJsonString(obj, "grade_title_tw");
				
				list.add(limitInfo);
			}
			loadEndFun(1, QUrlData.GRADETITLE,"");			
		} catch (JSONException e) {
			loadEndFun(0, QUrlData.GRADETITLE,"");		
			e.printStackTrace();
		}
	}
	public String getTitle(int grade_title_id){
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				GradeTitleInfo baseInfo = list.get(i);
				if(grade_title_id==baseInfo.id){
				    // langId 3 picks the Cn text, 2 picks the En text, and every other value picks
				    // the Tw text. For example, langId 1 returns TitleTw.
				    if (QScene.getInstance().langId == 3) {
						TitleName = baseInfo.TitleCn;			
					}  else if (QScene.getInstance().langId == 2) {
						TitleName= baseInfo.TitleEn;
					}  else {
						TitleName= baseInfo.TitleTw;
					}
					return TitleName;
				}
			}
		}
		// null when the list is unloaded or no row has this id. TitleName then keeps its previous
		// value.
		return null;
	}
}
