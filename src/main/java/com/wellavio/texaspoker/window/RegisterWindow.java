/*
 * Runs the account sign-up popup. Pressing submit disables the button and runs the local checks in
 * a fixed order: nickname present, account as e-mail, password pattern, optional sensitive words,
 * password confirmation and nickname length. The first failure re-enables the button and shows a
 * message. When every check passes, a nickname-availability request is sent; its reply reaches
 * checkNameHandler, which starts RegisterRunnable on a new thread with the username, password and
 * nickname that ChcekRegister stored in the fields. Dismissing the popup broadcasts a login reset,
 * and the two underlined links open the agreement and privacy texts in the current language.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.handler.RegisterHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.runnable.RegisterRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.FileUtils;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterWindow extends WindowBase {

	EditText registeretAccount;
	EditText registeretNickname;
	CustomButton btSubmit;
	CustomCheckBox cbProtocol;
	TextView tvProtocol;
	TextView tvpro;
	/**
	 * Filled by ChcekRegister before validation and read later by checkNameHandler when the
	 * availability reply arrives, so they must not be changed between those two steps.
	 */
	String username;
	String password;
	String nickname;

	StrokeTextView registertvAccount;
	StrokeTextView registertvPassword;
	StrokeTextView registertvConfirmpwd;

	public RegisterWindow(Activity context) {
		super(context, R.layout.dialog_register, true);

		RelativeLayout rlresoult = (RelativeLayout) parentView
				.findViewById(R.id.login_dialog);
		// Drawable alpha runs from 0 to 255, so 180 leaves the dialog background partly
		// see-through.
		rlresoult.getBackground().setAlpha(180);

		// Touches outside do not close the popup, and focusable lets the EditTexts take keyboard
		// input inside a PopupWindow.
		this.setOutsideTouchable(false);
		this.setFocusable(true);

		registeretAccount = (EditText) parentView
				.findViewById(R.id.registeretAccount);
		registeretNickname = (EditText) parentView
				.findViewById(R.id.registeretNickname);
		btSubmit = (CustomButton) parentView.findViewById(R.id.btSubmit);
		cbProtocol = (CustomCheckBox) parentView.findViewById(R.id.cbProtocol);
		tvProtocol = (TextView) parentView.findViewById(R.id.tvProtocol);
		tvProtocol.setOnClickListener(new ClickProtocol());
		tvpro = (TextView) parentView.findViewById(R.id.tvPro);
		tvpro.setOnClickListener(new ClickPrivacy());
		Button btReturn = (Button) parentView.findViewById(R.id.btReturn);
		btReturn.setOnClickListener(new ClickEvent());
		btSubmit.setOnClickListener(new ClickEvent());
		// 增加昵称输入监听事件
		registeretNickname.addTextChangedListener(new EditChangedListener());

		// 关闭窗口监听
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "login");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}
		});

		registertvAccount = (StrokeTextView) parentView
				.findViewById(R.id.registertvAccount);
		registertvPassword = (StrokeTextView) parentView
				.findViewById(R.id.registertvPassword);
		registertvConfirmpwd = (StrokeTextView) parentView
				.findViewById(R.id.registertvConfirmpwd);

		// 协议前的下划线
		tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvpro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvProtocol.getPaint().setAntiAlias(true);
		tvpro.getPaint().setAntiAlias(true);

		// Checked before the listener is attached, so the listener does not fire for this initial
		// state and the submit button starts enabled.
		cbProtocol.setChecked(true);

		// 设置checkbox监听
		cbProtocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Re-checking enables the button, restores white text and attaches a fresh
						// ClickEvent. Unchecking greys the text, swaps the background and disables
						// the button so it cannot be submitted.
						if (isChecked) {
							SetBtnEnabled(true);
							btSubmit.setTextColor(Color.parseColor("#ffffff"));
							btSubmit.setOnClickListener(new ClickEvent());
						} else {
							CustomButton btsubmit = (CustomButton) parentView
									.findViewById(R.id.btSubmit);
							btsubmit.setTextColor(Color.parseColor("#979797"));
							btsubmit.setBackgroundResource(R.drawable.btn_orange_d);
							btsubmit.setEnabled(false);
						}

					}
				});

	}

	/**
	 * Plays sound 5 and shows a full-screen dialog, then replaces its window content with the
	 * protocol layout. All three language texts are read from raw resources, but only one is
	 * shown.
	 */
	void initProtpcol() {
		SoundAndDisplaySettings.getInstance().playSound(5);
		final CustomDialog builder = new CustomDialog(this.activity,
				R.style.dialog_full_style);
		builder.show();

		final Window window = builder.getWindow();
		window.setContentView(R.layout.dialog_protocol);

		final TextView tv_title = (TextView) window.findViewById(R.id.tvPro);
		final CustomButton btn = (CustomButton) window
				.findViewById(R.id.btGoProtocol);

		InputStream cnStream = this.activity.getResources().openRawResource(
				R.raw.protocol_cn);
		String cnText = FileUtils.getInstance().rawRead(cnStream);
		InputStream twStream = this.activity.getResources().openRawResource(
				R.raw.protocol_tw);
		String twText = FileUtils.getInstance().rawRead(twStream);
		InputStream enStream = this.activity.getResources().openRawResource(
				R.raw.protocol_en);
		String enText = FileUtils.getInstance().rawRead(enStream);

		// langId 3 selects the cn text and 1 the tw text; any other value falls back to English.
		if (QScene.getInstance().langId == 3) {
			tv_title.setText(cnText);
		} else if (QScene.getInstance().langId == 1) {
			tv_title.setText(twText);
		} else {
			tv_title.setText(enText);
		}

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();

			}
		});
	}

	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btSubmit:
				// The button is disabled first so that repeated taps cannot start a second check
				// while validation or the network request is still running. Every failure path
				// re-enables it.
				SetBtnEnabled(false);
				ChcekRegister();

				break;
			case R.id.btReturn:
				// Closing all windows first means the login window opens without the register
				// popup still stacked beneath it.
				WindowsManager.getInstance().closeAll();
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
				break;
			}

		}

	}

	class ClickProtocol implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			initProtpcol();
		}

	}

	class ClickPrivacy implements View.OnClickListener {
		/**
		 * Kept as fields so the inner close listener can reach the dialog. Each click overwrites
		 * them with a new dialog.
		 */
		CustomDialog builder;
		TextView tv_title;

		@Override
		public void onClick(View v) {

			SoundAndDisplaySettings.getInstance().playSound(5);
			builder = new CustomDialog(activity, R.style.dialog_full_style);
			builder.show();

			final Window window = builder.getWindow();
			window.setContentView(R.layout.dialog_protocol);

			tv_title = (TextView) window.findViewById(R.id.tvPro);
			final CustomButton btn = (CustomButton) window
					.findViewById(R.id.btGoProtocol);

			InputStream cnStream = activity.getResources().openRawResource(
					R.raw.privacy_cn);
			String cnText = FileUtils.getInstance().rawRead(cnStream);
			InputStream twStream = activity.getResources().openRawResource(
					R.raw.privacy_tw);
			String twText = FileUtils.getInstance().rawRead(twStream);
			InputStream enStream = activity.getResources().openRawResource(
					R.raw.privacy_en);
			String enText = FileUtils.getInstance().rawRead(enStream);

			if (QScene.getInstance().langId == 3) {
				tv_title.setText(cnText);
			} else if (QScene.getInstance().langId == 1) {
				tv_title.setText(twText);
			} else {
				tv_title.setText(enText);
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
		}

	}

	//Handler获取后台返回值
	public Handler checkNameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply is read from the "return" key of the message data bundle.
			String result = msg.getData().getString("return");
			// A reply containing neither '[' nor '{' is dropped with no message, and the submit
			// button is re-enabled.
			if (result.indexOf("[") < 0 && result.indexOf("{") < 0) {
				SetBtnEnabled(true);
				return;
			}

			try {
				JSONObject json = new JSONObject(result);
				int exists = json.getInt("result");
				// A "result" of 0 means the nickname is free and registration may start. Any other
				// value, or a reply that fails to parse as JSON, re-enables the button and shows
				// the name-unavailable toast.
				if (exists == 0) {
					RegisterRunnable registerRunnable = new RegisterRunnable();
					registerRunnable.username = username;
					registerRunnable.password = password;
					registerRunnable.nickname = nickname;
					// The registration outcome is handled by a separate RegisterHandler, so this
					// window does not re-enable its button on that path.
					registerRunnable.hander = new RegisterHandler();
					new Thread(registerRunnable).start();
				} else {
					SetBtnEnabled(true);
					CustomToast
							.showToast(R.string.mobile_fun_changename_unuse1);
				}
			} catch (Exception e) {
				SetBtnEnabled(true);
				CustomToast.showToast(R.string.mobile_fun_changename_unuse1);
			}
		}
	};

	void CheckName() {
		// The value checked comes from the nickname field.
		String nickname = this.registeretNickname.getText().toString().trim();
		String p_name = nickname;
		// The name is percent-encoded into the query, e.g. "a b" becomes "?name=a%20b".
		String url = QUrlData.mapURLs.get("ExistsNickname") + "?name="
				+ Uri.encode(p_name);
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(checkNameHandler, url, 0, "00603", false);
	}

	boolean checkNickLen() {
		String str = registeretNickname.getText().toString().trim();
		boolean tooLong = false;
		// Length is measured by StringUtils.length rather than String.length. A result above 12
		// blocks the request and returns true.
		if (StringUtils.length(str) > 12) {
			SetBtnEnabled(true);
			CustomToast.showToast(R.string.mobile_fun_changename_text);
			tooLong = true;
		}
		return tooLong;
	}

	void ChcekRegister() {

		// The password must be 6 to 12 characters from letters, digits, '-', '_', '.' and '@',
		// with at least one letter required by the lookahead. "abc123" passes, "123456" fails for
		// lack of a letter, and a 13-letter string fails on length.
		String exp = "^(?=.*[a-zA-Z])[a-zA-Z0-9-_.@]{6,12}+$";
		// The account must look like an e-mail address. The part after '@' is either dot-ended
		// labels such as "mail.example." or a bracketed three-octet prefix, followed by a 2–4
		// letter or 1–3 digit ending and an optional ']'.
		String mailExp = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(exp);
		Pattern mailPattern = Pattern.compile(mailExp);

		EditText registeretAccount = (EditText) parentView
				.findViewById(R.id.registeretAccount);
		EditText registeretNickname = (EditText) parentView
				.findViewById(R.id.registeretNickname);
		EditText registeretPassword = (EditText) parentView
				.findViewById(R.id.registeretPassword);
		EditText registeretConfirmpwd = (EditText) parentView
				.findViewById(R.id.registeretConfirmpwd);

		// All values are trimmed, so leading and trailing spaces in the password are dropped
		// before both the pattern check and the confirmation comparison.
		username = registeretAccount.getText().toString().trim();
		password = registeretPassword.getText().toString().trim();
		String confirm = registeretConfirmpwd.getText().toString().trim();
		nickname = registeretNickname.getText().toString().trim();

		if (registeretAccount != null && registeretPassword != null
				&& registeretNickname != null && registeretConfirmpwd != null) {

			if (nickname.equals("")) {
				SetBtnEnabled(true);
				BaseActivity.instance().ShowCustomDialog(QErrType.ERROR_REGISTER_MSG_ERROR,
						R.string.com_title_signin,
						R.string.mobile_signin_text4, 0, false);
				return;
			}

			boolean tf = mailPattern.matcher(username).matches();
			if (!tf) {
				SetBtnEnabled(true);
				Toast toast = Toast.makeText(activity,
						R.string.mobile_signin_text1, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			if (!pattern.matcher(password).matches()) {
				SetBtnEnabled(true);
				Toast.makeText(activity, R.string.mobile_signin_text2,
						Toast.LENGTH_LONG).show();
				return;
			}

			// The sensitive-word check runs only when the config flag is on, and it tests both the
			// account and the nickname.
			if (QConfig.getInstance().mShieldWord) {
				SensitivewordFilter instance = SensitivewordFilter.getInstance();

				boolean chkUsername = instance.isContaintSensitiveWord(
						username, 1);
				boolean chkNickname = instance.isContaintSensitiveWord(nickname,
						1);
				if (chkUsername || chkNickname) {
					SetBtnEnabled(true);
					BaseActivity.instance().ShowCustomDialog(QErrType.ERROR_REGISTER_MSG_ERROR,
							R.string.com_title_signin,
							R.string.mobile_fun_changename_unuse2, 0, false);
					return;
				}
			}

			if (!password.equals(confirm)) {
				SetBtnEnabled(true);
				BaseActivity.instance().ShowCustomDialog(QErrType.ERROR_REGISTER_MSG_ERROR,
						R.string.com_title_signin,
						R.string.mobile_pop_fun_reg_nosamepwd, 0, false);
				return;
			}

			// Length is checked last, just before the network request, so the server is contacted
			// only after every local rule has passed.
			boolean tooLong = checkNickLen();

			if (!tooLong)
				CheckName();

		}

	}

	public void SetBtnEnabled(boolean enabled) {
		CustomButton btSubmit = (CustomButton) parentView
				.findViewById(R.id.btSubmit);
		// The button is looked up again by id on each call, and a missing view is skipped rather
		// than dereferenced.
		if (btSubmit != null) {
			btSubmit.setEnabled(enabled);
		}
	}

	// 协议
	private void ShowProtocolDialog(int content, int title) {
		// Builds an alert-style dialog from resource ids for the title and message. Its confirm
		// button only dismisses the dialog.
		CustomDialog.Builder Prompt_builder = new CustomDialog.Builder(
				TexaspokerApplication.getsInstance().getActivity(),R.style.dialog_style);
		Prompt_builder.setTitle(title);
		Prompt_builder.setMessage(content);
		Prompt_builder.setPositiveButton(
				activity.getString(R.string.com_btn_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog Prompt_dialog = Prompt_builder.Create();
		Prompt_dialog.show();
	}

	// 文本修改监听事件
	class EditChangedListener implements TextWatcher {

		/**
		 * Attached to the nickname field, but none of its three callbacks act on the text.
		 */
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {
			//文本改变之前被调用
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			
		}

	}

}
