// Shared by the billing-service stand-ins (Google Play, PayPal, MyCard, Baidu, Alipay, WeChat Pay): one order book each; it records each order it is handed and answers "not paid" unless a test called markPaid(orderId). No network, no payment UI.
package standin.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderBook {

    /** One order handed to the service. */
    public static final class Order {
        public final String orderId;
        public final String amount;
        public final String currency;
        public final String subject;

        public Order(String orderId, String amount, String currency, String subject) {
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

    public final List<Order> orders = Collections.synchronizedList(new ArrayList<Order>());
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    private final String name;
    private static final List<OrderBook> BOOKS = Collections.synchronizedList(new ArrayList<OrderBook>());

    public OrderBook(String name) {
        this.name = name;
        BOOKS.add(this);
    }

    /** What the game server asks the services: whether one of them was handed this order and took the money. */
    public static boolean isPaid(String orderId) {
        synchronized (BOOKS) {
            for (OrderBook b : BOOKS) {
                synchronized (b.orders) {
                    for (Order o : b.orders) if (o.orderId.equals(orderId) && b.paid.contains(orderId)) return true;
                }
            }
        }
        return false;
    }

    /** Only a test calls this: the service will answer "paid" for this order. */
    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    public void clear() {
        paid.clear();
        orders.clear();
    }

    /** Records the order handed over; true when the service took the money for it. */
    public boolean take(String orderId, String amount, String currency, String subject) {
        orders.add(new Order(orderId, amount, currency, subject));
        Log.i(name, "order " + orderId + " " + amount + " " + currency);
        return paid.contains(orderId);
    }

    /** Hands the order over; the answer comes on the main looper. */
    public void pay(Activity activity, final String orderId, String amount, String currency, String subject,
                    final Callback callback) {
        final boolean took = take(orderId, amount, currency, subject);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (took) {
                    callback.onResult(true, name + "-" + orderId, "paid");
                } else {
                    callback.onResult(false, null, "not paid");
                }
            }
        });
    }
}
