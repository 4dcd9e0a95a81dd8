/*
 * Builds the settings popup and wires all its controls in the constructor. Rows are shown or
 * hidden by QConfig.versionType and by the player's userType and bind state. The sound and
 * vibration toggles persist through SoundAndDisplaySettings and repaint their switch backgrounds,
 * and a language click stores the choice and restarts LobbyActivity. The protocol and privacy
 * buttons each open a fresh dialog filled with a raw text picked by the scene language. Dismissing
 * the popup broadcasts BUTTON_RESET and tells WindowsManager to close this window type.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.FileUtils;
import com.wellavio.texaspoker.utils.LangUtils;

import java.io.InputStream;

public class SetWindow extends WindowBase {
	Button btLoginFB;
	Button btLoginPink;
	public SetWindow(Activity context) {
		super(context, R.layout.window_set, false);

		setContentView(parentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The width wraps the content, while the height is a fixed pixel size read from the y930
		// dimension.
		int winH = activity.getResources().getDimensionPixelSize(R.dimen.y930);
		setHeight(winH);
		QPlayer.getInstance();
		tvUserName = (TextView) parentView.findViewById(R.id.tvUserName);
		relativeLang = (RelativeLayout) parentView
				.findViewById(R.id.relativeLang);
		btGoLogin = (Button) parentView.findViewById(R.id.btGoLogin);
		btSound = (Button) parentView.findViewById(R.id.btSound);
		btVibration = (Button) parentView.findViewById(R.id.btVibration);
		btGuide = (Button) parentView.findViewById(R.id.btGuide);
		btPro = (Button) parentView.findViewById(R.id.btPro);
		btProtool = (Button) parentView.findViewById(R.id.btProtocol);
		btPro.setOnClickListener(new ClickPrivacy());
		btProtool.setOnClickListener(new ClickProtocol());
		ivCh = (ImageView) parentView.findViewById(R.id.btCh);
		ivEn = (ImageView) parentView.findViewById(R.id.btEn);
		ivBoxEn = (ImageView) parentView.findViewById(R.id.ivBox_en);
		ivBoxTw = (ImageView) parentView.findViewById(R.id.ivBox_tw);
		ivHeadImg = (SimpleDraweeView) parentView
				.findViewById(R.id.ivHeadImg_set);
		ivForgetPhoneNumline = (ImageView) parentView
				.findViewById(R.id.ivForgetPhoneNumline);
		ivForgetPwdline = (ImageView) parentView
				.findViewById(R.id.ivForgetPwdline);
		ivBindPhoneline = (ImageView) parentView
				.findViewById(R.id.ivBindPhoneline);
		players_bg = (ImageView) parentView.findViewById(R.id.players_bg);
		llBindPhone = (LinearLayout) parentView.findViewById(R.id.llBindPhone);
		llForgetPwd = (LinearLayout) parentView.findViewById(R.id.llForgetPwd);
		llForgetPhoneNum = (LinearLayout) parentView
				.findViewById(R.id.llForgetPhoneNum);
		// Account rows appear only when versionType is 1 and userType is not 0, 4 or 6. An unbound
		// player (isbindphone 0) gets the bind button, and a bound one gets the forget-phone and
		// forget-password buttons. These buttons are looked up only inside their branch, so in
		// other cases their fields stay null.
		if (QConfig.getInstance().versionType == 1) {
			if (QPlayer.getInstance().userType != 0
					&& QPlayer.getInstance().userType != 6
					&& QPlayer.getInstance().userType != 4) {
				if (QPlayer.getInstance().isbindphone == 0) {
					btBindPhoneNum = (Button) parentView
							.findViewById(R.id.btBindPhoneNum);
					btBindPhoneNum.setVisibility(View.VISIBLE);
					ivBindPhoneline.setVisibility(View.VISIBLE);
					llBindPhone.setVisibility(View.VISIBLE);
					btBindPhoneNum.setOnClickListener(new ClickEvent());

				} else {
					btForgetPhoneNum = (Button) parentView
							.findViewById(R.id.btForgetPhoneNum);
					btForgetPwd = (Button) parentView
							.findViewById(R.id.btForgetPwd);
					btForgetPhoneNum.setVisibility(View.VISIBLE);
					btForgetPwd.setVisibility(View.VISIBLE);
					llForgetPwd.setVisibility(View.VISIBLE);
					llForgetPhoneNum.setVisibility(View.VISIBLE);
					ivForgetPhoneNumline.setVisibility(View.VISIBLE);
					ivForgetPwdline.setVisibility(View.VISIBLE);
					btForgetPhoneNum.setOnClickListener(new ClickEvent());
					btForgetPwd.setOnClickListener(new ClickEvent());
				}
			}
		}
		tvVersion = (TextView) parentView.findViewById(R.id.tvVersion);
		// With versionType 0, the login button closes all windows and opens the login window;
		// otherwise it is removed from the layout.
		if (QConfig.getInstance().versionType == 0) {
			btGoLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WindowsManager.getInstance().closeAll();
					WindowsManager.getInstance().openWindow(
							WindowsManager.WinType.LOGIN);
				}
			});

		} else {
			btGoLogin.setVisibility(View.GONE);

		}
		// versionType 1 also hides the whole language row.
		if (QConfig.getInstance().versionType == 1) {
			relativeLang.setVisibility(View.GONE);
		}
		UpdatePlayerInfo();
		SetVersionInfo();
		// The saved ringer and vibrate flags seed the toggles, so the switch images match the
		// stored settings before any click.
		sads = SoundAndDisplaySettings.getInstance();
		isOpenSound = sads.getRinger(activity);
		isOpenVibration = sads.getVibrate(activity);
		updateBtnStatus(btSound, isOpenSound);
		updateBtnStatus(btVibration, isOpenVibration);
		btSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view != null) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					// Flips, persists, then repaints. Switching sound off calls stopBgSound and
					// pause; switching it on calls resumeBgSound and resume.
					isOpenSound = !isOpenSound;
					sads.setRinger(activity, isOpenSound);
					updateBtnStatus(btSound, isOpenSound);
					if (!isOpenSound) {
						SoundAndDisplaySettings.getInstance().stopBgSound();
						SoundAndDisplaySettings.getInstance().pause();
					} else {
						SoundAndDisplaySettings.getInstance().resumeBgSound();
						SoundAndDisplaySettings.getInstance().resume();
					}
				}
			}
		});

		btVibration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view != null) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					isOpenVibration = !isOpenVibration;
					sads.setVibrate(activity, isOpenVibration);
					updateBtnStatus(btVibration, isOpenVibration);
					// Only switching vibration on triggers a test Vibrate call with 1000 as
					// feedback.
					if (isOpenVibration) {
					
						sads.Vibrate(activity, (long) 1000);
					}
				}
			}
		});
		// 注册语言选项
		if (QConfig.getInstance().versionType == 0) {
			ivCh.setFocusable(true);
			ivEn.setFocusable(true);
			ivCh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					// The popup closes first. The tag set by initBtns (1 for ivCh, 2 for ivEn) is
					// parsed as the language id, the check mark is updated, the choice is stored
					// through LangUtils, and then LobbyActivity is restarted.
					close();
					int langType = Integer.parseInt(view.getTag().toString());
					// 切换语言(临时)
					ChangeLanguage(langType);
					// 存储语言(持久)
					LangUtils.instance().setLanguage(activity, langType);
					restart();
				}
			});
			ivEn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					close();
					int langType = Integer.parseInt(view.getTag().toString());
					// 切换语言(临时)
					ChangeLanguage(langType);
					// 存储语言(持久)
					LangUtils.instance().setLanguage(activity, langType);

					restart();
				}
			});

		} else {
			// Other versions hide both language icons.
			ivCh.setVisibility(View.GONE);
			ivEn.setVisibility(View.GONE);
		}

		// 设置语言按钮的标签
		initBtns();
		// 显示当前语言的选中标记
		ChangeLanguage(QScene.getInstance().langId);

		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// On dismissal, a BUTTON_RESET broadcast with type "set" goes out through the
				// application context, and WindowsManager is told to close this window type.
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "set");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				WindowsManager.getInstance().closeWindow(winType);
			}
		});
		btGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guide button only closes the popup.
				close();
			}
		});
	}

	/**
	 * The tags carry the language ids that the click handlers read back: 1 and 2 when versionType
	 * is 0; otherwise only ivCh gets 3.
	 */
	private void initBtns() {
		if (QConfig.getInstance().versionType == 0) {
			ivCh.setTag(1);
			ivEn.setTag(2);
		} else {
			ivCh.setTag(3);
		}
	}

	// 语言选择
	void ChangeLanguage(int langType) {
		// Only id 2 selects the English box; every other id, such as 1 or 3, shows the Tw box.
		// Exactly one of the two boxes is visible after any call.
		if (langType == 2) {
			ivBoxEn.setVisibility(View.VISIBLE);
			ivBoxTw.setVisibility(View.GONE);
		} else {
			ivBoxTw.setVisibility(View.VISIBLE);
			ivBoxEn.setVisibility(View.GONE);

		}
	}

	private void restart() {

		// CLEAR_TOP finishes any activities stacked above an existing LobbyActivity in the task,
		// so the lobby comes back as the top screen.
		Intent it = new Intent(activity, LobbyActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(it);

	}

	private void updateBtnStatus(Button btn, boolean enabled) {
		if (enabled) {
			btn.setBackgroundResource(R.drawable.seting_switch_p);
		} else {
			btn.setBackgroundResource(R.drawable.seting_switch_n);
		}
	}

	public void UpdatePlayerInfo() {
		QPlayer player = QPlayer.getInstance();
		tvUserName.setText(player.name);
		setHead(player.headUrl);
		// The VIP frame applies only when mVIP is set and vipLevel is positive. The drawable is
		// found by name, so level 3 looks up pic_vip_3; getIdentifier returns 0 for a missing
		// name, which leaves the background unchanged.
		if (QConfig.getInstance().mVIP) {
		    if (player.vipLevel>0) {
		        String drawable = "pic_vip_" + player.vipLevel;
	            Resources res = activity.getResources();
	            int id = res.getIdentifier(drawable, "drawable", activity.getPackageName());
	            if(id > 0) {
	                players_bg.setBackgroundResource(id);
	            }
            }
		}
	}

	private void SetVersionInfo() {
		// 显示客户端名称和版本号
		tvVersion.setText(QConfig.getInstance().mName + " " + QConfig.getInstance().mClientVersion);
	}

	public void setHead(String path) {
		// Fresco loads the head image from the given path as a URI, and each call swaps in a new
		// controller.
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(path).build();
		ivHeadImg.setController(controller);

	}

	private boolean isOpenSound;
	private boolean isOpenVibration;
	TextView tvUserName;
    ImageView players_bg;
	Button btSound;
	Button btVibration;
	Button btGuide;
	Button btPro;
	Button btProtool;
	ImageView ivCh;
	ImageView ivEn;
	ImageView ivBoxEn;
	ImageView ivBoxTw;
	SimpleDraweeView ivHeadImg;
	RelativeLayout relativeLang;
	LinearLayout llBindPhone;
	LinearLayout llForgetPwd;
	LinearLayout llForgetPhoneNum;
	Button btBindPhoneNum;
	Button btForgetPhoneNum;
	Button btForgetPwd;
	ImageView ivForgetPhoneNumline;
	ImageView ivForgetPwdline;
	ImageView ivBindPhoneline;
	Button btGoLogin;
	TextView tvVersion;
	SoundAndDisplaySettings sads;
	/**
	 * Builds the logout URL from the MobileLogout entry, a question mark and the uid parameters
	 * returned by ConcatParams.
	 */
	Runnable LogoutTask = new Runnable() {
		public void run() {
			
			QPlayer player = QPlayer.getInstance();
			String param = QGame.getInstance().ConcatParams("uid=" + player.accountId);

			String url = QUrlData.mapURLs.get("MobileLogout");
			String posUrl = url + "?" + param;
		};
	};

	class ClickEvent implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// Each account button closes every window first, then opens the forget-phone,
			// change-password or bind-phone window.
			switch (v.getId()) {
			case R.id.btForgetPhoneNum:
				WindowsManager.getInstance().closeAll();
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.FORGETBINDPHONE);
				break;
			case R.id.btForgetPwd:
				WindowsManager.getInstance().closeAll();
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.REVISEPASSWD);
				break;
			case R.id.btBindPhoneNum:
				WindowsManager.getInstance().closeAll();
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.BINDPHONE);
				break;
			}
		}
	}

	class ClickProtocol implements android.view.View.OnClickListener {
		CustomDialog builder;
		TextView tv_title;

		/**
		 * Each click builds a new dialog and sets the protocol layout on its window after show().
		 * All three raw texts are read, then langId 3 picks cn, 1 picks tw and anything else picks
		 * en; for example, langId 2 gets the English text.
		 */
		public void onClick(View v) {
			builder = new CustomDialog(activity, R.style.dialog_full_style);
			builder.show();
			Window window = builder.getWindow();
			window.setContentView(R.layout.dialog_protocol);
			tv_title = (TextView) window.findViewById(R.id.tvPro);
			CustomButton btn = (CustomButton) window.findViewById(R.id.btGoProtocol);
			InputStream inputCn = activity.getResources().openRawResource(R.raw.protocol_cn);
			String textCn = FileUtils.getInstance().rawRead(inputCn);
			InputStream inputTw = activity.getResources().openRawResource(R.raw.protocol_tw);
			String textTw = FileUtils.getInstance().rawRead(inputTw);
			InputStream inputEn = activity.getResources().openRawResource(R.raw.protocol_en);
			String textEn = FileUtils.getInstance().rawRead(inputEn);
			if (QScene.getInstance().langId == 3) {
				tv_title.setText(textCn);
			} else {
				if (QScene.getInstance().langId == 1) {
					tv_title.setText(textTw);
				} else {
					tv_title.setText(textEn);

				}
			}
			// The close button dismisses the dialog held in builder, which each click replaces
			// with the newest one.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
		}
	}

	class ClickPrivacy implements android.view.View.OnClickListener {
		CustomDialog builder;
		TextView tv_title;

		/**
		 * Same flow and layout as the protocol dialog, but reads the privacy_cn, privacy_tw and
		 * privacy_en raw texts, with the same langId choice.
		 */
		public void onClick(View v) {
			builder = new CustomDialog(activity, R.style.dialog_full_style);
			builder.show();
			Window window = builder.getWindow();
			window.setContentView(R.layout.dialog_protocol);
			tv_title = (TextView) window.findViewById(R.id.tvPro);
			CustomButton btn = (CustomButton) window.findViewById(R.id.btGoProtocol);
			InputStream inputCn = activity.getResources().openRawResource(R.raw.privacy_cn);
			String textCn = FileUtils.getInstance().rawRead(inputCn);
			InputStream inputTw = activity.getResources().openRawResource(R.raw.privacy_tw);
			String textTw = FileUtils.getInstance().rawRead(inputTw);
			InputStream inputEn = activity.getResources().openRawResource(R.raw.privacy_en);
			String textEn = FileUtils.getInstance().rawRead(inputEn);
			if (QScene.getInstance().langId == 3) {
				tv_title.setText(textCn);
			} else {
				if (QScene.getInstance().langId == 1) {
					tv_title.setText(textTw);
				} else {
					tv_title.setText(textEn);

				}
			}
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
		}
	}
}
