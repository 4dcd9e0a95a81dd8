/*
 * Shows the shop's chip and diamond packs and runs a purchase through the selected payment method.
 * The constructor picks the starting tab and payment icon, then starts loading. updateUI later
 * creates the IPayment for the current payment type and fills the list, and it must run before any
 * buy, because mPayment is set only there. The buy button's ShopInfo tag goes to RegisterOrder,
 * which fills mPayment and runs paymentTask on a background thread. The reply reaches
 * paymentHandler, which logs the purchase and starts the payment with the discounted price.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ShopData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QEvent;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.ShopInfo;
import com.wellavio.texaspoker.moudle.ShaderTab;
import com.wellavio.texaspoker.moudle.window.NewMallItem;
import com.wellavio.texaspoker.net.QMessage;
import com.wellavio.texaspoker.payment.AlipayPayment;
import com.wellavio.texaspoker.payment.BaiduPayment;
import com.wellavio.texaspoker.payment.GooglePlayPayment;
import com.wellavio.texaspoker.payment.IPayment;
import com.wellavio.texaspoker.payment.MyCardPayment;
import com.wellavio.texaspoker.payment.PaypalPayment;
import com.wellavio.texaspoker.payment.WeiXinPayment;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新版商店窗口
 */
public class NewMallWindow extends WindowBase {
	ShopInfo crtInfo;
	IPayment mPayment = null;
	int mPaymentType = 0;
	/**
	 * Paired by index with mPaymentTags: the icon at position i carries payment type
	 * mPaymentTags[i], so both arrays must keep the same length and order.
	 */
	private int[] mPaymentTypeIds = { R.id.ivPaymentGoogle, R.id.ivPaymentPaypal, R.id.ivPaymentAlipay, R.id.ivPaymentMycard, R.id.ivPaymentWeixin,
			R.id.ivPaymentBaidu };
	private int[] mPaymentTags = { 2, 5, 9, 10, 6, 7 };
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			mPayment.onDismiss();
		}
	};
	int selType;
	LinearLayout llList;
	ShaderTab stab1, stab2;
	Button btBuy;

	public NewMallWindow(Activity context, Object... params) {
		super(context, R.layout.window_mall_new, true);
		// params[0] must parse as an int: 1 opens on the chips tab, any other value on the diamond
		// tab.
		selType = Integer.parseInt(params[0].toString());
		QConfig config = QConfig.getInstance();
		mPaymentType = config.mPayment;
		llList = (LinearLayout) parentView.findViewById(R.id.wmn_llList);
		stab1 = (ShaderTab) parentView.findViewById(R.id.wmn_tab1);
		stab2 = (ShaderTab) parentView.findViewById(R.id.wmn_tab2);
		if (selType == 1) {
			stab1.setChecked(true);
			stab2.setChecked(false);
		} else {
			stab1.setChecked(false);
			stab2.setChecked(true);
		}
		btBuy = (Button) parentView.findViewById(R.id.wmn_btBuy);
		btBuy.setOnClickListener(new ClickEvent());
		stab1.setOnTouchListener(new OnTouch());
		stab2.setOnTouchListener(new OnTouch());
		// An icon matching the configured payment type is drawn at full alpha, and an icon whose
		// type QConfig does not list is hidden.
		for (int i = 0; i < mPaymentTypeIds.length; i++) {
			ImageView ivPayment = (ImageView) parentView.findViewById(mPaymentTypeIds[i]);
			if (ivPayment != null) {
				ivPayment.setOnClickListener(new ClickEvent());
				ivPayment.setTag(mPaymentTags[i]);
				if (mPaymentTags[i] == mPaymentType)
					ivPayment.setAlpha(1f);
				if(!QConfig.getInstance().existPaymentType(mPaymentTags[i])){
					ivPayment.setVisibility(View.GONE);
				}
			}
		}
		// The loading state stays until updateUI, which stops it and builds the payment object and
		// the list.
		startLoading();
		ShopData.getInstance().getConfigData(null);
	}

	/**
	 * A tab's tag gives the new buy type; a null tag leaves the list empty and selType unchanged.
	 */
	void reset(Object obj) {
		llList.removeAllViews();
		if (obj != null) {
			selType = Integer.parseInt(obj.toString());
			addItems(mPaymentType, selType);
		}
	}

	/**
	 * Stores the order fields on mPayment so that paymentTask can read them back off the UI thread
	 * when it builds the request.
	 */
	public void RegisterOrder(int accountId, int itemId, int cost, int currencyType) {
		mPayment.SetAccountId(accountId);
		mPayment.SetItemId(itemId);
		mPayment.Setcost(cost);
		mPayment.SetCurrencyType(currencyType);
		new Thread(paymentTask).start();
	}

	// --------------------------------------------------------------//
	// 华丽的分割线（用于处理计费界面）
	// --------------------------------------------------------------//
	// 成功后回调计费界面
	Handler paymentHandler = new Handler() {
		// Runs with the register reply. Only a positive log_game_order_id goes on to tracking and
		// payment; a parse failure is printed and dropped.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bu = msg.getData();
			String result = bu.getString("return");
			try {
				JSONObject jsonObject = new JSONObject(result);
				int orderId = jsonObject.getInt("log_game_order_id");
				String order_id = QGame.getJsonString(jsonObject, "log_payment_order_id");
				String comment = QGame.getJsonString(jsonObject, "log_comment");
				int log_item_id = QGame.getJsonInt(jsonObject, "log_item_id");
				if (orderId > 0) {
					// 产生订单支付事件
					String itemInfo = getMallTag();
					QScene.getInstance().orderId = orderId;
					QScene.getInstance().reqTimes = 0;
					// Tracking uses crtInfo.cost before any discount, while the charge below uses
					// the discounted price.
					buyEvent(crtInfo.moneyType, orderId, crtInfo.id, (int) crtInfo.cost);
					ShopInfo info = ShopData.getInstance().getItemInfo(mPayment.GetItemId());
					if (info == null) {
						Log.e("shopdata null", "ItemId=" + mPayment.GetItemId());
					} else {
						// A discount is a percentage of cost: cost 10 with discount 80 charges
						// 8.0, and discount 0 charges the full 10.
						float f = (info.discount > 0) ? (info.cost * info.discount / 100) : info.cost;
						mPayment.Pay(activity, orderId, f, itemInfo);

						// 计费回传
						mPayment.SetPaymentComment(comment);
						mPayment.SetPaymentOrderId(order_id);
						mPayment.SetPaymentItemId(log_item_id);

						// 当前处于大厅时启动订单处理线程
						ActivityManager manager = (ActivityManager) TexaspokerApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
						ActivityManager.RunningTaskInfo rtinfo = manager.getRunningTasks(1).get(0);
						// The order-polling runnable starts only when the top task's activity is
						// the lobby; elsewhere nothing is started here.
						if (rtinfo.topActivity.getShortClassName().equals(".ui.LobbyActivity")) {
							ShopOrderRunnable orderIdRunnable = new ShopOrderRunnable();
							new Thread(orderIdRunnable).start();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// ----------------------------------------------------------------------------------------------//
	Runnable paymentTask = new Runnable() {

		// Builds the register query from the fields RegisterOrder put on mPayment, with shop_type
		// fixed at 2, and hands paymentHandler to VolleyRequest as the reply target.
		public void run() {
			String appsFlyerId = QTracking.mAppsFlyerId;
			String url = QUrlData.mapURLs.get("BillingRegister");
			String param = QGame.getInstance().ConcatParams(
					"origin=" + String.valueOf(mPayment.getPaymentType()) + "&userid=" + String.valueOf(mPayment.GetAccountId()) + "&itemid="
							+ String.valueOf(mPayment.GetItemId()) + "&deviceid=" + appsFlyerId + "&shop_type=2");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(paymentHandler, url, param, 1, "00611", false);
		}
	};

	/**
	 * Rebuilds a QMessage from the broadcast's msgType and msgData, reads it as little-endian, and
	 * passes it to ProcessNetworkMessage.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 取传过来的Action
			String mAction = intent.getAction();
			if (mAction.equals("NETWORK_MESSAGE")) {
				Bundle bundle = intent.getExtras();
				int msgType = bundle.getInt("msgType");
				byte[] msgData = bundle.getByteArray("msgData");
				QMessage msg = new QMessage(msgType, msgData);
				msg.order(ByteOrder.LITTLE_ENDIAN);
				ProcessNetworkMessage(msg);
			}
		}

	};

	/**
	 * The receiver gets nothing until this method registers it for NETWORK_MESSAGE.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("NETWORK_MESSAGE");
		// 注册广播
		activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// -------------------------------------------------------------------------------------//
	void buyEvent(int currencyType, int mOrderId, int mItemId, int mCost) {
		Map<String, Object> event = new HashMap<String, Object>();
		String typeName;
		// Type 1 is logged as chips; any other type is logged as diamond.
		if (ShopData.getInstance().getType(mItemId) == 1)
			typeName = "chips";
		else
			typeName = "diamond";
		event.put("receipt_id", String.valueOf(mOrderId));
		event.put("item_id", mItemId);
		event.put("account_id", QPlayer.getInstance().accountId);
		event.put("cost", mCost);
		event.put("virtual_amount", ShopData.getInstance().getNum(mItemId));
		event.put("virtual_type", typeName);
		// When this call runs, the map holds no local_currency entry; that key is added only
		// afterwards, for the tracking call.
		QGame.getInstance().DeltaEvent(event);
		// Currency type 1 maps to USD, 2 to CNY, and any other value to PSN.
		if (currencyType == 1) {
			String currency = "USD";
			event.put("local_currency", currency);
		} else if (currencyType == 2) {
			String currency = "CNY";
			event.put("local_currency", currency);
		} else {
			String currency = "PSN";
			event.put("local_currency", currency);
		}
		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "iap_purchase", "iap_purchase", event);
	}

	/**
	 * 根据数据进行修改
	 * 
	 * @param id
	 */
	public void resetItem(int id) {
		int len = llList.getChildCount();
		NewMallItem item;
		for (int i = 0; i < len; i++) {
			item = (NewMallItem) llList.getChildAt(i);
		}
	}

	/**
	 * 初始化加载列表内容
	 * 
	 * @param platform
	 *            商店ID
	 * @param buyType
	 *            购买类型：1=筹码 其他=钻石
	 */
	public void addItems(int platform, int buyType) {
		// Adds one NewMallItem per pack. Only the first pack becomes the buy button's target; with
		// an empty list the button keeps whatever tag it had before.
		List<ShopInfo> sList = ShopData.getInstance().getShopList(platform, buyType);
		NewMallItem item;
		llList.removeAllViews();
		for (int i = 0; i < sList.size(); i++) {
			ShopInfo info = sList.get(i);
			item = new NewMallItem(activity);
			llList.addView(item);
			if (i == 0) {
				setBuyInfo(info);
				resetItem(info.id);
			}
		}
	}

	/**
	 * 设置所购买物品
	 * @param info
	 */
	public void setBuyInfo(ShopInfo info) {
		// ClickEvent reads this tag as the ShopInfo to order.
		if (btBuy != null)
			btBuy.setTag(info);
	}

	public void updateUI() {
		stopLoading();
		Log.v("loading", "收到数据");
		QGame game = QGame.getInstance();
		// Each call makes a new payment object for mPaymentType by comparing it with the store
		// ids; an unmatched type falls back to Paypal. The list is then rebuilt for the current
		// type and tab.
		if (mPaymentType == game.getStoreId("paypal"))
			mPayment = new PaypalPayment(activity);
		else if (mPaymentType == game.getStoreId("google"))
			mPayment = new GooglePlayPayment(activity);
		else if (mPaymentType == game.getStoreId("alipay"))
			mPayment = new AlipayPayment(activity);
		else if (mPaymentType == game.getStoreId("mycard"))
			mPayment = new MyCardPayment(activity);
		else if (mPaymentType == game.getStoreId("weixin"))
			mPayment = new WeiXinPayment(activity);
		else if (mPaymentType == game.getStoreId("baidu")) {
			mPayment = new BaiduPayment(activity);
		} else
			mPayment = new PaypalPayment(activity);
		addItems(mPaymentType, selType);
	}

	public void ProcessNetworkMessage(QMessage msg) {
		// Only this one message type is handled; any other type is ignored.
		switch (msg.getType()) {
		case 4326917:
			RESP_C2F2D_BUYVIP(msg);
			break;
		}
	}

	public void RESP_C2F2D_BUYVIP(QMessage msg) {
		msg.readInt();
		msg.readInt();
		msg.readInt();
		msg.readInt();
		msg.readInt();
		msg.readInt();
	}

	private String getMallTag() {
		// Gives the formatted pack amount plus the diamond label, or the chips label when selType
		// is 1.
		String numStr = NumberUtils.getGapNumAll(crtInfo.num);
		String ItemInfo = numStr + activity.getString(R.string.com_text_dimond);
		if (selType == 1) {
			ItemInfo = numStr + activity.getString(R.string.com_text_doubi);
		}
		return ItemInfo;
	}

	/**
	 * Drops the fraction only when there is none: 12.0 gives "12" and 12.5 gives "12.5".
	 */
	private String getDiscountNum(float discMoney) {
		int discount = (int) discMoney;
		String money = (discount < discMoney) ? (discMoney + "") : (discount + "");
		return money;
	}

	/**
	 * Forwards every result to the current payment and always reports it as handled.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		mPayment.onActivityResult(requestCode, resultCode, data);
		return true;
	}

	// ---------------------------------------------------------------------------------------//
	// 点击事件
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Records the timer's seconds; at 180 or more, a session event is sent and the count
			// goes back to 0.
			BaseActivity.instance().joinTime = TimerSingleton.second;
			if (BaseActivity.instance().joinTime >= 180) {
				BaseActivity.instance().sessionEvent();
				BaseActivity.instance().joinTime = 0;
			}
			switch (v.getId()) {
			case R.id.wmn_btBuy: // 购买商城
				// A guest (userType 0) sees the register hint once, then the flag stops it; the
				// purchase goes on either way.
				if (!QPlayer.getInstance().isShowRegisterTip && QPlayer.getInstance().userType == 0) {
					QPlayer.getInstance().isShowRegisterTip = true;
					CustomToast.showToast(activity.getString(R.string.com_tips_tourist_guide));
				}
				// A configured payment value of 0 or less means payment is down: a dialog is shown
				// and error 2004 is logged, with no order.
				if (QConfig.getInstance().mPayment > 0) {
					Object obj = v.getTag();
					if (obj != null) {
						crtInfo = (ShopInfo) obj;
						RegisterOrder(QPlayer.getInstance().accountId, crtInfo.id, (int) crtInfo.cost, crtInfo.moneyType);
					}
				} else {
					String title = activity.getString(R.string.com_pop_pay_err);
					String content = activity.getString(R.string.com_pop_pay_maintain);
					ShowDialog(0, title, content, "");
					QEvent.getInstance().errorCodeEvent(2004);
				}
				break;
			// Any view other than the buy button is a payment icon: all icons dim to 0.5, the
			// clicked one goes to full alpha, and its Integer tag becomes the payment type that
			// updateUI rebuilds for.
			default:
				// 切换支付方式
				SoundAndDisplaySettings.getInstance().playSound(5);
				for (int i = 0; i < mPaymentTypeIds.length; i++) {
					ImageView ivPayment = (ImageView) parentView.findViewById(mPaymentTypeIds[i]);
					if (ivPayment != null)
						ivPayment.setAlpha(0.5f);
				}
				v.setAlpha(1f);
				mPaymentType = (Integer) v.getTag();
				updateUI();
				break;
			}
		}
	}

	class OnTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN switches tabs and is consumed; every other action returns false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.wmn_tab1: // 充值筹码
					stab1.setChecked(true);
					stab2.setChecked(false);
					reset(v.getTag());
					break;
				case R.id.wmn_tab2: // 充值钻石
					stab2.setChecked(true);
					stab1.setChecked(false);
					reset(v.getTag());
					break;
				}
				return true;
			}
			return false;
		}
	}

	// ---------------------------------------------------------------------------------------//
}
