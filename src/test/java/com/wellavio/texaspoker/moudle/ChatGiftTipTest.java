package com.wellavio.texaspoker.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.game.QChat;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.video.IVideo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Accounts;
import standin.Social;
import standin.WarTable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ChatGiftTipTest {

    static boolean until(Callable<Boolean> c, long ms) throws Exception {
        return Host.runUntil(c, ms);
    }

    static boolean shows(String text) {
        for (String t : Host.screenTexts()) if (t.contains(text)) return true;
        return false;
    }

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    static String channel() { return String.valueOf(QScene.getInstance().gcid); }

    /** Logs in as tester01 and joins the first dealer of the game type tab (0 Texas, 1 Casino War). */
    static Activity table(int tab, Class<? extends Activity> cls) throws Exception {
        // today's sign-in is taken: its window does not cover the lobby
        Host.startServer();
        for (String call : new String[] {"GetStraightSignReward", "GetSignInReward"}) Host.post(call, "userid=" + Accounts.named("tester01").id);
        Host.login("tester01", "test123");
        ViewGroup tabs = Host.top().findViewById(R.id.gameTypeTab);
        assertTrue(until(() -> tabs.getChildCount() > tab, 10000));
        tabs.getChildAt(tab).performClick();
        RecyclerView list = Host.top().findViewById(R.id.recyclerDealerList);
        // the first plain room of this tab's game type (the list of the tab before may still show)
        final View[] dealer = new View[1];
        assertTrue(until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.ivDealer);
                Object d = v == null ? null : v.getTag();
                if (d instanceof DealerInfo && ((DealerInfo) d).gameType == (tab == 0 ? 1 : 4) && ((DealerInfo) d).roomType == 0) return (dealer[0] = v) != null;
            }
            return false;
        }, 10000));
        dealer[0].performClick();
        assertTrue(until(() -> cls.isInstance(Host.top()), 20000));
        until(() -> false, 1500);
        return Host.top();
    }

    static void say(Activity a, String line) throws Exception {
        ((EditText) a.findViewById(R.id.chat_bottom_edittext)).setText(line);
        a.findViewById(R.id.chat_bottom_sendbutton).performClick();
        until(() -> false, 300);
    }

    /** Closes the prompt on screen with its confirm button, as a user does. */
    static void ok() throws Exception {
        View b = Host.findText(str(R.string.com_btn_confirm));
        if (b != null) b.performClick();
        until(() -> false, 200);
    }

    /** Leaves the table (the activity is destroyed, its chat control lets go of the voice SDK). */
    @After
    public void leave() throws Exception {
        Activity top = Host.top();
        if (top instanceof CasinoWarActivity || top instanceof GameActivity) {
            top.finish();
            until(() -> false, 300);
        }
    }

    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void chatAtCasinoWar() throws Exception {
        Activity war = table(1, CasinoWarActivity.class);
        war.findViewById(R.id.btnOpenChat).performClick();
        assertEquals(View.VISIBLE, war.findViewById(R.id.chat_bottom_linear).getVisibility());
        say(war, "hello table");
        assertTrue(until(() -> Social.chatSince(channel(), 0).contains("hello table"), 30000));
        assertTrue(shows("hello table"));

        say(war, "hello table");   // the same line within 60 s
        assertTrue(until(() -> shows(str(R.string.com_sys_chat_tips)), 30000));
        ok();

        // another player's line with a face comes back in tick 11
        String line = new JSONObject().put("userid", 424242).put("name", "Bob").put("content", "hi \\05").put("viplev", 3).toString();
        WarTable.pushRoomTick(channel(), 11, new JSONArray().put(line).toString());
        assertTrue(until(() -> shows("Bob"), 30000));
        TextView row = (TextView) Host.findText(findContaining("hi \\05"));
        assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class).length);

        // the server's "muted" answer (result 5) is shown in the chat
        int me = Accounts.named("tester01").id;
        Social.mute(me, true);
        say(war, "am I heard");
        assertTrue(until(() -> shows(str(R.string.com_fun_no_chat)), 30000));
        Social.mute(me, false);

        // a guest name must be changed first: nothing is sent
        String name = QPlayer.getInstance().name;
        QPlayer.getInstance().name = "游客1234";
        say(war, "guest line");
        assertTrue(until(() -> shows(str(R.string.mobile_fun_changename_chat)), 30000));
        QPlayer.getInstance().name = name;
        assertFalse(Social.chatSince(channel(), 0).contains("guest line"));
    }

    /** A gift row of this count in the table's chat, on screen. */
    static boolean giftInChat(Activity a, String count) {
        ViewGroup list = a.findViewById(R.id.llChatList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.tvGiftNum);
            if (n != null && n.isShown() && count.equals(n.getText().toString())) return true;
        }
        return false;
    }

    static String findContaining(String text) {
        for (String t : Host.screenTexts()) if (t.contains(text)) return t;
        return text;
    }

    @Test
    public void chatRulesSensitiveWordsWarnThenMute() throws Exception {
        Activity war = table(1, CasinoWarActivity.class);
        war.findViewById(R.id.btnOpenChat).performClick();
        String word = new BufferedReader(new InputStreamReader(war.getResources().openRawResource(R.raw.sensitive_words), "UTF-8")).readLine().trim();
        String stars = word.replaceAll(".", "*");
        for (int i = 1; i <= 3; i++) {
            say(war, "line " + i + " " + word);
            final String masked = "line " + i + " " + stars;
            assertTrue(until(() -> Social.chatSince(channel(), 0).contains(masked), 30000));
            assertTrue(shows(str(R.string.com_fun_chat_warning)));
            ok();
        }
        assertTrue(shows("line 1 " + stars));
        assertFalse(Social.chatSince(channel(), 0).contains(word));
        // the third warning within 30 s mutes for 60 s
        say(war, "a clean line");
        until(() -> false, 1000);
        assertFalse(Social.chatSince(channel(), 0).contains("a clean line"));
        assertTrue(shows(str(R.string.com_fun_no_chat)));
    }

    @Test
    public void voiceMessagesRecordedSentAndPlayed() throws Exception {
        Activity war = table(1, CasinoWarActivity.class);
        war.findViewById(R.id.btnOpenChat).performClick();
        View talk = war.findViewById(R.id.chat_bottom_look);
        int before = ((ViewGroup) war.findViewById(R.id.llChatList)).getChildCount();
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(until(() -> war.findViewById(R.id.rlVoice).getVisibility() == View.VISIBLE, 30000));
        until(() -> false, 1500);
        touch(talk, MotionEvent.ACTION_UP);
        ViewGroup list = war.findViewById(R.id.llChatList);
        assertTrue(until(() -> list.getChildCount() > before, 30000));
        assertEquals(1, GotyeAPI.getInstance().getMessageList(GotyeAPI.getInstance().getCurrentRoom(), false).size());

        // a voice message of another player arrives and is played; the video is muted meanwhile
        GotyeRoom room = GotyeAPI.getInstance().getCurrentRoom();
        GotyeMessage m = GotyeMessage.createAudioMessage(new GotyeUser("424242"), room, 3000);
        m.putExtraData("Bob,424242,0".getBytes());
        GotyeAPI.getInstance().receiveMessage(m);
        assertTrue(until(() -> list.getChildCount() > before + 1, 30000));
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tvChatbutton).performClick();
        assertTrue(GotyeAPI.getInstance().isPlaying());
        java.lang.reflect.Field f = CasinoWarActivity.class.getDeclaredField("mVideo");
        f.setAccessible(true);
        IVideo video = (IVideo) f.get(war);
        until(() -> false, 200);
        assertEquals(0, video.getVolume());
        assertTrue(until(() -> !GotyeAPI.getInstance().isPlaying(), 30000));

        // a name with a comma in it is listed as well
        GotyeMessage jr = GotyeMessage.createAudioMessage(new GotyeUser("424243"), room, 2000);
        jr.putExtraData("Bob, Jr,424243,0".getBytes());
        GotyeAPI.getInstance().receiveMessage(jr);
        assertTrue(until(() -> shows("Bob, Jr:"), 30000));
    }

    @Test
    public void giftToTheDealerAtCasinoWar() throws Exception {
        Activity war = table(1, CasinoWarActivity.class);
        Accounts.Account me = Accounts.named("tester01");
        int diamonds = me.diamonds();
        war.findViewById(R.id.btnGift).performClick();
        until(() -> false, 500);
        ((EditText) war.findViewById(R.id.etGift)).setText("");   // an emptied count sends nothing
        war.findViewById(R.id.btGiftSend).performClick();
        until(() -> false, 600);
        ListView counts = war.findViewById(R.id.lvGiftN);
        counts.performItemClick(null, 1, 0);   // 9 of them
        war.findViewById(R.id.btGiftSend).performClick();
        int value = 9 * GiftData.getInstance().getInfoByGiftId(1).value;
        assertTrue(until(() -> me.diamonds() == diamonds - value, 30000));
        assertTrue(until(() -> giftInChat(war, "x9"), 30000));   // the sender's chat opens on it

        // GiftData's rules: the ribbon of a gift, and the gifts a level unlocks
        assertEquals(2, GiftData.getInstance().getRibbon(2));
        assertEquals(1, GiftData.getInstance().getRibbon(99));
        assertEquals(3, GiftData.getInstance().getNextUnlock(2).get(0).levelId);
        assertNull(GiftData.getInstance().getUnlock(9));
    }

    @Test
    public void tipTheDealerAtCasinoWar() throws Exception {
        Activity war = table(1, CasinoWarActivity.class);
        Accounts.Account me = Accounts.named("tester01");
        int chips = me.chips();
        war.findViewById(R.id.btnTip).performClick();
        until(() -> false, 500);
        Host.find(R.id.btConfirm).performClick();
        assertTrue(until(() -> me.chips() == chips - 10, 30000));
        war.findViewById(R.id.btnOpenChat).performClick();
        assertTrue(until(() -> shows(str(R.string.com_fun_tip_chat1).replace("%1$s", "").trim()), 30000));
        java.lang.reflect.Field f = CasinoWarActivity.class.getDeclaredField("tipAnim");
        f.setAccessible(true);
        assertNotNull(f.get(war));
    }

    @Test
    public void tipAndGiftAtTexasBySocket() throws Exception {
        Activity texas = table(0, GameActivity.class);
        Accounts.Account me = Accounts.named("tester01");
        int chips = me.chips(), diamonds = me.diamonds();
        texas.findViewById(R.id.btnTip).performClick();
        until(() -> false, 500);
        Host.find(R.id.btConfirm).performClick();
        assertTrue(until(() -> me.chips() == chips - 10, 30000));
        java.lang.reflect.Field f = GameActivity.class.getDeclaredField("tipAnim");
        f.setAccessible(true);
        assertTrue(until(() -> f.get(texas) != null, 30000));

        texas.findViewById(R.id.vBg).performClick();
        texas.findViewById(R.id.btnGift).performClick();
        until(() -> false, 500);
        texas.findViewById(R.id.btGiftSend).performClick();
        assertTrue(until(() -> me.diamonds() == diamonds - GiftData.getInstance().getInfoByGiftId(1).value, 30000));
        texas.findViewById(R.id.btnOpenChat).performClick();   // QPlayer.charid is 0 here: the chat is not opened for the sender
        assertTrue(until(() -> giftInChat(texas, "x1"), 30000));
    }

    @Test
    public void faceCodesLookUpTheirPictures() {
        assertEquals(Integer.valueOf(R.drawable.face_05), QChat.getInstance().getFaceIdByName("\\05"));
        assertEquals(Integer.valueOf(-1), QChat.getInstance().getFaceIdByName("\\zz"));
        assertEquals(Integer.valueOf(-1), QChat.getInstance().getFaceIdByName("05"));
        assertEquals(Integer.valueOf(-1), QChat.getInstance().getFaceIdByName(null));
    }
}
