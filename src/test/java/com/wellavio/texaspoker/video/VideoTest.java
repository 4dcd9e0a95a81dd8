package com.wellavio.texaspoker.video;

import static com.wellavio.texaspoker.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gotye.api.GotyeLivePlayer;
import com.ucloud.player.widget.v2.UVideoView;
import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.util.VLCInstance;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.Accounts;
import standin.Lobby;
import vomont.ppmedia.WMPlayer;

/** The dealer's video at both tables, with the player the config names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class VideoTest {
    /** Config's mVideoType and the player it must build (0: any other value). */
    static final int[] TYPES = {1, 2, 4, 0};
    static final Class<?>[] PLAYERS = {VLCVideo.class, GotyeVideo.class, UcloudVideo.class, VomontVideo.class};

    static long hideSent;

    /** Logs in with the stand-in handing out this video type, and opens the table of gcid from the lobby tab. */
    static Activity enter(int type, int tab, int gcid) throws Exception {
        Lobby.videoType = type;
        Host.startServer();
        post("GetStraightSignReward", "userid=" + Accounts.named("tester01").id);
        post("GetSignInReward", "userid=" + Accounts.named("tester01").id);
        Host.launch(StartAcitivity.class);
        // a second start signs in with the saved session by itself
        assertTrue(Host.runUntil(() -> Host.find(R.id.loginetUsername) != null || Host.top() instanceof LobbyActivity, 30000));
        if (!(Host.top() instanceof LobbyActivity)) {
            ((EditText) Host.find(R.id.loginetUsername)).setText("tester01");
            ((EditText) Host.find(R.id.loginetPassword)).setText("test123");
            Host.find(R.id.btLogin).performClick();
        }
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 20000));
        ViewGroup tabs = Host.find(R.id.gameTypeTab);
        assertTrue(Host.runUntil(() -> tabs.getChildCount() > 1, 10000));
        tabs.getChildAt(tab).performClick();
        View[] dealer = new View[1];
        assertTrue("dealer " + gcid, Host.runUntil(() -> (dealer[0] = Host.dealerView(gcid)) != null, 15000));
        hideSent = 0;
        TexaspokerApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) { if (hideSent == 0) hideSent = SystemClock.uptimeMillis(); }
        }, new IntentFilter("HIDE_VIDEO_LOADING"));
        dealer[0].performClick();
        Class<?> cls = tab == 0 ? GameActivity.class : CasinoWarActivity.class;
        assertTrue(Host.runUntil(() -> cls.isInstance(Host.top()), 20000));
        Activity table = Host.top();
        // as on a phone, the shown surfaces are created once the window is up
        for (int id : new int[] {R.id.videoVLC, R.id.videoGotye}) {
            SurfaceView sv = table.findViewById(id);
            if (sv.getVisibility() != View.VISIBLE) continue;
            for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        }
        return table;
    }


    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(name);
    }

    static IVideo video(Activity table) throws Exception { return (IVideo) field(table, "mVideo"); }

    /** The stand-in player behind the table's video. */
    static Object player(Activity table) throws Exception {
        IVideo v = video(table);
        if (v instanceof VLCVideo) return VLCInstance.getLibVlcInstance();
        if (v instanceof GotyeVideo) return field(v, "mPlayer");
        if (v instanceof UcloudVideo) return table.findViewById(R.id.UvideoView);
        return field(v, "wmPlayer");
    }

    /** "url playing|stopped volume" as the player reports it. */
    static String state(Object p) {
        if (p instanceof LibVLC) { LibVLC l = (LibVLC) p; return l.getMRL() + (l.isPlaying() ? " playing " : " stopped ") + l.getVolume(); }
        if (p instanceof GotyeLivePlayer) { GotyeLivePlayer g = (GotyeLivePlayer) p; return g.getUrl() + (g.isPlaying() ? " playing " : " stopped ") + g.getVolume(); }
        if (p instanceof UVideoView) { UVideoView u = (UVideoView) p; return u.getVideoPath() + (u.isPlaying() ? " playing " : " stopped ") + u.getVolume(); }
        if (p instanceof WMPlayer) { WMPlayer w = (WMPlayer) p; return w.getDataSource() + (w.isPlaying() ? " playing " : " stopped ") + Math.round(w.getLeftVolume() * 100); }
        return String.valueOf(p);
    }

    static boolean is(Activity table, String want) throws Exception {
        return Host.runUntil(() -> want.equals(state(player(table))), 30000);
    }

    static void voice(int ms) {
        TexaspokerApplication.getAppContext().sendBroadcast(new Intent("PLAY_VOICE").putExtra("time", ms));
    }

    /** Plays, hides the loading view on the player's event, toggles, mutes for a voice, and is released on leaving. */
    static void watch(int tab, int gcid, String stream) throws Exception {
        for (int i = 0; i < TYPES.length; i++) {
            Activity table = enter(TYPES[i], tab, gcid);
            long opened = SystemClock.uptimeMillis();
            String url = "rtmp://127.0.0.1/live/" + stream, type = "type " + TYPES[i];
            assertEquals(type, PLAYERS[i], video(table).getClass());
            assertEquals(View.VISIBLE, table.findViewById(R.id.showLoading).getVisibility());
            assertTrue(type + ": " + state(player(table)), is(table, url + " playing 100"));
            // the player's event, not the 5 s fallback, hides the loading view (2 s after HIDE_VIDEO_LOADING)
            assertTrue(type, Host.runUntil(() -> table.findViewById(R.id.showLoading).getVisibility() == View.GONE, 30000));
            assertTrue(type, hideSent > 0 && SystemClock.uptimeMillis() - opened < 4800);

            table.findViewById(R.id.btnMenu).performClick();
            table.findViewById(R.id.switchBtn).performClick();
            assertTrue(type, is(table, url + " stopped 100"));
            table.findViewById(R.id.switchBtn).performClick();
            assertTrue(type, is(table, url + " playing 100"));

            voice(1000);
            assertTrue(type, is(table, url + " playing 0"));
            assertTrue(type, is(table, url + " playing 100"));

            Object p = player(table);
            table.findViewById(R.id.btnMenu).performClick();
            table.findViewById(R.id.backLobbyBtn).performClick();
            assertTrue(Host.runUntil(() -> Host.findText(table.getString(R.string.com_btn_exit)) != null, 30000));
            Host.findText(table.getString(R.string.com_btn_exit)).performClick();
            assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity && table.isDestroyed(), 10000));
            assertEquals(type, url + " stopped", state(p).replaceAll(" \\d+$", ""));
            Host.top().finish();
            Host.run(300);
        }
    }

    /** Other tests in this JVM get the stand-in's default player back. */
    @After
    public void defaultPlayer() {
        Lobby.videoType = 1;
    }

    @Test
    public void theTexasDealersVideoPlaysWithEachPlayer() throws Exception {
        watch(0, 101, "texas101");
    }

    @Test
    public void theCasinoWarDealersVideoPlaysWithEachPlayer() throws Exception {
        watch(1, 401, "war401");
    }

    /** A type outside 1, 2, 4 builds Vomont; its loading image shows while it buffers; a voice mutes it for exactly its length (by the looper's clock), a zero length not at all. */
    @Test
    public void otherTypesFallBackToVomontAndAVoiceMutesForItsLength() throws Exception {
        Activity table = enter(7, 0, 101);
        assertEquals(VomontVideo.class, video(table).getClass());
        String url = "rtmp://127.0.0.1/live/texas101";
        assertTrue(is(table, url + " playing 100"));
        // the player reports buffering: the loading image covers the video until it ends
        WMPlayer wm = (WMPlayer) player(table);
        WMPlayer.OnInfoListener info = (WMPlayer.OnInfoListener) field(wm, "onInfo");
        info.onInfo(wm, WMPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, table.findViewById(R.id.ivBackground).getVisibility());
        info.onInfo(wm, WMPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.INVISIBLE, table.findViewById(R.id.ivBackground).getVisibility());
        voice(0);
        Host.run(300);
        assertEquals(url + " playing 100", state(player(table)));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        voice(2000);
        looper.idle();
        long muted = SystemClock.uptimeMillis();
        for (long t = 0; t < 2000; t = SystemClock.uptimeMillis() - muted) {
            assertEquals("at " + t + " ms", url + " playing 0", state(player(table)));
            looper.idleFor(Duration.ofMillis(50));
            looper.idle();
        }
        assertEquals(url + " playing 100", state(player(table)));
    }
}
