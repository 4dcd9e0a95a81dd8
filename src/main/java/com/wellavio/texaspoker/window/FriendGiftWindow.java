/*
 * Shows the gifts friends have sent and lets the player claim them. The constructor starts a
 * loading indicator and asks FriendGiftData for the first page. UpdateData then renders the list,
 * the claimed count and a countdown from FriendGiftData's fields. TakeFriendGift stores the tap
 * position and the gift, then sends the claim. On success, TakeGiftSuccess refreshes the balance
 * by broadcast and plays a floating reward animation. When that animation ends, the claimed gifts
 * are removed from the list and the friend window's gift hint is updated.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.FriendGiftAdapter;
import com.wellavio.texaspoker.anim.MoveAnim;
import com.wellavio.texaspoker.data.friend.FriendGiftData;
import com.wellavio.texaspoker.info.FriendGiftInfo;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.ArrayList;

public class FriendGiftWindow extends WindowBase {

	ListView lvList;	
	RelativeLayout rlView;
	TextView tvTakeNum;
	TextView tvTime;
	TextView tvTime2;
	TextView tvMsg;
	FriendGiftAdapter adapter;
	CountDown countDown;
	int posx;
	int posy;
	/**
	 * Gift list last taken in UpdateData; the animation's completion removes claimed gifts from
	 * it.
	 */
	ArrayList<FriendGiftInfo> dataList;
	/**
	 * Every gift sent for claiming by TakeFriendGift. Nothing here removes entries, so it keeps
	 * all claimed ids for filtering.
	 */
	ArrayList<FriendGiftInfo> infoList = new ArrayList<FriendGiftInfo>();

	public FriendGiftWindow(Activity activity) {
		super(activity, R.layout.view_friend_gift, true);
		
		setTitleImg(R.id.ivWindowTitle, R.drawable.shop_title_icon);
		setTitle(R.id.stvTitle, R.string.com_fun_friend_giftplayer_title);
		
		rlView = (RelativeLayout) parentView.findViewById(R.id.rlView);
		
		lvList = (ListView) parentView.findViewById(R.id.lvList);
		tvTakeNum = (TextView) parentView.findViewById(R.id.tvTakeNum);
		tvTime = (TextView) parentView.findViewById(R.id.tvTime);
		tvTime2 = (TextView) parentView.findViewById(R.id.tvTime2);
		tvMsg = (TextView) parentView.findViewById(R.id.tvMsg);
		
		startLoading();
		
		// Resets paging to the start before the request, so a reopened window does not continue
		// from an earlier page.
		FriendGiftData.pageIndex = 0;
		FriendGiftData.getInstance().GetFriendGiftList(1);
	}
		
	public void UpdateData() {
		stopLoading();
		
		dataList = FriendGiftData.getInstance().getGiftList();
		
		// With no gifts, the count and timer texts are blanked and the empty message is shown.
		if(dataList.size() < 1){
			tvTakeNum.setText("");
			tvTime.setText("");
			tvTime2.setText("");
			tvMsg.setVisibility(View.VISIBLE);
			
		}else{
			tvMsg.setVisibility(View.GONE);
			
			if(adapter == null){
				lvList.setAdapter(adapter);
				
			}else {
				adapter.notifyDataSetChanged();
			}
			
			int takeCount = FriendGiftData.getInstance().takeCount;			
			tvTakeNum.setText(activity.getString(R.string.com_fun_friend_giftplayer_text_text3, takeCount));
			
			// Cancelling first keeps an older timer from writing into tvTime alongside the new
			// one.
			if(countDown != null){
				countDown.cancel();
			}
			int seconds = FriendGiftData.getInstance().seconds;
			if(seconds > 0){
				// Example: seconds of 90 gives 90,000 ms, ticking once per second.
				long min_seconds = seconds * 1000;
				countDown = new CountDown(activity, min_seconds, 1000);
				countDown.setTextView(tvTime);
				countDown.start();
			}else{
				tvTime.setText("");
			}
		}
	}
	
	public void TakeFriendGift(FriendGiftInfo info,int posx,int posy){
		// Only the latest tap position is kept, so the animation starts from the last gift tapped.
		this.posx = posx;
		this.posy = posy;
		
		infoList.add(info);
		
		int giftId = info.giftId;
		FriendGiftData.getInstance().TakeFriendGift(giftId);
	}
	
	public void TakeGiftSuccess(int retVal, int giftType , int num){
		// Any value other than 1 shows the prompt dialog and skips both the broadcast and the
		// animation.
		if(retVal == 1){
			
			Intent mIntent = new Intent("GET_PLAYER_MONEY");
			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			
			int takeCount = FriendGiftData.getInstance().takeCount;			
			tvTakeNum.setText(activity.getString(R.string.com_fun_friend_giftplayer_text_text3, takeCount));
			
			Move(giftType, num);
			
		}else{
			ShowDialog(0, activity.getString(R.string.com_title_prompt), 
					activity.getString(R.string.com_pop_friend_giftplayer_text_text5), "");
		}
	}
	
	public void Move(int giftType, final int num){
		int resId = R.drawable.chips_3;
		// Type 3 shows diamonds; every other type shows chips.
		if(giftType == 3){
			resId = R.drawable.diamonds_3;
		}
		
		MoveAnim moveAnim = new MoveAnim(activity);
		rlView.addView(moveAnim);
		
		int size = activity.getResources().getDimensionPixelSize(R.dimen.y202);
		moveAnim .initIcon(resId,size,size);
		moveAnim.initText("+"+NumberUtils.getGapNumAll(num));
		moveAnim.playAnim(posx, posy, posy - 100);		
		
		moveAnim.setComplete(new MoveAnim.ICompleted() {
			@Override
			public void onComplete() {
				for(int i = 0; i < dataList.size(); i ++ ){
					for(int j = 0; j < infoList.size(); j ++ ){
						// Removing at i shifts the next item into i, so i is stepped back. For
						// example, with ids [5,7,9] and 7 claimed, 7 is removed at i=1, i returns
						// to 0, and the loop then checks 9 at index 1.
						if(dataList.get(i).giftId == infoList.get(j).giftId){
							dataList.remove(i);
							i--;
							break;
						}
					}
				}
				
				adapter.notifyDataSetChanged();
				
				// The hint count is pushed only when the friend window is open.
				if(WindowsManager.getInstance().containWindow(WindowsManager.WinType.FRIEND)){
					FriendWindow friendWindow = (FriendWindow)WindowsManager.getInstance().getWindow(WindowsManager.WinType.FRIEND);
					friendWindow.GiftHint(dataList.size());
				}
			}
		});
	}

	class CountDown extends CountDownTimer {
		private Context context;
		private TextView tv;

		public CountDown(Context context, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);

			this.context = context;
		}

		public void setTextView(TextView tv) {
			this.tv = tv;
		}

		public void onFinish() {
			// Sets a static flag on ActivityWindow when the countdown ends.
			ActivityWindow.isStart = true;
			tv.setText(context.getString(R.string.com_fun_actroom_text_state));
		}

		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, so 59,500 ms left shows as 59 seconds.
			String strTime = DateUtil
					.prettySeconds((int) millisUntilFinished / 1000);
			
			tv.setText(strTime);
		}
	}

}
