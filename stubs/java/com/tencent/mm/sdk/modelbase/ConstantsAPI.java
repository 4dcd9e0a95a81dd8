// Stand-in for the WeChat SDK: command types of requests and answers.
package com.tencent.mm.sdk.modelbase;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
