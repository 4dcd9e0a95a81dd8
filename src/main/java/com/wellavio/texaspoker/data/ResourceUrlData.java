/*
 * Fetches a JSON list of image resources, keeps the shown ones in memory and drives their download
 * in two phases: dealer pictures first, then notice pictures. loadResConfig uses the in-memory map
 * if it is filled, then a cached file, then a network request. dataHandler caches the network
 * reply and hands it to parseData. parseData fills list and map and counts entries per type.
 * updateLoadStatus marks an entry complete by id and, depending on loadStep, checks whether the
 * dealer or notice phase is done; each phase end is announced by broadcast.
 */
package com.wellavio.texaspoker.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.setting.SystemUtil;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.ResourceUtils;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceUrlData extends BaseData{
	private static ResourceUrlData instance;

	/**
	 * Id to image URL for every shown entry; loadResConfig treats a non-empty map as already
	 * loaded and skips fetching.
	 */
	public Map<Integer,String> map = new HashMap<Integer,String>();

	/**
	 * Shown entries in reply order; the download methods and the completion checks scan it
	 * linearly, and parseData appends to it without clearing it first.
	 */
	private List<ResUrlInfo> list = new ArrayList<ResUrlInfo>();
	
	/**
	 * Receives the network reply under the key "return". A valid JSON array is written to the
	 * cache file only if none exists yet, so the first good reply is the one reused on later
	 * starts. Any reply, valid or not, goes on to parseData, which reports failure for bad input.
	 */
	Handler dataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("return");
			if (StringUtils.isJsonArray(result)) {
				boolean exit = FileUtil.instance().existsFile(QUrlData.RES_URL);
				if (!exit) {
					FileUtil.instance().writeFile(QUrlData.RES_URL, result);
				}
			}
			parseData(result);
		}
	};
	
	/**
	 * One resource entry; isComplete starts false and is set only by updateLoadStatus.
	 */
	class ResUrlInfo{
		int id;
		String path;
		boolean isComplete;
		int type;
		int isShow;	
	}
	
	/**
	 * Orders entries by type, highest first: comparing a type 2 entry with a type 7 entry returns
	 * 7 - 2 = 5, so the type 7 entry sorts ahead.
	 */
	class SortComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			ResUrlInfo item = (ResUrlInfo) lhs;
			ResUrlInfo item2 = (ResUrlInfo) rhs;
			int ret = item2.type - item.type;
			return ret;
		}
	}
	
	public ResourceUrlData()
	{
		super(QUrlData.RES_URL);
	}
	
	public static ResourceUrlData getInstance() {
		if (instance == null) {
			instance = new ResourceUrlData();
		}
		return instance;
	}
	
	public int getCount()
	{
		return list.size();
	}
	
	/**
	 * Returns the path of the first entry with this id, or an empty string when none matches.
	 */
	public String getPath(int id)
	{
		String path = "";
		for (int i = 0;i < list.size();i++){
			ResUrlInfo info = list.get(i);
			if (info.id == id) {
				path = info.path;
				break;
			}
		}
		
		return path;
	}
	
	public int loadResId;

	/**
	 * Resets loadStep so the dealer phase is checked first. Entries whose r_show is not 1 are
	 * dropped. A missing key or non-array input throws, and the catch reports failure with the raw
	 * text while keeping any entries already added.
	 */
	void parseData(String result){
		try {
			 loadStep = 0;
			 QGame.getInstance().mStatus = 3;
			 
			 JSONArray jsonList = new JSONArray(result);
			 int nLen = jsonList.length();
			 for(int i=0;i<nLen;i++){
				 JSONObject jsonobj = (JSONObject) jsonList.opt(i);
				 ResUrlInfo mInfo = new ResUrlInfo();
				 mInfo.id = jsonobj.getInt("r_id");
				 mInfo.path = jsonobj.getString("r_imgurl");
				 mInfo.type = jsonobj.getInt("r_type");
				 mInfo.isShow = jsonobj.getInt("r_show");				 
				
				 if (mInfo.isShow == 1){
					 list.add(mInfo);
					 map.put(mInfo.id,mInfo.path);
					 // Type 4 is the loading background: its id is saved to preferences, and the
					 // start screen is refreshed if it is showing. Types 2 and 3 are only counted
					 // here and downloaded later by loadNotice and loadDealer; type 7 starts
					 // downloading at once.
					 if (mInfo.type == 4)
					 {
						 loadResId = mInfo.id;
						 SharedPreferences sp = StartAcitivity.instance().getSharedPreferences(SystemUtil.USERINFO,
								 Context.MODE_PRIVATE);
							
						 // 保存到本地
						 SharedPreferences.Editor editor = sp.edit();
						 editor.putInt(SystemUtil.LOADIMGID, loadResId);
						 editor.commit();
						 
						 if (ActivityUtil.isInStart())
						 {
							 StartAcitivity.instance().updateLoadBgImg();
						 }
					 }
					 else if (mInfo.type == 2)
					 {
						 noticeTotal++;
					 }
					 else if (mInfo.type == 3)
					 {
						 dealerTotal++;
					 }
					 else if (mInfo.type == 7)
					 {
						 FrescoUtils.instance().downLoadImg(mInfo.path,mInfo.id);
					 }
				 }
			 }
			 
			 ResourceUtils.instance().totalLen = 0;
			 ResourceUtils.instance().updateCurLen();
			 
			 loadEndFun(1,QUrlData.RES_URL,"");
			
		}catch(Exception e){
			loadEndFun(0,QUrlData.RES_URL,result);
		}		
	}
	
	/**
	 * Queues every entry not yet marked complete through ResourceUtils, whatever its type.
	 */
	public void loadAllImage()
	{
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isComplete) {
				 ResourceUtils.instance().loadImgItem(list.get(i).path,(int)list.get(i).id);
			}
		}		
	}
	
	public int noticeTotal;
	public int dealerTotal;
	public int noticeCount;	
	public int flagDealerCount;
	boolean isLoadNoticeCompleted;
	boolean isLoadDealerCompleted;
	
	public void loadNotice()
	{
		// A finished phase is announced again so a caller arriving late still gets the broadcast.
		if (isLoadNoticeCompleted)
		{
			Intent intent = new Intent("LOAD_NOTICE_COMPLETE");
			TexaspokerApplication.getAppContext().sendBroadcast(intent);
			return;
		}

		
		// With no notice entries nothing would be downloaded, so the check runs now: a count of 0
		// meets a total of 0 and the broadcast goes out once.
		if (noticeTotal == 0)
		{
			LoadNoticeComplete();
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info = list.get(i);
			if (!info.isComplete&&info.type == 2) {
				 FrescoUtils.instance().downLoadImg(list.get(i).path,(int)list.get(i).id);				 
			}
		}
	}
	
	public void loadDealer()
	{
		if (isLoadDealerCompleted)
		{
			Intent intent = new Intent("LOAD_DEALER_COMPLETE");
			TexaspokerApplication.getAppContext().sendBroadcast(intent);	
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info = list.get(i);
			if (!info.isComplete&&info.type == 3) {
				 FrescoUtils.instance().downLoadImg(list.get(i).path,(int)list.get(i).id);				 
			}
		}
	}
	
	/**
	 * Type 6 entries are downloaded but take no part in the phase counting.
	 */
	public void loadGift()
	{
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info = list.get(i);
			if (!info.isComplete&&info.type == 6) {
				 FrescoUtils.instance().downLoadImg(list.get(i).path,(int)list.get(i).id);				 
			}
		}
	}
	
	/**
	 * Counts completed type 2 entries. Once the count reaches noticeTotal it sets loadStep to 2,
	 * after which updateLoadStatus checks nothing more, and the flag keeps the broadcast to a
	 * single one.
	 */
	public void LoadNoticeComplete()
	{
		int count = 0;
		for (int i = 0; i < list.size(); i++)
		{
			ResUrlInfo info2 = list.get(i);
			if (info2.type == 2 &&  info2.isComplete) {
				count++;
			}
		}
		
		if ((count >= noticeTotal)&&!isLoadNoticeCompleted) {
			loadStep = 2;
			isLoadNoticeCompleted = true;
			
			Intent intent = new Intent("LOAD_NOTICE_COMPLETE");
			TexaspokerApplication.getAppContext().sendBroadcast(intent);	
		}		
	}
	
	/**
	 * Moves loadStep to 1 so later downloads are checked against the notice total, and checks
	 * the notices already in.
	 */
	public void LoadDealerComplete()
	{
		int count = 0;
		for (int i = 0; i < list.size(); i++)
		{
			ResUrlInfo info2 = list.get(i);
			if (info2.type == 3 &&  info2.isComplete) {
				count++;
			}
		}
		// The flag makes the switch to step 1 and the broadcast happen once, even if more dealer
		// entries complete later.
		if ((count >= dealerTotal)&&!isLoadDealerCompleted) {
			 loadStep = 1;
			 isLoadDealerCompleted = true;
			
			 Intent intent = new Intent("LOAD_DEALER_COMPLETE");
			 TexaspokerApplication.getAppContext().sendBroadcast(intent);	
			 // the notice pictures may all be in already: no later download would check them
			 LoadNoticeComplete();
		}
	}
	
	/**
	 * Marks the first entry with this id complete, then runs the check for the current phase.
	 * Example: with dealerTotal 2 and noticeTotal 3, the second dealer completion moves to step 1
	 * and counts the notices already done. Each later call counts notices until three are complete
	 * and loadStep becomes 2.
	 */
	public void updateLoadStatus(int id)
	{
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info2 = list.get(i);
			if (info2.id == id) {
				list.get(i).isComplete = true;
				break;
			}
		}

		if (loadStep == 0)
		{
			LoadDealerComplete();
		}
		else if (loadStep == 1)
		{
			LoadNoticeComplete();
		}
	}
	
	/**
	 * Phase of the download checks: 0 dealers, 1 notices, 2 finished.
	 */
	int loadStep = 0;
	
	/**
	 * Stores the handler used for reporting, then takes the first source that has data: the
	 * in-memory map, the cache file, or the server.
	 */
	public void loadResConfig(Handler handler) {
		mHandler = handler;
		
		if ((map!=null)&&(map.size()>0))
		{
			// Without a handler nothing is reported, yet the method still returns without
			// reloading.
			if (mHandler!=null)
			{
				loadEndFun(1,QUrlData.RES_URL,"");
				ResourceUtils.instance().loadComp = true;
			}
			return;
		}		
		
		 boolean exit = FileUtil.instance().existsFile(QUrlData.RES_URL);
        if (exit) {
            String result = FileUtil.instance().readFile(QUrlData.RES_URL);
            parseData(result);
        } else {
			String params = QGame.getInstance().GetParams();
		
			 // The random number at the end makes each URL distinct, so no cached HTTP reply is
			 // reused.
			 String requestURL = QConfig.getInstance().mUrlPrefix + "/json/"
				        + QUrlData.mapTableURLs.get(QUrlData.RES_URL) + "/"
				        + "r_platfrom"
				        + "/2"
				        + "?" + Math.random() ;
		
			 VolleyRequest request = new VolleyRequest();
			 request.addRequset(dataHandler, requestURL, params, 1,"00005",true);
        }
	}
		
}
