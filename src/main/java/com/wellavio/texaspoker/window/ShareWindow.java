/*
 * Fills a popup with the result held by the GameResult singleton: a hand-type label, the best-hand
 * cards, jackpot and bonus multipliers and a rolling 8-digit total. The share area in flShare is
 * revealed when the WheelNumControl finishes rolling or when UpdateData is called. UpdateData
 * fills its reward line from the ShareData singleton, whose fetch the constructor starts. An
 * 11-second CountDown shows the seconds left and closes the window through WindowsManager, and
 * dismissing the popup by any path cancels that timer first.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.ShareData;
import com.wellavio.texaspoker.info.GameResult;
import com.wellavio.texaspoker.moudle.CardImage;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.moudle.WheelNumControl;
import com.wellavio.texaspoker.share.FBShare;

public class ShareWindow extends WindowBase {

	ShaderTextView stvCardType;
	LinearLayout llCardList;

	ImageView ivIcon;
	TextView tvMsg;
	FrameLayout flShare;
	CustomButton btShare;
	TextView tvJackpot;
	TextView tvBonus;
	WheelNumControl wheelNumControl;

	public ShareWindow(Activity context) {
		super(context, R.layout.window_share, true);

		// Starts the share-data load at once so UpdateData has ShareData's reward, remaining count
		// and type to read later.
		ShareData.getInstance().GetShareData();

		final GameResult gameResult = GameResult.getInstance();

		stvCardType = (ShaderTextView) parentView
				.findViewById(R.id.stvCardType);
		llCardList = (LinearLayout) parentView.findViewById(R.id.llCardList);

		ivIcon = (ImageView) parentView.findViewById(R.id.ivIcon);
		tvMsg = (TextView) parentView.findViewById(R.id.tvMsg);

		flShare = (FrameLayout) parentView.findViewById(R.id.flShare);

		btShare = (CustomButton) parentView.findViewById(R.id.btShare);
		btShare.setOnClickListener(new OnClick());

		final int CountFromOne = gameResult.playerPatterns;

		// Builds the string resource name from the pattern number, so 3 gives
		// "com_texas_text_cardtype3"; getIdentifier returns 0 when no such string exists, and the
		// label then keeps its layout text.
		int resID = context.getResources().getIdentifier(
				"com_texas_text_cardtype" + String.valueOf(CountFromOne),
				"string", context.getPackageName());
		
		if(resID>0){
			stvCardType.setText(context.getString(resID));	
			stvCardType.setBorderText(context.getString(resID));
		}
		
		

		int len = llCardList.getChildCount();
		// Cards are placed only when the best-hand list size equals the child count exactly; a
		// child that is not a CardImage is skipped but still uses up its index.
		if (gameResult.maxCard != null && gameResult.maxCard.size() == len) {
			for (int i = 0; i < len; i++) {
				View view = llCardList.getChildAt(i);
				if (view instanceof CardImage) {
					CardImage cardImage = (CardImage) view;
					cardImage.SetCard(gameResult.maxCard.get(i));
				}
			}
		}
		// A multiplier of 0 or less hides both the icon and the text; otherwise a value such as 2
		// shows "x2".
		if (gameResult.jackpotType > 0) {
			tvJackpot = (TextView) parentView.findViewById(R.id.tvJackpot);
			tvJackpot.setText("x" + gameResult.jackpotType);
			showView(R.id.ivJackpot, true);
			showView(R.id.tvJackpot, true);
		} else {
			showView(R.id.ivJackpot, false);
			showView(R.id.tvJackpot, false);
		}
		if (gameResult.bonusType > 0) {
			tvBonus = (TextView) parentView.findViewById(R.id.tvBonus);
			tvBonus.setText("x" + gameResult.bonusType);
			showView(R.id.ivBonus, true);
			showView(R.id.tvBonus, true);
		} else {
			showView(R.id.ivBonus, false);
			showView(R.id.tvBonus, false);
		}

		wheelNumControl = (WheelNumControl) parentView
				.findViewById(R.id.wheelNum);
		wheelNumControl.removeAllViews();
		// pad the total with leading zeros to 8 digits
		String money=String.valueOf(gameResult.total);
		// With a total of 12345 the gap is 3 and the result is "00012345"; a total with more than
		// 8 digits gives a negative gap, so the loop does not run and the number goes in unpadded.
		int len0 = 8-money.length();
		String str="";
		for (int i = 0; i < len0; i++) {
			str+= "0";
		}
		
		str+= gameResult.total;
		wheelNumControl.SetNum(str);
		// The share frame keeps the visibility the layout gives it until the roll finishes.
		wheelNumControl.setComplete(new WheelNumControl.PlayCompleted() {

			@Override
			public void onPlayComplete() {
				showView(R.id.flShare, true);
			}
		});

		TextView tvTime = (TextView) parentView.findViewById(R.id.tvTime);
		// 11000 ms with 1000 ms ticks updates tvTime about once a second before onFinish closes
		// the window.
		final CountDown countDown = new CountDown(activity, 11000, 1000);
		countDown.setTextView(tvTime);
		countDown.start();
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Cancelling keeps onFinish from asking WindowsManager to close a window that is
				// already dismissed.
				countDown.cancel();
				close();				
			}
		});
	}

	/**
	 * Shows the share frame right away; with no shares left (remainnum below 1) the icon and
	 * reward text are hidden. Type 1 uses the chips image, type 3 the diamonds image, and any
	 * other type leaves the icon's background as it was.
	 */
	public void UpdateData() {
		showView(R.id.flShare, true);
		int reward = ShareData.getInstance().reward;
		int num = ShareData.getInstance().remainnum;
		if (num < 1) {
			ivIcon.setVisibility(View.GONE);
			tvMsg.setVisibility(View.GONE);
		}else{

			if(ShareData.getInstance().type == 1){
				ivIcon.setBackgroundResource(R.drawable.bj_chips);
			} else if(ShareData.getInstance().type == 3){
				ivIcon.setBackgroundResource(R.drawable.bg_diamonds);
			}	
			// The string resource is formatted with the reward first and the remaining count
			// second.
			String str = activity.getString(R.string.com_pop_share_btn_text1,
					reward, num);

			tvMsg.setText(str);	
		}
		
	}


	/**
	 * The id must exist in parentView, since the found view is used directly.
	 */
	void showView(int id, boolean isShow) {
		View view = parentView.findViewById(id);
		if (isShow)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btShare:
				FBShare.getInstance().ShowShareDialog(activity);
				break;
			}

		}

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

		@Override
		public void onFinish() {
			WindowsManager.getInstance().closeWindow(
					WindowsManager.WinType.SHARE);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The long is cast to int before dividing, and integer division drops the fraction, so
			// 4500 ms left shows "(4)".
			String strTime = "(" + (int)millisUntilFinished / 1000 + ")";
			tv.setText(strTime);
		}
	}

}
