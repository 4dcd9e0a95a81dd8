/*
 * Store dialog with four tabs. Tabs 1 and 2 share MallControl, tab 3 shows VipControl and tab 4
 * shows PinkMallControl. args[0] picks the opening tab. Touching a tab reads its tag as the tab
 * number and calls reset only when it differs from the tab last applied. On dismiss it broadcasts
 * BUTTON_RESET, creates GooglePlayPayment if Play services are available, sends a store_close
 * event with the seconds open, stops the pink mall timer and closes. Callers reach the controls
 * through the forwarding methods.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.moudle.ShaderTab;
import com.wellavio.texaspoker.payment.GooglePlayPayment;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.window.vipmall.MallControl;
import com.wellavio.texaspoker.window.vipmall.PinkMallControl;
import com.wellavio.texaspoker.window.vipmall.VipControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VipMallDialog extends GameBaseDialog {
	public MallControl mallControl;
	public VipControl vipControl;
	PinkMallControl pinkMallControl;
	ShaderTab stab1, stab2, stab3, stab4;
	ImageView ivTitle;
	/**
	 * Tab number most recently requested by the constructor, reset or a touch.
	 */
	int type = 1;
	/**
	 * Tab last applied by reset; OnTouch compares it to skip reloading the current tab.
	 */
	int shopType = 0;
	int nowTime = 0;
	int crtTime = 0;

	public VipMallDialog(Activity context, Object... args) {
		super(context, R.style.dialog_new_style, R.layout.window_vip_mall, true);
		type = Integer.parseInt(args[0].toString());
		mallControl = (MallControl) parentView.findViewById(R.id.mallControl);
		vipControl = (VipControl) parentView.findViewById(R.id.vipControl);
		pinkMallControl = (PinkMallControl) parentView
				.findViewById(R.id.pinkmall);
		ivTitle = (ImageView) parentView.findViewById(R.id.ivTitle);
		int win = context.getResources().getDimensionPixelSize(R.dimen.y204);
		int h = context.getResources().getDimensionPixelSize(R.dimen.y75);
		// When getLanguage returns 2, the title gets a fixed y204 by y75 size and y50/y46 margins.
		if (LangUtils.instance().getLanguage(context) == 2) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					win, h);
			params.leftMargin = context.getResources().getDimensionPixelSize(
					R.dimen.y50);
			params.topMargin = context.getResources().getDimensionPixelSize(
					R.dimen.y46);
			ivTitle.setLayoutParams(params);
		}

		stab1 = (ShaderTab) parentView.findViewById(R.id.wvm_tab1);
		stab2 = (ShaderTab) parentView.findViewById(R.id.wvm_tab2);
		stab3 = (ShaderTab) parentView.findViewById(R.id.wvm_tab3);
		stab4 = (ShaderTab) parentView.findViewById(R.id.wvm_tab4);
		stab1.setOnTouchListener(new OnTouch());
		stab2.setOnTouchListener(new OnTouch());
		stab3.setOnTouchListener(new OnTouch());
		stab4.setOnTouchListener(new OnTouch());
		// Applies the opening tab from args[0].
		reset(type);
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface bDialog) {
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "vipmall");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				// GooglePlayPayment is created only when the availability check returns SUCCESS.
				if (checkPlayServices() == true) {
					new GooglePlayPayment(activity);
				}
				int second = TimerSingleton.second;
				// Open time in TimerSingleton units, e.g. created at 100 and dismissed at 145
				// gives 45.
				int cardTime = second - createTime;
				cardEvent(cardTime);
				pinkMallControl.destoryTime();
				close();
			}
		});
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Records the tab, checks its tab, shows its control and asks that control for data. Tabs 1
	 * and 2 reuse MallControl with their own type. Tab 4 passes 3 to PinkMallControl. Values
	 * outside 1 to 4 change nothing, including shopType.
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
			mallControl.getData(this, type);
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
			mallControl.getData(this, type);
			vipControl.setVisibility(View.GONE);
			pinkMallControl.setVisibility(View.GONE);
			break;
		case 3:
			shopType = 3;
			// When mVIP is false, only shopType changes and the visible tab stays as it was.
			if (QConfig.getInstance().mVIP) {
				stab3.setChecked(true);
				stab1.setChecked(false);
				stab2.setChecked(false);
				stab4.setChecked(false);
				mallControl.setVisibility(View.GONE);
				pinkMallControl.setVisibility(View.GONE);
				vipControl.setVisibility(View.VISIBLE);
				vipControl.getData(this);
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
			pinkMallControl.getData(this, 3);
			break;
		}
	}

	public void refreshVIP() {
		vipControl.refresh();
	}

	public void BuyProp(int id, String propName) {
		pinkMallControl.BuyProp(id, propName);
	}

	public void ShowRewardDialog(ArrayList<RewardInfo> rewardList) {
		pinkMallControl.ShowRewardDialog(rewardList);
	}

	/**
	 * Forwards every result to mallControl and always reports it handled.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		mallControl.handleActivityResult(requestCode, resultCode, data);
		return true;
	}

	/**
	 * Only ACTION_DOWN is consumed. The tag must parse as an int, and type is overwritten even
	 * when the tab does not change.
	 */
	class OnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				type = Integer.parseInt(v.getTag().toString());
				if (type != shopType) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					// Stops the current loading before the new tab starts its request.
					stopLoading();
					reset(type);
				}
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * store_type is always pinkmall whatever the tab, and source is empty.
	 */
	void cardEvent(int time) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("store_type", "pinkmall");
		event.put("source", "");
		event.put("totalsec", time);
		QGame.getInstance().DeltaEvent(event);
		QTracking.trackingWithEvents(activity, "store_close", "store_close",
				event);

	}
}
