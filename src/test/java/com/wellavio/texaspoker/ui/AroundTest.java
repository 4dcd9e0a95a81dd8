package com.wellavio.texaspoker.ui;

import static com.wellavio.texaspoker.Host.broadcasts;
import static com.wellavio.texaspoker.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.deltadna.android.sdk.DDNA;
import com.facebook.appevents.AppEventsLogger;
import com.qiyukf.unicorn.api.Unicorn;
import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.handler.RoundLoginHandler;
import com.wellavio.texaspoker.service.ConnectionChangeReceiver;
import com.wellavio.texaspoker.service.FxService;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.WindowsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import standin.Accounts;
import standin.Tv;
import standin.WarTable;

/** Around the app: customer service, tracking, network changes and TV mode, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class AroundTest {
    static final FocusMetroManager.DialogType QR_LOGIN = FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER;

    @Before
    public void settings() {
        Tv.tv = false;
        Tv.customerService = 0;
        Tv.deltadna = 0;
        Tv.validSeconds = 120;
        QrHandler.qr_md = ""; // an earlier test's code is not this start's
        FocusMetroManager.getInstance().dialogList.clear();
        // windows left by an earlier test in this JVM belong to a looper that is gone
        for (Class<?> c : new Class<?>[] {com.wellavio.texaspoker.dialog.DialogManager.class, WindowsManager.class}) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    Application app() { return RuntimeEnvironment.getApplication(); }

    void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static void key(TvBaseDialog d, int code) {
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** TV start: the QR dialog shows the server's code; the stand-in marks it scanned by tester01; the lobby opens. */
    static LobbyActivity tvLogin() throws Exception {
        Tv.tv = true;
        Host.startServer();
        post("GetStraightSignReward", "userid=" + Accounts.named("tester01").id);
        Host.launch(StartAcitivity.class);
        assertTrue("QR dialog with a code", Host.runUntil(() -> FocusMetroManager.getInstance().getTvDialog(QR_LOGIN) != null
                && FocusMetroManager.getInstance().getTvDialog(QR_LOGIN).isShowing() && QrHandler.qr_md.length() > 0, 30000));
        assertTrue(QConfig.getInstance().mTv);
        assertEquals(120, QrHandler.validTime);
        Host.run(2500); // a poll or two: not scanned yet
        assertTrue(Host.top() instanceof StartAcitivity);
        assertTrue(post("QrScan", "qrmd=" + QrHandler.qr_md + "&username=tester01&password=test123").contains("\"result\":1"));
        assertTrue("logged in by QR", Host.runUntil(() -> Host.top() instanceof LobbyActivity, 20000));
        assertNull(FocusMetroManager.getInstance().getTvDialog(QR_LOGIN));
        return (LobbyActivity) Host.top();
    }

    static LobbyActivity login() throws Exception {
        Host.startServer();
        post("GetStraightSignReward", "userid=" + Accounts.named("tester01").id);
        Host.launch(StartAcitivity.class);
        assertTrue(Host.runUntil(() -> Host.find(R.id.loginetUsername) != null, 30000));
        ((android.widget.EditText) Host.find(R.id.loginetUsername)).setText("tester01");
        ((android.widget.EditText) Host.find(R.id.loginetPassword)).setText("test123");
        Host.find(R.id.btLogin).performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 20000));
        Host.run(1500);
        com.wellavio.texaspoker.dialog.DialogManager.getInstance().closeAll();
        WindowsManager.getInstance().closeAll();
        return (LobbyActivity) Host.top();
    }

    @Test
    public void customerService() throws Exception {
        Tv.customerService = 1;
        int opened = Unicorn.OPENED.size();
        LobbyActivity lobby = login();
        // the lobby starts the floating button's service; a phone would create it
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(FxService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FxService.class, started).create();
        assertTrue(Host.runUntil(() -> Host.find(R.id.float_id) != null, 30000));
        Host.find(R.id.float_id).performClick();
        Host.run(300);
        assertEquals(opened + 1, Unicorn.OPENED.size());
        Unicorn.Opened o = Unicorn.OPENED.get(opened);
        assertEquals("Acme客服", o.title);
        assertEquals("示例工作室", o.source.sourceTitle);
        assertNull("hidden while the chat is open", Host.find(R.id.float_id));
        lobby.onPause();
        lobby.onResume();
        assertNotNull("shown again as the lobby resumes", Host.find(R.id.float_id));
        // the profile's service button
        lobby.lobbyControl.userInfo.findViewById(R.id.ivHeadImg).performClick();
        assertTrue(Host.runUntil(() -> Host.find(R.id.btGoService) != null, 10000));
        Host.find(R.id.btGoService).performClick();
        assertEquals(opened + 2, Unicorn.OPENED.size());
        assertEquals("Example Studio", Unicorn.OPENED.get(opened + 1).source.sourceTitle);
    }

    /** Logs in as tester01 and opens the Casino War dealer's table from the lobby. */
    static CasinoWarActivity enterWar() throws Exception {
        login();
        android.view.ViewGroup tabs = Host.find(R.id.gameTypeTab);
        assertTrue(Host.runUntil(() -> tabs.getChildCount() > 1, 10000));
        tabs.getChildAt(1).performClick();
        final View[] dealer = new View[1];
        assertTrue(Host.runUntil(() -> (dealer[0] = Host.dealerView(401)) != null, 15000));
        dealer[0].performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof CasinoWarActivity, 20000));
        return (CasinoWarActivity) Host.top();
    }

    @Test
    public void tableEventsReachTracking() throws Exception {
        Tv.deltadna = 1;
        warTimes();
        int af = AppsFlyerLib.EVENTS.size(), fb = AppEventsLogger.EVENTS.size(), dd = DDNA.EVENTS.size();
        enterWar();
        int me = Accounts.named("tester01").id;
        assertTrue("facebook LOGIN", AppEventsLogger.EVENTS.subList(fb, AppEventsLogger.EVENTS.size()).toString().contains("LOGIN"));
        boolean room = false;
        for (AppsFlyerLib.TrackedEvent e : AppsFlyerLib.EVENTS.subList(af, AppsFlyerLib.EVENTS.size())) {
            if (e.name.equals("login_room")) {
                assertEquals(me, e.values.get("account_id"));
                assertNotNull("QGame.DeltaEvent's fields", e.values.get("device_id"));
                room = true;
            }
        }
        assertTrue(room);
        assertTrue(AppEventsLogger.EVENTS.subList(fb, AppEventsLogger.EVENTS.size()).toString().contains("login_room"));
        assertTrue(DDNA.EVENTS.subList(dd, DDNA.EVENTS.size()).toString().contains("login_room"));
    }

    @Test
    public void networkLostAtTable() throws Exception {
        warTimes();
        enterWar();
        network(false);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String lost = app().getString(R.string.mobile_loading_err2);
        assertTrue("dialog 42", Host.runUntil(() -> Host.screenTexts().contains(lost), 30000));
        network(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(200);
        assertTrue(broadcasts("GET_PLAYER_MONEY") > 0);
        Host.findText(app().getString(R.string.com_btn_confirm)).performClick();
        assertTrue("confirm leads to the lobby", Host.runUntil(() -> Host.top() instanceof LobbyActivity, 10000));
    }

    @Test
    public void tvModeKeysAndQrLogin() throws Exception {
        LobbyActivity lobby = tvLogin();
        Host.run(1000);
        // the remote's arrows move the focus through the lobby
        key(lobby, KeyEvent.KEYCODE_DPAD_RIGHT);
        View first = lobby.getWindow().getDecorView().findFocus();
        assertNotNull(first);
        key(lobby, KeyEvent.KEYCODE_DPAD_RIGHT);
        View second = lobby.getWindow().getDecorView().findFocus();
        assertNotNull(second);
        assertTrue(second != first);
        key(lobby, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(first == lobby.getWindow().getDecorView().findFocus());
        // and through a dialog: the QR login again (account switch) from the lobby
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
        TvBaseDialog d = FocusMetroManager.getInstance().getTvDialog(QR_LOGIN);
        assertTrue(d != null && d.isShowing());
        Host.run(500);
        key(d, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.btQrRefresh, d.getCurrentFocus().getId());
        key(d, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btQrClose, d.getCurrentFocus().getId());
        key(d, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Host.runUntil(() -> !d.isShowing(), 30000));
        assertNull(FocusMetroManager.getInstance().getTvDialog(QR_LOGIN));
    }

    /** On the start screen a QR code expires and the polls stop; Refresh's new code, once scanned, logs in. */
    @Test
    public void qrRefreshAfterExpiryLogsIn() throws Exception {
        Tv.tv = true;
        Tv.validSeconds = 1;
        Host.startServer();
        Host.launch(StartAcitivity.class);
        assertTrue(Host.runUntil(() -> QrHandler.qr_md.length() > 0, 30000));
        Host.run(4500); // the first poll finds the code expired
        String expired = QrHandler.qr_md;
        Tv.validSeconds = 120;
        FocusMetroManager.getInstance().getTvDialog(QR_LOGIN).findViewById(R.id.btQrRefresh).performClick();
        assertTrue(Host.runUntil(() -> !QrHandler.qr_md.equals(expired), 10000));
        assertTrue(post("QrScan", "qrmd=" + QrHandler.qr_md + "&username=tester01&password=test123").contains("\"result\":1"));
        assertTrue("logged in by the new code", Host.runUntil(() -> Host.top() instanceof LobbyActivity, 20000));
    }

    /** The QR code's expiry: curTime + validTime (s) < now stops the login poll; validTime 0 never expires. */
    @Test
    public void qrExpiryRule() throws Exception {
        tvLogin();
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
        assertTrue(Host.runUntil(() -> QrHandler.qr_md.length() > 0 && QrHandler.curTime > 0, 30000));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(pollsAgain(now - 100, 120));
        assertFalse(pollsAgain(now - 125, 120));
        assertTrue(pollsAgain(now - 100000, 0));
    }

    boolean pollsAgain(long curTime, int validTime) throws Exception {
        QrHandler.curTime = curTime;
        QrHandler.validTime = validTime;
        shadowOf(app()).clearBroadcastIntents();
        Message m = Message.obtain();
        Bundle b = new Bundle();
        b.putString("return", "{\"result\":0}");
        m.setData(b);
        new RoundLoginHandler().handleMessage(m);
        return broadcasts("GET_QR_LOGIN_RESULT") > 0;
    }

    @Test
    public void focusMoves() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        com.wellavio.texaspoker.TexaspokerApplication.getsInstance().setActivity(a);
        LinearLayout row = new LinearLayout(a);
        Button[] b = new Button[3];
        for (int i = 0; i < 3; i++) row.addView(b[i] = new Button(a), new LinearLayout.LayoutParams(100, 60));
        a.setContentView(row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        FocusMetroManager f = FocusMetroManager.getInstance();
        assertFalse("not an arrow", f.moveFocus(root, KeyEvent.KEYCODE_A));
        assertTrue(f.moveFocus(root, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue("first view when none has focus", b[0].isFocused());
        assertTrue(f.moveFocus(root, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(b[1].isFocused());
        assertTrue(f.moveFocus(root, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertFalse("nothing further right", f.moveFocus(root, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(b[2].isFocused());
        assertFalse("nothing above", f.moveFocus(root, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(f.moveFocus(root, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(b[1].isFocused());
        // TV dialogs: one per type in dialogList until dismissed
        TvBaseDialog d = new TvBaseDialog(a, R.style.dialog_style, FocusMetroManager.DialogType.DIALOG_SET);
        d.setLayoutData(R.layout.dialog_tv_qr, "");
        d.show();
        assertTrue(f.getTvDialog(FocusMetroManager.DialogType.DIALOG_SET) == d);
        f.closeAllDialog();
        assertFalse(d.isShowing());
        assertNull(f.getTvDialog(FocusMetroManager.DialogType.DIALOG_SET));
    }

    @Test
    public void receiverBranches() {
        ConnectionChangeReceiver r = new ConnectionChangeReceiver();
        Context c = app();
        ConnectionChangeReceiver.preType = ConnectivityManager.TYPE_WIFI;
        network(false);
        assertEquals(-1, r.getConnectedType(c));
        assertFalse(r.isNetworkConnected(c));
        r.onReceive(c, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("lost", broadcasts("NETWORK_ERROR") > 0);
        assertEquals(-1, ConnectionChangeReceiver.preType);
        shadowOf(app()).clearBroadcastIntents();
        r.onReceive(c, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse("told once", broadcasts("NETWORK_ERROR") > 0);
        network(true);
        r.onReceive(c, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("back", broadcasts("GET_PLAYER_MONEY") > 0);
        assertEquals(ConnectivityManager.TYPE_WIFI, ConnectionChangeReceiver.preType);
        assertEquals(ConnectivityManager.TYPE_WIFI, r.getConnectedType(c));
        shadowOf(app()).clearBroadcastIntents();
        r.onReceive(c, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse("no change, no news", broadcasts("GET_PLAYER_MONEY") > 0 || broadcasts("NETWORK_ERROR") > 0);
    }


    static void warTimes() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        WarTable.setTimes(3000, 3000, 600, 800);
        WarTable.setTickInterval(150);
        WarTable.resetRoom("401");
    }
}
