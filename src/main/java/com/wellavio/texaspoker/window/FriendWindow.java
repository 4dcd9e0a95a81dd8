/*
 * Runs a two-tab friends popup: one tab lists friends to send gifts to, the other lists received
 * gifts to take, and both share one grid. The constructor binds the views and requests the first
 * page of both lists from the FriendData and FriendGiftData singletons. UpdateData and
 * UpdateGiftData fill the grid, each only while flag selects its tab, so the response for the
 * hidden tab is ignored. A send or take first stores the tapped item and its position. The
 * matching success method then updates the list and plays a MoveAnim from that stored position.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.FriendAdapter;
import com.wellavio.texaspoker.adapter.FriendGiftAdapter;
import com.wellavio.texaspoker.anim.MoveAnim;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.friend.FriendData;
import com.wellavio.texaspoker.data.friend.FriendGiftData;
import com.wellavio.texaspoker.info.FriendGiftInfo;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.ShaderTab;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.ArrayList;

/**
 * 好友邀请主窗口
 *
 */
public class FriendWindow extends WindowBase{
	
	/**
	 * Built on the first non-empty friend list and reused afterwards; the gift tab keeps its own
	 * adapter in giftAdapter.
	 */
	FriendAdapter adapter;
	FriendGiftAdapter giftAdapter;
	
	/**
	 * At most one timer is kept: UpdateGiftData cancels the old one before it starts a new one.
	 */
	CountDown countDown;
 
	/**
	 * Gifts whose take was requested; when MoveGift's animation completes, every gift whose giftId
	 * appears here is removed from giftDataList.
	 */
	ArrayList<FriendGiftInfo> infoList = new ArrayList<FriendGiftInfo>();
 
    
    /**
     * Friends a gift was sent to; SendGiftSuccess marks each dataList entry whose accountId
     * appears here as sent.
     */
    ArrayList<FriendInfo> flagList = new ArrayList<FriendInfo>();
    
    ArrayList<FriendInfo> dataList;
    ArrayList<FriendGiftInfo> giftDataList;
    
    RelativeLayout rlView;
	GridView gvList;
	TextView tvGiftMsg,tvMsg,tvMsg2,tvMsg3,tvTakeNum,tvTime,tvTime2;
	
	FrameLayout frameMsg,frameContent,frameInvite;
	
	
	LinearLayout linearGiftMsg;
	
	CustomButton btInvite;
	
	ImageView ivTitle,ivPoint;
	
	ShaderTab  stab1,stab2;
	
