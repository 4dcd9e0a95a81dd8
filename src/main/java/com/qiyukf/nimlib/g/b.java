package com.qiyukf.nimlib.g;

import android.util.Log;

import java.util.Date;

/**
 * Holds one log record so formatting and output can run on whatever thread executes it.
 */
final class b implements Runnable {
    final long a_3;
    final int b;
    final String c;
    final long d;
    final String e;
    final Throwable f;

    b(long time, int level, String tag, long threadId, String message, Throwable throwable) {
        this.a_3 = time;
        this.b = level;
        this.c = tag;
        this.d = threadId;
        this.e = message;
        this.f = throwable;
    }

    @Override
    public final void run() {
        try {
            String timeText = a.d.format(new Date(this.a_3));
            // Always goes to logcat, prefixed with the thread id; a null throwable adds an empty
            // line.
            Log.println(this.b, this.c, this.d + "/" + this.e + "\n" + Log.getStackTraceString(this.f));
            // Only records at or above a.b_3 are also passed to a.a.
            if (a.b_3 <= this.b) {
                a.a(this.c, timeText, this.e, this.f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
