package com.wellavio.texaspoker.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.GameBaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Accounts;

/** A new account's first Texas and Casino War tables show the table guide (item_new_guide1..3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class TableGuideTest {

    static boolean guideShown() {
        GameBaseDialog d = DialogManager.getInstance().getWindow(DialogManager.WinType.NEWGUIDEGAME);
        return d != null && d.isShowing();
    }

    /** Pages on to the guide's last page and taps its close control (the gift on Texas, start on Casino War). */
    static View finishGuide(int close) throws Exception {
        for (int i = 0; i < 2; i++) {
            Host.find(R.id.btnNext).performClick();
            Host.run(300);
        }
        View control = Host.find(close);
        control.performClick();
        assertTrue(Host.runUntil(() -> !guideShown(), 30000));
        return control;
    }

    @Test
    public void newAccountSeesTheGuideAtItsFirstTexasAndCasinoWarTables() throws Exception {
        Host.startServer();
        String email = "g" + System.nanoTime() % 100000000 + "@mail.com";
        Host.launch(StartAcitivity.class);
        assertTrue(Host.until(() -> Host.find(R.id.btRegister) != null, 60000));
        Host.find(R.id.btRegister).performClick();
        assertTrue(Host.until(() -> Host.find(R.id.registeretAccount) != null, 20000));
        ((TextView) Host.find(R.id.registeretAccount)).setText(email);
        ((TextView) Host.find(R.id.registeretPassword)).setText("abc123");
        ((TextView) Host.find(R.id.registeretConfirmpwd)).setText("abc123");
        ((TextView) Host.find(R.id.registeretNickname)).setText("G" + email.substring(1, 9));
        Host.find(R.id.btSubmit).performClick();
        assertTrue(Host.until(() -> Host.top() instanceof LobbyActivity && Host.find(R.id.rlNewGuide) != null, 30000));
        Host.find(R.id.rlNewGuide).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.until(() -> false, 1500);
        DialogManager.getInstance().closeAll();

        final View[] dealer = new View[1];
        assertTrue(Host.runUntil(() -> (dealer[0] = Host.dealerView(TexasTableTest.GCID)) != null, 20000));
        dealer[0].performClick();
        assertTrue("Texas guide", Host.runUntil(() -> Host.top() instanceof GameActivity && guideShown(), 30000));
        finishGuide(R.id.ivGiftNew);
        TexasTableTest.leave((GameActivity) Host.top());

        android.view.ViewGroup tabs = Host.find(R.id.gameTypeTab);
        tabs.getChildAt(1).performClick();
        assertTrue(Host.runUntil(() -> (dealer[0] = Host.dealerView(401)) != null, 15000));
        dealer[0].performClick();
        assertTrue("Casino War guide", Host.runUntil(() -> Host.top() instanceof CasinoWarActivity && guideShown(), 30000));
        assertEquals(Host.top().getString(R.string.label_start), ((TextView) finishGuide(R.id.btnStart)).getText().toString());
        assertTrue(Host.runUntil(() -> Accounts.named(email).guide[2] == 1, 30000));
        assertArrayEquals(new int[]{1, 1, 1}, Accounts.named(email).guide);
    }
}
