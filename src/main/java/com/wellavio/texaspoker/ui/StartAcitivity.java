package com.wellavio.texaspoker.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.LoadingAnim;
import com.wellavio.texaspoker.data.LoadDataManager;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.data.TableNameData;
import com.wellavio.texaspoker.data.UserData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.setting.SystemUtil;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.ResourceUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.RequestManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * The launcher. It asks the config server for the settings and the call URLs, loads the config
 * tables (TableNameData, then LoadDataManager), and then logs in: a saved session is validated
 * (UserData.GetUserInfo), otherwise the login window opens. A login leads to the lobby.
 */
public class StartAcitivity extends BaseActivity {
	private static final String TAG = "StartAcitivity";
	/** Request code of the config call (the table calls use 00002 and up). */
	private static final String CODE_CONFIG = "00001";
	private static final String PREF_UUID = "uuid";

	private static StartAcitivity _instance;

	/** The start screen created last. It stays set after the screen closes, as loaders use it. */
	public static StartAcitivity instance() {
		return _instance;
	}

	private TextView tvProgress;
	private ImageView ivStartBg;
	private LoadingAnim loadAnim;
	/** A saved session is being validated; its answer decides between lobby and login window. */
	private boolean mWaitSession = false;
	private boolean mToLobby = false;
	/** The tables are in and the login step has begun (it runs once). */
	private boolean mLoginStarted = false;
	/** LoadDataManager has been asked for the tables. */
	private boolean mTablesStarted = false;
	/** Codes of failed requests the open network dialog will retry. */
	private final ArrayList<String> mFailedCodes = new ArrayList<String>();
	/** Loading steps the open network dialog will run again after a bad reply. */
	private final ArrayList<Runnable> mRetries = new ArrayList<Runnable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		setContentView(R.layout.activity_start);
		tvProgress = (TextView) findViewById(R.id.tvStartProgress);
		ivStartBg = (ImageView) findViewById(R.id.ivStartBg);
		loadAnim = (LoadingAnim) findViewById(R.id.loadAnim);

		IntentFilter filter = new IntentFilter();
		filter.addAction("SHOW_TIMEOUT_DIALOG");
		filter.addAction("UPDATEPLAYERINFO");
		filter.addAction("SHOW_DIALOG");
		registerReceiver(mReceiver, filter);
		getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(mSessionListener);

		initGameValues();
		LangUtils.instance().changeAppLanguage(TexaspokerApplication.getAppContext());
		QScene.getInstance().langId = LangUtils.instance().GetLangId(this);
		// the screen's size, read by the full-screen animations and windows
		android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
		QScene.getInstance().win_w = dm.widthPixels;
		QScene.getInstance().win_h = dm.heightPixels;
		QScene.getInstance().win_d = dm.density;

