package com.wellavio.texaspoker.dialog;

import static com.wellavio.texaspoker.Host.post;
import static com.wellavio.texaspoker.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.moudle.EmailItem;
import com.wellavio.texaspoker.moudle.RankControl;
import com.wellavio.texaspoker.moudle.RankGamePageView;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import standin.Accounts;
import standin.Lobby;
import standin.Profile;
import standin.Social;

/** Mail (read, claim, read all, delete, the unread mark) and the rank lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MailRankTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Registers an account at the stand-in (signed in and past the guide) and logs it in from the start screen. */
    static int newAccountInLobby() throws Exception {
        Host.startServer();
        String name = "ml" + System.nanoTime() % 100000000;
        int uid = new JSONObject(post("RegisterUser", "username=" + name + "&password=pass1234&nickname=" + name + "&uuid=" + name)).getInt("u_id");
        login(name, "pass1234", uid);
        return uid;
    }

    static void login(String name, String pass, int uid) throws Exception {
        Host.startServer();
        post("GetStraightSignReward", "userid=" + uid);
        post("GetSignInReward", "userid=" + uid);
        post("UpdateNoviceGuideStatus", "userid=" + uid + "&type=1");
        Host.login(name, pass);
        until(() -> false, 1500);
        try { DialogManager.getInstance().closeAll(); } catch (IllegalStateException e) { until(() -> false, 200); DialogManager.getInstance().closeAll(); }
        WindowsManager.getInstance().closeAll();
        until(() -> false, 200);   // the closed windows' dismiss listeners run now, not on a box the test opens next
    }

    static int chips(int uid) throws Exception {
        JSONObject o = new JSONArray(post("GetCurrency", "userid=" + uid)).getJSONObject(0);
        return o.getInt("u_bindchip") + o.getInt("u_unbindchip");
    }

    static boolean mark() {
        return Host.top().findViewById(R.id.btMail).findViewById(R.id.ivReadPoint).getVisibility() == View.VISIBLE;
    }

    static LinearLayout openMail() throws Exception {
        Host.top().findViewById(R.id.btMail).performClick();
        assertTrue(until(() -> Host.find(R.id.email_list) != null && MailData.getInstance().isComp
                && ((LinearLayout) Host.find(R.id.email_list)).getChildCount() > 0, 10000));
        return Host.find(R.id.email_list);
    }

    static void confirm() throws Exception {
        assertTrue(until(() -> Host.findText(Host.top().getString(R.string.com_btn_confirm)) != null, 30000));
        Host.findText(Host.top().getString(R.string.com_btn_confirm)).performClick();
    }

    @Test
    public void newAccountReadsClaimsAndDeletesItsWelcomeMail() throws Exception {
        int uid = newAccountInLobby();
        assertTrue("unread mark", until(MailRankTest::mark, 10000));
        LinearLayout list = openMail();
        assertEquals(1, list.getChildCount());
        EmailItem item = (EmailItem) list.getChildAt(0);
        assertTrue(Host.screenTexts().contains("Welcome"));
        item.findViewById(R.id.email_item).performClick();                  // read
        assertEquals(View.VISIBLE, item.findViewById(R.id.mail_content).getVisibility());
        assertTrue(until(() -> post("MailRedPoint", "userid=" + uid).contains("\"unReadMailCount\":0"), 30000));
        int before = chips(uid);
        item.findViewById(R.id.email_getBtn).performClick();                 // claim "1,5000;3,10"
        assertTrue(until(() -> QPlayer.getInstance().money == before + 5000, 10000));
        assertEquals(before + 5000, chips(uid));
        assertTrue(post("MailRedPoint", "userid=" + uid).contains("\"unTakeMailCount\":0"));
        assertTrue(until(() -> ((EmailItem) ((LinearLayout) Host.find(R.id.email_list)).getChildAt(0)).info.mailStatus == 2, 30000));
        EmailItem claimed = (EmailItem) ((LinearLayout) Host.find(R.id.email_list)).getChildAt(0);
        assertEquals(Host.top().getString(R.string.com_fun_mail_btn_delete), ((TextView) claimed.findViewById(R.id.email_getBtn)).getText());
        claimed.findViewById(R.id.email_getBtn).performClick();             // delete, confirmed
        confirm();
        assertTrue(until(() -> ((LinearLayout) Host.find(R.id.email_list)).getChildCount() == 0, 10000));
        assertEquals(0, new JSONObject(post("MailList", "userid=" + uid)).getInt("mailCount"));
        DialogManager.getInstance().getWindow(DialogManager.WinType.MAIL).dismiss();
        assertTrue("mark cleared", until(() -> !mark(), 10000));
    }

    @Test
    public void readAllTakesEveryMailAndTheLegacyWindowShowsThem() throws Exception {
        Host.startServer();
        String name = "ma" + System.nanoTime() % 100000000;
        int uid = new JSONObject(post("RegisterUser", "username=" + name + "&password=pass1234&nickname=" + name + "&uuid=" + name)).getInt("u_id");
        post("MailList", "userid=" + uid);                                   // the welcome mail first
        Social.sendMail(uid, "Bonus|Bonus|Bonus", "GM|GM|GM", "a|b|c", "2,700");
        login(name, "pass1234", uid);
        int before = chips(uid);
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.MAIL);  // the legacy window
        assertTrue(until(() -> Host.find(R.id.contentList) != null && ((LinearLayout) Host.find(R.id.contentList)).getChildCount() == 2, 10000));
        assertTrue(Host.screenTexts().contains("Bonus"));                   // newest first, shown at once
        Host.find(R.id.btAwardBtn).performClick();                             // claims the shown one
        assertTrue(until(() -> QPlayer.getInstance().money == before + 700, 10000));
        WindowsManager.getInstance().closeAll();
        LinearLayout list = openMail();
        assertEquals(2, list.getChildCount());
        Host.find(R.id.btReadAll).performClick();                              // reads and takes the rest
        assertTrue(until(() -> QPlayer.getInstance().money == before + 5700, 10000));
        assertEquals(before + 5700, chips(uid));
        assertTrue(until(() -> ((EmailItem) ((LinearLayout) Host.find(R.id.email_list)).getChildAt(1)).info.mailStatus == 2, 30000));
        assertFalse(Host.find(R.id.btReadAll).isEnabled());
        assertTrue(post("MailRedPoint", "userid=" + uid).contains("\"unReadMailCount\":0,\"unTakeMailCount\":0"));
    }

    /** The names a rank list shows, top to bottom. */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvUserName)).getText().toString());
        }
        return out;
    }

    static List<String> served(int type) throws Exception {
        JSONArray a = new JSONArray(post("GetRankList", "type=1&ranktype=" + type));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).optString("u_third_nickname"));
        return out;
    }

    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /** Gifts and winnings for the ranks of gifts (6) and chips won (5). */
    static void seedRanks() throws Exception {
        Host.startServer();
        Accounts.Account a = Accounts.named("tester01");
        a.addDiamonds(1000);
        Social.gift(a, "401", 1, 3, false);
        Profile.Round r = new Profile.Round();
        r.uid = a.id; r.gameType = 4; r.net = 1234;
        Profile.recordRound(r);
    }

    @Test
    public void lobbyRanksListWhatTheStandInComputedAndANameOpensTheProfile() throws Exception {
        seedRanks();
        login("tester01", "test123", Accounts.named("tester01").id);
        Host.top().findViewById(R.id.rankBtn).performClick();
        DialogManager dm = DialogManager.getInstance();
        ListView players = Host.find(R.id.rank_list);
        assertTrue(until(() -> names(players).size() > 0, 10000));
        assertEquals(served(2), names(players));                              // type 2: chips held
        JSONArray open = new JSONArray(post("GetRankList", "type=1&ranktype=4"));  // the second dealer at 80% of the first
        long top = open.getJSONObject(0).getLong("num") + 1000000;
        Lobby.addDealerScore(open.getJSONObject(0).getInt("girlid"), 1000000);
        Lobby.addDealerScore(open.getJSONObject(1).getInt("girlid"), top * 4 / 5 - open.getJSONObject(1).getLong("num"));
        touch(Host.find(R.id.rank_tab2));                                      // type 4: dealers
        assertTrue(until(() -> RankData.RANK_TYPE == 4 && Host.find(R.id.rlDealerRank).getVisibility() == View.VISIBLE
                && ((TextView) Host.find(R.id.flnumber1).findViewById(R.id.tvRecordName)).getText().length() > 0, 10000));
        JSONArray dealers = new JSONArray(post("GetRankList", "type=1&ranktype=4"));
        assertEquals(dealers.length(), RankData.getInstance().getList().size());
        assertEquals(dealers.getJSONObject(0).getInt("girlid"), RankData.getInstance().getList().get(0).dealerId);
        assertEquals("2", RankData.getInstance().getList().get(1).num);     // its band
        touch(Host.find(R.id.rank_tab1));
        assertTrue(until(() -> RankData.RANK_TYPE == 2 && names(players).size() > 0, 10000));
        int row = names(players).indexOf("Tester");
        players.performItemClick(null, row, row);
        assertTrue(until(() -> dm.getWindow(DialogManager.WinType.INFOMATION) != null && Host.screenTexts().contains("Tester"), 10000));
    }

    @Test
    public void tableRankPanelPagesAndMoreOpensGiftsAndWins() throws Exception {
        seedRanks();
        login("tester01", "test123", Accounts.named("tester01").id);
        android.view.ViewGroup tabs = Host.find(R.id.gameTypeTab);
        tabs.getChildAt(1).performClick();
        final View[] cora = new View[1];
        assertTrue(until(() -> (cora[0] = Host.dealerView(401)) != null, 15000));
        cora[0].performClick();
        assertTrue(until(() -> Host.top() instanceof CasinoWarActivity, 20000));
        RankControl rc = Host.top().findViewById(R.id.rankControl);
        RankGamePageView page = rc.findViewById(R.id.rankPage);
        assertTrue(until(() -> RankData.getInstance().getRankGameList().size() > 0 && page.lists.size() == 2, 15000));
        String gifts = served(6).get(0), wins = served(5).get(0);
        assertTrue(until(() -> texts(page.lists.get(0)).contains(gifts), 30000));
        page.viewPager.setCurrentItem(1);                                        // the second page: chips won
        until(() -> false, 300);
        assertTrue(texts(page.lists.get(1)).contains(wins));
        rc.findViewById(R.id.tvMore).performClick();                           // more, from page 2: type 5 first
        DialogManager dm = DialogManager.getInstance();
        assertTrue(until(() -> dm.getWindow(DialogManager.WinType.LOBBY_RANK) != null && names(Host.find(R.id.rank_list)).size() > 0, 10000));
        assertEquals(served(5), names(Host.find(R.id.rank_list)));
        touch(Host.find(R.id.rank_tab1));                                      // gifts given (diamonds)
        assertTrue(until(() -> RankData.RANK_TYPE == 6 && names(Host.find(R.id.rank_list)).equals(served(6)), 10000));
        dm.getWindow(DialogManager.WinType.LOBBY_RANK).dismiss();
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOBBY_RANK, 5);   // the legacy window: its room tab 5 first
        assertTrue(until(() -> Host.find(R.id.flnumber1).getVisibility() == View.VISIBLE, 10000));
        assertEquals(wins, ((TextView) Host.find(R.id.flnumber1).findViewById(R.id.tvRecordName)).getText().toString());
        Host.find(R.id.flnumber1).performClick();
        assertTrue(until(() -> WindowsManager.getInstance().containWindow(WindowsManager.WinType.INFOMATION), 10000));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    static MailInfo mail(String item, int status, int type) {
        MailInfo m = new MailInfo();
        m.id = 1; m.title = "T|T|T"; m.sender = "S|S|S"; m.content = "C|C|C"; m.sendTime = "2026-01-02 10:00:00";
        m.item = item; m.mailStatus = status; m.mailtype = type; m.surplusTime = 0;
        return m;
    }

    @Test
    public void mailInfoPropsMergeChipsAndDiamondsAndEmailItemShowsItsState() {
        List<PropInfo> p = mail("1,10;2,5;3,100;4,1;7,20", 0, 2).getProps();
        assertEquals(3, p.size());
        assertEquals(1, p.get(0).id); assertEquals(15, p.get(0).num);
        assertEquals(3, p.get(1).id); assertEquals(101, p.get(1).num);
        assertEquals(7, p.get(2).id); assertEquals(20, p.get(2).num);
        assertEquals(1, mail("5,7;x,1;1,3", 0, 2).getProps().size());    // a bad pair ends the parse
        assertEquals(0, mail("", 0, 1).getProps().size());

        android.content.Context c = RuntimeEnvironment.getApplication();
        String claim = c.getString(R.string.com_fun_mail_btn_receive), delete = c.getString(R.string.com_fun_mail_btn_delete);
        EmailItem unread = new EmailItem(c, null, mail("1,500", 0, 2));
        assertEquals(claim, ((TextView) unread.findViewById(R.id.email_getBtn)).getText());
        assertEquals(1, ((LinearLayout) unread.findViewById(R.id.llItemList)).getChildCount());
        assertTrue(((TextView) unread.findViewById(R.id.tvMsgRemain)).getText().toString().contains("<1"));
        unread.updateData(mail("1,500", 2, 2));                                   // taken: grey, delete
        assertEquals(delete, ((TextView) unread.findViewById(R.id.email_getBtn)).getText());
        assertTrue(((android.widget.ImageView) unread.findViewById(R.id.ivIcon)).getColorFilter() != null);
        EmailItem message = new EmailItem(c, null, mail("", 1, 1));             // a message: no items, delete
        assertEquals(delete, ((TextView) message.findViewById(R.id.email_getBtn)).getText());
        assertEquals(View.GONE, message.findViewById(R.id.llItemList).getVisibility());
        assertEquals("2026-01-02", ((TextView) message.findViewById(R.id.tvMsgTime)).getText());
    }

    @Test
    public void mailListPagesWithMore() throws Exception {
        int uid = newAccountInLobby();
        for (int i = 0; i < 24; i++) Social.sendMail(uid, "M" + i + "|M|M", "S|S|S", "c|c|c", "");
        LinearLayout list = openMail();
        assertEquals(MailData.PAGE_NUM, list.getChildCount());
        assertEquals(2, MailData.getInstance().tPage);                         // 25 mails, 20 a page
        assertEquals(View.VISIBLE, Host.find(R.id.add_more).getVisibility());
        Host.find(R.id.add_more).performClick();
        assertTrue(until(() -> list.getChildCount() == 25, 10000));
        assertEquals(View.GONE, Host.find(R.id.add_more).getVisibility());
        assertEquals(0, new JSONObject(post("MailList", "userid=" + uid + "&currentPage=3&num=20")).getJSONArray("maillist").length());
    }
}
