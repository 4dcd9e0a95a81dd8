package com.wellavio.texaspoker.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.facebook.TestUser;
import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.FriendGiftInfo;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.SharedDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Accounts;
import standin.GameServer;

/** Friends and their gifts, Facebook and WeChat login, invites and shares. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class FriendsTest {
    static final String RUN = Long.toString(System.nanoTime() % 1000000, 36);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 900 && !GameServer.start(); i++) Thread.sleep(1000);
        Host.startServer();
    }

    @After
    public void tearDown() {
        TestUser.clear();
        WindowsManager.getInstance().closeAll();
        DialogManager.getInstance().closeAll();
    }

    static boolean until(java.util.concurrent.Callable<Boolean> c) throws Exception { return Host.runUntil(c, 30000); }

    /** The program's start, logged in with the seeded account (no saved session). */
    static LobbyActivity start() throws Exception {
        LoginUtils.instance().clearLogin(RuntimeEnvironment.getApplication());
        WindowsManager.getInstance().closeAll();
        Host.launch(StartAcitivity.class);
        assertTrue(Host.runUntil(() -> Host.find(R.id.loginetUsername) != null, 60000));
        ((EditText) Host.find(R.id.loginetUsername)).setText("tester01");
        ((EditText) Host.find(R.id.loginetPassword)).setText("test123");
        Host.find(R.id.btLogin).performClick();
        assertTrue(until(() -> Host.top() instanceof LobbyActivity));
        Host.run(1000);
        return (LobbyActivity) Host.top();
    }

    static final int GUEST = 10003; // data.json: a guest (origin 0) with the session its last run kept

    /**
     * The seeded guest starts the program with its kept session (signed in today, so no sign-in box
     * comes first); its first-charge box comes first and is closed, which lets a queued connect box show.
     */
    static void startAsGuest() throws Exception {
        Host.post("GetStraightSignReward", "userid=" + GUEST);
        Host.post("GetSignInReward", "userid=" + GUEST);
        QPlayer.getInstance().isStartLobby = false; // a new process: the login queue runs again
        DialogManager.getInstance().closeAll();
        SharedDataUtils.setConfitId(1); // the config id the last run was given: else the start clears the login
        LoginUtils.instance().setLoginInfo(RuntimeEnvironment.getApplication(), "sguest10003kept", 0);
        Host.launch(StartAcitivity.class);
        assertTrue(until(() -> Host.top() instanceof LobbyActivity && QPlayer.getInstance().accountId == GUEST));
        assertTrue(until(() -> DialogManager.getInstance().getWindow(DialogManager.WinType.FIRSTCHARGE) != null));
        assertEquals(null, Host.find(R.id.wcf_btConnectFB));
        DialogManager.getInstance().getWindow(DialogManager.WinType.FIRSTCHARGE).dismiss();
    }

    /** A player signs in with Facebook from the lobby as the stand-in's test account; returns its account. */
    static Accounts.Account facebook(String id, String name) throws Exception {
        LobbyActivity lobby = start();
        TestUser.userId = id; TestUser.name = name; TestUser.token = "tok-" + id;
        DialogManager.getInstance().closeAll();
        int validated = Host.broadcasts("UPDATEPLAYERINFO"); // each validation reply the program takes tells the screens
        lobby.findViewById(R.id.llFBLogin).performClick();
        assertTrue(until(() -> id.equals(QPlayer.getInstance().thirdId) && QPlayer.getInstance().userType == 4));
        Host.run(1000);
        assertEquals(validated + 1, Host.broadcasts("UPDATEPLAYERINFO")); // one ValidateThirdUser, however many screens came before
        DialogManager.getInstance().closeAll();
        WindowsManager.getInstance().closeAll();
        return Accounts.byId(QPlayer.getInstance().accountId);
    }

    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static void finger(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The row of the friend (or gift) grid whose tagged item matches. */
    static View row(int childId, java.util.function.Predicate<Object> which) {
        GridView grid = Host.find(R.id.gvList);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i).findViewById(childId);
            if (v != null && which.test(v.getTag())) return v;
        }
        return null;
    }

    @Test
    public void friendsSendAGiftAndTheOtherTakesIt() throws Exception {
        Accounts.Account ann = facebook("fbA" + RUN, "Ann " + RUN);
        Accounts.Account ben = facebook("fbB" + RUN, "Ben " + RUN);
        Host.find(R.id.btFriend).performClick();
        assertTrue(until(() -> row(R.id.ivGift, o -> ((FriendInfo) o).accountId == ann.id) != null));
        assertTrue(Host.screenTexts().contains("Ann " + RUN));
        row(R.id.ivGift, o -> ((FriendInfo) o).accountId == ann.id).performClick();
        assertTrue(until(() -> row(R.id.ivGift, o -> ((FriendInfo) o).accountId == ann.id).getVisibility() == View.INVISIBLE));

        facebook("fbA" + RUN, "Ann " + RUN);
        int before = ann.chips();
        Host.find(R.id.btFriend).performClick();
        assertTrue(until(() -> Host.find(R.id.wf_tab2) != null));
        Host.run(500);
        touch(Host.find(R.id.wf_tab2));
        assertTrue(until(() -> row(R.id.btGet, o -> ((FriendGiftInfo) o).senderId == ben.id) != null));
        row(R.id.btGet, o -> ((FriendGiftInfo) o).senderId == ben.id).performClick();
        // while the taken gift flies off she drags the grid, and lets go once its last row has left
        GridView grid = Host.find(R.id.gvList);
        View gift = grid.getChildAt(0);
        int x = (gift.getLeft() + gift.getRight()) / 2, y = (gift.getTop() + gift.getBottom()) / 2;
        finger(grid, MotionEvent.ACTION_DOWN, x, y);
        finger(grid, MotionEvent.ACTION_MOVE, x, y - 100);
        assertTrue(until(() -> ann.chips() == before + 500 && QPlayer.getInstance().money == before + 500 && grid.getChildCount() == 0));
        finger(grid, MotionEvent.ACTION_UP, x, y - 100);   // the empty grid's scroll stops (idle): no crash
    }

    @Test
    public void facebookAndWeChatLoginsReachTheLobbyAsTheirTestProfiles() throws Exception {
        // a guest returns: the login queue offers it the connect box; connecting signs in with Facebook
        startAsGuest();
        TestUser.userId = "fbC" + RUN; TestUser.name = "Cid " + RUN; TestUser.token = "tok-c";
        assertTrue(until(() -> Host.find(R.id.wcf_btConnectFB) != null));
        Host.find(R.id.wcf_btConnectFB).performClick();
        assertTrue(until(() -> ("fbC" + RUN).equals(QPlayer.getInstance().thirdId) && QPlayer.getInstance().userType == 4));
        assertTrue(Host.top() instanceof LobbyActivity);
        Accounts.Account cid = Accounts.byId(QPlayer.getInstance().accountId);
        assertEquals("Cid " + RUN, cid.nickname);
        assertEquals(View.VISIBLE, Host.top().findViewById(R.id.btFriend).getVisibility());
        // "don't remind": the server keeps it, and the next start offers no box
        startAsGuest();
        assertTrue(until(() -> Host.find(R.id.wcf_chk) != null));
        ((android.widget.CompoundButton) Host.find(R.id.wcf_chk)).setChecked(true);
        Host.find(R.id.btCloseWindow).performClick();
        assertTrue(until(() -> standin.Social.popUpMarked(GUEST)));
        startAsGuest();
        Host.run(3000);
        assertEquals(null, Host.find(R.id.wcf_btConnectFB));

        // WeChat from the lobby: the stand-in WeChat answers with the test account's code through WXEntryActivity
        start();
        com.tencent.mm.sdk.openapi.WXTestAccount.authCode = "wx" + RUN;
        try {
            Host.top().findViewById(R.id.llWechatLogin).performClick();
            assertTrue(until(() -> ("wx_wx" + RUN).equals(QPlayer.getInstance().thirdId) && QPlayer.getInstance().userType == 6));
            assertTrue(until(() -> Host.top() instanceof LobbyActivity));
            Accounts.Account wx = Accounts.byId(QPlayer.getInstance().accountId);
            assertEquals(6, wx.origin);
            assertEquals("wx_wx" + RUN, wx.thirdId);
            assertTrue(until(() -> wx.nickname.equals(((android.widget.TextView) Host.top().findViewById(R.id.userInfo).findViewById(R.id.tvUserName)).getText().toString())));
        } finally {
            com.tencent.mm.sdk.openapi.WXTestAccount.authCode = null;
        }
    }

    @Test
    public void inviteAndShareAreHandedToFacebookAndRewarded() throws Exception {
        Accounts.Account dee = facebook("fbD" + RUN, "Dee " + RUN);
        int chips = dee.chips();
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.INVITEFRIEND);
        assertTrue(until(() -> ((ViewGroup) Host.find(R.id.llList)).getChildCount() > 0));
        assertTrue(Host.screenTexts().contains("Alice Chen"));
        Host.find(R.id.btRefresh).performClick();                   // the seventh friend on a screen of her own
        assertTrue(until(() -> Host.screenTexts().contains("Grace Kao")));
        Host.find(R.id.btRefresh).performClick();                   // then the list starts over
        assertTrue(until(() -> Host.screenTexts().contains("Alice Chen")));
        int before = com.facebook.share.widget.GameRequestDialog.shown.size();
        Host.find(R.id.btInvite).performClick();
        assertEquals(before + 1, com.facebook.share.widget.GameRequestDialog.shown.size());
        java.util.List<String> to = com.facebook.share.widget.GameRequestDialog.shown.get(before).getRecipients();
        assertTrue(to.contains("fb900001"));
        com.facebook.share.widget.GameRequestDialog.sendLast("req" + RUN);
        assertTrue(until(() -> dee.chips() == chips + 200 * to.size()));

        // a big win at a table: the share window, its reward, Facebook's share dialog, ShareCard
        com.wellavio.texaspoker.info.GameResult r = com.wellavio.texaspoker.info.GameResult.getInstance();
        r.result = 1; r.total = 150000; r.playerPatterns = 8; r.maxCard.clear();
        for (String c : new String[] {"1", "2", "3", "4", "5"}) r.maxCard.add(c);
        com.wellavio.texaspoker.data.ShareData.getInstance().reason = 4;
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.SHARE);
        assertTrue(until(() -> Host.find(R.id.flShare).getVisibility() == View.VISIBLE && Host.find(R.id.tvMsg).getVisibility() == View.VISIBLE));
        int shared = com.facebook.share.widget.ShareDialog.shown.size();
        Host.find(R.id.btShare).performClick();
        assertEquals(shared + 1, com.facebook.share.widget.ShareDialog.shown.size());
        int had = dee.chips();
        com.facebook.share.widget.ShareDialog.postLast("post" + RUN);
        assertTrue(until(() -> dee.chips() == had + 300));
        assertFalse(WindowsManager.getInstance().containWindow(WindowsManager.WinType.SHARE));
        // unanswered, it closes itself after 11 s
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.SHARE);
        assertTrue(WindowsManager.getInstance().containWindow(WindowsManager.WinType.SHARE));
        assertTrue(Host.runUntil(() -> !WindowsManager.getInstance().containWindow(WindowsManager.WinType.SHARE), 14000));
        // Grace plays now: the six left to invite fill exactly one screen
        facebook("fb900007", "Grace Kao");
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.INVITEFRIEND);
        assertTrue(until(() -> Host.screenTexts().contains("Frank Tsai")));
    }

    @Test
    public void pagingStateGiftBranchesAndLoginReplies() throws Exception {
        Accounts.Account eve = facebook("fbE" + RUN, "Eve " + RUN);
        facebook("fbF" + RUN, "Fay " + RUN);
        facebook("fbE" + RUN, "Eve " + RUN);
        com.wellavio.texaspoker.data.friend.FriendData data = com.wellavio.texaspoker.data.friend.FriendData.getInstance();
        data.pageNum = 1;
        try {
            com.facebook.AccessToken token = com.facebook.AccessToken.getCurrentAccessToken();
            com.facebook.AccessToken.setCurrentAccessToken(null);   // no token: nothing is asked, nothing waits
            data.getFriendData();
            com.facebook.AccessToken.setCurrentAccessToken(token);
            assertEquals(1, data.state);
            com.wellavio.texaspoker.data.friend.FriendData.pageIndex = 0;
            data.getFriendData();
            assertEquals(0, data.state);                 // in flight: a second call is dropped
            data.getFriendData();
            assertTrue(until(() -> data.state == 1));
            assertEquals(1, data.getList().size());
            assertEquals(1, data.startNum);
            data.getFriendData();                        // the next page is appended
            assertTrue(until(() -> data.state == 1 && data.getList().size() == 2));
            assertFalse(data.isEnd);
            com.wellavio.texaspoker.data.friend.FriendData.pageIndex = 0;   // a fresh load starts over
            data.getFriendData();
            assertTrue(until(() -> data.state == 1));
            assertEquals(1, data.getList().size());
        } finally {
            data.pageNum = 20;
        }
        // a gift that is gone: the take fails and the window says so; the balance stays
        Host.find(R.id.btFriend).performClick();
        assertTrue(until(() -> Host.find(R.id.wf_tab2) != null));
        int chips = eve.chips();
        com.wellavio.texaspoker.data.friend.FriendGiftData.getInstance().TakeFriendGift(999999);
        assertTrue(until(() -> Host.screenTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.com_pop_friend_giftplayer_text_text5))));
        assertEquals(chips, eve.chips());
        WindowsManager.getInstance().closeAll();
        DialogManager.getInstance().closeAll();
        // WeChat with no code: not installed; a third-party reply with u_id 0 drops the saved session
        Host.top().findViewById(R.id.llWechatLogin).performClick();
        assertTrue(until(() -> org.robolectric.shadows.ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.lobby_wechat_not_installed))));
        assertTrue(LoginUtils.instance().getLoginSession(RuntimeEnvironment.getApplication()).length() > 0);
        com.wellavio.texaspoker.data.UserData.instance().validateThird("facebook", "", "", "");
        assertTrue(until(() -> LoginUtils.instance().getLoginSession(RuntimeEnvironment.getApplication()).isEmpty()));
    }
}
