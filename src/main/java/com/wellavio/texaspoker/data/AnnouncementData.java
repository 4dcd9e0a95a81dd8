/*
 * Loads the notice table from one of three sources in turn: the parsed list in memory, a cached
 * file, or the server. The first server reply that is a JSON array is written to the file.
 * parseData builds the full list and replaces allList only when every entry parses, then reports
 * through loadEndFun. getUseList filters the stored notices against the current time, and
 * getInfoById looks one up by id.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.AnnouncementInfo;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.SortComparator;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementData extends BaseData{
	/**
	 * Stays null until parseData succeeds, and is replaced whole rather than edited.
	 */
	List<AnnouncementInfo> allList;
	private static AnnouncementData _instance;
	boolean isOpen = false;
	public AnnouncementData() {
		super(QUrlData.NOTICE);
	}
	public static AnnouncementData getInstance() {
		if (_instance == null)
		    _instance = new AnnouncementData();
		return _instance;
	
	}
	
	public List<AnnouncementInfo> getList(){
		return allList;
	}
	
	/**
	 * Returns an empty list, never null, when nothing is loaded. The current time uses the same
	 * yyyy-MM-dd HH:mm:ss text form passed to DateUtil.getTwoTime, and an entry is kept when the
	 * start gap is at least 0 and the end gap at most 0.
	 */
	public List<AnnouncementInfo> getUseList(){
		ArrayList<AnnouncementInfo> useList = new ArrayList<AnnouncementInfo>();
		if(allList != null){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			String   nowTime  =sdf.format(new   Date());
			for(int i=0;i<allList.size();i++){
				AnnouncementInfo info = allList.get(i);
				int gaps = DateUtil.getTwoTime(nowTime,info.starttime);
				int gape = DateUtil.getTwoTime(nowTime,info.endtime);
				if(gaps>=0&&gape<=0){
					useList.add(info);
				}
				
				
			}
			
		}
		
		return useList;
	}
	
	/**
	 * Requires a completed load, since allList is null before one.
	 */
	public int getLen(){
		return allList.size();
	}
	
	/**
	 * Returns the first notice with this id, or null when none matches or nothing is loaded.
	 */
	public AnnouncementInfo getInfoById(int id){
		AnnouncementInfo info = null;
		if(allList != null){
			for(int i=0;i<allList.size();i++){
				AnnouncementInfo info1 = allList.get(i);
				if(info1.id == id){
					return info1;
				}
			}
		}
		return info;
	}
	
	/**
	 * A non-empty list in memory is reported at once. Once the cache file exists, it is parsed
	 * instead of asking the server, and the handler writes it only when it is absent, so later
	 * loads keep using it.
	 */
	public void getConfigData(Handler handler){
		mHandler = handler;
		
		if(allList!=null&&allList.size()>0){
			if(mHandler != null){
	  			loadEndFun(1, QUrlData.NOTICE,"");
			}
		}else{
			boolean bool = FileUtil.instance().existsFile(QUrlData.NOTICE);
	        if (bool) {
	            String string = FileUtil.instance().readFile(QUrlData.NOTICE);
	            parseData(string);
	        } else {
	        	
			String param = QGame.getInstance().GetParams();
			String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.NOTICE)+"/notice_enable/1" + "?" + Math.random();
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(configHandler, url, param, 1, "00011", true);
	        }
		
		}
	}	
	
	private Handler configHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			// The file is written only for JSON array replies and only when absent. Non-JSON replies
			// still reach parseData, which reports 0 with the raw text.
			if(StringUtils.isJsonArray(result)){
				boolean bool = FileUtil.instance().existsFile(QUrlData.NOTICE);
		        if (!bool) {
		            FileUtil.instance().writeFile(QUrlData.NOTICE, result);
		        }
			}
			
			parseData(result);
			}
			
	};

	/**
	 * json.getInt and json.getString throw on any missing or mistyped key, so one bad entry fails
	 * the whole load. allList then keeps its old value and 0 is reported with the raw text.
	 */
	void parseData(String result) {
		
		try {
			ArrayList<AnnouncementInfo> list = new ArrayList<AnnouncementInfo>();
			JSONArray jsonArray = new JSONArray(result);
			int len = jsonArray.length();
			
			for(int i = 0;i<len;i++){
				JSONObject json = (JSONObject) jsonArray.opt(i);
				AnnouncementInfo info = new AnnouncementInfo();
				info.id = json.getInt("notice_id");
				info.bannerT = json.getString("notice_name");
				info.buttonT = json.getString("notice_button_name");
				info.iconid = json.getInt("notice_iconid");
				info.ishot = json.getInt("notice_ishot");
				info.isnew = json.getInt("notice_isnew");
				info.starttime = json.getString("notice_starttime");
				info.endtime = json.getString("notice_endtime");
				info.mobilelink = json.getString("notice_pic_androidlink");
				info.jumpType = json.getInt("notice_jump_type");
				info.jump = json.getString("notice_jump");
				info.isopen = json.getInt("notice_enable");
				// Looks up resource names for iconid and for iconid + 1.
				info.icon_n_res = ResData.getInstance().getResName(info.iconid);
				info.icon_p_res = ResData.getInstance().getResName(info.iconid+1);
				list.add(info);
			}
			allList = list;
			
			loadEndFun(1, QUrlData.NOTICE,"");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.NOTICE,result);
		}
		
	}
	
	/**
	 * Buckets notices as new first, then hot, then the rest; a notice with both isnew 1 and ishot
	 * 1 counts as new. Each bucket is sorted with SortComparator after setLevel stores the start
	 * time in seconds, and the buckets are joined in that order into allList.
	 */
	private void sortList(ArrayList<AnnouncementInfo> list){
		allList = new ArrayList<AnnouncementInfo>();
			ArrayList<AnnouncementInfo> listA = new ArrayList<AnnouncementInfo>();
			ArrayList<AnnouncementInfo> listB = new ArrayList<AnnouncementInfo>();
			ArrayList<AnnouncementInfo> listC = new ArrayList<AnnouncementInfo>();

				for(int i = 0;i<list.size();i++){
					AnnouncementInfo info = list.get(i);
					int seconds = (int) (DateUtil.getTimeFromString(info.starttime)/1000l);
					info.setLevel(seconds);
					
					if(info.isnew == 1){
						listA.add(info);
					}else if(info.ishot == 1){
						listB.add(info);
					}else{
						listC.add(info);
					}
				}

			Comparator comp = new SortComparator();
		
			Collections.sort(listA, comp);
			Collections.sort(listB, comp);
			Collections.sort(listC, comp);
			
			allList.addAll(listA);
			allList.addAll(listB);
			allList.addAll(listC);
		
	}

}
