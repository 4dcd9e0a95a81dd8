package com.wellavio.texaspoker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.BaseData;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.window.WindowsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.Routes;

/** A start that fails (the stand-in server down, a table answered with an error): the program's own failure path, then a start that goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartOfflineTest {

    @Test
    public void withTheServerDownTheStartOffersARetryThatGoesOn() throws Exception {
        Host.startServer();
        GameServer.stop();
        try {
            Host.launch(StartAcitivity.class);
            String retry = StartTest.text(R.string.com_btn_try);
            assertTrue(Host.runUntil(() -> Host.findText(retry) != null, 20000));
        } finally {
            Host.startServer();
        }
        Host.findText(StartTest.text(R.string.com_btn_try)).performClick();
        assertTrue(Host.runUntil(() -> Host.find(R.id.loginetUsername) != null, 30000));
    }

    @Test
    public void aTableAnsweredWithAnErrorIsFetchedAgainAtTheNextStart() throws Exception {
        Host.startServer();
        // as in a new process: no dealer table in memory and no window kept (the other case of this JVM may have left them)
        if (DealerData.getInstance().getList() != null) DealerData.getInstance().getList().clear();
        try { WindowsManager.getInstance().closeAll(); } catch (IllegalStateException e) { Host.until(() -> false, 200); WindowsManager.getInstance().closeAll(); }
        Routes.errorOnce = QUrlData.DEALER;
        Host.launch(StartAcitivity.class);
        String failed = StartTest.text(R.string.com_pop_sys_loading_err) + ":" + QUrlData.DEALER;
        assertTrue(Host.runUntil(() -> ShadowToast.showedToast(failed), 30000));
        Host.launch(StartAcitivity.class); // the next start fetches the table again, and it loads
        assertTrue(Host.runUntil(() -> Host.find(R.id.loginetUsername) != null && DealerData.getInstance().getList().size() > 0, 30000));
    }
}
