/*
 * Fetches one page of a player's game records from the server and shows them in the history
 * window. getData marks the window as loading if it is open and posts the request. The reply
 * arrives on handler, which rebuilds recordList and the page counters and then refreshes the
 * window or opens it. Results are read back through getRecordList, totalPage, curPage and
 * getCurPage, so they reflect only the latest reply.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.CardRecordInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.HistoryWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//获取游戏记录数据 
public class CardRecordData{
	private ArrayList<CardRecordInfo> recordList;
	private static  CardRecordData _instance;
	/**
	 * Total page count and current page from the latest parsed reply. Both are 0 until a reply
	 * containing '[' has been parsed, and a later reply without '[' keeps their old values.
	 */
	private int tPage,curPage;
	public CardRecordData() {
		recordList = new ArrayList<CardRecordInfo>();
	}
	
	public static CardRecordData getInstance() {
		if(_instance == null)
			_instance = new CardRecordData();
		return _instance;
	}
	
	public void getData(int pId,int page,int num){
		if(WindowsManager.getInstance().containWindow(WindowsManager.WinType.HISTORY)){
			WindowsManager.getInstance().getWindow(WindowsManager.WinType.HISTORY).startLoading();
		}
		String sParams = "gametype=" + QScene.getInstance().gameType + 
						 "&uid=" + pId + 
						 "&nowpage=" + page + 
						 "&num="+num;
		sParams = QGame.getInstance().ConcatParams(sParams);
		String url = QUrlData.mapURLs.get("GetPersonalCardInfo");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(this.handler, url, sParams, 1, "00605", true);
	}
	public ArrayList<CardRecordInfo> getRecordList(){
		return recordList;
	}
	
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler()//请求call回调
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			// The list is cleared before parsing, so a reply without '[' leaves it empty. A reply
			// that throws midway leaves only the records read before the failure.
			recordList.clear();
			try {		
				if(result.indexOf("[") != -1) {
					JSONObject jsonObj = new JSONObject(result);
					JSONArray jsonArray = jsonObj.getJSONArray("cardinfo");
					tPage = jsonObj.getInt("count");
					curPage = jsonObj.getInt("nowpage");
					int count = jsonArray.length();
					for(int i=0 ; i<count ; i++){
						JSONObject json = (JSONObject) jsonArray.opt(i);						
						CardRecordInfo info = new CardRecordInfo();
						info.GameResult = json.getInt("GameResult");
						info.playerCardKind = json.getInt("playerCardKind");
						info.girlCardKind = json.getInt("girlCardKind");
						info.setCardNum(json.getString("cardNum"));
						// The record's id field is stored as its round count.
						info.Roundcount = json.getInt("id");
						info.timeInterval = json.getInt("timeInterval");
						info.roomId = json.getInt("roomId");
						info.girlId = json.getInt("girlId");
						info.hostroom = json.getString("hostroom");
						info.bonusRewardType = json.getInt("bonusRewardType");
						info.jackpotRewardType = json.getInt("jackpotRewardType");
						info.bonus = json.getInt("bonus");
						info.jackpot = json.getInt("jackpot");
						info.betinfo = json.getString("betinfo");
						info.tea = json.getInt("tea");
						info.addUp = json.getInt("addUp");
						
						recordList.add(info);
					}
				}
			} catch (Exception e) {e.printStackTrace();}
			finally{
				// This runs whether or not parsing succeeded, so the window appears even when the
				// list is empty.
				if(WindowsManager.getInstance().containWindow(WindowsManager.WinType.HISTORY)){
					((HistoryWindow)WindowsManager.getInstance().getWindow(WindowsManager.WinType.HISTORY)).updateUI();
				}else{
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.HISTORY);
				}
			}
		}
	};
	
	public int totalPage(){
		return tPage;
	}
	
	public int curPage(){
		return curPage;
	}
	/**
	 * Formats as current/total. For example, page 2 of 5 gives "2/5", and before any parsed reply
	 * the result is "0/0".
	 */
	public String getCurPage(){
		return curPage+"/"+tPage;
	}

}
