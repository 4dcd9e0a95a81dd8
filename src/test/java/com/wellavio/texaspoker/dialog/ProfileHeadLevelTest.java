package com.wellavio.texaspoker.dialog;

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
/** In a process of their own: the head image, then the level windows at a table. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileHeadLevelTest {

    @Test
    public void a3_galleryPickIsCroppedAndUploadedAsTheHead() throws Exception {
        LobbyActivity lobby = login("tester01", "test123");
        openProfile(lobby);
        Host.find(R.id.rlPlayerIcon).performClick();
        assertTrue(Host.runUntil(() -> Host.find(R.id.btGallery) != null, 30000));
        Host.find(R.id.btGallery).performClick();
        File picked = new File(lobby.getCacheDir(), "picked.png");
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream o = new FileOutputStream(picked)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        shadowOf(lobby).callOnActivityResult(PhotoImgUtils.REQUEST_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the crop app writes its square where PhotoImgUtils asked
        File crop = new File(PhotoImgUtils.uri.getPath());
        try (FileOutputStream o = new FileOutputStream(crop)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        shadowOf(lobby).callOnActivityResult(PhotoImgUtils.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        assertTrue(Host.runUntil(() -> QPlayer.getInstance().headUrl != null && QPlayer.getInstance().headUrl.contains("/head/10001_"), 10000));
    }

    @Test
    public void t2_levelWindowFromTheTableShowsExperienceAndNextReward() throws Exception {
        GameActivity game = enterTexas(login("tester01", "test123"));
        game.findViewById(R.id.ivLevelBg).performClick();   // level 3's next reward: chips and a prop (8)
        assertTrue(Host.runUntil(() -> WindowsManager.getInstance().containWindow(WindowsManager.WinType.LEVEL), 30000));
        QPlayer p = QPlayer.getInstance();
        assertTrue(Host.screenTexts().contains(p.exp + "/" + LevelRewardData.getInstance().getExp(p.level)));
        assertTrue(Host.screenTexts().contains(String.valueOf(LevelRewardData.getInstance().getNextReward(p.level).get(0).num)));
        p.ContinuousLevel = p.level + 1;
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.LEVELUP);
        Host.run(300);
        assertTrue(WindowsManager.getInstance().containWindow(WindowsManager.WinType.LEVELUP));
        WindowsManager.getInstance().closeAll();
        leave(game);
    }
}
