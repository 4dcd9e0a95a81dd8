/*
 * Binds dealer cards to a RecyclerView and turns a tap on a card into a room-join attempt. Cards
 * are inflated as a large or a small layout, based on the picture type of the game type given to
 * the constructor. A tap on an online card copies the DealerInfo into the shared QScene singleton
 * and logs tracking events. It then starts a background thread that sends a user-status request.
 * The reply comes back to statusHandler, which shows a dialog for status 3 or 4. It does nothing
 * for status 2 and, for any other status, broadcasts CONNECT_SERVER so the receiver can log in and
 * fetch the room.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.GameTypeData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.info.GameTypeIInfo;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recyclerview adapter
 * 
 * @ClassName: DealerAdapter
 */
public class DealerAdapter extends RecyclerView.Adapter<DealerAdapter.ViewHolder>{

	/**
	 * Dealer entries in display order; the list is read directly on each bind.
	 */
	List<DealerInfo> list;
	
	/** 
	 * 是否首次结束游戏  如果是则发送session_first_end事件
	 */
	boolean isFirstEnd = true;
	
	List<GameTypeIInfo> gameList;
	LayoutInflater layoutInflater;
	Context context;
	
	/**
	 * recyclerview
	 */
	private RecyclerView mRecyclerView;
	
	/**
	 * game type
	 */
	int dealerType;

