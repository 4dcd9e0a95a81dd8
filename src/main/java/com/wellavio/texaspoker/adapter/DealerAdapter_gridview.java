/*
 * Binds DealerInfo rows into a GridView, choosing a guide, dealer or talk-dealer layout from each
 * row's isNew flag and from the QConfig tab and GameTypeData picture settings, and loads each
 * dealer image through Fresco. Tapping an online row copies its table, room and ante data into the
 * QScene singleton, then fetches the player's status on a background thread. statusHandler reads
 * the reply and either broadcasts a status dialog or broadcasts CONNECT_SERVER with the scene's
 * roomType. The adapter registers itself as the grid's scroll listener when constructed and
 * records the visible range it reports.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.data.GameTypeData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.info.GameTypeIInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list reference, so changes to it appear after notifyDataSetChanged; in tab
 * mode, dealerType selects the game type whose picture type decides the layout.
 */
public class DealerAdapter_gridview extends BaseAdapter implements AbsListView.OnScrollListener{
	Context context;
	List<DealerInfo> list;
	LayoutInflater layoutInflater;
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private boolean isFirstEnter = true;
    /**
     * Lets sessionEvent send session_first_end at most once per adapter instance.
     */
    boolean isFirstEnd = true;
    private GridView mGridView;
    int dealerType;
	List<GameTypeIInfo> gameList;
	
	/**
	 * gridView must be non-null, and registering here replaces any scroll listener set on it
	 * before.
	 */
	public DealerAdapter_gridview(Context _context, GridView gridView, List<DealerInfo> _list, int type){
		this.list = _list; 
		this.context = _context;
		this.mGridView = gridView;
		this.dealerType = type;
		isFirstEnter = true;
		mGridView.setOnScrollListener(this);
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	/**
	 * isFirstEnter stays true until a callback reports at least one visible item, so an early pass
	 * with visibleItemCount 0 leaves it set.
	 */
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
		this.mFirstVisibleItem = firstVisibleItem;
        this.mVisibleItemCount = visibleItemCount;
		
		if(isFirstEnter){
			if(visibleItemCount > 0){
				isFirstEnter = false;
			}			
		} 		
	}

