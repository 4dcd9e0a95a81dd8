/*
 * Base class for the app's screens that sets each activity up full-screen with sound and a
 * Facebook callback manager, and records it as the current activity both in a static field and in
 * the application object. A home-key receiver is registered in onCreate and unregistered in
 * onDestroy; while registered, it closes an open VIP payment dialog when the Home key is pressed.
 * Half a second after creation it starts a chain of runtime permission requests, and any denial
 * finishes the activity. Key events go to a TV focus manager or to a mobile exit dialog. Error
 * dialogs are shown here, and their buttons route to login, register, mall or exit handling
 * depending on the error type.
 */
package com.wellavio.texaspoker.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.GameBaseDialog;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.GuideVideoView;
import com.wellavio.texaspoker.service.FxService;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.NetworkUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.LoginWindow;
import com.wellavio.texaspoker.window.NationalLoginWindow;
import com.wellavio.texaspoker.window.NationalRegisterWindow;
import com.wellavio.texaspoker.window.RegisterWindow;
import com.wellavio.texaspoker.window.WindowBase;
import com.wellavio.texaspoker.window.WindowsManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity {
    /**
     * Points at the most recently created activity because onCreate assigns it last; onDestroy
     * does not clear it, so it can still reference a finished activity.
     */
    private static BaseActivity _instance;

    public static BaseActivity instance() {
        return _instance;
    }

    boolean isFirstEnd = true;

    /**
     * Non-null while a mobile custom dialog is on screen; ShowCustomDialog uses it to refuse a
     * second dialog, and each button listener resets it to null before acting so that a follow-up
     * dialog can open.
     */
    CustomDialog.Builder builder;
    /**
     * Static and recreated in every onCreate, so it always belongs to the newest activity rather
     * than to the one that started a Facebook flow.
     */
    public static CallbackManager callbackManager;
    public int joinTime;


    /**
     * Short class name of the task's top activity at creation time, used only to label the
     * lifecycle log lines.
     */
    String shortClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoundAndDisplaySettings.getInstance().initSound(this);
        // requestWindowFeature only takes effect before a content view exists, so subclasses must
        // call super.onCreate before setting their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        ActivityManager manager = (ActivityManager) TexaspokerApplication.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE);

        // getRunningTasks(1) returns at most the most recent task, and element 0 is taken without
        // a size check; its topActivity gives the name logged below.
        ActivityManager.RunningTaskInfo rtinfo = manager.getRunningTasks(1).get(0);

        shortClassName = rtinfo.topActivity.getShortClassName(); // 类名
        TexaspokerApplication.getsInstance().setActivity(this);

        Log.v("dayin", "onCreate= " + shortClassName + " , " + this);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver is a field initialised at construction, so it already exists here; it is
        // unregistered in onDestroy.
        registerReceiver(homeReceiver, homeFilter);

        _instance = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The permission prompts are delayed 500 ms after creation and skipped if the activity is
        // already finishing, so no request targets a closing screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    checkSelfPermissions();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    }
                }
            }
        }, 500);
    }

    /**
     * 判断android6.0权限，未授权时发起申请
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        boolean isGranted = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            isGranted = false;
        }
        return isGranted;
    }

    private boolean checkSelfPermissions() {
        // The && short-circuits, so only the first missing permission is requested here; the rest
        // of the chain continues from onRequestPermissionsResult. For example, with phone state
        // missing, code 2 is requested and the method returns false without asking for storage
        // yet.
        boolean isGranted =
                checkSelfPermission(Manifest.permission.READ_PHONE_STATE, 2)
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 4)
                        && checkSelfPermission(Manifest.permission.CAMERA, 5)
                        && checkSelfPermission(Manifest.permission.RECORD_AUDIO, 6);

        return isGranted;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request code continues the chain with the next permission when the first result is
        // granted (2 → 3 → 4 → 5 → 6), and finishes the activity on denial or on an empty result
        // array, which the system sends when the request is cancelled.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                } else {
                    finish();
                }
                break;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 4);
                } else {
                    finish();
                }
                break;
            case 4:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.CAMERA, 5);
                } else {
                    finish();
                }
                break;
            case 5:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO, 6);
                } else {
                    finish();
                }
                break;
            case 6:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    finish();
                }
                break;
        }
    }

    protected abstract void backLobby();

    /**
     * Reports the end of a session with the elapsed seconds from TimerSingleton and the account
     * id, letting QGame.DeltaEvent add to the map first. The event is named session_first_end only
     * while the player is new in the lobby, in Texas and in Casino War at once; otherwise it is
     * named session_end.
     */
    public void sessionEvent() {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("totalsec", TimerSingleton.second);
        event.put("account_id", QPlayer.getInstance().accountId);
        QGame.getInstance().DeltaEvent(event);
        long t2 = System.currentTimeMillis();
        if (QPlayer.getInstance().isLobbyNew && QPlayer.getInstance().isTexasNew
                && QPlayer.getInstance().isCasinowarNew
                )
        {
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_end",
                    "session_first_end", event);
        } else {
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_end", "session_end", event);
        }
    }

    /**
     * 屏蔽字体大小
     */
    @Override
    public Resources getResources() {
        // Every call overwrites the shared resource configuration with defaults, so a scaled
        // system font size does not change text or layout dimensions; the chosen locale is kept.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.locale = res.getConfiguration().locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Sound is paused with the screen, and the floating customer-service view is hidden only
        // when that feature is configured on (mCustomerService == 1); onResume reverses both.
        SoundAndDisplaySettings.getInstance().pause();
        Log.v("dayin", "onPause= " + shortClassName);

        if (QConfig.getInstance().mCustomerService == 1) {
            FxService.FloatShow(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundAndDisplaySettings.getInstance().resume();
        Log.v("dayin", "onResume= " + shortClassName);
        if (QConfig.getInstance().mCustomerService == 1) {
            FxService.FloatShow(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isDown = false;
        if (QConfig.getInstance().mTv) {
            if (GuideVideoView.isInGuide) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LobbyActivity.instance().ShowDialogWindow(QErrType.BACK_GUIDE, getString(R.string.com_title_prompt), getString(R.string.com_pop_fun_out_guide),
                            getString(R.string.com_btn_confirm), getString(R.string.com_btn_cancel), false);
                }
            }else {
                FocusMetroManager.getInstance().updateUpFocus(keyCode, event);
            }
        } else {
            isDown = super.onKeyUp(keyCode, event);
        }
        return isDown;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("BaseActivity", "event=" + event.getAction() + " , keyCode=" + keyCode);
        boolean isDown = false;
        if (QConfig.getInstance().mTv) {
            if (!GuideVideoView.isInGuide) {
                if (ActivityUtil.isInLobby()) {
                    TextView testTxtdpi = null;
                    if (testTxtdpi != null) {
                        DisplayMetrics dm = new DisplayMetrics();
                        LobbyActivity.instance().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        testTxtdpi.setText("");
                        String msg = "h=" + dm.heightPixels + ",w=" + dm.widthPixels + ",densityDpi = " + dm.densityDpi + ",density = " + dm.density
                                + "$按键测试keyCode=" + keyCode;
                        Context mContext = TexaspokerApplication.getAppContext();
                        int ff = mContext.getResources().getDimensionPixelSize(R.dimen.pos_20px);
                        msg += "\n " + ff;
                    }

                }
                FocusMetroManager.getInstance().updateDownFocus(keyCode, event);
            }
        } else {
            if (!ActivityUtil.isInLobby() && !ActivityUtil.isInStart()) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    isDown = true;
                    ShowCustomDialog(QErrType.EXIT_GAME, getString(R.string.com_title_prompt)
                            , getString(R.string.mobile_pop_out),
                            getString(R.string.com_btn_exit), getString(R.string.com_btn_cancel), false);
                } else {
                    isDown = super.onKeyDown(keyCode, event);
                }
            } else {
                isDown = super.onKeyDown(keyCode, event);
            }
        }
        return isDown;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Broadcasts GET_PLAYER_MONEY first, then shows a reward dialog with one item whose icon is
     * looked up by resource name at runtime. Types 3, 4 and 6 use the diamonds icon and all others
     * the chips icon; for example, type 4 with num 100 shows diamonds ×100.
     */
    public void ShowRewardDialog(int title, int type, int num) {
        Intent mIntent = new Intent("GET_PLAYER_MONEY");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

        final RewardDialog builder = new RewardDialog(BaseActivity.this, R.style.dialog_style);
        builder.setTitle(getString(title));
        builder.setContentView(R.layout.dialog_reward_layout);
        builder.addSunEffect();
        int resld = getResources().getIdentifier("chips_3", "drawable", getPackageName());
        if (type == 3 || type == 4 || type == 6) {
            resld = getResources().getIdentifier("diamonds_3", "drawable", getPackageName());
        }
        builder.addItem(resld, num, true);
        builder.show();
    }

    public void ShowCustomDialog(int errorType, int title, int content,
                                 int cancelText, boolean isClose) {
        // A cancelText id of 0 becomes the empty string, and the full overload then adds no cancel
        // button.
        ShowCustomDialog(errorType, getString(title), getString(content), cancelText != 0 ? getString(cancelText) : "", isClose);
    }

    public void ShowCustomDialog(final int errorType, String title,
                                 String content, String cancelText, boolean isClose) {
        // Fills in the standard confirm label, so callers only supply the cancel text.
        ShowCustomDialog(errorType, title, content, getString(R.string.com_btn_confirm), cancelText, isClose);
    }

    public void ShowCustomDialog(final int errorType, String title,
                                 String content, String confirm, String cancelText, boolean isClose) {
        // Drops the request while another mobile dialog is open, except VIP_EXPIRE, which always
        // opens and replaces the tracked builder.
        if (builder != null && errorType != QErrType.VIP_EXPIRE) {
            return;
        }
        if (QConfig.getInstance().mTv) {
            // The TV path ignores the button texts and isClose and never sets builder, so the
            // guard above never blocks TV dialogs.
            showTvCustomDialog(errorType, title, content);
        } else {
            // The dialog is attached to the application's current activity rather than necessarily
            // to this one, so a call from a background activity still appears on the visible
            // screen.
            builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
            builder.setTitle(title);
            builder.setMessage(content);

            // A cancel button is added only for a non-empty label; with none, the confirm or close
            // controls are the only ways out.
            if (cancelText != null && !cancelText.equals("")) {
                builder.setNegativeButton(cancelText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                builder = null;
                            }
                        });
            }
            // The close control repeats only the login and register recovery of the confirm
            // button; when isClose is false it is hidden instead.
            if (isClose) {
                builder.setCloseListener(
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                builder = null;
                                if (errorType == QErrType.ERROR_LOGIN_CLIENT_VERIFY
                                        || errorType == QErrType.CONNECT_ERROR
                                        ) {
                                    LoginError();
                                } else if (errorType == QErrType.ERROR_REGISTER_MSG_ERROR
                                        || errorType == QErrType.REGISTER_CONNECT_ERROR
                                        ) {
                                    RegisterError();
                                }
                            }
                        });
            } else {
                builder.setCloseVisible(isClose);
            }

            builder.setPositiveButton(confirm,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            builder = null;
                            // Login failures re-enable the login window and register failures
                            // re-enable the register window, so the user can retry after
                            // dismissing.
                            if (errorType == QErrType.ERROR_LOGIN_CLIENT_VERIFY
                                    || errorType == QErrType.CONNECT_ERROR
                                    ) {
                                LoginError();
                            } else if (errorType == QErrType.ERROR_REGISTER_MSG_ERROR
                                    || errorType == QErrType.REGISTER_CONNECT_ERROR
                                    ) {
                                RegisterError();
                            } else if (errorType == QErrType.NODIAMONDS) {
                                // With the shop switched off (mShop == 0), the lack-of-diamonds
                                // confirm does nothing more. Otherwise the mall opens on tab 2, or
                                // an already open mall is reset to that tab instead of being
                                // opened twice; chips use tab 1 in the same way.
                                if (QConfig.getInstance().mShop == 0) {
                                } else {
                                    if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                                        VipMallDialog vipMallWindow = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                                        vipMallWindow.reset(2);
                                    } else {
                                        DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 2);
                                    }
                                }
                            } else if (errorType == QErrType.NOCHIP) {
                                if (QConfig.getInstance().mShop == 0) {
                                } else {
                                    if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL)) {
                                        VipMallDialog vipMallWindow = (VipMallDialog) DialogManager.getInstance().getWindow(DialogManager.WinType.MALL);
                                        vipMallWindow.reset(1);
                                    } else {
                                        DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 1);
                                    }
                                }
                            } else if (errorType == QErrType.VIP_EXPIRE) {
                                DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 3);

                            } else if (errorType == QErrType.BLACK_LIST) {
                                // Blacklisted and repeat-login cases finish the activity and then
                                // end the whole process with System.exit(0), so the confirm button
                                // closes the app.
                                finish();
                                System.exit(0);

                            } else if (errorType == QErrType.REPEAT_LOGIN) {
                                finish();
                                System.exit(0);
                            }else if(errorType == QErrType.EXIT_GAME){
                                backLobby();
                            }
                        }
                    });
            builder.Create().show();
        }
    }


    public void showTvCustomDialog(final int errorType, int title, int content, String errorCode) {
        showTvCustomDialog(errorType, getString(title), getString(content), errorCode);
    }

    public void showTvCustomDialog(final int errorType, String title, String content) {
        showTvCustomDialog(errorType, title, content, "");
    }

    public void showTvCustomDialog(final int errorType, String title, String content, String errorCode) {
        // Maps the error type to a TV dialog type: missing chips or diamonds (which also plays
        // sound 112), request timeout and back-to-game each get their own, and everything else
        // uses the common error dialog. Nothing more happens when the focus manager holds no
        // dialog of that type; for BACK_GAME the dialog it holds is dismissed.
        FocusMetroManager.DialogType dialogType = FocusMetroManager.DialogType.DIALOG_ERROR_COMMON;
        if (errorType == QErrType.NOCHIP || errorType == QErrType.NODIAMONDS) {
            dialogType = FocusMetroManager.DialogType.DIALOG_LACK_OF_COIN;
            SoundAndDisplaySettings.getInstance().playSound(112);
        } else if (errorType == QErrType.REQDATA_TIMEOUT) {
            dialogType = FocusMetroManager.DialogType.DIALOG_ERROR_TIMEOUT;
        } else if (errorType == QErrType.BACK_GAME) {
            dialogType = FocusMetroManager.DialogType.DIALOG_BACK_GAME;
        }
        if(getDialog(dialogType)==null){
            return;
        }
        if(errorType == QErrType.BACK_GAME){
            FocusMetroManager.getInstance().getTvDialog(dialogType).dismiss();
        }
    }

    /**
     * Does nothing in TV mode. On mobile, versionType 0 selects the standard login window and any
     * other value selects the national one. Both are fetched under WinType.LOGIN and cast, and
     * null means no login window is open.
     */
    private void LoginError() {
        if (QConfig.getInstance().mTv) {

        } else {
            if (QConfig.getInstance().versionType == 0) {
                LoginWindow window = (LoginWindow) getWindow(WindowsManager.WinType.LOGIN);
                if (window != null) {
                    window.setLoginEnable(true);
                }
            } else {
                NationalLoginWindow nationalwindow = (NationalLoginWindow) getWindow(WindowsManager.WinType.LOGIN);
                if (nationalwindow != null) {
                    nationalwindow.setNationEnable(true);
                }
            }
        }
    }

    /**
     * Follows the same TV/mobile and versionType split as LoginError, re-enabling the register
     * button of whichever register window is open under WinType.REGISTER.
     */
    private void RegisterError() {
        if (QConfig.getInstance().mTv) {

        } else {
            if (QConfig.getInstance().versionType == 0) {
                RegisterWindow window = (RegisterWindow) getWindow(WindowsManager.WinType.REGISTER);
                if (window != null) {
                    window.SetBtnEnabled(true);
                }
            } else {
                NationalRegisterWindow nationalwindow = (NationalRegisterWindow) getWindow(WindowsManager.WinType.REGISTER);
                if (nationalwindow != null) {
                    nationalwindow.SetNatBtnEnabled(true);
                }
            }
        }
    }

    private TvBaseDialog getDialog(FocusMetroManager.DialogType dialogType) {
         TvBaseDialog tvDialog = FocusMetroManager.getInstance().getTvDialog(dialogType);
         return tvDialog;
    }

    /**
     * The two private getWindow overloads are told apart by their enum argument: this one reads
     * the WindowsManager and the next reads the DialogManager. Neither replaces Activity's
     * no-argument getWindow used in onCreate.
     */
    private WindowBase getWindow(WindowsManager.WinType type) {
        WindowBase window = WindowsManager.getInstance().getWindow(type);
        return window;
    }

    private GameBaseDialog getWindow(DialogManager.WinType type) {
        GameBaseDialog dialog = DialogManager.getInstance().getWindow(type);
        return dialog;
    }


    /**
     * Tracks the Facebook login button being shown. Player sources 1, 2 and 3 are labelled lobby,
     * Texas and CasinoWar; any other value sends the event without a source key. The isSource
     * argument is not read.
     */
    public void fbBtunShow(boolean isSource) {
        /**
         * 埋点：facebook_login_button_show（参数：account_id, source）
         */
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("account_id", QPlayer.getInstance().accountId);
        if (QPlayer.getInstance().source == 1) {
            event.put("source", "lobby");
        } else if (QPlayer.getInstance().source == 2) {
            event.put("source", "Texas");
        } else if (QPlayer.getInstance().source == 3) {
            event.put("source", "CasinoWar");
        }
        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_login_button_show",
                "facebook_login_button_show", event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeReceiver != null) {
            // A failed unregister is caught and only logged, so destruction carries on whatever
            // unregisterReceiver throws.
            try {
                unregisterReceiver(homeReceiver);
            } catch (Exception e) {
                Log.e("TT", "unregisterReceiver homeReceiver failure :" + e.getCause());
            }
        }
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only the Home-key reason closes an
     * open VIP payment dialog, and other reasons such as the recent-apps key are ignored.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYS_KEY);
                if (reason != null && reason.equals(SYS_HOME_KEY)) {
                    if(DialogManager.getInstance().containWindow(DialogManager.WinType.VIPPAYMENT)){
                        DialogManager.getInstance().closeWindow(DialogManager.WinType.VIPPAYMENT);
                    }
                    Log.i("TT", "##################home键监听");
                }
            }
        }
    };

    /**
     * Static, so any context can open customer service. When the Unicorn service is unavailable,
     * an alert is shown instead: a retry message when the network is down, otherwise a message
     * about the missing AppKey binding. When it is available, the service screen opens with a
     * ConsultSource built from the given URL, title and product detail.
     */
    public static void consultService(Context context, String sourceUrl, String sourceTitle, ProductDetail productDetail) {

        if (!Unicorn.isServiceAvailable()) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            if (!NetworkUtils.isNetworkAvailable()) {
                dialog.setMessage("网络状况不佳，请重试。");
                dialog.setPositiveButton("确定", null);

            } else {
                dialog.setMessage("未成功绑定 AppKey 无法联系客服");
                dialog.setPositiveButton("去绑定", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                dialog.setNegativeButton("取消", null);
            }

            dialog.show();
        } else {
            ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null);
            source.productDetail = productDetail;
            Unicorn.openServiceActivity(context, "Acme客服" , source);
        }
    }

}
