package com.wellavio.texaspoker.dialog;

import static com.wellavio.texaspoker.Host.post;
import static com.wellavio.texaspoker.dialog.ProfileTest.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellavio.texaspoker.Host;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardRecordData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.CardRecordInfo;
import com.wellavio.texaspoker.moudle.AnteControlView;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.upload.PhotoImgUtils;
import com.wellavio.texaspoker.window.WindowsManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.GameServer;
import standin.Profile;
import standin.TexasTable;

/** Profile, name, head image, level, hand history, language and sound. */
/** In a process of its own: the hand history of a round played at a table. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileHistoryTest {

    @Test
    public void t3_historyListsTheRoundPlayedAtTheTableAndOpensItsDetails() throws Exception {
        TexasTable.setTimes(2500, 2500, 30, 400);
        LobbyActivity lobby = login("tester01", "test123");
        for (int i = 1; i <= 5; i++) {                   // earlier rounds: the list has two pages
            Profile.Round r = new Profile.Round();
            r.uid = 10001; r.round = i; r.gameResult = 1; r.cardNum = "18,19,20,21,22,23,24,25,26"; r.betinfo = i < 5 ? "100,200,0,0" : "100,200";   // the newest: ante and flop only
            Profile.recordRound(r);
        }
        GameActivity game = enterTexas(lobby);
        assertTrue(Host.runUntil(() -> ((AnteControlView) game.findViewById(R.id.flAnte)).isShowBet && Integer.valueOf(-1).equals(game.findViewById(R.id.btBet).getTag()), 20000));
        game.findViewById(R.id.btBet).performClick();
        assertTrue(Host.runUntil(() -> ((AnteControlView) game.findViewById(R.id.flAnte)).isShowBet && Integer.valueOf(-2).equals(game.findViewById(R.id.btBet).getTag()), 15000));
        game.findViewById(R.id.btFold).performClick();
        assertTrue(Host.runUntil(() -> post("GetPersonalCardInfo", "uid=10001&gametype=1&nowpage=1&num=5").contains("\"GameResult\":2"), 15000));
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.INFOMATION, QPlayer.getInstance().accountId);
        Host.run(500);
        Host.find(R.id.btCardRecord).performClick();
        assertTrue(Host.runUntil(() -> WindowsManager.getInstance().containWindow(WindowsManager.WinType.HISTORY)
                && CardRecordData.getInstance().getRecordList().size() == 5, 10000));
        assertEquals("1/2", CardRecordData.getInstance().getCurPage());
        CardRecordInfo last = CardRecordData.getInstance().getRecordList().get(0);
        assertEquals(2, last.GameResult);                // folded
        assertEquals(9, last.cardNum.length);           // the nine cards of the round just played
        assertTrue(!"0".equals(last.cardNum[0]) && !"0".equals(last.cardNum[8]));
        Host.find(R.id.item1).performClick();
        assertTrue(Host.runUntil(() -> WindowsManager.getInstance().containWindow(WindowsManager.WinType.RECORDDETAILS), 30000));
        assertTrue(Host.screenTexts().contains("-" + NumberUtils.getGapNumAll(Integer.parseInt(last.betinfo.split(",")[0]))));
        WindowsManager.getInstance().closeWindow(WindowsManager.WinType.RECORDDETAILS);
        Host.find(R.id.item2).performClick();           // a hand with fewer than four stakes opens too
        assertTrue(Host.runUntil(() -> WindowsManager.getInstance().containWindow(WindowsManager.WinType.RECORDDETAILS), 30000));
        assertTrue(Host.screenTexts().contains("+" + NumberUtils.getGapNumAll(200)));
        WindowsManager.getInstance().closeAll();
        leave(game);
    }
}
