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

/** The program's start: config, tables, then the login window or, with a saved session, the lobby. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartTest {

    public static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void firstStartLoadsTheTablesAndAsksToLogInThenTheSavedSessionOpensTheLobby() throws Exception {
        Host.startServer();
        Host.launch(StartAcitivity.class);
        assertTrue(Host.runUntil(() -> Host.find(R.id.loginetUsername) != null, 30000));
        assertTrue(Host.screenTexts().contains(text(R.string.start_loading, 97)));
        assertTrue(BaseData.configList.isEmpty());
        assertEquals(GameServer.url("ValidateUser"), QUrlData.mapURLs.get("ValidateUser"));
        assertEquals(GameServer.TABLE_PORT, QConfig.getInstance().mServerPort);

        ((EditText) Host.find(R.id.loginetUsername)).setText("tester01");
        ((EditText) Host.find(R.id.loginetPassword)).setText("test123");
        Host.find(R.id.btLogin).performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 20000));

        QPlayer.getInstance().mLoginSession = "";
        Host.launch(StartAcitivity.class);
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 30000));
        assertNull(Host.find(R.id.loginetUsername));
        assertTrue(QPlayer.getInstance().mLoginSession.length() > 0);
    }
}
