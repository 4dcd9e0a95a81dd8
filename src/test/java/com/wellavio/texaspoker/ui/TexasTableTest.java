package com.wellavio.texaspoker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.CardData;
import com.wellavio.texaspoker.game.QCard;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GameResult;
import com.wellavio.texaspoker.net.QMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import standin.Accounts;
import standin.TexasTable;

/** The Texas table from the program's start: sit, ante with side bets, call or fold, result, leave. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class TexasTableTest {

    static final int GCID = 101;
    static final int[] CARD_IDS = {R.id.ivCard1, R.id.ivCard2, R.id.ivCard3, R.id.ivCard4, R.id.ivCard5, R.id.ivCard6,
            R.id.ivCard7, R.id.ivCard8, R.id.ivCard9};

    /** Logs in as tester01 and taps the Texas dealer of table 101 in the lobby; the player sits. */
    static GameActivity enterTable() throws Exception {
        TexasTable.setSeed(7);
        TexasTable.setTimes(2500, 2500, 30, 3000);
        Host.startServer();
        Host.login("tester01", "test123");
        final View[] dealer = new View[1];
        assertTrue("dealer 101 in the lobby", Host.runUntil(() -> (dealer[0] = Host.dealerView(GCID)) != null, 20000));
        dealer[0].performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof GameActivity, 20000));
        GameActivity game = (GameActivity) Host.top();
        // 3 x the table's minimum ante is there, so the program sat down by itself
        assertTrue(Host.runUntil(() -> TexasTable.room(GCID)[1] >= 1, 10000));
        assertTrue(QScene.getInstance().isSit);
        assertEquals(View.VISIBLE, game.findViewById(R.id.standBtn).getVisibility());
        return game;
    }


    /** Waits for the bet area to open with the button for this action (-1 ante, -2 flop bet). */
    static boolean betOpen(GameActivity game, int tag) throws Exception {
        return Host.runUntil(() -> game.anteView.isShowBet && Integer.valueOf(tag).equals(game.findViewById(R.id.btBet).getTag()), 15000);
    }

    static int chips() {
        return Accounts.named("tester01").chips();
    }

    static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    static String kind(GameActivity game, int kind) {
        return game.getString(game.getResources().getIdentifier("com_texas_text_cardtype" + kind, "string", game.getPackageName()));
    }

    /** The open cards as the client holds them, against what the stand-in dealt; each slot shows the card's face. */
    static void assertCards(GameActivity game, int open) {
        int[] dealt = TexasTable.dealt(GCID);
        List<String> want = new ArrayList<>(), have = new ArrayList<>();
        for (int i = 0; i < open; i++) want.add(Integer.toHexString(dealt[i]));
        for (QCard.Card c : QCard.getInstance().roundCards) have.add(c.key);
        assertEquals(want, have);
        for (int i = 0; i < open; i++) {
            String font = CardData.getInstance().get_mapCardFont().get("card_" + want.get(i));
            ImageView face = game.findViewById(CARD_IDS[i]).findViewById(R.id.ivCardCon);
            assertEquals(game.getResources().getIdentifier("cardfont_" + font + "_1", "drawable", game.getPackageName()),
                    shadowOf(face.getDrawable()).getCreatedFromResId());
        }
    }

    /** One round from the ante with both side bets; after the flop a call (2 x ante) or a fold. */
    static GameResult playRound(GameActivity game, boolean fold) throws Exception {
        assertTrue("ante open", betOpen(game, -1));
        assertTrue(game.anteView.isBonus && game.anteView.isJackpot);
        int before = chips();
        int ante = game.anteView.GetAnteValue();
        game.findViewById(R.id.btBet).performClick();
        assertTrue("flop decision", betOpen(game, -2));
        assertEquals("ante and two side bets of half an ante", before - 2 * ante, chips());
        assertCards(game, 5);
        assertEquals(View.VISIBLE, game.findViewById(R.id.tvPlayerPatterns).getVisibility());
        assertTrue(text(game, R.id.tvPlayerPatterns).length() > 0);
        final GameResult result = GameResult.getInstance();
        result.maxCard.clear();
        int steps = game.casinoResultView.step;
        game.findViewById(fold ? R.id.btFold : R.id.btBet).performClick();
        assertTrue("winner", Host.runUntil(() -> result.maxCard.size() == 5, 15000));
        assertCards(game, 9);
        // the hand types shown are the ones the stand-in settled with
        assertEquals(kind(game, result.playerPatterns), text(game, R.id.tvPlayerPatterns));
        assertEquals(kind(game, result.dealerPatterns), text(game, R.id.tvDealerPatterns));
        int paid = result.money + result.bonus + result.jackpot;
        assertEquals(before - (fold ? 2 : 4) * ante + paid, chips());
        assertTrue("balance", Host.runUntil(() -> QPlayer.getInstance().money == chips(), 30000));
        // CasinoResultView shows a win with money, or a tie
        boolean shown = (result.result == 1 && paid > 0) || result.result == -1;
        assertEquals(steps + (shown ? 1 : 0), game.casinoResultView.step);
        return result;
    }

    /** Back key, dialog 43, exit: the player stands up, leaves the room, the socket closes, the lobby shows. */
    static void leave(GameActivity game) throws Exception {
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(Host.runUntil(() -> Host.find(R.id.btn_ok) != null, 30000));
        Host.find(R.id.btn_ok).performClick();
        assertTrue(Host.runUntil(() -> Host.top() instanceof LobbyActivity, 10000));
        assertTrue(Host.runUntil(() -> TexasTable.room(GCID)[0] == 0
                && !((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.isConnected(), 10000));
    }

    @Test
    public void roundWithAnteSideBetsAndCallThenCancelledRoundThenLeave() throws Exception {
        GameActivity game = enterTable();
        playRound(game, false);

        // the next round is voided by the dealer after the flop: stakes back, cards cleared
        assertTrue(betOpen(game, -1));
        int before = chips();
        game.findViewById(R.id.btBet).performClick();
        assertTrue(betOpen(game, -2));
        TexasTable.cancelRound(GCID);
        assertTrue(Host.runUntil(() -> QCard.getInstance().roundCards.isEmpty(), 30000));
        assertEquals(game.getString(R.string.com_pop_texas_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(game.anteView.isShowBet);
        assertEquals(before, chips());
        leave(game);
    }

    @Test
    public void roundWithFoldThenServerMessages() throws Exception {
        GameActivity game = enterTable();
        GameResult result = playRound(game, true);
        assertEquals(0, result.result);
        assertEquals(0, result.money);

        // a table entered mid-round gets the open cards at once (0x420331): royal flush against a pair of fours
        int[] cards = {0x1e, 0x1d, 0x1c, 0x1b, 0x1a, 0x22, 0x33, 0x44, 0x34};
        ByteBuffer b = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putInt(9);
        for (int c : cards) b.putInt(c);
        game.ProcessNetworkMessage(new QMessage(0x420331, b.array()));
        assertEquals(kind(game, QCard.ROYAL_FLUSH), text(game, R.id.tvPlayerPatterns));
        assertEquals(kind(game, QCard.ONE_PAIR), text(game, R.id.tvDealerPatterns));
        // the winner lights the player's five and masks the rest
        b = ByteBuffer.allocate(57).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(1).putInt(10).putInt(2).putInt(200).putInt(0).putInt(0).putInt(0).putInt(1);
        for (int i = 0; i < 5; i++) b.put((byte) cards[i]);
        b.putInt(0).putInt(0).putInt(10).putInt(1).putInt(0);
        game.ProcessNetworkMessage(new QMessage(0x420308, b.array()));
        assertEquals(10, GameResult.getInstance().playerPatterns);
        assertEquals(200, GameResult.getInstance().total);
        for (int i = 0; i < 9; i++) {
            assertEquals(i < 5 ? View.INVISIBLE : View.VISIBLE, game.findViewById(CARD_IDS[i]).findViewById(R.id.ivCardMask).getVisibility());
        }
        // the jackpot pool: low and high halves
        long pool = 5000000000L + 12345;
        game.ProcessNetworkMessage(new QMessage(0x420332, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) pool).putInt((int) (pool >>> 32)).array()));
        assertEquals(String.valueOf(pool), digits(game.findViewById(R.id.numList)));
        // a cancelled round clears the cards
        game.ProcessNetworkMessage(new QMessage(0x420364));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.tvPlayerPatterns).getVisibility());
        assertTrue(QCard.getInstance().roundCards.isEmpty());
        // the pool the stand-in keeps comes with the next round
        assertTrue(Host.runUntil(() -> String.valueOf(TexasTable.jackpot()).equals(digits(game.findViewById(R.id.numList))), 10000));
        leave(game);
    }

    /** The number a NumView shows, read from its digit images (bj_0..bj_9; the separators are skipped). */
    static String digits(ViewGroup num) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < num.getChildCount(); i++) {
            int res = shadowOf(num.getChildAt(i).getBackground()).getCreatedFromResId();
            for (int d = 0; d <= 9; d++) {
                if (res == num.getResources().getIdentifier("bj_" + d, "drawable", num.getContext().getPackageName())) s.append(d);
            }
        }
        return s.toString().replaceFirst("^0+(?=.)", "");
    }
}
