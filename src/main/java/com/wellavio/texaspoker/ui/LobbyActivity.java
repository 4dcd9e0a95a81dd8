package com.wellavio.texaspoker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.utils.upload.PhotoImgUtils;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.DealerAdapter;
import com.wellavio.texaspoker.data.AnnouncementData;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.GameBaseDialog;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.dialog.VipPaymentDialog;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.handler.RoundLoginHandler;
import com.wellavio.texaspoker.handler.RoundRegisterHandler;
import com.wellavio.texaspoker.handler.SignInHandler;
import com.wellavio.texaspoker.handler.SignRewardHandler;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.moudle.ExtendButton;
import com.wellavio.texaspoker.moudle.control.LobbyVerControl;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.RequestManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * 大厅：玩家信息、游戏页签、荷官列表和各功能按钮。
 * Views are bound by LobbyVerControl; this activity handles the clicks, the lobby broadcasts
 * (entering a room among them) and the dialog queue that follows a login.
 */
public class LobbyActivity extends BaseActivity {

    private static LobbyActivity _instance;

    public static LobbyActivity instance() {
        return _instance;
    }

    public LobbyVerControl lobbyControl;

    /** set once a room is being entered, so a second CONNECT_SERVER does not start a second table */
    private boolean isEnterRoom = false;

    // BUY_PROP / BUY_VIP_CONFIRM values kept for the confirm dialog
    private int propId;
    private String propName;
    private VipInfo vipInfo;

    private Handler delayHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        LangUtils.instance().changeAppLanguage(TexaspokerApplication.getAppContext());
        QScene.getInstance().langId = LangUtils.instance().GetLangId(this);
        setContentView(R.layout.activity_lobby);

        QGame.getInstance().mStatus = QGame.STATUS_ENTER_LOBBY;
        QGame.getInstance().mChannel = "0";
        QPlayer.getInstance().source = 1;

        registerBoradcastReceiver();
        // the floating customer-service button (FxService); BaseActivity shows/hides it on resume/pause
        if (QConfig.getInstance().mCustomerService == 1) startService(new Intent(this, com.wellavio.texaspoker.service.FxService.class));
        FBLogin.instance().init(this, savedInstanceState);

        lobbyControl = new LobbyVerControl(this);
        lobbyControl.updatePlayerInfo();
        initButtons();
        resetFirstChargeBtn();

        if (QConfig.getInstance().mMail) {
            MailData.getInstance().getReadCount();
        }
        if (QConfig.getInstance().mNotice) {
            ResourceUrlData.getInstance().loadNotice();
        }
        ResourceUrlData.getInstance().loadDealer();

