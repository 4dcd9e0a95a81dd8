// Stand-in for the Qiyu Unicorn SDK: its log writer; records (class b) run on one background thread, and those at or above b_3 are kept and appended to the log file.
package com.qiyukf.nimlib.g;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class a {
    /** Time format of the written lines; used only on the log thread. */
    static final DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /** Lowest level (android.util.Log) that is kept and written to the file. */
    static int b_3 = Log.INFO;
    /** Log file; null keeps lines in memory only. */
    private static File c;
    /** Lines kept, oldest first. */
    public static final List<String> e = Collections.synchronizedList(new ArrayList<String>());

    private static final ExecutorService f = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "unicorn-log");
            t.setDaemon(true);
            return t;
        }
    });

    private a() {
    }

    public static void a(File file, int level) {
        c = file;
        b_3 = level;
    }

    /** Hands one record to the log thread. */
    public static void a(int level, String tag, String message, Throwable throwable) {
        f.execute(new b(System.currentTimeMillis(), level, tag, Thread.currentThread().getId(), message, throwable));
    }

    public static void i(String tag, String message) {
        a(Log.INFO, tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable) {
        a(Log.ERROR, tag, message, throwable);
    }

    /** Called by b on the log thread for records at or above b_3. */
    static void a(String tag, String time, String message, Throwable throwable) {
        StringBuilder line = new StringBuilder();
        line.append(time).append(' ').append(tag).append(": ").append(message);
        if (throwable != null) {
            line.append('\n').append(Log.getStackTraceString(throwable));
        }
        e.add(line.toString());
        File file = c;
        if (file != null) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(file, true);
                writer.write(line.append('\n').toString());
            } catch (IOException ex) {
                Log.w("unicorn-log", "cannot write " + file, ex);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
