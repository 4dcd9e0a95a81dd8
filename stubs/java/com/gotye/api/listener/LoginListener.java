// Stand-in for the Gotye SDK: sign-in events.
package com.gotye.api.listener;

import com.gotye.api.GotyeUser;

public interface LoginListener extends GotyeListener {
    void onLogin(int code, GotyeUser user);

    void onLogout(int code);

    void onReconnecting(int code, GotyeUser user);
}
