/*
 * Lists dealer rows in a horizontal view and also holds status and session helpers. getView
 * chooses the row layout only when it inflates a new view, and on each bind it only switches
 * between the dealer panel and the guide panel. GetuserStatus sends a Volley request with
 * statusHandler as its callback. The handler parses the reply and either broadcasts a frozen or
 * blocked dialog or broadcasts CONNECT_SERVER for the current room type. Other screens get these
 * results through app-wide broadcasts rather than direct calls.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.data.GameTypeData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.info.GameTypeIInfo;
import com.wellavio.texaspoker.moudle.HorizontalListView;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalListViewAdapter extends BaseAdapter{
	
	List<DealerInfo> list;
	List<GameTypeIInfo> gameList;
	Context context;
	LayoutInflater layoutInflater;
	private HorizontalListView mGridView;
	/**
	 * Lets sessionEvent send session_first_end at most once for each adapter instance.
	 */
	boolean isFirstEnd = true;
	/**
	 * Tab index; GameTypeData maps it to a game id that decides the row layout.
	 */
	int dealerType;
	
	// 内部类， 用于缓存控件
	private static class ViewHolder {
		SimpleDraweeView ivDealer;
		TextView tvName;
		TextView tvTime;
		TextView tvAnte;		
		TextView tvLimit;
		TextView tvNewContent;
		ImageView ivRank;
		ImageView ivJoin;
		// 透明遮罩
		FrameLayout flDealerMask;
		RelativeLayout rlDealer;
		RelativeLayout rlDealerGuide;
		LinearLayout llAnteInfo;
	}
	
	public HorizontalListViewAdapter(Context _context, HorizontalListView gridView, List<DealerInfo> _list, int type) {
		
		list = _list;
		context = _context;
		mGridView = gridView;
		dealerType = type;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public DealerInfo getItem(int position) {
		// Returns null when the position is out of range, whereas getView indexes the list
		// directly.
		if (position >= 0 && position < list.size())
		{
			return list.get(position);
		}
		
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealerInfo info = list.get(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			// With tabs on, picture type 1 uses item_dealer and any other type uses
			// item_talk_dealer, and the ante, limit, join, time and rank holders stay null.
			// Without tabs, item_dealer is always used and those holders are filled. A recycled
			// view keeps whichever layout it was first inflated with.
			if (QConfig.getInstance().mShowTabs == 1)
			{
	            // 游戏id
	            int gameId = GameTypeData.getInstance().getId(dealerType);
	            // 0图片类型、1直播类型
	            int picType = GameTypeData.getInstance().getPictureType(gameId);
	            
	            // 直播
	            if (picType == 1)
	            {
	            	convertView = layoutInflater.inflate(R.layout.item_dealer, null);
	            }
	            else
	            {
	            	convertView = layoutInflater.inflate(R.layout.item_talk_dealer, null);
	            }
			}
			else
			{
				convertView = layoutInflater.inflate(R.layout.item_dealer, null);
				
		        viewHolder.tvAnte = (TextView)convertView.findViewById(R.id.tvAnte);
				viewHolder.tvLimit = (TextView)convertView.findViewById(R.id.tvLimit);
				viewHolder.ivJoin = (ImageView)convertView.findViewById(R.id.ivJoin);
				viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
				viewHolder.ivRank = (ImageView)convertView.findViewById(R.id.ivRank);
				viewHolder.llAnteInfo = (LinearLayout)convertView.findViewById(R.id.llAnteInfo);
			}
			
			viewHolder.flDealerMask = (FrameLayout)convertView.findViewById(R.id.flDealerMask);
			viewHolder.rlDealer = (RelativeLayout)convertView.findViewById(R.id.rlDealer);
			viewHolder.rlDealerGuide = (RelativeLayout)convertView.findViewById(R.id.rlDealerGuide);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            viewHolder.ivDealer = (SimpleDraweeView)convertView.findViewById(R.id.ivDealer);
			convertView.setTag(viewHolder);
			
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if (viewHolder.rlDealer == null || viewHolder.rlDealerGuide == null)
		{
			// The row's layout has no dealer panels to switch.
		}
		else if (info.isNew)
		{
			viewHolder.rlDealerGuide.setVisibility(View.VISIBLE);
			viewHolder.rlDealer.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.rlDealer.setVisibility(View.VISIBLE);
			viewHolder.rlDealerGuide.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Sends a CONNECT_SERVER broadcast carrying roomType through the application context.
	 */
	public void broadcaset(int roomType){

		Intent mIntent = new Intent("CONNECT_SERVER");
		mIntent.putExtra("roomType", roomType);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

	}
	
    /**
     * Builds the frame animation with AnimFrame from 15 columns, 4 rows, a duration of 200 and
     * singleShotType false. If AnimFrame returns null, the ImageView is left unchanged. A running
     * animation is stopped before start is called again.
     */
    void addAnim(ImageView ivIcon, String url)
	{		
		int row = 4;
		int col = 15;
		int duration = 200;
		boolean singleShotType = false;
		AnimationDrawable anim = AnimFrame.onCreate(context, url, col, row, duration, singleShotType);
		if (anim != null)
    	{
    		ivIcon.setImageDrawable(anim);
    		if (anim.isRunning())
    		{
    			anim.stop();
    		}
    		
    		anim.start();
    	}
	}
	
    /**
     * Sends a USERSTATUS_DIALOG broadcast with the prompt title and the given text, and leaves
     * showing the dialog to whoever receives it.
     */
    public void ShowDialog(String content) {
		Intent mIntent = new Intent("USERSTATUS_DIALOG");
		mIntent.putExtra("title",context.getString(R.string.com_title_prompt));
		mIntent.putExtra("content", content);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}
    
    /**
     * Holds the fields parsed from the first object of the status reply.
     */
    class UserStatusInfo{
		public String content;
		public String createtime;
		public int day_status;
	}
	
    public void sessionEvent() {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// totalsec comes from TimerSingleton.second and account_id from the player. The same map
    	// goes to DeltaEvent and to tracking.
    	params.put("totalsec", TimerSingleton.second);
    	params.put("account_id", QPlayer.getInstance().accountId);
    	QGame.getInstance().DeltaEvent(params);

    	long now = System.currentTimeMillis();
        String dealTime = DateUtil.getFormatedDateTime(now * 1000);
    	
		// The formatted time is only written to the log.
		Log.v("dealerAdapter", "====" + dealTime);
		
		// If isLobbyNew is false, session_end goes out on every call. If it is true,
		// session_first_end goes out once and later calls send nothing.
		if (!QPlayer.getInstance().isLobbyNew)
		{
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_end", "session_end", params);   
		}
		else if(isFirstEnd)
		{
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_end", "session_first_end", params);
			isFirstEnd = false;
		}  
	}
    
    //获取状态
  	Runnable GetuserStatus = new Runnable(){

  		@Override
  		public void run(){
  			
				// Builds the uid query with the login parameters and posts it. The reply arrives
				// in statusHandler under the bundle key "return".
				int uid = QPlayer.getInstance().accountId;
				String url = QUrlData.mapURLs.get("GetuserStatus");
				String params = QGame.getInstance().ConcatLoginParams("uid=" + uid);
			    VolleyRequest volleyRequest = new VolleyRequest();
			    volleyRequest.addRequset(statusHandler, url,params,1, "00008", false);

		}

  	};
  	
  	/**
  	 * Expects a JSON array and reads its first object; status is stored on the player. Status 2
  	 * does nothing. Status 3 shows the frozen text, or the day-count variant when day_status is
  	 * not 0. Status 4 shows the blocked text followed by com_pop_mall_text9 with day_status. Any
  	 * other status broadcasts CONNECT_SERVER for the scene's roomType. Malformed JSON, or an empty
  	 * array, throws JSONException, which is only printed, so no dialog or broadcast follows.
  	 */
  	public Handler statusHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				
				Bundle bundle = msg.getData();
				String result = bundle.getString("return");
				UserStatusInfo userStatususerStatusInfo = new UserStatusInfo();
				JSONArray array = new JSONArray(result);
				JSONObject object = array.getJSONObject(0);

		  		QPlayer myPlayer = QPlayer.getInstance();
		  		QScene myScene = QScene.getInstance();
				userStatususerStatusInfo.createtime = QGame.getJsonString(object, "createtime");
				userStatususerStatusInfo.content = QGame.getJsonString(object, "content");
				userStatususerStatusInfo.day_status = QGame.getJsonInt(object, "day_status");
				myPlayer.userStatus = QGame.getJsonInt(object, "status");
				String content;
				int title = R.string.com_pop_sys_tools_frozen;
				// The wocheng title is used only when mTv is on and mTvPayType is 2.
				if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2)
				{
					title = R.string.com_pop_sys_tools_frozen_wocheng;
				}
				
				if (myPlayer.userStatus != 2)
				{
					//冻结状态
					if (myPlayer.userStatus == 3)
					{
						if (userStatususerStatusInfo.day_status == 0)
						{
							String sContent = context.getString(R.string.com_pop_sys_tools_text_frost);
							// The title format takes four arguments: reason content, creation
							// time, status text and an empty string.
							content = context.getString(title, userStatususerStatusInfo.content, userStatususerStatusInfo.createtime, sContent, "");
							ShowDialog(content);
		
						}
						else
						{
							String sContent = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_frost2, userStatususerStatusInfo.day_status);
							content = context.getString(title, userStatususerStatusInfo.content, userStatususerStatusInfo.createtime, sContent, "");
							ShowDialog(content);
						}
					}
					//封停状态
					else if (myPlayer.userStatus == 4)
					{
						String sContent = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_blocked);
						sContent += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text9, userStatususerStatusInfo.day_status);
						content = context.getString(title, userStatususerStatusInfo.content, userStatususerStatusInfo.createtime, sContent, "");
						ShowDialog(content);
					}
		            else
					{
		            	broadcaset(myScene.roomType);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}  
    	
    };
}
