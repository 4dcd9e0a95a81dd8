package com.wellavio.texaspoker.dialog;

import static com.wellavio.texaspoker.Host.post;
import static com.wellavio.texaspoker.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.info.SignRewardInfo;
import com.wellavio.texaspoker.moudle.SignRewardItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Rewards and notices: sign-in, first charge, gift codes, guide, announcements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RewardsTest {

    /** The reward screens loop their animations; frames then follow the clock, moved 20 ms a step. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static int chips(int uid) throws Exception {
        JSONObject o = new org.json.JSONArray(post("GetCurrency", "userid=" + uid)).getJSONObject(0);
        return o.getInt("u_bindchip") + o.getInt("u_unbindchip");
    }

    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    static boolean shows(String text) {
        for (String t : Host.screenTexts()) if (t.contains(text)) return true;
        return false;
    }

    /**
     * A new account (registered at the stand-in) logs in from the start screen; its id. The
     * announcement joins the login queue once the notice pictures are in (at once after the first).
     */
    static int newAccountInLobby() throws Exception {
        Host.startServer();
        QPlayer.getInstance().isStartLobby = false; // a new process: the login queue runs again
        QPlayer.getInstance().isAnnouncement = false;
        closeAll();
        String name = "rw" + System.nanoTime() % 100000000;
        int uid = new JSONObject(post("RegisterUser", "username=" + name + "&password=pass1234&nickname=" + name + "&uuid=" + name)).getInt("u_id");
        Host.login(name, "pass1234");
        assertTrue(until(() -> DialogManager.getInstance().containWindow(DialogManager.WinType.ANNOUNCEMENT), 30000));
        return uid;
    }

    /** Closes the dialogs as DialogManager does; a dialog whose first layout is still pending is let to lay out first. */
    static void closeAll() throws Exception {
        try {
            DialogManager.getInstance().closeAll();
        } catch (IllegalStateException e) {
            until(() -> false, 200);
            DialogManager.getInstance().closeAll();
        }
    }

    static String string(int id) { return Host.top().getString(id); }

    /** The guide first, then the seven-day sign-in; the claim pays what the stand-in gave. */
    @Test
    public void guideThenSignIn() throws Exception {
        int uid = newAccountInLobby();
        DialogManager dm = DialogManager.getInstance();
        assertTrue(until(() -> Host.find(R.id.rlNewGuide) != null && dm.containWindow(DialogManager.WinType.SIGN), 30000));
        assertTrue(shows(string(R.string.com_pop_fun_guide_skip)));
        touch(Host.find(R.id.rlNewGuide));
        assertTrue(until(() -> Host.find(R.id.signDay1) != null && !QPlayer.getInstance().isLobbyNew, 30000));
        assertTrue(post("UpdateNoviceGuideStatus", "userid=" + uid + "&type=1").contains("\"result\":0")); // taken already
        SignRewardItem day1 = Host.find(R.id.signDay1);
        assertEquals(1, day1.state);
        int before = chips(uid);
        touch(day1);
        assertTrue(until(() -> QPlayer.getInstance().isSignStatus == 1 && shows(string(R.string.com_title_getreward)), 30000));
        assertEquals(before + 500, chips(uid));                     // SIGNREWARD day 1: "1,500"
        assertEquals(before + 500, QPlayer.getInstance().money);
        assertEquals(2, ((SignRewardItem) Host.find(R.id.signDay1)).state);
        assertEquals(View.GONE, Host.top().findViewById(R.id.btSign).findViewById(R.id.ivReadPoint).getVisibility());
        // a second claim the same day: the stand-in refuses it, the strip offers none
        assertTrue(post("GetStraightSignReward", "userid=" + uid).contains("\"result\":2"));
        assertEquals(before + 500, chips(uid));
        // the first-charge box waited behind the sign-in and shows once it closes; the announcement comes last
        assertEquals(null, dm.getWindow(DialogManager.WinType.FIRSTCHARGE));
        dm.getWindow(DialogManager.WinType.SIGN).dismiss();
        assertTrue(until(() -> dm.getWindow(DialogManager.WinType.FIRSTCHARGE) instanceof FirstChargeDialog, 30000));
        assertFalse(dm.getWindow(DialogManager.WinType.ANNOUNCEMENT).isShowing());
        dm.getWindow(DialogManager.WinType.FIRSTCHARGE).dismiss();
        assertTrue(until(() -> dm.getWindow(DialogManager.WinType.ANNOUNCEMENT).isShowing(), 30000));
        dm.getWindow(DialogManager.WinType.ANNOUNCEMENT).dismiss();
        assertTrue(until(() -> !dm.hasWindowOpen(), 30000));
        // the lobby's notice button opens the announcements (NewsDialog)
        Host.top().findViewById(R.id.btnNotice).performClick();
        assertTrue(until(() -> dm.getWindow(DialogManager.WinType.ANNOUNCEMENT) instanceof NewsDialog
                && dm.getWindow(DialogManager.WinType.ANNOUNCEMENT).isShowing(), 30000));
    }

    /** A gift code rewards once, then the code's messages; first charge unpaid leads to the mall. */
    @Test
    public void giftCodeAndFirstCharge() throws Exception {
        int uid = newAccountInLobby();
        until(() -> DialogManager.getInstance().containWindow(DialogManager.WinType.SIGN), 30000);
        closeAll();
        assertEquals(View.VISIBLE, Host.top().findViewById(R.id.btnBenefits).getVisibility());
        assertEquals(View.VISIBLE, Host.top().findViewById(R.id.btnFirstCharge).getVisibility());
        Host.top().findViewById(R.id.btnBenefits).performClick();
        assertTrue(until(() -> Host.find(R.id.etCdkcode) != null, 30000));
        int before = chips(uid);
        ((EditText) Host.find(R.id.etCdkcode)).setText("WELCOME2018");
        Host.find(R.id.btCash).performClick();
        assertTrue(until(() -> shows(string(R.string.com_title_getreward)), 30000));
        assertEquals(before + 5000, chips(uid));                    // "1,5000;3,10"
        // the other results, as the window reads them
        com.wellavio.texaspoker.window.CdkWindow cdk = new com.wellavio.texaspoker.window.CdkWindow(Host.top());
        String[] codes = {"NOSUCHCODE", "WELCOME2018", "OLD2017"};
        int[] texts = {R.string.com_pop_cdkey_text1, R.string.com_pop_cdkey_text2, R.string.com_pop_cdkey_text3};
        for (int i = 0; i < codes.length; i++) {
            String reply = post("CdkExchange", "cdk=" + codes[i] + "&uid=" + uid + "&plat=2");
            android.os.Message m = android.os.Message.obtain();
            m.getData().putString("return", reply);
            cdk.CdkHandler.handleMessage(m);
            assertEquals(codes[i], string(texts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(before + 5000, chips(uid));

        // first charge: not paid yet, so its button leads to the mall (VIP mall dialog, tab 2)
        closeAll();
        Host.top().findViewById(R.id.btnFirstCharge).performClick();
        assertTrue(until(() -> Host.find(R.id.btnFirst) != null, 30000));
        until(() -> false, 1500);                                   // getFirstChargeStatus
        assertEquals(0, QPlayer.getInstance().is_charge);
        Host.find(R.id.btnFirst).performClick();
        assertTrue(until(() -> DialogManager.getInstance().getWindow(DialogManager.WinType.MALL) instanceof VipMallDialog, 30000));
        assertFalse(DialogManager.getInstance().containWindow(DialogManager.WinType.FIRSTCHARGE));
    }

    /** DialogManager's queue: NEWGUIDE, then SIGN, then FIRSTCHARGE; each waits for those before it. */
    @Test
    public void dialogQueueOrder() throws Exception {
        newAccountInLobby();
        DialogManager dm = DialogManager.getInstance();
        // the login's queue: the first-charge box is asked after the sign-in reply and waits behind SIGN
        assertTrue(until(() -> dm.containWindow(DialogManager.WinType.FIRSTCHARGE), 30000));
        assertEquals(null, dm.getWindow(DialogManager.WinType.FIRSTCHARGE));
        dm.closeWindow(DialogManager.WinType.NEWGUIDE);
        assertTrue(dm.getWindow(DialogManager.WinType.SIGN).isShowing());
        assertEquals(null, dm.getWindow(DialogManager.WinType.FIRSTCHARGE));
        dm.closeWindow(DialogManager.WinType.SIGN);
        assertTrue(dm.getWindow(DialogManager.WinType.FIRSTCHARGE).isShowing());
        closeAll();
        dm.openWindow(DialogManager.WinType.FIRSTCHARGE);
        assertTrue(dm.getWindow(DialogManager.WinType.FIRSTCHARGE).isShowing());
        closeAll();
        dm.openWindow(DialogManager.WinType.NEWGUIDE);
        dm.openWindow(DialogManager.WinType.SIGN);
        dm.openWindow(DialogManager.WinType.FIRSTCHARGE);
        assertTrue(dm.getWindow(DialogManager.WinType.NEWGUIDE).isShowing());
        assertEquals(null, dm.getWindow(DialogManager.WinType.SIGN));    // queued, not built
        assertEquals(null, dm.getWindow(DialogManager.WinType.FIRSTCHARGE));
        dm.closeWindow(DialogManager.WinType.NEWGUIDE);
        assertTrue(dm.getWindow(DialogManager.WinType.SIGN) instanceof SignRewardDialog);
        assertEquals(null, dm.getWindow(DialogManager.WinType.FIRSTCHARGE));
        dm.closeWindow(DialogManager.WinType.SIGN);
        assertTrue(dm.getWindow(DialogManager.WinType.FIRSTCHARGE) instanceof FirstChargeDialog);
        // closing the last of the queue opens the VIP expiry boxes, whose OK leads to the VIP mall
        QPlayer.getInstance().vipBoxList.add(2);
        dm.closeWindow(DialogManager.WinType.FIRSTCHARGE);
        assertTrue(QPlayer.getInstance().vipBoxList.isEmpty());
        assertTrue(until(() -> Host.find(R.id.btn_ok) != null, 30000));
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.com_pop_fun_vip_expire, QPlayer.getInstance().name, 2),
                ((android.widget.TextView) Host.find(R.id.tvMessage)).getText().toString());
        Host.find(R.id.btn_ok).performClick();
        assertTrue(dm.getWindow(DialogManager.WinType.MALL) instanceof VipMallDialog);
    }

    /** SignRewardInfo.getProps: chips (1, 2, 5) and diamonds (3, 4, 6) merge; a bad entry keeps those read before it. */
    @Test
    public void signRewardProps() {
        SignRewardInfo info = new SignRewardInfo();
        info.sign_item = "1,3500;2,5;3,10;4,2;101,1";
        ArrayList<PropInfo> p = info.getProps();
        assertEquals(3, p.size());
        assertEquals(1, p.get(0).id);
        assertEquals(3505, p.get(0).num);
        assertEquals(12, p.get(1).num);
        assertEquals(101, p.get(2).id);
        info.sign_item = "1,100;x,2;3,1";
        assertEquals(1, info.getProps().size());
        info.sign_item = "";
        assertEquals(0, info.getProps().size());
    }
}
