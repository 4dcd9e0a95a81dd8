/*
 * Runs the live-dealer table screen. onCreate builds a video player from the configured type,
 * wires the chat, game, ante, gift and tip views, and registers a receiver that turns app-wide
 * broadcasts into UI and network actions. Binary server messages reach ProcessNetworkMessage
 * through the NETWORK_MESSAGE broadcast and are read field by field in the RESP_ and MSG_
 * handlers; JSON tick batches go through ProcessTickMessage and parseCmd. Most state lives in the
 * QScene, QPlayer, QConfig and QGame singletons plus the static _instance, which holds this
 * activity from onCreate until the end of onDestroy. Leaving the table goes through backLobby,
 * which reports the exit, logs tracking events, frees the seat, disconnects and switches to the
 * lobby.
 */
package com.wellavio.texaspoker.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.FullEffectsAnim;
import com.wellavio.texaspoker.anim.VipMoveAnim;
import com.wellavio.texaspoker.anim.VipStarAnim;
import com.wellavio.texaspoker.anim.surface.TipAnimSurface;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.data.ShareData;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.GameBaseDialog;
import com.wellavio.texaspoker.dialog.InfoDialog;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.dialog.VipPaymentDialog;
import com.wellavio.texaspoker.game.QCard;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GameResult;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.moudle.AnteControlView;
import com.wellavio.texaspoker.moudle.GiftEffectView;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.moudle.PkRoomView;
import com.wellavio.texaspoker.moudle.RankControl;
import com.wellavio.texaspoker.moudle.TipView;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.moudle.bet.CasinoResultView;
import com.wellavio.texaspoker.moudle.control.GameVerControl;
import com.wellavio.texaspoker.moudle.control.NewChatVerControl;
import com.wellavio.texaspoker.moudle.gift.GiftViewNew;
import com.wellavio.texaspoker.net.QMessage;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.share.FBShare;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.RequestManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.utils.upload.PhotoImgUtils;
import com.wellavio.texaspoker.video.GotyeVideo;
import com.wellavio.texaspoker.video.IVideo;
import com.wellavio.texaspoker.video.UcloudVideo;
import com.wellavio.texaspoker.video.VLCVideo;
import com.wellavio.texaspoker.video.VomontVideo;
import com.wellavio.texaspoker.view.ParabolaView;
import com.wellavio.texaspoker.window.SetWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other classes reach the live screen through instance(), so the static _instance and the public
 * fields such as gameControl act as the shared entry points into this activity.
 */
public class GameActivity extends BaseActivity {

    private static final String TAG = "[GameActivity]";

    /**
     * Created in onCreate and used for cards, money, user info, chat panel and jackpot views; it
     * is public so code holding instance() can update the player money and info views directly.
     */
    public GameVerControl gameControl;

    /**
     * Looked up in onCreate and set to null at the very end of onDestroy. The round logic reads
     * its isAnted, isFlop and discard flags to decide whether the local player took part in the
     * current round before showing results or asking to confirm standing up.
     */
    AnteControlView anteView;

    /**
     * Set as the first step of onCreate and cleared as the last step of onDestroy, so instance()
     * returns null both before the screen exists and after it is torn down.
     */
    private static GameActivity _instance;

    /**
     * Chosen once in onCreate from QConfig's video type; every lifecycle callback of this activity
     * is forwarded to it, so it must stay non-null from onCreate on.
     */
    IVideo mVideo = null;

    private NewChatVerControl chatControl;

    private RankControl rankControl;

    /**
     * Lets hideVideoLoading run the new-player guide check only once per activity, because the
     * loading overlay can be hidden more than once.
     */
    boolean isFirstNew = true;

    ProgressBar pbResult;
    TextView tvVeaNum, tvAnimExp;
    FrameLayout flVipApron;
    ImageView ivvipAnim;
    TextView tvVipName;
    /**
     * Non-null while a dialog opened by ShowDialog is waiting for an answer; ShowDialog refuses to
     * open another one (except for REQDATA_TIMEOUT) until a button or the close icon sets it back
     * to null.
     */
    CustomDialog.Builder builder;
    /**
     * Both hold TimerSingleton.second values: leaveGameTime is stamped when the player asks to
     * stand, and autoJoinGame subtracts it to get how long the seat stayed empty; startGameTime is
     * stamped at each round start.
     */
    int leaveGameTime;
    public int startGameTime;
    // vip
    RelativeLayout relativeLayout;
    FullEffectsAnim full;
    GiftViewNew giftView;
    TipView tipView;
    TipAnimSurface tipAnim;
    ParabolaView parabolaView;
    RewardDialog rewardDialog;
    CasinoResultView casinoResultView;
    // 充值
    int propId;
    String propName;
    int price;
    /**
     * Time value taken from the BUY_PROP broadcast; the dialog buttons subtract it from
     * TimerSingleton.second to get the seconds the user took to answer.
     */
    long eveTime;
    /**
     * TimerSingleton second of the last VIP enter-room message that was handled directly; zero
     * until the first one, and used to spot a second message less than two seconds later.
     */
    int btnTime;
    VipStarAnim starAnim;
    int currencyType;
    VipMoveAnim moveAnim;
    int propType;
    /**
     * Filled from the BUY_VIP_CONFIRM broadcast and handed to the VIP payment window when that
     * confirm dialog is accepted.
     */
    VipInfo vipInfo;

    public static GameActivity instance() {
        return _instance;
    }

    RelativeLayout video_root;

    /**
     * Seconds value at room entry; backEvent reports time in room and leaveGameOnStandClick
     * reports seat time relative to it.
     */
    private int intoRoomTime = 0;

    /**
     * Only assigned when the room is type 2; parseCmd checks it for null before passing PK data,
     * so other room types drop that data.
     */
    PkRoomView pkRoomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // _instance and the room-entry time are set before anything else so that code calling
        // instance() or reading isJoin sees the screen as joined. The receiver is registered
        // before the layout exists; broadcasts are delivered on the main thread, so none runs
        // before onCreate returns.
        super.onCreate(savedInstanceState);

        _instance = this;
        intoRoomTime = TimerSingleton.second;
        QScene.getInstance().isJoin = true;

        registerBoradcastReceiver();

        setContentView(R.layout.activity_game);
        giftView = (GiftViewNew) findViewById(R.id.rlGiftView);
        tipView = (TipView) findViewById(R.id.tipView);
        //vip动画初始化
        ivvipAnim = (ImageView) findViewById(R.id.ivvipAnim);
        tvVipName = (TextView) findViewById(R.id.tvVipName);
        flVipApron = (FrameLayout) findViewById(R.id.flVipApron);
        casinoResultView = (CasinoResultView) findViewById(R.id.casinoResultView);
        full = (FullEffectsAnim) findViewById(R.id.full);
        // The login helper gets the saved state so its session callbacks can be bound to this
        // activity.
        FBLogin.instance().init(this, savedInstanceState);
        chatControl = new NewChatVerControl(this);
        gameControl = new GameVerControl(this);
        gameControl.updateUserInfo();
        gameControl.closeChat();

        anteView = (AnteControlView) findViewById(R.id.flAnte);

        video_root = (RelativeLayout) findViewById(R.id.video_root);

        QScene scene = QScene.getInstance();

        // Builds the stream request from QScene and QGame values. For provider p and stream s the
        // result is the VideoUrl entry followed by
        // ?provider=p&stream=s&type=rtmp&platform=android&device=...&uuid=..., with the values
        // inserted as they are.
        String url = QUrlData.mapURLs.get("VideoUrl") + "?provider=" + scene.videoProvider + "&stream=" + scene.videoName + "&type=rtmp&platform=android&"
                + "device=" + QGame.getInstance().mDevice + "&uuid=" + QGame.getInstance().mUUID;

        // Picks the player implementation from mVideoType. The literal 3 and any unmatched value
        // both lead to VomontVideo, so that class is the fallback; onCreate is then called on
        // whichever player was built.
        if (QConfig.getInstance().mVideoType == QConfig.VT_VLC) {
            mVideo = new VLCVideo(this, url);
        } else if (QConfig.getInstance().mVideoType == QConfig.VT_GOTYE) {
            mVideo = new GotyeVideo(this, url);
        } else if (QConfig.getInstance().mVideoType == 3) {
            mVideo = new VomontVideo(this, url);
        } else if (QConfig.getInstance().mVideoType == QConfig.VT_UCLOUD) {
            mVideo = new UcloudVideo(this, url);
        } else {
            mVideo = new VomontVideo(this, url);
        }
        mVideo.onCreate();

        showVideoLoading();

        // The dealer name is resolved from the id held in QScene so later tracking events and gift
        // lines can use it.
        QScene.getInstance().girlName = DealerData.getInstance().getDealerName(QScene.getInstance().girlId);
        // Only game type 1 offers seats: for any other type the tip button, card list, sit and
        // stand controls are hidden and the ante view reset. Type 1 sits down at once with auto
        // set to true, which keeps the shop from popping up if the player has too few chips.
        if (QScene.getInstance().gameType != 1) {
            resetView(R.id.btnTip, false);
            resetView(R.id.rlCardList, false);
            anteView.ResetBet(false);
            anteView.reset();
            resetView(R.id.sitBtnbg, false);
            resetView(R.id.standBtn, false);
        } else {
            autoJoinGame(true);
        }

        gameControl.updateUserInfo();

