package com.wellavio.texaspoker.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.SharedDataUtils;
import com.wellavio.texaspoker.window.WindowsManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;

/** A guest (back with its kept session) changes the nickname; the program's own rules first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)   // the rules while the guest still has its guest name
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileRenameTest {
    static final int GUEST = 10003;   // data.json: origin 0, nickname 游客10003, session sguest10003kept

    /** The guest's phone holds the session of its last run where the program keeps it; the program starts. */
    static LobbyActivity startAsGuest() throws Exception {
        Host.startServer();
        // as the program's last run stored them: the config id it was given (else the login is cleared) and the session
        SharedDataUtils.setConfitId(1);
        LoginUtils.instance().setLoginInfo(RuntimeEnvironment.getApplication(), "sguest10003kept", 0);
        Host.launch(StartAcitivity.class);
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 30000));
        Host.run(1500);
        DialogManager.getInstance().closeAll();
        WindowsManager.getInstance().closeAll();
        Host.run(500);   // the dismissals of dialogs left by a test before land before new ones open
        assertEquals(GUEST, QPlayer.getInstance().accountId);
        assertEquals(0, QPlayer.getInstance().userType);
        return (LobbyActivity) Host.top();
    }

    /** Profile, the rename button (offered to a guest only), the new name typed in ChangeNameDialog. */
    static void typeNewName(LobbyActivity lobby, String name) throws Exception {
        if (DialogManager.getInstance().getWindow(DialogManager.WinType.CHANGENAME) == null) {
            openProfile(lobby);
            View rename = Host.find(R.id.ivChangeName);
            assertEquals(View.VISIBLE, rename.getVisibility());
            rename.performClick();
            assertTrue(Host.runUntil(() -> Host.find(R.id.etUsername) != null, 30000));
        }
        ((EditText) Host.find(R.id.etUsername)).setText(name);
        Host.find(R.id.btUpdateName).performClick();
    }

    static void openProfile(LobbyActivity lobby) throws Exception {
        lobby.lobbyControl.userInfo.findViewById(R.id.ivHeadImg).performClick();
        assertTrue(Host.runUntil(() -> DialogManager.getInstance().getWindow(DialogManager.WinType.INFOMATION) != null
                && Host.screenTexts().contains(QPlayer.getInstance().name), 10000));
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

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    @Test
    public void a1_rulesTooLongSensitiveAndGuestWordAreRefusedWithoutTheServer() throws Exception {
        LobbyActivity lobby = startAsGuest();
        String before = Accounts.byId(GUEST).nickname;
        // the server would take each of these names: only the program's own checks stop them
        String[] names = {"幸运的玩家大赢", "fuckme", "新游客", "   "};   // 7 chars of display length 14 > 12; a word of the list; the guest word; blank
        int[] messages = {R.string.mobile_fun_changename_text, R.string.mobile_fun_changename_unuse2,
                R.string.mobile_pop_fun_name, R.string.mobile_fun_changename_unuse4};
        for (int i = 0; i < names.length; i++) {
            ShadowToast.reset();
            typeNewName(lobby, names[i]);
            Host.run(800);
            assertEquals(names[i], str(messages[i]), ShadowToast.getTextOfLatestToast());
            assertNotNull(DialogManager.getInstance().getWindow(DialogManager.WinType.CHANGENAME));
            assertTrue(Host.find(R.id.btUpdateName).isEnabled());
        }
        assertEquals(before, Accounts.byId(GUEST).nickname);
        assertEquals(before, QPlayer.getInstance().name);
    }

    @Test
    public void a2_guestRenamesFromTheProfileAndTheLobbyAndTableShowTheNewName() throws Exception {
        LobbyActivity lobby = startAsGuest();
        assertTrue(QPlayer.getInstance().name.contains("游客"));
        typeNewName(lobby, "Lucky7");
        assertTrue(Host.runUntil(() -> DialogManager.getInstance().getWindow(DialogManager.WinType.CHANGENAME) == null, 10000));
        assertEquals("Lucky7", Accounts.byId(GUEST).nickname);
        assertEquals("Lucky7", QPlayer.getInstance().name);
        TextView lobbyName = lobby.lobbyControl.userInfo.findViewById(R.id.tvUserName);
        assertEquals("Lucky7", lobbyName.getText().toString());
        assertEquals(View.INVISIBLE, Host.find(R.id.ivChangeName).getVisibility());   // the profile shows it too
        assertTrue(Host.screenTexts().contains("Lucky7"));
        DialogManager.getInstance().closeAll();
        GameActivity game = enterTexas(lobby);
        assertEquals("Lucky7", ((TextView) game.findViewById(R.id.playerInfoView).findViewById(R.id.tvUserName)).getText().toString());
        // back to the lobby: the seat at table 101 is free again for the tests after this one
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(Host.runUntil(() -> Host.find(R.id.btn_ok) != null, 30000));
        Host.find(R.id.btn_ok).performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 10000));
    }
}
