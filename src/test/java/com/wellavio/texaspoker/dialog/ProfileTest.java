package com.wellavio.texaspoker.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.CardRecordInfo;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.window.WindowsManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;



/** Profile, name, head image, level, hand history, language and sound. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)   // the table tests last
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    static LobbyActivity login(String user, String pass) throws Exception {
        Host.startServer();
        Host.login(user, pass);
        Host.run(1500);
        DialogManager.getInstance().closeAll();
        WindowsManager.getInstance().closeAll();
        return (LobbyActivity) Host.top();
    }

    static InfoDialog openProfile(LobbyActivity lobby) throws Exception {
        lobby.lobbyControl.userInfo.findViewById(R.id.ivHeadImg).performClick();
        assertTrue(Host.runUntil(() -> DialogManager.getInstance().getWindow(DialogManager.WinType.INFOMATION) != null
                && Host.screenTexts().contains(QPlayer.getInstance().name), 10000));
        return (InfoDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.INFOMATION);
    }

    @Test
    public void a1_lobbyHeadOpensTheProfileWithTheServersNumbers() throws Exception {
        LobbyActivity lobby = login("tester01", "test123");
        openProfile(lobby);
        assertTrue(Host.screenTexts().contains("Tester"));
        assertTrue(Host.screenTexts().contains(":60,000"));
        assertEquals(999999999 - 10001, com.wellavio.texaspoker.info.PlayerInfo.getInstance().accountIdEncrypt);
    }

    /** Taps the Texas dealer of table 101 in the lobby; the program sits the player down. */
    static GameActivity enterTexas(LobbyActivity lobby) throws Exception {
        final View[] dealer = new View[1];
        assertTrue(Host.runUntil(() -> (dealer[0] = Host.dealerView(101)) != null, 20000));
        dealer[0].performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof GameActivity, 20000));
        Host.run(1000);
        return (GameActivity) Host.top();
    }

    /** Back key, then OK in the dialog: the player leaves the table for the lobby. */
    static void leave(GameActivity game) throws Exception {
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(Host.runUntil(() -> Host.find(R.id.btn_ok) != null, 30000));
        Host.find(R.id.btn_ok).performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 10000));
    }


    @Test
    public void a6_soundSwitchAndLanguageRestartIntoTheLobby() throws Exception {
        LobbyActivity lobby = login("tester01", "test123");
        lobby.findViewById(R.id.btnSet).performClick();
        assertTrue(Host.runUntil(() -> Host.find(R.id.btSound) != null, 30000));
        boolean before = SoundAndDisplaySettings.getInstance().getRinger(lobby);
        Host.find(R.id.btSound).performClick();
        assertEquals(!before, SoundAndDisplaySettings.getInstance().getRinger(lobby));
        Host.find(R.id.btEn).performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity && Host.top() != lobby, 10000));
        assertEquals(2, LangUtils.instance().GetLangId(RuntimeEnvironment.getApplication()));
        openProfile((LobbyActivity) Host.top());
        Host.find(R.id.flProtocol).performClick();
        Host.run(300);
        assertTrue(Host.find(R.id.tvPro) != null && ((TextView) Host.find(R.id.tvPro)).getText().length() > 0);
    }

    @Test
    public void a7_rulesCardRecordParsingAndRewardText() throws Exception {
        CardRecordInfo c = new CardRecordInfo();
        c.setCardNum("33,45,0,0,1,2,3,4,5");
        assertEquals(9, c.cardNum.length);
        assertEquals("45", c.cardNum[1]);
        c.setCardNum("");
        assertNull(c.cardNum);
        LevelInfo l = new LevelInfo();
        l.reward = "1,600;x;3,5";
        assertEquals(2, l.getReward().size());
        assertEquals(600, l.getReward().get(0).num);
    }

    @Test
    public void a8_rulesLevelRewardLookupsFromTheServedTable() throws Exception {
        login("tester01", "test123");
        LevelRewardData d = LevelRewardData.getInstance();
        assertEquals(1600, d.getExp(3));
        assertEquals(600, d.getNextReward(3).get(0).num);
        assertEquals(400, d.getReward(3).get(0).num);   // the row one level below
        assertEquals(0, d.getExp(999));
    }
}
