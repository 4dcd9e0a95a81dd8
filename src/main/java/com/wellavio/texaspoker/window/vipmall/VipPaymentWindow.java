/*
 * Lets the player pick one VIP duration for a level and confirm the purchase. The constructor adds
 * one VipItemView per price entry and selects the last entry through reset. reset highlights the
 * matching card and asks VipData to register that level and day count, passing dataHandler. Any
 * message on dataHandler runs updateUI, which lists the registration lines, shows the balance for
 * the price type and sets the buy button from the balance and the accumulated charge. The buy
 * button then opens either a not-enough-diamonds dialog or a confirmation, and BuyVip sends the
 * purchase for the selected entry.
 */
package com.wellavio.texaspoker.window.vipmall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.info.VipRegisterInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.window.WindowBase;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

public class VipPaymentWindow extends WindowBase{
	TextView textBuyMsg;
	MagicTextView magicMoney;
	VipInfo vipInfo;
	Context context;
	LinearLayout linearList;
	LinearLayout linearText;
	VipInfo.VipPriceInfo crtPriceInfo;
	TextView textMsg;
	ImageView ivCurrencyType;
	TextView textNoMoney;
	CustomButton btnPrice;

	/**
	 * The handler is created without a Looper, so it is bound to the constructing thread and
	 * updateUI runs there. The message content is not read.
	 */
	Handler dataHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateUI();
		}
		
	};
	

	public VipPaymentWindow(Activity activity, Object... args) {
		super(activity, R.layout.window_vip_payment,true);
		this.context=activity;
		vipInfo=(VipInfo) args[0];
		btnPrice = (CustomButton) parentView.findViewById(R.id.btnPrice);
		magicMoney=(MagicTextView)parentView.findViewById(R.id.magicMoney);
		textNoMoney=(TextView) parentView.findViewById(R.id.textNoMoney);
		ivCurrencyType=(ImageView) parentView.findViewById(R.id.ivCurrencyType);
		linearList=(LinearLayout) parentView.findViewById(R.id.linearList);
		linearText=(LinearLayout) parentView.findViewById(R.id.linearText);
		textMsg=(TextView) parentView.findViewById(R.id.textMsg);
		textBuyMsg=(TextView) parentView.findViewById(R.id.textBuyMsg);
		btnPrice.setOnClickListener(new OnClick());
		
		int len=vipInfo.getVipPrice().size();
		for(int i=0;i<len;i++)
		{
			// Each card gets only its priceInfo here; reset later matches cards to the selection
			// by that entry's day value.
			VipItemView itemView=new VipItemView(activity);
			itemView.priceInfo=vipInfo.getVipPrice().get(i);
			linearList.addView(itemView);
		}
		// The price list needs at least one entry, because get(len - 1) picks the default
		// selection.
		VipInfo.VipPriceInfo lastView=vipInfo.getVipPrice().get(len-1);
		reset(lastView);
	}	
	
	
	public void updateUI() {
		ArrayList<VipRegisterInfo> list=VipData.getInstance().getVipRegList();
		// The text list is rebuilt from scratch each time, so repeated register replies do not
		// stack up lines.
		linearText.removeAllViews();
		for(int i=0;i<list.size();i++)
		{
			VipRegisterInfo temp=list.get(i);
			// Entries with level 0 or below are skipped.
			if(temp.vipLevel<=0)continue;
			TextView textView=new TextView(context);
			// h is the duration left after the deduction; both durations are formatted by
			// getTimeMsg.
			int h=temp.hour-temp.deductionHour;
			String oneText=getTimeMsg(temp.hour);
			String twoText=getTimeMsg(h);
			String msg=context.getString(R.string.com_fun_shop_vip_buy_text2, temp.vipLevel,oneText,temp.price,twoText);
			// Highlights the level number plus the three characters before its first occurrence.
			// If "2" first appears at index 10, the span covers 7 to 11. The formatted text must
			// therefore contain the level at index 3 or later, or setSpan gets a negative start.
			int start=msg.indexOf(String.valueOf(temp.vipLevel))-3;
			int end=start+String.valueOf(temp.vipLevel).length()+3;
			SpannableString ss=new SpannableString(msg);// 定义hightlight的字符串
			ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 0)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ss);
			textView.setTextColor(context.getResources().getColor(R.color.text_color_p));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_30px));
			linearText.addView(textView);
		}
		long currentMoney = 0;
		// price type 1 is paid in chips, otherwise in diamonds
		if (vipInfo.priceType == 1) {
			ivCurrencyType.setBackgroundResource(R.drawable.chip_icon);
			currentMoney = QPlayer.getInstance().money;
		} else {
			ivCurrencyType.setBackgroundResource(R.drawable.diamond_icon);
			currentMoney = QPlayer.getInstance().pinkMoney;
		}
		magicMoney.setText(NumberUtils.getGapNumAll(currentMoney));
		// A balance below VipData.finalPrice shows textNoMoney and disables the button; a balance
		// equal to the price is enough.
		if(currentMoney<VipData.getInstance().finalPrice)
		{
			textNoMoney.setVisibility(View.VISIBLE);
			btnPrice.setEnabled(false);
		}else{
			textNoMoney.setVisibility(View.INVISIBLE);
			btnPrice.setEnabled(true);
		}
		//VIP累计购买金额提示
		setBuyMsg();
		// setBuyMsg runs just before this line and sets enabled again from chargeNum against
		// condition, which replaces the balance-based state set above. Clickable is turned back on
		// here after reset turned it off.
		btnPrice.setClickable(true);
	}
	
	/**
	 * Appends the currency-prefixed chargeNum/condition and then text4 to text3, and colours only
	 * the appended price. With a 10-character text3 and the price "$50/100", the span runs from 10
	 * to 17. A chargeNum exactly equal to condition counts as reached.
	 */
	void setBuyMsg() {
		String msg=context.getString(R.string.com_fun_shop_vip_buy_text3);
		int finalVipPrise=VipData.getInstance().chargeNum;
		String price="";
		// currencyype 1 gets a dollar sign; any other value gets a yuan sign.
		if(vipInfo.currencyype==1){
			price= "$"+finalVipPrise+"/"+vipInfo.condition;
		}else{
			price= "¥"+finalVipPrise+"/"+vipInfo.condition;
		}
		int start=msg.length();
		int end=start+price.length();
		msg+=price;
		msg+=context.getString(R.string.com_fun_shop_vip_buy_text4);
		SpannableString ss=null;
		if(finalVipPrise<vipInfo.condition){
			btnPrice.setEnabled(false);//未达到 不让点击
			textBuyMsg.setTextColor(Color.RED);
			textBuyMsg.setText(R.string.com_fun_shop_vip_buy_text7);
			ss=new SpannableString(msg);
			ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			btnPrice.setEnabled(true);//达到 可以点击
			textBuyMsg.setTextColor(Color.rgb(0, 255, 0));
			textBuyMsg.setText(R.string.com_fun_shop_vip_buy_text6);
			ss=new SpannableString(msg);// 定义hightlight的字符串
			ss.setSpan(new ForegroundColorSpan(Color.rgb(0, 255, 0)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		
		textMsg.setText(ss);
	}
	
	/**
	 * Splits hours into days and remaining hours. 50 gives the day text for 2 followed by the hour
	 * text for 2, 48 gives only the day text, and 0 gives the hour text for 0, so the result is
	 * never empty.
	 */
	String getTimeMsg(int hour)
	{
		int day=hour/24;
		int h=hour%24;
		String txt="";
		if(day>0)
			txt=context.getString(R.string.com_pop_mall_text9, day);
		if(h>0 || day<1)
			txt+=context.getString(R.string.com_pop_mall_text10, h);
		return txt;
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPrice:
				{
						// Compares pinkMoney against finalPrice. If it is short, the payment
						// window closes before the no-diamonds dialog opens; otherwise a BUYVIP
						// confirmation is shown with the price, day count and level.
						if(QPlayer.getInstance().pinkMoney < VipData.getInstance().finalPrice){
							WindowsManager.getInstance().closeWindow(WindowsManager.WinType.VIPPAYMENT);
							String msg=context.getString(R.string.com_pop_nodimond);
							ShowDialog(QErrType.NODIAMONDS, context.getString(R.string.com_title_prompt), msg, "");
						}else{
							String msg=context.getString(R.string.com_fun_shop_vip_buy_confirm,VipData.getInstance().finalPrice,crtPriceInfo.day,vipInfo.vipLevel);
							ShowDialog(QErrType.BUYVIP, context.getString(R.string.com_title_prompt), msg, "");
						}	
				}
				break;
			}
		}
	}

	/**
	 * Selects the card whose priceInfo.day equals info.day. Every card gets a 500 ms tap lock, and
	 * the buy button stays unclickable until updateUI runs. Each card with a matching day sends
	 * its own VipRegister request.
	 */
	public void reset(VipInfo.VipPriceInfo info) {
		this.crtPriceInfo=info;
		btnPrice.setClickable(false);
		int len=linearList.getChildCount();
		VipItemView vipItemView;
		for(int i=0;i<len;i++)
		{
			vipItemView=(VipItemView) linearList.getChildAt(i);
			vipItemView.setClickGapTime(500);
			if(vipItemView.priceInfo.day==crtPriceInfo.day)
			{
				vipItemView.setSelected(true);
				VipData.getInstance().VipRegister(dataHandler, QPlayer.getInstance().accountId, vipInfo.vipLevel, crtPriceInfo.day);
				setBuyMsg();
			}else{
				vipItemView.setSelected(false);
			}
		}
	}

	/**
	 * Uses crtPriceInfo, which the constructor's reset has already set, so the duration bought is
	 * the one selected last.
	 */
	public void BuyVip() {
		VipData.getInstance().BuyVip(QPlayer.getInstance().accountId, vipInfo.vipLevel, crtPriceInfo.day);
	}
}
