// Stand-in for the Qiyu Unicorn SDK: opening the service records the title and source and shows a plain Toast.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The service counts as available once init was given an app key. Each openServiceActivity is
 * kept in {@link #OPENED}; no chat screen exists here.
 */
public final class Unicorn {

    public static final class Opened {
        public final String title;
        public final ConsultSource source;

        Opened(String title, ConsultSource source) {
            this.title = title;
            this.source = source;
        }

        @Override
        public String toString() {
            return title + " " + source;
        }
    }

    public static final List<Opened> OPENED = Collections.synchronizedList(new ArrayList<Opened>());
    private static String sAppKey;

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey) {
        sAppKey = appKey;
        return isServiceAvailable();
    }

    public static boolean isServiceAvailable() {
        return sAppKey != null && sAppKey.length() > 0;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Opened opened = new Opened(title, source);
        OPENED.add(opened);
        Log.i("Unicorn", "openServiceActivity " + opened);
        String from = source != null && source.sourceTitle != null ? source.sourceTitle : "";
        Toast.makeText(context, title + (from.length() > 0 ? " - " + from : ""), Toast.LENGTH_SHORT).show();
    }
}
