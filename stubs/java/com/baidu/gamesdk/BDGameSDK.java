// Stand-in for the Baidu game payment SDK: a billing service; it records each order it is handed and answers "not paid" unless a test called markPaid(orderId). No network, no payment UI.
package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BDGameSDK {

    /** One order handed to the service. */
    public static final class Order {
        public final String orderId;
        public final String amount;
        public final String currency;
        public final String subject;

        Order(String orderId, String amount, String currency, String subject) {
            this.orderId = orderId;
            this.amount = amount;
            this.currency = currency;
            this.subject = subject;
        }

        @Override
        public String toString() {
            return orderId + " " + amount + " " + currency + " " + subject;
        }
    }

    public interface Callback {
        /** paid: the service took the money; transactionId is its id for it (null when not paid). */
        void onResult(boolean paid, String transactionId, String message);
    }

    public static final List<Order> ORDERS = Collections.synchronizedList(new ArrayList<Order>());
    private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

    /** Only a test calls this: the service will answer "paid" for this order. */
    public static void markPaid(String orderId) {
        paid.add(orderId);
    }

    public static void clear() {
        paid.clear();
        ORDERS.clear();
    }

    /** Hands the order over; the answer comes on the main looper. */
    public static void pay(Activity activity, final String orderId, String amount, String currency, String subject,
                           final Callback callback) {
        ORDERS.add(new Order(orderId, amount, currency, subject));
        Log.i("BDGameSDK", "order " + orderId + " " + amount + " " + currency);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid.contains(orderId)) {
                    callback.onResult(true, "BDGameSDK-" + orderId, "paid");
                } else {
                    callback.onResult(false, null, "not paid");
                }
            }
        });
    }
}
