package com.wellavio.texaspoker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.wellavio.texaspoker.info.DealerInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import standin.GameServer;

/** The host the program runs in: the stand-in server, the main looper, and what the screen shows. */
public class Host {

    public static void startServer() throws Exception {
        GameServer.start();
    }

    static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** What a phone reports while an activity comes up: it tops the task, and its permissions are granted. */
    static void comingUp(Class<? extends Activity> cls) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Starts the launcher activity as a phone does. */
    public static <T extends Activity> T launch(Class<T> cls) {
        // Frames come as the clock moves on (step), not all at once: endless animations then run as on a phone.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
        // A new start: the activities of the one before are closed first, as a phone closes them.
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already past that state
            }
        }
        stack.clear();
        comingUp(cls);
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        stack.add(c);
        return c.get();
    }

    /** The activity on top, as the host shows it. */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Builds each activity the program started, and pauses or destroys the one it covers. */
    static void followActivities() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
            }
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
                comingUp(cls);
                stack.add(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static long lastStep;
    static final int FRAME = 16;

    /** Moves the main looper's clock on by this much, a frame at a time, as a phone's display does. */
    public static void advance(Duration d) {
        for (long left = d.toMillis(); left > 0; left -= FRAME) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME, left)));
        }
    }

    /** Runs the main looper, its clock moving on with real time as a phone's does (at most 200 ms a step). */
    static void step() {
        long now = System.currentTimeMillis();
        long elapsed = lastStep == 0 ? 0 : Math.min(200, Math.max(0, now - lastStep));
        lastStep = now;
        shadowOf(Looper.getMainLooper()).idle();
        advance(Duration.ofMillis(elapsed));
    }

    /** Runs the main looper until the condition holds; false when the time runs out first. */
    public static boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            followActivities();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        step();
        return condition.call();
    }

    /** runUntil, the main looper also idling 20 ms more a step (for windows that wait on their own posts). */
    public static boolean until(Callable<Boolean> condition, long millis) throws Exception {
        return runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        }, millis);
    }

    /** From the start screen as a user: types the name and password into the login window, logs in, waits for the lobby. */
    public static void login(String name, String password) throws Exception {
        launch(com.wellavio.texaspoker.ui.StartAcitivity.class);
        if (!until(() -> find(R.id.loginetUsername) != null, 30000)) throw new AssertionError("no login window");
        ((android.widget.EditText) find(R.id.loginetUsername)).setText(name);
        ((android.widget.EditText) find(R.id.loginetPassword)).setText(password);
        find(R.id.btLogin).performClick();
        if (!until(() -> top() instanceof com.wellavio.texaspoker.ui.LobbyActivity, 30000)) throw new AssertionError("no lobby");
    }

    /** A test's own call to the stand-in server: POSTs the form body to /api/<call>, returns the reply. */
    public static String post(String call, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8086/api/" + call).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream o = c.getOutputStream()) { o.write(body.getBytes("UTF-8")); }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) { return in.hasNext() ? in.next() : ""; }
    }

    /** How many broadcasts with this action the program has sent (since the host last cleared them). */
    public static int broadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
        return n;
    }

    /** Runs the main looper for the given time. */
    public static void run(long millis) throws Exception {
        runUntil(() -> false, millis);
    }

    /** The texts of the visible text views in every window on screen, top window last. */
    public static List<String> screenTexts() {
        List<String> out = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) collect(root, out);
        }
        return out;
    }

    /** The views with this id in every window on screen. */
    /** The dealer's picture for table gcid in the lobby's list, or null while the list does not show it. */
    public static View dealerView(int gcid) {
        RecyclerView list = find(R.id.recyclerDealerList);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.ivDealer);
            if (v != null && v.getTag() instanceof DealerInfo && ((DealerInfo) v.getTag()).gcId == gcid) return v;
        }
        return null;
    }

    public static <T extends View> T find(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            View v = root == null ? null : root.findViewById(id);
            if (v != null) return (T) v;
        }
        return null;
    }

    /** The visible view showing this text in the top-most window that has one. */
    public static View findText(String text) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = findText(wm.getRootView(names[i]), text);
            if (v != null) return v;
        }
        return null;
    }

    static View findText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
