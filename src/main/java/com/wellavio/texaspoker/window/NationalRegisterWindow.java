/*
 * Runs a registration form with a phone or account field, an SMS code, a nickname and a password,
 * plus two underlined links that open agreement dialogs. A get-code tap is throttled by
 * TimerSingleton.second and posts a SendSms request from a background thread, and getCodeHanfler
 * handles the reply. A submit tap disables submit, then isPhoneNumberValid checks the fields in
 * order and, if all pass, CheckName asks the server about the nickname. checkNameHandler then
 * starts RegisterRunnable with the values isPhoneNumberValid stored in fields. Each rejection
 * during submit that shows a message also re-enables the button.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.handler.RegisterHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.runnable.RegisterRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.FileUtils;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.io.InputStream;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NationalRegisterWindow extends WindowBase {
	
	CustomButton wrnBtGetCode, wrnBtSubmit, wrnBtReturn;
	EditText wrnetPhoneNum, wrnetCode, wrnetUsername, wrnetPwd;
	CustomCheckBox wrncbProtocol;
	TextView wrntvProtocol, wrntvpro;
	/**
	 * isPhoneNumberValid fills these four fields, and the get-code tap also sets userName;
	 * checkNameHandler reads them later to build the registration request.
	 */
	String getCode = "";
	String password = "";
	String nickname = "";
	String userName = "";
	/**
	 * btnTime is the TimerSingleton.second of the last accepted get-code tap, with 0 meaning none
	 * yet; crtTime holds the reading for the current tap.
	 */
	int btnTime;
	int crtTime;
	/**
	 * checkNickLen sets this to false after showing its too-long message, and nothing here sets it
	 * back to true, so that message appears at most once per window.
	 */
	boolean isLen = true;
	Activity context;
	/**
	 * Finds every view under parentView, wires the listeners, underlines both links and starts
	 * with the agreement box checked, so submit works from the start.
	 */
	public NationalRegisterWindow(Activity context) {
		super(context, R.layout.window_register_national, true);
		this.context = context;
		wrnBtGetCode = (CustomButton) parentView.findViewById(R.id.wrnBtGetCode);
		wrnBtSubmit = (CustomButton) parentView.findViewById(R.id.wrnBtSubmit);
		wrnBtReturn = (CustomButton) parentView.findViewById(R.id.wrnBtReturn);
		wrnetPhoneNum=(EditText)parentView.findViewById(R.id.wrnetPhoneNum);
		wrnetCode=(EditText)parentView.findViewById(R.id.wrnetCode);
		wrnetUsername=(EditText)parentView.findViewById(R.id.wrnetUsername);
		wrnetPwd=(EditText)parentView.findViewById(R.id.wrnetPwd);
		wrncbProtocol=(CustomCheckBox) parentView.findViewById(R.id.wrncbProtocol);
		wrntvProtocol=(TextView) parentView.findViewById(R.id.wrntvProtocol);
		wrntvProtocol.setOnClickListener(new ClickProtocol());
		wrntvpro=(TextView) parentView.findViewById(R.id.wrntvPro);
		wrntvpro.setOnClickListener(new ClickProtocol());
		wrnBtGetCode.setOnClickListener(new ClickNatEvent());
		wrnBtSubmit.setOnClickListener(new ClickNatEvent());
		wrnBtReturn.setOnClickListener(new ClickNatEvent());
		wrntvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wrntvpro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wrntvProtocol.getPaint().setAntiAlias(true);	
		wrntvpro.getPaint().setAntiAlias(true);
		// The box is checked before its listener is installed, so this initial state does not run
		// the listener.
		wrncbProtocol.setChecked(true);
		wrncbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checked re-enables submit, restores white text and installs a fresh
						// ClickNatEvent; unchecked greys the text, swaps in btn_orange_d and
						// disables the button.
						if (isChecked) {
							SetNatBtnEnabled(true);
							wrnBtSubmit.setTextColor(Color.parseColor("#ffffff"));
							wrnBtSubmit.setOnClickListener(new ClickNatEvent());
						} else {
							CustomButton btsubmit = (CustomButton) parentView.findViewById(R.id.wrnBtSubmit);
							btsubmit.setTextColor(Color.parseColor("#979797"));
							btsubmit.setBackgroundResource(R.drawable.btn_orange_d);
							btsubmit.setEnabled(false);
						}

					}
				});
	}
	


	/**
	 * Trims the four inputs into the shared fields and checks them in a fixed order: phone field
	 * filled, code filled, nickname at most 12 by String.length, nickname filled, password
	 * matching exp, then the optional word filter and StringUtils.length. The first failing check
	 * shows its message, re-enables submit and stops, and only a full pass reaches CheckName.
	 */
	public void isPhoneNumberValid() {
		// Accepts 6 to 12 characters from the class, and the lookahead also requires one ASCII
		// letter: "abc123" passes, "123456" fails for having no letter and "ab1" fails for being
		// too short.
		String exp = "^(?=.*[a-zA-Z])[a-zA-Z0-9-_.@]{6,12}+$";
		wrnetPhoneNum = (EditText) parentView.findViewById(R.id.wrnetPhoneNum);
		wrnetCode=(EditText)parentView.findViewById(R.id.wrnetCode);
		wrnetUsername=(EditText)parentView.findViewById(R.id.wrnetUsername);
		wrnetPwd=(EditText)parentView.findViewById( R.id.wrnetPwd);
		userName = wrnetPhoneNum.getText().toString().trim();
		password=wrnetPwd.getText().toString().trim();
		getCode=wrnetCode.getText().toString().trim();
		nickname=wrnetUsername.getText().toString().trim();
		Pattern pattpwd = Pattern.compile(exp);
		if(wrnetPhoneNum !=null && wrnetCode!=null && wrnetUsername!=null && wrnetPwd!=null){
		if (userName.equals("")) {
			SetNatBtnEnabled(true);
			Toast.makeText(activity, R.string.com_ch_signin_text1, Toast.LENGTH_LONG).show();
		} else if (getCode.equals("")) {
			SetNatBtnEnabled(true);
			Toast.makeText(activity, R.string.com_ch_signin_text2, Toast.LENGTH_LONG).show();
		} else if (nickname.length() > 12) {
			SetNatBtnEnabled(true);
			Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text4, Toast.LENGTH_LONG).show();
		} else if (nickname.equals("")) {
			SetNatBtnEnabled(true);
			Toast.makeText(activity, R.string.mobile_signin_text4,Toast.LENGTH_LONG).show();
		} else {
			// The pattern is applied to the password, not to the phone field.
			boolean tf = pattpwd.matcher(password).matches();
			if (!tf) {
				SetNatBtnEnabled(true);
				Toast.makeText(activity,R.string.mobile_signin_text2, Toast.LENGTH_LONG).show();
			} else {
				// The sensitive-word check runs only while the mShieldWord flag is on; a hit stops
				// the submit before any network request.
				if (QConfig.getInstance().mShieldWord) {
					SensitivewordFilter filter = SensitivewordFilter.getInstance();
					boolean chkNickname = filter.isContaintSensitiveWord(nickname, 1);
					if (chkNickname) {
						SetNatBtnEnabled(true);
						Toast.makeText(activity, R.string.mobile_fun_changename_unuse2, Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The second limit uses StringUtils.length, and it stops the submit even after
				// isLen has turned false, so later over-long attempts stop without any message.
				checkNickLen();
				if (StringUtils.length(nickname) > 12) {
					SetNatBtnEnabled(true);
					return;
				}
				CheckName();
				
			}
		}
		}
	}
	
	
	/**
	 * Reads the nickname view again rather than the nickname field; it only toasts and does not
	 * stop the caller.
	 */
	void checkNickLen() {

		String str = wrnetUsername.getText().toString().trim();
		int len = StringUtils.length(str);
		if (isLen && len > 12) {
			SetNatBtnEnabled(true);
			Toast.makeText(activity, R.string.mobile_fun_changename_text, Toast.LENGTH_LONG).show();
			isLen = false;

		}
	}
	/**
	 * Each of the length positions becomes a letter or a digit with even odds, and a letter is 65
	 * or 97 plus 0–25, which gives A–Z or a–z; for example, length 3 could give "q7B", and length
	 * 0 gives "".
	 */
	public String getStringRandom(int length) {

		String val = "";
		Random random = new Random();

		for (int i = 0; i < length; i++) {
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) {
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;
	}


	/**
	 * Looks the submit button up by id each time instead of using wrnBtSubmit, and does nothing if
	 * the lookup fails.
	 */
	public void SetNatBtnEnabled(boolean bool) {
		CustomButton btSubmit = (CustomButton) parentView.findViewById(R.id.wrnBtSubmit);
		if(btSubmit!=null){
		btSubmit.setEnabled(bool);
		}
	}

	/**
	 * Reads the server body from the "return" key and parses it only if it contains "[" or "{", so
	 * other replies are ignored and submit stays disabled. A result of 0 starts RegisterRunnable
	 * on a new thread with a RegisterHandler. Any other result, or a parse error, re-enables
	 * submit and shows mobile_fun_changename_unuse1.
	 */
	public Handler checkNameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int exists = jsonObject.getInt("result");
					if (exists == 0) {
						RegisterRunnable registerRunnable = new RegisterRunnable();
						registerRunnable.username = userName;
						registerRunnable.password = password;
						registerRunnable.nickname = nickname;
						registerRunnable.code = getCode;
						registerRunnable.hander= new RegisterHandler();
						new Thread(registerRunnable).start();
					}else{
						SetNatBtnEnabled(true);
						CustomToast.showToast(R.string.mobile_fun_changename_unuse1);
					}
				} catch (Exception e) {
					SetNatBtnEnabled(true);
					CustomToast.showToast(R.string.mobile_fun_changename_unuse1);
				}
			}
		}
	};
	/**
	 * Only initPro assigns this field; initProtpcol uses a local of the same name.
	 */
	CustomDialog builder;
	/**
	 * Plays sound 5, shows a full-screen dialog and reads all three protocol resources, then shows
	 * one by QScene langId: 3 picks _cn, 1 picks _tw and any other value picks _en.
	 */
	void initProtpcol() {
		SoundAndDisplaySettings.getInstance().playSound(5);
		final CustomDialog builder=new CustomDialog(activity, R.style.dialog_full_style);
		builder.show();
		Window window = builder.getWindow();
		window.setContentView(R.layout.dialog_protocol);
		TextView tv_title = (TextView)window.findViewById(R.id.tvPro);
		CustomButton btn = (CustomButton)window.findViewById(R.id.btGoProtocol);
		
		InputStream inputStream = activity.getResources().openRawResource(R.raw.protocol_cn);
		String str =FileUtils.getInstance().rawRead(inputStream);

		InputStream inputStream2 = activity.getResources().openRawResource(R.raw.protocol_tw);
		String str2 =FileUtils.getInstance().rawRead(inputStream2);
		
		InputStream inputStream3 = activity.getResources().openRawResource(R.raw.protocol_en);
		String str3 =FileUtils.getInstance().rawRead(inputStream3);
				
				if(QScene.getInstance().langId==3){
					tv_title.setText(str);
				}else if(QScene.getInstance().langId==1){
					tv_title.setText(str2);
				}else{
					tv_title.setText(str3);
				}
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
	
	}
	/**
	 * Follows the same flow as initProtpcol with the privacy resources, but keeps the dialog in
	 * the builder field, so the close button dismisses whatever that field holds when it is
	 * tapped.
	 */
	void initPro(){
	SoundAndDisplaySettings.getInstance().playSound(5);
	builder=new CustomDialog(activity, R.style.dialog_full_style);	
	builder.show();
	Window window = builder.getWindow();
	window.setContentView(R.layout.dialog_protocol);
	TextView tv_title = (TextView)window.findViewById(R.id.tvPro);
	CustomButton btn = (CustomButton)window.findViewById(R.id.btGoProtocol);
	
	InputStream inputStream = activity.getResources().openRawResource(R.raw.privacy_cn);
			String str =FileUtils.getInstance().rawRead(inputStream);
			
			InputStream inputStream2 = activity.getResources().openRawResource(R.raw.privacy_tw);
			String str2 =FileUtils.getInstance().rawRead(inputStream2);
			
			InputStream inputStream3 = activity.getResources().openRawResource(R.raw.privacy_en);
			String str3 =FileUtils.getInstance().rawRead(inputStream3);
			

			
			if(QScene.getInstance().langId==3){
				tv_title.setText(str);
			}else if(QScene.getInstance().langId==1){
				tv_title.setText(str2);
			}else{
				tv_title.setText(str3);
			}
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				builder.dismiss();
				}
			});

	}
	
	/**
	 * Appends the URL-encoded nickname as the name parameter of the ExistsNickname URL and sends
	 * it with mode 0 and no body; the reply goes to checkNameHandler.
	 */
	void CheckName() {
		String nickname = wrnetUsername.getText().toString().trim();
		String p_name = nickname;
		String url = QUrlData.mapURLs.get("ExistsNickname") + "?name=" + Uri.encode(p_name);
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(checkNameHandler, url, 0, "00603", false);
	}
	
	/**
	 * Must start after userName is set; it builds "phone=<userName>&event=1", passes it through
	 * ConcatParams and posts it with mode 1 to SendSms.
	 */
	Runnable getCodeRunnable = new Runnable() {

		@Override
		public void run() {
			String postDate = QGame.getInstance().ConcatParams("phone=" + userName + "&event=1");
			String url = QUrlData.mapURLs.get("SendSms");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(getCodeHanfler, url, postDate, 1, "00649", false);
		}
	};
	

	/**
	 * When result is 1, the info value picks the action: 1 calls changeBtnGetCode on the get-code
	 * button, 0 and 2–5 each show their own toast, and any other value does nothing. Any other
	 * result shows a fixed-text toast, and malformed JSON is only logged.
	 */
	Handler getCodeHanfler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = null;
			String result = "";
			data = msg.getData();
			result = data.getString("return");
			try {
				JSONObject jsonObject = new JSONObject(result);
				int result1 = QGame.getJsonInt(jsonObject, "result");
				if (result1 == 1) {
					int info = QGame.getJsonInt(jsonObject, "info");
					if (info == 0) {
						Toast.makeText(activity,R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();
					} else if (info == 1) {
						changeBtnGetCode(wrnBtGetCode);
					} else if (info == 2) {
						Toast.makeText(activity,R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();
					} else if (info == 3) {
						Toast.makeText(activity,R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();
					} else if (info == 4) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text8,Toast.LENGTH_LONG).show();
					} else if (info == 5) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text2,Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Both underlined links share this listener, which routes them by view id.
	 */
	class ClickProtocol implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.wrntvProtocol:
				initProtpcol();
				break;
			case R.id.wrntvPro:
				initPro();
				break;
			}
		}			
	}
	class ClickNatEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// For example, with btnTime 100, a tap at 104 gives 4 ≤ 5 and is ignored, while a tap
			// at 106 is accepted and sets btnTime to 106; the first tap always passes.
			case R.id.wrnBtGetCode:
				   crtTime=TimerSingleton.second;
				   // ignore repeated taps within 5 seconds
				   if(btnTime!=0 && (crtTime-btnTime)<=5){
					   return;
				   }
					// The time is recorded before the number is checked, so a rejected number
					// still starts the wait.
					btnTime = TimerSingleton.second;
					userName = wrnetPhoneNum.getText().toString().trim();
					getPhoneNum(userName);
					// The SMS request is sent only for non-empty input that isMobileNO accepts.
					if (userName != null && !userName.equals("")) {
						boolean mobileNO = isMobileNO(userName);
						if (mobileNO) {
							new Thread(getCodeRunnable).start();
						} 
					}

				break;
			case R.id.wrnBtSubmit:
				// Submit is disabled first, so repeated taps cannot start a second validation
				// while the name check is pending.
				SetNatBtnEnabled(false);
				isPhoneNumberValid();
				break;
			case R.id.wrnBtReturn:
				// Closes every open window before opening the login window.
				WindowsManager.getInstance().closeAll();
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
				break;
			}
		}
	}
}
