/*
 * Shows one VIP level card and switches between a buy button and claim/top-up buttons with
 * remaining time, based on the user's record for that level in VipData. Call init first, since it
 * sets vipInfo and the child views that reset and the click handler use. Buy and top-up either
 * broadcast a confirm request or open the payment window. Claim calls VipData.GetVipSignWard with
 * resultHandler, which sets the shared VipData.isSign flag on success or re-enables the button on
 * failure.
 */
package com.wellavio.texaspoker.window.vipmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.UserVipInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.ui.BaseActivity;

public class VipView extends RelativeLayout {

	Context context;
	private VipInfo vipInfo;
	CustomButton btnBuy,  btnGet, btnTopup;
	
	MagicTextView magicTime, magicTimeKey;
	LinearLayout linearTime, linearBtn;
	public VipView(Context context) {
		super(context);
		this.context = context;
	}
	public VipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	
	/**
	 * The inflated layout must contain every id looked up below, or the listener calls throw. The
	 * closing reset makes the card match the current VIP data.
	 */
	public void init(int layoutID,VipInfo vipInfo){
		this.vipInfo = vipInfo;
		LayoutInflater.from(context).inflate(layoutID, this,true);

		btnBuy = (CustomButton) findViewById(R.id.btnBuy);
		btnGet = (CustomButton) findViewById(R.id.btnGet);
		btnTopup = (CustomButton) findViewById(R.id.btnTopup);

		magicTime = (MagicTextView) findViewById(R.id.magicTime);
		magicTimeKey = (MagicTextView) findViewById(R.id.magicTimeKey);
		
		linearTime = (LinearLayout) findViewById(R.id.linearTime);
		linearBtn = (LinearLayout)findViewById(R.id.linearBtn);
		
		btnBuy.setOnClickListener(new Click());
		btnGet.setOnClickListener(new Click());
		btnTopup.setOnClickListener(new Click());
		reset();
	}
	
	public void reset(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// y45 is the button row's top margin when no time row is shown; an active VIP replaces it
		// with y6, because the time row then sits above the buttons.
		params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.y45);
		UserVipInfo userVipInfo =  VipData.getInstance().getUserVip(vipInfo.vipLevel);
		if(userVipInfo != null ) {
		// Statuses 1 and 2 both show remaining time with claim and top-up; any other status, or no
		// record at all, shows only buy.
		if(userVipInfo.vipStatus == 1 || userVipInfo.vipStatus==2){ //利用中
			btnBuy.setVisibility(View.GONE);
			btnGet.setVisibility(View.VISIBLE);
			btnTopup.setVisibility(View.VISIBLE);
			linearTime.setVisibility(View.VISIBLE); 
			params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.y6);
			linearBtn.setLayoutParams(params);
			
			// residualTime is divided down to whole hours, e.g. 7200 gives 2; anything under 3600
			// gives 0 and is shown as "<1".
			int time= userVipInfo.residualTime/3600;//小时
			if(time<1){ 
				magicTime.setText("<1");
				magicTimeKey.setText(context.getString(R.string.com_pop_mall_text10, ""));//剩余小时
			}else if (time <24) {
				magicTime.setText(time + "");
				magicTimeKey.setText(context.getString(R.string.com_pop_mall_text10, ""));//剩余小时
			} else if (time >= 24){
				// Hours become whole days by truncation, e.g. 90000 seconds is 25 hours, so 1 day
				// is shown.
				time= time/24;//天	
				magicTime.setText(time + "");
				magicTimeKey.setText(context.getString(R.string.com_fun_dailyreward_text_accumulate));//累计
			}
			
			if(userVipInfo.vipStatus==1){
				btnGet.setVisibility(View.VISIBLE);
				btnTopup.setVisibility(View.VISIBLE);
				// isSign is one flag in VipData, not per level, so one successful claim disables
				// claim on every card that is reset afterwards.
				if(VipData.getInstance().isSign){
					btnGet.setEnabled(false);
				} else {
					btnGet.setEnabled(true);
				}
			}else if(userVipInfo.vipStatus==2){
				// Status 2 keeps the time visible but blocks claiming, and appends the suspended
				// label to the time caption set above.
				btnGet.setEnabled(false);
				String text = magicTimeKey.getText().toString()+ " "+ context.getString(R.string.com_fun_shop_vip_suspended);
				magicTimeKey.setText(text);
			}
		}else{
			btnBuy.setVisibility(View.VISIBLE);
			linearTime.setVisibility(View.GONE); 
			linearBtn.setLayoutParams(params);
			btnGet.setVisibility(View.GONE);
			btnTopup.setVisibility(View.GONE);
		}
		}else{
			btnBuy.setVisibility(View.VISIBLE);
			linearTime.setVisibility(View.GONE); 
			linearBtn.setLayoutParams(params);
			
			btnGet.setVisibility(View.GONE);
			btnTopup.setVisibility(View.GONE);
			
		}
	}
	
	class Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// Buy and top-up share this path: if VipData reports a higher level after this one, a
			// BUY_VIP_CONFIRM broadcast carries vipInfo; otherwise the payment window opens
			// directly.
			case R.id.btnBuy:case R.id.btnTopup://购买
			{
				boolean bool = VipData.getInstance().isHasNextVipLev(vipInfo.vipLevel);
				if(bool){
					Intent intent = new Intent("BUY_VIP_CONFIRM");
					Bundle bundle = new Bundle();
					bundle.putSerializable("vipInfo",vipInfo);
					intent.putExtras(bundle);
					TexaspokerApplication.getAppContext().sendBroadcast(intent);
				}
				else{  
					DialogManager.getInstance().openWindow(DialogManager.WinType.VIPPAYMENT,vipInfo);
				}
				break;
			}
			case R.id.btnGet:{//领取
				// The button is disabled before the request so repeated taps send nothing more;
				// only a failed result in resultHandler enables it again.
				btnGet.setEnabled(false);
				VipData.getInstance().GetVipSignWard(resultHandler, QPlayer.getInstance().accountId,vipInfo.vipLevel);
				
				break;
			}
			default:
				break;
			}
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, so results
	 * are handled there.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int signNum = data.getInt("signNum");
			int signType = data.getInt("signType");
			int resultType = data.getInt("resultType"); //领取结果，1:成功
			// On success the button stays disabled and isSign is set, so later resets keep claim
			// disabled.
			if(resultType==1){
				VipData.getInstance().isSign = true;
				BaseActivity.instance().ShowRewardDialog(R.string.com_title_getreward, signType, signNum);
			}else{
				btnGet.setEnabled(true);
			}
		};
	};
}
