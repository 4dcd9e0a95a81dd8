package com.wellavio.texaspoker.dialog;

import static com.wellavio.texaspoker.Host.post;
import static com.wellavio.texaspoker.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.*;
import com.wellavio.texaspoker.dialog.DialogManager.WinType;
import com.wellavio.texaspoker.game.*;
import com.wellavio.texaspoker.info.*;
import com.wellavio.texaspoker.moudle.window.VipPageView;
import com.wellavio.texaspoker.ui.*;
import com.wellavio.texaspoker.utils.TimerSingleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.*;

import standin.Accounts;
import standin.Shop;

/** The event room (ActivityWindow) and VIP expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventVipTest {

    /** Each test is a new start of the program (its login runs the login queue). */
    @Before
    public void freshStart() {
        ShadowChoreographer.setPaused(true);
        QPlayer.getInstance().isStartLobby = false;
    }

    static String str(int id, Object... args) { return RuntimeEnvironment.getApplication().getString(id, args); }

    static String text(int id) { return ((TextView) Host.find(id)).getText().toString(); }

    static View dealer(int gcid) throws Exception {
        View[] card = new View[1];
        assertTrue(until(() -> (card[0] = Host.dealerView(gcid)) != null, 15000));
        return card[0];
    }

    static void confirm() throws Exception {
        assertTrue(until(() -> Host.find(R.id.btn_ok) != null && Host.find(R.id.btn_ok).isShown(), 15000));
        Host.find(R.id.btn_ok).performClick();
        until(() -> false, 300);
    }

    static boolean boxPending(int uid) throws Exception {
        return post("GetUserVipInfo", "uid=" + uid).contains("\"vip_status\":3");
    }

    static VipMallDialog mall() { return (VipMallDialog) DialogManager.getInstance().getWindow(WinType.MALL); }

    static void closeAll() throws Exception {
        until(() -> false, 300);
        DialogManager.getInstance().closeAll();
    }

    /** The stand-in's event tickets (PROPLIST 5) of this account. */
    static int tickets(int uid) throws Exception {
        JSONArray a = new JSONArray(post("GetUserProp", "uid=" + uid + "&type=1"));
        int n = 0;
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("prop_id") == 5) n++;
        return n;
    }

    static int cell(GridView grid, int id, boolean byProp) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            PinkMallInfo p = (PinkMallInfo) grid.getAdapter().getItem(i);
            if ((byProp ? p.propId : p.id) == id) return i;
        }
        return -1;
    }

    /** No ticket: the event window leads to the item mall; with one, joining uses it and enters. */
    @Test
    public void eventRoomTakesATicket() throws Exception {
        Host.startServer();
        String n = "ev" + System.nanoTime() % 100000000;
        int uid = new JSONObject(post("RegisterUser", "username=" + n + "&password=pass1234&nickname=" + n + "&uuid=" + n)).getInt("u_id");
        Host.login(n, "pass1234");
        until(() -> DialogManager.getInstance().containWindow(WinType.SIGN), 10000);
        closeAll();
        dealer(103).performClick();
        assertTrue(until(() -> Host.find(R.id.btConfirm) != null, 10000));
        ActivityConfigInfo event = ActivityListData.getInstance().getActivityInfo(1);
        assertEquals(event.getBtnPre(), text(R.id.btConfirm));                       // condition "5,1,1" unmet
        assertEquals(str(R.string.com_fun_actroom_text_state), text(R.id.tvCountdown)); // started 2018, server time
        Host.find(R.id.btConfirm).performClick();                                     // jump 5: the item mall
        assertTrue(until(() -> Host.find(R.id.gvList) != null && cell(Host.find(R.id.gvList), 4, false) >= 0, 15000));
        GridView grid = Host.find(R.id.gvList);
        grid.getAdapter().getView(cell(grid, 4, false), null, grid).findViewById(R.id.btBuy).performClick();
        confirm();                                                                    // buy for 5 diamonds
        assertTrue(until(() -> tickets(uid) == 1, 15000));
        confirm();
        TimerSingleton.second += 10;
        LinearLayout tabs = Host.find(R.id.llPinkMall);
        tabs.getChildAt(tabs.getChildCount() - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(until(() -> cell(grid, 5, true) >= 0, 15000));                      // the backpack shows it
        closeAll();

        dealer(103).performClick();
        assertTrue(until(() -> Host.find(R.id.btConfirm) != null && event.getBtnAchieve().equals(text(R.id.btConfirm)), 10000));
        Host.find(R.id.btConfirm).performClick();
        assertTrue(until(() -> Host.top() instanceof GameActivity, 20000));
        assertEquals(1, QScene.getInstance().roomType);
        assertTrue(until(() -> tickets(uid) == 0, 10000));                            // UseProp took it
    }

    /** A table naming an event the event list doesn't hold: its window stays up, and its button closes it. */
    @Test
    public void eventRoomWithoutItsEvent() throws Exception {
        Host.startServer();
        JSONObject table = standin.Lobby.table(103);
        table.put("activity_id", 9);
        try {
            String n = "ew" + System.nanoTime() % 100000000;
            post("RegisterUser", "username=" + n + "&password=pass1234&nickname=" + n + "&uuid=" + n);
            Host.login(n, "pass1234");
            until(() -> DialogManager.getInstance().containWindow(WinType.SIGN), 10000);
            closeAll();
            dealer(103).performClick();
            assertTrue(until(() -> Host.find(R.id.btConfirm) != null, 10000));
            until(() -> false, 2000);                                                     // the list is asked for again
            Host.find(R.id.btConfirm).performClick();
            assertTrue(until(() -> !com.wellavio.texaspoker.window.WindowsManager.getInstance().containWindow(
                    com.wellavio.texaspoker.window.WindowsManager.WinType.ACTIVITY), 10000));
        } finally {
            table.put("activity_id", 1);
        }
    }

    /** An ended VIP is told at the login queue's end and at the table; both lead to the VIP mall. */
    @Test
    public void vipExpiryAfterLoginAndAtTheTable() throws Exception {
        Host.startServer();
        int me = Accounts.named("tester01").id;
        Shop.endVip(me, 1);                          // its VIP 1 (seeded 72 hours) ran out while away
        // announcements seen: one queued behind the sign-in would take the boxes' turn
        QPlayer.getInstance().isAnnouncement = true;
        Host.login("tester01", "test123");
        assertTrue(until(() -> DialogManager.getInstance().containWindow(WinType.SIGN) && QPlayer.getInstance().vipBoxList.contains(1), 15000));
        until(() -> false, 300);
        Host.find(R.id.btCloseWindow).performClick(); // closing the sign-in brings the first-charge box, the queue's end
        assertTrue(until(() -> DialogManager.getInstance().getWindow(WinType.FIRSTCHARGE) != null, 30000));
        DialogManager.getInstance().getWindow(WinType.FIRSTCHARGE).dismiss();
        assertTrue(until(() -> Host.find(R.id.tvMessage) != null && Host.find(R.id.tvMessage).isShown(), 30000));
        assertEquals(str(R.string.com_pop_fun_vip_expire, "Tester", 1), text(R.id.tvMessage));
        assertTrue(until(() -> !boxPending(me), 30000));       // box confirmed
        Host.find(R.id.btn_ok).performClick();
        assertTrue(until(() -> mall() != null && mall().shopType == 3, 30000));

        // renewed there for 7 days
        assertTrue(until(() -> Host.find(R.id.vipPage) != null && ((VipPageView) Host.find(R.id.vipPage)).lists.size() == 3, 15000));
        ((VipPageView) Host.find(R.id.vipPage)).lists.get(0).findViewById(R.id.btnBuy).performClick();
        assertTrue(until(() -> Host.find(R.id.linearList) != null && ((LinearLayout) Host.find(R.id.linearList)).getChildCount() > 0, 30000));
        ((LinearLayout) Host.find(R.id.linearList)).getChildAt(0).findViewById(R.id.imageBg).performClick();
        assertTrue(until(() -> Host.find(R.id.btnPrice).isEnabled() && VipData.getInstance().finalPrice == 20, 15000));
        Host.find(R.id.btnPrice).performClick();
        confirm();
        assertTrue(until(() -> Accounts.byId(me).vipLev == 1, 15000));
        closeAll();

        // it runs out again (no login queue now): the table says so at its round's start
        Shop.endVip(me, 1);
        dealer(101).performClick();
        assertTrue(until(() -> Host.top() instanceof GameActivity, 20000));
        String told = str(R.string.com_pop_fun_vip_expire, "Tester", 1);
        assertTrue(until(() -> Host.screenTexts().contains(told), 20000));
        assertTrue(until(() -> !boxPending(me), 30000));
        confirm();                                   // top up: the VIP mall
        assertTrue(until(() -> mall() != null && mall().isShowing() && mall().shopType == 3, 30000));
    }
}
