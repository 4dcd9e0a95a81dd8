/*
 * Shows a VIP purchase screen. It builds one VipItemView per price option, then preselects the
 * last option through reset, which starts a registration request whose reply comes back on
 * dataHandler. When the reply arrives, updateUI redraws the summary lines, shows the balance, and
 * decides whether the price button is enabled; setBuyMsg runs last and has the final say. Tapping
 * the price button either closes the dialog with a no-diamonds prompt or opens a confirmation
 * prompt for the selected option.
 */
package com.wellavio.texaspoker.dialog;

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
import com.wellavio.texaspoker.window.vipmall.VipItemView;

import java.util.ArrayList;

public class VipPaymentDialog extends GameBaseDialog {
    MagicTextView magicMoney;
	Context context;
	CustomButton btnPrice;
	TextView textNoMoney;
	TextView textBuyMsg;
	TextView textMsg;
	ImageView ivCurrencyType;
	LinearLayout linearList;
	
	LinearLayout linearText;
	VipInfo vipInfo;
	VipInfo.VipPriceInfo crtPriceInfo;
	
	/**
	 * params[0] must be a VipInfo; any other argument fails on the cast.
	 */
	public VipPaymentDialog(Activity context, Object... params) {
        super(context, R.style.dialog_new_style, R.layout.window_vip_payment, true);
        
        this.context = context;
        vipInfo=(VipInfo)params[0];
        
        btnPrice=(CustomButton)parentView.findViewById(R.id.btnPrice);
        
        magicMoney = (MagicTextView) parentView.findViewById(R.id.magicMoney);
        textNoMoney = (TextView) parentView.findViewById(R.id.textNoMoney);
        ivCurrencyType=(ImageView)parentView.findViewById(R.id.ivCurrencyType);
        linearList=(LinearLayout)parentView.findViewById(R.id.linearList);
        linearText=(LinearLayout)parentView.findViewById(R.id.linearText);
        textMsg=(TextView)parentView.findViewById(R.id.textMsg);
        
        textBuyMsg=(TextView)parentView.findViewById(R.id.textBuyMsg);

        btnPrice.setOnClickListener(new OnClick());

        // The price list needs at least one entry, since the default selection below reads index
        // len-1 and get(-1) throws.
        int len=vipInfo.getVipPrice().size();
        for(int i=0;i<len;i++){
        	VipItemView vipItemView=new VipItemView(context);
        	vipItemView.updateUI(this, vipInfo, i);
			linearList.addView(vipItemView);
		}
        
        reset((VipInfo.VipPriceInfo) vipInfo.getVipPrice().get(len-1));
    }

