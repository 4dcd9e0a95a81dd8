/*
 * Sends an error tracking event for the current player and tests whether the device screen is
 * tablet-sized.
 */
package com.wellavio.texaspoker.game;

import android.content.Context;
import android.content.res.Configuration;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.HashMap;
import java.util.Map;

public class QEvent {


    private static QEvent sInstance = null;

    public static QEvent getInstance() {
        if (sInstance == null) {
            sInstance = new QEvent();
        }
        return sInstance;
    }
    /**
     * 错误事件
     *
     */
    public void errorCodeEvent(int errorcode){
        Map<String, Object> map = new HashMap<String, Object>();
        QPlayer qp = QPlayer.getInstance();
        map.put("account_id", qp.accountId);
        map.put("error", String.valueOf(errorcode));
        int nowTime  = TimerSingleton.second;
        // When DeltaEvent is called, the map holds only account_id and error; totalsec is put in
        // afterwards.
        QGame.getInstance().DeltaEvent(map);
        map.put("totalsec", nowTime);
        // isLobbyNew chooses the event name, session_first_error or session_error; both names get
        // the same map.
        if(QPlayer.getInstance().isLobbyNew) {
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_error", "session_first_error", map);
        }else {
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_error", "session_error", map);
        }
    }

    /**
     * 当前是否为平板
     */
    public static boolean isTablet(Context context) {
        // Masks screenLayout down to its size bits, so LARGE or XLARGE counts as a tablet and
        // SMALL or NORMAL does not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
