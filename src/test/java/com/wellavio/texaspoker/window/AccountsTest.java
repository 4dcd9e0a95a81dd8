package com.wellavio.texaspoker.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.handler.LoginHandler;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.TimerSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Accounts;
import standin.GameServer;
import standin.Profile;

/** Accounts: login, register, phone login/register, password and phone windows, the checks after login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class AccountsTest {
    static int serial = (int) (System.currentTimeMillis() % 100000);

    @Before
    public void setUp() throws Exception {
        // The tests read this process's server state: wait while another run holds the port.
        for (int i = 0; i < 900 && !GameServer.start(); i++) Thread.sleep(1000);
        Host.startServer();
    }

    @After
    public void tearDown() {
        Accounts.versionType = 0;
        WindowsManager.getInstance().closeAll();
    }

    // ---- what a user does ----

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    static void type(int id, String text) { ((TextView) Host.find(id)).setText(text); }

    static void click(int id) {
        View v = Host.find(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    /** Clicks a button the windows guard against repeats within 5 s, as a user who waited. */
    static void clickLater(int id) { TimerSingleton.second += 10; click(id); }

    static boolean appears(int id) throws Exception { return Host.runUntil(() -> Host.find(id) != null, 20000); }

    static boolean says(String text) throws Exception { return Host.runUntil(() -> Host.screenTexts().contains(text), 20000); }

    static boolean toasted(int id) throws Exception { return Host.runUntil(() -> ShadowToast.showedToast(str(id)), 20000); }

    static boolean inLobby() throws Exception { return Host.runUntil(() -> Host.top() instanceof LobbyActivity, 30000); }

    /** The program's start with the stand-in's Config handing out this versionType; waits for the login window. */
    static void start(int versionType) throws Exception {
        Accounts.versionType = versionType;
        WindowsManager.getInstance().closeAll();
        Host.launch(StartAcitivity.class);
        assertTrue("login window", Host.runUntil(() -> Host.find(versionType == 0 ? R.id.btLogin : R.id.wlnBtLogin) != null, 60000));
    }

    /** A user logging out: the saved session is gone on the next start. */
    static void logout() { LoginUtils.instance().clearLogin(RuntimeEnvironment.getApplication()); }

    static String newPhone() { return "139" + String.format("%08d", serial++ * 7 % 100000000); }

    static String sms(String phone) throws Exception {
        assertTrue("code sent to " + phone, Host.runUntil(() -> Accounts.smsCode(phone) != null, 20000));
        return Accounts.smsCode(phone);
    }

    static String registerByEmail(String email, String nick) throws Exception {
        start(0);
        click(R.id.btRegister);
        assertTrue(appears(R.id.registeretAccount));
        type(R.id.registeretAccount, email);
        type(R.id.registeretPassword, "abc123");
        type(R.id.registeretConfirmpwd, "abc123");
        type(R.id.registeretNickname, nick);
        click(R.id.btSubmit);
        return email;
    }

    /** Registers by phone from the start (versionType 1) and lands in the lobby. */
    static Accounts.Account registerByPhone(String phone, String nick) throws Exception {
        start(1);
        click(R.id.wlnBtRegister);
        assertTrue(appears(R.id.wrnetPhoneNum));
        type(R.id.wrnetPhoneNum, phone);
        click(R.id.wrnBtGetCode);
        type(R.id.wrnetCode, sms(phone));
        type(R.id.wrnetUsername, nick);
        type(R.id.wrnetPwd, "abc123");
        click(R.id.wrnBtSubmit);
        assertTrue(inLobby());
        Accounts.Account a = Accounts.named(nick);
        assertEquals(phone, a.phone);
        assertEquals(a.id, QPlayer.getInstance().accountId);
        return a;
    }

    // ---- what a user does ----

    @Test
    public void loginWithAccountAndItsMessages() throws Exception {
        start(0);
        click(R.id.btLogin);
        assertTrue(says(str(R.string.mobile_signin_text3)));
        click(R.id.btn_ok);
        type(R.id.loginetUsername, "abc");
        type(R.id.loginetPassword, "x");
        click(R.id.btLogin);
        assertTrue(says(str(R.string.mobile_signin_text5)));
        assertFalse(Host.find(R.id.btLogin).isEnabled());
        click(R.id.btn_ok);
        assertTrue(Host.find(R.id.btLogin).isEnabled());
        type(R.id.loginetUsername, "tester01");
        type(R.id.loginetPassword, "wrong1");
        click(R.id.btLogin);
        assertTrue(says(str(R.string.mobile_pop_fun_login_wronginput)));
        click(R.id.btn_ok);
        assertTrue(Host.find(R.id.btLogin).isEnabled());
        type(R.id.loginetPassword, "test123");
        click(R.id.btLogin);
        assertTrue(inLobby());
        assertEquals(10001, QPlayer.getInstance().accountId);
        // a password with '+' and '&' the server holds (the register windows take neither) logs in as typed
        String name = "p" + serial++ + "@mail.com", pass = "a+b&c123";
        Host.post("RegisterUser", "username=" + name + "&password=" + java.net.URLEncoder.encode(pass, "UTF-8"));
        assertEquals(pass, Accounts.named(name).password);
        logout();
        start(0);
        type(R.id.loginetUsername, name);
        type(R.id.loginetPassword, pass);
        click(R.id.btLogin);
        assertTrue(inLobby());
        assertEquals(Accounts.named(name).id, QPlayer.getInstance().accountId);
    }

    /** The new account logs in again from the lobby's settings, and the blacklist check answers. */
    @Test
    public void registerByEmailLogInAgainThenBlacklisted() throws Exception {
        int n = serial++;
        String email = registerByEmail("u" + n + "@mail.com", "Nick" + n);
        assertTrue(inLobby());
        Accounts.Account a = Accounts.named(email);
        assertEquals("abc123", a.password);
        assertEquals(a.id, QPlayer.getInstance().accountId);

        Profile.blacklist(a.id, true);
        try {
            click(R.id.btnSet);
            assertTrue(appears(R.id.btGoLogin));
            click(R.id.btGoLogin);
            assertTrue(appears(R.id.loginetUsername));
            type(R.id.loginetUsername, email);
            type(R.id.loginetPassword, "abc123");
            click(R.id.btLogin);
            assertTrue(says(str(R.string.windows_blacklist_text)));
            assertEquals(a.id, QPlayer.getInstance().accountId);
            assertFalse(WindowsManager.getInstance().containWindow(WindowsManager.WinType.LOGIN));
        } finally {
            Profile.blacklist(a.id, false);
        }
    }

    @Test
    public void takenNicknameAndTheRegisterWindowsChecks() throws Exception {
        int n = serial++;
        registerByEmail("bad-mail", "Nick" + n);
        assertTrue(toasted(R.string.mobile_signin_text1));
        type(R.id.registeretAccount, "t" + n + "@mail.com");
        type(R.id.registeretPassword, "123456");            // no letter
        click(R.id.btSubmit);
        assertTrue(toasted(R.string.mobile_signin_text2));
        type(R.id.registeretPassword, "abc123");
        type(R.id.registeretNickname, "bigfucker");
        click(R.id.btSubmit);
        assertTrue(says(str(R.string.mobile_fun_changename_unuse2)));
        click(R.id.btn_ok);
        type(R.id.registeretNickname, "Nick" + n);
        type(R.id.registeretConfirmpwd, "abc124");
        click(R.id.btSubmit);
        assertTrue(says(str(R.string.mobile_pop_fun_reg_nosamepwd)));
        click(R.id.btn_ok);
        type(R.id.registeretConfirmpwd, "abc123");
        type(R.id.registeretNickname, "Tester");             // tester01's nickname
        click(R.id.btSubmit);
        assertTrue(toasted(R.string.mobile_fun_changename_unuse1));
        assertTrue(Host.find(R.id.btSubmit).isEnabled());
        assertEquals(null, Accounts.named("t" + n + "@mail.com"));
    }

    @Test
    public void phoneRegisterThenPhoneLogin() throws Exception {
        String phone = newPhone();
        registerByPhone(phone, "Ph" + serial++);
        logout();
        start(1);
        type(R.id.wlnetPhoneNum, phone);
        type(R.id.wlnetPwd, "abc123");
        click(R.id.wlnBtLogin);
        assertTrue(inLobby());
        assertEquals(phone, QPlayer.getInstance().bind_phone);
    }

    @Test
    public void forgottenPasswordByPhone() throws Exception {
        String phone = newPhone(), nick = "Fp" + serial++;
        registerByPhone(phone, nick);
        logout();
        start(1);
        click(R.id.wlnBtForget);
        assertTrue(appears(R.id.wfpetPhoneNum));
        type(R.id.wfpetPhoneNum, phone);
        clickLater(R.id.wfpBtnGetcode);
        type(R.id.wfpetCode, sms(phone));
        clickLater(R.id.wfpBtnNext);
        assertTrue(appears(R.id.wfpetNewPwd));
        type(R.id.wfpetNewPwd, "new456");
        type(R.id.wfpetSurePwd, "new456");
        clickLater(R.id.wfpBtnComplete);
        assertTrue(says(str(R.string.com_ch_pop_fun_21reg_text12)));
        assertEquals("new456", Accounts.named(nick).password);
        // the login window is back: the old password fails, the new one works
        assertTrue(appears(R.id.wlnetPhoneNum));
        type(R.id.wlnetPhoneNum, phone);
        type(R.id.wlnetPwd, "abc123");
        click(R.id.wlnBtLogin);
        assertTrue(says(str(R.string.mobile_pop_fun_login_wronginput)));
        click(R.id.btn_ok);
        type(R.id.wlnetPwd, "new456");
        click(R.id.wlnBtLogin);
        assertTrue(inLobby());
    }

    @Test
    public void settingsChangePasswordAndBoundPhone() throws Exception {
        String phone = newPhone(), phone2 = newPhone(), nick = "Cp" + serial++;
        Accounts.Account a = registerByPhone(phone, nick);
        click(R.id.btnSet);
        assertTrue(appears(R.id.btForgetPwd));
        assertTrue(Host.find(R.id.btForgetPwd).isShown());
        click(R.id.btForgetPwd);
        assertTrue(appears(R.id.wcpetOldPwd));
        type(R.id.wcpetOldPwd, "abc123");
        type(R.id.wcpNewpwd, "new789");
        type(R.id.wcpetsurePwd, "new789");
        clickLater(R.id.wcpBtnSure);
        assertTrue(toasted(R.string.com_ch_pop_fun_21reg_text12));
        assertEquals("new789", a.password);

        click(R.id.btnSet);
        assertTrue(appears(R.id.btForgetPhoneNum));
        click(R.id.btForgetPhoneNum);
        assertTrue(says(phone.substring(0, 3) + "****" + phone.substring(7)));
        clickLater(R.id.wcmBtnCode);
        type(R.id.wcmetCode, sms(phone));
        clickLater(R.id.wcmBtnNext);
        assertTrue(appears(R.id.wcmetPhone2));
        type(R.id.wcmetPhone2, phone2);
        click(R.id.wcmBtnCode2);
        type(R.id.wcmetCode2, sms(phone2));
        clickLater(R.id.wcmBtncommit);
        assertTrue(toasted(R.string.com_ch_pop_fun_21reg_text13));
        assertEquals(phone2, a.phone);
    }

    @Test
    public void bindPhoneFromSettings() throws Exception {
        int n = serial++;
        String email = registerByEmail("b" + n + "@mail.com", "Bd" + n);
        assertTrue(inLobby());
        logout();
        start(1);                                             // the phone field takes the account name too
        type(R.id.wlnetPhoneNum, email);
        type(R.id.wlnetPwd, "abc123");
        click(R.id.wlnBtLogin);
        assertTrue(inLobby());
        click(R.id.btnSet);
        assertTrue(appears(R.id.btBindPhoneNum));
        click(R.id.btBindPhoneNum);
        assertTrue(appears(R.id.wbmPhoneNum));
        String phone = newPhone();
        type(R.id.wbmPhoneNum, phone);
        clickLater(R.id.wbmCode);
        type(R.id.wbmPhoneCode, sms(phone));
        clickLater(R.id.wbmBtCommit);
        assertTrue(toasted(R.string.com_ch_pop_fun_21reg_text11));
        assertEquals(phone, Accounts.named(email).phone);
    }

    @Test
    public void frozenAccountGetsItsStateThenAnotherLogsIn() throws Exception {
        start(0);
        type(R.id.loginetUsername, "frozen01");
        type(R.id.loginetPassword, "test123");
        click(R.id.btLogin);
        // the template shows the server's content, and the frozen text as the reason
        assertTrue(Host.runUntil(() -> Host.screenTexts().stream().anyMatch(t -> t.contains("stand-in account state 3")
                && t.contains(str(R.string.com_pop_sys_tools_text_frost))), 20000));
        assertEquals(3, QPlayer.getInstance().userStatus);
        assertFalse(Host.top() instanceof LobbyActivity);
        // after the notice the login window is back for another account
        click(R.id.btn_ok);
        assertTrue(appears(R.id.loginetUsername));
        type(R.id.loginetUsername, "tester01");
        type(R.id.loginetPassword, "test123");
        click(R.id.btLogin);
        assertTrue(inLobby());
    }

    // ---- the rules those rest on ----

    @Test
    public void codeButtonCountsDownAndComesBack() throws Exception {
        start(1);
        click(R.id.wlnBtRegister);
        assertTrue(appears(R.id.wrnBtGetCode));
        String phone = newPhone();
        type(R.id.wrnetPhoneNum, phone);
        click(R.id.wrnBtGetCode);
        String first = sms(phone);
        TextView bt = Host.find(R.id.wrnBtGetCode);
        assertTrue(Host.runUntil(() -> !bt.isEnabled(), 30000));
        click(R.id.wrnBtGetCode);                             // again at once: nothing sent
        Host.run(500);
        assertEquals(first, Accounts.smsCode(phone));
        Host.advance(Duration.ofSeconds(61));
        assertTrue(bt.isEnabled());
        assertEquals(str(R.string.com_ch_fun_21reg_btn_getcode), bt.getText().toString());
        type(R.id.wrnetPhoneNum, "12345");                    // not a mobile number
        clickLater(R.id.wrnBtGetCode);
        assertTrue(toasted(R.string.com_ch_pop_fun_21reg_text1));
    }

    @Test
    public void sensitiveWords() throws Exception {
        start(0);
        SensitivewordFilter f = SensitivewordFilter.getInstance();
        assertTrue(f.isContaintSensitiveWord("a shit day", 1));
        assertTrue(f.isContaintSensitiveWord("你傻逼吗", 1));
        assertFalse(f.isContaintSensitiveWord("Tester", 1));
        assertEquals("a **** day", f.replaceSensitiveWord("a shit day", 1, "*"));
    }

    static void reply(LoginHandler h, String json) {
        Message m = h.obtainMessage();
        Bundle b = new Bundle();
        b.putString("return", json);
        m.setData(b);
        h.sendMessage(m);
    }

    @Test
    public void loginHandlerBranches() throws Exception {
        start(0);
        LoginHandler h = new LoginHandler();
        reply(h, "{\"u_id\":0,\"error\":4}");
        assertTrue(says(str(R.string.com_pop_sys_login_anotherway)));
        click(R.id.btn_ok);
        reply(h, "not json");
        assertTrue(says(str(R.string.connect_error_check)));
        click(R.id.btn_ok);
        reply(h, "{\"u_id\":0,\"error\":2}");
        assertTrue(says(str(R.string.mobile_pop_fun_login_wronginput)));
        click(R.id.btn_ok);
        assertFalse(Host.top() instanceof LobbyActivity);
    }
}