        ResourceUrlData.getInstance().loadGift();
        QGame.getInstance().mStatus = 5;
    }

    public void chatTest() {
        chatControl.addTextToList(544554, 1111, "长歌行", "康师傅冰红茶，冰力十足，柠檬口味。健康茶饮。", 3);
        chatControl.showChatFlag();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming are forwarded to the player and to tracking; onResume also checks
        // mVideo for null, onPause does not.
        mVideo.onPause();
        QTracking.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the app language on every resume so strings follow a language change made
        // while the screen was hidden, and stores the resolved id in QScene for other code.
        LangUtils.instance().changeAppLanguage(TexaspokerApplication.getAppContext());
        QScene.getInstance().langId = LangUtils.instance().GetLangId(this);
        if (mVideo != null) {
            mVideo.onResume();
        }
        QTracking.onResume(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player gets the new configuration before the superclass handles it.
        mVideo.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Tear-down order matters: the player is destroyed and its views removed, then the
        // receiver is unregistered so no later broadcast reaches views and fields that are cleared
        // below.
        super.onDestroy();
        mVideo.onDestroy();

        video_root.removeAllViews();
        unregisterReceiver(mBroadcastReceiver);

        QScene.getInstance().isJoin = false;

        // When leaving was triggered by choosing a dealer, a GOTO_GAMEROOM broadcast with result 1
        // is sent through the application context, which outlives this activity.
        if (QScene.getInstance().isClickDealer) {
            Intent mIntent = new Intent("GOTO_GAMEROOM");
            mIntent.putExtra("result", 1);
            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        }

        chatControl.destroy();

        if (rankControl != null) {
            rankControl.destroy();
        }
        gameControl.clearContentView();

        GiftEffectView.getInstance().onDestroy();

        QCard.getInstance().clear();

        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
        }


        // Swapping in an empty layout detaches all table views; the ante view is then emptied and
        // nulled and _instance cleared last, so instance() returns null from here on.
        setContentView(R.layout.activity_null);
        anteView.removeAllViews();
        anteView = null;
        _instance = null;
        System.gc();
    }

    /**
     * Hides with GONE, so a hidden view gives up its layout space; the id must exist in the
     * current layout because the lookup result is used without a null check.
     */
    private void resetView(int resId, boolean isShow) {
        View view = findViewById(resId);

        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A single shared runnable, so the five-second fallback from showVideoLoading and the
     * two-second post from HIDE_VIDEO_LOADING run the same hide logic; it can therefore run more
     * than once.
     */
    private Runnable hideVloading = new Runnable() {
        @Override
        public void run() {
            hideVideoLoading();
        }
    };

    /**
     * With a non-zero dealer id the loading overlay is shown and animated, and a hide is scheduled
     * after 5000 ms even if the stream never signals readiness; with id 0 it is hidden at once.
     */
    private void showVideoLoading() {
        if (QScene.getInstance().girlId != 0) {
            RelativeLayout rlLoading = (RelativeLayout) findViewById(R.id.showLoading);
            rlLoading.setVisibility(View.VISIBLE);

            VideoLoading videoLoading = (VideoLoading) findViewById(R.id.vlLoading);
            videoLoading.start();

            Handler handler = new Handler();
            handler.postDelayed(hideVloading, 5000);
        } else {
            hideVideoLoading();
        }

    }

    /**
     * Null checks let the hide run safely even when the current layout no longer holds the overlay
     * views. Hiding also triggers the PK room view, the once-only guide check and the rank panel,
     * so these appear only after loading ends.
     */
    private void hideVideoLoading() {

        RelativeLayout rlLoading = (RelativeLayout) findViewById(R.id.showLoading);
        VideoLoading vlLoading = (VideoLoading) findViewById(R.id.vlLoading);
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
        }

        if (vlLoading != null) {
            vlLoading.stop();
        }
        getPKroomData();

        Activity activity = ActivityUtil.getCurActivity();
        // The guide opens only when the current activity is in a game, not in casino war, the
        // player's game type is 1 and the player is still flagged as new. isFirstNew is cleared
        // whenever the outer check passes, even if no guide opened.
        if (activity != null && ActivityUtil.isInGame() && !ActivityUtil.isInCasinoWar() && isFirstNew) {
            if (QPlayer.getInstance().gameType == 1) {
                if (QPlayer.getInstance().isTexasNew) {
                    DialogManager.getInstance().openWindow(DialogManager.WinType.NEWGUIDEGAME);
                }
            }
            isFirstNew = false;
        }

        rankControl = (RankControl) findViewById(R.id.rankControl);
        if (rankControl != null) {
            rankControl.setVisibility(View.VISIBLE);
            rankControl.setData(1);
        }
    }


    public void BtnGameTestClick(View view) {
    }

    /**
     * Result 1 plays sound 2 and shows the win panel only when total is positive; result -1 shows
     * the loss panel with the total; any other result shows nothing. For example result 1 with
     * total 0 plays the sound only. The money view and the rank list request run in every case.
     */
    public void ShowResult(int result, int total, int exp, int combo) {
        if (result == 1) {
            SoundAndDisplaySettings.getInstance().playSound(2);
            if (total > 0) {
                casinoResultView.showResult(total, combo, 1, 1, true, true);

            }
        } else if (result == -1) {
            casinoResultView.showResult(total, combo, 1, -1, true, true);
        }
        gameControl.playerMoneyView.updatePlayerMoney();
        RankData.getInstance().getData(1, 5, QScene.getInstance().gcid, QScene.getInstance().girlId, 0);
    }

    public void ShowDialog(int errorType, String title, String content, String confirm, String cancelText, boolean isClose) {
        // Same dialog with an empty errCode, which only matters for the REQDATA_TIMEOUT retry
        // path.
        ShowDialog(errorType, title, content, confirm, cancelText, isClose, "");
    }

    /**
     * Slides the view horizontally from fromXDelta to 0 at a fixed vertical offset fosy while
     * fading from 0.1 to full opacity, taking 400 ms after a 200 ms delay; fillAfter keeps the end
     * state until the view is hidden one second after the animation ends.
     */
    public void playAnimY(int fromXDelta, int fosy, final View view) {

        view.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, 0, fosy, fosy);
        AlphaAnimation alphaanim = new AlphaAnimation(0.1f, 1f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaanim);
        set.setDuration(400);
        set.setFillAfter(true);
        set.setStartOffset(200);

        tvAnimExp.setText(String.valueOf(QPlayer.getInstance().level));

        // At level 50 the label shows the max-level text and the bar maximum stays 0; otherwise
        // the bar runs up to the next level's experience. For example level 10, exp 350 and a next
        // value of 500 show 350/500 with the bar at 350 of 500.
        int NextExp = 0;
        if (QPlayer.getInstance().level == 50) {
            tvVeaNum.setTextColor(0xffffff00);
            tvVeaNum.setText(getString(R.string.com_pop_upgrade_text9));
        } else {
            NextExp = LevelRewardData.getInstance().getExp(QPlayer.getInstance().level);
            tvVeaNum.setText(String.valueOf(QPlayer.getInstance().exp) + "/" + String.valueOf(NextExp));

        }
        pbResult.setMax(NextExp);
        pbResult.setProgress(QPlayer.getInstance().exp);

        // Cancelling the set and clearing the view's animation before starting keeps an earlier
        // run from overlapping the new one when results arrive quickly.
        set.cancel();
        view.clearAnimation();

        set.start();
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        view.clearAnimation();
                        view.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }

    /**
     * Opens only while a game screen is current and no other dialog from here is pending;
     * REQDATA_TIMEOUT may open even then. On TV builds the request goes to showTvCustomDialog
     * instead. Each button or close action sets builder back to null, which allows the next
     * dialog, and then acts according to errorType.
     */
    public void ShowDialog(final int errorType, String title, String content, String confirm, String cancelText, boolean isClose, final String errCode) {
        // 防止重复弹窗
        if (ActivityUtil.isInGame() && (builder == null || errorType == QErrType.REQDATA_TIMEOUT)) {

            if (QConfig.getInstance().mTv) {
                showTvCustomDialog(errorType, title, content);
            } else {
                builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
                builder.setTitle(title);
                builder.setMessage(content);
                // With isClose the close icon gets its own handler for NODIAMONDS, DISCONNECT and
                // LOGIN_ERROR; without it the close icon is hidden.
                if (isClose) {
                    builder.setCloseListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            builder = null;
                            // For NODIAMONDS in version type 0 with the friend feature on and no
                            // linked social account, all dialogs are closed and the connect window
                            // opens with source 2 instead of the shop.
                            if (errorType == QErrType.NODIAMONDS) {
                                if (QConfig.getInstance().versionType == 0) {
                                    if (QConfig.getInstance().mFriend && !QPlayer.getInstance().enableConnectFB) {
                                        DialogManager.getInstance().closeAll();
                                        DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB, 1);
                                        QPlayer.getInstance().source = 2;
                                        fbBtunShow(true);
                                    }
                                }
                            } else if (errorType == QErrType.DISCONNECT) {
                                gotoLobby();
                            } else if (errorType == QErrType.LOGIN_ERROR) {
                                gotoLobby();
                            }
                        }
                    });
                } else {
                    builder.setCloseVisible(isClose);
                }

                // Callers pass null or the empty literal to get a dialog without a cancel button;
                // SHOW_DIALOG and the VIP-expiry path rely on this.
                if (cancelText != "" && cancelText != null) {
                    builder.setNegativeButton(cancelText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The click time is captured so a purchase prompt can report
                                    // how long the user took: with eveTime 1200 and a click at
                                    // second 1215, 15 is recorded.
                                    int second = TimerSingleton.second;
                                    builder = null;

                                    if (errorType == QErrType.NODIAMONDS) {
                                        if (QConfig.getInstance().versionType == 0) {
                                            if (QConfig.getInstance().mFriend && !QPlayer.getInstance().enableConnectFB) {
                                                DialogManager.getInstance().closeAll();
                                                DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB, 1);
                                                QPlayer.getInstance().source = 2;
                                                fbBtunShow(true);
                                            }
                                        }
                                    } else if (errorType == QErrType.BUY_ROP) {
                                        long nowTime = second - eveTime;
                                        buyPropEvent(propType, propId, price, currencyType, 1, true, nowTime);
                                    }
                                }
                            });
                }

                builder.setPositiveButton(confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                int second = TimerSingleton.second;
                                builder = null;
                                // Connection timeout leaves no way back: the activity finishes and
                                // the whole process exits.
                                if (errorType == QErrType.CONNECT_TIMEOUT) {
                                    finish();
                                    System.exit(0);
                                } else if (errorType == QErrType.NETWORK_ERROR) {
                                    gotoLobby();
                                } else if (errorType == QErrType.ERROR_FROST) {
                                    // Frozen accounts are sent back to the lobby unless the
                                    // player's userStatus is 1.
                                    if (QPlayer.getInstance().userStatus != 1) {
                                        backLobby();
                                    }
                                } else if (errorType == QErrType.CHANGENAME) {
                                    if (QConfig.getInstance().mPlayerInfo) {
                                        DialogManager.getInstance().openWindow(DialogManager.WinType.INFOMATION, QPlayer.getInstance().accountId, true, 1);
                                    } else {
                                        DialogManager.getInstance().openWindow(DialogManager.WinType.CHANGENAME);
                                    }
                                } else if (errorType == QErrType.REQDATA_TIMEOUT) {

                                    // The error code received with the timeout broadcast
                                    // identifies which pending request to retry, which is why
                                    // errCode is threaded through ShowDialog.
                                    RequestManager.getInstance().Retry(errCode);

                                } else if (errorType == QErrType.BUY_ROP) {
                                    // Confirming the purchase prompt asks the open mall window to
                                    // buy the stored item, then logs item_purchase through
                                    // buyPropEvent with isBuy false, which leaves out the elapsed
                                    // time.
                                    GameBaseDialog windowBase = DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                                    if (windowBase != null) {
                                        ((VipMallDialog) windowBase).BuyProp(propId, propName);
                                    }
                                    long nowTime = second - eveTime;
                                    buyPropEvent(propType, propId, price, currencyType, 1, false, nowTime);
                                } else if (errorType == QErrType.NODIAMONDS) {
                                    // With the shop enabled, an open mall window is reset to
                                    // argument 2 for missing diamonds (1 for missing chips),
                                    // otherwise the mall opens with that same argument.
                                    if (QConfig.getInstance().mShop != 0) {
                                        if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                                            VipMallDialog vipMallWindow = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                                            vipMallWindow.reset(2);
                                        } else {
                                            DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 2);
                                        }
                                    }
                                } else if (errorType == QErrType.NOCHIP) {
                                    if (QConfig.getInstance().mShop != 0) {
                                        if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                                            VipMallDialog vipMallWindow = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                                            vipMallWindow.reset(1);
                                        } else {
                                            DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 1);
                                        }
                                    }
                                } else if (errorType == QErrType.DISCONNECT) {
                                    gotoLobby();
                                } else if (errorType == QErrType.LOGIN_ERROR) {
                                    gotoLobby();
                                } else if (errorType == QErrType.BUYVIP) {
                                    // The VIP purchase only proceeds if the payment window is
                                    // still open; BUYVIP_CONFIRM instead opens that window with
                                    // the vipInfo saved from the broadcast.
                                    if (DialogManager.getInstance().containWindow(DialogManager.WinType.VIPPAYMENT)) {
                                        VipPaymentDialog vipPaymentWindow = (VipPaymentDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.VIPPAYMENT);
                                        vipPaymentWindow.BuyVip();
                                    }
                                } else if (errorType == QErrType.BUYVIP_CONFIRM) {
                                    DialogManager.getInstance().openWindow(DialogManager.WinType.VIPPAYMENT, vipInfo);
                                } else if (errorType == QErrType.EXIT_GAME) {
                                    backLobby();
                                } else if (errorType == QErrType.SHOW_ACTIVITY_GAME) {
                                    backLobby();
                                }
                            }
                        });
                builder.Create().show();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Logs the currently focused view on every focus change, which matters for remote-control
        // focus on TV builds.
        Log.d("FocusMetroManager-tv", "==================================================================GameActivity");
        Log.d("FocusMetroManager-tv", "" + getCurrentFocus());
    }


    /**
     * isBuy true logs an item_cancel event that includes total_sec, false logs item_purchase
     * without it; the money argument is sent as cost. account_id is added after DeltaEvent runs,
     * so DeltaEvent sees the map without it.
     */
    public void buyPropEvent(int type, int id, int price, int money, int num, boolean isBuy, long time) {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("store_type", "pinkmall");
        event.put("item_id", id);
        event.put("num", num);
        event.put("price", price);
        event.put("cost", money);
        QGame.getInstance().DeltaEvent(event);
        event.put("account_id", QPlayer.getInstance().accountId);
        if (isBuy) {
            event.put("total_sec", time);
            QTracking.trackingWithEvents(GameActivity.this, "item_cancel", "item_cancel", event);
        } else {
            QTracking.trackingWithEvents(GameActivity.this, "item_purchase", "item_purchase", event);
        }
    }

    /**
     * Only room type 2 shows the PK panel, and pkRoomView stays null for every other room type.
     */
    void getPKroomData() {
        if (QScene.getInstance().roomType == 2) {
            pkRoomView = (PkRoomView) findViewById(R.id.pkRoom);
            if (pkRoomView != null) {
                pkRoomView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * openRawResource fills the TypedValue with the density of the resource variant chosen; using
     * that as inTargetDensity makes BitmapFactory decode at the resource's own density instead of
     * scaling to the screen.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    public void BtnChatFaceClick(View view) {
        chatControl.OnFaceBtnClick(view);
    }

    /**
     * Tracks the video toggle: true means the stream was stopped by btnCloseVideoOnClick and the
     * next click starts it again.
     */
    boolean isClose = false;

    /**
     * Created during construction on the main thread, so posted runnables such as the delayed hide
     * in playAnimY and the gift image animation run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Removes any other pending copies of itself from handler before leaving for the lobby.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            backLobby();
        }
    };

    public void btnCloseVideoOnClick() {

        isClose = !isClose;

        if (isClose) {
            mVideo.stop();
        } else {
            mVideo.start();
        }
    }

    /**
     * Reports the exit over HTTP first, then sets the channel to "0", which makes parseCmd ignore
     * later tick commands. For account 7, gcid 3, room 12 and game type 1 the parameters are
     * userid=7&gcid=3&limitid=12&gametype=1 before ConcatParams. Afterwards it plays sound 4 if
     * the player had bet, closes TV dialogs, logs the exit, frees the seat, disconnects and
     * switches to the lobby.
     */
    @Override
    public void backLobby() {

        String param = QGame.getInstance().ConcatParams("userid=" + QPlayer.getInstance().accountId + "&gcid=" + QScene.getInstance().gcid + "&limitid="
                + QScene.getInstance().roomId + "&gametype=" + QScene.getInstance().gameType);
        String url = QUrlData.mapURLs.get("UserExitRoom");
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(url, param, 1, "00669", false);

        QGame.getInstance().mChannel = "0";
        if (anteView.isAnted) {
            SoundAndDisplaySettings.getInstance().playSound(4);
        }

        if (QConfig.getInstance().mTv) {
            FocusMetroManager.getInstance().closeAllDialog();
        }
        backEvent();
        sendExitGame();
        gotoLobby();
        System.gc();
    }

    /**
     * 后退lobby
     */
    public void gotoLobby() {
        ((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.SetProcessPhase(1);

        // The network is moved to process phase 1 and the session-log flag set before ActivityUtil
        // replaces this screen with LobbyActivity.
        QScene.getInstance().tv_session_log = 1;
        ActivityUtil.changeActivity(GameActivity.this, LobbyActivity.class, true, null);
    }

    /**
     * Logs logout_room with the seconds spent in the room: entering at 1000 and leaving at 1600
     * gives totalsec 600. Game type 1 is reported as Texas, 4 as CasinoWar, anything else as
     * other.
     */
    public void backEvent() {
        Map<String, Object> event = new HashMap<String, Object>();
        QPlayer player = QPlayer.getInstance();
        QScene scene = QScene.getInstance();
        int second = TimerSingleton.second;
        String gameType;
        event.put("totalsec", (second - intoRoomTime));
        event.put("girlid", scene.girlId);
        event.put("roomid", scene.roomId);
        if (QScene.getInstance().gameType == 1) {
            gameType = "Texas";
        } else if (QScene.getInstance().gameType == 4) {
            gameType = "CasinoWar";
        } else {
            gameType = "other";
        }
        event.put("game_id", gameType);
        event.put("account_id", QPlayer.getInstance().accountId);
        event.put("girl_name", scene.girlName);
        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(GameActivity.this, "logout_room", "logout_room", event);
    }

    /**
     * Sends a stand-up request, then the leave-room request, then disconnects, in that order, all
     * for the player's charid.
     */
    private void sendExitGame() {
        ((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_STANDUP(QPlayer.getInstance().charid);
        ((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_READY_LEAVE_ROOM(QPlayer.getInstance().charid);

        ((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.Disconnect();
    }

    /**
     * TV builds show the back-lobby TV dialog; other builds show an exit dialog with exit and
     * cancel buttons and no close icon, whose EXIT_GAME confirm runs backLobby. Nothing opens
     * while the activity is finishing.
     */
    public void backLobbyOnClick() {
        String title = getString(R.string.com_title_prompt);
        String content = getString(R.string.mobile_pop_out);
        if (QConfig.getInstance().mTv) {
            showTvCustomDialog(QErrType.BACK_LOBBY, title, content);
        } else {
            if (!isFinishing())
                ShowDialog(QErrType.EXIT_GAME, this.getString(R.string.com_title_prompt), this.getString(R.string.mobile_pop_out),
                        this.getString(R.string.com_btn_exit), this.getString(R.string.com_btn_cancel), false);
        }
    }

    public void RankGameOnClick(View view) {
        DialogManager.getInstance().openWindow(DialogManager.WinType.LOBBY_RANK, 6);
    }

    /**
     * The chip floor is three times the room's minimum ante, or 150 when no positive ante is set;
     * with minAnte 100 it is 300. With auto true the player stays seated while money is at least
     * the floor; otherwise, and always with auto false, a stand-up request goes out and the seat
     * UI resets.
     */
    public void autoLeaveGame(Boolean auto) {
        int minLimit = QScene.getInstance().minAnte > 0 ? QScene.getInstance().minAnte * 3 : 150;
        if (QPlayer.getInstance().money >= minLimit && auto) {
        } else {
            ((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_STANDUP(QPlayer.getInstance().charid);
            updateSitStatus(false);
            anteView.ResetBet(false);
        }
    }


    /**
     * QScene.isSit is what the winner handler checks before showing a result, so the flag and the
     * sit and stand buttons change together here.
     */
    public void updateSitStatus(boolean isSit) {
        QScene.getInstance().isSit = isSit;
        if (isSit) {
            findViewById(R.id.sitBtn).setVisibility(View.GONE);
            findViewById(R.id.sitBtnbg).setVisibility(View.GONE);
            findViewById(R.id.standBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sitBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.sitBtnbg).setVisibility(View.VISIBLE);
            findViewById(R.id.standBtn).setVisibility(View.GONE);
        }
    }

    /**
     * Any value other than "0" shows the badge; bonus type selects the bonus icon and every other
     * type the jackpot icon. value must be non-null because equals is called on it.
     */
    public void setJandBValue(String value, int type) {
        boolean isShow = !value.equals("0");

        if (type == QConst.EBET_TYPE_BOUNS) {
            resetBJ(R.id.ivBonus, isShow);
        } else {
            resetBJ(R.id.ivJackpot, isShow);
        }

    }

    /**
     * Uses INVISIBLE rather than GONE, so the badge keeps its layout space and the row does not
     * shift when it toggles.
     */
    void resetBJ(int resId, Boolean isShow) {
        ImageView imageView = (ImageView) findViewById(resId);
        if (isShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * User type 0 gets the account-connect window with argument 0 and source 2; any other user
     * type opens the friend list.
     */
    public void friendClick(View view) {
        if (QPlayer.getInstance().userType == 0) {
            DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB, 0);
            QPlayer.getInstance().source = 2;
        } else {
            WindowsManager.getInstance().openWindow(WindowsManager.WinType.FRIEND);
        }
    }


    public void shareClick(View view) {
        // Share reason 0 is set so the share dialog opened from the button does not reuse a reason
        // left by the last round result.
        ShareData.getInstance().reason = 0;
        FBShare.getInstance().ShowShareDialog(GameActivity.this);
    }

    public void helpClick(View view) {
        WindowsManager.getInstance().openWindow(WindowsManager.WinType.HELP);
    }


    /**
     * leaveGameTime is stored for autoJoinGame, while the logged seat time is measured from room
     * entry. Off TV, a player who has not bet and not reached the flop stands at once; otherwise a
     * confirm dialog must be accepted. take_off_seat is logged right away, even if that dialog is
     * never accepted.
     */
    public void leaveGameOnStandClick() {

        leaveGameTime = TimerSingleton.second;
        int nowTime = leaveGameTime - intoRoomTime;
        // TV builds keep the built-in prompt text unless the player has bet or reached the flop,
        // in which case the seat-warning string replaces it.
        if (QConfig.getInstance().mTv) {
            String content = "确定要离座吗？";
            String title = getString(R.string.com_title_prompt);
            if (anteView.isAnted || anteView.isFlop) {
                content = getString(R.string.com_pop_texas_seat);
            }
            showTvCustomDialog(QErrType.STAND_UP, title, content);
        } else {
            if (!anteView.isAnted && !anteView.isFlop) {
                autoLeaveGame(false);
            } else {
                String title = getString(R.string.com_title_prompt);
                String content = getString(R.string.com_pop_texas_seat);
                CustomDialog.Builder builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
                builder.setTitle(title);
                builder.setMessage(content);

                builder.setPositiveButton(this.getString(R.string.com_btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        autoLeaveGame(false);
                    }
                });
                builder.Create().show();
            }
            seatEvent(nowTime, true);
            Log.v("nowTime seave ======", "" + nowTime);
        }
    }

    public void joinGameOnSitClick(View view) {
        autoJoinGame(false);
    }

    /**
     * Seat-empty time is now minus leaveGameTime; before any stand-up leaveGameTime is 0, so the
     * first value equals the current timer. Standing at 500 and sitting at 530 gives 30. Enough
     * chips sends a sit-down request and marks the seat taken at once; too few chips marks it
     * free.
     */
    public void autoJoinGame(Boolean auto) {
        int startTime = TimerSingleton.second;
        long nowTime = startTime - leaveGameTime;
        int minLimit = QScene.getInstance().minAnte > 0 ? QScene.getInstance().minAnte * 3 : 150;
        if (QPlayer.getInstance().money >= minLimit) {
            ((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_SITDOWN(QPlayer.getInstance().charid);
            updateSitStatus(true);

        } else {
            updateSitStatus(false);
            // The shop is offered only for a manual sit in room type 0 with the shop enabled: TV
            // builds show the no-chips TV dialog, others open the mall with argument 1. take_seat
            // is logged whether or not the sit succeeded.
            if (auto || QScene.getInstance().roomType != 0) {
            } else if (QConfig.getInstance().mShop != 0) {
                if (QConfig.getInstance().mTv) {
                    showTvCustomDialog(QErrType.NOCHIP, getString(R.string.com_title_prompt), getString(R.string.com_pop_nochips));
                } else {
                    DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 1);
                }
            } else if (QConfig.getInstance().mTv) {
            }
        }
        seatEvent(nowTime, false);
        Log.v("nowTime ===", "" + nowTime);
    }

    /**
     * is true logs take_off_seat, false logs take_seat, both with totalsec and account_id.
     */
    void seatEvent(long time, boolean is) {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("totalsec", time);
        event.put("account_id", QPlayer.getInstance().accountId);
        QGame.getInstance().DeltaEvent(event);
        if (is) {
            QTracking.trackingWithEvents(GameActivity.this, "take_off_seat", "take_off_seat", event);
        } else {
            QTracking.trackingWithEvents(GameActivity.this, "take_seat", "take_seat", event);
        }


    }

    public void gotoMallOnClick(View view) {
        // The tapped view's tag is passed as the mall argument, so each shop button selects its
        // entry point through its tag.
        if (QConfig.getInstance().mShop != 0) {
            Object obj = view.getTag();
            DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, obj);
        }
    }

    /**
     * Sizes, gaps and negative edge offsets come from dimension resources so the jackpot digits
     * scale with the screen; NumView receives them together with two image-name prefixes.
     */
    public void UpdateJackpot(long num) {
        NumView llList = (NumView) findViewById(R.id.numList);

        int w = getResources().getDimensionPixelSize(R.dimen.y27);
        int h = getResources().getDimensionPixelSize(R.dimen.y42);
        int gapW = getResources().getDimensionPixelSize(R.dimen.y12);
        int gapH = getResources().getDimensionPixelSize(R.dimen.y18);

        int gap = getResources().getDimensionPixelSize(R.dimen.y7);
        int gapLeft = -getResources().getDimensionPixelSize(R.dimen.y2);
        int gapRight = -getResources().getDimensionPixelSize(R.dimen.y5);

        llList.setValue(num, "bj_", "bj_p", true, gap, w, h, gapW, gapH, gapLeft, gapRight, 9);
    }

    public void updatePlayerName() {
        gameControl.playerInfoView.updateUserName();
    }


    /**
     * Routes results by request code: gallery and camera results are cropped, crop results are
     * sent, billing results go to the mall window, and anything else goes to the superclass and to
     * callbackManager, which this class does not declare.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        PhotoImgUtils imgUtils = PhotoImgUtils.getInstance();

        if (requestCode == PhotoImgUtils.REQUEST_GALLERY) {
            // 读取相册图片并裁剪
            if (data != null) {
                Uri uri = data.getData();
                imgUtils.crop(this, uri);
            }
        } else if (requestCode == PhotoImgUtils.REQUEST_CAMERA) {
            // 裁剪外部存储中的临时照片
            if (Activity.RESULT_OK == resultCode) {
                // The camera writes to a fixed file name in external storage, so cropping reads
                // that file back; without external storage only a toast is shown.
                if (imgUtils.hasSdcard()) {
                    File tempFile = new File(Environment.getExternalStorageDirectory(), PhotoImgUtils.PHOTO_FILE_NAME);
                    if (tempFile != null) {
                        Uri uri = Uri.fromFile(tempFile);
                        imgUtils.crop(this, uri);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.mobile_pop_fun_photo_nomemcard), Toast.LENGTH_LONG).show();
                }
            }

        } else if (requestCode == PhotoImgUtils.REQUEST_CROP) {
            try {
                // The cropped image is read from the static PhotoImgUtils.uri; any failure while
                // reading or sending is logged and ignored.
                if (data != null && PhotoImgUtils.uri != null) {
                    Bitmap bitmap = imgUtils.getBitmapFromUri(this, PhotoImgUtils.uri);
                    if (bitmap != null) {
                        imgUtils.sendPhoto(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == QConst.AR_BILLING_REQUEST_GOOGLE) {
            GameBaseDialog dialogBase = DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
            // The billing result is forwarded only when the open mall dialog's simple class name
            // is VipMallWindow.
            if (dialogBase != null && dialogBase.getClass().getSimpleName().equals("VipMallWindow")) {
                VipMallDialog dialog = (VipMallDialog) dialogBase;
                dialog.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tapping the table background closes the jackpot, the game panels and the chat, hides the tip
     * panel and the gift panel (the gift panel only off TV), and restores the buttons that
     * btnGiftOnClick and btnTipOnClick hide. The tip button comes back only when the game type is
     * not 3.
     */
    public void bgOnClick(View view) {

        gameControl.closeJackpot();

        gameControl.closeAll();
        if (giftView != null) {
            if (!QConfig.getInstance().mTv) {
                giftView.setVisibility(View.GONE);
            }

        }
        tipView.hide();

        resetView(R.id.btnGift, true);

        resetView(R.id.btnPinkShop, true);

        if (QPlayer.getInstance().gameType != 3)
            resetView(R.id.btnTip, true);

        resetView(R.id.rlRankGame, true);
        chatControl.chatStatus = false;
        gameControl.closeChat();
    }


    public void btnJackShrinkOnClick(View view) {
        gameControl.resetJackpot();
    }

    /**
     * Opening the gift panel hides the tip panel and the tip, gift, shop and rank buttons;
     * bgOnClick brings them back.
     */
    public void btnGiftOnClick(View view) {
        giftView.Show();
        tipView.hide();

        resetView(R.id.btnTip, false);
        resetView(R.id.btnGift, false);
        resetView(R.id.btnPinkShop, false);
        resetView(R.id.rlRankGame, false);
    }

    /**
     * Opens the chat panel and hides the open-chat button; in room type 2 the PK background is
     * shown too. The gift handler calls this to expand the chat after the local player sends a
     * gift.
     */
    public void btnOpenChatOnClick(View view) {
        chatControl.chatStatus = true;
        chatControl.chatStatus = true;
        resetView(R.id.rlChatInfo, true);
        resetView(R.id.flOpenChat, false);
        resetView(R.id.chat_bottom_linear, true);
        if (QScene.getInstance().roomType == 2) {
            resetView(R.id.ivPkRoomBg, true);
        }
    }

    /**
     * Actions are matched by string; only actions added in registerBoradcastReceiver reach here,
     * and an action in the filter with no branch below is ignored. Each branch runs on the main
     * thread.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // NETWORK_MESSAGE carries an int type and an optional byte payload; a payload is
            // wrapped and read little-endian, while a message without one carries only its type.
            if (action.equals("NETWORK_MESSAGE")) {
                Bundle data = intent.getExtras();
                int msgType = data.getInt("msgType");
                QMessage msg;
                if (data.get("msgData") != null) {
                    byte[] msgData = data.getByteArray("msgData");
                    msg = new QMessage(msgType, msgData);
                    msg.order(ByteOrder.LITTLE_ENDIAN);
                } else {
                    msg = new QMessage(msgType);
                }
                ProcessNetworkMessage(msg);
            } else if (action.equals("TICK_MESSAGE")) {

                String msgData = intent.getStringExtra("msgData");
                ProcessTickMessage(msgData);

            } else if (action.equals("COMMAND_STATUS")) {
                int id = intent.getIntExtra("id", 0);
                int type = intent.getIntExtra("type", 0);
                int status = intent.getIntExtra("status", 0);
                SetCommandStatus(id, type, status);
            } else if (action.equals("NET_UPDATEMONEY")) {
                int id = intent.getIntExtra("id", 0);
                int type = intent.getIntExtra("type", 0);
                int status = intent.getIntExtra("status", 0);
                SetUpdateMoney(id, type, status);
            } else if (action.equals("REFRESH_USER_HEAD")) {
                refreshUserHead();
            } else if (action.equals("VIEW_STATUS")) {
                int type = intent.getIntExtra("type", 0);
                int round = intent.getIntExtra("round", 0);
            } else if (action.equals("CLEAR_COUNTDOWN")) {
                anteView.ResetBet(false);
            } else if (action.equals("TIMER_STATUS")) {
                int count = intent.getIntExtra("count", 0);
                int round = intent.getIntExtra("round", 0);
                SetTimerStatus(count, round);
            } else if (action.equals("TEXT_STATUS")) {
                int id = intent.getIntExtra("id", 0);
                int type = intent.getIntExtra("type", 0);
                int value = intent.getIntExtra("value", 0);
            } else if (action.equals("SHOW_DIALOG")) {
                // Server dialogs get only a confirm button (null cancel) and a close icon.
                int ErrorCode = intent.getIntExtra("ErrorCode", 0);
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                ShowDialog(ErrorCode, title, content, GameActivity.this.getString(R.string.com_btn_confirm), null, true);
            } else if (action.equals("SHOW_ACTIVITY_DIALOG")) {
                int ErrorCode = intent.getIntExtra("ErrorCode", 0);
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                // The button text comes from the extra named confrim, spelled exactly so, and the
                // dialog has no close icon.
                String confrim = intent.getStringExtra("confrim");

                ShowDialog(ErrorCode, title, content, confrim, null, false);
            } else if (action.equals("SHOW_TIMEOUT_DIALOG")) {
                int ErrorCode = 9;
                String title = GameActivity.this.getString(R.string.com_title_net);
                // The error code from the extra appears in the content text and is also passed as
                // errCode, which the REQDATA_TIMEOUT confirm path hands to RequestManager.Retry; a
                // cancel button appears only when isCancel is true.
                String errorCode = intent.getStringExtra("errorCode");
                boolean isCancel = intent.getBooleanExtra("isCancel", false);

                String content = "Error code :axp" + errorCode + "\n" + GameActivity.this.getString(R.string.com_pop_sys_connecting_err);

                String cancel = null;
                if (isCancel) {
                    cancel = GameActivity.this.getString(R.string.com_btn_cancel);
                }
                ShowDialog(ErrorCode, title, content, GameActivity.this.getString(R.string.com_btn_try), cancel, false, errorCode);
            } else if (action.equals("SEND_FACE")) {
                String faceName = intent.getStringExtra("faceName");
                chatControl.sendChatNet(faceName);
            } else if (action.equals("GIFT_SHOW_END")) {
                GiftEffectView.getInstance().showTop();
            } else if (action.equals("GET_SHOP_RESULT")) {
                // A shop result schedules the order check 10 seconds later; GET_PLAYER_MONEY
                // removes that pending check and fetches the currency right away on a new thread.
                delayGetOrder.postDelayed(reqOrderResult, 10000);
            } else if (action.equals("GET_PLAYER_MONEY")) {
                delayGetOrder.removeCallbacks(reqOrderResult);

                new Thread(GetPlayerMoneyTask).start();
            } else if (action.equals("PLAY_VOICE")) {
                // The video is muted for the given milliseconds while a voice clip plays, and
                // muteVideo unmutes it afterwards; each broadcast posts its own unmute, and a time
                // of 0 or less does nothing.
                int time = intent.getIntExtra("time", 0);
                if (time > 0) {
                    Handler handler = new Handler();
                    mVideo.setMute(true);
                    handler.postDelayed(muteVideo, time);
                }
            } else if (action.equals("RESETGIFTBTN")) {
                int giftId = intent.getIntExtra("giftId", 0);
                int propId = intent.getIntExtra("propId", 0);
                if (QConfig.getInstance().mTv == false && giftView != null) {
                    giftView.resetGiftBtn(giftId, propId);
                }

            } else if (action.equals("SHOWGIFTTIPS")) {
                // Tip popup position and level come from the broadcast, with level 1 if the extra
                // is missing.
                int level = intent.getIntExtra("level", 1);
                int posx = intent.getIntExtra("posx", 0);
                int posy = intent.getIntExtra("posy", 0);
                giftView.ShowGiftTips(level, posx, posy);
            } else if (action.equals("ON_CHAT_SEND")) {
                chatControl.sendRoomChat();
            } else if (action.equals("HIDE_VIDEO_LOADING")) {
                // The stream signals readiness, and the overlay is hidden two seconds later
                // through the same runnable as the fallback timer.
                Handler handler = new Handler();
                handler.postDelayed(hideVloading, 2000);
            } else if (action.equals("UPDATEPLAYERINFO")) {
                gameControl.updateUserInfo();
            } else if (action.equals("REFRESH_VIPLEVEL")) {
                // A VIP level change refreshes currency, the VIP badge and, if open, the mall's
                // VIP section.
                new Thread(GetPlayerMoneyTask).start();
                gameControl.playerInfoView.updateVipLevel();
                if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                    VipMallDialog windowBase = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                    windowBase.refreshVIP();
                }
            } else if (action.equals("BUY_PROP")) {
                int ErrorCode = 10;
                String title = getString(R.string.com_title_prompt);
                // The offered item is kept in fields so the purchase dialog's buttons can use it
                // later. Currency type 1 is priced with the com_text_doubi label and any other
                // type with the diamond label.
                propId = intent.getIntExtra("propId", 0);
                propName = intent.getStringExtra("propName");
                price = intent.getIntExtra("price", 0);
                propType = intent.getIntExtra("propType", 0);
                currencyType = intent.getIntExtra("currencyType", 0);

                eveTime = intent.getLongExtra("time", 0);
                String str;
                if (currencyType == 1) {
                    str = getString(R.string.com_text_doubi);
                } else {
                    str = getString(R.string.com_text_dimond);
                }
                String content = getString(R.string.com_pop_mall_text1, price, str);

                String confrimBtn = getString(R.string.com_btn_confirm);
                ShowDialog(ErrorCode, title, content, confrimBtn, getString(R.string.com_btn_cancel), false);
            } else if (action.equals("BUY_VIP_CONFIRM")) {
                String title = context.getString(R.string.com_title_prompt);
                String content = context.getString(R.string.com_fun_shop_vip_buy_warning);
                // vipInfo is kept for the confirm branch, which opens the payment window with it.
                vipInfo = (VipInfo) intent.getSerializableExtra("vipInfo");
                ShowDialog(QErrType.BUYVIP_CONFIRM, title, content, getString(R.string.com_btn_confirm), getString(R.string.com_btn_cancel), true);
            } else if (action.equals("SHOW_TV_DIALOG")) {
                int ErrorCode = intent.getIntExtra("ErrorCode", 0);
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                showTvCustomDialog(ErrorCode, title, content);
            } else if (action.equals("EXIT_GAME")) {
                // The running package's name is compared with the one in the broadcast; when they
                // differ, including when the extra is missing, a toast is shown, the activity
                // finishes and the process exits.
                String packageName = intent.getStringExtra("packageName");
                PackageManager pm = TexaspokerApplication.getsInstance().getPackageManager();
                ApplicationInfo info = null;
                try {
                    info = pm.getApplicationInfo(GameActivity.this.getPackageName(), PackageManager.GET_META_DATA);

                    String tmpPackageName = info.packageName;
                    if (!tmpPackageName.equals(packageName)) {
                        Toast.makeText(GameActivity.this, "另一个APP在运行,本APP将关闭！", Toast.LENGTH_SHORT).show();
                        finish();
                        System.exit(0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("NETWORK_ERROR")) {
                // A network error dialog offers only a confirm button, which goes to the lobby,
                // and passes the error code along.
                String title = context.getString(R.string.com_title_prompt);
                String content = context.getString(R.string.mobile_loading_err2);
                String errorCode = intent.getStringExtra("errorCode");
                ShowDialog(QErrType.NETWORK_ERROR, title, content, GameActivity.this.getString(R.string.com_btn_confirm), "", false, errorCode);
            } else if (action.equals("CLOSE_DIALOG")) {

                Activity activity = ActivityUtil.getCurActivity();
                // Only in a Texas-type game with the tutorial enabled: the guide window closes and
                // the guide status is reported with a clientsign that is the MD5 of the keystone
                // followed by type2, userid and the account id, for example keystone +
                // type2userid42. The reply goes to guideStatusHandler.
                if (activity != null && ActivityUtil.isInGame() && !ActivityUtil.isInCasinoWar() && QConfig.getInstance().mTutorial && QPlayer.getInstance().gameType == 1) {
                    DialogManager.getInstance().closeWindow(DialogManager.WinType.NEWGUIDEGAME);
                    String clientsign = EncryptUtil.MD5(QConfig.getInstance().mKeystone + "type2" + "userid" + QPlayer.getInstance().accountId);
                    String param = "userid=" + QPlayer.getInstance().accountId + "&type=2&clientsign=" + clientsign;
                    String url = QUrlData.mapURLs.get("UpdateNoviceGuideStatus");
                    VolleyRequest volleyRequest = new VolleyRequest();
                    volleyRequest.addRequset(guideStatusHandler, url, param, 1, "00682", false);

                }

            } else if (action.equals("UPDATE_RANK")) {
                // A rank update reloads the rank panel with argument 0 when the panel exists.
                if (rankControl != null) {
                    rankControl.setData(0);
                }
            }
        }
    };

    /**
     * Parses the guide-status reply; on result 1 it requests fresh currency into GetMonenyHandler,
     * shows a 1000 reward dialog and clears isTexasNew so hideVideoLoading will not open the guide
     * again. A non-JSON reply is logged and ignored.
     */
    Handler guideStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                int res = QGame.getJsonInt(jsonObject, "result");
                if (res == 1) {
                    QPlayer player = QPlayer.getInstance();
                    String param = QGame.getInstance().ConcatParams("userid=" + player.accountId);
                    String url = QUrlData.mapURLs.get("GetCurrency");
                    VolleyRequest volleyRequest = new VolleyRequest();
                    volleyRequest.addRequset(GetMonenyHandler, url, param, 1, "00630", false);
                    ShowAwardDialog(1000);
                    QPlayer.getInstance().isTexasNew = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Holds the delayed order check so GET_PLAYER_MONEY can remove it before it runs.
     */
    Handler delayGetOrder = new Handler();

    /**
     * Each run starts a new background thread for the shop order check.
     */
    Runnable reqOrderResult = new Runnable() {

        @Override
        public void run() {
            ShopOrderRunnable orderIdRunnable = new ShopOrderRunnable();
            new Thread(orderIdRunnable).start();
        }
    };

    /**
     * Handles currency replies only when the text contains a bracket or brace; it reads the first
     * object of a JSON array, and each total is the bound plus unbound amount, so 500 bound and
     * 200 unbound chips give 700. A JSON error leaves the old values in place.
     */
    public Handler GetMonenyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            if ((result.indexOf("[") >= 0) || (result.indexOf("{") >= 0)) {
                try {

                    QPlayer player = QPlayer.getInstance();
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);


                    player.bindMoney = jsonObject.getInt("u_bindchip");
                    player.unBindMoney = jsonObject.getInt("u_unbindchip");
                    player.money = player.bindMoney + player.unBindMoney;

                    player.bindPinkMoney = jsonObject.getInt("u_binddiamond");
                    player.unBindPinkMoney = jsonObject.getInt("u_unbinddiamond");
                    player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;

                    gameControl.playerMoneyView.updatePlayerMoney();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Accumulates the card numbers received in this round for the textCard2 label;
     * RESP_S2F2C_START_ID empties it.
     */
    String temp = "";

    /**
     * Main-thread handler for VIP animations, so work from the background thread in the enter-room
     * handler is posted back to the UI thread.
     */
    Handler VipHandler = new Handler();
    /**
     * Star views currently attached to video_root; startVipAnim removes and clears them before
     * adding a new set.
     */
    ArrayList<VipStarAnim> vipStars = new ArrayList<>();
    int nn = 1;
    /**
     * Only queues an HTTP request whose reply goes to moneyResultHandler; callers run it on a new
     * thread.
     */
    Runnable GetPlayerMoneyTask = new Runnable() {

        @Override
        public void run() {
            QPlayer player = QPlayer.getInstance();
            String param = QGame.getInstance().ConcatParams("userid=" + player.accountId);
            String url = QUrlData.mapURLs.get("GetCurrency");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(moneyResultHandler, url, param, 1, "00630", false);
        }
    };
    /**
     * Same parsing and totals as GetMonenyHandler, but any exception, not only a JSON error, is
     * logged and leaves the old values.
     */
    public Handler moneyResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            if ((result.indexOf("[") >= 0) || (result.indexOf("{") >= 0)) {
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    QPlayer player = QPlayer.getInstance();
                    player.bindMoney = jsonObject.getInt("u_bindchip");
                    player.unBindMoney = jsonObject.getInt("u_unbindchip");
                    player.money = player.bindMoney + player.unBindMoney;
                    player.bindPinkMoney = jsonObject.getInt("u_binddiamond");
                    player.unBindPinkMoney = jsonObject.getInt("u_unbinddiamond");
                    player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;
                    Log.v("monenyGameActivity", "pinkmoneny=" + player.pinkMoney + "moneny=" + player.money);
                    gameControl.playerMoneyView.updatePlayerMoney();

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

        }
    };


    /**
     * Pairs with PLAY_VOICE to restore the video sound once the clip time has passed.
     */
    private Runnable muteVideo = new Runnable() {
        @Override
        public void run() {
            mVideo.setMute(false);
        }
    };

    /**
     * Only id 1 with type 1 does anything, refreshing the user info; status is not read.
     * SetUpdateMoney follows the same rule for the money view.
     */
    public void SetCommandStatus(int id, int type, int status) {
        if (id == 1) {
            switch (type) {
                case 1:
                    gameControl.updateUserInfo();
                    break;

            }
        }
    }

    public void SetUpdateMoney(int id, int type, int status) {

        if (id == 1) {
            switch (type) {
                case 1:
                    gameControl.playerMoneyView.updatePlayerMoney();
                    break;
            }
        }
    }

    /**
     * Countdown broadcasts pass round and count to the ante view, in that argument order.
     */
    public void SetTimerStatus(int count, int round) {
        anteView.UpdateBetView(round, count);
    }

    /**
     * Shows a full-screen reward dialog on the current activity with one diamond item of the given
     * amount; the guide-status reply passes 1000.
     */
    public void ShowAwardDialog(int money) {

        RewardDialog buidler = new RewardDialog(ActivityUtil.getCurActivity(), R.style.dialog_full_style);


        buidler.setTitle(R.string.com_title_getreward);
        buidler.setContentView(R.layout.dialog_reward_layout);

        buidler.addSunEffect();

        int iconId = R.drawable.diamonds_3;
        buidler.addItem(iconId, money, true);

        buidler.show();
    }

    /**
     * Reloads the avatar from QPlayer's head URL through Fresco and pushes the same path to the
     * settings window and the info dialog when either is open.
     */
    private void refreshUserHead() {
        SimpleDraweeView ivHeadImg = (SimpleDraweeView) findViewById(R.id.ivHeadImg);
        String path = QPlayer.getInstance().headUrl;

        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
        ivHeadImg.setController(controller);

        SetWindow setWindow = (SetWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.SET);
        if (setWindow != null) {
            setWindow.setHead(path);
        }

        GameBaseDialog dialogBase = DialogManager.getInstance().getWindow(DialogManager.WinType.INFOMATION);
        if (dialogBase != null) {
            ((InfoDialog) dialogBase).setHead(path);
        }

    }

    /**
     * Registers against this activity, which is why onDestroy must unregister; every action the
     * receiver handles needs an entry here to be delivered.
     */
    public void registerBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("NETWORK_MESSAGE");
        myIntentFilter.addAction("COMMAND_STATUS");
        myIntentFilter.addAction("VIEW_STATUS");
        myIntentFilter.addAction("TIMER_STATUS");
        myIntentFilter.addAction("CLEAR_COUNTDOWN");
        myIntentFilter.addAction("TEXT_STATUS");
        myIntentFilter.addAction("SHOW_DIALOG");
        myIntentFilter.addAction("SHOW_TIMEOUT_DIALOG");
        myIntentFilter.addAction("SEND_FACE");
        myIntentFilter.addAction("GIFT_SHOW_END");
        myIntentFilter.addAction("PLAY_VOICE");
        myIntentFilter.addAction("FILPPER_SHOW_POINT");
        myIntentFilter.addAction("RESETGIFTBTN");
        myIntentFilter.addAction("SHOWGIFTTIPS");
        myIntentFilter.addAction("ON_CHAT_SEND");
        myIntentFilter.addAction("HIDE_VIDEO_LOADING");
        myIntentFilter.addAction("UPDATEPLAYERINFO");
        myIntentFilter.addAction("GET_PLAYER_MONEY");
        myIntentFilter.addAction("REFRESH_VIPLEVEL");
        myIntentFilter.addAction("BUY_PROP");
        myIntentFilter.addAction("BUY_VIP_CONFIRM");
        myIntentFilter.addAction("SHOW_TV_DIALOG");
        myIntentFilter.addAction("REFRESH_USER_HEAD");
        myIntentFilter.addAction("LEVEL_UP");
        myIntentFilter.addAction("NET_UPDATEMONEY");
        myIntentFilter.addAction("EXIT_GAME");
        myIntentFilter.addAction("TICK_MESSAGE");
        myIntentFilter.addAction("NETWORK_ERROR");
        myIntentFilter.addAction("CLOSE_DIALOG");
        myIntentFilter.addAction("UPDATE_RANK");
        myIntentFilter.addAction("SHOW_ACTIVITY_DIALOG");

        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    /**
     * handle all received network messages, including from multi-threads, and
     * from server pushes
     */
    public void ProcessNetworkMessage(QMessage msg) {
        // Dispatches on the message type; unlisted types are ignored. Each handler reads fields in
        // a fixed order, so the reads must match the message layout exactly or every later field
        // shifts.
        switch (msg.getType()) {
            case 4326149:
                RESP_S2F2C_REQ_CARDINFO_ID(msg);
                break;
            case 4326152:
                RESP_S2F2C_REQ_WINNER_ID(msg);
                break;
            case 4326153:
                RESP_S2F2C_START_ID(msg);
                break;
            case 4326193:
                RESP_S2F2C_CARD(msg);
                break;
            case 4326194:
                RESP_S2F2C_REWARDPOOL(msg);
                break;
            case 4326244:
                RESP_S2F2C_GAME_CANCEL(msg);
                break;
            case 4326451:
                RESP_MSG_S2F2C_AWARD_BROADCAST(msg);
                break;
            case 4326452:
                Log.v("test", "20434 QNetwork.MSG_S2F2C_ACTIVITY_ROOM_AWARD_BROADCAST");
                ACTIVITY_ROOM_AWARD_BROADCAST(msg);
                break;
            case 4327216:
                RESP_S2F2C_CHANGE_DEALER(msg);
                break;
            case 4327430:
                MSG_S2F2C_S2F2C_VIP_EXPIRE(msg);
                break;
            case 4327431:
                MSG_S2F2C_S2F2C_VIP_ENTER_ROOM(msg);
                break;
            case 4342530:
                RESP_MSG_S2F2C_CHAT_GIFT(msg);
                break;
            case 4718624:
                RESP_MSG_S2F2C_GIRL2PLAYERGIFT_RET(msg);
                break;
        }
    }

    /**
     * handle all received tick messages, include periodical ones from server,
     * and pushed ones
     */
    public void ProcessTickMessage(String msgData) {
        // Each array element must be a JSON object; one try block wraps the loop, so an exception
        // in one command stops the commands after it.
        try {
            JSONArray jsonArray = new JSONArray(msgData);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = (JSONObject) jsonArray.opt(i);
                parseCmd(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commands are ignored once the channel is "0", which backLobby sets. Id 11 carries a JSON
     * array whose strings are chat objects, each passed to the string chat handler; id 19 carries
     * PK room data, used only when the PK view exists.
     */
    void parseCmd(JSONObject json) throws Exception {

        if (!QGame.getInstance().mChannel.equals("0")) {
            int cmdid = QGame.getJsonInt(json, "id");
            Log.v("TICK_MESSAGE", "id" + cmdid);
            switch (cmdid) {
                case 11: {
                    String cmdContent = QGame.getJsonString(json, "content");
                    JSONArray jsonArray = new JSONArray(cmdContent);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        String msgData = jsonArray.getString(i);
                        RESP_S2F2C_RES_CHAT(msgData);
                    }
                }
                break;
                case 19: {
                    String cmdContent = QGame.getJsonString(json, "content");
                    JSONObject jsonObject = new JSONObject(cmdContent);
                    if (pkRoomView != null) {
                        pkRoomView.getData(jsonObject);
                    }
                }
                break;
            }
        }
    }

    public void RESP_S2F2C_CHANGE_DEALER(QMessage msg) {
        // The dealer name is a fixed 64-byte field that follows the dealer id.
        int girlId = msg.readInt();
        QScene.getInstance().girlName = msg.readString(64);

        QScene.getInstance().girlId = girlId;
        Log.v("parseCard", "" + QScene.getInstance().girlId + " , " + QScene.getInstance().girlName);
    }

    /**
     * A new round stamps the start time, clears cards and bets, hides both jackpot and bonus
     * badges and empties the card text.
     */
    public void RESP_S2F2C_START_ID(QMessage msg) {

        startGameTime = TimerSingleton.second;
        gameControl.ResetCards();
        anteView.reset();
        setJandBValue("0", QConst.EBET_TYPE_BOUNS);
        setJandBValue("0", QConst.EBET_TYPE_JACKPOT);
        temp = "";
    }

    /**
     * A cancelled round shows a toast and clears bets, cards and both badges, but leaves the card
     * text and start time as they were.
     */
    public void RESP_S2F2C_GAME_CANCEL(QMessage msg) {

        CustomToast.showToast(R.string.com_pop_texas_invalid);

        anteView.ResetBet(false);
        gameControl.ResetCards();
        setJandBValue("0", QConst.EBET_TYPE_BOUNS);
        setJandBValue("0", QConst.EBET_TYPE_JACKPOT);
    }

    public void RESP_S2F2C_CARD(QMessage msg) {
        gameControl.updateGameCard(msg);
    }

    /**
     * The user and char ids are read only to reach the card fields. The index is 1-based and
     * converted to 0-based: index 3 with card 41 calls SetCard(2, 41) and appends "41 , " to the
     * card text.
     */
    public void RESP_S2F2C_REQ_CARDINFO_ID(QMessage msg) {
        int useid = msg.readInt();
        int charid = msg.readInt();

        int index = msg.readInt();
        int num = msg.readInt();
        gameControl.SetCard(index - 1, num);

        gameControl.MaxCardType();
        temp = temp + num + " , ";
        TextView textView = (TextView) findViewById(R.id.textCard2);
        textView.setText(temp);
    }

    public void RESP_S2F2C_REQ_WINNER_ID(QMessage msg) {

        // Fields are read in message order. The total is money + jackpot + bonus, so 1000 + 200 +
        // 50 gives 1250. Five card bytes follow and are stored as decimal strings.
        GameResult gameResult = GameResult.getInstance();
        gameResult.result = msg.readInt();
        gameResult.playerPatterns = msg.readInt();
        gameResult.dealerPatterns = msg.readInt();
        gameResult.money = msg.readInt();

        gameResult.bonus = msg.readInt();
        gameResult.jackpot = msg.readInt();

        gameResult.total = gameResult.money + gameResult.jackpot + gameResult.bonus;

        gameResult.vipMoney = msg.readInt();
        gameResult.playerCount = msg.readInt();
        gameResult.maxCard.clear();
        for (int i = 0; i < 5; i++) {
            Byte temp = msg.readByte();
            String card = temp.toString();
            gameResult.maxCard.add(card);
        }

        gameResult.bonusType = msg.readInt();
        gameResult.jackpotType = msg.readInt();
        // The experience field is always consumed, but kept only when levels are enabled, so the
        // combo and tea reads that follow stay aligned.
        if (QConfig.getInstance().mLevel) {
            gameResult.winExp = msg.readInt();
        } else {
            msg.readInt();
        }

        if (QConfig.getInstance().versionType == 0) {
            gameControl.LightMaxCard(gameResult.result);
        }

        gameResult.combo = msg.readInt();
        gameResult.tea = msg.readInt();

        // A positive tea is subtracted before display: a total of 1250 with tea 50 shows 1200; a
        // tea of 0 or less shows the full total.
        int gameMoney;
        if (gameResult.tea > 0) {
            gameMoney = gameResult.total - gameResult.tea;
        } else {
            gameMoney = gameResult.total;
        }
        // Results are shown only to a seated player who bet or discarded this round.
        if ((anteView.isAnted || anteView.discard) && QScene.getInstance().isSit) {
            Log.v("showresoult", "===" + gameResult.combo);
            ShowResult(gameResult.result, gameMoney, gameResult.winExp, gameResult.combo);

            // The share prompt needs sharing enabled, a third-party id other than "0", a Facebook
            // user type and a current access token. Reasons are tried in priority order: a win of
            // at least 100000, player pattern 8 or more, bonus type 30 or more, jackpot type 20 or
            // more; the share window opens only for a non-zero reason.
            if (QConfig.getInstance().mShare && !QPlayer.getInstance().thirdId.equals("0") && QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook") && AccessToken.getCurrentAccessToken() != null) {
                if (gameResult.result == 1 && gameResult.total >= 100000) {
                    ShareData.getInstance().reason = 4;
                } else if (gameResult.playerPatterns >= 8) {
                    ShareData.getInstance().reason = 3;
                } else if (gameResult.bonusType >= 30) {
                    ShareData.getInstance().reason = 2;
                } else if (gameResult.jackpotType >= 20) {
                    ShareData.getInstance().reason = 1;
                } else {
                    ShareData.getInstance().reason = 0;
                }
                if (ShareData.getInstance().reason != 0) {
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.SHARE);
                }

            }
            // In game type 1 the player is stood up after the result if chips fell below three
            // times the minimum ante.
            if (QScene.getInstance().gameType == 1) {
                autoLeaveGame(true);
            }
        }
    }

    public void ACTIVITY_ROOM_AWARD_BROADCAST(QMessage msg) {
        // The award payload is a JSON array in a fixed 1024-byte string field.
        String info = msg.readString(1024);
        Log.v("ACTIVITY_ROOM_AWARD", info);
        ShowActivityReward(info);
    }

    /**
     * The payload is comma-separated and needs at least five fields with a number at index 4.
     * Index 4 is the coin count for the animation, index 7 the round id when more than 7 fields
     * exist. If index 1 is "2", index 3 is the reward shown and index 5 the uid logged; otherwise
     * the whole line goes to chat. Example a,2,b,300,5,77,c,9 gives 5 coins, reward 300, uid 77
     * and round 9.
     */
    public void RESP_MSG_S2F2C_AWARD_BROADCAST(QMessage msg) {
        String info = msg.readString(256);

        String[] arr = info.split(",");
        int num = Integer.parseInt(arr[4]);
        int roundId = 0;
        if (arr.length > 7) roundId = Integer.parseInt(arr[7]);
        if (num > 0) {
            ShowTipAnim(num);
            SoundAndDisplaySettings.getInstance().playSound(3);
        }

        if (arr[1].equals("2")) {
            int rewardNum = Integer.parseInt(arr[3]);
            int uId = Integer.parseInt(arr[5]);
            ShowTipDialog(rewardNum);
            tipEvent(rewardNum, uId, roundId, QPlayer.getInstance().accountId);
        } else {
            chatControl.addTipInfoToList(info);
        }

    }

    /**
     * Tracking goes through the application context, so the event does not depend on this
     * activity.
     */
    void tipEvent(int num, int uid, int roundId, int accountId) {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("uid", uid);
        event.put("reward_amount", num);
        event.put("reward_type_new", "chip");
        event.put("round_id", roundId);
        event.put("account_id", accountId);

        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "send_reward", "send_reward", event);
    }

    /**
     * The reward dialog is created and shown first, then filled: prop 1 uses the chip icon, prop 3
     * the diamond icon, and other props an icon path from the resource list with their effect
     * number. Malformed JSON is logged and the dialog stays with the items added so far.
     */
    void ShowActivityReward(String info) {
        try {
            rewardDialog = getRewardDialog();
            JSONArray jsonArray = new JSONArray(info);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = QGame.getJsonInt(jsonObject, "propId");
                int num = QGame.getJsonInt(jsonObject, "propNum");
                if (id == 1) {
                    int iconId = R.drawable.chips_3;

                    rewardDialog.addItem(iconId, num, true);
                } else if (id == 3) {
                    int iconId = R.drawable.diamonds_3;
                    rewardDialog.addItem(iconId, num, true);
                } else {
                    int iconId = PropListData.getInstance().getIcon(id);
                    int giftEffect = PropListData.getInstance().getEffectNum(id);
                    String path = ResourceUrlData.getInstance().getPath(iconId);
                    rewardDialog.addItem(path, num, true, giftEffect);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void ShowTipDialog(int num) {
        rewardDialog = getRewardDialog();
        rewardDialog.addItem(R.drawable.chips_3, num, true);
    }

    /**
     * Builds and shows a new dialog on every call and stores it in rewardDialog, so items are
     * added after it is already visible.
     */
    public RewardDialog getRewardDialog() {

        rewardDialog = new RewardDialog(this, R.style.dialog_style);

        rewardDialog.setTitle(R.string.com_title_getreward);
        rewardDialog.setContentView(R.layout.dialog_reward_layout);

        rewardDialog.addSunEffect();
        rewardDialog.show();

        return rewardDialog;
    }

    /**
     * The star view is created and added lazily on first use, and that first call adds stars
     * without calling showMovie; later calls clear, add stars and call showMovie.
     */
    public void ShowTipStar(int num) {

        if (parabolaView == null) {
            parabolaView = new ParabolaView(this);
            addContentView(parabolaView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            parabolaView.setBitmaps("tip_star_", 10, 4);
            parabolaView.addStar(num, 50);
        } else {
            parabolaView.clear();
            parabolaView.addStar(num, 50);
            parabolaView.showMovie();
        }
    }

    /**
     * The static screen size must be set before the first TipAnimSurface is built. Later calls
     * reuse the view: clear, reload the frames, show the count and start.
     */
    void ShowTipAnim(int num) {
        if (tipAnim == null) {
            TipAnimSurface.SCREEN_WIDTH = QScene.getInstance().win_w;
            TipAnimSurface.SCREEN_HEIGHT = QScene.getInstance().win_h;

            tipAnim = new TipAnimSurface(getBaseContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addContentView(tipAnim, params);
            tipAnim.initBitmap("coin_mob_", 5, 4);
            tipAnim.showAnim(num, 75);
        } else {
            tipAnim.clear();
            tipAnim.initBitmap("coin_mob_", 5, 4);
            tipAnim.showAnim(num, 75);
            tipAnim.start();
        }
    }

    //vip2动画设置
    public void startVipAnim(int VipLevel, String name) {
        // The car image is looked up by name for VIP levels 2 and 3; any other level leaves resId
        // at 0.
        relativeLayout = (RelativeLayout) findViewById(R.id.video_root);
        if (relativeLayout != null) {
            tvVipName.setText(name);
            int resId = 0;
            if (VipLevel == 2) {
                resId = TexaspokerApplication.getAppContext().getResources().getIdentifier("picture_vip2car1", "drawable", getPackageName());
            } else if (VipLevel == 3) {
                resId = TexaspokerApplication.getAppContext().getResources().getIdentifier("picture_vip3car1", "drawable", getPackageName());
            }
            ivvipAnim.setVisibility(View.VISIBLE);
            flVipApron.setVisibility(View.INVISIBLE);
            ivvipAnim.setBackgroundResource(resId);
            moveAnim = new VipMoveAnim();
            moveAnim.startvip2Anim(ivvipAnim, flVipApron, VipLevel);
            Random random = new Random();
            int top = getResources().getDimensionPixelOffset(R.dimen.y244);
            int left = getResources().getDimensionPixelOffset(R.dimen.y1283);
            // Thirteen stars replace the previous set. Each is offset by 0 to 3 steps of 90
            // horizontally and 0 to 2 steps of 50 vertically, waits 100 to 500 ms in steps of 100,
            // and scales between 0.3 and 0.8; random draws 2, 1 and 3 give left + 180, top + 50
            // and 400 ms.
            for (VipStarAnim star : vipStars) {
                relativeLayout.removeView(star);
            }
            vipStars.clear();
            for (int i = 0; i < 13; i++) {
                starAnim = new VipStarAnim(TexaspokerApplication.getAppContext());
                int startleft = left + random.nextInt(4) * 90;
                int starttop = top + random.nextInt(3) * 50;
                int time = 100 + random.nextInt(5) * 100;
                float scale = 0.3F + random.nextFloat() * 0.5F;
                starAnim.init(scale, startleft, starttop);
                relativeLayout.addView(starAnim);
                vipStars.add(starAnim);
                starAnim.playAnim(time);
            }
        }
    }

    /**
     * Function: 平台贵族到期
     */
    public void MSG_S2F2C_S2F2C_VIP_EXPIRE(QMessage msg) {
        // The account id is read only to advance to the level field.
        msg.readInt();//accountId
        int vipLevel = msg.readInt();
        VipData.getInstance().VipConfirmBombBox(vipLevel);
        String tile = TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt);
        String playName = QPlayer.getInstance().name;
        String content = getString(R.string.com_pop_fun_vip_expire, playName, vipLevel);
        String confrimBtn = TexaspokerApplication.getAppContext().getString(R.string.com_fun_shop_vip_topup);
        // The expiry notice uses BaseActivity's custom dialog, not ShowDialog, so the
        // one-pending-dialog guard in this class does not apply to it.
        BaseActivity.instance().ShowCustomDialog(QErrType.VIP_EXPIRE, tile, content, confrimBtn, "", true);
    }

    /**
     * Function: 平台贵族进入房间
     */
    public void MSG_S2F2C_S2F2C_VIP_ENTER_ROOM(QMessage msg) {
        // The name is a 64-byte UTF-8 field. With VIP enabled, levels below 2 never animate. A
        // message less than two seconds after the last directly handled one waits 500 ms on a
        // background thread and is then posted to VipHandler; btnTime is not updated on that path,
        // so later messages in a burst keep measuring from the first. For example btnTime 100 and
        // a message at 101 takes the delayed path.
        int time2 = TimerSingleton.second;
        final int accountId = msg.readInt();//accountId
        final int VipLevel = msg.readInt();
        final String name = msg.readString(64, "UTF-8");
        if (QConfig.getInstance().mVIP) {
            if (btnTime != 0 && time2 - btnTime < 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (QPlayer.getInstance().accountId == accountId) {
                            VipHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (VipLevel >= 2) {
                                        startVipAnim(VipLevel, name);
                                    }
                                }
                            }, 5000);
                        } else {
                            VipHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (VipLevel >= 2) {
                                        startVipAnim(VipLevel, name);
                                    }
                                }
                            });
                        }
                    }
                }).start();
            } else {
                btnTime = TimerSingleton.second;
                // The local player's own entry animates after 5 seconds, other players' entries
                // immediately.
                if (QPlayer.getInstance().accountId == accountId) {
                    VipHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (VipLevel >= 2)
                                startVipAnim(VipLevel, name);
                        }
                    }, 5000);
                } else {
                    if (VipLevel >= 2) {
                        startVipAnim(VipLevel, name);
                    }
                }
            }
        }
    }

    /**
     * The userid field serves as both account and char id, and messages from the local account are
     * skipped. When word shielding is on, flagged words are replaced with * before the line is
     * added.
     */
    public void RESP_S2F2C_RES_CHAT(String msg) throws JSONException {

        JSONObject jsonObject = new JSONObject(msg);

        int charId = QGame.getJsonInt(jsonObject, "userid");
        int accountId = charId;
        int nChatState = QGame.getJsonInt(jsonObject, "chat");
        String name = QGame.getJsonString(jsonObject, "name");
        String info = QGame.getJsonString(jsonObject, "content");
        int vipLev = QGame.getJsonInt(jsonObject, "viplev");

        Log.v("gameactivity ", "====" + nChatState);

        if (QPlayer.getInstance().accountId != accountId) {

            if (QConfig.getInstance().mShieldWord) {
                String chatInfo = SensitivewordFilter.getInstance().replaceSensitiveWord(info, 2, "*");
                chatControl.addTextToList(accountId, charId, name, chatInfo, vipLev);
                chatControl.showChatFlag();
            } else {
                chatControl.addTextToList(accountId, charId, name, info, vipLev);
                chatControl.showChatFlag();
            }

        }
    }

    public void RESP_S2F2C_RES_CHAT(QMessage msg) {
        int nCharId = msg.readInt();
        // The account id field is present unless the server version is 0.5.7, and the VIP level
        // field only when VIP is enabled; both conditions must match the message or the later
        // reads shift.
        int accountId = 0;
        if (!QConfig.getInstance().mServerVersion.equals("0.5.7")) {
            accountId = msg.readInt();
        }
        msg.readInt();//sendIndex
        msg.readInt(); //sRoomType不需要用到
        int nChatState = msg.readInt();
        String name = msg.readString(64);
        String info = msg.readString(512);
        int vipLev = 0;
        if (QConfig.getInstance().mVIP) {
            vipLev = msg.readInt();
        }

        // Chat state 1 replaces the text with the com_fun_no_chat string, or on TV builds with pay
        // type 2 its com_fun_no_chat_wocheng variant.
        if (nChatState == 1) {
            info = getString(R.string.com_fun_no_chat);
            if (QConfig.getInstance().mTv == true && QConfig.getInstance().mTvPayType == 2) {
                info = getString(R.string.com_fun_no_chat_wocheng);
            }
        }
        chatControl.addTextToList(accountId, nCharId, name, info, vipLev);
        chatControl.showChatFlag();
    }

    /**
     * The layout depends on server version and VIP the same way as the binary chat message. Only
     * result 1 shows the gift; a failed gift from the local account shows a dialog naming the
     * gift.
     */
    public void RESP_MSG_S2F2C_CHAT_GIFT(QMessage msg) {
        int giftId = msg.readInt();
        int num = msg.readInt();

        int charId = msg.readInt();
        int accountId = 0;
        if (!QConfig.getInstance().mServerVersion.equals("0.5.7")) {
            accountId = msg.readInt();
        }

        msg.readInt();//roomtype
        String playerName = msg.readString(64);
        int dealerId = msg.readInt();
        int channelId = msg.readInt();
        int sendCount = msg.readInt();
        msg.readInt();//sendcount
        msg.readInt();//propsend
        String dealerName = msg.readString(64);
        int giftLevel = msg.readInt();//giftlevel
        msg.readInt();//giftType
        int result = msg.readInt();
        int vipLev = 0;
        if (QConfig.getInstance().mVIP) {
            vipLev = msg.readInt();
        }

        if (result == 1) {
            String content = playerName + getString(R.string.mobile_fun_chat_giftsend) + dealerName;
            Log.d("gift", "content = " + content);
            // When the local player sent the gift on a non-TV build, the face panel is hidden and
            // a collapsed chat is expanded so the gift line is visible.
            if (charId == QPlayer.getInstance().charid && !QConfig.getInstance().mTv) {
                FrameLayout flOpenChat = (FrameLayout) findViewById(R.id.flOpenChat);
                chatControl.hideChatFace();
                if (flOpenChat != null && flOpenChat.getVisibility() == View.VISIBLE) {
                    View view = findViewById(R.id.btnOpenChat);
                    btnOpenChatOnClick(view);
                }
            }
            GiftEffectInfo info = new GiftEffectInfo();
            info.playerId = charId;
            info.accountId = accountId;
            info.playerName = playerName;
            info.giftId = giftId;
            info.num = num;
            info.dealerId = dealerId;
            info.sendCount = sendCount;
            // Channel 2 marks a top gift and channel 1 keeps the gift's effect level; other
            // channels get effect level 0. Top gifts play the full-screen text animation and then
            // the gift image animation 800 ms later, and are not added to chat.
            info.isTop = channelId == 2 ? 1 : 0;
            info.g_name = DealerData.getInstance().getDealerName(dealerId);
            info.vipVel = vipLev;
            info.effectLevel = channelId == 1 ? giftLevel : 0;
            info.effectRibbon = GiftData.getInstance().getRibbon(info.giftId);
            Log.v("gift test", "info.effectLevel = " + info.effectLevel + " ,  info.isTop = " + info.isTop);

            // Sound 8 plays for one gift and sound 7 for more; a count of 0 plays nothing.
            if (num == 1) {
                SoundAndDisplaySettings.getInstance().playSound(8);
            } else if (num > 1) {
                SoundAndDisplaySettings.getInstance().playSound(7);
            }

            if (info.isTop == 1) {
                full.AnimWinnerCion(20, giftId, 1); // 字动画
                final int giftid = giftId;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        full.AnimWinnerCion(20, giftid, 2); // 礼物图片动画
                    }
                }, 800);
            }

            GiftEffectView.getInstance().addItemData(info);

            if (channelId != 2)
                chatControl.addGiftTextToList(info);
            RankData.getInstance().getData(1, 6, QScene.getInstance().gcid, QScene.getInstance().girlId, 0);
        } else if (accountId == QPlayer.getInstance().accountId) {
            String giftName = GiftData.getInstance().getInfoByGiftId(giftId).getName();
            String content = getString(R.string.com_fun_gift_text_fail, giftName);
            ShowDialog(0, getString(R.string.com_title_prompt), content, getString(R.string.com_btn_confirm), "", false);
        }
    }

    public void RESP_MSG_S2F2C_GIRL2PLAYERGIFT_RET(QMessage msg) {
        //女郎赠送礼物给玩家
        int result = msg.readInt();
        if (result == 1) {
            int accountId = msg.readInt();
            String nickName = msg.readString(64);
            int giftId = msg.readInt();
            int sendId = msg.readInt();
            msg.readInt();//sendNum
        }
    }

    /**
     * Combines the two unsigned halves: low 5 and high 1 give 5 + 4294967296 = 4294967301. The sum
     * goes through a double from Math.pow, which stays exact while the pool is below 2^53.
     */
    public void RESP_S2F2C_REWARDPOOL(QMessage msg) {
        long int1 = msg.readUnsignedInt();
        long int2 = msg.readUnsignedInt();
        // low and high 32-bit halves of the pool value
        long pool = (long) (int1 + int2 * Math.pow(2, 32));
        UpdateJackpot(pool);
    }

    public void RESP_C2F2D_BUYVIP(QMessage msg) {
        msg.readInt();
        msg.readInt();
        msg.readInt();
        msg.readInt();
        msg.readInt();
        int message = msg.readInt();

        if (message == 7) {
        }
    }

    public void CloseLevelMenu() {
        gameControl.closeMenu();
    }

    /**
     * Change-name, no-chips or no-diamonds, back-lobby and stand-up errors map to their TV dialog
     * types; any other type leaves the dialog type null.
     */
    @Override
    public void showTvCustomDialog(int errorType, String title, String content) {
        FocusMetroManager.DialogType dialog = null;
        if (errorType == QErrType.CHANGENAME) {
            dialog = FocusMetroManager.DialogType.DIALOG_CHANGE_NAME;
        } else if (errorType == QErrType.NOCHIP || errorType == QErrType.NODIAMONDS) {
            dialog = FocusMetroManager.DialogType.DIALOG_LACK_OF_COIN;
        } else if (errorType == QErrType.BACK_LOBBY) {
            dialog = FocusMetroManager.DialogType.DIALOG_BACK_LOBBY;
        } else if (errorType == QErrType.STAND_UP) {
            dialog = FocusMetroManager.DialogType.DIALOG_STAND_UP;
        }

        if (FocusMetroManager.getInstance().getTvDialog(dialog) != null) {
        }
    }

    /**
     * Mirror of btnGiftOnClick: the gift panel is hidden, the tip panel shown and the same four
     * buttons hidden until bgOnClick.
     */
    public void btnTipOnClick(View view) {

        giftView.setVisibility(View.GONE);
        tipView.show();

        resetView(R.id.btnTip, false);
        resetView(R.id.btnGift, false);
        resetView(R.id.btnPinkShop, false);
        resetView(R.id.rlRankGame, false);
    }

    public void btnDiamondShopOnClick(View view) {
        // Only with the item mall enabled: a store_open event with source game is logged before
        // the mall opens with argument 4.
        if (QConfig.getInstance().mItemMall) {
            Map<String, Object> event = new HashMap<>();
            event.put("source", "game");
            event.put("store_type", "pinkmall");
            event.put("account_id", QPlayer.getInstance().accountId);
            QGame.getInstance().DeltaEvent(event);
            QTracking.trackingWithEvents(_instance, "store_open", "store_open", event);
            DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 4);
        }
    }

    /**
     * The button's tag holds the current state as text or a Boolean, and toString handles both.
     * True moves the card list to minus y480 and mirrors the button, false moves it to y8 with the
     * button upright; the tag is then flipped. The tag must be set before the first click.
     */
    public void onShowCard(View view) {
        RelativeLayout rlCardInfo = (RelativeLayout) findViewById(R.id.rlCardList);

        String close = view.getTag().toString();
        boolean showType = Boolean.parseBoolean(close);
        int btnX;
        if (showType) {
            btnX = -getResources().getDimensionPixelSize(R.dimen.y480);
            view.setScaleX(-1.0f);
            rlCardInfo.setX(btnX);
        } else {
            btnX = getResources().getDimensionPixelSize(R.dimen.y8);
            view.setScaleX(1.0f);
            rlCardInfo.setX(btnX);
        }
        view.setTag(!showType);
    }

    /**
     * Same toggle as onShowCard for the rank panel, using offsets minus y450 and y5.
     */
    public void onShowRank(View view) {
        RelativeLayout rlCardInfo = (RelativeLayout) findViewById(R.id.rlRankGame);

        String close = view.getTag().toString();
        boolean showType = Boolean.parseBoolean(close);
        int btnX;
        if (showType) {
            btnX = -getResources().getDimensionPixelSize(R.dimen.y450);
            view.setScaleX(-1.0f);
            rlCardInfo.setX(btnX);
        } else {
            btnX = getResources().getDimensionPixelSize(R.dimen.y5);
            view.setScaleX(1.0f);
            rlCardInfo.setX(btnX);
        }
        view.setTag(!showType);
    }

}
