/*
 * Shows one VIP price option as a tappable card. updateUI picks the card background from the
 * option's position, the badge from the VIP level and the currency icon from the price type, then
 * fills in the price and discount from the chosen price entry. A tap plays a sound and passes this
 * card's priceInfo to the owning dialog's reset, so a window must have been stored by updateUI
 * before any tap. setSelected toggles the imageBox overlay, and setClickGapTime blocks taps for a
 * given time.
 */
package com.wellavio.texaspoker.window.vipmall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.VipPaymentDialog;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;

public class VipItemView extends RelativeLayout{
	Context context;
	VipPaymentDialog window;
	ImageView imageBg;
	ImageView wvpi_day;
	ImageView imageBox;
	ImageView imageIcon;
	ImageView imageNum;
	TextView textDisc;
	FrameLayout flDisc;
	MagicTextView magicMoney;
	/**
	 * The Handler is created without a Looper, so it is bound to the thread that builds the view,
	 * and the delayed re-enable in setClickGapTime runs on that thread.
	 */
	private Handler timeHandler=new Handler();
	/**
	 * This field is public so an owner can set it without calling updateUI; the click listener
	 * sends whatever value it holds at tap time.
	 */
	public VipInfo.VipPriceInfo priceInfo;
	public VipItemView(Context context) {
		super(context);
		this.context=context;
		init();	
	}
	public VipItemView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		init();
	}
	
	void init()
	{
		LayoutInflater.from(context).inflate(R.layout.window_vip_payment_item, this, true);
		imageBg=(ImageView) findViewById(R.id.imageBg);
		wvpi_day = (ImageView) findViewById(R.id.wvpi_day);
		imageBg.setOnClickListener(new OnClick());
		imageNum=(ImageView) findViewById(R.id.imageNum);
		imageIcon=(ImageView) findViewById(R.id.imageIcon);
		imageBox=(ImageView) findViewById(R.id.imageBox);
		magicMoney=(MagicTextView) findViewById(R.id.magicMoney);
		flDisc=(FrameLayout) findViewById(R.id.flDisc);
		textDisc=(TextView) findViewById(R.id.textDisc);
	}
	public void setClick(boolean click) {
		imageBg.setClickable(click);
	}
	public void updateUI(VipPaymentDialog window,VipInfo vipInfo,int index)
	{
		this.window=window;
		// The badge defaults to y60 by y71 and narrows to y37 wide for level 1. The margins place
		// it at y270, y100 inside the card.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.y60), context.getResources().getDimensionPixelSize(R.dimen.y71));
		if(vipInfo.vipLevel==1)
			params.width = context.getResources().getDimensionPixelSize(R.dimen.y37);
		params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.y270);
		params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.y100);
		String  resourceName = "";
		// Index 0 and 1 each have their own background; any other index, including a negative one,
		// gets bg_90tian.
		if(index == 0){
			 resourceName = "bg_7tian";
			}else if(index == 1){
			 resourceName = "bg_30tian";
			}else{
			 resourceName = "bg_90tian";
			}
		// getIdentifier returns 0 when no drawable has that name.
		int resId = context.getResources().getIdentifier(resourceName, "drawable",context.getPackageName());
		imageBg.setBackgroundResource(resId);
		imageNum.setLayoutParams(params);
		// The badge drawable name is built from the level, so level 3 looks up shop_num_v3.
		resId = context.getResources().getIdentifier("shop_num_v"+vipInfo.vipLevel, "drawable", context.getPackageName());
		imageNum.setBackgroundResource(resId);
		// price type 1 is paid in chips, otherwise in diamonds
		if(vipInfo.priceType==1)
			imageIcon.setBackgroundResource(R.drawable.chip_icon);
		else
			imageIcon.setBackgroundResource(R.drawable.diamond_icon);
		// index must be a valid position in the price list, or get throws.
		priceInfo=vipInfo.getVipPrice().get(index);
		String price=NumberUtils.getGapNumAll(priceInfo.price);
		magicMoney.setText(price);
		float money=priceInfo.discount;
		if(money>0)
		{
			flDisc.setVisibility(View.VISIBLE);
			String discountText=String.valueOf(money);
			// For language id 2 the discount is shown as (10 - discount) * 10, truncated to int,
			// so 8.5 shows 15. Otherwise the float is shown as it is, for example 8.5.
			if(QScene.getInstance().langId==2)
			{
				int temp= (int) ((10-money)*10);
				discountText=String.valueOf(temp);
			}
			textDisc.setText(discountText);
		}else{
			// INVISIBLE rather than GONE keeps the space for the discount area, so the card layout
			// does not shift when there is no discount.
			flDisc.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Turns clickable off at once and back on after gap milliseconds. Each call posts its own
	 * runnable, so when calls overlap, taps come back at the earliest pending deadline.
	 */
	public void setClickGapTime(int gap){
		imageBg.setClickable(false);
		timeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeHandler.removeCallbacks(this);
				imageBg.setClickable(true);
			}
		}, gap);
	}
	class OnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			SoundAndDisplaySettings.getInstance().playSound(5);
			window.reset(priceInfo);
		}
	}
	@Override
	public void setSelected(boolean b) {
		if(b)
			imageBox.setVisibility(View.VISIBLE);
		else
			imageBox.setVisibility(View.INVISIBLE);
	}
}
