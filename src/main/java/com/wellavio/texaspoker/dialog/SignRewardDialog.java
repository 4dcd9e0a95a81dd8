/*
 * Shows the seven-day sign-in reward panel, lets the player claim today's reward and reports show,
 * dismiss and claim tracking events. The constructor fills the seven day cells from SignRewardData
 * and sends the show event when today has props. A touch on a claimable cell starts a background
 * request. Its reply, in signResultHandler, updates QPlayer's day, status and balances, shows a
 * RewardDialog, sends the claim event and refreshes today's cell. Dismissing sends the dismiss
 * event once the reward is received, then broadcasts BUTTON_RESET and closes the SIGN window.
 * setEventData and ShowCustomDialog fill the same total fields that signEvent reports.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.data.SignRewardData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.info.SignRewardInfo;
import com.wellavio.texaspoker.moudle.PropTip;
import com.wellavio.texaspoker.moudle.SignRewardItem;
import com.wellavio.texaspoker.moudle.control.LobbyVerControl;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignRewardDialog extends GameBaseDialog {
	/**
	 * Delay in milliseconds between level-up steps in companyRunnable.
	 */
	private int TIME = 6000;
	/**
	 * Units of TimerSingleton.second between createTime and dismissal; sent as totalsec with the
	 * dismiss event.
	 */
	long closeTime;
	/**
	 * Units of TimerSingleton.second between createTime and the claim reply; sent as totalsec with
	 * the claim event.
	 */
	long rewardTime;
	String eventType = "";
	/**
	 * Holds the last day cell that was looked up; initSignUI and reset both overwrite it.
	 */
	SignRewardItem signDay;
	/**
	 * Index i holds the cell for day i + 1, so reset finds day 3 at listID[2].
	 */
	int[] listID = { R.id.signDay1, R.id.signDay2, R.id.signDay3,
			R.id.signDay4, R.id.signDay5, R.id.signDay6, R.id.signDay7 };

	/**
	 * These totals are rewritten by setEventData and ShowCustomDialog and passed as arguments to
	 * signEvent.
	 */
	String shopName1 = "";
	String shopName2 = "";
	int shopNum1 = 0;
	int diamonNum = 0;
	int chipNum = 0;
	int shopNum2 = 0;
	/**
	 * Set only when the list has an entry at index loginDay.
	 */
	SignRewardInfo curInfo;
	int eventReward;

	public SignRewardDialog(Activity _context) {
		super(_context, R.style.dialog_new_style,
				R.layout.window_sign_reward, true);
		// Runs after the super constructor because it needs parentView.
		initSignUI();
		PropTip.getInstance();
	}

	private void initSignUI() {
		List<SignRewardInfo> list = SignRewardData.getInstance().getList();
		if (list != null) {
			int day = QPlayer.getInstance().loginDay;
			// Cells are filled only when the list has more than loginDay entries; each of the
			// seven cells gets the entry at its own index and a TouchEvent listener.
			if (list.size() > day) {
				curInfo = list.get(day);
				for (int i = 0; i < 7; ++i) {
					SignRewardInfo info = list.get(i);
					signDay = (SignRewardItem) parentView
							.findViewById(listID[i]);
					signDay.initData(info);
					signDay.setOnTouchListener(new TouchEvent());
				}
			}
			// Runs even when the cells were skipped, as long as the list is not null.
			setEventData(true);
			this.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface bDialog) {
					PropTip.getInstance().dismis();
					int nowTime = TimerSingleton.second;
					// Elapsed time since createTime, e.g. opened at 120 and closed at 150 gives
					// 30.
					closeTime = nowTime - createTime;
					// Only a received reward (status 1) produces the dismiss event, so closing
					// unsigned sends nothing.
					if (QPlayer.getInstance().isSignStatus == 1) {
						setEventData(false);
					}
					Log.v("create and close time", closeTime + " , " + nowTime);
					Intent mIntent = new Intent("BUTTON_RESET");
					mIntent.putExtra("type", "sign");
					TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
					// Tells DialogManager the SIGN window is gone.
					DialogManager.getInstance().closeWindow(DialogManager.WinType.SIGN);
				}
			});
		}
	}

	/** Empties the item, diamond and chip totals a sign event reports. */
	private void clearEventTotals() {
		shopName1 = ""; shopName2 = ""; shopNum1 = 0; shopNum2 = 0; diamonNum = 0; chipNum = 0;
	}

	/**
	 * Sorts the day's props by id. Ids 1, 2 and 5 go to chipNum, and 3, 4 and 6 go to diamonNum.
	 * Any other id is an item: the first fills shopName1/shopNum1, and each later one overwrites
	 * shopName2/shopNum2. The fields are cleared first, so no value from an earlier call is kept.
	 * Null or empty props send no event.
	 */
	public void setEventData(boolean isShow) {
		ArrayList<PropInfo> props = SignRewardData.getInstance()
				.getDayInfoByDay(QPlayer.getInstance().loginDay);
		if (props != null) {
			if (props.size() > 0) {
				// Counts non-currency items, so the first fills slot 1 and every later one slot 2.
				int j = 1;
				clearEventTotals();
				for (int i = 0; i < props.size(); i++) {
					int propId = props.get(i).id;
					if (propId != 1 && propId != 2 && propId != 5) {
						if (propId != 3 && propId != 4 && propId != 6) {
							if (j == 1) {
								shopName1 = PropListData.getInstance()
										.getPropName(propId);
								shopNum1 = props.get(i).num;
							} else {
								shopName2 = PropListData.getInstance()
										.getPropName(propId);
								shopNum2 = props.get(i).num;
							}
							j++;
						} else {
							diamonNum = props.get(i).num;
						}
					} else {
						chipNum = props.get(i).num;
					}
				}
				// daily 1 selects the show event and daily 2 the dismiss event in signEvent.
				if (isShow) {
					signEvent(shopName1, shopNum1, 1, diamonNum, chipNum,
							shopName2, shopNum2);
				} else {
					signEvent(shopName1, shopNum1, 2, diamonNum, chipNum,
							shopName2, shopNum2);
				}
			}
		}
	}

	/**
	 * Builds a full-screen RewardDialog that lists today's props and fills the same totals as
	 * setEventData, then sends the claim event (daily 3).
	 */
	public void ShowCustomDialog() {
		ArrayList<PropInfo> props = SignRewardData.getInstance()
				.getDayInfoByDay(QPlayer.getInstance().loginDay);
		if (props.size() > 0) {
			int j = 1;
			clearEventTotals();
			RewardDialog builder = new RewardDialog(activity,
					R.style.dialog_full_style);
			builder.setTitle(R.string.com_title_getreward);
			builder.setContentView(R.layout.dialog_reward_layout);
			builder.addSunEffect();
			for (int i = 0; i < props.size(); i++) {
				int propId = props.get(i).id;

				if (propId != 1 && propId != 2 && propId != 5) {
					if (propId != 3 && propId != 4 && propId != 6) {
						// Items are shown with the icon path looked up from the prop's icon id,
						// plus its effect number.
						int iconId = PropListData.getInstance().getIcon(propId);
						String path = ResourceUrlData.getInstance().getPath(
								iconId);

						int giftEffect = PropListData.getInstance()
								.getEffectNum(propId);
						builder.addItem(path, props.get(i).num, true,
								giftEffect);
						if (j == 1) {
							shopName1 = PropListData.getInstance().getPropName(
									propId);
							shopNum1 = props.get(i).num;
						} else {
							shopName2 = PropListData.getInstance().getPropName(
									propId);
							shopNum2 = props.get(i).num;
						}
						j++;
					} else {
						diamonNum = props.get(i).num;
						// Diamonds and chips use fixed drawables instead of a looked-up icon.
						builder.addItem(R.drawable.diamonds_3,
								props.get(i).num, true);
					}
				} else {
					chipNum = props.get(i).num;
					builder.addItem(R.drawable.chips_3, props.get(i).num, true);
				}
			}
			// Runs once after the loop, carrying the totals of all the day's props.
			signEvent(shopName1, shopNum1, 3, diamonNum, chipNum,
					shopName2, shopNum2);
			builder.show();
		}
	}

	/**
	 * Broadcast so receivers can re-read the player's balances.
	 */
	void updateMoney() {
		Intent mIntent = new Intent("UPDATEPLAYERMONEY");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	/**
	 * A cell in state 0 shows PropTip for that cell's day at the raw touch point, and any other
	 * cell hides it. A claim starts only on ACTION_DOWN while the player is unsigned (status 0)
	 * and the cell is in state 1. Returning false leaves the view's own touch handling running.
	 */
	class TouchEvent implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof SignRewardItem) {
				if (((SignRewardItem) v).state == 0) {
					ArrayList<PropInfo> props = SignRewardData.getInstance()
							.getDayInfoByDay(((SignRewardItem) v).day);
					PropTip.getInstance().updateData(props,
							(int) event.getRawX(), (int) event.getRawY());
				} else {
					PropTip.getInstance().dismis();
				}
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN
						&& QPlayer.getInstance().isSignStatus == 0
						&& ((SignRewardItem) v).state == 1) {
					new Thread(GetSignRewardTask).start();
				}
			} else {
				PropTip.getInstance().dismis();
			}
			return false;
		}
	}

	/**
	 * Refreshes today's cell after a claim; loginDay is 1-based, so day 3 updates listID[2] with
	 * list entry 2.
	 */
	void reset() {
		QPlayer player = QPlayer.getInstance();
		if (player.isSignStatus == 1) {

		}
		signDay = (SignRewardItem) parentView
				.findViewById(listID[player.loginDay - 1]);
		List<SignRewardInfo> list = SignRewardData.getInstance().getList();
		signDay.updateData(list.get(player.loginDay - 1));
	}

	/**
	 * Runs on a new Thread. It builds the session parameter through ConcatParams, looks up the URL
	 * by key in QUrlData.mapURLs and queues a VolleyRequest whose reply is delivered to
	 * signResultHandler.
	 */
	Runnable GetSignRewardTask = new Runnable() {
		@Override
		public void run() {

			QPlayer player = QPlayer.getInstance();
			String param = QGame
					.getInstance()
					.ConcatParams("sessionid=" + player.mLoginSession);

			String url = QUrlData.mapURLs.get("GetStraightSignReward");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(signResultHandler, url, param,
					1, "00205", false);
		}
	};

	// Handles the sign reward response: updates player state and shows the reward
	public Handler signResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			int second = TimerSingleton.second;
			// Claim time since the dialog was created, reported as totalsec by ShowCustomDialog's
			// claim event.
			rewardTime = second - createTime;

			LobbyVerControl lobbyControl = new LobbyVerControl(activity);
			String result = data.getString("return");
			// Replies without a bracket or brace are ignored.
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONObject json = new JSONObject(result);
					int success = json.getInt("result");
					if (success == 1) {
						JSONObject info = json.getJSONObject("info");

						QPlayer player = QPlayer.getInstance();
						// loginDay is stored before ShowCustomDialog and reset run, because both
						// read it.
						player.loginDay = info.getInt("straight_sign_day");
						player.isSignStatus = info.getInt("is_receive_status");
						if (player.isSignStatus > 0) {
							player.bindMoney = info.getInt("u_bindchip");
							player.unBindMoney = info.getInt("u_unbindchip");
							// Totals are bound plus unbound, e.g. 500 bound and 1500 unbound chips
							// give money 2000.
							player.money = player.bindMoney + player.unBindMoney;
							player.bindPinkMoney = info
									.getInt("u_binddiamond");
							player.unBindPinkMoney = info
									.getInt("u_unbinddiamond");
							player.pinkMoney = player.bindPinkMoney
									+ player.unBindPinkMoney;

							updateMoney();
						}
						ShowCustomDialog();
						lobbyControl.updatePlayerInfo();
						reset();
						LobbyActivity.instance().showSignPoint(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Uses the same claim condition as TouchEvent but shows no tip.
	 */
	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v instanceof SignRewardItem) {

				if (QPlayer.getInstance().isSignStatus == 0
						&& ((SignRewardItem) v).state == 1) {
					new Thread(GetSignRewardTask).start();
				}
			}
		}

	}

	Handler companyHandler = new Handler();
	Runnable companyRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Clears any pending post of this runnable so that at most one is queued.
				companyHandler.removeCallbacks(this);
				QPlayer player = QPlayer.getInstance();
				LobbyVerControl lobbyVerControl = new LobbyVerControl(activity);
				// Each run raises the level by one and reposts after TIME. For example, level 3
				// with ContinuousLevel 5 shows two LEVELUP windows six seconds apart, and the
				// third run stops.
				if (player.ContinuousLevel > player.level) {
					companyHandler.postDelayed(this, TIME);
					player.level++;
					WindowsManager.getInstance().closeAll();
					SoundAndDisplaySettings.getInstance().playSound(10);
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.LEVELUP);
					lobbyVerControl.updatePlayerInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fixed fields are an empty reward_type_new and zero achvmt_id and reward_amount. daily 1
	 * tracks the show event, daily 2 the dismiss event and any other value the claim event.
	 * totalsec is added only after DeltaEvent has been called.
	 */
	void signEvent(String shopName1, int shopNum1, int daily, int diamonNum,
			int chipNum, String shopName2, int shopNum2) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("reward_type_new", "");
		event.put("achvmt_id", 0);
		event.put("reward_amount", 0);
		event.put("consecutiveDays", QPlayer.getInstance().loginDay);
		event.put("dailyChipAmount", chipNum);
		event.put("dailyDiamondAmount", diamonNum);
		event.put("additionalitemName", shopName2);
		event.put("additionalitemNum", shopNum2);
		event.put("itemName", shopName1);
		event.put("itemNum", shopNum1);
		event.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(event);
		if (daily == 1) {
			QTracking.trackingWithEvents(
					TexaspokerApplication.getAppContext(),
					"reward_daily_show", "reward_daily_show", event);
		} else if (daily == 2) {
			event.put("totalsec", closeTime);
			QTracking.trackingWithEvents(
					TexaspokerApplication.getAppContext(),
					"reward_daily_dismiss", "reward_daily_dismiss", event);
		} else {
			event.put("totalsec", rewardTime);
			QTracking.trackingWithEvents(
					TexaspokerApplication.getAppContext(),
					"reward_daily_claim", "reward_daily_claim", event);
		}
	}

}
