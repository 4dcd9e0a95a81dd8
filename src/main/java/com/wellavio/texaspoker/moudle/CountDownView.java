/*
 * Counts down on a CountDownTimer and writes the remaining time into a TextView on each tick. When
 * the timer finishes, it sets ActivityWindow.isStart and shows zeros. setTextView must be called
 * before the timer starts, because both callbacks write to tv.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.window.ActivityWindow;

public class CountDownView extends CountDownTimer {

    private TextView tv;

    private Context context;
    /*
     * countDownInterval 代表每隔多少毫秒就执行一次onTick方法，
     * millisInFuture 代表总共倒计时多长时间
     */
    public CountDownView(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }

    public void setTextView(TextView tv) {
        this.tv = tv;
    }

    @Override
    public void onFinish() {

        ActivityWindow.isStart = true;
        String temp_time = "00:00:00";
        tv.setText(temp_time);

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The int cast applies to the milliseconds before the division, so 90500 ms becomes 90
        // seconds for formatting.
        String temp_time = DateUtil.formatLongToTimeStr( (int)millisUntilFinished/1000);
        Log.v("countdowm =", "===="+temp_time);
        tv.setText(temp_time);

    }

}