		ResourceUtils.instance().updateBgDefault();
		updateProgressTxt(0);
		getConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.e(TAG, "unregisterReceiver failure: " + e);
		}
		getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(mSessionListener);
	}

	/** Device and client values sent with every request (QGame.GetParams). */
	private void initGameValues() {
		QGame game = QGame.getInstance();
		TexaspokerApplication app = TexaspokerApplication.getsInstance();
		game.mVersion = app.mVersionName;
		QConfig.getInstance().mClientVersion = app.mVersionName;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			game.mVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no package info", e);
		}
		game.setPlatform(getResources().getInteger(R.integer.config_platform));
		game.setStore(getString(R.string.config_store));
		game.mDevice = Build.MODEL;
		game.mOS = Build.VERSION.RELEASE;
		game.mOSBuild = Build.DISPLAY;
		game.mDevIDShort = Build.BOARD + Build.BRAND + Build.DEVICE;

		// A random id made on first start and kept, so the server knows this install.
		SharedPreferences sp = getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		String uuid = sp.getString(PREF_UUID, "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(PREF_UUID, uuid).commit();
		}
		game.mUUID = uuid;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm != null ? cm.getActiveNetworkInfo() : null;
		if (net != null && net.getType() == ConnectivityManager.TYPE_WIFI) {
			game.mNetwork = "wifi";
			game.mNetworkType = 1;
		} else if (net != null) {
			game.mNetwork = "mobile";
			game.mNetworkType = 2;
		}
	}

	/** Step 1: the config call. */
	private void getConfig() {
		QGame.getInstance().mStatus = QGame.STATUS_GET_CONFIG;
		QConfig.getInstance().mUrlPrefix = getString(R.string.config_url);
		QGame.getInstance().mSignKey = "";
		String url = QConfig.getInstance().mUrlPrefix + "/api/Config";
		new VolleyRequest().addRequset(configHandler, url, QGame.getInstance().GetConfigParams(), 1, CODE_CONFIG, true);
	}

	/**
	 * Reply: {"signkey": "...", "urls": {"<call name>": "<url>", ...},
	 * "config": {"<QConfig public field>": value, ...}}.
	 */
	@SuppressLint("HandlerLeak")
	private Handler configHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				JSONObject obj = new JSONObject(result);
				QGame.getInstance().mSignKey = obj.optString("signkey", "");
				JSONObject urls = obj.optJSONObject("urls");
				if (urls != null) {
					Iterator<String> keys = urls.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						QUrlData.mapURLs.put(key, urls.getString(key));
					}
				}
				JSONObject config = obj.optJSONObject("config");
				applyConfig(config != null ? config : new JSONObject());
			} catch (Exception e) {
				Log.e(TAG, "bad config reply: " + result, e);
				showRetryDialog(CODE_CONFIG, false, new Runnable() {
					public void run() {
						getConfig();
					}
				});
				return;
			}
			updateProgressTxt(10);
			startTracking();
			// Wipes the cached tables when the resource version or config id changed.
			ResourceUtils.instance().updateVersion();
			loadTableNames();
		}
	};

	/** Sets QConfig's public fields named in the reply. */
	private void applyConfig(JSONObject config) throws Exception {
		QConfig qc = QConfig.getInstance();
		Iterator<String> keys = config.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (config.isNull(key)) {
				continue;
			}
			Field f;
			try {
				f = QConfig.class.getField(key);
			} catch (NoSuchFieldException e) {
				Log.w(TAG, "config: no field " + key);
				continue;
			}
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || key.equals("mGameType")) {
				continue;
			}
			Class<?> type = f.getType();
			if (type == int.class) {
				f.setInt(qc, config.getInt(key));
			} else if (type == long.class) {
				f.setLong(qc, config.getLong(key));
			} else if (type == double.class) {
				f.setDouble(qc, config.getDouble(key));
			} else if (type == boolean.class) {
				Object v = config.get(key);
				f.setBoolean(qc, v instanceof Number ? ((Number) v).intValue() != 0
						: "true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
			} else if (type == String.class) {
				f.set(qc, config.getString(key));
			} else if (type == ArrayList.class) {
				JSONArray arr = config.getJSONArray(key);
				ArrayList<Integer> list = new ArrayList<Integer>();
				for (int i = 0; i < arr.length(); i++) {
					list.add(arr.getInt(i));
				}
				f.set(qc, list);
			}
		}
		// Also builds gametypeList, which the lobby reads, when the reply keeps the default.
		qc.setGameType(config.has("mGameType") ? config.getString("mGameType") : qc.mGameType);
		qc.setmTvPayType();
	}

	private void startTracking() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			QTracking.init(this, appInfo);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no application info", e);
		}
	}

	/** Step 2: the names of the config tables. */
	private void loadTableNames() {
		QGame.getInstance().mStatus = QGame.STATUS_LOAD_CONFIG;
		TableNameData.getInstance().loadResConfig(tableNameHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler tableNameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (data.getInt("result") == 1) {
				updateProgressTxt(20);
				mTablesStarted = true;
				// Step 3: the tables themselves; loadCompHandler hears when all are in.
				LoadDataManager.getInstance().addLobbyFile(loadCompHandler);
			} else {
				Log.e(TAG, "bad table-name reply: " + data.getString("info"));
				CustomToast.showToast(getString(R.string.com_pop_sys_loading_err) + ":" + data.getString("configName"));
				showRetryDialog("00002", false, new Runnable() {
					public void run() {
						loadTableNames();
					}
				});
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler loadCompHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!mLoginStarted) {
				mLoginStarted = true;
				login();
			}
		}
	};

	/** Step 4: a saved session is validated; without one the login window opens. */
	private void login() {
		LoginUtils.loginType = LoginUtils.instance().getLoginType(this);
		String sessionId = LoginUtils.instance().getLoginSession(this);
		if (sessionId.length() > 0) {
			// Success broadcasts UPDATEPLAYERINFO; a refused session is cleared (mSessionListener).
			mWaitSession = true;
			UserData.instance().GetUserInfo();
		} else {
			openLogin();
		}
	}

	private void openLogin() {
		WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
	}

	/** Called after a login (LoginHandler, RoundLoginHandler) or a validated session. */
	public void loginback() {
		if (mToLobby) {
			return;
		}
		mToLobby = true;
		mWaitSession = false;
		QGame.getInstance().mStatus = QGame.STATUS_ENTER_LOBBY;
		ActivityUtil.changeActivity(this, LobbyActivity.class, true, null);
	}

	@Override
	protected void backLobby() {
		// The start screen comes before the lobby, so there is none to go back to.
	}

	/** Shows the loading progress (0-100) in the text and in the loading animation. */
	public void updateProgressTxt(int progress) {
		if (tvProgress != null) {
			tvProgress.setText(getString(R.string.start_loading, progress));
		}
		if (loadAnim != null) {
			int dimen;
			if (progress < 14) {
				dimen = R.dimen.y40;
			} else if (progress < 30) {
				dimen = R.dimen.y80;
			} else if (progress < 60) {
				dimen = R.dimen.y170;
			} else if (progress < 80) {
				dimen = R.dimen.y230;
			} else if (progress < 98) {
				dimen = R.dimen.y290;
			} else {
				dimen = R.dimen.y330;
			}
			loadAnim.init(getResources().getDimensionPixelSize(dimen), 0, progress);
		}
	}

	/**
	 * Shows the loading background (resource of r_type 4): the saved copy if there is one, else
	 * the image from its URL.
	 */
	public void updateLoadBgImg() {
		// ResourceUrlData saves the id before it calls this; ResourceUtils.updateBgDefault reads it.
		int resId = getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE).getInt(SystemUtil.LOADIMGID, 0);
		if (resId == 0 || ivStartBg == null) {
			return;
		}
		File saved = new File(getFilesDir(), resId + ".txt");
		if (saved.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
			if (bitmap != null) {
				ivStartBg.setImageBitmap(bitmap);
				return;
			}
		}
		// The URL list exists only once the tables load (ResourceUrlData must not be created
		// before LoadDataManager starts, or it would miss the table list).
		if (mTablesStarted) {
			String path = ResourceUrlData.getInstance().getPath(resId);
			if (path.length() > 0) {
				FrescoUtils.instance().loadBitmap(path, bgHandler);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler bgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = msg.getData().getParcelable("bitmap");
			if (bitmap != null && !bitmap.isRecycled() && ivStartBg != null) {
				ivStartBg.setImageBitmap(bitmap);
			}
		}
	};

	/**
	 * The network-error dialog (type 9). Its retry button sends again every failed request
	 * collected while it was open (RequestManager.Retry), or runs retry for a bad reply.
	 */
	private void showRetryDialog(final String code, boolean isCancel, final Runnable retry) {
		if (retry == null && !mFailedCodes.contains(code)) {
			mFailedCodes.add(code);
		}
		String title = getString(R.string.com_title_net);
		String content = "Error code :axp" + code + "\n" + getString(R.string.com_pop_sys_connecting_err);
		if (QConfig.getInstance().mTv) {
			showTvCustomDialog(QErrType.REQDATA_TIMEOUT, title, content, code);
			return;
		}
		if (retry != null) {
			mRetries.add(retry);
		}
		if (builder != null) {
			// A dialog is already up; its retry button covers this request too.
			return;
		}
		builder = new CustomDialog.Builder(this, R.style.dialog_style);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setCloseVisible(false);
		if (isCancel) {
			builder.setNegativeButton(getString(R.string.com_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					builder = null;
					mFailedCodes.clear();
					mRetries.clear();
				}
			});
		}
		builder.setPositiveButton(getString(R.string.com_btn_try), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				builder = null;
				ArrayList<String> codes = new ArrayList<String>(mFailedCodes);
				mFailedCodes.clear();
				for (String c : codes) {
					RequestManager.getInstance().Retry(c);
				}
				ArrayList<Runnable> retries = new ArrayList<Runnable>(mRetries);
				mRetries.clear();
				for (Runnable r : retries) {
					r.run();
				}
			}
		});
		builder.Create().show();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!ActivityUtil.isInStart()) {
				return;
			}
			if ("SHOW_TIMEOUT_DIALOG".equals(action)) {
				String errorCode = intent.getStringExtra("errorCode");
				boolean isCancel = intent.getBooleanExtra("isCancel", false);
				showRetryDialog(errorCode, isCancel, null);
			} else if ("SHOW_DIALOG".equals(action)) {
				// A window's prompt (WindowBase.ShowDialog), e.g. the login window's empty field.
				ShowCustomDialog(intent.getIntExtra("ErrorCode", 0), intent.getStringExtra("title"),
						intent.getStringExtra("content"), intent.getStringExtra("cancel"), false);
			} else if ("UPDATEPLAYERINFO".equals(action)) {
				// UserData accepted the saved session.
				if (mWaitSession) {
					loginback();
				}
			}
		}
	};

	/** A refused session is cleared by UserData (LoginUtils.clearLogin): then the player logs in. */
	private SharedPreferences.OnSharedPreferenceChangeListener mSessionListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
					if (mWaitSession && SystemUtil.SESSIONID.equals(key)
							&& sp.getString(SystemUtil.SESSIONID, "").length() == 0) {
						mWaitSession = false;
						openLogin();
					}
				}
			};
}