	/**
	 * 構造方法(context)
	 * 
	 * @param _context
	 */
	public DealerAdapter(Context _context, RecyclerView recyclerView, List<DealerInfo> _list, int Type) {

		// dealerType is the game type that getItemViewType resolves through GameTypeData for each
		// card.
		this.list = _list;
		this.context = _context;
		this.mRecyclerView = recyclerView;
		this.dealerType = Type;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 廣播 調用BaseAcitivity中的廣播接收器 登陸到伺服器 請求房間IP
	 */
	public void broadcaset(int roomType) {
		// The flag on the shared scene is set before the broadcast, so the receiver can tell that
		// a dealer tap started the connection.
		QScene.getInstance().isClickDealer = true;
		Intent mIntent = new Intent("CONNECT_SERVER");
		mIntent.putExtra("roomType", roomType);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	/**
	 * 記錄在離開房間的時候 發送session結束時間
	 */
	public void sessionEvent() {
		// Uses the seconds from TimerSingleton as the session length for the event.
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("totalsec", TimerSingleton.second);
		event.put("account_id", QPlayer.getInstance().accountId);

		QGame.getInstance().DeltaEvent(event);

		long time = System.currentTimeMillis();
		DateUtil.getFormatedDateTime(time * 1000);

		// When isLobbyNew is false, each call logs session_end. Otherwise only the first call on
		// this adapter instance logs session_first_end, and later calls log nothing.
		if (!QPlayer.getInstance().isLobbyNew) {
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_end", "session_end", event);
		} else {
			if (isFirstEnd) {
				QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_end",
						"session_first_end", event);
				isFirstEnd = false;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		DealerInfo info = list.get(position);
		// The result depends only on dealerType, so every card in one adapter has the same type.
		// Picture type 1 gives 2, the large card; any other value gives 3, the small card.
		int type = GameTypeData.getInstance().getId(dealerType);
		if (GameTypeData.getInstance().getPictureType(type) == 1)
			return 2;
		else
			return 3;
	}

	/**
	 * 創建視圖Viewholder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// 實例化展示的view
		View v = null;
		ViewHolder viewHolder = null;

		// Only the large layout's views are looked up here. In small holders those fields stay
		// null, so onBindViewHolder touches them only when the type is 2.
		if (viewType == 2) // 中間大長方形
		{
			v = layoutInflater.inflate(R.layout.item_dealer, parent, false);
			viewHolder = new ViewHolder(v);

			viewHolder.tvTime = (TextView) v.findViewById(R.id.tvTime);
			viewHolder.tvDealerCtryName = (TextView) v.findViewById(R.id.tvDealerCtryName);
			viewHolder.ivDealerCtry = (ImageView) v.findViewById(R.id.ivDealerCtry);
			viewHolder.ivDealerAuto = (ImageView) v.findViewById(R.id.ivDealerAuto);
			viewHolder.ivDealerbg = (ImageView) v.findViewById(R.id.ivDealerbg);
			viewHolder.flDealerMask = (FrameLayout) v.findViewById(R.id.flDealerMask);
		} else // 小長方形
		{
			v = layoutInflater.inflate(R.layout.item_talk_dealer, parent, false);
			viewHolder = new ViewHolder(v);

			viewHolder.llTalkBg = (LinearLayout) v.findViewById(R.id.llTalkBg);
		}

		// These four views are looked up in both layouts, so each layout must contain these ids.
		viewHolder.ivDealer = (SimpleDraweeView) v.findViewById(R.id.ivDealer);
		viewHolder.tvName = (StrokeTextView) v.findViewById(R.id.tvName);
		viewHolder.ivJoin = (ImageView) v.findViewById(R.id.ivJoin);
		viewHolder.ivRank = (ImageView) v.findViewById(R.id.ivRank);

		return viewHolder;
	}

	/**
	 * 綁定UI
	 */
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		DealerInfo info = list.get(position);

		int type = getItemViewType(position);
		if (type == 2) {
			// Hides the auto icon first because holders are reused. It comes back only for cards
			// whose grilId is 0, which also hide the name.
			holder.ivDealerAuto.setVisibility(View.GONE);
			if (info.grilId == 0) {
				holder.ivDealerAuto.setVisibility(View.VISIBLE);
				holder.tvName.setVisibility(View.GONE);
			} else {
				holder.tvName.setVisibility(View.VISIBLE);
			}
		}

		// 設置圖片
		String url = ResourceUrlData.getInstance().getPath(info.imgId);
		// Fresco loads the image from the URL that ResourceUrlData maps from the card's imgId.
		DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(url).build();

		holder.ivDealer.setController(draweeController);

		// The tap handler reads the DealerInfo back from this tag, so the tag must be set on every
		// bind.
		holder.ivDealer.setTag(info);

		// 設置荷官的名字
		Log.v("onBindViewHolder","pos="+position+" , "+info.girlName + " , "+info.countryId);
		holder.tvName.setText(info.girlName);
		
		//設置荷官的勳章
		if(info.rankId != 999)  {
			holder.ivRank.setVisibility(View.VISIBLE);
			// A rankId of 999 means no medal. Other values load a drawable named "medal_" plus
			// getRankMedal(); if no drawable has that name, getIdentifier returns 0 and the
			// background is cleared.
			int rankId = context.getResources().getIdentifier("medal_" + info.getRankMedal(), "drawable", context.getPackageName());
			holder.ivRank.setBackgroundResource(rankId);
		}else
		{
			holder.ivRank.setVisibility(View.INVISIBLE);	
		}

		// 設置標籤
		holder.ivJoin.setVisibility(View.VISIBLE);
		// Clears any label left from a recycled holder before the label for this card is set.
		// roomType 1 gets the action label, 2 gets the pk label, and other values get none.
		holder.ivJoin.setImageResource(0);
		holder.ivJoin.setBackgroundResource(0);
		holder.ivJoin.setImageBitmap(null);
		if (info.roomType != 0) {
			if (info.roomType == 1) {
				holder.ivJoin.setImageResource(R.drawable.label_action);
			} else if (info.roomType == 2) {
				holder.ivJoin.setImageResource(R.drawable.label_pk);
			} else {
				holder.ivJoin.setImageResource(0);
			}
		}
		
		// Only online cards get a click listener. Offline cards are made non-clickable, but a
		// listener set on an earlier bind stays attached.
		if (info.isLine)
		{
			holder.ivDealer.setClickable(true);	
			holder.ivDealer.setOnClickListener(new OnClick());
		}
		else
		{
			holder.ivDealer.setClickable(false);
		}

		if (type == 2) {
			//荷官类型卡片(大卡片)
			if (info.grilId == 0) {
				holder.ivDealerCtry.setVisibility(View.GONE);
				holder.tvDealerCtryName.setVisibility(View.GONE);	
			} else {
				holder.ivDealerCtry.setVisibility(View.VISIBLE);
				holder.tvDealerCtryName.setVisibility(View.VISIBLE);

				// countryId 0 hides the flag and the name, 1 and 2 have their own flags, and any
				// other value falls back to the third flag.
				if (info.countryId == 0)// 国家为空
				{
					holder.ivDealerCtry.setVisibility(View.GONE);
					holder.tvDealerCtryName.setVisibility(View.GONE);

				} else if (info.countryId == 1)// 国家为中国
				{
					holder.ivDealerCtry.setImageResource(R.drawable.def_chn);
					holder.tvDealerCtryName.setText(context.getString(R.string.com_pop_dealer_country_1));

				} else if (info.countryId == 2)// 国家为乌克兰
				{
					holder.ivDealerCtry.setImageResource(R.drawable.def_ukr);
					holder.tvDealerCtryName.setText(context.getString(R.string.com_pop_dealer_country_3));

				} else// 国家为泰国
				{
					holder.ivDealerCtry.setImageResource(R.drawable.def_tha);
					holder.tvDealerCtryName.setText(context.getString(R.string.com_pop_dealer_country_2));

				}
			}

			// An online card moves the name to the y520 offset and hides the mask and the
			// background square. An offline card uses the y480 offset, shows both, and prints its
			// time range.
			if (info.isLine)
			{
				FrameLayout.LayoutParams fl_layoutParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				fl_layoutParams.topMargin=context.getResources().getDimensionPixelSize(R.dimen.y520);
				holder.tvName.setLayoutParams(fl_layoutParams);
				
				holder.ivDealerbg.setVisibility(View.GONE);
				holder.tvTime.setText("");
				holder.flDealerMask.setVisibility(View.GONE);
			}else
			{
				FrameLayout.LayoutParams fl_layoutParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				fl_layoutParams.topMargin=context.getResources().getDimensionPixelSize(R.dimen.y480);
				holder.tvName.setLayoutParams(fl_layoutParams);
				
				holder.flDealerMask.setVisibility(View.VISIBLE);
				holder.ivDealerbg.setVisibility(View.VISIBLE);
				String start = info.startTime;
				String end = info.endTime;
				// Keeps the text between the first space and the last colon. For example, "d
				// 10:30:00" gives "10:30". Both strings must hold a space and a colon, or
				// substring throws.
				start = start.substring(start.indexOf(" ") + 1, start.lastIndexOf(":"));
				end = end.substring(end.indexOf(" ") + 1, end.lastIndexOf(":"));
				// The start and end times are joined with a separator character.
				holder.tvTime.setText(start + "\u4e00" + end);
			}
		
		} else {
			//荷官类型卡片(小卡片)
			if (info.isLine)
			{
				// On small cards, the overlay and the name show only while the dealer is offline.
				holder.llTalkBg.setVisibility(View.GONE);
				holder.tvName.setVisibility(View.GONE);
			}else
			{
				holder.llTalkBg.setVisibility(View.VISIBLE);	
				holder.tvName.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Fields are filled by onCreateViewHolder, not by this constructor, and which ones are set
	 * depends on the layout inflated.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		SimpleDraweeView ivDealer;

		// 左下角國家
		ImageView ivDealerCtry;

		// 國家名稱
		TextView tvDealerCtryName;

		/**
		 * 正中的正方形
		 */
		ImageView ivDealerbg;

		/**
		 * 正中的正方形遮罩
		 */
		FrameLayout flDealerMask;

		// 下面的荷官名字
		StrokeTextView tvName;

		// 可進大廳入場券
		ImageView ivJoin;

		// 勳章
		ImageView ivRank;

		// 荷官限額標籤
		LinearLayout llAnteInfo;
		TextView tvLimit;

		// 荷官的trnaslate容器
		RelativeLayout rlDealer;

		// 時間
		TextView tvTime;

		// 荷官種類（中）
		ImageView ivDealerAuto;

		// ante
		TextView tvAnte;

		// 小長方形遮罩
		LinearLayout llTalkBg;

		public ViewHolder(View v) {

			super(v);
		}

	}

	/**
	 * 加入荷官房間監聽器
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View _View) {

			switch (_View.getId()) {

			case R.id.ivDealer: {
				DealerInfo info = (DealerInfo) _View.getTag();
			
				//播放聲音
				SoundAndDisplaySettings.getInstance().playSound(5);

				// Records the timer's seconds as the join time. At 180 seconds or more, a session
				// event is sent and the join time is reset to 0.
				BaseActivity.instance().joinTime = TimerSingleton.second;

				// 停留超過3分鐘 丟出session事件log
				if (BaseActivity.instance().joinTime >= 3 * 60)
				{
					sessionEvent();
					BaseActivity.instance().joinTime = 0;
				}

				// Copies the tapped dealer into the shared scene, which later screens read. When
				// limitInfo is null, the room id and the ante limits keep the values from an
				// earlier tap.
				QScene scene = QScene.getInstance();
				scene.videoName = info.table;
				scene.videoProvider = info.videoProvider;

				scene.gcid = info.gcId;
				scene.girlId = info.grilId;
				scene.girlName = info.girlName;

				scene.pkGirlId = info.grilId;

				if (info.limitInfo != null) {
					scene.roomId = info.limitInfo.id;
					scene.minAnte = info.limitInfo.anteMin;
					scene.maxAnte = info.limitInfo.anteMax;
				}

				scene.roomType = info.roomType;
				scene.activityId = info.activityId;
				scene.voiceRoomId = info.voiceRoomId;
				
				// room_login事件
				loginRoomEvent(scene);

				// The channel is the scene's gcid as a string. The status request runs on a new
				// thread so the network call does not block the tap handler.
				QGame.getInstance().mChannel = String.valueOf(scene.gcid);

				new Thread(GetuserStatus).start();
				break;
			}
			}

		}

	}

	/**
	 * Builds "uid=<accountId>", adds the login parameters through ConcatLoginParams, and queues
	 * the request to the "GetuserStatus" URL. The response is delivered to statusHandler.
	 */
	Runnable GetuserStatus = new Runnable() {

		@Override
		public void run() {
			int uId = QPlayer.getInstance().accountId;

			String url = QUrlData.mapURLs.get("GetuserStatus");
			StringBuilder sbRequestParams;
			sbRequestParams = new StringBuilder("uid=" + uId);
			String requestParams = QGame.getInstance().ConcatLoginParams(sbRequestParams.toString());

			VolleyRequest volleyRequest = new VolleyRequest();

			volleyRequest.addRequset(statusHandler, url, requestParams,
					1, "00008", false);

		}

	};

	/**
	 * Sends a broadcast rather than opening a dialog, so a receiver registered for
	 * USERSTATUS_DIALOG must show the prompt.
	 */
	public void ShowDialog(String strMsg)

	{
		Intent mIntent = new Intent("USERSTATUS_DIALOG");
		mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
		mIntent.putExtra("content", strMsg);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	/**
	 * This no-argument Handler is bound to the Looper of the thread that builds the adapter, so
	 * replies are handled there and not on the request thread. It expects the reply under the
	 * "return" key of the message bundle.
	 */
	public Handler statusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();

			// 取得回應資料
			String returnString = bundle.getString("return");

			try {
				// Reads the first object of the returned JSON array and stores its status on the
				// QPlayer singleton. A parse failure is only printed, so neither a dialog nor a
				// connection follows.
				UserStatusInfo info = new UserStatusInfo();

				// 將返回資料轉成JSONArray
				JSONArray jsonArray = new JSONArray(returnString);

				// 取得結果判斷用資料
				JSONObject JsonObject = jsonArray.getJSONObject(0);
				QPlayer instancePlayer = QPlayer.getInstance();

				QScene instanceScene = QScene.getInstance();

				info.createtime = QGame.getJsonString(JsonObject, "createtime");
				info.content = QGame.getJsonString(JsonObject, "content");
				info.day_status = QGame.getJsonInt(JsonObject, "day_status");
				instancePlayer.userStatus = QGame.getJsonInt(JsonObject, "status");

				// TV builds with pay type 2 use a different message template. Each template takes
				// content, createtime, the status text and an empty string as arguments.
				int str_id = R.string.com_pop_sys_tools_frozen;
				if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
					str_id = R.string.com_pop_sys_tools_frozen_wocheng;
				}

				if (instancePlayer.userStatus == 2)// 停權
				{
					;
				} else if (instancePlayer.userStatus == 3)// 凍結
				{
					// A day_status of 0 uses the plain frozen text. Other values put day_status
					// into the second frozen text.
					if (info.day_status == 0) {
						String frost = context.getString(R.string.com_pop_sys_tools_text_frost);

						frost = context.getString(str_id, info.content, info.createtime, frost, "");
						ShowDialog(frost);
					} else {
						String powerless = TexaspokerApplication.getAppContext()
								.getString(R.string.com_pop_sys_tools_text_frost2, info.day_status);
						powerless = context.getString(str_id, info.content, info.createtime, powerless, "");

						ShowDialog(powerless);
					}

				} else if (instancePlayer.userStatus == 4)// 禁言
				{
					String powerless = TexaspokerApplication.getAppContext()
							.getString(R.string.com_pop_sys_tools_text_blocked);
					// The muted message adds a second line that carries day_status.
					powerless += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text9,
							info.day_status);
					powerless = context.getString(str_id, info.content, info.createtime, powerless, "");
					ShowDialog(powerless);
				} else
				{

					// Every status other than 2, 3 and 4 goes on to the connection broadcast with
					// the roomType stored by the tap.
					broadcaset(instanceScene.roomType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Holds the response fields that are only used to build the dialog text.
	 */
	class UserStatusInfo {
		public String createtime;
		public String content;
		public int day_status;
	}

	/**
	 * Builds the room_login event from the scene values set by the tap, passes the map through
	 * DeltaEvent, and then sends it to tracking.
	 */
	public void loginRoomEvent(QScene scene) {

		Map<String, Object> event = new HashMap<String, Object>();
		QPlayer player = QPlayer.getInstance();

		event.put("game_id", "CasinoWar");
		event.put("roomid", scene.roomId);
		event.put("girlid", scene.girlId);
		event.put("account_id", player.accountId);
		event.put("girl_name", scene.girlName);

		QGame.getInstance().DeltaEvent(event);
		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "room_login", "room_login", event);

	}

}
