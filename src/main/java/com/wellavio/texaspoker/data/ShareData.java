/*
 * Holds the share-reward state and makes the two share requests. GetShareData asks how many
 * rewarded shares remain and what they pay; Share reports a share with its posting id. Each reply
 * arrives on its own Handler: the first updates the fields and refreshes an open share window, the
 * second shows a reward or plain dialog and logs a tracking event for rewards. Dialogs are sent as
 * SHOW_DIALOG broadcasts, and the instance is a lazily created singleton.
 */
package com.wellavio.texaspoker.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.ShareWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData {
	public static final int NONE = 0;
	public static final int JACKPOT_SHARE = 1;
	public static final int BONUS_SHARE = 2;
	public static final int CARDTYPE_SHARE = 3;
	public static final int GAMERESULT_SHARE = 4;
	
	private static ShareData instance;
	/**
	 * Sent as the reason parameter of each Share request; starts at NONE.
	 */
	public int reason = 0;
	public int type;
	public int remainnum;
	public int reward;
	/**
	 * Read by shareFBEvent when the reward reply arrives, so a second Share before that reply
	 * replaces it.
	 */
	String storyId;//分享的posting_id
	
	public static ShareData getInstance() {
		if (instance == null) {
			instance = new ShareData();
		}
		return instance;
	}
	
	private Handler shareDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// A reply of "0", or one with neither a bracket nor a brace, counts as no data and
			// zeroes the remaining count and the reward.
			String result = data.getString("return");
			/*
			 * 没有数据
			 */
			if (result.equals("0")||(result.indexOf("[")==-1&&result.indexOf("{")==-1)) {
				remainnum = 0;
				reward = 0;
			} else {
				JSONObject jsonStr;
				try {
					jsonStr = new JSONObject(result);
					remainnum =QGame.getJsonInt(jsonStr,"remainnum");
					reward =QGame.getJsonInt(jsonStr,"num");
					type =QGame.getJsonInt(jsonStr,"type");
					// The open share window is refreshed only after all three fields are set; a
					// parse failure is only logged, and the fields keep their previous values.
					if(WindowsManager.getInstance().containWindow(WindowsManager.WinType.SHARE)){
						((ShareWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.SHARE)).UpdateData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	//获取分享数据
	public void GetShareData(){
		// Asks the server for the remaining rewarded shares; the answer lands in shareDataHandler.
		int accountId = (int) QPlayer.getInstance().accountId;//账号id
		String paraStr = "uid=" + accountId;
		String params = QGame.getInstance().ConcatParams(paraStr);
		
		//读取服务器数据
		String requestURL = QUrlData.mapURLs.get("ShareCardRemainCount");
		VolleyRequest request = new VolleyRequest();
		request.addRequset(shareDataHandler, requestURL, params, 1,
				"00636", false);
	}
	
	/**
	 * Stores the posting id and reports the share with plat fixed at 2; the outcome is shown by
	 * resultHandler.
	 */
	public void Share(String posting_id){
		storyId = posting_id;
		int uid = (int) QPlayer.getInstance().accountId;
		int plat = 2;
		String paraStr = "uid=" + uid
				+ "&plat=" + plat
				+ "&reason=" + reason;
		String params = QGame.getInstance().ConcatParams(paraStr);
		String requestURL = QUrlData.mapURLs.get("ShareCard");
		VolleyRequest request = new VolleyRequest();
		request.addRequset(resultHandler, requestURL, params, 1,
				"00637", false);
	}
	
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("return");
			try {
				JSONObject jsonStr = new JSONObject(result);
				int ret = QGame.getJsonInt(jsonStr,"result");
				int type = QGame.getJsonInt(jsonStr,"type");
				int num = QGame.getJsonInt(jsonStr,"num");
				int remain =QGame.getJsonInt(jsonStr,"remain");
				
				// A result of 1 means a reward was granted: the dialog shows its type and amount,
				// and a tracking event is logged with num first and type second. Any other value
				// shows a plain success message with no reward.
				if (ret == 1) {
					BaseActivity.instance().ShowRewardDialog(R.string.com_pop_share_award_title,type,num);
					shareFBEvent(num, type);					
				}else{
					ShowDialog(R.string.com_pop_share_succeed);
				}
			} catch (JSONException e) {
				
				// A reply that cannot be parsed is treated as a failed share.
				ShowDialog(R.string.com_pop_share_failed);
			}
         }
	};
	/**
	 * typeNum is the reward amount and rewardType picks its label: 1, 2 and 5 are chip; 3, 4 and 6
	 * are diamond; 7 is exp; anything else is prop. For example, type 4 with amount 500 logs
	 * "diamond" and 500. The same map goes to both DeltaEvent and the tracking call.
	 */
	void shareFBEvent(int typeNum,int rewardType){
		Map<String, Object> map_event = new HashMap<String, Object>();
		String rwdtype = "prop";
		switch (rewardType) {
		case 1:
		case 2:
		case 5:
			rwdtype = "chip";
			break;
		case 3:
		case 4:
		case 6:
			rwdtype = "diamond";
			break;
		case 7:
			rwdtype = "exp";
			break;
		}
		map_event.put("reward_type_new", rwdtype);
		map_event.put("achvmt_id","");
		map_event.put("story_id",storyId);
		map_event.put("reward_amount", typeNum);
		map_event.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(map_event);
		QTracking.trackingWithEvents(
				TexaspokerApplication.getAppContext(),
				"facebook_share_reward_claim",
				"facebook_share_reward_claim",
				map_event);
	}
	
	/**
	 * Strings are resolved through the current activity, so one must exist. The dialog itself is
	 * shown by whoever receives the SHOW_DIALOG broadcast, with empty cancel text.
	 */
	public void ShowDialog(int strId){
        Intent mIntent = new Intent("SHOW_DIALOG");
        mIntent.putExtra("ErrorCode", 0);
        Activity activity = ActivityUtil.getCurActivity();
        mIntent.putExtra("title", activity.getString(R.string.com_title_prompt));
        mIntent.putExtra("content", activity.getString(strId));
        mIntent.putExtra("cancel", "");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}
}