        // The login queue runs once per login; coming back from a table only refreshes.
        if (!QPlayer.getInstance().isStartLobby) {
            QPlayer.getInstance().isStartLobby = true;
            startLoginDialogs();
        } else {
            new Thread(getPlayerMoneyTask).start();
            if (QConfig.getInstance().mSign != 0) {
                getSignData(false, false, null);
            }
        }
    }

    private void initButtons() {
        View.OnClickListener listener = new OnClick();
        int[] ids = {R.id.btFriend, R.id.btMail, R.id.btSign, R.id.btnPinkShop, R.id.rankBtn,
                R.id.btnSet, R.id.btnFirstCharge, R.id.btnNotice, R.id.btnBenefits,
                R.id.btLoginPink, R.id.llFBLogin, R.id.llWechatLogin};
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
        lobbyControl.resetView(R.id.btnSet, QConfig.getInstance().mSetting && !QConfig.getInstance().mTv);
        lobbyControl.resetView(R.id.btnNotice, QConfig.getInstance().mNotice);
        lobbyControl.resetView(R.id.btnBenefits, QConfig.getInstance().mBenefits);
    }

    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SoundAndDisplaySettings.getInstance().playSound(5);
            switch (v.getId()) {
                case R.id.btFriend:
                    // a guest is asked to connect Facebook first, as at the table
                    if (QPlayer.getInstance().userType == 0 && QConfig.getInstance().versionType == 0) {
                        DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB, 0);
                        fbBtunShow(true);
                    } else {
                        WindowsManager.getInstance().openWindow(WindowsManager.WinType.FRIEND);
                    }
                    break;
                case R.id.btMail:
                    DialogManager.getInstance().openWindow(DialogManager.WinType.MAIL);
                    break;
                case R.id.btSign:
                    getSignData(true);
                    break;
                case R.id.btnPinkShop:
                    DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 4);
                    break;
                case R.id.rankBtn:
                    // 2: the chips (tycoon) board
                    DialogManager.getInstance().openWindow(DialogManager.WinType.LOBBY_RANK, 2);
                    break;
                case R.id.btnSet:
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.SET);
                    break;
                case R.id.btnFirstCharge:
                    DialogManager.getInstance().openWindow(DialogManager.WinType.FIRSTCHARGE);
                    break;
                case R.id.btnNotice:
                    DialogManager.getInstance().openWindow(DialogManager.WinType.ANNOUNCEMENT);
                    break;
                case R.id.btnBenefits:
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.BENEFITS);
                    break;
                case R.id.btLoginPink:
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
                    break;
                case R.id.llFBLogin:
                    QPlayer.getInstance().source = 1;
                    fbBtunShow(true);
                    LoginManager.getInstance().logInWithReadPermissions(LobbyActivity.this, FBLogin.instance().permissionNeeds);
                    break;
                case R.id.llWechatLogin:
                    if (!TexaspokerApplication.getsInstance().mWXApi.isWXAppInstalled()) {
                        CustomToast.showToast(R.string.lobby_wechat_not_installed);
                    } else {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "texaspoker_login";
                        TexaspokerApplication.getsInstance().mWXApi.sendReq(req);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After a login: novice guide, sign-in, first charge, Facebook connect and the announcement.
     * DialogManager queues each one behind those before it; closing SIGN / FIRSTCHARGE ends the
     * chain with openVipExpire.
     */
    private void startLoginDialogs() {
        QPlayer player = QPlayer.getInstance();
        QConfig config = QConfig.getInstance();
        // server time (u_ctime) at the app clock's start: ActivityWindow's "now" is startGameTime + TimerSingleton.second
        player.startGameTime = player.serverTime - com.wellavio.texaspoker.utils.TimerSingleton.second;
        if (config.mTv) {
            return;
        }
        // the VIP levels whose time ended fill vipBoxList, shown at the end of the queue (openVipExpire)
        if (config.mVIP) com.wellavio.texaspoker.data.VipData.getInstance().GetUserVipInfo(null);
        boolean opened = false;
        if (config.mTutorial && player.isLobbyNew) {
            startGuide();
            opened = true;
        }
        final boolean connectFB = config.versionType == 0 && config.isShowConnectFB && config.mFriend
                && player.userType == 0 && !player.enableConnectFB;
        final boolean firstCharge = config.mFirstCharge == 1 && player.is_reward == 0;
        if (config.mSign != 0) {
            // the handler opens SIGN only when today is not signed yet; the first-charge and connect
            // boxes are asked after its reply, so that DialogManager queues them behind SIGN
            getSignData(false, true, new Runnable() {
                @Override
                public void run() {
                    if (firstCharge) DialogManager.getInstance().openWindow(DialogManager.WinType.FIRSTCHARGE);
                    if (connectFB) DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB, 1);
                }
            });
        }
        if (firstCharge) {
            if (config.mSign == 0) DialogManager.getInstance().openWindow(DialogManager.WinType.FIRSTCHARGE);
            opened = true;
        }
        if (connectFB) {
            if (config.mSign == 0) DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB, 1);
            fbBtunShow(true);
            opened = true;
        }
        if (!opened && config.mSign == 0) {
            DialogManager.getInstance().openVipExpire();
        }
        // the announcement follows LOAD_NOTICE_COMPLETE
    }

    public void startGuide() {
        if (QConfig.getInstance().mTutorial && QPlayer.getInstance().isLobbyNew) {
            DialogManager.getInstance().openWindow(DialogManager.WinType.NEWGUIDE);
        }
    }

    public void getSignData(boolean openWindow) {
        getSignData(openWindow, true, null);
    }

    /**
     * Asks the sign-in state of today; SignInHandler (mSign 1) or SignRewardHandler (7-day strip)
     * set QPlayer, the red point and open SIGN when it is not signed yet (or always with
     * openWindow); afterReply, when given, runs after the handler.
     */
    private void getSignData(boolean openWindow, boolean mayOpen, final Runnable afterReply) {
        if (QConfig.getInstance().mSign == 0) {
            return;
        }
        Handler handler;
        String url;
        if (QConfig.getInstance().mSign == 1) {
            SignInHandler signInHandler = new SignInHandler();
            signInHandler.mOpenWindow = openWindow;
            handler = mayOpen ? signInHandler : new SignPointHandler(signInHandler);
            url = QUrlData.mapURLs.get("GetSignInInfo");
        } else {
            SignRewardHandler signRewardHandler = new SignRewardHandler();
            signRewardHandler.mOpenWindow = openWindow;
            handler = mayOpen ? signRewardHandler : new SignPointHandler(signRewardHandler);
            url = QUrlData.mapURLs.get("GetStraightSignInfo");
        }
        if (url == null) {
            return;
        }
        if (afterReply != null) {
            final Handler signHandler = handler;
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    signHandler.handleMessage(msg);
                    afterReply.run();
                }
            };
        }
        String params = QGame.getInstance().ConcatParams("sessionid=" + QPlayer.getInstance().mLoginSession
                + "&userid=" + QPlayer.getInstance().accountId);
        VolleyRequest request = new VolleyRequest();
        request.addRequset(handler, url, params, 1, "00204", false);
    }

    /**
     * Back from a table only the red point is refreshed: the reply is applied as the sign
     * handlers do, but the window is not opened.
     */
    static class SignPointHandler extends Handler {
        final Handler target;

        SignPointHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = msg.getData().getString("return");
            if (json == null || LobbyActivity.instance() == null) {
                return;
            }
            try {
                JSONObject jobj = new JSONObject(json);
                QPlayer player = QPlayer.getInstance();
                boolean unsigned;
                if (target instanceof SignInHandler) {
                    player.day = jobj.getInt("u_day");
                    player.loginDay = jobj.getInt("u_loginday");
                    player.getInfoArr = jobj.getString("is_get");
                    player.isSignStatus = jobj.getInt("is_sign_status");
                    unsigned = player.isSignStatus == 1;
                } else {
                    JSONObject info = jobj.getJSONObject("info");
                    player.loginDay = info.getInt("straight_sign_day");
                    player.isSignStatus = info.getInt("is_receive_status");
                    unsigned = player.isSignStatus == 0;
                }
                LobbyActivity.instance().showSignPoint(unsigned);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showSignPoint(boolean show) {
        ExtendButton btSign = (ExtendButton) findViewById(R.id.btSign);
        if (btSign != null) {
            btSign.showPoint(show);
        }
    }

    public void showMailPoint(boolean show) {
        ExtendButton btMail = (ExtendButton) findViewById(R.id.btMail);
        if (btMail != null) {
            btMail.showPoint(show);
        }
    }

    /** After a login or register made in the lobby (another account). */
    public void refreshUserInfo() {
        if (lobbyControl == null) {
            return;
        }
        lobbyControl.updatePlayerInfo();
        lobbyControl.resetLoginList();
        if (QConfig.getInstance().versionType == 0) {
            lobbyControl.resetFriendBtn();
        }
        resetFirstChargeBtn();
        if (QConfig.getInstance().mMail) {
            MailData.getInstance().getReadCount();
        }
        startLoginDialogs();
    }

    public void updatePlayerName() {
        if (lobbyControl != null) {
            lobbyControl.updateUserName();
        }
    }

    private void resetFirstChargeBtn() {
        QPlayer player = QPlayer.getInstance();
        boolean show = QConfig.getInstance().mFirstCharge == 1 && player.is_reward == 0 && !QConfig.getInstance().mTv;
        lobbyControl.resetView(R.id.btnFirstCharge, show);
        ExtendButton btn = (ExtendButton) findViewById(R.id.btnFirstCharge);
        if (btn != null) {
            // the point tells a paid first charge waits to be received
            btn.showPoint(show && player.is_charge == 1);
        }
    }

    /**
     * Jump target of an announcement / activity: the dealer (girl id) in the current list. Goes
     * through the same status check as a tap on her card.
     */
    public void jumpJoinGame(int dealerId) {
        DealerInfo info = lobbyControl != null ? lobbyControl.getDealerInfo(dealerId) : null;
        if (info == null || !info.isLine) {
            CustomToast.showToast(R.string.lobby_dealer_offline);
            return;
        }
        QScene scene = QScene.getInstance();
        scene.videoName = info.table;
        scene.videoProvider = info.videoProvider;
        scene.gcid = info.gcId;
        scene.girlId = info.grilId;
        scene.pkGirlId = info.grilId;
        if (info.limitInfo != null) {
            scene.roomId = info.limitInfo.id;
            scene.minAnte = info.limitInfo.anteMin;
            scene.maxAnte = info.limitInfo.anteMax;
        }
        scene.roomType = info.roomType;
        scene.activityId = info.activityId;
        scene.voiceRoomId = info.voiceRoomId;
        QGame.getInstance().mChannel = String.valueOf(scene.gcid);

        // the adapter's status handler broadcasts CONNECT_SERVER, or USERSTATUS_DIALOG when frozen
        final DealerAdapter statusAdapter = new DealerAdapter(this, null, lobbyControl.dealerInfoList, 1);
        String url = QUrlData.mapURLs.get("GetuserStatus");
        String params = QGame.getInstance().ConcatLoginParams("uid=" + QPlayer.getInstance().accountId);
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(statusAdapter.statusHandler, url, params, 1, "00008", false);
    }

    /** TV: the tickets window, after the tourist time ran out. */
    public void showWindow() {
        FocusMetroManager.getInstance().showTvDialog(FocusMetroManager.DialogType.DIALOG_TICKETS);
    }

    /**
     * CONNECT_SERVER: a room of type 0 is entered at once; an activity / PK room first shows its
     * window, whose join button broadcasts ENTER_ROOM.
     */
    private void connectServer(int roomType) {
        if (isEnterRoom || isFinishing()) {
            return;
        }
        if (roomType != 0 && QConfig.getInstance().showActivityRoom && !QConfig.getInstance().mTv) {
            WindowsManager.getInstance().openWindow(WindowsManager.WinType.ACTIVITY);
        } else {
            enterRoom();
        }
    }

    /** Texas (1) connects the table socket; Casino War (4) plays over HTTP and ticks. */
    private void enterRoom() {
        if (isEnterRoom || isFinishing()) {
            return;
        }
        isEnterRoom = true;
        QScene scene = QScene.getInstance();
        int gameType = scene.gameType;
        QPlayer.getInstance().gameType = gameType;
        QGame.getInstance().mChannel = String.valueOf(scene.gcid);
        DialogManager.getInstance().closeAll();
        WindowsManager.getInstance().closeAll();

        Class<?> target;
        if (gameType == 4) {
            target = CasinoWarActivity.class;
        } else {
            if (gameType == 1) {
                TexaspokerApplication.getsInstance().network.Connect();
            }
            target = GameActivity.class;
        }
        Log.v("LobbyActivity", "enter room gameType=" + gameType + " gcid=" + scene.gcid + " roomType=" + scene.roomType);
        ActivityUtil.changeActivity(this, target, true, null);
    }

    private void pollQr(final boolean isLogin) {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtil.isInLobby()) {
                    return;
                }
                String url = QUrlData.mapURLs.get(isLogin ? "QrLoginResult" : "QrRegisterResult");
                if (url == null) {
                    return;
                }
                String params = QGame.getInstance().ConcatLoginParams("qrmd=" + QrHandler.qr_md
                        + "&configid=" + QConfig.getInstance().mConfigId);
                Handler handler = isLogin ? new RoundLoginHandler() : new RoundRegisterHandler();
                VolleyRequest volleyRequest = new VolleyRequest();
                volleyRequest.addRequset(handler, url, params, 1, isLogin ? "00606" : "00607", false);
            }
        }, 2000);
    }

    Runnable getPlayerMoneyTask = new Runnable() {
        @Override
        public void run() {
            String param = QGame.getInstance().ConcatParams("userid=" + QPlayer.getInstance().accountId);
            String url = QUrlData.mapURLs.get("GetCurrency");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(moneyResultHandler, url, param, 1, "00630", false);
        }
    };

    Handler moneyResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            if (result != null && (result.indexOf("[") >= 0 || result.indexOf("{") >= 0)) {
                try {
                    JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                    QPlayer player = QPlayer.getInstance();
                    player.bindMoney = jsonObject.getInt("u_bindchip");
                    player.unBindMoney = jsonObject.getInt("u_unbindchip");
                    player.money = player.bindMoney + player.unBindMoney;
                    player.bindPinkMoney = jsonObject.getInt("u_binddiamond");
                    player.unBindPinkMoney = jsonObject.getInt("u_unbinddiamond");
                    player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;
                    if (lobbyControl != null) {
                        lobbyControl.updatePlayerMoney();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Runnable reqOrderResult = new Runnable() {
        @Override
        public void run() {
            new Thread(new ShopOrderRunnable()).start();
        }
    };

    private void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CONNECT_SERVER");
        filter.addAction("ENTER_ROOM");
        filter.addAction("USERSTATUS_DIALOG");
        filter.addAction("GOTO_GAMEROOM");
        filter.addAction("GET_QR_LOGIN_RESULT");
        filter.addAction("GET_QR_REGISTER_RESULT");
        filter.addAction("UPDATEPLAYERMONEY");
        filter.addAction("UPDATEPLAYERINFO");
        filter.addAction("GET_PLAYER_MONEY");
        filter.addAction("GET_SHOP_RESULT");
        filter.addAction("GETISFIR_STAUSE");
        filter.addAction("STOP_ANIM_FIRSTCHARGE");
        filter.addAction("LOAD_NOTICE_COMPLETE");
        filter.addAction("LOAD_DEALER_COMPLETE");
        filter.addAction("REFRESH_USER_HEAD");
        filter.addAction("REFRESH_VIPLEVEL");
        filter.addAction("SHOW_DIALOG");
        filter.addAction("SHOW_TIMEOUT_DIALOG");
        filter.addAction("BUY_PROP");
        filter.addAction("BUY_VIP_CONFIRM");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // a finished lobby (one left for a table) leaves the broadcasts to the current one
            if (isFinishing() || _instance != LobbyActivity.this) {
                return;
            }
            if (action.equals("CONNECT_SERVER")) {
                connectServer(intent.getIntExtra("roomType", QScene.getInstance().roomType));
            } else if (action.equals("ENTER_ROOM")) {
                enterRoom();
            } else if (action.equals("USERSTATUS_DIALOG")) {
                ShowDialogWindow(QErrType.ERROR_FROST, intent.getStringExtra("title"), intent.getStringExtra("content"),
                        getString(R.string.com_btn_confirm), "", false);
            } else if (action.equals("GOTO_GAMEROOM")) {
                // back from a table entered from a dealer card
                if (intent.getIntExtra("result", 0) == 1) {
                    QScene.getInstance().isClickDealer = false;
                    QGame.getInstance().mChannel = "0";
                    new Thread(getPlayerMoneyTask).start();
                }
            } else if (action.equals("GET_QR_LOGIN_RESULT")) {
                pollQr(true);
            } else if (action.equals("GET_QR_REGISTER_RESULT")) {
                pollQr(false);
            } else if (action.equals("UPDATEPLAYERMONEY")) {
                lobbyControl.updatePlayerMoney();
            } else if (action.equals("UPDATEPLAYERINFO")) {
                lobbyControl.updatePlayerInfo();
                lobbyControl.resetLoginList();
            } else if (action.equals("REFRESH_USER_HEAD")) {
                lobbyControl.userInfo.GetHead(QPlayer.getInstance().headUrl);
            } else if (action.equals("REFRESH_VIPLEVEL")) {
                new Thread(getPlayerMoneyTask).start();
                lobbyControl.updateVipLevel();
                if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                    VipMallDialog mall = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                    if (mall != null) {
                        mall.refreshVIP();
                    }
                }
            } else if (action.equals("GET_PLAYER_MONEY")) {
                delayHandler.removeCallbacks(reqOrderResult);
                new Thread(getPlayerMoneyTask).start();
            } else if (action.equals("GET_SHOP_RESULT")) {
                delayHandler.postDelayed(reqOrderResult, 10000);
            } else if (action.equals("GETISFIR_STAUSE")) {
                resetFirstChargeBtn();
            } else if (action.equals("STOP_ANIM_FIRSTCHARGE")) {
                QPlayer.getInstance().is_reward = 1;
                resetFirstChargeBtn();
            } else if (action.equals("LOAD_NOTICE_COMPLETE")) {
                showAnnouncement();
            } else if (action.equals("LOAD_DEALER_COMPLETE")) {
                RecyclerView recycler = (RecyclerView) findViewById(R.id.recyclerDealerList);
                if (recycler != null && recycler.getAdapter() != null) {
                    recycler.getAdapter().notifyDataSetChanged();
                }
            } else if (action.equals("SHOW_DIALOG")) {
                ShowDialogWindow(intent.getIntExtra("ErrorCode", 0), intent.getStringExtra("title"),
                        intent.getStringExtra("content"), getString(R.string.com_btn_confirm), intent.getStringExtra("cancel"), true);
            } else if (action.equals("SHOW_TIMEOUT_DIALOG")) {
                String errorCode = intent.getStringExtra("errorCode");
                boolean isCancel = intent.getBooleanExtra("isCancel", false);
                String content = "Error code :axp" + errorCode + "\n" + getString(R.string.com_pop_sys_connecting_err);
                showDialog(QErrType.REQDATA_TIMEOUT, getString(R.string.com_title_net), content, getString(R.string.com_btn_try),
                        isCancel ? getString(R.string.com_btn_cancel) : null, false, errorCode);
            } else if (action.equals("BUY_PROP")) {
                propId = intent.getIntExtra("propId", 0);
                propName = intent.getStringExtra("propName");
                int price = intent.getIntExtra("price", 0);
                int currencyType = intent.getIntExtra("currencyType", 0);
                String money = getString(currencyType == 1 ? R.string.com_text_doubi : R.string.com_text_dimond);
                ShowDialogWindow(QErrType.BUY_ROP, getString(R.string.com_title_prompt), getString(R.string.com_pop_mall_text1, price, money),
                        getString(R.string.com_btn_confirm), getString(R.string.com_btn_cancel), false);
            } else if (action.equals("BUY_VIP_CONFIRM")) {
                vipInfo = (VipInfo) intent.getSerializableExtra("vipInfo");
                ShowDialogWindow(QErrType.BUYVIP_CONFIRM, getString(R.string.com_title_prompt), getString(R.string.com_fun_shop_vip_buy_warning),
                        getString(R.string.com_btn_confirm), getString(R.string.com_btn_cancel), true);
            }
        }
    };

    /** Once per login, when the notice images are in and some announcement is current. */
    private void showAnnouncement() {
        QPlayer player = QPlayer.getInstance();
        if (player.isAnnouncement || !QConfig.getInstance().mNotice || QConfig.getInstance().mTv) {
            return;
        }
        if (AnnouncementData.getInstance().getUseList().size() > 0) {
            player.isAnnouncement = true;
            DialogManager.getInstance().openWindow(DialogManager.WinType.ANNOUNCEMENT);
        }
    }

    public void ShowDialogWindow(int errorType, String title, String content, String confirm, String cancelText, boolean isClose) {
        showDialog(errorType, title, content, confirm, cancelText, isClose, "");
    }

    /**
     * The lobby's prompts. Confirm: 4 frozen account notice, 9 retry the failed request, 10 buy
     * the item, 11/12 mall tabs 2/1, 16 leave the guide, 27 buy the VIP, 28 VIP payment, 30 quit.
     */
    private void showDialog(final int errorType, String title, String content, String confirm, String cancelText,
                            boolean isClose, final String errCode) {
        if (builder != null && errorType != QErrType.REQDATA_TIMEOUT) {
            return;
        }
        if (QConfig.getInstance().mTv) {
            showTvCustomDialog(errorType, title, content, errCode);
            return;
        }
        builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
        builder.setTitle(title);
        builder.setMessage(content);
        if (isClose) {
            builder.setCloseListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    builder = null;
                }
            });
        } else {
            builder.setCloseVisible(false);
        }
        if (cancelText != null && !cancelText.equals("")) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    builder = null;
                }
            });
        }
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                builder = null;
                if (errorType == QErrType.REQDATA_TIMEOUT) {
                    RequestManager.getInstance().Retry(errCode);
                } else if (errorType == QErrType.BUY_ROP) {
                    GameBaseDialog mall = DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                    if (mall != null) {
                        ((VipMallDialog) mall).BuyProp(propId, propName);
                    }
                } else if (errorType == QErrType.NODIAMONDS || errorType == QErrType.NOCHIP) {
                    if (QConfig.getInstance().mShop != 0) {
                        int tab = errorType == QErrType.NODIAMONDS ? 2 : 1;
                        if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                            ((VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL)).reset(tab);
                        } else {
                            DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, tab);
                        }
                    }
                } else if (errorType == QErrType.DELETE_EMAIL && DialogManager.getInstance().getWindow(DialogManager.WinType.MAIL) != null) {
                    ((com.wellavio.texaspoker.dialog.EmailDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MAIL)).RemoveEmail();
                } else if (errorType == QErrType.BACK_GUIDE) {
                    DialogManager.getInstance().closeWindow(DialogManager.WinType.NEWGUIDE);
                } else if (errorType == QErrType.BUYVIP) {
                    if (DialogManager.getInstance().containWindow(DialogManager.WinType.VIPPAYMENT)) {
                        ((VipPaymentDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.VIPPAYMENT)).BuyVip();
                    }
                } else if (errorType == QErrType.BUYVIP_CONFIRM) {
                    DialogManager.getInstance().openWindow(DialogManager.WinType.VIPPAYMENT, vipInfo);
                } else if (errorType == 30) {
                    finish();
                    System.exit(0);
                }
            }
        });
        builder.Create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!QConfig.getInstance().mTv && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ShowCustomDialog(30, getString(R.string.com_title_prompt), getString(R.string.mobile_pop_out),
                    getString(R.string.com_btn_exit), getString(R.string.com_btn_cancel), false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QConst.AR_BILLING_REQUEST_GOOGLE) {
            GameBaseDialog dialog = DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
            if (dialog != null) {
                ((VipMallDialog) dialog).onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == PhotoImgUtils.REQUEST_GALLERY && data != null) {
            PhotoImgUtils.getInstance().crop(this, data.getData());
        } else if (requestCode == PhotoImgUtils.REQUEST_CROP && data != null && PhotoImgUtils.uri != null) {
            PhotoImgUtils.getInstance().sendPhoto(PhotoImgUtils.getInstance().getBitmapFromUri(this, PhotoImgUtils.uri));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void backLobby() {
        // already in the lobby
    }

    @Override
    protected void onResume() {
        super.onResume();
        TexaspokerApplication.getsInstance().setActivity(this);
        if (lobbyControl != null) {
            lobbyControl.updatePlayerMoney();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayHandler.removeCallbacksAndMessages(null);
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Log.e("LobbyActivity", "unregisterReceiver failure", e);
        }
        if (_instance == this) {
            _instance = null;
        }
    }
}
