package com.wellavio.texaspoker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.BaseData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.GameServer;

/** A start with the stand-in server down: the program's own failure path, then a retry that goes on. */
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
}
