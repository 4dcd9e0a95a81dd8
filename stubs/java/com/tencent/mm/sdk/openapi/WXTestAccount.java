// Stand-in for the WeChat SDK: the local test account that WeChat sign-in answers with, and paid orders.
package com.tencent.mm.sdk.openapi;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A test sets {@link #authCode} (or the System property wx.test.authCode): sign-in then answers
 * with that code. WeChat counts as installed when a code is set or the package com.tencent.mm is
 * installed. WeChat Pay answers "not paid" unless a test called {@link #markPaid(String)} for the
 * prepay id.
 */
public final class WXTestAccount {
    public static String authCode;
    private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

    private WXTestAccount() {
    }

    public static String getAuthCode() {
        return authCode != null ? authCode : System.getProperty("wx.test.authCode");
    }

    public static void markPaid(String prepayId) {
        paid.add(prepayId);
    }

    public static boolean isPaid(String prepayId) {
        return prepayId != null && paid.contains(prepayId);
    }

    public static void clear() {
        authCode = null;
        paid.clear();
    }
}
