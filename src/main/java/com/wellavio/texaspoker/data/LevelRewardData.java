/*
 * Keeps the level reward table and answers questions about it by level: experience, reward lists,
 * unlocked gift ids and title ids. Loading follows a fixed order: the in-memory list first, then
 * the cached file, then a network request whose reply passes through configHandler into parseData.
 * Each row stores its gift ids as one string, and the gift methods join those strings across rows
 * and split them on commas. getReward and getUnlock read the row one level below their argument,
 * while getNextReward, getExp and getTitleId use the level as given.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 等级奖励配置表
 * @Description:LevelRewardData
 */
public class LevelRewardData extends BaseData {
	private static LevelRewardData _instance;
	
	List<LevelInfo> list;

	public LevelRewardData(){
		super(QUrlData.LEVELREWARD);
	}
	public static LevelRewardData getInstance() {
		if (_instance == null) {
			_instance = new LevelRewardData();
		}
		return _instance;
	}	

	private Handler configHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String ret = bundle.getString("return");
			// Only the first JSON array reply is cached to disk, and later loads read that file.
			if(StringUtils.isJsonArray(ret)){
				boolean isTrue = FileUtil.instance().existsFile(QUrlData.LEVELREWARD);
				if(!isTrue){	
					FileUtil.instance().writeFile(QUrlData.LEVELREWARD, ret);
				}
			}
			parseData(ret);			
		}
	};
	
	public void getConfigData(Handler hand){
		mHandler = hand;
		if(list!=null&&list.size()>0){
			if(mHandler != null)
				loadEndFun(1, QUrlData.LEVELREWARD,"");			
			return;
		}
		
		boolean isTrue = FileUtil.instance().existsFile(QUrlData.LEVELREWARD);
		if(isTrue){
			String ret = FileUtil.instance().readFile(QUrlData.LEVELREWARD);
			parseData(ret);
		}else{	
			String jsonData = QGame.getInstance().GetParams();
			String url =  (QConfig.getInstance().mUrlPrefix + "/json/"+ QUrlData.mapTableURLs.get(QUrlData.LEVELREWARD)+ "?" +Math.random());
			VolleyRequest req = new VolleyRequest();
			req.addRequset(configHandler, url, jsonData, 1, "00645",false);
		}
	}

	void parseData(String ret) {
		try {
			// Replaced first, so a parse that throws midway leaves only the earlier rows, and a
			// failure report carries the raw text.
			list = new ArrayList<LevelInfo>();

			JSONArray jsonArray = new JSONArray(ret);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				LevelInfo levelBackInfo = new LevelInfo();
				levelBackInfo.exp = QGame.getJsonInt(obj, "lev_exp");
				levelBackInfo.level = QGame.getJsonInt(obj, "lev_level");
				levelBackInfo.reward = QGame.getJsonString(obj, "lev_reward");
				levelBackInfo.lockGiftIcon =  QGame.getJsonString(obj, "lev_gift_id");		
				levelBackInfo.lockTitleId =  QGame.getJsonInt(obj, "lev_grade_title_id");		
				list.add(levelBackInfo);
			}
			loadEndFun(1, QUrlData.LEVELREWARD,"");
		} catch (Exception e) {
            loadEndFun(0, QUrlData.LEVELREWARD,ret);
		}
	}
    public boolean IsUnlockGift(int gId){
    	boolean IsUnlock = false;
    	// Checks the gifts of every level up to the player's current level. Each piece must be a
    	// decimal integer, since Integer.parseInt throws otherwise.
    	String unlockgifts[]=getUnlockGifts(QPlayer.getInstance().level);
    	if(unlockgifts!=null){
	    	for (int i = 0; i < unlockgifts.length; i++) {
	    		String id=unlockgifts[i];
	    		int _id=Integer.parseInt(id);
	    		if(_id==gId){
	    			 return true;
	    		}
			}
    	}
    	return IsUnlock;
    }
	/**
	 * Returns the lev_exp of the first row with this level, or 0 when the list is unloaded or no
	 * row matches.
	 */
	public int getExp(int level){
		if(list==null){
			return 0;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			LevelInfo info = list.get(i);
			if(info.level==level){
				return info.exp;
			}
		}
		return 0;
	}
	public String[] getGifts(){
		// Joins every row's gift string with no separator added, then splits on commas. For rows
		// "1,2," and "3" the result is [1, 2, 3]. An empty list returns null.
		String str ="";
		String args[] = null;
		int len = list.size();
		if(len>0){
			for (int i = 0; i < len; i++) {
				LevelInfo _info = list.get(i);
				str+=_info.lockGiftIcon;
			}			
			args = str.split(",");
		}
		return args;	
	}
	/**
	 * 返回解锁的会员等级奖励的礼品（包含礼品id）
	 * @function:getUnlockGifts
	 * @param @param level
	 * @param @return args
	 */
	public String[] getUnlockGifts(int level){
		String str ="";
		String args[] = null;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			LevelInfo _info = list.get(i);
			// Takes rows at or below the given level. For example, level 3 gathers the rows for
			// levels 1, 2 and 3.
			if(level>=_info.level){
				str+=_info.lockGiftIcon;	
			}
		}		
		// With no rows taken, str stays empty and null is returned, which IsUnlockGift treats as
		// no gift unlocked.
		if(str.length()>0){
			args = str.split(",");
		}
		return args;	
	}
	/**
	 * 返回礼品，并解锁id
	 * @function:getUnlock
	 * @param @param level
	 * @param @return
	 */
	public String[] getUnlock(int level){
		String args[] = null;
		int len = list.size();
		// Looks up the previous level: getUnlock(5) returns the getLockGiftIcon result of the
		// level-4 row, or null if there is none.
		level-=1;
		for (int i = 0; i < len; i++) {
			LevelInfo _info = list.get(i);
			if(level==_info.level){
				args = _info.getLockGiftIcon();
				break;
			}
		}
		return args;
	}

	public ArrayList<RewardInfo> getReward(int level){
		ArrayList<RewardInfo> rewards=null;
		int len = list.size();
		// As in getUnlock, getReward(5) reads the level-4 row and returns null when no row
		// matches.
		level-=1;
		for (int i = 0; i < len; i++) {
			LevelInfo _info = list.get(i);
			if(_info.level==level){
				rewards = _info.getReward();
				break;
			}
		}
		return rewards;
	}
	
	public ArrayList<RewardInfo> getNextReward(int level){
		ArrayList<RewardInfo> rewards=null;
		int len = list.size();
		// The level is used unchanged here, so getNextReward(5) reads the level-5 row.
		for (int i = 0; i < len; i++) {
			LevelInfo _info = list.get(i);
			if(_info.level==level){
				rewards = _info.getReward();
				break;
			}
		}
		return rewards;
	}
	
	/**
	 * 获取称号id
	 * @function:getTitleId
	 * @param @param level
	 * @param @return
	 */
	public int getTitleId(int level){
		// The first row with this level wins. 0 is returned when the list is unloaded or nothing
		// matches.
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				LevelInfo baseInfo = list.get(i);
				if(level==baseInfo.level){
					return baseInfo.lockTitleId;
				}
			}
		}
		return 0;
	}
	public List<LevelInfo> getList() {
		return list;
	}
}
