// Stand-in for the Alipay SDK: a billing service; it records each order it is handed in a standin.billing.OrderBook and answers "not paid" (resultStatus 6001) unless a test called markPaid(outTradeNo). No network, no wallet.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.List;

import standin.billing.OrderBook;

/** pay() blocks like the real call, so it is made off the main thread. */
public class PayTask {
    private static final OrderBook BOOK = new OrderBook("PayTask");
    public static final List<OrderBook.Order> ORDERS = BOOK.orders;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Only a test calls this: the wallet will answer "paid" for this out_trade_no. */
    public static void markPaid(String outTradeNo) {
        BOOK.markPaid(outTradeNo);
    }

    public static void clear() {
        BOOK.clear();
    }

    /** orderInfo is key="value" pairs joined by &amp;; answers resultStatus={9000} when paid, {6001} when not. */
    public String pay(String orderInfo, boolean showLoading) {
        String tradeNo = field(orderInfo, "out_trade_no");
        if (tradeNo != null && BOOK.take(tradeNo, field(orderInfo, "total_fee"), field(orderInfo, "currency"),
                field(orderInfo, "subject"))) {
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