    /**
     * reset passes this handler to the registration request, and any message it gets redraws the
     * dialog.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateUI();
        }
    };

    public void updateUI() {
    	ArrayList<VipRegisterInfo> list=VipData.getInstance().getVipRegList();
    	linearText.removeAllViews();
    	for(int i=0;i<list.size();i++){
    		VipRegisterInfo mInfo=list.get(i);
    		// Only entries with a positive vipLevel get a line; the rest are skipped.
    		if (mInfo.vipLevel > 0) {
    			TextView textView=new TextView(context);
    			int remainHour = (mInfo.hour - mInfo.deductionHour);

                String textStr = context.getString(R.string.com_fun_shop_vip_buy_text2, mInfo.vipLevel, getTimeMsg(mInfo.hour), mInfo.price,
                        getTimeMsg(remainHour));
                
                // Yellow highlight from three characters before the first occurrence of the level
                // digits to three after them. With level 2 found at index 10, the span covers
                // 7..11. The digits must appear at index 3 or later, or setSpan gets a negative
                // start.
                int len=textStr.indexOf(String.valueOf(mInfo.vipLevel))-3;
                int len2=len+String.valueOf(mInfo.vipLevel).length()+3;
          		SpannableString spanString = new SpannableString(textStr);   
          		ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(255, 255, 0)); 
          		
          		spanString.setSpan(span, len, len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          		textView.setText(spanString);
          		
          		textView.setTextColor(context.getResources().getColor(R.color.text_color_p));
          		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          				(float)context.getResources().getDimensionPixelSize(R.dimen.textsize_30px));
          		linearText.addView(textView);
	       	}           	
    	}
    	 
        long money = 0;
        // A priceType of 1 shows the chip icon and chip balance; any other value shows diamonds
        // and pinkMoney.
        if(vipInfo.priceType==1){
        	ivCurrencyType.setBackgroundResource(R.drawable.chip_icon);
    		money = QPlayer.getInstance().money;
    	}else{
    		ivCurrencyType.setBackgroundResource(R.drawable.diamond_icon);
    		money = QPlayer.getInstance().pinkMoney;
    	}
        magicMoney.setText(NumberUtils.getGapNumAll(money));
        if(money < VipData.getInstance().finalPrice){
            textNoMoney.setVisibility(View.VISIBLE);
            btnPrice.setEnabled(false);
        }else {
            textNoMoney.setVisibility(View.INVISIBLE);
            btnPrice.setEnabled(true);
        }
        
        // setBuyMsg sets the button's enabled state again from chargeNum alone, so its result
        // replaces the balance check just above.
        setBuyMsg();
        
        // Clicks were blocked in reset until this data arrived.
        btnPrice.setClickable(true);
    }
    
    /**
     * Builds text3 + symbol + chargeNum/condition + text4 and colours only the inserted part. With
     * text3 of length 5, chargeNum 30, condition 100 and currencyype 1, s1 is "$30/100" (7 chars),
     * span 5..12, red because 30 < 100.
     */
    void setBuyMsg(){
    	String textStr = context.getString(R.string.com_fun_shop_vip_buy_text3);
        int len;
        int len2;
        int chargeNum=VipData.getInstance().chargeNum;
        String s1;
        if(vipInfo.currencyype==1)
        	s1="$"+chargeNum+"/"+vipInfo.condition;
        else
        	s1="¥"+chargeNum+"/"+vipInfo.condition;
        len=textStr.length();
        len2=len+s1.length();
        textStr+=s1;
        textStr+=context.getString(R.string.com_fun_shop_vip_buy_text4);
        SpannableString spanString;
        // A charge below the condition disables purchase and shows the red message; reaching it
        // enables purchase in green.
        if(chargeNum<vipInfo.condition){
        	btnPrice.setEnabled(false);
        	textBuyMsg.setTextColor(Color.RED);
        	textBuyMsg.setText(R.string.com_fun_shop_vip_buy_text7);
        	spanString = new SpannableString(textStr);   
	        spanString.setSpan(new ForegroundColorSpan(Color.RED), len, len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
        	btnPrice.setEnabled(true);
        	textBuyMsg.setTextColor(Color.rgb(0, 255, 0));
        	textBuyMsg.setText(R.string.com_fun_shop_vip_buy_text6);
	        spanString = new SpannableString(textStr);
	        spanString.setSpan(new ForegroundColorSpan(Color.rgb(0, 255, 0)), len, len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	        
        }              
        textMsg.setText(spanString);
    }
    
    /**
     * Splits hours into days and leftover hours. 50 gives 2 days plus 2 hours, 48 gives only days,
     * 5 gives only hours, and 0 still yields the hours part with 0, so the result is never empty
     * for non-negative input.
     */
    String getTimeMsg(int hour){
   	 	int day=hour/24;
   	 	int h=hour%24;
   	 	String timeStr="";
   	 	if(day>0){
	   	 	timeStr=context.getString(R.string.com_pop_mall_text9, day);
	   	 	
       }
		if(h>0||day<1){
	   	 	timeStr+=context.getString(R.string.com_pop_mall_text10, h);
		}
		return timeStr;
   }

      
    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String content;
            switch (v.getId()) {

                case R.id.btnPrice:
                    // The check uses pinkMoney whatever priceType is. A shortfall closes this
                    // dialog before showing the NODIAMONDS prompt.
                    if (QPlayer.getInstance().pinkMoney < VipData.getInstance().finalPrice) {
                        DialogManager.getInstance().closeWindow(DialogManager.WinType.VIPPAYMENT);
                        content = context.getString(R.string.com_pop_nodimond);
                        ShowDialog(QErrType.NODIAMONDS,
                                context.getString(R.string.com_title_prompt),
                                content,"");
                    } else {
                        // The confirm text uses the selected option's day count, so crtPriceInfo
                        // must already be set by reset.
                        content = context.getString(R.string.com_fun_shop_vip_buy_confirm, VipData.getInstance().finalPrice,crtPriceInfo.day,vipInfo.vipLevel);
                        ShowDialog(QErrType.BUYVIP,
                                context.getString(R.string.com_title_prompt),
                                content,"");
                    }
                    break;
            }
        }
    }
    
    /**
     * Makes mPriceInfo the current option and selects every item whose day count matches it. Each
     * match sends a registration request and refreshes the buy message. Clicking stays off until
     * updateUI runs.
     */
    public void reset(VipInfo.VipPriceInfo mPriceInfo){  	
    	crtPriceInfo=mPriceInfo;
    	
    	btnPrice.setClickable(false);
    	
    	int len=linearList.getChildCount();
    	for(int i=0;i<len;i++){
    		final VipItemView vipItemView=(VipItemView)linearList.getChildAt(i);
    		vipItemView.setClickGapTime(500);
    		if(vipItemView.priceInfo.day==crtPriceInfo.day){
    			vipItemView.setSelected(true);

                VipData.getInstance().VipRegister(dataHandler, QPlayer.getInstance().accountId, vipInfo.vipLevel, crtPriceInfo.day);
                
    			setBuyMsg();
    		}else{
    			vipItemView.setSelected(false);
    		}
    	}

    }

    /**
     * Buys at the level and day count chosen by the last reset.
     */
    public void BuyVip(){
    	VipData.getInstance().BuyVip(QPlayer.getInstance().accountId, vipInfo.vipLevel, crtPriceInfo.day);
    }
    
}
