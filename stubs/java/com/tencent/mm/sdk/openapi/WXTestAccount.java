// Stand-in for the WeChat SDK: the local test account that WeChat sign-in answers with, and paid orders.
package com.tencent.mm.sdk.openapi;

import java.util.List;

import standin.billing.OrderBook;

/**
 * A test sets {@link #authCode} (or the System property wx.test.authCode): sign-in then answers
 * with that code. WeChat counts as installed when a code is set or the package com.tencent.mm is
 * installed. WeChat Pay records each pay request in an OrderBook and answers "not paid" unless a
 * test called {@link #markPaid(String)} for the prepay id.
 */
public final class WXTestAccount {
    public static String authCode;
    private static final OrderBook BOOK = new OrderBook("WeChatPay");
    public static final List<OrderBook.Order> ORDERS = BOOK.orders;

    private WXTestAccount() {
    }

    public static String getAuthCode() {
        return authCode != null ? authCode : System.getProperty("wx.test.authCode");
    }

    public static void markPaid(String prepayId) {
        BOOK.markPaid(prepayId);
    }

    /** Records the pay request; true when a test marked its prepay id paid. */
    public static boolean pay(String prepayId, String subject) {
        return prepayId != null && BOOK.take(prepayId, null, null, subject);
    }

    public static void clear() {
        authCode = null;
        BOOK.clear();
    }
}
