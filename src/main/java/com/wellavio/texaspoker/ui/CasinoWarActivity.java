/*
 * Runs the live-dealer card table screen: it starts the dealer video stream, listens for a set of
 * in-app broadcast actions, and turns server tick messages into updates of bets, cards, round
 * results, chat, gifts, tips and VIP entrance animations. Most state sits in shared singletons
 * (QScene, QPlayer, QGame, QConfig) that this activity and the network layer both read and write,
 * and a static reference exposes the running activity to other code. Leaving the table goes
 * through backLobby, which sends stand-up and exit-room HTTP requests, resets the scene, closes
 * the socket and switches to the lobby. Prompts funnel through ShowDialog, whose buttons branch on
 * an error-type code.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.GameBaseDialog;
import com.wellavio.texaspoker.dialog.InfoDialog;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.dialog.VipPaymentDialog;
import com.wellavio.texaspoker.game.QCard;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.info.VipShowInfo;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.moudle.DealerLuckListView;
import com.wellavio.texaspoker.moudle.GiftEffectView;
import com.wellavio.texaspoker.moudle.RankControl;
import com.wellavio.texaspoker.moudle.TipView;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.moudle.bet.CasinoAnteViewAlter;
import com.wellavio.texaspoker.moudle.bet.CasinoCardView;
import com.wellavio.texaspoker.moudle.bet.CasinoResultView;
import com.wellavio.texaspoker.moudle.control.CasinoWarVerControl;
import com.wellavio.texaspoker.moudle.control.NewChatVerControl;
import com.wellavio.texaspoker.moudle.gift.GiftViewNew;
import com.wellavio.texaspoker.net.QMessage;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.LangUtils;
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
import com.wellavio.texaspoker.window.WindowsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the table UI for one room visit; onCreate wires views, video and the broadcast receiver,
 * and onDestroy releases them in roughly reverse order.
 */
public class CasinoWarActivity extends BaseActivity {
    /**
     * Assigned in onCreate, so instance() returns the activity created most recently, or null
     * before any has been created.
     */
    private static CasinoWarActivity _instance = null;

    public static CasinoWarActivity instance() {
        return _instance;
    }

    // 视频接口
    IVideo mVideo = null;
    /**
     * Guards the new-player guide check in hideVideoLoading; it turns false only once that check's
     * activity conditions pass, after which the guide is never reopened by this instance.
     */
    boolean isFirstNew = true;

    /**
     * Posted with a 5 s delay by showVideoLoading and a 2 s delay by the HIDE_VIDEO_LOADING
     * broadcast, so it can run more than once; each run hides the overlay again and reloads the
     * rank panel.
     */
    private Runnable hideVloading = new Runnable() {
        @Override
        public void run() {
            hideVideoLoading();
        }
    };

    /**
     * Built in onCreate; handles chat text, faces, tip and gift lines, and must be destroyed in
     * onDestroy.
     */
    private NewChatVerControl chatControl;
    /**
     * Stays null until the first hideVideoLoading call finds the view, which is why onDestroy and
     * the UPDATE_RANK branch check it for null.
     */
    private RankControl rankControl;

    /**
     * Seat, money and player-info controls; its isAnted flag is read by backLobby and
     * leaveGameOnStandClick and written by parseBet and parseCard.
     */
    CasinoWarVerControl control;

    CasinoCardView casinoCardView;
    CasinoResultView casinoResultView;
    DealerLuckListView luckListView;
    FullEffectsAnim full;

    GiftViewNew giftView;

    int nn = 1;
    TipView tipView;
    /**
     * TimerSingleton.second of the last VIP entrance shown at once; ShowVip compares against it to
     * delay entrances that arrive within 2 s of each other.
     */
    int btnTime;

    /**
     * Non-null while a phone-style dialog from ShowDialog is open; every button handler sets it
     * back to null so the next prompt can be built.
     */
    CustomDialog.Builder builder;
    /**
     * Filled by the BUY_VIP_CONFIRM broadcast and handed to the VIP payment window when that
     * dialog is confirmed.
     */
    VipInfo vipInfo;

    // 购买道具参数
    int propId;
    /**
     * These purchase fields carry a BUY_PROP request from the broadcast to the user's click, so a
     * second BUY_PROP before the click replaces the first one's values.
     */
    String propName;
    int price;
    int propType;
    int currencyType;
    /**
     * Start time taken from the BUY_PROP extra; the dialog buttons subtract it from
     * TimerSingleton.second to report how long the prompt was open.
     */
    long eveTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before the controls are built, so any code that reaches the activity through
        // instance() during setup already sees this one.
        _instance = this;

        // Baseline for the totalsec values reported by backEvent and leaveGameOnStandClick.
        intoRoomTime = TimerSingleton.second;
        // Marks the player as inside a room; onDestroy sets it back to false.
        QScene.getInstance().isJoin = true;
        QScene.getInstance().isSit = false; // a table opens unseated (sitBtn shown); tick 15 seats the player
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        setContentView(R.layout.activity_casino_war);

        // Registered right after the layout so broadcasts can reach the views; onDestroy
        // unregisters the same receiver.
        registerBoradcastReceiver();

        giftView = ((GiftViewNew) findViewById(R.id.rlGiftView));
        tipView = (TipView) findViewById(R.id.tipView);
        ivvipAnim = (ImageView) findViewById(R.id.ivvipAnim);
        tvVipName = (TextView) findViewById(R.id.tvVipName);
        flVipApron = (FrameLayout) findViewById(R.id.flVipApron);

        // 初始化
        FBLogin.instance().init(this, savedInstanceState);
        chatControl = new NewChatVerControl(this);
        // The control is built after the chat control, then closes the chat panel and fills name,
        // money and VIP fields from QPlayer.
        control = new CasinoWarVerControl(this);
        control.closeChat();
        control.updateUserInfo();
        // These bet, card, result and luck-list views are kept in fields because the tick parsers
        // update them on every message.
        casinoCardView = (CasinoCardView) findViewById(R.id.casinoCard);
        casinoAnteViewAlter = (CasinoAnteViewAlter) findViewById(R.id.casinoAnte);
        casinoResultView = (CasinoResultView) findViewById(R.id.casinoResultView);
        luckListView = (DealerLuckListView)findViewById(R.id.luckListView);

        full = (FullEffectsAnim) findViewById(R.id.full);
        
        // 视频
        QScene scene = QScene.getInstance();
        // The stream URL is the configured VideoUrl plus query parameters for provider, stream
        // name, rtmp type, platform, device and UUID taken from the scene and game singletons.
        String url = QUrlData.mapURLs.get("VideoUrl") + "?provider=" + scene.videoProvider + "&stream=" + scene.videoName + "&type=rtmp&platform=android&device=" + QGame.getInstance().mDevice
                + "&uuid=" + QGame.getInstance().mUUID;


        // Picks the player implementation from QConfig.mVideoType; any value without its own
        // branch falls back to the same class as the literal 3 branch, so mVideo is never null
        // after this block.
        if(QConfig.getInstance().mVideoType == QConfig.VT_VLC) {
            mVideo = new VLCVideo(this, url);
        } else if(QConfig.getInstance().mVideoType == QConfig.VT_GOTYE) {
            mVideo = new GotyeVideo(this, url);
        } else if(QConfig.getInstance().mVideoType == 3) {
            mVideo = new VomontVideo(this, url);
        } else if(QConfig.getInstance().mVideoType == QConfig.VT_UCLOUD) {
            mVideo = new UcloudVideo(this, url);
        } else {
            mVideo = new VomontVideo(this, url);
        }
        
        // The player is created before the loading overlay is shown, so the overlay covers the
        // stream while it connects.
        mVideo.onCreate();
        showVideoLoading();

        QGame.getInstance().mStatus = 5;

        // 记录日志
        Map<String, Object> event = new HashMap<>();
        // Builds the login_room tracking event with game, room, dealer and account fields, passes
        // it through QGame.DeltaEvent and then sends it to QTracking.
        QPlayer player = QPlayer.getInstance();

