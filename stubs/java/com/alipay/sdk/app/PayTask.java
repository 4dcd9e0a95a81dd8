// Stand-in for the Alipay SDK: a billing service; it records each order string it is handed and answers "not paid" (resultStatus 6001) unless a test called markPaid(outTradeNo). No network, no wallet.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** pay() blocks like the real call, so it is made off the main thread. */
public class PayTask {
    public static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());
    private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Only a test calls this: the wallet will answer "paid" for this out_trade_no. */
    public static void markPaid(String outTradeNo) {
        paid.add(outTradeNo);
    }

    public static void clear() {
        paid.clear();
        ORDERS.clear();
    }

    /** orderInfo is key="value" pairs joined by &amp;; answers resultStatus={9000} when paid, {6001} when not. */
    public String pay(String orderInfo, boolean showLoading) {
        ORDERS.add(orderInfo);
        String tradeNo = field(orderInfo, "out_trade_no");
        Log.i("PayTask", "order " + tradeNo);
        if (tradeNo != null && paid.contains(tradeNo)) {
            return "resultStatus={9000};memo={};result={out_trade_no=\"" + tradeNo + "\"&success=\"true\"}";
        }
        return "resultStatus={6001};memo={not paid};result={}";
    }

    static String field(String orderInfo, String key) {
        if (orderInfo == null) {
            return null;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                String value = pair.substring(eq + 1);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }
}
