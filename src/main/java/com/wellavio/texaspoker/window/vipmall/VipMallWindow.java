/*
 * Hosts a store popup whose four tabs switch between a mall panel, a VIP panel and a pink-mall
 * panel. The constructor reads the starting tab from the first argument, wires a touch listener to
 * each tab and shows the starting tab through reset; later touches call reset with the number
 * stored in the touched tab's tag. On dismiss it broadcasts a button-reset intent, reports how
 * long the store was open, stops the pink-mall timer and closes. Purchase results and activity
 * results are passed on to the matching panel.
 */
package com.wellavio.texaspoker.window.vipmall;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.moudle.ShaderTab;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.window.WindowBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VipMallWindow extends WindowBase {

	ImageView ivTitle;
	ShaderTab stab1;
	ShaderTab stab2;
	ShaderTab stab3;
	ShaderTab stab4;
	public MallControl mallControl;
	PinkMallControl pinkMallControl;
	public VipControl vipControl;
	/**
	 * type is the tab last asked for and shopType is the tab last handled by reset; touches
	 * compare the two to skip the tab already showing.
	 */
	int type = 1;
	int shopType = 0;
	int nowTime = 0;
	int crtTime = 0;

	public VipMallWindow(Activity activity,Object...	args) {
		super(activity, R.layout.window_vip_mall,true);
		// args[0] must have a string form that parses as an int, or parseInt throws
		// NumberFormatException.
		this.type = Integer.parseInt(args[0].toString());
		mallControl = (MallControl)parentView.findViewById(R.id.mallControl);
		vipControl = (VipControl)parentView.findViewById(R.id.vipControl);
		pinkMallControl = (PinkMallControl)parentView.findViewById(R.id.pinkmall);
		
		
		ivTitle = (ImageView)parentView.findViewById(R.id.ivTitle);
		int imgWidth = activity.getResources().getDimensionPixelSize(R.dimen.y204);
		int imgHeight = activity.getResources().getDimensionPixelSize(R.dimen.y75);
		// Only for language 2 does the title image get a fixed y204 by y75 size with y50 and y46
		// margins; other languages keep the layout's values.
		if(LangUtils.instance().getLanguage(activity)==2) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
			layoutParams.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.y50);
			layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.y46);
			ivTitle.setLayoutParams(layoutParams);
		}
		
		
		stab1 = (ShaderTab)parentView.findViewById(R.id.wvm_tab1);
		stab2 = (ShaderTab)parentView.findViewById(R.id.wvm_tab2);
		stab3 = (ShaderTab)parentView.findViewById(R.id.wvm_tab3);
		stab4 = (ShaderTab)parentView.findViewById(R.id.wvm_tab4);
		stab1.setOnTouchListener(new OnTouch());
		stab2.setOnTouchListener(new OnTouch());
		stab3.setOnTouchListener(new OnTouch());
		stab4.setOnTouchListener(new OnTouch());

		// reset is called only after every tab and panel has been looked up, because it touches
		// all of them.
		reset(this.type);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "vipmall");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				
				// The open time in seconds is TimerSingleton.second minus the inherited
				// createTime.
				int nowSecond = TimerSingleton.second;
				int useTime = nowSecond - createTime;
				cardEvent(useTime);
				pinkMallControl.destoryTime();
				close();	
			}
		});
	}

	/**
	 * Ticks exactly one tab and shows its panel. Tabs 1 and 2 both show mallControl and differ
	 * only in which tab is ticked.
	 */
	public void reset(int type) {
		this.type = type;
		switch (type) {
		case 1:
			shopType = 1;
			stab1.setChecked(true);
			stab2.setChecked(false);
			stab3.setChecked(false);
			stab4.setChecked(false);
			mallControl.setVisibility(View.VISIBLE);
			vipControl.setVisibility(View.GONE);
			pinkMallControl.setVisibility(View.GONE);
			break;
		case 2:
			shopType = 2;
			stab2.setChecked(true);
			stab1.setChecked(false);
			stab3.setChecked(false);
			stab4.setChecked(false);
			mallControl.setVisibility(View.VISIBLE);
			vipControl.setVisibility(View.GONE);
			pinkMallControl.setVisibility(View.GONE);
			break;
		// shopType becomes 3 even when mVIP is false; in that case the tabs and panels stay as
		// they were.
		case 3:
			shopType = 3;
			if(QConfig.getInstance().mVIP){
				stab3.setChecked(true);
				stab1.setChecked(false);
				stab2.setChecked(false);
				stab4.setChecked(false);
				mallControl.setVisibility(View.GONE);
				pinkMallControl.setVisibility(View.GONE);
				vipControl.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			shopType = 4;
			stab4.setChecked(true);
			stab1.setChecked(false);
			stab2.setChecked(false);
			stab3.setChecked(false);
			mallControl.setVisibility(View.GONE);
			vipControl.setVisibility(View.GONE);
			pinkMallControl.setVisibility(View.VISIBLE);
		// A type outside 1 to 4 leaves the tabs, the panels and shopType unchanged.
		default:
			break;
		}

	}
	
	public void refreshVIP(){
		vipControl.refresh();
	}
	
	public void BuyProp(int addedTotal, String propName){
		pinkMallControl.BuyProp(addedTotal,propName);
	}
	
	public void ShowRewardDialog(ArrayList<RewardInfo> rewardList){
		pinkMallControl.ShowRewardDialog(rewardList);
	}
	
	/**
	 * Passes every result to mallControl and returns true whatever the request code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		mallControl.handleActivityResult(requestCode, resultCode, data);
		return true;
	}
	class OnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is acted on and consumed; other actions return false. The tab's tag
			// must hold an int string such as "3". Touching the tab already showing only stores
			// its number.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				type = Integer.parseInt(v.getTag().toString());
				if (type != shopType) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					stopLoading();
					reset(type);
				}
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Builds the store_close tracking payload with the open time in seconds and sends it to both
	 * QGame's DeltaEvent and QTracking. store_type is always pinkmall, whichever tab was open.
	 */
	void cardEvent(int secompute)
    {
    	Map<String, Object> mapValue = new HashMap<String, Object>();	               	
    	mapValue.put("store_type", "pinkmall");	                	
    	mapValue.put("source", "");
    	mapValue.put("totalsec", secompute);
    	QGame.getInstance().DeltaEvent(mapValue);
    	QTracking.trackingWithEvents(activity, "store_close", "store_close", mapValue);
    }
	
}