    @Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 1 holds isNew guide rows and type 0 all others, so recycling never hands a guide view
	 * to a dealer row; within type 0 the layout comes from QConfig and dealerType, read only at
	 * inflation.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return this.list.get(position).isNew ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final DealerInfo info = this.list.get(position);
		// The holder caches lookups; ids missing from the chosen layout leave fields null, which
		// is why later steps null-check llAnteInfo, flDealerMask and tvTime.
		if(convertView == null){
			viewHolder = new ViewHolder();	
			if(QConfig.getInstance().mShowTabs == 1){
				int id = GameTypeData.getInstance().getId(dealerType);
				if(GameTypeData.getInstance().getPictureType(id) == 1){
					// The guide row gets its click listener here, once, because the binding below
					// skips isNew rows entirely.
					if(info.isNew){
						convertView = this.layoutInflater.inflate(R.layout.item_dealer_guide, null);
						convertView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								SoundAndDisplaySettings.getInstance().playSound(5); 
								LobbyActivity.instance().startGuide();
							}
						});			
					}else{
						convertView = this.layoutInflater.inflate(R.layout.item_dealer, null);					
						viewHolder.tvAnte = (TextView) convertView.findViewById(R.id.tvAnte);
						viewHolder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
						viewHolder.ivJoin = (ImageView) convertView.findViewById(R.id.ivJoin);
						viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);		
						viewHolder.ivRank = (ImageView)convertView.findViewById(R.id.ivRank);
						viewHolder.llAnteInfo = (LinearLayout)convertView.findViewById(R.id.llAnteInfo);
					}
				}else{
					convertView = this.layoutInflater.inflate(R.layout.item_talk_dealer, null);
				}
			}else{
				convertView = this.layoutInflater.inflate(R.layout.item_dealer, null);					
				viewHolder.tvAnte = (TextView) convertView.findViewById(R.id.tvAnte);
				viewHolder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
				viewHolder.ivJoin = (ImageView) convertView.findViewById(R.id.ivJoin);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);		
				viewHolder.ivRank = (ImageView)convertView.findViewById(R.id.ivRank);
				viewHolder.llAnteInfo = (LinearLayout)convertView.findViewById(R.id.llAnteInfo);
			}
			// These lookups run for every layout, so the binding below may use tvName and ivDealer
			// on any row.
			viewHolder.flDealerMask = (FrameLayout) convertView.findViewById(R.id.flDealerMask);			
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.ivDealer = (SimpleDraweeView) convertView.findViewById(R.id.ivDealer);
			convertView.setTag(viewHolder);			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(!info.isNew){	
			String startTime = info.startTime;
			String endTime = info.endTime;
			// Keeps the text between the first space and the last colon, e.g. "day 18:30:00" gives
			// "18:30"; the value must be non-null and contain a colon, or substring throws.
			startTime = startTime.substring(startTime.indexOf(" ") + 1, startTime.lastIndexOf(":"));
			endTime = endTime.substring(endTime.indexOf(" ") + 1, endTime.lastIndexOf(":"));
			
			if(info.isLine){
				if(viewHolder.llAnteInfo != null){
					viewHolder.llAnteInfo.setVisibility(View.VISIBLE);
				}
				viewHolder.flDealerMask.setVisibility(View.GONE); 				
				// A fresh listener on each bind makes a recycled view act on this row's info
				// rather than an earlier row's.
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						SoundAndDisplaySettings.getInstance().playSound(5);
						
						// If the shared timer reads 180 seconds or more, e.g. 200, sessionEvent
						// fires and joinTime is reset to 0.
						BaseActivity.instance().joinTime = TimerSingleton.second;
						if(BaseActivity.instance().joinTime >= 180){
							sessionEvent();
							BaseActivity.instance().joinTime = 0;
						}
						
						// Scene fields must be set before GetuserStatus starts, because
						// statusHandler later broadcasts scene.roomType; without limitInfo, roomId
						// and the ante bounds keep their previous values.
						QScene scene = QScene.getInstance();
						scene.videoName = info.table;
						scene.videoProvider = info.videoProvider;
						scene.gcid = info.gcId;
						scene.girlId = info.grilId;
						if(info.limitInfo != null){
							scene.roomId = info.limitInfo.id;
							scene.minAnte = info.limitInfo.anteMin;
							scene.maxAnte = info.limitInfo.anteMax;
						}
						scene.roomType = info.roomType;
						scene.activityId = info.activityId;	
						scene.voiceRoomId = info.voiceRoomId;
						
						QGame.getInstance().mChannel = String.valueOf(scene.gcid);
						new Thread(GetuserStatus).start();
					}
				});						
			}else if(!info.isLine){	
				// Offline rows turn off clickability and focus, hide the ante block and show the
				// mask with start and end times joined by one separator character.
				convertView.setClickable(false);
				convertView.setFocusable(false);
				
				if(viewHolder.llAnteInfo != null){
					viewHolder.llAnteInfo.setVisibility(View.GONE);
				}
				if(viewHolder.flDealerMask != null){
					viewHolder.flDealerMask.setVisibility(View.VISIBLE);
				}
				if(viewHolder.tvTime != null){
					viewHolder.tvTime.setText(startTime + "\u4e00" + endTime);					
				}				
			}
			// In tab mode only picture type 1 gets rank, ante and join binding; the talk-dealer
			// layout skips it, and the non-tab branch below repeats the same binding.
			if(QConfig.getInstance().mShowTabs == 1){
				int id = GameTypeData.getInstance().getId(dealerType);
				if(GameTypeData.getInstance().getPictureType(id) == 1){
					// A rankId of 999 hides the medal; otherwise the drawable named "medal_" plus
					// getRankMedal() is looked up, and an unknown name gives id 0.
					if(info.rankId != 999){		
						viewHolder.ivRank.setVisibility(View.VISIBLE);
						int rankId = this.context.getResources().getIdentifier("medal_" + info.getRankMedal(), "drawable", this.context.getPackageName());
						viewHolder.ivRank.setBackgroundResource(rankId);
					}else{
						viewHolder.ivRank.setVisibility(View.INVISIBLE);
					}	
					
					if(info.limitInfo != null){
						// Chips and the anteMin-anteMax range are formatted by
						// NumberUtils.getGapNum; without limitInfo both texts keep what the
						// recycled view last showed.
						String limit = NumberUtils.getGapNum(info.limitInfo.anteMin) + "-" + NumberUtils.getGapNum(info.limitInfo.anteMax);
						viewHolder.tvAnte.setText(NumberUtils.getGapNum(info.limitInfo.chips));
						viewHolder.tvLimit.setText(limit);
					}					
					// A roomType of 0 hides ivJoin.
					viewHolder.ivJoin.setVisibility(View.GONE);
					if(info.roomType != 0){
						viewHolder.ivJoin.setVisibility(View.VISIBLE);
						addAnim(viewHolder.ivJoin,"circle_button_effect_");
					}					
				}
			}else{
				if(info.rankId != 999){		
					viewHolder.ivRank.setVisibility(View.VISIBLE);
					int rankId = this.context.getResources().getIdentifier("medal_" + info.getRankMedal(), "drawable", this.context.getPackageName());
					viewHolder.ivRank.setBackgroundResource(rankId);
				}else{
					viewHolder.ivRank.setVisibility(View.INVISIBLE);
				}	
				
				if(info.limitInfo != null){
					String limit = NumberUtils.getGapNum(info.limitInfo.anteMin) + "-" + NumberUtils.getGapNum(info.limitInfo.anteMax);
					viewHolder.tvAnte.setText(NumberUtils.getGapNum(info.limitInfo.chips));
					viewHolder.tvLimit.setText(limit);
				}
				
				viewHolder.ivJoin.setVisibility(View.GONE);
				if(info.roomType != 0){
					viewHolder.ivJoin.setVisibility(View.VISIBLE);	
					addAnim(viewHolder.ivJoin,"circle_button_effect_");
				}			
			}
			
			Log.v("dealer==========", info.girlName+"......"+viewHolder.ivDealer.getTag()+"  "+info.imgId + " , "+position);
			
			viewHolder.tvName.setText(info.girlName);
			// The tag records the imgId last loaded, so a recycled view already showing this image
			// keeps its controller instead of starting a new Fresco load; showImage also finds
			// views by this tag.
			if(viewHolder.ivDealer.getTag() == null || !viewHolder.ivDealer.getTag().equals(info.imgId)){
				viewHolder.ivDealer.setTag(info.imgId); 
				String path = ResourceUrlData.getInstance().getPath(info.imgId);
			    DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
			    viewHolder.ivDealer.setController(controller);
			}
		}
		return convertView;
	}
	/**
	 * statusHandler calls this when the player's status is none of 2, 3 or 4.
	 */
	public void broadcaset(int roomType){	
		Intent mIntent = new Intent("CONNECT_SERVER");
		mIntent.putExtra("roomType", roomType); 
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}
	/**
	 * Which fields are filled depends on the layout inflated for the row.
	 */
	private static class ViewHolder {
		ImageView ivRank;
		ImageView ivJoin;
		SimpleDraweeView ivDealer;	
		FrameLayout flDealerMask;
		TextView tvName;	
		TextView tvTime;
		TextView tvNewContent;
		TextView tvAnte;
		TextView tvLimit;		
		LinearLayout llAnteInfo;
	}
	
	/**
	 * Rebuilds the Fresco controller for each position in the range, finding each SimpleDraweeView
	 * through its imgId tag; each position must exist in the list and have a bound view.
	 */
	private void showImage(int firstVisibleItem, int visibleItemCount) {
	    //页面显示加载逻辑
	    for(int i=firstVisibleItem; i<firstVisibleItem+visibleItemCount; i++){
	       int imgId = this.list.get(i).imgId;
	       String path = ResourceUrlData.getInstance().getPath(imgId);
	       SimpleDraweeView mImageView = (SimpleDraweeView)mGridView.findViewWithTag(imgId);
	       DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
	       mImageView.setController(controller);
	    }
	}
	
	/**
	 * Reports total timer seconds and the account id through QGame.DeltaEvent, then tracks
	 * session_end for a player who is not isLobbyNew, or session_first_end only on this adapter's
	 * first call for one who is.
	 */
	public void sessionEvent(){
		Map<String, Object> event = new HashMap<String, Object>();		
		
		event.put("totalsec", TimerSingleton.second);
		event.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(event);
		
        long dateTaken = System.currentTimeMillis();
        String time = DateUtil.getFormatedDateTime(dateTaken*1000);
        Log.v("dealerAdapter", "===="+time);
        if(!QPlayer.getInstance().isLobbyNew){
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_end", "session_end", event);
		}else{
			if(isFirstEnd){
				QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_end", "session_first_end", event);
				isFirstEnd = false;
			}
		}
	}
	
	
	/**
	 * Fades a loaded bitmap in over 1000 ms only the first time its URI completes; later loads of
	 * that URI show without the fade.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	class UserStatusInfo{
		public String content;
		public String createtime;
		public int day_status;
	}

	/**
	 * Started on its own thread by a dealer tap: builds "uid=" plus the account id, appends login
	 * parameters through QGame.ConcatLoginParams and posts to the GetuserStatus URL, with
	 * statusHandler receiving the reply.
	 */
	Runnable GetuserStatus = new Runnable(){
		public void run() {
			int accountId = QPlayer.getInstance().accountId;
			String url = QUrlData.mapURLs.get("GetuserStatus");
			String param = "uid="+accountId;
			param = QGame.getInstance().ConcatLoginParams(param);
			
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(statusHandler, url, param, 1, "00008", false);
		};
	};
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * construction must happen on a Looper thread, normally the UI thread, where these replies are
	 * then handled.
	 */
	public Handler statusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Expects a JSON array whose first object holds createtime, content, day_status and
			// status; a JSONException is only printed, so neither a dialog nor a connect broadcast
			// follows.
			String result = msg.getData().getString("return");			
			try {
				UserStatusInfo userStatusInfo = new UserStatusInfo();
				JSONObject json = new JSONArray(result).getJSONObject(0);				
				
				QPlayer player = QPlayer.getInstance();
				QScene scene = QScene.getInstance();
				userStatusInfo.createtime = QGame.getJsonString(json, "createtime");
				userStatusInfo.content = QGame.getJsonString(json, "content");
				userStatusInfo.day_status = QGame.getJsonInt(json, "day_status");
				player.userStatus = QGame.getJsonInt(json,"status");
				
				// A TV build with mTvPayType 2 uses an alternate template; either one is formatted
				// with content, createtime, a status phrase and an empty fourth argument.
				int originalId = R.string.com_pop_sys_tools_frozen;
				if(QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2){
					originalId = R.string.com_pop_sys_tools_frozen_wocheng;
				}
				
				// Status 2 does nothing, 3 and 4 show a dialog, any other value connects; e.g.
				// status 3 with day_status 0 uses the plain frost text, while day_status 5 passes
				// 5 into frost2.
				if(player.userStatus != 2){
					if(player.userStatus == 3){ 
						String str;
						if(userStatusInfo.day_status == 0){ 
							String status = context.getString(R.string.com_pop_sys_tools_text_frost);
							str = context.getString(originalId, userStatusInfo.content,userStatusInfo.createtime, status, "");
							ShowDialog(str);
						} else {
							String status = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_frost2, userStatusInfo.day_status);
							str = context.getString(originalId, userStatusInfo.content,userStatusInfo.createtime, status, "");
							ShowDialog(str);
						}
					} else if(player.userStatus == 4){ 
						String status = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_blocked);
						// Status 4 appends a second string formatted with day_status to the
						// blocked text.
						status += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text9, userStatusInfo.day_status); 
						String str = context.getString(originalId, userStatusInfo.content,userStatusInfo.createtime, status, "");
						ShowDialog(str);
					} else
						broadcaset(scene.roomType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * If AnimFrame.onCreate returns null the view keeps its image; stopping a running drawable
	 * before start makes every bind restart from the first frame.
	 */
	void addAnim(ImageView imageView, String animName) {
		AnimationDrawable ad = (AnimationDrawable)AnimFrame.onCreate(context, animName,15, 4, 200, false);
		if(ad != null) {
			imageView.setImageDrawable(ad);
			if(ad.isRunning()) ad.stop();
			ad.start();
		}
	}
	/**
	 * The view's drawable must be an AnimationDrawable for the cast; clearing the callback and
	 * unscheduling stops further frame updates reaching the view.
	 */
	void removeAnim(ImageView imageView) {
		AnimationDrawable ad = (AnimationDrawable)imageView.getDrawable();
		if(ad != null) {
			ad.setCallback(null);
			imageView.unscheduleDrawable(ad);
		}
	}
	
	/**
	 * The drawable must be a BitmapDrawable; it is detached before its bitmap is recycled so the
	 * view never draws a recycled bitmap.
	 */
	void ClearDealer(ImageView ivDealer){
		if(ivDealer!=null && ivDealer.getDrawable()!=null){
			Bitmap oldBitmap = ((BitmapDrawable)ivDealer.getDrawable()).getBitmap();
			ivDealer.setImageDrawable(null);
			if(oldBitmap != null) oldBitmap.recycle();
		}
	}
	
	/**
	 * Sends USERSTATUS_DIALOG with the prompt title and the given text through the application
	 * context.
	 */
	public void ShowDialog(String content){
		Intent mIntent = new Intent("USERSTATUS_DIALOG");
		mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
		mIntent.putExtra("content", content);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	} 
}
