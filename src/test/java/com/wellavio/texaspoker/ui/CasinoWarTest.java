package com.wellavio.texaspoker.ui;

import static com.wellavio.texaspoker.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.NumberUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Accounts;
import standin.WarTable;

/** The Casino War table from the program's start: sit, bet (with the tie bonus), war or surrender, result, leave. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class CasinoWarTest {
    static final String GCID = "401";

    @Before
    public void fastTable() {
        WarTable.setTimes(3000, 3000, 600, 800);
        WarTable.setTickInterval(150);
        WarTable.resetRoom(GCID);
    }

    /** Logs in as tester01, picks the Casino War tab and its dealer; the lobby opens the table. */
    static CasinoWarActivity enterTable(long seed) throws Exception {
        WarTable.setSeed(seed);
        Host.startServer();
        // signed in for today, so the lobby opens without the sign-in window (its looping animation holds the looper)
        post("GetStraightSignReward", "userid=" + Accounts.named("tester01").id);
        post("GetSignInReward", "userid=" + Accounts.named("tester01").id);
        Host.login("tester01", "test123");
        android.view.ViewGroup tabs = Host.find(R.id.gameTypeTab);
        assertTrue(Host.runUntil(() -> tabs.getChildCount() > 1, 10000));
        tabs.getChildAt(1).performClick();
        final View[] dealer = new View[1];
        assertTrue("war dealer in the lobby", Host.runUntil(() -> (dealer[0] = Host.dealerView(401)) != null, 15000));
        dealer[0].performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof CasinoWarActivity, 20000));
        CasinoWarActivity war = (CasinoWarActivity) Host.top();
        assertEquals(4, QPlayer.getInstance().gameType);
        assertTrue(Host.runUntil(() -> QScene.getInstance().enterTime > 0, 30000));
        return war;
    }


    static Accounts.Account me() { return Accounts.named("tester01"); }

    static String text(CasinoWarActivity war, int id) { return String.valueOf(((TextView) war.findViewById(id)).getText()); }

    /** The balance the table shows is the one the stand-in computed. */
    static boolean balanceShown(CasinoWarActivity war, int chips) {
        return QPlayer.getInstance().money == chips && text(war, R.id.tvChip).equals(NumberUtils.getGapNum(chips));
    }

    static boolean shown(CasinoWarActivity war, int id) { return war.findViewById(id).getVisibility() == View.VISIBLE; }

    static void sit(CasinoWarActivity war) throws Exception {
        war.findViewById(R.id.sitBtn).performClick();
        assertTrue(Host.runUntil(() -> QScene.getInstance().isSit && shown(war, R.id.standBtn) && !shown(war, R.id.sitBtn), 30000));
        assertTrue(Host.runUntil(() -> text(war, R.id.tvChip).equals(NumberUtils.getGapNum(me().chips())), 30000));
    }

    /** Waits for the bet time, sets the tie bonus box and bets the least ante (20). */
    static void bet(CasinoWarActivity war, boolean bonus) throws Exception {
        assertTrue("bet time", Host.runUntil(() -> war.casinoAnteViewAlter.getVisibility() == View.VISIBLE && shown(war, R.id.flCasinoAnte), 30000));
        if (((android.widget.CheckBox) war.findViewById(R.id.cavaCbCheck)).isChecked() != bonus) war.findViewById(R.id.cavaCbCheck).performClick();
        war.findViewById(R.id.btCasinoAnte).performClick();
        assertTrue(Host.runUntil(() -> "20".equals(text(war, R.id.vcc_money)), 30000));
        assertEquals(bonus, shown(war, R.id.vcc_bonus));
    }

    static void assertCard(CasinoWarActivity war, int slot, String ground, String font) {
        ImageView v = war.findViewById(slot);
        android.content.res.Resources res = war.getResources();
        assertEquals(res.getIdentifier(font, "drawable", war.getPackageName()), shadowOf(v.getDrawable()).getCreatedFromResId());
        assertEquals(res.getIdentifier(ground, "drawable", war.getPackageName()), shadowOf(v.getBackground()).getCreatedFromResId());
    }

    static void confirm(CasinoWarActivity war, int message, int button) throws Exception {
        assertTrue(war.getString(message), Host.runUntil(() -> Host.findText(war.getString(message)) != null, 30000));
        Host.findText(war.getString(button)).performClick();
        Host.run(200);
    }

    /** The back key asks first; its exit button stands up, leaves the room and goes to the lobby. */
    static void leave(CasinoWarActivity war) throws Exception {
        assertTrue(war.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        confirm(war, R.string.mobile_pop_out, R.string.com_btn_exit);
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 10000));
        assertEquals("0", QGame.getInstance().mChannel);
        assertFalse(WarTable.seated(GCID, me().id));
    }

    @Test
    public void roundFromSittingToResult() throws Exception {
        CasinoWarActivity war = enterTable(4); // seed 4: the player's K against the dealer's 9
        sit(war);
        assertTrue(WarTable.seated(GCID, me().id));
        int before = me().chips();
        int children = war.casinoAnteViewAlter.getChildCount();
        bet(war, false);
        assertEquals(before - 20, me().chips());
        assertTrue(Host.runUntil(() -> war.casinoResultView.step == 1, 30000));
        assertCard(war, R.id.vcc_ivCard1, "cardground_4_1", "cardfont_13_1_1");
        assertCard(war, R.id.vcc_ivCard3, "cardground_3_1", "cardfont_9_2_1");
        assertEquals(before + 20, me().chips());
        assertTrue(Host.runUntil(() -> balanceShown(war, before + 20), 30000));
        // the chip flight and the result animations leave no views behind once played
        assertTrue(Host.runUntil(() -> war.casinoAnteViewAlter.getChildCount() == children && war.casinoResultView.getChildCount() == 0, 10000));
        leave(war);
    }

    @Test
    public void bonusOnATieThenWar() throws Exception {
        CasinoWarActivity war = enterTable(2); // seed 2: threes, then the player's ace against a six
        sit(war);
        int before = me().chips();
        bet(war, true);
        assertEquals(before - 30, me().chips());
        assertTrue(Host.runUntil(() -> war.casinoResultView.step == 1, 30000));
        assertEquals(before + 50, me().chips()); // the bonus of 10 pays 7 to 1
        assertTrue("war offered", Host.runUntil(() -> war.casinoAnteViewAlter.getVisibility() == View.VISIBLE && shown(war, R.id.flCasinoDuel), 30000));
        war.findViewById(R.id.btCasinoDuel).performClick();
        assertTrue(Host.runUntil(() -> "+20".equals(text(war, R.id.vcc_money2)), 30000));
        assertEquals(before + 30, me().chips());
        assertTrue(Host.runUntil(() -> war.casinoResultView.step == 2, 30000));
        assertCard(war, R.id.vcc_ivCard2, "cardground_3_1", "cardfont_14_2_1");
        assertCard(war, R.id.vcc_ivCard4, "cardground_4_1", "cardfont_6_1_1");
        assertEquals(before + 90, me().chips()); // ante and raise back, one ante won
        assertTrue(Host.runUntil(() -> balanceShown(war, before + 90), 30000));
        leave(war);
    }

    @Test
    public void surrenderOnATie() throws Exception {
        CasinoWarActivity war = enterTable(2);
        sit(war);
        int before = me().chips();
        bet(war, false);
        assertTrue("war offered", Host.runUntil(() -> war.casinoAnteViewAlter.getVisibility() == View.VISIBLE && shown(war, R.id.flSurrender), 30000));
        assertEquals(1, war.casinoResultView.step); // the draw
        war.findViewById(R.id.btCasinoSurrender).performClick();
        assertTrue(Host.runUntil(() -> QScene.getInstance().isSurrender, 30000));
        assertEquals(before - 10, me().chips()); // half the ante back
        assertTrue(Host.runUntil(() -> QScene.getInstance().state == 3, 30000));
        assertEquals(before - 10, me().chips());
        assertEquals(1, war.casinoResultView.step);
        assertTrue(Host.runUntil(() -> balanceShown(war, before - 10), 30000));
        leave(war);
    }

    static void tick(int id, JSONObject content) throws Exception {
        tick(id, content.toString());
    }

    static void tick(int id, String content) throws Exception {
        JSONArray cmds = new JSONArray().put(new JSONObject().put("id", id).put("content", content));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("TICK_MESSAGE").putExtra("msgData", cmds.toString()));
        Host.run(100);
    }

    static JSONObject room(int state, int step, long time, String player, String banker) throws Exception {
        JSONObject room = new JSONObject().put("girlId", 3).put("state", state).put("step", step).put("round", 1)
                .put("gameresult1", -1).put("gameresult2", -1).put("iscancel", 0).put("time", time);
        JSONObject cards = new JSONObject().put("playerCards", player).put("bankerCards", banker);
        return new JSONObject().put("room", room.toString()).put("cards", cards.toString());
    }

    static JSONObject user(int sit, int chip, int result1, int win1) throws Exception {
        return new JSONObject().put("userid", QPlayer.getInstance().accountId).put("nowtime", 100).put("sittime", 100)
                .put("sitstatus", sit).put("chip", chip).put("diamond", 5).put("result1", result1).put("result2", -1)
                .put("winmoney1", win1).put("winmoney2", 0).put("winbonus", 0).put("winround", 1);
    }

    @Test
    public void parseCmdBranchesOfARound() throws Exception {
        CasinoWarActivity war = enterTable(4);
        Host.run(1000);
        tick(101, room(1, 0, 200, "[]", "[]")); // not seated: no bet panel
        assertFalse(war.casinoAnteViewAlter.getVisibility() == View.VISIBLE);
        tick(15, user(1, 5000, -1, 0)); // seated, balance
        assertTrue(QScene.getInstance().isSit);
        assertEquals("5000", text(war, R.id.tvChip));
        tick(101, room(1, 0, 200, "[]", "[]")); // bet time, entered before it
        assertTrue(shown(war, R.id.casinoAnte) && shown(war, R.id.flCasinoAnte));
        JSONObject bets = new JSONObject().put("issurrender", 0).put("isgiveup", 0).put("bettings",
                new JSONArray().put(new JSONObject().put("userId", QPlayer.getInstance().accountId).put("ante", 50).put("flop", 0).put("bonus", 25)).toString());
        tick(14, bets);
        assertEquals("50", text(war, R.id.vcc_money));
        assertTrue(shown(war, R.id.vcc_bonus));
        assertEquals(50, QScene.getInstance().anteCount);
        tick(101, room(1, 1, 200, "[412]", "[305]")); // cards dealt, panel closed
        assertCard(war, R.id.vcc_ivCard1, "cardground_2_1", "cardfont_12_1_1");
        assertCard(war, R.id.vcc_ivCard3, "cardground_1_1", "cardfont_5_2_1");
        assertFalse(war.casinoAnteViewAlter.getVisibility() == View.VISIBLE);
        tick(15, user(1, 5100, 1, 100)); // won
        assertEquals(1, war.casinoResultView.step);
        assertEquals(5100, QPlayer.getInstance().money);
        tick(17, new JSONArray().put(new JSONObject().put("userId", 1).put("viplev", 3).put("flag", 1).put("playerName", "Vip")).toString());
        assertTrue(war.isPlayVip);
        tick(101, room(1, 0, 300, "[]", "[]")); // next round clears the desk
        assertEquals(0, war.casinoResultView.step);
        assertEquals("", text(war, R.id.vcc_money));
        Host.run(2000); // the drag prompt repeats in the bet time
        assertTrue(shown(war, R.id.ivUnAnllin));
        tick(101, room(2, 1, 300, "[]", "[]")); // war: the prompt stops
        Host.run(2000);
        assertFalse(shown(war, R.id.ivUnAnllin));
        QGame.getInstance().mChannel = "0"; // leaving: ticks are ignored
        tick(14, bets);
        assertEquals("", text(war, R.id.vcc_money));
        QGame.getInstance().mChannel = GCID;
        tick(18, new JSONObject().put("reset", 1)); // room reset: back to the lobby
        confirm(war, R.string.com_pop_sys_ser_cut, R.string.com_btn_confirm);
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 10000));
    }

    @Test
    public void warBetResults() throws Exception {
        WarTable.setTimes(3000, 3000, 600, 2500);
        CasinoWarActivity war = enterTable(4);
        sit(war);
        ((com.wellavio.texaspoker.moudle.userinfo.PlayerMoneyView) war.findViewById(R.id.playerMoneyView)).findViewById(R.id.standBtn).performClick();
        assertTrue(Host.runUntil(() -> !QScene.getInstance().isSit && shown(war, R.id.sitBtn), 30000));
        assertFalse(WarTable.seated(GCID, me().id));
        war.casinoAnteViewAlter.WarBet(20);
        confirm(war, R.string.web_key_5, R.string.com_btn_confirm); // 3 not seated
        sit(war);
        assertTrue(Host.runUntil(() -> QScene.getInstance().state == 1 && war.casinoAnteViewAlter.getVisibility() == View.VISIBLE, 30000));
        war.casinoAnteViewAlter.WarBet(5);
        confirm(war, R.string.com_pop_war_tips_error_text2, R.string.com_btn_confirm); // 4 below the limit
        int before = me().chips();
        war.casinoAnteViewAlter.WarBet(20);
        assertTrue(Host.runUntil(() -> QScene.getInstance().anteCount == 20, 30000));
        war.casinoAnteViewAlter.WarBet(20);
        confirm(war, R.string.com_pop_war_tips_error_text3, R.string.com_btn_confirm); // 6 already bet
        assertTrue(Host.runUntil(() -> QScene.getInstance().state == 3, 30000));
        war.casinoAnteViewAlter.WarBet(20);
        confirm(war, R.string.com_pop_war_tips_error_text1, R.string.com_btn_confirm); // 2 not the bet time
        int kept = me().chips();
        me().addChips(15 - kept);
        assertTrue(Host.runUntil(() -> QScene.getInstance().state == 1, 30000));
        war.casinoAnteViewAlter.WarBet(20);
        confirm(war, R.string.web_key_167, R.string.com_btn_confirm); // 5 not enough chips
        me().addChips(kept - 15);
        assertEquals(before + 10, me().chips()); // the one bet taken (tie bonus checked by default, lost) won
        leave(war);
    }
}