        event.put("game_id", "CasinoWar");
        event.put("roomid", scene.roomId);
        event.put("girlid", scene.girlId);
        event.put("account_id", player.accountId);
        event.put("girl_name", scene.girlName);
        QGame.getInstance().DeltaEvent(event);
        // The dealer name is looked up after this event is sent, so login_room carries the
        // girlName the scene held before the lookup.
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "login_room", "login_room", event);

        //设置荷官名字
        QScene.getInstance().girlName = DealerData.getInstance().getDealerName(QScene.getInstance().girlId);
        //加载礼物资源
        ResourceUrlData.getInstance().loadGift();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // mVideo is set on every path in onCreate, so it can be used here without a null check.
        mVideo.onPause();
        QTracking.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The app language is applied again on every resume and its id is stored in the scene for
        // code that reads langId.
        LangUtils.instance().changeAppLanguage(TexaspokerApplication.getAppContext());
        QScene.getInstance().langId = LangUtils.instance().GetLangId(this);
        if(mVideo != null)
            mVideo.onResume();
        QTracking.onResume(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player sees the new configuration before the framework's own handling runs.
        mVideo.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the stream, then the receiver, chat, rank panel and the control's views, so later
        // broadcasts and tick messages no longer reach destroyed views.
        mVideo.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        chatControl.destroy();
        if (rankControl != null) {
            rankControl.destroy();
        }
        control.clearContentView();

        // Clears the shared gift effect view and the VIP star container that startVipAnim filled.
        GiftEffectView.getInstance().onDestroy();
        if(relativeLayout != null){
            relativeLayout.removeAllViews();
        }

        QScene.getInstance().isJoin = false;
        // When isClickDealer is set, a GOTO_GAMEROOM broadcast with result 1 is sent through the
        // application context so a listener elsewhere can open the chosen room after this screen
        // closes.
        if (QScene.getInstance().isClickDealer) {
            Intent mIntent = new Intent("GOTO_GAMEROOM");
            mIntent.putExtra("result", 1);
            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        }
        QCard.getInstance().clear();

        // Swaps in an empty layout so the table views are dropped, then asks the VM to collect.
        setContentView(R.layout.activity_null);
        System.gc();
    }

    /**
     * Shows or removes a view by id; GONE also takes it out of layout. The id must exist in the
     * current layout, because the lookup result is used without a null check.
     */
    private void resetView(int resid, boolean isShow) {
        View view = findViewById(resid);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showVideoLoading() {
        // With a girlId of 0 no overlay is shown and hideVideoLoading runs at once, which still
        // performs the guide check and rank setup.
        if (QScene.getInstance().girlId != 0) {
            findViewById(R.id.showLoading).setVisibility(View.VISIBLE);
            VideoLoading videoLoading = (VideoLoading) findViewById(R.id.vlLoading);
            videoLoading.start();

            // The runnable is posted on the main thread and caps the loading overlay at 5000 ms
            // even if the stream never reports it ready.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(hideVloading, 5000);
        } else {
            hideVideoLoading();
        }
    }

    /**
     * Hides the overlay, stops its animation, may open the new-player guide and then shows and
     * loads the rank panel.
     */
    private void hideVideoLoading() {
        View showLoading = findViewById(R.id.showLoading);
        VideoLoading videoLoading = (VideoLoading) findViewById(R.id.vlLoading);

        // Both lookups are null-checked because this runs from delayed callbacks that can fire
        // when these views are no longer in the layout.
        if (showLoading != null) {
            showLoading.setVisibility(View.GONE);
        }

        if (videoLoading != null) {
            videoLoading.stop();
        }

        Activity cuActivity = ActivityUtil.getCurActivity();


        // The guide opens only when the current activity is the card-war screen rather than
        // another game, the player's gameType is 4 and isCasinowarNew is set; the flag is cleared
        // after the first check that passes.
        if (cuActivity != null && ActivityUtil.isInCasinoWar() && !ActivityUtil.isInGame() && isFirstNew) {
            if (QPlayer.getInstance().gameType == 4 && QPlayer.getInstance().isCasinowarNew) {
                DialogManager.getInstance().openWindow(DialogManager.WinType.NEWGUIDEGAME);
            }
            isFirstNew = false;
        }

        // The rank panel is found lazily here, so it appears only after loading ends.
        rankControl = (RankControl)findViewById(R.id.rankControl);
        if (rankControl != null) {
            rankControl.setVisibility(View.VISIBLE);
            rankControl.setData(1);
        }

    }

    /**
     * Same prompt with an empty errCode, for types that never retry a request.
     */
    public void ShowDialog(final int errorType, String title, String content, String btnConfirm, String btnCancel, final boolean isCloseVisible) {
        ShowDialog(errorType, title, content, btnConfirm, btnCancel, isCloseVisible, "");
    }

    /**
     * Shows one modal prompt at a time: a new dialog is built only when none is open or the type
     * is REQDATA_TIMEOUT, which always replaces it, and calls made while a dialog is open are
     * dropped. On TV the TV dialog is used instead, with only type, title and text.
     */
    public void ShowDialog(final int errorType, String title, String content, String btnConfirm, String btnCancel, final boolean isCloseVisible, final String errCode) {

        if (builder == null || errorType == QErrType.REQDATA_TIMEOUT) {
            if (QConfig.getInstance().mTv) {
                showTvCustomDialog(errorType, title, content);
            } else {
                // The dialog is attached to the application's current activity, which is not
                // necessarily this one.
                builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
                builder.setTitle(title);
                builder.setMessage(content);

                // With a close button, closing a NODIAMONDS prompt under the friend and version
                // settings, while the player has not connected an account, closes all windows,
                // opens the connect window with source 3 and shows the connect button.
                if (isCloseVisible) {
                    builder.setCloseListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            builder = null;
                            if(errorType == QErrType.NODIAMONDS && QConfig.getInstance().versionType == 0 && QConfig.getInstance().mFriend && !QPlayer.getInstance().enableConnectFB){
                                DialogManager.getInstance().closeAll();
                                DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB, 1);
                                QPlayer.getInstance().source=3;
                                fbBtunShow(true);
                            }
                        }
                    });
                } else {
                    // Without a close listener the close control is hidden, so the only ways out
                    // are the buttons.
                    builder.setCloseVisible(isCloseVisible);
                }

                // Callers pass "" or null to leave out the cancel button.
                if (btnCancel != "" && btnCancel != null) {
                    builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            int nowSec = TimerSingleton.second;
                            // The builder is cleared before branching so the handlers below can
                            // open a new prompt.
                            builder = null;
                            if (errorType == QErrType.NODIAMONDS) {
                                if (QConfig.getInstance().versionType == 0 && QConfig.getInstance().mFriend && !QPlayer.getInstance().enableConnectFB) {
                                    DialogManager.getInstance().closeAll();
                                    DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB, 1);
                                    QPlayer.getInstance().source = 3;
                                    fbBtunShow(true);
                                }
                            } else if (errorType == QErrType.BUY_ROP) {
                                long time = nowSec - eveTime;
                                buyPropEvent(propType, propId, price, currencyType, 1, true, time);
                            }
                        }
                    });
                }
                // The confirm button always exists; what it does depends on errorType, and types
                // without a branch here, such as 0, only dismiss.
                builder.setPositiveButton(btnConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int nowSec = TimerSingleton.second;
                        builder = null;

                        // A connection timeout ends the whole process rather than returning to the
                        // lobby.
                        if (errorType == QErrType.CONNECT_TIMEOUT) {
                            CasinoWarActivity.this.finish();
                            System.exit(0);
                        } else if (errorType == QErrType.NETWORK_ERROR) {
                            // A network error goes straight to the lobby without the stand-up and
                            // exit requests that backLobby sends.
                            ActivityUtil.changeActivity(CasinoWarActivity.this, LobbyActivity.class, true, null);
                            System.gc();
                        } else if (errorType == QErrType.ERROR_FROST) {
                            // A frozen-account prompt leaves the table unless userStatus is 1.
                            if (QPlayer.getInstance().userStatus != 1) {
                                backLobby();
                            }
                        } else if (errorType == QErrType.CHANGENAME) {
                            // Renaming opens the full info window when mPlayerInfo is set,
                            // otherwise the simple rename window.
                            if (QConfig.getInstance().mPlayerInfo) {
                                DialogManager.getInstance().openWindow(DialogManager.WinType.INFOMATION, QPlayer.getInstance().accountId, true, 1);
                            } else {
                                DialogManager.getInstance().openWindow(DialogManager.WinType.CHANGENAME);
                            }
                        } else if (errorType == QErrType.REQDATA_TIMEOUT) {
                            // errCode names the timed-out request so RequestManager can resend it.
                            RequestManager.getInstance().Retry(errCode);
                        } else if (errorType == QErrType.BUY_ROP) {
                            // Confirming a prop purchase asks the open mall window to buy it, then
                            // logs item_purchase through buyPropEvent with isBuy false.
                            GameBaseDialog window = DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                            if (window != null) {
                                VipMallDialog vipMallWindow = (VipMallDialog) window;
                                vipMallWindow.BuyProp(propId, propName);
                            }
                            long time = nowSec - eveTime;
                            buyPropEvent(propType, propId, price, currencyType, 1, false, time);

                        } else if (errorType == QErrType.NODIAMONDS) {
                            // With mShop at 0 the out-of-diamonds prompt does nothing more;
                            // otherwise the mall is reset to mode 2 if already open, or opened in
                            // that mode through WindowsManager.
                            if (QConfig.getInstance().mShop != 0) {
                                if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                                    VipMallDialog vipMallWindow = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                                    vipMallWindow.reset(2);
                                } else {
                                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL, 2);
                                }
                            }
                        } else if (errorType == QErrType.NOCHIP) {
                            // Same pattern for chips: an open mall is reset to mode 1, or the mall
                            // is opened in mode 1 through DialogManager.
                            if (QConfig.getInstance().mShop != 0) {
                                if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                                    VipMallDialog vipMallWindow = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                                    vipMallWindow.reset(1);
                                } else {
                                    DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 1);
                                }
                            }
                        } else if (errorType == QErrType.DISCONNECT) {
                            //返回大厅
                            backLobby();
                        } else if (errorType == QErrType.BUYVIP) {
                            // Buying a VIP level only proceeds when the payment window is still
                            // open.
                            if (DialogManager.getInstance().containWindow(DialogManager.WinType.VIPPAYMENT)) {
                                VipPaymentDialog vipPaymentWindow = (VipPaymentDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.VIPPAYMENT);
                                vipPaymentWindow.BuyVip();
                            }
                        } else if (errorType == QErrType.BUYVIP_CONFIRM) {
                            // vipInfo is the value stored by the last BUY_VIP_CONFIRM broadcast.
                            DialogManager.getInstance().openWindow(DialogManager.WinType.VIPPAYMENT, vipInfo);
                        } else if (errorType == QErrType.EXIT_GAME) {
                            //返回大厅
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
    }

    /**
     * 上报购买道具事件
     */
    public void buyPropEvent(int type, int id, int price, int money, int num, boolean isBuy, long time) {
        // Logs a pink-mall prop event: isBuy true sends item_cancel with total_sec, false sends
        // item_purchase without it; account_id is added after DeltaEvent has processed the map.
        Map<String, Object> event = new HashMap<>();

        event.put("store_type", "pinkmall");
        event.put("item_id", id);
        event.put("num", num);
        event.put("price", price);
        event.put("cost", money);

        QGame.getInstance().DeltaEvent(event);
        event.put("account_id", QPlayer.getInstance().accountId);
        if (isBuy) {
            event.put("total_sec", time);
            QTracking.trackingWithEvents(this, "item_cancel", "item_cancel", event);
        } else {
            QTracking.trackingWithEvents(this, "item_purchase", "item_purchase", event);
        }
    }

    //表情按钮点击
    public void BtnChatFaceClick(View view) {
        chatControl.OnFaceBtnClick(view);
    }

    //是否关闭视频
    boolean isClose = false;
    /**
     * Each call flips isClose, stopping the stream on odd calls and starting it again on even
     * ones.
     */
    public void btnCloseVideoOnClick() {
        isClose = !isClose;
        if(isClose) {
            mVideo.stop();
        } else {
            mVideo.start();
        }
    }

    /**
     * Main-thread handler, also used for the delayed second coin burst of top-channel gifts.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            backLobby();
        }
    };

    @Override
    public void backLobby() {
        // Both request bodies are built before QScene.reset, since they read gcid, roomId and
        // gameType from the scene.
        String content = "userid=" + QPlayer.getInstance().accountId + "&roomid=" + QScene.getInstance().gcid;
        content = QGame.getInstance().ConcatParams(content);

        String url = QUrlData.mapURLs.get("StandUp");
        VolleyRequest volleyRequest = new VolleyRequest();
        // Stands the player up and then reports leaving the room, as two fire-and-forget HTTP
        // requests.
        volleyRequest.addRequset(url, content, 1, "00673", false);

        content = "userid=" + QPlayer.getInstance().accountId + "&gcid=" + QScene.getInstance().gcid + "&limitid=" + QScene.getInstance().roomId + "&gametype=" + QScene.getInstance().gameType;
        content = QGame.getInstance().ConcatParams(content);
        url = QUrlData.mapURLs.get("UserExitRoom");
        volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(url, content, 1, "00669", false);

        // Setting the channel to "0" makes parseCmd ignore any tick command still in flight for
        // this room.
        QGame.getInstance().mChannel = "0";
        QScene.getInstance().reset();

        // A sound plays only when the player had a bet on the table.
        if (control.isAnted) {
            SoundAndDisplaySettings.getInstance().playSound(4);
        }
        if (QConfig.getInstance().mTv) {
            FocusMetroManager.getInstance().closeAllDialog();
        }
        // The logout event runs after the scene reset, then the socket stand-up, leave-room and
        // disconnect are sent before the lobby replaces this activity.
        backEvent();
        sendExitGame();
        ActivityUtil.changeActivity(this, LobbyActivity.class, true, null);
        System.gc();
    }

    public void backEvent() {
        Map<String, Object> event = new HashMap<>();
        QPlayer player = QPlayer.getInstance();
        QScene scene = QScene.getInstance();

        // totalsec is whole seconds since onCreate; for example entering at 940 and leaving at
        // 1000 reports 60.
        int leaveRoomTime = TimerSingleton.second;
        event.put("totalsec", leaveRoomTime - intoRoomTime);
        event.put("girlid", scene.girlId);
        event.put("roomid", scene.roomId);
        String gameName;
        // Maps the scene's gameType to the game_id label: 1 is Texas, 4 is CasinoWar and anything
        // else is other.
        if (QScene.getInstance().gameType == 1) {
            gameName = "Texas";
        } else if (QScene.getInstance().gameType == 4) {
            gameName = "CasinoWar";
        } else {
            gameName = "other";
        }
        event.put("game_id", gameName);
        event.put("account_id", QPlayer.getInstance().accountId);
        event.put("girl_name", scene.girlName);
        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(_instance, "logout_room", "logout_room", event);
    }

    /**
     * Sends socket stand-up, then ready-to-leave, then disconnects, all for the current charid.
     */
    private void sendExitGame() {
        ((TexaspokerApplication)TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_STANDUP(QPlayer.getInstance().charid);
        ((TexaspokerApplication)TexaspokerApplication.getAppContext()).network.REQ_C2F2S_READY_LEAVE_ROOM(QPlayer.getInstance().charid);
        ((TexaspokerApplication)TexaspokerApplication.getAppContext()).network.Disconnect();
    }
    
    public void backLobbyOnClick() {
        String title = getString(R.string.com_title_prompt);
        String content = getString(R.string.mobile_pop_out);
        // On TV the BACK_LOBBY type is used; on phones an EXIT_GAME prompt whose confirm runs
        // backLobby, skipped while the activity is finishing.
        if (QConfig.getInstance().mTv) {
            showTvCustomDialog(QErrType.BACK_LOBBY, title, content);
        } else {
            if (!isFinishing()) {
                ShowDialog(QErrType.EXIT_GAME, getString(R.string.com_title_prompt), getString(R.string.mobile_pop_out), getString(R.string.com_btn_exit), getString(R.string.com_btn_cancel), false);
            }
        }
    }

    /**
     * Time of the last manual stand-up, used by autoJoinGame to report how long the player stayed
     * unseated.
     */
    int leaveGameTime;
    public void autoLeaveGame(Boolean auto) {
        int minLimit = QScene.getInstance().minAnte;
        // Stands up when chips are below the room minimum or the call is manual; an automatic call
        // with enough chips does nothing. For example, minAnte 100 with money 50 stands up even
        // when auto is true.
        if (QPlayer.getInstance().money < minLimit || !auto) {
            String content = "userid=" + QPlayer.getInstance().accountId + "&roomid=" + QScene.getInstance().gcid;
            content = QGame.getInstance().ConcatParams(content);

            String url = QUrlData.mapURLs.get("StandUp");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(url, content, 1, "00673", false);
        }
    }

    public void leaveGameOnStandClick() {
        leaveGameTime = TimerSingleton.second;
        // Seconds from entering the room to this stand-up request, reported as take_off_seat.
        int nowTime = leaveGameTime - intoRoomTime;
        // With a bet on the table the player must confirm first; without one the stand-up is sent
        // at once.
        if (control.isAnted) {
            String title = getString(R.string.com_title_prompt);
            String content = getString(R.string.com_pop_texas_seat);
            CustomDialog.Builder builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(getString(R.string.com_btn_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    autoLeaveGame(false);
                }
            });
            builder.Create().show();
        } else {
            autoLeaveGame(false);
        }
        // The take_off_seat event is logged right away, whether or not the player later confirms.
        seatEvent(nowTime, true);

    }

    public void joinGameOnSitClick(View view) {
        autoJoinGame(false);
    }

    /**
     * Sends SitDown when chips reach the room minimum; otherwise a manual attempt in a roomType 0
     * room shows the no-chips prompt, and automatic attempts stay silent.
     */
    public void autoJoinGame(Boolean auto) {
        int nowTime = TimerSingleton.second;
        // If the player never stood up, leaveGameTime is still 0 and the reported time is the raw
        // TimerSingleton.second value.
        long unAntTime = nowTime - leaveGameTime;
        int minLimit = QScene.getInstance().minAnte;
        if (QPlayer.getInstance().money >= minLimit) {
            String content = "userid=" + QPlayer.getInstance().accountId + "&roomid=" + QScene.getInstance().gcid;
            content = QGame.getInstance().ConcatParams(content);

            String url = QUrlData.mapURLs.get("SitDown");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(url, content, 1, "00674", false);
        } else if (!auto && QScene.getInstance().roomType == 0){
            ShowDialog(QErrType.NOCHIP, getString(R.string.com_title_prompt), getString(R.string.com_pop_nochips), getString(R.string.com_btn_notice1), getString(R.string.com_btn_cancel), true);
        }
        // The take_seat event is logged even when no SitDown request was sent.
        seatEvent(unAntTime, false);
        Log.v("nowTime ===", "" + unAntTime);
    }

    /**
     * is true logs take_off_seat and false logs take_seat, with totalsec and account_id.
     */
    void seatEvent(long nowTime, boolean is) {
        Map<String, Object> event = new HashMap<>();
        event.put("totalsec", nowTime);
        event.put("account_id", QPlayer.getInstance().accountId);
        QGame.getInstance().DeltaEvent(event);
        if (is) {
            QTracking.trackingWithEvents(this, "take_off_seat", "take_off_seat", event);
        } else {
            QTracking.trackingWithEvents(this, "take_seat", "take_seat", event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PhotoImgUtils imgUtils = PhotoImgUtils.getInstance();
        // Gallery picks go straight to cropping; a missing intent means the pick was cancelled.
        if(requestCode == PhotoImgUtils.REQUEST_GALLERY){
            if (data != null) {
                Uri uri = data.getData();
                imgUtils.crop(this, uri);
            }

        }else if(requestCode == PhotoImgUtils.REQUEST_CAMERA){
            // A camera shot is read from the fixed temp file on external storage, and only when
            // the shot succeeded and storage is present.
            if (RESULT_OK == resultCode) {
                if (!imgUtils.hasSdcard()) {
                    Toast.makeText(this, this.getString(R.string.mobile_pop_fun_photo_nomemcard), Toast.LENGTH_LONG).show();
                } else {
                    File tempFile = new File(Environment.getExternalStorageDirectory(), PhotoImgUtils.PHOTO_FILE_NAME);
                    if (tempFile != null) {
                        imgUtils.crop(this, Uri.fromFile(tempFile));
                    }
                }
            }
        }else if(requestCode == PhotoImgUtils.REQUEST_CROP){
            // The cropped image is read from the URI PhotoImgUtils keeps in a static field and
            // uploaded; any failure is only logged.
            try {
                if (data != null && PhotoImgUtils.uri != null) {
                    Bitmap bit = imgUtils.getBitmapFromUri(this, PhotoImgUtils.uri);
                    if (bit != null) {
                        imgUtils.sendPhoto(bit);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(requestCode == QConst.AR_BILLING_REQUEST_GOOGLE){
            GameBaseDialog window = DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
            // Billing results are forwarded only when the open mall window's runtime class has the
            // simple name VipMallWindow.
            if (window != null && window.getClass().getSimpleName().equals("VipMallWindow")) {
                VipMallDialog vipMallWindow = (VipMallDialog) window;
                vipMallWindow.onActivityResult(requestCode, resultCode, data);

            }

        }else{
            // Every other request code goes to the base class and then to the inherited
            // callbackManager.
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    ////////////////////////////  下面为UI处理 ///////////////////////////////////
    public void bgOnClick(View view) {
        // Tapping the background closes every overlay and chat panel and brings back the side
        // buttons that the gift and tip panels hide.
        control.closeAll();
        giftView.setVisibility(View.GONE);
        tipView.hide();

        chatControl.chatStatus = false;
        control.closeChat();
        chatControl.hideChatFace();

        resetView(R.id.btnGift, true);
        resetView(R.id.btnPinkShop, true);
        // The tip button is not restored for gameType 3.
        if(QPlayer.getInstance().gameType != 3){
        resetView(R.id.btnTip, true);}
        resetView(R.id.rlRankGame,true);
    }

    /**
     * Opens the chat panel and hides the collapsed chat button; the view argument is not used, so
     * RESP_MSG_S2F2C_CHAT_GIFT calls it with null.
     */
    public void btnOpenChatOnClick(View view) {
        chatControl.chatStatus = true;
        resetView(R.id.rlChatInfo, true);
        resetView(R.id.flOpenChat, false);
        resetView(R.id.chat_bottom_linear,true);
    }

    /**
     * Set once in onCreate from TimerSingleton.second.
     */
    private int intoRoomTime;

    /**
     * Only id 1 with type 1 refreshes the money view; status is not used.
     */
    public void SetUpdateMoney(int id , int type , int status){
        if(id == 1 && type == 1){
            control.playerMoneyView.updatePlayerMoney();
        }
    }

    public void updatePlayerName(){
        control.playerInfoView.updateUserName();
    }

    //  刷新头像
    private void refreshUserHead() {
        // Loads the current headUrl through a Fresco controller and pushes the same path into the
        // info window if it is open.
        SimpleDraweeView ivHeadImg = (SimpleDraweeView) findViewById(R.id.ivHeadImg);
        String path = QPlayer.getInstance().headUrl;
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
        ivHeadImg.setController(controller);

        GameBaseDialog dialogBase = DialogManager.getInstance().getWindow(DialogManager.WinType.INFOMATION);
        if(dialogBase != null) {
            ((InfoDialog)dialogBase).setHead(path);
        }
    }

    ////////////////////////// Handler事件处理
    public void registerBoradcastReceiver() {
        // Registers the actions this screen handles; onReceive compares the action string and
        // ignores any other.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("NETWORK_MESSAGE");
        myIntentFilter.addAction("TICK_MESSAGE");
        myIntentFilter.addAction("COMMAND_STATUS");
        myIntentFilter.addAction("VIEW_STATUS");
        myIntentFilter.addAction("TIMER_STATUS");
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

        myIntentFilter.addAction("CLEAR_COUNTDOWN");
        myIntentFilter.addAction("NETWORK_ERROR");
        myIntentFilter.addAction("CLOSE_DIALOG");
        myIntentFilter.addAction("UPDATE_RANK");

        // From Android 13, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * Runs on the main thread, so every branch may touch views directly; network work is moved to
     * new threads or delayed runnables.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Tick payloads are a JSON array of commands handled by ProcessTickMessage.
            if (action.equals("TICK_MESSAGE")) {// 处理服务器端数据
                String msgData = intent.getStringExtra("msgData");
                ProcessTickMessage(msgData);
            } else if(action.equals("NET_UPDATEMONEY")){
                int id = intent.getIntExtra("id", 0);
                int type = intent.getIntExtra("type", 0);
                int status = intent.getIntExtra("status", 0);
                SetUpdateMoney(id , type , status);
            }else if(action.equals("REFRESH_USER_HEAD")){
                refreshUserHead();
            } else if (action.equals("SHOW_DIALOG")) {

                final int errorCode = intent.getIntExtra("ErrorCode", 0);
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                // Server-pushed prompts get only a confirm button and a close control.
                ShowDialog(errorCode, title, content, getString(R.string.com_btn_confirm), null, true);
            } else if (action.equals("CLEAR_COUNTDOWN")) {
                casinoAnteViewAlter.show(false);
            }else if (action.equals("SHOW_TIMEOUT_DIALOG")) {
                int dialogType = 9;
                String title = getString(R.string.com_title_net);
                String errorCode = intent.getStringExtra("errorCode");
                boolean isCancel = intent.getBooleanExtra("isCancel",false);
                // The message leads with the error code, and the same code is passed as errCode so
                // the retry button can resend that request.
                String content = "Error code :axp" + errorCode + "\n" + getString(R.string.com_pop_sys_connecting_err);
                String cancel = null;
                // The cancel button is added only when the sender sets isCancel.
                if (isCancel) {
                    cancel = getString(R.string.com_btn_cancel);
                }

                ShowDialog(dialogType, title, content, getString(R.string.com_btn_try), cancel, false, errorCode);
            } else if (action.equals("SEND_FACE")) {
                String faceName = intent.getStringExtra("faceName");
                chatControl.sendChatNet(faceName);
            } else if (action.equals("GIFT_SHOW_END")) {
                GiftEffectView.getInstance().showTop();
            } else if (action.equals("PLAY_VOICE")) {
                // Mutes the video while a voice clip of time milliseconds plays, then muteVideo
                // restores the sound; a time of 0 or less is ignored.
                int time = intent.getIntExtra("time", 0);
                if(time > 0) {
                    Handler handler = new Handler();
                    mVideo.setMute(true);
                    handler.postDelayed(muteVideo, time);

                }
            }  else if (action.equals("RESETGIFTBTN")) {
                int giftId = intent.getIntExtra("giftId",0);
                int propId = intent.getIntExtra("propId",0);
                // Gift button states are not reset on TV.
                if(giftView != null && !QConfig.getInstance().mTv) {
                    giftView.resetGiftBtn(giftId,propId);
                }
            } else if (action.equals("SHOWGIFTTIPS")) {
                int level = intent.getIntExtra("level", 1);
                int posx = intent.getIntExtra("posx", 0);
                int posy = intent.getIntExtra("posy", 0);
                giftView.ShowGiftTips(level,posx,posy);
            } else if(action.equals("ON_CHAT_SEND")) {
                chatControl.sendRoomChat();
            } else if(action.equals("GET_SHOP_RESULT")) {
                delayGetOrder.postDelayed(reqOrderResult,10000);
            } else if (action.equals("GET_PLAYER_MONEY")) {
                // A money update cancels the pending 10 s order check and fetches fresh currency
                // values on a new thread.
                delayGetOrder.removeCallbacks(reqOrderResult);
                new Thread(GetPlayerMoneyTask).start();
            } else if(action.equals("HIDE_VIDEO_LOADING")){
                android.os.Handler handler = new android.os.Handler();
                // Hides the loading overlay 2 s after the stream reports ready.
                handler.postDelayed(hideVloading, 2000);
            } else if(action.equals("UPDATEPLAYERINFO")){
                control.updateUserInfo();
            } else if (action.equals("REFRESH_VIPLEVEL")) {
                // A VIP level change refetches currency, updates the VIP badge and refreshes the
                // mall if it is open.
                new Thread(GetPlayerMoneyTask).start();
                control.playerInfoView.updateVipLevel();
                if(DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)){
                    ((VipMallDialog)DialogManager.getInstance().getWindow(DialogManager.WinType.MALL)).refreshVIP();
                }
            } else if(action.equals("BUY_PROP")) {
                int dialogType = 10;
                String title = getString(R.string.com_title_prompt);
                // The purchase details are kept in fields so the BUY_ROP dialog buttons can use
                // them after the user answers.
                propId = intent.getIntExtra("propId",0);
                propName = intent.getStringExtra("propName");
                price = intent.getIntExtra("price",0);
                propType = intent.getIntExtra("propType",0);
                currencyType = intent.getIntExtra("currencyType",0);
                eveTime = intent.getLongExtra("time",0);
                String cur = getString(R.string.com_text_doubi);
                // currencyType 1 uses the doubi label and every other value the diamond label in
                // the price text.
                if(currencyType != 1){
                    cur = getString(R.string.com_text_dimond);
                }
                String content = getString(R.string.com_pop_mall_text1,price,cur);
                String confrim = getString(R.string.com_btn_confirm);
                String cancel;
                cancel = getString(R.string.com_btn_cancel);

                ShowDialog(dialogType, title, content, confrim, cancel, false);
            } else if(action.equals("BUY_VIP_CONFIRM")) {
                String title = context.getString(R.string.com_title_prompt);//提示
                String content = context.getString(R.string.com_fun_shop_vip_buy_warning);
                // Stored for the BUYVIP_CONFIRM branch of the confirm handler.
                vipInfo = (VipInfo) intent.getSerializableExtra("vipInfo");
                ShowDialog(QErrType.BUYVIP_CONFIRM, title , content ,  getString(R.string.com_btn_confirm),  getString(R.string.com_btn_cancel), true);
            } else if (action.equals("EXIT_GAME")) {
                String packageName = intent.getStringExtra("packageName");
                try {
                    // Compares this app's package name with the extra; any other value, including
                    // a missing extra, shows the toast and ends the process.
                    ApplicationInfo info = TexaspokerApplication.getsInstance().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    String className = info.packageName;
                    if (!className.equals(packageName)) {
                        Toast.makeText(CasinoWarActivity.this, "另一个APP在运行,本APP将关闭！", Toast.LENGTH_SHORT).show();
                        finish();
                        System.exit(0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("NETWORK_ERROR")) {
                String title = context.getString(R.string.com_title_prompt);
                String content = context.getString(R.string.mobile_loading_err2);
                String errorCode = intent.getStringExtra("errorCode");
                // Network error prompts have only a confirm button, which returns to the lobby.
                ShowDialog(QErrType.NETWORK_ERROR, title, content, getString(R.string.com_btn_confirm), "" , false, errorCode);
            } else if(action.equals("CLOSE_DIALOG")) {
                Activity cuActivity = ActivityUtil.getCurActivity();

                // Only with the tutorial setting and on the card-war screen does closing the guide
                // report it as seen to the server.
                if (cuActivity != null && ActivityUtil.isInCasinoWar()&& !ActivityUtil.isInGame() && QConfig.getInstance().mTutorial) {
                    if(QPlayer.getInstance().gameType == 4){
                        DialogManager.getInstance().closeWindow(DialogManager.WinType.NEWGUIDEGAME);
                        // The request is signed with the MD5 of the keystone value followed by
                        // "type3userid" and the account id.
                        String clientsign = QConfig.getInstance().mKeystone+"type3userid"+QPlayer.getInstance().accountId;
                        clientsign = EncryptUtil.MD5(clientsign);
                        String param = "userid="+QPlayer.getInstance().accountId+"&type=3"+ "&clientsign="+clientsign;

                        String url = QUrlData.mapURLs.get("UpdateNoviceGuideStatus");
                        VolleyRequest volleyRequest = new VolleyRequest();
                        volleyRequest.addRequset(guideStatusHandler, url, param, 1, "00682", false);
                    }
                }
            } else if(action.equals("UPDATE_RANK")) {
                // Reloads rank data with argument 0, unlike the 1 used when the panel first
                // appears.
                if (rankControl != null)
                    rankControl.setData(0);
            }

        }

    };

    /**
     * Runs reqOrderResult 10 s after GET_SHOP_RESULT; GET_PLAYER_MONEY removes that callback.
     */
    Handler delayGetOrder = new Handler();
    // 查询订单结果
    Runnable reqOrderResult = new Runnable() {
        @Override
        public void run() {
            // Checks the shop order on a new thread so the main thread is not blocked.
            ShopOrderRunnable orderRunnable = new ShopOrderRunnable();
            new Thread(orderRunnable).start();
        }
    };

    // 新手引导状态更新结果
    Handler guideStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a result of 1 clears isCasinowarNew; any other reply leaves the guide to show
            // again on the next visit.
            String result = msg.getData().getString("return");
            try {
                JSONObject json = new JSONObject(result);
                if (QGame.getJsonInt(json, "result") == 1) {
                    QPlayer.getInstance().isCasinowarNew = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 获取玩家货币
    Runnable GetPlayerMoneyTask = new Runnable() {
        @Override
        public void run() {
            // Started on its own thread; the reply comes back through moneyResultHandler.
            QPlayer player = QPlayer.getInstance();
            String content = QGame.getInstance().ConcatParams("userid=" + player.accountId);
            String url = QUrlData.mapURLs.get("GetCurrency");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(moneyResultHandler, url, content, 1, "00630", false);
        }
    };

    /**
     * Created with the activity on the main thread, so the currency reply updates views from the
     * main thread.
     */
    public Handler moneyResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            // Replies without a JSON bracket are ignored and balances stay unchanged.
            if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject json = jsonArray.getJSONObject(0);
                    QPlayer player = QPlayer.getInstance();
                    // Totals are bound plus unbound; for example 300 bound and 200 unbound chips
                    // give money 500. A missing key after an earlier assignment leaves those
                    // earlier fields updated but the view not refreshed.
                    player.bindMoney = json.getInt("u_bindchip");
                    player.unBindMoney = json.getInt("u_unbindchip");
                    player.money = player.bindMoney + player.unBindMoney;
                    player.bindPinkMoney = json.getInt("u_binddiamond");
                    player.unBindPinkMoney = json.getInt("u_unbinddiamond");
                    player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;
                    control.playerMoneyView.updatePlayerMoney();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 恢复视频声音
    private Runnable muteVideo = new Runnable() {
        @Override
        public void run() {
            // Ends the mute set by the PLAY_VOICE branch.
            mVideo.setMute(false);
        }
    };

    public void ProcessTickMessage(String msgData) {
        // The catch sits outside the loop, so a bad command stops the rest of that batch from
        // being processed.
        try {
            JSONArray jsonArray = new JSONArray(msgData);
            int len = jsonArray.length();

            for (int i = 0; i < len; i++) {
                // Each element is cast to JSONObject, which the tick format is expected to hold.
                JSONObject json = (JSONObject) jsonArray.opt(i);
                parseCmd(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void parseCmd(JSONObject json) throws Exception {
        // Commands are dropped once backLobby has set the channel to "0".
        if (!QGame.getInstance().mChannel.equals("0")) {
            int cmdid = QGame.getJsonInt(json, "id");

            switch (cmdid) {
                // Chat, gift and tip commands carry a JSON array of strings, and each string is
                // parsed again by its handler.
                case 11: { // 聊天
                    String cmdContent = QGame.getJsonString(json, "content");
                    JSONArray jsonArray = new JSONArray(cmdContent);
                    int len = jsonArray.length();
                    for(int i=0; i<len; i++) {
                        String msgData = jsonArray.getString(i);
                        RESP_S2F2C_RES_CHAT(msgData);
                    }
                }
                    break;
                case 12: { // 礼物
                    String cmdContent = QGame.getJsonString(json, "content");
                    JSONArray jsonArray = new JSONArray(cmdContent);
                    int len = jsonArray.length();
                    for(int i=0; i<len; i++) {
                        String msgData = jsonArray.getString(i);
                        RESP_MSG_S2F2C_CHAT_GIFT(msgData);
                    }
                }
                    break;
                case 13: { // 打赏
                    String cmdContent = QGame.getJsonString(json, "content");
                    JSONArray jsonArray = new JSONArray(cmdContent);
                    int len = jsonArray.length();
                    for(int i=0; i<len; i++) {
                        String msgData = jsonArray.getString(i);
                        RESP_MSG_S2F2C_AWARD_BROADCAST(msgData);
                    }
                }
                    break;
                // Bet, user, enter-room and card commands pass their content string on for
                // parsing; ids without a case are ignored.
                case 14: { // 投注
                    String cmdContent = QGame.getJsonString(json, "content");
                    parseBet(cmdContent);
                }
                    break;
                case 15: { // 用户信息
                    String cmdContent = QGame.getJsonString(json, "content");
                    parseUserInfo(cmdContent);
                }
                    break;
                case 17: { // 用户进入房间
                    String cmdContent = QGame.getJsonString(json, "content");
                    parseUserEnterRoom(cmdContent);
                }
                    break;
                case 18: { // 房间重置
                    String cmdContent = QGame.getJsonString(json, "content");
                    JSONObject jsonCmd = new JSONObject(cmdContent);

                    int reset = QGame.getJsonInt(jsonCmd, "reset");
                    // A room reset of 1 shows the disconnect prompt, whose confirm returns to the
                    // lobby.
                    if (reset == 1) {
                        ShowDialog(QErrType.DISCONNECT, getString(R.string.com_title_prompt), getString(R.string.com_pop_sys_ser_cut), getString(R.string.com_btn_confirm), "", false);
                    }
                }
                    break;
                case 101: { // 牌局信息
                    String cmdContent = QGame.getJsonString(json, "content");
                    parseCard(cmdContent);
                }
                    break;
            }
        }
    }

    // 用户进入房间
    void parseUserEnterRoom(String msgData) {
        // Queues entrants with flag 1 and VIP level 2 or higher, then starts playback; a JSON
        // error skips the playback call, and the queued entries wait for the next one.
        try {
            JSONArray jsonArray = new JSONArray(msgData);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int accountId = QGame.getJsonInt(jsonObject, "userId");
                int viplev = QGame.getJsonInt(jsonObject, "viplev");

                int flag = QGame.getJsonInt(jsonObject, "flag");
                String playerName = QGame.getJsonString(jsonObject, "playerName");
                if (flag == 1 && viplev >= 2) {
                    vipShowList.add(new VipShowInfo(accountId, viplev, playerName));
                }
            }
            showVipAnim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True while a VIP entrance is playing; playVipAnimEnd clears it, so queued entrances play one
     * at a time.
     */
    boolean isPlayVip = false;
    boolean bool = false;
    int round = 1;
    /**
     * Round start time from the last state 1, step 0 card message; parseCard compares it with the
     * scene's enterTime and sitTime.
     */
    long time = 0L;
    public void playVipAnimEnd() {
        Log.v("showVipAnim", "playVipAnimEnd============================ = ");
        // Clears the busy flag first so showVipAnim can take the next queued entrant.
        isPlayVip = false;
        showVipAnim();
    }

    public void showVipAnim() {
        Log.v("showVipAnim", "vipShowList.size() = " + vipShowList.size());
        // Takes the oldest entrant from the front of the queue, making playback first-in,
        // first-out.
        if (vipShowList.size() > 0 && !isPlayVip) {
            Log.v("showVipAnim", "=============================== play");
            isPlayVip = true;
            VipShowInfo info = vipShowList.remove(0);
            ShowVip(info);
        }
    }

    ArrayList<VipShowInfo> vipShowList = new ArrayList<>();
    void ShowVip(VipShowInfo info) {
        ShowVip(info.accountId, info.vipLevel, info.name);
    }

    /**
     * Nothing happens unless mVIP is set; the player's own entrance waits 5 s before it plays.
     */
    void ShowVip(final int accountId, final int vipLevel, final String name){
        int nowTime = TimerSingleton.second;
        if (QConfig.getInstance().mVIP) {
            // Entrances less than 2 s after the last immediate one take the delayed path without
            // updating btnTime; for example btnTime 100 and now 101 is delayed, while now 102
            // plays at once and sets btnTime to 102.
            if (btnTime != 0 && nowTime - btnTime < 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The delayed path waits 500 ms on a background thread, then hands the
                            // animation to VipHandler so views change on the main thread.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (QPlayer.getInstance().accountId == accountId) {
                            VipHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (vipLevel >= 2) {

                                        startVipAnim(vipLevel, name);
                                    }
                                }
                            }, 5000);
                        } else {
                            if (vipLevel >= 2) {

                                VipHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startVipAnim(vipLevel, name);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            } else {
                btnTime = TimerSingleton.second;
                if (QPlayer.getInstance().accountId == accountId) {
                    VipHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (vipLevel >= 2) {
                                startVipAnim(vipLevel, name);
                            }
                        }
                    }, 5000);
                } else {
                    if (vipLevel >= 2) {
                        startVipAnim(vipLevel, name);
                    }
                }
            }
        }
    }

    // 解析投注信息
    void parseBet(String msgData) throws Exception {
        // Reads the bettings array; only the entry for this player's account updates the scene and
        // views.
        JSONObject jsonObject = new JSONObject(msgData);
        JSONArray jsonArray = new JSONArray(QGame.getJsonString(jsonObject, "bettings"));

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            int accountId = QGame.getJsonInt(json, "userId");
            int anteCount = QGame.getJsonInt(json, "ante");
            int flopCount = QGame.getJsonInt(json, "flop");
            int bonusCount = QGame.getJsonInt(json, "bonus");
            Log.v("wwinmoney 14", "state="+QScene.getInstance().state + ", anteCount = " + anteCount + ",bonusCount="+bonusCount + ", flopCount="+flopCount);
            if (accountId == QPlayer.getInstance().accountId) {
                QScene.getInstance().anteCount = anteCount;
                QScene.getInstance().flopCount = flopCount;
                QScene.getInstance().bonusCount = bonusCount;
                // Surrender and give-up flags come from the outer message, not from the per-player
                // betting entry.
                QScene.getInstance().isSurrender = (QGame.getJsonInt(jsonObject, "issurrender") > 0);
                QScene.getInstance().isGiveUp = (QGame.getJsonInt(jsonObject, "isgiveup") > 0);

                // In state 1 the ante amount is shown, with the bonus marker when bonusCount is
                // above 0; in state 2 the flop bet is shown.
                if (QScene.getInstance().state == 1) {
                    casinoCardView.updateBet(1, anteCount);
                    boolean showBonus = bonusCount>0;
                    casinoCardView.showBonus(showBonus);
                } else if (QScene.getInstance().state == 2) {
                    casinoCardView.updateBet(2, flopCount);
                }
                // isAnted follows anteCount alone, whatever the state.
                control.isAnted=QScene.getInstance().anteCount>0;
            }
        }
    }

    void parseUserInfo(String msgData) throws Exception {
        JSONObject jsonObject = new JSONObject(msgData);

        int accountId = QGame.getJsonInt(jsonObject, "userid");

        // Server times kept so parseCard can decide whether this player joined before the current
        // round started.
        QScene.getInstance().enterTime = QGame.getJsonLong(jsonObject, "nowtime");
        QScene.getInstance().sitTime = QGame.getJsonLong(jsonObject, "sittime");
        boolean is_sit;


        if (QGame.getJsonInt(jsonObject, "sitstatus") > 0) {
            is_sit = true;
        } else {

            is_sit = false;
        }
        Log.v("is_sit", "sitstatus = " + QGame.getJsonInt(jsonObject, "sitstatus"));
        // 刷新自己的坐下状态

        if (is_sit != QScene.getInstance().isSit) {
            // Seat changes reach the control only when the server value differs from the scene;
            // the ante panel is hidden if isSit reads false after updateSitStatus has run.
            control.updateSitStatus(is_sit);
            if(QScene.getInstance().isSit == false) {
                casinoAnteViewAlter.show(false);
            }
        }

        // A shuffle flag of 1 clears the luck history list.
        if (QGame.getJsonInt(jsonObject, "isShffle") == 1) {
            luckListView.Clear();
        }

        QScene.getInstance().isGiveUp = QGame.getJsonInt(jsonObject, "isgiveup") > 0;
        QScene.getInstance().isSurrender = QGame.getJsonInt(jsonObject, "issurrender") > 0;

        int winround = QGame.getJsonInt(jsonObject, "winround");

        // Chips and diamonds are overwritten with the server totals here, without the bound and
        // unbound split.
        QPlayer.getInstance().money = QGame.getJsonInt(jsonObject, "chip");
        QPlayer.getInstance().pinkMoney = QGame.getJsonInt(jsonObject, "diamond");
        control.playerMoneyView.updatePlayerMoney();
        Log.v("money=", QPlayer.getInstance().money + "," + QPlayer.getInstance().pinkMoney);

        int result1 = QGame.getJsonInt(jsonObject, "result1");
        int result2 = QGame.getJsonInt(jsonObject, "result2");

        int winmoney1 = QGame.getJsonInt(jsonObject, "winmoney1");
        int winmoney2 = QGame.getJsonInt(jsonObject, "winmoney2");

        int winBonus = QGame.getJsonInt(jsonObject, "winbonus");
        int teaBonus = QGame.getJsonInt(jsonObject, "teabonus");
        int tea = QGame.getJsonInt(jsonObject, "tea");
        if(!(result1 == -1 && result2==-1)) {
            Log.v("wwinmoney 15", winmoney1 + ",winmoney2=" + winmoney2 + "  ,result1=" + result1+",result2="+result2+", winbonus="+winBonus);
        }

        // Results are shown only while the result view is at step 0 or 1, for the first or second
        // settlement.
        if(casinoResultView.step == 0) {
            // A result1 of 2 takes the bonus path: the shown amount is winbonus minus teabonus, so
            // 500 and 25 show 475; no bonus shows a zero result.
            if(result1 == 2) {
                Log.v("result1","===winbonus" + winBonus+"==result1" + result1+"====tea" + tea+"result2" + result2);
                if(winBonus > 0) {
                    if(teaBonus > 0) {
                        winBonus -= teaBonus;
                    }
                    casinoResultView.showResult(winBonus, 0, 2, -1, false, true);
                } else {


                    casinoResultView.showResult(0, 0,  2, -1, false, false);
                }
            } else {
                // Otherwise a positive winmoney1 is shown net of tea with the win round; for
                // example 1000 and tea 50 show 950.
                if(winmoney1>0) {
                    if(tea > 0) {
                        winmoney1 -= tea;

                    }
                    casinoResultView.showResult(winmoney1, winround, 2, 1, true, true);
                }
            }
        }

        // In the second settlement tea is subtracted before the positive check, so winmoney2 50
        // with tea 50 shows nothing.
        if (casinoResultView.step == 1&&result2!=-1) {
            if(tea > 0) {
                winmoney2 -= tea;
            }
            Log.v("antewinround", "===" + winmoney2+"==tea"+tea);
            if(winmoney2>0) {
                casinoResultView.showResult(winmoney2, winround, 2, 1, true, true);
            }


        }
    }


    public void BtnTestClick(View view) {

    }

    //信息框显示隐藏
    public void onShowRank(View view) {
        // The view's tag must be set; it starts as a string and is replaced by a Boolean, and
        // toString reads both as "true" or "false".
        RelativeLayout rlCardInfo = (RelativeLayout) findViewById(R.id.rlRankGame);
        String close = view.getTag().toString();
        boolean showType = Boolean.parseBoolean(close);
        // true slides the panel off to the left by y450 and mirrors the button; false brings it
        // back to y5. The tag is then flipped for the next tap.
        if (showType) {
            int btnX = -getResources().getDimensionPixelSize(R.dimen.y450);
            view.setScaleX(-1);
            rlCardInfo.setX(btnX);
        } else {
            int btnX = getResources().getDimensionPixelSize(R.dimen.y5);
            view.setScaleX(1);
            rlCardInfo.setX(btnX);
        }
        view.setTag(!showType);
    }

    void parseCard(String msgData)throws Exception{
        JSONObject jsonObject = new JSONObject(msgData);
        JSONObject json = null;
        // Room fields (dealer, state, round, step, cancel flag) come from the room object and card
        // lists from the cards object.
        json = new JSONObject(QGame.getJsonString(jsonObject, "room"));
        QScene.getInstance().girlId = QGame.getJsonInt(json, "girlId");

        //设置荷官名字
        QScene.getInstance().girlName = DealerData.getInstance().getDealerName(QScene.getInstance().girlId);
        Log.v("parseCard", "" + QScene.getInstance().girlId+" , "+QScene.getInstance().girlName);
        int state = QGame.getJsonInt(json, "state");
        Log.v("cardinfo2222", " state = "+state+"==========================");
        int curBetRound = QGame.getJsonInt(json, "round");
        int step = QGame.getJsonInt(json, "step");
        QScene.getInstance().state = state;
        int gameresult1 = QGame.getJsonInt(json, "gameresult1");
        int gameresult2 = QGame.getJsonInt(json, "gameresult2");

        boolean iscancel = QGame.getJsonInt(json, "iscancel") == 0 ? false : true;
        String cardsData=QGame.getJsonString(jsonObject, "cards");
        JSONObject cardJson = new JSONObject(cardsData);
        String cards = QGame.getJsonString(cardJson, "playerCards");
        String cardsb = QGame.getJsonString(cardJson, "bankerCards");
        JSONArray jsnArray = new JSONArray(cards);
        if(jsnArray!=null){
            for(int i=0;i<jsnArray.length();i++){
                // Card ids are parsed from each entry's string form; side 1 holds the player's
                // cards and side 2 the banker's, and the index is the slot.
                int oncard=Integer.parseInt(jsnArray.get(i).toString());
                casinoCardView.OpenCard(oncard,1,i);
            }
        }
        JSONArray jsbArray = new JSONArray(cardsb);
        if(jsbArray!=null&&jsbArray.length()>0){
            for(int i=0;i<jsbArray.length();i++){
                int oncard=Integer.parseInt(jsbArray.get(i).toString());

                casinoCardView.OpenCard(oncard,2,i);
            }

        }

        // A cancelled round shows a toast and is reset like a new round.
        if(iscancel) {
            CustomToast.showToast(R.string.com_pop_texas_invalid);
        }
        // Reads as (state 1 and step 0) or cancelled: a new round clears the bet flag, result
        // step, cards and desk.
        if (state == 1 && step == 0|| iscancel) {
            control.isAnted = false;
            casinoResultView.step = 0;
            casinoCardView.reset();
            casinoAnteViewAlter.resetDesk();


        }

        if(state == 1 && step == 0) {
            luckListView.Show();
        }

        // State 4 resets the scene and state 3 hides the betting panel.
        if(state == 4) {
            QScene.getInstance().reset();
        } else if(state == 3){
            casinoAnteViewAlter.show(false);
        }

        final long sittime = QScene.getInstance().sitTime;
        Log.v("sitTimetime==", "time= " + time + ", sittime = " + sittime);
        // Betting controls are shown only to seated players; unseated players always get the panel
        // hidden.
        if (QScene.getInstance().isSit) {
            if (state == 1 && step == 0) {
                // The first-bet panel opens only if the player's enterTime is not after this
                // round's start; for example enterTime 1000 and round time 1005 show it.
                time = QGame.getJsonLong(json, "time");
                if (QScene.getInstance().enterTime<=time) {
                        casinoAnteViewAlter.showBet(state);
                }

            } else if (state == 2 && step == 1 && QScene.getInstance().anteCount > 0) {
                // The second bet is offered only to players seated before the round started and
                // with chips at least equal to their ante; for example ante 200 with 150 chips
                // gets no panel.
                if (time >= QScene.getInstance().sitTime) {
                    if(QPlayer.getInstance().money >= QScene.getInstance().anteCount) {
                        casinoAnteViewAlter.showBet(2);
                    }
                }
            }else if(state == 1 && step == 1||state == 2 && step == 2){
                // Reads as (state 1, step 1) or (state 2, step 2): betting has closed, so the
                // panel is hidden.
                casinoAnteViewAlter.show(false);
            }

        } else {
            casinoAnteViewAlter.show(false);
        }
    }

    public void RESP_MSG_S2F2C_AWARD_BROADCAST(String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject(msg);
        int accountId = QGame.getJsonInt(jsonObject, "accountId");
        int num = QGame.getJsonInt(jsonObject, "num");
        String name = QGame.getJsonString(jsonObject, "playerName");
        int viplev = QGame.getJsonInt(jsonObject, "viplev");
        int money = QGame.getJsonInt(jsonObject, "money");

        // The coin animation and sound need a positive count; the tip line is added to chat in
        // every case.
        if (num > 0) {
            ShowTipAnim(num);
            SoundAndDisplaySettings.getInstance().playSound(3);
        }
        chatControl.addTipInfoToList(accountId, name, money, viplev);
    }


    TipAnimSurface tipAnim;
    void ShowTipAnim(int num) {
        // The first call creates the coin surface and adds it centred over the content; later
        // calls clear and reinitialise the same surface and start it again.
        if (tipAnim == null) {
            // Screen size is assigned to the surface's static fields before the surface is
            // constructed.
            TipAnimSurface.SCREEN_WIDTH = QScene.getInstance().win_w;
            TipAnimSurface.SCREEN_HEIGHT = QScene.getInstance().win_h;
            tipAnim = new TipAnimSurface(getBaseContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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

    /**
     * Kept so onDestroy can remove the stars added by startVipAnim.
     */
    RelativeLayout relativeLayout;
    VipMoveAnim moveAnim;
    VipStarAnim starAnim;
    ImageView ivvipAnim;
    TextView tvVipName;
    FrameLayout flVipApron;
    /**
     * Main-thread handler that ShowVip uses to start entrance animations, including those
     * scheduled from its background thread.
     */
    Handler VipHandler = new Handler();
    /**
     * Stars from the previous entrance, removed before new ones are added so they do not pile up.
     */
    ArrayList<VipStarAnim> vipStars = new ArrayList<>();

    public void startVipAnim(int VipLevel,String name) {
        // Stays 0 for any level other than 2 or 3, so no car image is resolved for those levels.
        int resId = 0;

        // Nothing is shown if the table's root layout is missing.
        relativeLayout = (RelativeLayout) findViewById(R.id.rlCasinoWar);


        if (relativeLayout != null) {
            tvVipName.setText(name);

            if (VipLevel == 2) {
                resId = TexaspokerApplication.getAppContext().getResources().getIdentifier("picture_vip2car1", "drawable", getPackageName());

            }else if(VipLevel == 3){
                resId = TexaspokerApplication.getAppContext().getResources().getIdentifier("picture_vip3car1", "drawable", getPackageName());

            }

            // The car image is shown and the apron hidden before VipMoveAnim animates both for the
            // given level.
            ivvipAnim.setVisibility(View.VISIBLE);
            flVipApron.setVisibility(View.INVISIBLE);
            ivvipAnim.setBackgroundResource(resId);
            moveAnim = new VipMoveAnim();
            moveAnim.startvip2Anim(ivvipAnim, flVipApron,VipLevel);

            Random random = new Random();


            //起始位置
            int top = getResources().getDimensionPixelOffset(R.dimen.y244);
            int left = getResources().getDimensionPixelOffset(R.dimen.y1283);
            for (VipStarAnim star : vipStars) {
                relativeLayout.removeView(star);
            }
            vipStars.clear();

            // Adds 13 stars at random positions: left plus 0, 90, 180 or 270 px and top plus 0, 50
            // or 100 px, a delay of 100 to 500 ms in 100 ms steps and a scale of 0.3 to just under
            // 0.8; for example nextInt(4) of 2 places a star at left + 180.
            for (int i = 0; i < 13; i++) {
                starAnim = new VipStarAnim(TexaspokerApplication.getAppContext());
                int startleft = random.nextInt(4) * 90 + left;

                int starttop = random.nextInt(3) * 50 + top;
                int time = random.nextInt(5) * 100 + 100;
                float scale = random.nextFloat() * 0.5f + 0.3f;
                starAnim.init(scale, startleft, starttop);

                relativeLayout.addView(starAnim);
                vipStars.add(starAnim);
                starAnim.playAnim(time);

            }

        }
    }

    public void MSG_S2F2C_S2F2C_VIP_EXPIRE(QMessage msg){
        // Reads two ints in message order; the first is read only to reach the level.
        int versionType = msg.readInt();
        int level = msg.readInt();
        VipData.getInstance().VipConfirmBombBox(level);
        String content = getString(R.string.com_pop_fun_vip_expire, QPlayer.getInstance().name, level);
        // The expiry prompt goes through BaseActivity.instance() with the top-up button label.
        BaseActivity.instance().ShowCustomDialog(QErrType.VIP_EXPIRE, TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt), content, TexaspokerApplication.getAppContext().getString(R.string.com_fun_shop_vip_topup), "", true);
    }

    //聊天信息
    public void RESP_S2F2C_RES_CHAT(String msg) throws JSONException {
        String name;
        int vipLev;
        String info;
        int accountId;
        JSONObject jsonObject = new JSONObject(msg);
        // Account and char id both come from "userid"; the "chat" field is read and discarded.
        int charId = QGame.getJsonInt(jsonObject, "userid");
        accountId = charId;
        QGame.getJsonInt(jsonObject, "chat");
        name = QGame.getJsonString(jsonObject, "name");
        info = QGame.getJsonString(jsonObject, "content");

        vipLev =QGame.getJsonInt(jsonObject,"viplev");
        // Messages from this player's own account are not added to the list.
        if (QPlayer.getInstance().accountId != accountId) {
            chatControl.addTextToList(accountId,charId, name, info,vipLev);
            chatControl.showChatFlag();
        }
    }

    public void RESP_MSG_S2F2C_CHAT_GIFT(String msg) throws JSONException {
        JSONObject jsonMessage = new JSONObject(msg);
        int giftId = QGame.getJsonInt(jsonMessage, "giftId");
        int num = QGame.getJsonInt(jsonMessage, "num");
        int charId =  QGame.getJsonInt(jsonMessage, "charId");
        int accountId =  QGame.getJsonInt(jsonMessage, "accountId");
        QGame.getJsonInt(jsonMessage, "type");
        String playerName = QGame.getJsonString(jsonMessage, "playerName");
        int dealerId =  QGame.getJsonInt(jsonMessage, "dealerId");
        int channelId =  QGame.getJsonInt(jsonMessage, "channelId");

        int sendCount =  QGame.getJsonInt(jsonMessage, "sendCount");
        QGame.getJsonInt(jsonMessage, "giftEffect");
        QGame.getJsonInt(jsonMessage, "spaceId");
        String dealerName = QGame.getJsonString(jsonMessage, "dealerName");
        int giftLevel = QGame.getJsonInt(jsonMessage, "giftLevel");
        QGame.getJsonInt(jsonMessage, "platform");
        // Only a result of 1 shows the gift; other results report a failure to the sender alone.
        int result = QGame.getJsonInt(jsonMessage, "result");
        QGame.getJsonString(jsonMessage, "time");
        int vipLev = QGame.getJsonInt(jsonMessage,"viplev");

        if (result == 1) {
            String content = playerName + getString(R.string.mobile_fun_chat_giftsend) + dealerName;
            Log.d("gift","content = "+content);
            // When this player sends a gift on a phone, the face panel closes and the chat panel
            // opens if it was collapsed.
            if (accountId == QPlayer.getInstance().accountId && !QConfig.getInstance().mTv) {
                FrameLayout flOpenChat = (FrameLayout) findViewById(R.id.flOpenChat);
                chatControl.hideChatFace();
                if (flOpenChat != null && flOpenChat.getVisibility() == View.VISIBLE) {
                    btnOpenChatOnClick(null);
                }
            }

            GiftEffectInfo temp = new GiftEffectInfo();
            temp.playerId = charId;
            temp.accountId = accountId;
            temp.playerName = playerName;
            temp.giftId = giftId;
            temp.num = num;
            temp.dealerId = dealerId;
            temp.sendCount = sendCount;
            // Channel 2 marks a top gift; only channel 1 carries the gift's effect level, and
            // other channels use 0.
            temp.isTop = (channelId == 2) ? 1 : 0;
            temp.g_name = dealerName;
            temp.vipVel = vipLev;
            temp.effectLevel = (channelId == 1) ? giftLevel : 0;
            temp.effectRibbon = GiftData.getInstance().getRibbon(temp.giftId);

            // One sound plays for a single gift and another for several; a count of 0 plays none.
            if (num == 1) {
                SoundAndDisplaySettings.getInstance().playSound(8);
            } else if (num > 1) {
                SoundAndDisplaySettings.getInstance().playSound(7);
            }

            // Top gifts fire two coin bursts 800 ms apart on the shared handler.
            if (temp.isTop == 1) {
                full.AnimWinnerCion(20, giftId, 1);
                final int giftid = giftId;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        full.AnimWinnerCion(20, giftid, 2);
                    }
                }, 800);
            }
            GiftEffectView.getInstance().addItemData(temp);
            // Top-channel gifts are not added as chat text.
            if (channelId != 2) {
                chatControl.addGiftTextToList(temp);
            }
            // Refreshes gift rank data for this room and dealer after each successful gift.
            RankData.getInstance().getData(1, 6, QScene.getInstance().gcid, QScene.getInstance().girlId, 0);
        } else {
            //gift send fail
            if (accountId == QPlayer.getInstance().accountId) {
                String giftName = GiftData.getInstance().getInfoByGiftId(giftId).getName();
                // Error type 0 matches no confirm branch, so the failure prompt only dismisses.
                ShowDialog(0, getString(R.string.com_title_prompt), getString(R.string.com_fun_gift_text_fail, giftName), getString(R.string.com_btn_confirm), "", false);
            }
        }
    }

    public void RESP_MSG_S2F2C_GIRL2PLAYERGIFT_RET(QMessage msg) {
        int result=msg.readInt();
        if (result == 1) {
            int charId = msg.readInt();
            String action = msg.readString(64);
            int giftid = msg.readInt();
            int spaceid = msg.readInt();
            int emoji = msg.readInt();
        }
    }

    public void btnDiamondShopOnClick(View view) {
        // With mItemMall off the shop button does nothing; otherwise a store_open event is logged
        // and the mall opens in mode 4.
        if (QConfig.getInstance().mItemMall) {
            Map<String, Object> event = new HashMap<>();

            event.put("source", "game");
            event.put("store_type", "pinkmall");
            event.put("account_id", QPlayer.getInstance().accountId);

            QGame.getInstance().DeltaEvent(event);
            QTracking.trackingWithEvents(this, "store_open", "store_open", event);
            DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 4);
        }
    }

    /**
     * Opens the gift panel and hides the tip panel, side buttons and rank panel; bgOnClick brings
     * them back.
     */
    public void btnGiftOnClick(View view) {
        giftView.Show();
        tipView.hide();
        resetView(R.id.btnTip, false);
        resetView(R.id.btnGift, false);
        resetView(R.id.btnPinkShop, false);
        resetView(R.id.rlRankGame,false);
    }

    /**
     * Opens the tip panel in place of the gift panel and hides the same buttons as the gift button
     * does.
     */
    public void btnTipOnClick(View view) {
        giftView.setVisibility(View.GONE);
        tipView.show();
        resetView(R.id.btnTip, false);
        resetView(R.id.btnGift,false);
        resetView(R.id.btnPinkShop, false);
        resetView(R.id.rlRankGame,false);
    }


    /**
     * Set in onCreate and shown, hidden or reset by the bet, user-info and card parsers.
     */
    CasinoAnteViewAlter casinoAnteViewAlter;
    public void onShowCard(View view) {
        Log.v("boardCardControl", "===" + view.getTag());
        RelativeLayout dealerluck_ui = (RelativeLayout)findViewById(R.id.casino_dealerluck_ui);
        String close = view.getTag().toString();
        boolean showType = Boolean.parseBoolean(close);
        // Same slide toggle as onShowRank for the dealer luck panel, moving it to -y480 or y13;
        // the view must carry a tag.
        if (showType) {
            int btnX = -getResources().getDimensionPixelSize(R.dimen.y480);
            view.setScaleX(-1);
            dealerluck_ui.setX(btnX);
        } else {
            int btnX = getResources().getDimensionPixelSize(R.dimen.y13);
            view.setScaleX(1);
            dealerluck_ui.setX(btnX);
        }
        view.setTag(!showType);
    }
}
