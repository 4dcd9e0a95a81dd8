/*
 * Builds a popup shop window with two top tabs: a mall mode (shopType 3) and a props mode
 * (shopType 4). In mall mode it also shows a row of sale-category radio tabs. The constructor
 * wires the views, shows the balance and asks DiamondShopData for the categories. dataHandler then
 * rebuilds the category tabs, and the touch and check listeners clear the grid and call
 * startLoading whenever the mode or category changes. updateMallData and updatePropData put a
 * PinkMallAdapter over PropData's lists and start a 30 ms polling runnable that counts deadlines
 * down in whole seconds and drops expired entries.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.PinkMallAdapter;
import com.wellavio.texaspoker.data.DiamondShopData;
import com.wellavio.texaspoker.data.PropData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.PinkMallInfo;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.info.SaleTypeInfo;
import com.wellavio.texaspoker.moudle.AnimButton;
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.moudle.ExtendTab;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城对话框
 */
public class CardWindow extends WindowBase {

	/**
	 * 集团类别切换
	 */
	int groupType = 1;
	/**
	 * 道具类别切换
	 */
	int shopType = 3;

	// 按钮
	private int[] arr = {R.id.btMall, R.id.btMine };
	// 控制 tab
	private ArrayList<ExtendTab> btnList = new ArrayList<ExtendTab>();

	AnimButton diamondBtn, chipBtn;
	TextView tvPinkchip, tvpinkDaimond;
	RadioGroup rgPinkComm;
	LinearLayout llPinkMall;
	GridView gvList;

	/**
	 * Lists taken from PropData. The countdown runnable edits them in place, decrementing
	 * deadlineTime and removing expired entries, and clearAdapter empties them.
	 */
	private ArrayList<PinkMallInfo> shopList;
	private ArrayList<PinkMallInfo> propList;
	PinkMallAdapter adapterMall;

