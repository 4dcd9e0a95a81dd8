/*
 * Runs a daily sign-in reward dialog. The constructor builds two rows from SignData: one item per
 * day and one marker per cumulative-day milestone. reset then styles each item from the shared
 * QPlayer fields day, loginDay, isSignStatus and getInfoArr. Pressing the claim button disables it
 * and starts a background thread that queues a request. signResultHandler handles the reply: it
 * copies counters, balances and level data into QPlayer, shows the reward popup and calls reset
 * again. Tracking events go out on show, on dismiss while still claimable, and on claim, all using
 * eventType and eventReward computed once at construction.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.SignData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.SignInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.control.LobbyVerControl;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignDialog extends GameBaseDialog {
	LinearLayout llRewards;
	LinearLayout llRewardsItem;
	Button btSignReward;
	/**
	 * Seconds from createTime until the dialog was dismissed, sent as totalsec with the dismiss
	 * event.
	 */
	long closeTime;
	/**
	 * Sum of the cumulative and per-day reward amounts, computed once in initSignUI and reused by
	 * every tracking event.
	 */
	int eventReward;
	/**
	 * 1 means chip, 2 means diamond and 3 means both, as signEvent maps them.
	 */
	int eventType;
	/**
	 * Set only when a sign reply is parsed; ShowCustomDialog reads player.loginDay, so it is only
	 * called after that assignment.
	 */
	QPlayer player;
	/**
	 * Seconds from createTime until the claim reply arrived, sent as totalsec with the claim
	 * event.
	 */
	long rewardTime;
	
	/**
	 * Delay in milliseconds between level-up steps; 6000 is six seconds.
	 */
	private int TIME = 6000;
	/**
	 * Popup entries, filled once at construction from the current day's reward and the next
	 * cumulative reward.
	 */
	ArrayList<AwardInfo> awardList = new ArrayList<AwardInfo>(); 
	SignInfo curInfo;
	
	public SignDialog(Activity _context){
		super(_context,R.style.dialog_new_style,R.layout.window_signin, true);
		setTitleImg(R.id.ivWindowTitle,R.drawable.signin_icon);
		setTitle(R.id.stvTitle,R.string.com_fun_dailyreward_title);
		btSignReward = (Button)parentView.findViewById(R.id.btSignReward);
		btSignReward.setOnClickListener(new ClickEvent());
		
		llRewards = (LinearLayout)parentView.findViewById(R.id.llRewards);
		llRewardsItem = (LinearLayout)parentView.findViewById(R.id.llRewardsItem);
		
		// Must run after the row views are found, because it inflates children into llRewards and
		// llRewardsItem.
		initSignUI();
	}
	
	/**
	 * If SignData has no list, nothing is built, no show event is sent and no dismiss listener is
	 * registered.
	 */
	private void initSignUI(){
		List<SignInfo> list = SignData.getInstance().getList();
		if(list != null){
			int day = QPlayer.getInstance().loginDay;  //循环天数
			int curDay = QPlayer.getInstance().day;	  //七天循环
			
			/*
			 * 领奖后显示的奖励
			 * 1、当天的签到奖励
			 * 2、累计签到奖励
			 */
			if(list.size() >= curDay && curDay > 0){
				// curDay counts from 1, so day 3 reads index 2; the guard skips day 0 and days
				// past the end of the list.
				curInfo = list.get(curDay-1);
				awardList.add(new AwardInfo(curInfo.reward_type,curInfo.icon_day_res,curInfo.reward));
				
			}
			
			// loginDay is used directly as the index here, so loginDay 2 reads list.get(2), the
			// third entry; its cumulative reward is added only when toal_day is nonzero.
			if(list.size() > day){
				curInfo = list.get(day);
				if(curInfo.toal_day != 0){
					awardList.add(new AwardInfo(curInfo.add_reward_type,curInfo.icon_add_res,curInfo.add_reward));
				}
			}
			
			for(int i=0;i<list.size();i++){
				SignInfo info = list.get(i);
				
				if(info.toal_day > 0){
					View v =  inflater.inflate(R.layout.window_sign_continuous, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.y150);
					v.setLayoutParams(params);
					llRewards.addView(v);
					// The tag holds the milestone day count; reset parses it back to an int and
					// compares it with loginDay.
					v.setTag(info.toal_day);
					// getIdentifier returns 0 when no drawable has that name.
					int resId = activity.getResources().getIdentifier(info.icon_add_res,"drawable",activity.getPackageName());
					ImageView ivSignIcon = (ImageView)v.findViewById(R.id.ivSignIcon);
					ivSignIcon.setBackgroundResource(resId);
					TextView tvSignDay = (TextView)v.findViewById(R.id.tvSignDay);
					tvSignDay.setText(info.toal_day+activity.getString(R.string.com_fun_dailyreward_text_accumulate));
					TextView tvSignReward = (TextView)v.findViewById(R.id.tvSignReward);
					tvSignReward.setText(NumberUtils.getGapNumAll(info.add_reward));
				}
				
				View lv = inflater.inflate(R.layout.window_signin_item, null);
				llRewardsItem.addView(lv);
				// The tag is the entry id, which reset compares with player.day and with the ids
				// in getInfoArr.
				lv.setTag(info.id);
				
				// The string name is built from the id, so id 3 looks up
				// com_fun_dailyreward_text_3.
				int resId = activity.getResources().getIdentifier("com_fun_dailyreward_text_"+info.id,"string",activity.getPackageName());
				int imgResId = activity.getResources().getIdentifier(info.icon_day_res,"drawable",activity.getPackageName());
				ImageView ivSignItem = (ImageView)lv.findViewById(R.id.ivSignItem);
				ivSignItem.setBackgroundResource(imgResId);
				TextView tvSignWeek = (TextView)lv.findViewById(R.id.tvSignWeek);
				tvSignWeek.setText(activity.getString(resId));
				TextView tvRewardNum = (TextView)lv.findViewById(R.id.tvRewardNum);
				tvRewardNum.setText(NumberUtils.getGapNumAll(info.reward));
				
			}
			
			// Every item starts in state 0. reset overrides only the items it matches, so an
			// earlier day that is missing from getInfoArr keeps this state.
			for(int i=0;i<llRewardsItem.getChildCount();i++){
				setRewardStatus(llRewardsItem.getChildAt(i),0);
			}
			
			reset();
		
			int reward = 0;
			int type = 0;
			// With isSignStatus 1, which leaves the button enabled in reset, the cumulative lookup
			// uses loginDay; otherwise it uses loginDay-1.
			if(QPlayer.getInstance().isSignStatus == 1){
				reward = SignData.getInstance().getSignReward(QPlayer.getInstance().loginDay);
				type = SignData.getInstance().getSignType(QPlayer.getInstance().loginDay);
			}else{
				reward = SignData.getInstance().getSignReward(QPlayer.getInstance().loginDay-1);
				type = SignData.getInstance().getSignType(QPlayer.getInstance().loginDay-1);
			}
			int reward1 = SignData.getInstance().getSignRewardDay(QPlayer.getInstance().day);
			int type1 = SignData.getInstance().getSignTypeDay(QPlayer.getInstance().day);
			eventReward = reward+reward1;
			// A type of 0 defers to type1. Equal types keep their value. Any other pair, for
			// example 1 with 2 or 0 with 0, falls through to 3, which signEvent reports as
			// "diamond,chip".
			if(type == 0 && type1 == 1){
				eventType = 1;
			}else if(type == 0 && type1 == 2){
				eventType = 2;
			}else if(type == 1 && type1 == 1){
				eventType = 1;
			}else if(type == 2 && type1 == 2){
				eventType = 2;
			}else{
				eventType = 3;
			}
			
			// daily value 1 selects the reward_daily_show event.
			signEvent(eventType,eventReward,0,1);
			
			this.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					// Both values are in seconds; a dialog created at 100 and closed at 145 gives
					// closeTime 45.
					int nowTime = TimerSingleton.second;
					closeTime=nowTime - createTime;
					// The dismiss event is sent only while the reward is still claimable, status
					// 1.
					if(QPlayer.getInstance().isSignStatus == 1){
					    signEvent(eventType,eventReward,0,2);
					}
					Log.v("create and close time",closeTime+" , " +nowTime);
					
					// Broadcast with type "sign" to receivers of BUTTON_RESET, then the dialog
					// deregisters itself from DialogManager.
					Intent mIntent = new Intent("BUTTON_RESET"); 
					mIntent.putExtra("type", "sign");
					TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
					
					DialogManager.getInstance().closeWindow(DialogManager.WinType.SIGN);
				}
			});
		}
	}
	
	/**
	 * Does nothing when awardList is empty, including sending no claim event. Otherwise it adds
	 * one popup line per award whose icon resolves, plus an experience line.
	 */
	public void ShowCustomDialog()
	{
		if(awardList.size()>0){
			RewardDialog builder=new RewardDialog(activity, R.style.dialog_full_style);
			builder.setTitle(R.string.com_title_getreward);
			builder.setContentView(R.layout.dialog_reward_layout);
			builder.addSunEffect();
			
			int resId = 0;
			AwardInfo signInfo = null;
			
			// The experience amount is looked up with the loginDay just received from the server.
			int levelExp = SignData.getInstance().getSignExp(player.loginDay);
			
			for(int i=0;i<awardList.size();i++){
				signInfo = awardList.get(i);
				resId = 0;
				// A null icon leaves resId at 0, and so does a name with no drawable; either way
				// that award is skipped.
				if(signInfo.icon != null){
					resId = activity.getResources().getIdentifier(signInfo.icon,"drawable",activity.getPackageName());
				}
				
				if(resId > 0){
					builder.addItem(resId,signInfo.reward,true);
				}
			}
			
			int expRes = R.drawable.winner_count_exp_mob;
			// An experience line is shown only when the amount is nonzero.
			if(levelExp != 0)
			    builder.addItem(expRes,levelExp,true);
			// The claim reports the same combined reward as the show event.
			signEvent(eventType,eventReward,levelExp,3);
			
			builder.show();
		}
	}
	
	/**
	 * Restyles everything from QPlayer and is called at construction and after each claim. It only
	 * disables the button; re-enabling is done by the handler just before it calls reset.
	 */
	void reset(){
		QPlayer player = QPlayer.getInstance();
		ProgressBar pbSignProgress = (ProgressBar)parentView.findViewById(R.id.pbSignProgress);
		pbSignProgress.setProgress(player.loginDay);
		CustomButton customButton = (CustomButton)parentView.findViewById(R.id.btSignReward);
		if(player.isSignStatus == 0){
			customButton.setEnabled(false);
			customButton.setFocusable(false);
		}
		
		View item = null;
		int tag = 0;
		// Milestones at or below loginDay show the got flag and the rest are hidden; with loginDay
		// 5, a milestone tagged 3 is flagged and one tagged 7 is not.
		int count = llRewards.getChildCount();
		for(int i=0;i<count;i++){
			item = llRewards.getChildAt(i);
			tag = Integer.parseInt(item.getTag().toString());
			if(tag <= player.loginDay){
				setFlagAddReward(item,0);
			}else{
				setFlagAddReward(item,2);
			}
		}
		
		// Items after day are locked, and day itself shows claimed (status 0) or claimable.
		// Earlier items become got only if their id is in getInfoArr; with day 4 and "1,3", items
		// 1 and 3 are got and item 2 keeps its previous state.
		count = llRewardsItem.getChildCount();
		for(int i=0;i<count;i++){
			item = llRewardsItem.getChildAt(i);
			tag = Integer.parseInt(item.getTag().toString());
			if(tag > player.day){
				setRewardStatus(item,3);	// lock
			}else if(tag == player.day){ 
				if(player.isSignStatus == 0){
					setRewardStatus(item,4); // claimed today
				}else{
					setRewardStatus(item,2);
				}
			}else{
				// An empty list skips parsing. Each comma-separated part must be an integer, or
				// parseInt throws NumberFormatException.
				if(!player.getInfoArr.equals("")){
					String[] arr = player.getInfoArr.split(",");
					int day = 0;
					for(int j=0;j<arr.length;j++){
						day = Integer.parseInt(arr[j]);
						if(day == tag){
							setRewardStatus(item,1);  // get
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Only modes 0 and 2 are handled; any other mode leaves the views unchanged.
	 */
	void setFlagAddReward(View v,int mode){
		LinearLayout llFlagGet = (LinearLayout)v.findViewById(R.id.llFlagGet);
		ImageView ivSunEffect = (ImageView)v.findViewById(R.id.ivSunEffect);
		switch(mode){
		case 0: // get
			llFlagGet.setVisibility(View.VISIBLE);
			ivSunEffect.setVisibility(View.GONE);
			break;
		case 2:  //not achieved
			llFlagGet.setVisibility(View.GONE);
			ivSunEffect.setVisibility(View.GONE);
			break;
		}
	}
	
	void showAnim(ImageView iv){
		iv.setVisibility(View.VISIBLE);
		
		AnimationDrawable ad = AnimFrame.onCreate(activity, "sun_effect_",15, 4, 100, false);
		if(ad != null){
			iv.setImageDrawable(ad);
			// Stopping first makes start replay from the first frame even if the animation was
			// already running.
			ad.stop();
			ad.start();
		}
	}
	
	void removeAnim(ImageView iv){
		iv.setVisibility(View.INVISIBLE);
		// The cast expects the image drawable to be an AnimationDrawable or null; clearing its
		// callback and unscheduling it stops further frame updates.
		AnimationDrawable ad = (AnimationDrawable)iv.getDrawable();
		if(ad != null){
			ad.setCallback(null);
			iv.unscheduleDrawable(ad);
		}
	}
	
	void setRewardStatus(View v,int mode){
		ImageView ivRewardBg = (ImageView)v.findViewById(R.id.ivRewardBg);
		ImageView ivSignBox = (ImageView)v.findViewById(R.id.ivSignBox);
		ImageView ivItemBgLight = (ImageView)v.findViewById(R.id.ivItemBgLight);
		ImageView ivGetFlag = (ImageView)v.findViewById(R.id.ivGetFlag);
		ImageView ivEffect = (ImageView)v.findViewById(R.id.ivEffect);
		ImageView ivItemBg = (ImageView)v.findViewById(R.id.ivItemBg);
		
		// Modes: 0 is initial, 1 is got, 2 is claimable, 3 is locked and 4 is claimed today; only
		// modes 2 and 4 run the sun animation, and any other value changes nothing.
		switch(mode){
		case 0:  // init
			ivItemBg.setBackgroundResource(R.drawable.frame_get);
			ivSignBox.setVisibility(View.INVISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.un_get_mask);
			ivRewardBg.setVisibility(View.INVISIBLE);
			ivGetFlag.setVisibility(View.INVISIBLE);
			removeAnim(ivEffect);
			break;
		case 1:  // get
			ivItemBg.setBackgroundResource(R.drawable.frame_get);
			ivSignBox.setVisibility(View.INVISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.sigin_light);
			ivRewardBg.setVisibility(View.VISIBLE);
			ivGetFlag.setVisibility(View.VISIBLE);
			removeAnim(ivEffect);
			break;
		case 2: // not get
			ivItemBg.setBackgroundResource(R.drawable.get_bg);
			ivSignBox.setVisibility(View.VISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.sigin_light);
			ivGetFlag.setVisibility(View.INVISIBLE);
			ivRewardBg.setVisibility(View.INVISIBLE);
			showAnim(ivEffect);
			break;
		case 3:  // lock
			ivItemBg.setBackgroundResource(R.drawable.frame_get);
			ivSignBox.setVisibility(View.INVISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.un_get_mask);
			ivRewardBg.setVisibility(View.VISIBLE);
			ivGetFlag.setVisibility(View.INVISIBLE);
			removeAnim(ivEffect);
			break;
		case 4:  // claimed today
			ivItemBg.setBackgroundResource(R.drawable.get_bg);
			ivSignBox.setVisibility(View.VISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.sigin_light);
			ivGetFlag.setVisibility(View.VISIBLE);
			ivRewardBg.setVisibility(View.INVISIBLE);
			showAnim(ivEffect);
			break;
		}
	}
	
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btSignReward:
				((CustomButton)v).setEnabled(false);
				new Thread(GetSignRewardTask).start();
				break;
			}
		}
	}
	
	Runnable GetSignRewardTask = new Runnable(){
		@Override
		public void run() {
			QPlayer player = QPlayer.getInstance();
			// The request carries only the session id, passed through ConcatParams, and the URL
			// comes from the map entry GetSignInReward.
			String mstr_params = QGame.getInstance().ConcatParams("sessionid=" + player.mLoginSession);
			String url = QUrlData.mapURLs.get("GetSignInReward");
			
			VolleyRequest request = new VolleyRequest();
			// The reply is delivered to signResultHandler rather than this thread.
			request.addRequset(SignDialog.this.signResultHandler, url, mstr_params, 1,"00205",false);
		}
	};
	
	/**
	 * Created when the field is initialised, so it runs on the looper of the thread that
	 * constructs the dialog.
	 */
	public Handler signResultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle mBundle = msg.getData();
			
			/*数据更新*/
		    int second = TimerSingleton.second;
		    rewardTime = second - createTime;

			LobbyVerControl mlobby = new LobbyVerControl(activity);
			CustomButton mBtn = (CustomButton)parentView.findViewById(R.id.btSignReward);
			// The button is re-enabled before parsing; the reset at the end disables it again if
			// the reply says today is claimed.
			mBtn.setEnabled(true);
			mBtn.setFocusable(false);
			final String mResult = mBundle.getString("return");
			
			// A reply without [ or { is ignored after re-enabling the button. A missing key throws
			// JSONException, which skips the popup and reset but leaves already copied fields
			// changed.
			if((mResult.indexOf("[") >= 0) || (mResult.indexOf("{") >= 0))
			{
				try {
					JSONObject jsonObject = new JSONObject(mResult);
					player = QPlayer.getInstance();
					player.day = jsonObject.getInt("u_day");
					player.loginDay = jsonObject.getInt("u_loginday");
					player.getInfoArr = jsonObject.getString("is_get");
					player.isSignStatus = jsonObject.getInt("is_sign_status");
					
					/*level up*/
					if(QConfig.getInstance().mLevel){
					    player.exp = jsonObject.getInt("exp");
						player.ContinuousLevel = jsonObject.getInt("level");
						player.isLevelUp = jsonObject.getInt("isLevelUp");
						// After 1500 ms, if the reply set isLevelUp to 1, the step-by-step
						// level-up chain starts TIME later.
						levelHandler.postDelayed(new Runnable(){

							@Override
							public void run() {
								levelHandler.removeCallbacks(this);
								if(player.isLevelUp == 1){
									companyHandler.postDelayed(companyRunnable,TIME);
								}
								
							}},1500);
					}
					
					int type = jsonObject.getInt("is_reward");
					if(type > 0){
						player.bindMoney = jsonObject.getInt("u_bindchip");
						player.unBindMoney = jsonObject.getInt("u_unbindchip");
						// Totals are the bound plus unbound parts, for example 300 bound and 200
						// unbound gives 500.
						player.money = player.bindMoney+player.unBindMoney;
						
						player.bindPinkMoney = jsonObject.getInt("u_binddiamond");
						player.unBindPinkMoney = jsonObject.getInt("u_unbinddiamond");
						player.pinkMoney = player.bindPinkMoney+player.unBindPinkMoney;
						
						/*更新主界面金钱*/
						updateMoney();
					}
					
					// The popup lists awardList from construction, not amounts taken from this
					// reply.
					ShowCustomDialog();
					
					//  Invisible sign point
					LobbyActivity.instance().showSignPoint(false);

					mlobby.updatePlayerInfo();
					reset();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	Handler levelHandler = new Handler();
	int pro = 1;
	
	Handler companyHandler = new Handler();
	/**
	 * Each run raises level by one and reschedules itself while ContinuousLevel is above level.
	 * From level 5 to 7 it steps to 6, then to 7, and the third run finds them equal and stops.
	 * Each step closes all windows, plays sound 10 and opens the level-up window.
	 */
	Runnable companyRunnable = new Runnable(){

		@Override
		public void run() {
			try{
				companyHandler.removeCallbacks(this);
				QPlayer player = QPlayer.getInstance();
				LobbyVerControl lobby = new LobbyVerControl(activity);
				
				if(player.ContinuousLevel > player.level){
					/*启动倒计时*/
					companyHandler.postDelayed(this,TIME);
					
					/*每次升一级*/
					player.level++;
					
					// levelUp
					WindowsManager.getInstance().closeAll();
					SoundAndDisplaySettings.getInstance().playSound(10);
				    WindowsManager.getInstance().openWindow(WindowsManager.WinType.LEVELUP);

				    lobby.updatePlayerInfo();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}
		
	};
	
	
	/**
	 * One popup line, holding a drawable name and an amount.
	 */
	class AwardInfo{
		int type;
		String icon;
		int reward;
		
		public AwardInfo(int type,String icon,int reward){
			this.type = type;
			this.icon = icon;
			this.reward = reward;
		}
	}
	
	/*数据更新*/
	void updateMoney(){
		// Broadcast with no extras, sent after the balances in QPlayer have been updated.
		Intent mIntent = new Intent("UPDATEPLAYERMONEY"); 
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}
	
	/**
	 * daily 1 sends the show event, 2 the dismiss event with closeTime, and any other value the
	 * claim event with rewardTime. totalsec is added only after DeltaEvent has been called.
	 */
	void signEvent(int type,int num,int expNum,int daily){
		Map<String, Object> event = new HashMap<String, Object>();
		String typeStr = "";
		if(type == 1){
			typeStr = "chip";
		}else if(type == 2){
			typeStr = "diamond";
		}else{
			typeStr = "diamond,chip";
		}
		
		event.put("reward_type_new", typeStr);
		event.put("achvmt_id", 0);
		event.put("reward_amount", num);
		event.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(event);
		if(daily == 1){	
		  QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "reward_daily_show", "reward_daily_show", event);
		}else if(daily == 2){
			event.put("totalsec", closeTime);
		  QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "reward_daily_dismiss", "reward_daily_dismiss", event);
		}else{
			event.put("totalsec", rewardTime);
		  QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "reward_daily_claim", "reward_daily_claim", event);
		}
	}
}
