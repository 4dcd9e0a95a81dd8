package com.wellavio.texaspoker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.DealerAdapter;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.moudle.control.LobbyVerControl;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.window.WindowsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The lobby's panel, tabs and dealers, entering a table, its buttons and broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class LobbyTest {

    static boolean until(Callable<Boolean> c, long ms) throws Exception {
        return Host.runUntil(c, ms);
    }

    static LobbyActivity login() throws Exception {
        Host.startServer();
        Host.login("tester01", "test123");
        LobbyActivity lobby = (LobbyActivity) Host.top();
        assertTrue(until(() -> dealers(lobby).size() > 0, 10000));
        until(() -> false, 1000);
        DialogManager.getInstance().closeAll();
        WindowsManager.getInstance().closeAll();
        return lobby;
    }

    /** The dealer names the list shows. */
    static List<String> dealers(LobbyActivity lobby) {
        List<String> out = new ArrayList<>();
        RecyclerView list = lobby.findViewById(R.id.recyclerDealerList);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).findViewById(R.id.ivDealer).getTag();
            out.add(((DealerInfo) tag).gcId + ":" + ((DealerInfo) tag).girlName);
        }
        return out;
    }

    static void tab(LobbyActivity lobby, int i) throws Exception {
        ViewGroup tabs = lobby.findViewById(R.id.gameTypeTab);
        tabs.getChildAt(i).performClick();
        assertTrue(until(() -> lobby.findViewById(R.id.flLoadDealer).getVisibility() == View.GONE && dealers(lobby).size() > 0, 10000));
    }

    static void choose(LobbyActivity lobby, int gcid) {
        RecyclerView list = lobby.findViewById(R.id.recyclerDealerList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.ivDealer);
            if (((DealerInfo) v.getTag()).gcId == gcid) { v.performClick(); return; }
        }
        throw new AssertionError("no dealer " + gcid + " in " + dealers(lobby));
    }

    @Test
    public void theLobbyShowsThePlayerAndTheDealersOfEachTab() throws Exception {
        LobbyActivity lobby = login();
        List<String> texts = Host.screenTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Tester", "3", "60K", "250")));
        assertEquals(Arrays.asList("103:Anna", "101:Anna", "102:Bella"), dealers(lobby));
        tab(lobby, 1);
        assertEquals(Collections.singletonList("401:Cora"), dealers(lobby));
        assertEquals(4, QScene.getInstance().gameType);
        tab(lobby, 0);
        assertEquals(1, QScene.getInstance().gameType);
        assertEquals(3, dealers(lobby).size());
    }

    @Test
    public void choosingADealerOpensHerTableAndBackReturnsToTheLobby() throws Exception {
        LobbyActivity lobby = login();
        tab(lobby, 1);
        choose(lobby, 401);
        assertTrue(until(() -> Host.top() instanceof CasinoWarActivity, 20000));
        assertEquals("401", com.wellavio.texaspoker.game.QGame.getInstance().mChannel);
        assertEquals(3, QScene.getInstance().girlId);
        ((CasinoWarActivity) Host.top()).backLobby();
        assertTrue(until(() -> Host.top() instanceof LobbyActivity, 20000));

        LobbyActivity again = (LobbyActivity) Host.top();
        assertTrue(until(() -> dealers(again).size() > 0, 10000));
        DialogManager.getInstance().closeAll();
        tab(again, 0);
        choose(again, 101);
        assertTrue(until(() -> Host.top() instanceof GameActivity, 20000));
        assertEquals(1, QScene.getInstance().girlId);
        ((GameActivity) Host.top()).backLobby();
        assertTrue(until(() -> Host.top() instanceof LobbyActivity, 20000));
    }

    @Test
    public void eachLobbyButtonReachesItsScreen() throws Exception {
        LobbyActivity lobby = login();
        Object[][] cases = {
            {R.id.btMail, DialogManager.WinType.MAIL}, {R.id.btnPinkShop, DialogManager.WinType.MALL},
            {R.id.rankBtn, DialogManager.WinType.LOBBY_RANK},
            {R.id.btSign, DialogManager.WinType.SIGN}, {R.id.btnSet, WindowsManager.WinType.SET},
            {R.id.btLoginPink, WindowsManager.WinType.LOGIN},
            {R.id.btFriend, QPlayer.getInstance().userType == 0 ? DialogManager.WinType.CONNECTFB : WindowsManager.WinType.FRIEND}};
        for (Object[] c : cases) {
            DialogManager.getInstance().closeAll();
            WindowsManager.getInstance().closeAll();
            until(() -> false, 200);
            try {
                lobby.findViewById((Integer) c[0]).performClick();
                assertTrue(c[1].toString(), until(() -> c[1] instanceof DialogManager.WinType
                        ? DialogManager.getInstance().containWindow((DialogManager.WinType) c[1])
                        : WindowsManager.getInstance().containWindow((WindowsManager.WinType) c[1]), 10000));
            } catch (RuntimeException e) {
                throw new AssertionError(c[1] + " screen: " + e, e);
            }
        }
        DialogManager.getInstance().closeAll();
        WindowsManager.getInstance().closeAll();
        lobby.findViewById(R.id.llFBLogin).performClick();
        lobby.findViewById(R.id.llWechatLogin).performClick();
        until(() -> false, 500);
        assertTrue(Host.top() == lobby && !lobby.isFinishing());
        assertEquals(QPlayer.getInstance().userType == 0 ? View.VISIBLE : View.GONE, lobby.findViewById(R.id.linearLogin).getVisibility());

        QConfig.getInstance().mShop = 0; // the shop switched off in the config: its button opens nothing
        lobby.findViewById(R.id.btnPinkShop).performClick();
        until(() -> false, 500);
        assertFalse(DialogManager.getInstance().containWindow(DialogManager.WinType.MALL));
        QConfig.getInstance().mShop = 1;
    }

    @Test
    public void theLobbyAnswersItsBroadcastsAndCallbacks() throws Exception {
        LobbyActivity lobby = login();
        lobby.showMailPoint(true);
        lobby.showSignPoint(true);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.btMail).findViewById(R.id.ivReadPoint).getVisibility());
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.btSign).findViewById(R.id.ivReadPoint).getVisibility());
        lobby.showMailPoint(false);
        assertEquals(View.GONE, lobby.findViewById(R.id.btMail).findViewById(R.id.ivReadPoint).getVisibility());

        QPlayer.getInstance().name = "Renamed";
        lobby.updatePlayerName();
        assertTrue(Host.screenTexts().contains("Renamed"));
        QPlayer.getInstance().name = "Tester";
        lobby.refreshUserInfo();
        until(() -> false, 500);
        assertTrue(Host.screenTexts().contains("Tester"));
        DialogManager.getInstance().closeAll();

        Intent status = new Intent("USERSTATUS_DIALOG").putExtra("title", "T").putExtra("content", "frozen for a test");
        TexaspokerApplication.getAppContext().sendBroadcast(status);
        assertTrue(until(() -> Host.screenTexts().contains("frozen for a test"), 30000));

        QPlayer.getInstance().money = 1;
        TexaspokerApplication.getAppContext().sendBroadcast(new Intent("GOTO_GAMEROOM").putExtra("result", 1));
        assertTrue(until(() -> QPlayer.getInstance().money == 60000, 10000));
        assertEquals("0", com.wellavio.texaspoker.game.QGame.getInstance().mChannel);

        lobby.jumpJoinGame(3);   // Cora, on the Texas tab's list? no: offline/unknown there -> stays
        until(() -> false, 1000);
        assertTrue(Host.top() == lobby);
        lobby.jumpJoinGame(2);   // Bella, online
        assertTrue(until(() -> Host.top() instanceof GameActivity, 20000));
    }

    /** The language chosen in the settings window shows in the lobby and at a Texas table. */
    @Test
    public void theLanguageChosenInSettingsShowsInTheLobbyAndAtTheTable() throws Exception {
        LobbyActivity lobby = login();
        Object[][] cases = {{R.id.btCh, "登入", "聊天", "彩金"}, {R.id.btEn, "Log in", "Chat", "Bonus"}};
        for (Object[] c : cases) {
            LobbyActivity before = lobby;
            before.findViewById(R.id.btnSet).performClick();
            assertTrue(until(() -> Host.find((Integer) c[0]) != null, 10000));
            Host.find((Integer) c[0]).performClick();
            assertTrue(until(() -> Host.top() instanceof LobbyActivity && Host.top() != before, 10000));
            lobby = (LobbyActivity) Host.top();
            assertEquals(c[1], ((TextView) lobby.findViewById(R.id.btLoginPink)).getText().toString());
            LobbyActivity now = lobby;
            assertTrue(until(() -> dealers(now).size() > 0, 10000));
            DialogManager.getInstance().closeAll();
            choose(lobby, 101);
            assertTrue(until(() -> Host.top() instanceof GameActivity, 20000));
            assertEquals(c[2], ((TextView) Host.top().findViewById(R.id.btnOpenChat)).getText().toString());
            assertEquals(c[3], ((TextView) Host.find(R.id.chkBonus)).getText().toString());   // the ante panel
            ((GameActivity) Host.top()).backLobby();
            assertTrue(until(() -> Host.top() instanceof LobbyActivity, 20000));
            lobby = (LobbyActivity) Host.top();
        }
    }

    /** Activity rooms are kept only while showActivityRoom is on; online dealers: higher activity first, then rank, start, number (0 last). */
    @Test
    public void theDealerListFiltersActivityRoomsAndSortsByActivityRankAndStart() throws Exception {
        LobbyActivity lobby = login();
        QConfig.getInstance().showActivityRoom = false;
        try {
            tab(lobby, 1);
            tab(lobby, 0);
            assertEquals(Arrays.asList("101:Anna", "102:Bella"), dealers(lobby));
        } finally {
            QConfig.getInstance().showActivityRoom = true;
        }
        LobbyVerControl.DealerOnlineTimeComparator cmp = lobby.lobbyControl.new DealerOnlineTimeComparator();
        DealerInfo a = dealer(1, true, 0, 2, "10:00"), b = dealer(2, true, 5, 9, "12:00"),
                c = dealer(3, true, 0, 1, "11:00"), e = dealer(0, true, 0, 2, "08:00");
        assertEquals(Arrays.asList(2, 3, 1, 0), sorted(cmp, a, e, c, b));
        // offline dealers: by start time, then rank
        assertEquals(Arrays.asList(5, 4, 6), sorted(cmp, dealer(4, false, 0, 3, "11:00"), dealer(5, false, 0, 1, "09:00"), dealer(6, false, 0, 4, "11:00")));
    }

    static List<Integer> sorted(LobbyVerControl.DealerOnlineTimeComparator cmp, DealerInfo... dealers) {
        List<DealerInfo> list = new ArrayList<>(Arrays.asList(dealers));
        Collections.sort(list, cmp);
        List<Integer> ids = new ArrayList<>();
        for (DealerInfo i : list) ids.add(i.grilId);
        return ids;
    }

    static DealerInfo dealer(int girl, boolean online, int activity, int rank, String start) {
        DealerInfo i = new DealerInfo();
        i.grilId = girl;
        i.idForRank = girl == 0 ? 1000 : girl;
        i.isLine = online;
        i.activityId = activity;
        i.rankId = rank;
        i.startTime = start;
        return i;
    }

    /** GetuserStatus: 2 stops quietly, 3 and 4 show the program's messages, anything else enters the room. */
    @Test
    public void theUserStatusDecidesBeforeConnectServer() throws Exception {
        DealerAdapter adapter = new DealerAdapter(RuntimeEnvironment.getApplication(), null, new ArrayList<DealerInfo>(), 1);
        String[] replies = {"[{\"status\":1}]", "[{\"status\":2}]",
                "[{\"status\":3,\"day_status\":0,\"content\":\"c3\",\"createtime\":\"t\"}]",
                "[{\"status\":4,\"day_status\":7,\"content\":\"c4\",\"createtime\":\"t\"}]", "not json"};
        String[] expected = {"CONNECT_SERVER", null, "USERSTATUS_DIALOG", "USERSTATUS_DIALOG", null};
        for (int i = 0; i < replies.length; i++) {
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            Message m = Message.obtain();
            Bundle b = new Bundle();
            b.putString("return", replies[i]);
            m.setData(b);
            adapter.statusHandler.handleMessage(m);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(replies[i], expected[i] == null ? 0 : 1, sent.size());
            if (expected[i] != null) assertEquals(expected[i], sent.get(0).getAction());
        }
    }

    /** K/M forms are whole numbers before the suffix (QPlayer.UpdateNumOverturn parses them back). */
    @Test
    public void gapNumbersKeepAWholeNumberBeforeTheSuffix() {
        long[] in = {0, 9999, 10000, 60000, 999999, 1000000, 12345678, -25000};
        String[] out = {"0", "9999", "10K", "60K", "999K", "1M", "12M", "-25K"};
        for (int i = 0; i < in.length; i++) {
            String s = NumberUtils.getGapNum(in[i]);
            assertEquals(out[i], s);
            Integer.parseInt(s.replace("K", "").replace("M", ""));
        }
        assertFalse(NumberUtils.getGapNum(1500).contains("K"));
        assertEquals("1,234,567", NumberUtils.getGapNumAll(1234567));
    }
}
