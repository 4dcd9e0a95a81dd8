// Stand-in for the Google Play Billing SDK: a billing service; it records each order it is handed and answers "not paid" unless a test called markPaid(orderId). No network, no payment UI.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.List;

import standin.billing.OrderBook;

public class BillingClient {

    private static final OrderBook BOOK = new OrderBook("BillingClient");

    public interface Callback extends OrderBook.Callback {
    }

    public static final List<OrderBook.Order> ORDERS = BOOK.orders;

    /** Only a test calls this: the service will answer "paid" for this order. */
    public static void markPaid(String orderId) {
        BOOK.markPaid(orderId);
    }

    public static void clear() {
        BOOK.clear();
    }

    /** Hands the order over; the answer comes on the main looper. */
    public static void pay(Activity activity, String orderId, String amount, String currency, String subject, Callback callback) {
        BOOK.pay(activity, orderId, amount, currency, subject, callback);
    }
}
