package com.wellavio.texaspoker.payment;

import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchase in progress: the mall sets the provider name, cost and currency; the order check
 * (ShopOrderRunnable) sets the item, comment and provider order id, then sends the events.
 */
public class QPayment {
	private static QPayment _instance;

	public String mPaymentName = "";
	public int mCost;
	public int mCurrencyType;
	public int mPaymentItemId;
	public String mComment = "";
	public String mPaymentOrderId = "";

	public static QPayment getInstance() {
		if (_instance == null) {
			_instance = new QPayment();
		}
		return _instance;
	}

	/** Currency of a shop item's currency_type, as the mall's buy event names it. */
	public static String currencyName(int currencyType) {
		if (currencyType == 1)
			return "USD";
		else if (currencyType == 2)
			return "CNY";
		return "PSN";
	}

	/** Sends the completed purchase to deltaDNA as a "transaction" (only while deltaDNA is on). */
	public void transactionEvent() {
		if (QConfig.getInstance().mDeltadna != 1)
			return;
		try {
			JSONObject docInfo = new JSONObject();
			docInfo.put("transactionName", "IAP");
			docInfo.put("transactionType", "PURCHASE");
			docInfo.put("transactionID", mPaymentOrderId);
			docInfo.put("transactionServer", mPaymentName);
			docInfo.put("productID", String.valueOf(mPaymentItemId));
			docInfo.put("transactorID", mComment);

			JSONObject realCurrency = new JSONObject();
			realCurrency.put("realCurrencyType", currencyName(mCurrencyType));
			realCurrency.put("realCurrencyAmount", mCost);
			JSONObject spent = new JSONObject();
			spent.put("realCurrency", realCurrency);
			docInfo.put("productsSpent", spent);

			QGame.getInstance().DeltaEvent(docInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			Log.e("QPayment", "transactionEvent", e);
		}
	}

	/** Tracks the end of an order: order_success or order_fail. */
	public void orderEvent(boolean success) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("account_id", QPlayer.getInstance().accountId);
		event.put("receipt_id", mPaymentOrderId);
		event.put("item_id", mPaymentItemId);
		event.put("cost", mCost);
		event.put("payment", mPaymentName);
		QGame.getInstance().DeltaEvent(event);
		event.put("local_currency", currencyName(mCurrencyType));
		String name = success ? "order_success" : "order_fail";
		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), name, name, event);
	}
}
