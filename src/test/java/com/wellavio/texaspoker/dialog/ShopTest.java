package com.wellavio.texaspoker.dialog;

import static com.wellavio.texaspoker.Host.broadcasts;
import static com.wellavio.texaspoker.Host.post;
import static com.wellavio.texaspoker.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.alipay.sdk.app.PayTask;
import com.appsflyer.AppsFlyerLib;
import com.paypal.android.sdk.payments.PayPalCheckout;
import com.tencent.mm.sdk.openapi.WXTestAccount;
import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.PinkMallInfo;
import com.wellavio.texaspoker.info.ShopInfo;
import com.wellavio.texaspoker.moudle.window.VipPageView;
import com.wellavio.texaspoker.payment.AlipayPayment;
import com.wellavio.texaspoker.payment.GooglePlayPayment;
import com.wellavio.texaspoker.payment.IPayment;
import com.wellavio.texaspoker.payment.PaypalPayment;
import com.wellavio.texaspoker.payment.WeiXinPayment;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.window.WindowsManager;
import com.wellavio.texaspoker.window.vipmall.VipMallWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
import standin.billing.OrderBook;

/** The shop: chips and diamonds for money, items for diamonds, VIP membership. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ShopTest {
    static final int TESTER = 10001;

    /** The lobby and the mall loop animations; frames then follow the clock, moved 20 ms a step. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Closes what a test left open while its looper still runs, so no late dismiss reaches the next test's windows. */
    @After
    public void closeWindows() throws Exception {
        try {
            DialogManager.getInstance().closeAll();
        } catch (RuntimeException e) {
            // a window of this test that never laid out
        }
        until(() -> false, 300);
    }

    static String str(int id, Object... args) { return RuntimeEnvironment.getApplication().getString(id, args); }

    static void touch(View v) { v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); }

    static boolean says(String text) throws Exception {
        return until(() -> { for (String t : Host.screenTexts()) if (t.contains(text)) return true; return false; }, 15000);
    }

    /** Confirms the prompt on top (CustomDialog's OK). */
    static void confirm() throws Exception {
        assertTrue("a prompt", until(() -> Host.find(R.id.btn_ok) != null && Host.find(R.id.btn_ok).isShown(), 15000));
        Host.find(R.id.btn_ok).performClick();
        until(() -> false, 300);
    }

    static Accounts.Account tester() { return Accounts.byId(TESTER); }


    static int tracked(String event, String receipt) {
        int n = 0;
        synchronized (AppsFlyerLib.EVENTS) {
            for (AppsFlyerLib.TrackedEvent e : AppsFlyerLib.EVENTS) if (e.name.equals(event) && receipt.equals(String.valueOf(e.values.get("receipt_id")))) n++;
        }
        return n;
    }

    /** The backpack ids the stand-in holds for tester01. */
    static List<Integer> backpack() throws Exception {
        JSONArray a = new JSONArray(post("GetUserProp", "uid=" + TESTER + "&type=1"));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) ids.add(a.getJSONObject(i).getInt("id"));
        return ids;
    }

    /** tester01 logs in from the start screen and taps the lobby's shop button (the mall opens on its item tab). */
    static VipMallDialog openMall() throws Exception {
        Host.startServer();
        Host.login("tester01", "test123");
        until(() -> false, 1500);
        try {
            DialogManager.getInstance().closeAll();
        } catch (IllegalStateException e) { // a dialog still waiting for its first layout
            until(() -> false, 200);
            DialogManager.getInstance().closeAll();
        }
        Host.find(R.id.btnPinkShop).performClick();
        assertTrue("mall " + Host.screenTexts(), until(() -> DialogManager.getInstance().containWindow(DialogManager.WinType.MALL), 10000));
        return (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
    }

    /** Opens the chips (1) or diamonds (2) tab; its SHOP items for the chosen provider. */
    static LinearLayout moneyTab(int tab, int items) throws Exception {
        touch(Host.find(tab == 1 ? R.id.wvm_tab1 : R.id.wvm_tab2));
        LinearLayout list = Host.find(R.id.wvm_linearMall);
        assertTrue("items " + Host.screenTexts(), until(() -> list.getChildCount() == items, 15000));
        return list;
    }

    // ------------------------------------------------------------------ chips and diamonds

    /** A chip purchase: the stand-in registers the order, Google Play gets it, it ends unpaid and no chips are added. */
    @Test
    public void chipPurchaseEndsUnpaid() throws Exception {
        VipMallDialog mall = openMall();
        int chips = tester().chips();
        // chips for Google Play (QConfig.mPayment 2): items 1 and 2; item 9 costs more than mPaymentLimit
        moneyTab(1, 2);
        assertTrue(mall.mallControl.mPayment instanceof GooglePlayPayment);
        ShopInfo first = (ShopInfo) Host.find(R.id.wmn_btBuy).getTag();
        assertEquals(2, first.id);
        BillingClient.clear();
        Host.find(R.id.wmn_btBuy).performClick();
        assertTrue(until(() -> BillingClient.ORDERS.size() == 1, 15000));
        standin.billing.OrderBook.Order order = BillingClient.ORDERS.get(0);
        assertEquals("4.99", order.amount);
        JSONObject state = new JSONObject(post("ShopOrderIdResult", "orderid=" + order.orderId + "&uid=" + TESTER));
        assertEquals(2, state.getInt("log_item_id"));
        assertEquals(0, state.getInt("log_status"));
        // the provider's "not paid" is tracked as a failed order; the order check finds it unpaid
        assertTrue(until(() -> tracked("order_fail", order.orderId) == 1, 10000));
        assertTrue(until(() -> broadcasts("GET_SHOP_RESULT") > 0, 15000));
        assertEquals(chips, tester().chips());
    }

    /** The provider: QConfig.mPayment first, offered icons only; a tapped icon switches provider and items. */
    @Test
    public void providerChoiceAndPaidAnswer() throws Exception {
        VipMallDialog mall = openMall();
        moneyTab(2, 2);
        assertEquals(View.VISIBLE, Host.find(R.id.ivPaymentGoogle).getVisibility());
        assertEquals(View.GONE, Host.find(R.id.ivPaymentAlipay).getVisibility());
        assertEquals(View.GONE, Host.find(R.id.ivPaymentWeixin).getVisibility());
        assertEquals(4, ((ShopInfo) Host.find(R.id.wmn_btBuy).getTag()).id);
        Host.find(R.id.ivPaymentPaypal).performClick();
        assertTrue(mall.mallControl.mPayment instanceof PaypalPayment);
        ShopInfo item = (ShopInfo) Host.find(R.id.wmn_btBuy).getTag();
        assertEquals(8, item.id);
        assertEquals(5, item.platform);
        PayPalCheckout.clear();
        BillingClient.clear();
        int diamonds = tester().diamonds();
        Host.find(R.id.wmn_btBuy).performClick();
        assertTrue(until(() -> PayPalCheckout.ORDERS.size() == 1, 15000));
        assertEquals(0, BillingClient.ORDERS.size());
        String orderId = PayPalCheckout.ORDERS.get(0).orderId;
        assertTrue(until(() -> tracked("order_fail", orderId) == 1, 10000));
        assertTrue(until(() -> broadcasts("GET_SHOP_RESULT") > 0, 15000));
        assertEquals(diamonds, tester().diamonds());

        // only a provider that took the money leads to the paid path: no failed order, the order is asked for again;
        // the stand-in server finds it paid at PayPal's stand-in and credits its 220 + 30 diamonds, once
        PayPalCheckout.markPaid(orderId);
        int got = broadcasts("GET_PLAYER_MONEY");
        mall.mallControl.mPayment.Pay(Host.top(), Integer.parseInt(orderId), 19.99f, "220");
        assertTrue(until(() -> broadcasts("GET_PLAYER_MONEY") > got, 15000));
        assertEquals(1, tracked("order_fail", orderId));
        assertEquals(1, new JSONObject(post("ShopOrderIdResult", "orderid=" + orderId + "&uid=" + TESTER)).getInt("log_status"));
        assertEquals(diamonds + 250, tester().diamonds());

        // Alipay and WeChat Pay keep their orders in order books too: unpaid credits nothing, paid credits once
        WXTestAccount.authCode = "wxpay";
        try {
            for (IPayment payment : new IPayment[] {new AlipayPayment(Host.top()), new WeiXinPayment(Host.top())}) {
                List<OrderBook.Order> orders = payment instanceof AlipayPayment ? PayTask.ORDERS : WXTestAccount.ORDERS;
                orders.clear();
                mall.mallControl.mPayment = payment;
                int had = tester().diamonds();
                Host.find(R.id.wmn_btBuy).performClick();
                assertTrue(until(() -> orders.size() == 1, 15000));
                String id = orders.get(0).orderId;
                assertTrue(until(() -> tracked("order_fail", id) == 1, 10000));
                assertEquals(0, new JSONObject(post("ShopOrderIdResult", "orderid=" + id + "&uid=" + TESTER)).getInt("log_status"));
                assertEquals(had, tester().diamonds());
                if (payment instanceof AlipayPayment) PayTask.markPaid(id); else WXTestAccount.markPaid(id);
                int seen = broadcasts("GET_PLAYER_MONEY");
                payment.Pay(Host.top(), Integer.parseInt(id), 19.99f, "220");
                assertTrue(until(() -> broadcasts("GET_PLAYER_MONEY") > seen, 15000));
                assertEquals(1, new JSONObject(post("ShopOrderIdResult", "orderid=" + id + "&uid=" + TESTER)).getInt("log_status"));
                assertEquals(had + 250, tester().diamonds());
            }
        } finally {
            WXTestAccount.authCode = null;
        }
    }

    // ------------------------------------------------------------------ items

    static PinkMallInfo cell(GridView grid, int id) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            PinkMallInfo info = (PinkMallInfo) grid.getAdapter().getItem(i);
            if (info.id == id) return info;
        }
        return null;
    }

    static View cellView(GridView grid, int id) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((PinkMallInfo) grid.getAdapter().getItem(i)).id == id) return grid.getAdapter().getView(i, null, grid);
        }
        return null;
    }

    /** An item bought with diamonds (BUY_PROP, prompt 10, BuyProp) lands in the backpack and can be used. */
    @Test
    public void buyItemThenUseIt() throws Exception {
        openMall();
        LinearLayout tabs = Host.find(R.id.llPinkMall);
        // the stand-in's two goods groups and the backpack
        assertTrue(until(() -> tabs.getChildCount() == 3, 15000));
        GridView grid = Host.find(R.id.gvList);
        assertTrue(until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 15000));
        int diamonds = tester().diamonds();
        List<Integer> before = backpack();
        PinkMallInfo goods = cell(grid, 1);
        cellView(grid, 1).findViewById(R.id.btBuy).performClick();
        confirm(); // prompt 10: buy for 10 diamonds
        assertTrue(says(str(R.string.com_pop_mall_text7, goods.getItemName())));
        assertEquals(diamonds - 10, tester().diamonds());
        List<Integer> after = backpack();
        after.removeAll(before);
        assertEquals(1, after.size());
        int bought = after.get(0);
        confirm();

        // the backpack tab shows it with its use button
        TimerSingleton.second += 10;
        touch(tabs.getChildAt(2));
        assertTrue(until(() -> grid.getAdapter() != null && cell(grid, bought) != null, 15000));
        View use = cellView(grid, bought).findViewById(R.id.btUse);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        assertTrue(until(() -> !backpack().contains(bought), 15000));
    }

    /** BuyProp's results 1-5 and their messages. */
    @Test
    public void buyPropResults() throws Exception {
        VipMallDialog mall = openMall();
        assertTrue(until(() -> Host.find(R.id.gvList) != null && ((GridView) Host.find(R.id.gvList)).getAdapter() != null, 15000));
        mall.BuyProp(999, "none");                              // 2: not on sale
        assertTrue(says(str(R.string.com_pop_mall_text6)));
        confirm();
        boolean held = false;
        JSONArray props = new JSONArray(post("GetUserProp", "uid=" + TESTER + "&type=1"));
        for (int i = 0; i < props.length(); i++) held |= props.getJSONObject(i).getInt("prop_id") == 4;
        if (!held) {
            mall.BuyProp(2, "card");                            // 4: bought (goods 2 may be held once)
            assertTrue(says(str(R.string.com_pop_mall_text7, "card")));
            confirm();
        }
        mall.BuyProp(2, "card");                                // 3: holding as many as allowed
        assertTrue(says(str(R.string.com_pop_mall_text5, "card")));
        confirm();
        Accounts.Account a = tester();
        int bind = a.binddiamond, unbind = a.unbinddiamond;
        a.binddiamond = 0;
        a.unbinddiamond = 5;
        try {
            mall.BuyProp(1, "exp");                             // 1: too few diamonds
            assertTrue(says(str(R.string.com_pop_nodimond)));
        } finally {
            a.binddiamond = bind;
            a.unbinddiamond = unbind;
        }
        confirm();
        String session = QPlayer.getInstance().mLoginSession;
        int uid = QPlayer.getInstance().accountId;
        QPlayer.getInstance().mLoginSession = "gone";
        QPlayer.getInstance().accountId = 1;
        mall.BuyProp(1, "exp");                                 // 5: refused, the server knows no such player
        QPlayer.getInstance().mLoginSession = session;
        QPlayer.getInstance().accountId = uid;
        assertTrue(says(str(R.string.com_pop_mall_text3)));
    }

    // ------------------------------------------------------------------ VIP

    /** The VIP tab's pages (VipPageView: one VipView a level), once the table, the held levels and the charge condition are in. */
    static VipPageView vipTab() throws Exception {
        touch(Host.find(R.id.wvm_tab3));
        assertTrue(until(() -> Host.find(R.id.vipPage) != null && ((VipPageView) Host.find(R.id.vipPage)).lists.size() == 3, 15000));
        return Host.find(R.id.vipPage);
    }

    static String text(View page, int id) { return ((TextView) page.findViewById(id)).getText().toString(); }

    /** VIP bought with diamonds (VipPaymentDialog: VipRegister, prompt 27, BuyVip) shows its level's time; then the daily reward. */
    @Test
    public void buyVipWithDiamonds() throws Exception {
        openMall();
        VipPageView pages = vipTab();
        View vip1 = pages.lists.get(0);
        // tester01 holds VIP 1 (seeded 72 hours): its time, top-up and daily reward
        assertEquals(View.VISIBLE, vip1.findViewById(R.id.linearTime).getVisibility());
        assertEquals(View.GONE, vip1.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.VISIBLE, pages.lists.get(1).findViewById(R.id.btnBuy).getVisibility());
        int diamonds = tester().diamonds();
        vip1.findViewById(R.id.btnTopup).performClick();
        assertTrue(until(() -> DialogManager.getInstance().containWindow(DialogManager.WinType.VIPPAYMENT), 10000));
        LinearLayout options = Host.find(R.id.linearList);
        assertEquals(2, options.getChildCount());
        // the dialog asks for its last option first: its answer comes before the next ask
        assertTrue(until(() -> Host.find(R.id.btnPrice).isClickable(), 15000));
        options.getChildAt(0).findViewById(R.id.imageBg).performClick();  // 7 days, 20 diamonds
        assertTrue(until(() -> Host.find(R.id.btnPrice).isEnabled() && Host.find(R.id.btnPrice).isClickable()
                && com.wellavio.texaspoker.data.VipData.getInstance().finalPrice == 20, 15000));
        Host.find(R.id.btnPrice).performClick();
        confirm(); // prompt 27
        assertTrue(until(() -> !DialogManager.getInstance().containWindow(DialogManager.WinType.VIPPAYMENT), 15000));
        assertEquals(diamonds - 20, tester().diamonds());
        // 72 hours and 7 days less the minutes since: 9 days
        assertTrue(until(() -> "9".equals(text(vip1, R.id.magicTime)), 15000));
        assertEquals(str(R.string.com_fun_dailyreward_text_accumulate), text(vip1, R.id.magicTimeKey));

        int chips = tester().chips();
        View get = vip1.findViewById(R.id.btnGet);
        assertTrue(get.isEnabled());
        get.performClick();
        assertTrue(until(() -> tester().chips() == chips + 1000, 15000));
        assertFalse(get.isEnabled());
    }

    /** The price deducts the lower levels' time; the charge condition (vip_condition) keeps the button off. */
    @Test
    public void vipPriceAndCondition() throws Exception {
        openMall();
        VipPageView pages = vipTab();
        pages.lists.get(1).findViewById(R.id.btnBuy).performClick();   // VIP 2: 200 charged needed, tester01 has 150
        assertTrue(until(() -> DialogManager.getInstance().containWindow(DialogManager.WinType.VIPPAYMENT), 10000));
        LinearLayout deductions = Host.find(R.id.linearText);
        assertTrue(until(() -> deductions.getChildCount() == 1, 15000));
        JSONObject quote = new JSONObject(post("VipRegister", "uid=" + TESTER + "&viplevel=2&day=30"));
        int price = quote.getInt("final_price");
        assertTrue(price < 140);                                            // 30 days cost 140 less VIP 1's hours
        assertEquals(price, com.wellavio.texaspoker.data.VipData.getInstance().finalPrice);
        assertEquals(str(R.string.com_fun_shop_vip_buy_text7), ((TextView) Host.find(R.id.textBuyMsg)).getText().toString());
        assertFalse(Host.find(R.id.btnPrice).isEnabled());
        assertEquals(3, new JSONObject(post("BuyVip", "uid=" + TESTER + "&viplevel=2&day=30")).getInt("result"));
    }

    /** The legacy popup mall (VipMallWindow), which the announcement window and the Casino War table still open. */
    @Test
    public void legacyMallWindowOpens() throws Exception {
        openMall();
        DialogManager.getInstance().closeAll();
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL, 3);
        assertTrue(until(() -> WindowsManager.getInstance().containWindow(WindowsManager.WinType.MALL)
                && WindowsManager.getInstance().getWindow(WindowsManager.WinType.MALL).isShowing(), 10000));
        VipMallWindow w = (VipMallWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.MALL);
        assertEquals(View.VISIBLE, w.vipControl.getVisibility());
        WindowsManager.getInstance().closeAll();
    }
}
