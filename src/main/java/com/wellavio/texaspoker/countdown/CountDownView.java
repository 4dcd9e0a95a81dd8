/*
 * Shows a countdown in a TextView: each tick writes the remaining time, and on finish it sets
 * ActivityWindow.isStart and shows a state string. setTextView must be called before the timer
 * starts.
 */
package com.wellavio.texaspoker.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.window.ActivityWindow;

public class CountDownView extends CountDownTimer {

    private Context context;
    private TextView tv;

    public CountDownView(Context context, long millisInFuture,
                         long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;

    }
    public void setTextView(TextView tv){
        this.tv = tv;
    }

    @Override
    public void onFinish() {
        ActivityWindow.isStart = true;
        tv.setText(context.getString(R.string.com_fun_actroom_text_state));
    }

    /**
     * The int cast happens before dividing, which turns milliseconds into whole seconds: 65,400
     * becomes 65.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        String strTime = DateUtil.formatLongToTimeStr((int) millisUntilFinished / 1000);
        tv.setText(strTime);
    }

}
