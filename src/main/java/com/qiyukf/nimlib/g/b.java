/*
 * Wraps one log record so it can be written later on another thread: run formats the stored time
 * through a.d, prints tag, thread id, message and stack trace to logcat, then forwards the record
 * to a.a only when its level reaches the a.b_3 threshold.
 */
package com.qiyukf.nimlib.g;

import android.util.Log;

import java.util.Date;

final class b implements Runnable {
    final long time;
    final int level;
    final String tag;
    final long threadId;
    final String message;
    final Throwable throwable;

    b(long time, int level, String tag, long threadId, String message, Throwable throwable) {
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.threadId = threadId;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        try {
            String timeText = a.d.format(new Date(this.time));
            // Thread id and message share one line, with the stack trace after a newline; a null
            // throwable yields an empty trace.
            Log.println(this.level, this.tag, this.threadId + "/" + this.message + "\n" + Log.getStackTraceString(this.throwable));
            // Logcat always gets the record, while a.a gets it only when the level is at least
            // a.b_3.
            if (a.b_3 <= this.level) {
                a.a(this.tag, timeText, this.message, this.throwable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