	/**
	 * flag holds the active tab's integer tag; posx and posy hold the position of the latest send
	 * or take, which the next success animation starts from.
	 */
	int flag,posx,posy;
	public FriendWindow(Activity context) {
		super(context, R.layout.window_friend, true);
		frameInvite=(FrameLayout) parentView.findViewById(R.id.frameInvite);
		frameInvite.setOnTouchListener(new OnTouch());
		gvList=(GridView) parentView.findViewById(R.id.gvList);
		rlView=(RelativeLayout) parentView.findViewById(R.id.rlView);
		ivPoint=(ImageView) parentView.findViewById(R.id.ivPoint);
		
		tvGiftMsg=(TextView) parentView.findViewById(R.id.wf_tvGiftMsg);
		tvMsg=(TextView) parentView.findViewById(R.id.wf_tvMsg);
		tvMsg2=(TextView) parentView.findViewById(R.id.wf_tvMsg2);
		tvMsg3=(TextView) parentView.findViewById(R.id.wf_tvMsg3);
		frameMsg=(FrameLayout) parentView.findViewById(R.id.wf_frameMsg);
		
		btInvite=(CustomButton) parentView.findViewById(R.id.wf_btInvite);
		btInvite.setOnClickListener(new OnClick());
		frameContent=(FrameLayout) parentView.findViewById(R.id.wf_frameContent);
		
		ivTitle=(ImageView) parentView.findViewById(R.id.wf_ivTitle);
		
		linearGiftMsg=(LinearLayout) parentView.findViewById(R.id.wf_linearGiftMsg);
		linearGiftMsg.setVisibility(View.GONE);
		
		tvTakeNum=(TextView) parentView.findViewById(R.id.tvTakeNum);
		tvTime=(TextView) parentView.findViewById(R.id.tvTime);
		tvTime2=(TextView) parentView.findViewById(R.id.tvTime2);
		
		int win=context.getResources().getDimensionPixelSize(R.dimen.y305);
		int h=context.getResources().getDimensionPixelSize(R.dimen.y65);
		//语言2时标题使用单独的尺寸和边距
		if(LangUtils.instance().getLanguage(context)==2)
		{
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(win, h);
			params.leftMargin=context.getResources().getDimensionPixelSize(R.dimen.y50);
			params.topMargin=context.getResources().getDimensionPixelSize(R.dimen.y45);
		    ivTitle.setLayoutParams(params);
		}
		stab1= (ShaderTab) parentView.findViewById(R.id.wf_tab1);
		stab2= (ShaderTab) parentView.findViewById(R.id.wf_tab2);
		
		stab1.setOnTouchListener(new OnTouch());
		stab2.setOnTouchListener(new OnTouch());
		// Starts on the first tab's tag; a tag that does not parse as an integer throws
		// NumberFormatException here.
		flag=Integer.parseInt(stab1.getTag().toString());
		
	    // Both lists are requested now even though only one tab is visible; the flag checks in
	    // UpdateData and UpdateGiftData decide which result is drawn.
	    startLoading();
	    FriendData.pageIndex=0;
		FriendData.getInstance().getFriendData();
		FriendGiftData.pageIndex=0;
		FriendGiftData.getInstance().GetFriendGiftList(0);
		
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// A window still cached (dismissed by the back key) is shown again as it is, so its
				// timer keeps running; a closed one is dropped from the manager first.
				if(countDown != null && WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND) != FriendWindow.this)
					countDown.cancel();
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "friend");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}
		});
	}
	
	/**
	 * Shows the friend list only while flag is 1; an empty list swaps the grid for the message
	 * frame.
	 */
	public void UpdateData()
	{
		if(flag==1)
		{
			stopLoading();
			dataList =FriendData.getInstance().getList();
			if(dataList.size()>0)
			{
				frameContent.setVisibility(View.VISIBLE);
				frameMsg.setVisibility(View.GONE);
			     if(adapter==null){
				     adapter =new FriendAdapter(activity,FriendWindow.this,gvList, dataList);
				     gvList.setAdapter(adapter);
				} else {
					// The adapter is attached again because the gift tab may have put its own
					// adapter on the same grid.
					gvList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				frameMsg.setVisibility(View.VISIBLE);
				frameContent.setVisibility(View.GONE);
			}
		}
	}
	
	public void UpdateGiftData()
	{
		// Only acts on the gift tab; besides the grid it refreshes the taken-count text and
		// restarts the countdown from FriendGiftData.seconds.
		if(flag==2)
		{
			stopLoading();
			giftDataList =FriendGiftData.getInstance().getGiftList();
			if(giftDataList.size()>0)
			{
				frameContent.setVisibility(View.VISIBLE);
				frameMsg.setVisibility(View.GONE);
				if(giftAdapter==null){
					giftAdapter =new FriendGiftAdapter(activity,FriendWindow.this,gvList, giftDataList);
					gvList.setAdapter(giftAdapter);
				} else {
					gvList.setAdapter(giftAdapter);
					giftAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				frameMsg.setVisibility(View.VISIBLE);
				frameContent.setVisibility(View.GONE);
			}
			int takeCount=FriendGiftData.getInstance().takeCount;
			int seconds=FriendGiftData.getInstance().seconds;
			tvTakeNum.setText(activity.getString(R.string.com_fun_friend_giftplayer_text_text3,takeCount));
			// Cancelling first keeps two timers from writing to tvTime at once.
			if(countDown != null)
				countDown.cancel();
			if(seconds>0)
			{
				// For example, seconds = 90 gives 90000 ms with a tick every 1000 ms, so tvTime
				// counts down from about 90 seconds and onFinish writes 00:00.
				long min_seconds=seconds*1000;
				countDown= new CountDown(activity,min_seconds, 1000);
				countDown.setTextView(tvTime);
				countDown.start();
			}
			else
			{
				tvTime.setText("00:00");
			}
			
		}
	}
	
	/**
	 * setTextView must be called before start, because onTick and onFinish write to tv with no
	 * null check.
	 */
	class CountDown extends CountDownTimer
	{
		private TextView tv;
		public CountDown(Context context, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		public void setTextView(TextView tv)
		{
			this.tv=tv;
		}
		@Override
		public void onFinish() {
			tv.setText("00:00");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, so 59500 ms becomes 59500 / 1000 = 59 whole
			// seconds.
			String strTime=DateUtil.prettySeconds((int)millisUntilFinished/1000);
			tv.setText(strTime);
		}
		
	}
	
	/**
	 * 发送礼物
	 */
	public void SendFriendGift(FriendInfo info,int posx,int posy)
	{
		// Kept for Move, which runs later from SendGiftSuccess using this position.
		this.posx=posx;
		this.posy=posy;
		flagList.add(info);
		int receiverid=info.accountId;
	    FriendData.getInstance().SendFriendGift(receiverid,info.index);
	}
	
	/**
	 * Handles only retVal 1, where every friend in dataList whose accountId is in flagList gets
	 * isSend set. For example, if flagList holds accounts 7 and 9, rows 7 and 9 are marked and the
	 * inner loop stops at the first match for each row.
	 */
	public void SendGiftSuccess(int retVal,int giftType,int num)
	{
		if(retVal==1)
		{
			for(int i=0;i<dataList.size();i++)
			{
				for(int j=0;j<flagList.size();j++)
				{
					if(dataList.get(i).accountId==flagList.get(j).accountId)
					{
						dataList.get(i).isSend=true;
						break;
					}
				}
			}
			// This is the friend-tab adapter, so it must have been built by an earlier UpdateData.
			adapter.notifyDataSetChanged();
			Move(giftType,num);
		}
	}
	
	/**
	 * 提示是否有可以领取的
	 */
	public void GiftHint(int giftCount)
	{
		// Shows the point indicator when there is at least one gift left to take and hides it at
		// zero.
		if(giftCount>0)
		{
		   ivPoint.setVisibility(View.VISIBLE);
		}
		else
		{
			ivPoint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 移动的动画效果
	 */
	public void Move(int giftType,int num)
	{
		// Chips are the default icon; only giftType 3 switches to diamonds.
		int resId=R.drawable.chips_3;
		if(giftType==3)
			resId=R.drawable.diamonds_3;
		MoveAnim moveAnim=new MoveAnim(activity);
		// Each call adds a new MoveAnim view to rlView.
		rlView.addView(moveAnim);
		int size=activity.getResources().getDimensionPixelSize(R.dimen.y202);
		moveAnim.initText(activity.getString(R.string.com_pop_friend_giftplayer_text_sendgift,NumberUtils.getGapNumAll(num)));
		moveAnim.initIcon(resId,size, size);
		moveAnim.playAnim(posx, posy, posy-100);
	}
	
	
	/**
	 * 领取礼物
	 */
	public void TakeFriendGift(FriendGiftInfo info,int posx,int posy)
	{
		// The position is stored for MoveGift, which runs from TakeGiftSuccess.
		this.posx=posx;
		this.posy=posy;
		infoList.add(info);
		int giftId=info.giftId;
	    FriendGiftData.getInstance().TakeFriendGift(giftId);
	}
	
	public void TakeGiftSuccess(int retVal,int giftType,int num)
	{
		if(retVal==1)
		{
			// On success a GET_PLAYER_MONEY broadcast goes out app-wide and the taken count is
			// redrawn; any other retVal only shows a prompt dialog.
			Intent mIntent= new Intent("GET_PLAYER_MONEY");
			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			int takeCount=FriendGiftData.getInstance().takeCount;
			tvTakeNum.setText(activity.getString(R.string.com_fun_friend_giftplayer_text_text3,takeCount));
			MoveGift(giftType,num);
		}
		else
		{
			ShowDialog(0,activity.getString(R.string.com_title_prompt),activity.getString(R.string.com_pop_friend_giftplayer_text_text5), "");
		}
	}
	
	
	/**
	 * 移动的动画效果
	 */
	public void MoveGift(int giftType,int num)
	{
		int resId=R.drawable.chips_3;
		if(giftType==3)
			resId=R.drawable.diamonds_3;
		MoveAnim moveAnim=new MoveAnim(activity);
		rlView.addView(moveAnim);
		int size=activity.getResources().getDimensionPixelSize(R.dimen.y202);
		moveAnim.initIcon(resId,size, size);
		moveAnim.initText("+"+NumberUtils.getGapNumAll(num));
		moveAnim.playAnim(posx, posy, posy-100);
		// Taken gifts leave the grid only after the animation completes, so the row stays visible
		// while the icon moves.
		moveAnim.setComplete(new MoveAnim.ICompleted() {
			
			@Override
			public void onComplete() {
				for(int i=0;i<giftDataList.size();i++)
				{
					for(int j=0;j<infoList.size();j++)
					{
						if(giftDataList.get(i).giftId==infoList.get(j).giftId)
						{
							giftDataList.remove(i);
							// Stepping i back after remove keeps the next item, which has shifted
							// into slot i, from being skipped; for example, removing index 2 of 5
							// moves the old index 3 into 2, and that slot is checked next.
							i--;
							break;
						}
					}
				}
				giftAdapter.notifyDataSetChanged();
				// Redraws the indicator from the count that is left, so it hides once the last
				// gift is taken.
				GiftHint(giftDataList.size());
			}
		});
	}
	
	
	/**
	 * 清除数据
	 */
	void clearAdapter()
	{
		// Empties both lists in place and refreshes their adapters so the grid is blank while the
		// next tab loads; a list or adapter that is still null is skipped.
		frameMsg.setVisibility(View.GONE);
		if(giftDataList!=null && giftAdapter!=null)
		{
		  giftDataList.clear();
		  giftAdapter.notifyDataSetChanged();
		}
		if(dataList!=null && adapter!=null)
		{
			dataList.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	class OnTouch implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is handled and consumed; every other action returns false and is
			// passed on.
			boolean isReturn = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch(v.getId())
				{
					case R.id.wf_tab1:
					{
						int type=Integer.parseInt(v.getTag().toString());
		                 // Pressing the tab that is already active does nothing, so there is no
		                 // reload.
		                 if(type!=flag)
		                 {
		                	flag=type;  
		                	stab1.setChecked(true);
							stab2.setChecked(false);
							
							clearAdapter();
							
							tvGiftMsg.setVisibility(View.GONE);
							linearGiftMsg.setVisibility(View.GONE);
							frameInvite.setVisibility(View.VISIBLE);
							
							tvMsg.setVisibility(View.VISIBLE);
							tvMsg2.setVisibility(View.VISIBLE);
		                	tvMsg3.setText(R.string.com_fun_friend_invite_text3);
		                	
		                	startLoading();
		                	FriendData.pageIndex=0;
		            		FriendData.getInstance().getFriendData();
		                 }
					}
					break;
					case R.id.wf_tab2:
					{
						int type=Integer.parseInt(v.getTag().toString());
		                 if(type!=flag)
		                 {
		                	flag=type;
		                	stab2.setChecked(true);
							stab1.setChecked(false);
							
							clearAdapter();
							
							tvMsg.setVisibility(View.GONE);
							tvMsg2.setVisibility(View.GONE);
							tvMsg3.setText(R.string.com_fun_friend_giftplayer_text_text1);
							
							tvGiftMsg.setVisibility(View.VISIBLE);
							linearGiftMsg.setVisibility(View.VISIBLE);
							frameInvite.setVisibility(View.GONE);
							startLoading();
		                	FriendGiftData.pageIndex=0;
		            		FriendGiftData.getInstance().GetFriendGiftList(1);
		                 }
					}
					break;
					case R.id.frameInvite:
					{
						// With no current Facebook access token, a dialog tagged INVITE_FB_LOGIN
						// is shown instead of the invite window.
						if(AccessToken.getCurrentAccessToken()==null)
						{
							ShowDialog(QErrType.INVITE_FB_LOGIN,activity.getString(R.string.com_fun_friend_invite_title),activity.getString(R.string.com_pop_friend_invite_text_text2), activity.getString(R.string.com_btn_cancel));
						}
						else
						{
							WindowsManager.getInstance().openWindow(WindowsManager.WinType.INVITEFRIEND);
						}
					}
					break;
				}
			} else {
				isReturn = false;
			}
			return isReturn;
		}
		
	}
	class OnClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			// Unlike the frameInvite touch, this button opens the invite window without checking
			// the Facebook token.
			case R.id.wf_btInvite: 
				{
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.INVITEFRIEND);
				}
				break;
			}
		}
		
	}
}