	/**
	 * args[0], when given, goes through Integer.parseInt on its toString, so it must be numeric,
	 * such as 3 or 4. With no args the window opens in mall mode.
	 */
	public CardWindow(Activity context, Object... args) {
		super(context, R.layout.window_pink_mall, true);
		if (args != null && args.length > 0) {
			shopType = Integer.parseInt(args[0].toString());
		} else {
			shopType = 3;
		}
		int itemWidth = activity.getResources().getDimensionPixelSize(R.dimen.y665);
		gvList = (GridView) parentView.findViewById(R.id.gvList);
		gvList.setColumnWidth(itemWidth);
		gvList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid is fixed at two columns with negative spacing, so neighbouring cells overlap by
		// the y54 dimension horizontally and by y12 vertically. The transparent selector hides the
		// default press highlight.
		int spacing = - activity.getResources().getDimensionPixelSize(R.dimen.y54);
		int verticalSpacing = - activity.getResources().getDimensionPixelSize(R.dimen.y12);
		gvList.setHorizontalSpacing(spacing);
		gvList.setVerticalSpacing(verticalSpacing);
		gvList.setNumColumns(2);
		int btnW = activity.getResources().getDimensionPixelSize(R.dimen.y112);
		int btnH = activity.getResources().getDimensionPixelSize(R.dimen.y98);
		diamondBtn = (AnimButton) parentView.findViewById(R.id.anbDiamond);
		diamondBtn.setSize(btnW, btnH);
		diamondBtn.startAnim(2000);
		chipBtn = (AnimButton) parentView.findViewById(R.id.anbChip);
		// The chip button is square, btnH by btnH, while the diamond button is btnW by btnH.
		chipBtn.setSize(btnH, btnH);
		chipBtn.startAnim(2000);
		diamondBtn.setOnClickListener(new OnClick());
		chipBtn.setOnClickListener(new OnClick());

		tvPinkchip = (TextView) parentView.findViewById(R.id.tvPinkchip);
		tvpinkDaimond = (TextView) parentView.findViewById(R.id.tvpinkDaimond);
		rgPinkComm = (RadioGroup) parentView.findViewById(R.id.rgPinkComm);
		llPinkMall = (LinearLayout) parentView.findViewById(R.id.llPinkMall);
		rgPinkComm.setOnCheckedChangeListener(new PinkCommChecked());

		// Each tab's tag must be an integer string. The tab whose tag equals shopType starts
		// checked, and every tab gets a PinkMallChecked touch handler. Views that are not
		// ExtendTab are skipped and never enter btnList.
		int num = arr.length;
		for (int i = 0; i < num; i++) {
			View view = llPinkMall.findViewById(arr[i]);
			if (view instanceof ExtendTab) {
				ExtendTab extendRadio = (ExtendTab) view;
				int tag = Integer.parseInt(view.getTag().toString());
				extendRadio.setOnTouchListener(new PinkMallChecked());
				if (tag == shopType) {
					extendRadio.setChecked(true);
				}
				btnList.add(extendRadio);
			}
		}

		updatePlayerMoney();
		// The category tabs are only built once this request's reply reaches dataHandler.
		DiamondShopData.getInstance().getConfigData(dataHandler);

		// Dismissing also cancels the countdown runnable, which otherwise keeps reposting itself
		// every 30 ms.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				close();
				handlerTime.removeCallbacks(runnableTime);
			}
		});
	}

	/**
	 * 重置Tab
	 */
	void resetTab(int index) {
		// index is a position in btnList, not a tag. Any index outside 0 to size-1 leaves every
		// tab unchecked.
		for (int i = 0; i < btnList.size(); i++) {
			ExtendTab extendRadio = btnList.get(i);
			if (i == index) {
				extendRadio.setChecked(true);
			} else {
				extendRadio.setChecked(false);
			}
		}
	}

	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// In mall mode nothing more is done here, because updateTabs checks the first category
			// tab, which goes through PinkCommChecked and starts the load. Props mode has no
			// categories, so the group is hidden and loading starts directly.
			updateTabs();
			if (shopType == 4) {// 道具
				rgPinkComm.setVisibility(RadioGroup.INVISIBLE);
				startLoading();
			} else if (shopType == 3) {// 商城
			}
		};
	};

	/**
	 * 用于更新商城数据
	 */
	public void updateMallData() {
		// Replaces the adapter with one over PropData's current shop list. The countdown only
		// starts if the window is still in mall mode, so a mall reply arriving after a switch to
		// props shows the list without ticking.
		stopLoading();
		shopList = PropData.getInstance().getShopList();
		adapterMall = new PinkMallAdapter(activity, null, gvList, shopList, shopType);
		gvList.setAdapter(adapterMall);
		if (shopType == 3) {
			countdown();
		}
	}

	/**
	 * 用于更新道具数据
	 */
	public void updatePropData() {
		// Props counterpart of updateMallData; the countdown starts only in props mode.
		stopLoading();
		propList = PropData.getInstance().getPropList();
		adapterMall = new PinkMallAdapter(activity, null, gvList, propList, shopType);
		gvList.setAdapter(adapterMall);
		if (shopType == 4) {
			countdown();
		}
	}

	/**
	 * 用于计时
	 */
	void countdown() {
		// Resetting lastTime makes the first second count from now. Removing pending callbacks
		// first keeps a single runnable chain alive when data is reloaded.
		lastTime = System.currentTimeMillis();
		handlerTime.removeCallbacks(runnableTime);
		handlerTime.postDelayed(runnableTime, 30);
	}

	long lastTime;
	long nowTime;

	// 三十毫秒调用一次
	Handler handlerTime = new Handler();
	Runnable runnableTime = new Runnable() {
		@Override
		public void run() {

			nowTime = System.currentTimeMillis();
			// Elapsed time is truncated to whole seconds. After 1450 ms gapTime is 1 and lastTime
			// jumps to nowTime; under 1000 ms it just polls again in 30 ms without touching the
			// lists.
			int gapTime = (int) ((nowTime - lastTime) / 1000);
			if (gapTime < 1) {
				handlerTime.postDelayed(runnableTime, 30);
				return;
			} else {
				lastTime = nowTime;
			}
			int count = 0;
			if (shopType == 3) {
				if (shopList != null) {
					for (int i = 0; i < shopList.size(); i++) {
						PinkMallInfo info = shopList.get(i);
						// Every mall item loses gapTime seconds, but only items with isSell 1 are
						// removed once deadlineTime drops below 1. The i-- keeps the loop from
						// skipping the element that slides into the removed slot.
						info.deadlineTime -= gapTime;
						if (info.isSell == 0) {
							count++;
						} else if (info.isSell == 1 && info.deadlineTime < 1) {
							shopList.remove(i);
							i--;
						}
					}
					if (count == shopList.size()) {
						handlerTime.removeCallbacks(runnableTime);
					}
				}
			} else if (shopType == 4) {
				if (propList != null) {
					for (int i = 0; i < propList.size(); i++) {
						PinkMallInfo info = propList.get(i);
						// Props with under 100 seconds left are logged on each tick.
						if (info.deadlineTime < 100) {
							Log.v("time", "time=" + info.deadlineTime);
						}
						info.deadlineTime -= gapTime;
						// A prop is removed when its time runs out unless timeselect is 0. Only
						// props with timeselect 0 are counted, so removed entries never add to
						// count.
						if (info.deadlineTime < 1 && info.timeselect != 0) {
							propList.remove(i);
							i--;
						}
						if (info.timeselect == 0) {
							count++;
						}
					}
					if (count == propList.size()) {
						Log.v("time", "time=remove");
						handlerTime.removeCallbacks(runnableTime);
					}
				}
			}

			// The grid is refreshed once per elapsed second so the adapter shows the new deadlines
			// and removals.
			if (adapterMall != null) {
				adapterMall.notifyDataSetChanged();
			}
			handlerTime.postDelayed(runnableTime, 30);
		}
	};

	/**
	 * Empties both lists in place and tells the current adapter to redraw. It runs before each
	 * startLoading call in this class.
	 */
	public void clearAdapter() {
		if (shopList != null && shopList.size() > 0) {
			shopList.clear();
		}
		if (propList != null && propList.size() > 0) {
			propList.clear();
		}
		if (adapterMall != null) {
			adapterMall.notifyDataSetChanged();
		}
	}

	public void updateTabs() {
		// Rebuilds the category radio buttons from DiamondShopData. Every button shares one
		// LayoutParams with a y30 left margin and carries its saleId as tag. Only the first is
		// checked, and its saleId becomes groupType; an empty list leaves the group empty and
		// groupType unchanged.
		ArrayList<SaleTypeInfo> typeList = DiamondShopData.getInstance().getList();
		int len = typeList.size();
		rgPinkComm.removeAllViews();
		int left = activity.getResources().getDimensionPixelSize(R.dimen.y30);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.y290), activity
				.getResources().getDimensionPixelSize(R.dimen.y81));
		params.setMargins(left, 0, 0, 0);
		for (int i = 0; i < len; i++) {
			SaleTypeInfo info = typeList.get(i);
			if (i == 0) {
				groupType = info.saleId;
			}
			int tabKey = info.saleId;
			CustomRadio radioBtn = new CustomRadio(activity);
			radioBtn.InitCustomRadio(R.drawable.tab_betton_p, R.drawable.tab_betton_n);
			String saleName = info.getSaleName();
			radioBtn.InitText(saleName, activity.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
			radioBtn.setButtonDrawable(android.R.color.transparent);
			radioBtn.setLayoutParams(params);
			rgPinkComm.addView(radioBtn);
			radioBtn.setTag(tabKey);
			radioBtn.setChecked(i == 0);
		}
	}

	/**
	 * Consumes only ACTION_DOWN; other actions return false. Touching the tab whose tag already
	 * equals shopType does nothing.
	 */
	class PinkMallChecked implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int temp = Integer.parseInt(v.getTag().toString());
				if (temp != shopType) {
					// shopType is set before the category radio is checked below, because
					// PinkCommChecked only reacts in mall mode (3).
					shopType = temp;
					// With tags 3 and 4, index is 2 or 3, beyond the two positions in btnList. So
					// resetTab unchecks every tab, and the next line checks the touched one.
					int index = shopType - 1;
					resetTab(index);
					((ExtendTab) v).setChecked(true);
					SoundAndDisplaySettings.getInstance().playSound(5);

					switch (shopType) {
					case 3:
						rgPinkComm.setVisibility(RadioGroup.VISIBLE);

						// If the first category is not checked yet, checking it goes through
						// PinkCommChecked, which clears and loads. If it is already checked no
						// change event fires, so the clear, load and groupType update are done
						// here.
						if (rgPinkComm.getChildAt(0) instanceof CustomRadio) {
							CustomRadio radio = (CustomRadio) rgPinkComm.getChildAt(0);
							if (!radio.isChecked()) {
								radio.setChecked(true);
							} else {
								clearAdapter();
								startLoading();
								groupType = Integer.parseInt(String.valueOf(radio.getTag()));
							}
						}
						break;
					case 4:
						rgPinkComm.setVisibility(RadioGroup.INVISIBLE);
						clearAdapter();
						startLoading();
						break;
					}
				}
			} else {
				flag = false;
			}
			return flag;
		}
	}

	class PinkCommChecked implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The id is read back from the group rather than taken from checkedId, and the
			// button's tag holds the saleId set in updateTabs. Checks made while in props mode are
			// ignored.
			int radioButtonId = group.getCheckedRadioButtonId();
			if (shopType == 3) {
				RadioButton rb = (RadioButton) group.findViewById(radioButtonId);
				groupType = Integer.parseInt(String.valueOf(rb.getTag()));

				clearAdapter();
				startLoading();
			}
		}
	}

	/**
	 * Name from the latest BuyProp call, used to fill the reply message. A second purchase before
	 * the first reply overwrites it.
	 */
	private String crtPropName;

	/**
	 * 消除选择的道具
	 */
	public void RemoveProp(int id) {
		// Removes only the first prop whose id matches, then refreshes the grid. A null list
		// returns at once.
		if (propList == null) {
			return;
		}
		for (int i = 0; i < propList.size(); i++) {
			PinkMallInfo info = propList.get(i);
			if (info.id == id) {
				propList.remove(i);
				break;
			}
		}
		if (adapterMall != null) {
			adapterMall.notifyDataSetChanged();
		}
	}

	/**
	 * 用于购买道具
	 */
	public void BuyProp(int id, String propName) {
		crtPropName = propName;
		int accountId = QPlayer.getInstance().accountId;
		// For account 1001 and prop 7 the base string is uid=1001&pid=7. ConcatParams then extends
		// it before it is sent to the URL stored under BuyProp, and the reply goes to
		// buyPropHandler.
		String param = "uid=" + accountId + "&pid=" + id;
		param = QGame.getInstance().ConcatParams(param);
		String url = QUrlData.mapURLs.get("BuyProp");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(buyPropHandler, url, param, 1,
				"00621", false);
	}

	private Handler buyPropHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				// Replies without a brace are ignored. Otherwise result picks the message; for
				// result 1, content picks the currency: 1 gives the chips text (errType 12) and
				// anything else the diamonds text (errType 11). Other result values leave content
				// empty, but a dialog is still shown.
				if (result.indexOf("{") != -1) {
					JSONObject jsonObject = new JSONObject(result);
					int retVal = jsonObject.getInt("result");
					int retType = jsonObject.getInt("content");
					String content = "";
					int errType = 0;
					switch (retVal) {
					case 1:
						if (retType == 1) {
							content = activity.getString(R.string.com_pop_nochips);
							errType = 12;
						} else {
							content = activity.getString(R.string.com_pop_nodimond);
							errType = 11;
						}
						break;
					case 2:
						content = activity.getString(R.string.com_pop_mall_text6);
						break;
					case 3:
						content = activity.getString(R.string.com_pop_mall_text5, crtPropName);
						break;
					case 4:
						// Only result 4 sends the GET_PLAYER_MONEY broadcast to refresh the
						// balance.
						Intent mIntent = new Intent("GET_PLAYER_MONEY");
						TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
						content = activity.getString(R.string.com_pop_mall_text7, crtPropName);
						break;
					case 5:
						content = activity.getString(R.string.com_pop_mall_text3);
						break;
					}

					ShowDialog(errType,activity.getString(R.string.com_title_prompt),content, "");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 用于更新player欠码,毕比金额
	 */
	public void updatePlayerMoney() {
		// Reads both balances from the QPlayer singleton and formats them with
		// NumberUtils.getGapNumAll. The labels only change when this method runs.
		QPlayer player = QPlayer.getInstance();
		tvPinkchip.setText(NumberUtils.getGapNumAll(player.money));
		tvpinkDaimond.setText(NumberUtils.getGapNumAll(player.pinkMoney));
	}

	/**
	 * 显示一个列表，显示即将过期的道具
	 */
	public void ShowWillExpireProp() {
		// Shows a dialog without the sun effect, and only when PropData returns at least one prop
		// that is about to expire. Each row uses the icon's resource path and the effect number
		// from PropListData.
		ArrayList<PinkMallInfo> list = PropData.getInstance().getWillExpireProp();
		if (list.size() > 0) {
			RewardDialog builder = new RewardDialog(activity, R.style.dialog_full_style);
			builder.setTitle(R.string.com_title_getreward);
			builder.setContentView(R.layout.dialog_reward_layout);
			builder.removeSunEffect();
			for (int i = 0; i < list.size(); i++) {
				PinkMallInfo info = list.get(i);
				String path = ResourceUrlData.getInstance().getPath(info.icon);
				int giftEffect = PropListData.getInstance().getEffectNum(info.propId);

				builder.addItem(path, info.getItemName(), false, giftEffect);
			}
			builder.show();
		}
	}

	/**
	 * 显示得到的道具
	 */
	public void ShowRewardDialog(ArrayList<RewardInfo> rewardList) {
		RewardDialog builder = new RewardDialog(activity, R.style.dialog_full_style);
		builder.setTitle(R.string.com_title_getreward);
		builder.setContentView(R.layout.dialog_reward_layout);
		builder.addSunEffect();
		int len = rewardList.size();
		for (int i = 0; i < len; i++) {
			RewardInfo info = rewardList.get(i);
			// Icon ids 1, 2 and 5 show the local chips_3 drawable, and 3, 4 and 6 show diamonds_3.
			// Any other id is loaded from its resource path with its own effect number.
			if (info.iconId == 1 || info.iconId == 2 || info.iconId == 5) {
				String resName = "chips_3";
				int resId = activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
				builder.addItem(resId, info.num, true);
			} else if (info.iconId == 3 || info.iconId == 4 || info.iconId == 6) {
				String resName = "diamonds_3";
				int resId = activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
				builder.addItem(resId, info.num, true);
			} else {
				String path = ResourceUrlData.getInstance().getPath(info.iconId);
				builder.addItem(path, info.num, true, info.effectNum);
			}
		}
		builder.show();

		// 刷新当前欠码数
		Intent mIntent = new Intent("GET_PLAYER_MONEY");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
		clearAdapter();
		startLoading();
	}

	// 钻石与欠码购买
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Does nothing while QConfig.mShop is 0. Otherwise the button's tag is passed as the
			// argument for the MALL window.
			if (QConfig.getInstance().mShop == 0) {
				return;
			}
			SoundAndDisplaySettings.getInstance().playSound(5);
			Object obj = v.getTag();
			DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, obj);
		}
	}

}
