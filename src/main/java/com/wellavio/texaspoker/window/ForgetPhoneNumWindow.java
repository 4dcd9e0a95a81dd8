/*
 * Runs a two-step flow for replacing the phone number bound to the current player's account. The
 * first screen shows the masked bound number. Its code button requests an SMS code for that number
 * (event 5), and its next button sends the typed code to the ValidateCode URL. When that reply
 * carries info 1, showForgetPhone opens a dialog where a new number gets its own code (event 3)
 * and both are committed to UpdateBindPhone. Every request starts on a new Thread through
 * VolleyRequest and is answered by one of three Handlers. The listeners, runnables and handlers
 * share the event, code, phone and throttle-timestamp fields.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPhoneNumWindow extends WindowBase{

	EditText wcmetCode;
	TextView wcmtvPhoneNum;
	CustomButton wcmBtnback;
	CustomButton wcmBtnNext;
	CustomButton wcmBtnCode;
	CustomButton wcmBtnback2;
	CustomButton wcmBtnCode2;
	CustomButton wcmBtncommit;
	EditText wcmetPhone2;
	EditText wcmetCode2;
	/**
	 * Read from QPlayer in the constructor and read again on each first-screen click, so every
	 * request uses the player's current value.
	 */
	String bind_phone;
	String newPhoneNum = "";
	String code = "";
	String phoneCode;
	CustomDialog budlier;
	String phoneNum;
	/**
	 * btnTime and flagTime hold the TimerSingleton.second of the last accepted press, with 0
	 * meaning no press yet; btnTime throttles both first-screen buttons and flagTime throttles
	 * both dialog buttons, so each pair blocks its partner too.
	 */
	int btnTime;
	int crtTime;
	int flagTime;
	
	/**
	 * Reads both dialog fields again on the worker thread, then posts the new phone, account id,
	 * code and old bound phone so UpdateBindPhoneHandler gets the reply.
	 */
	Runnable ForgetBindRunnable = new Runnable() {
		
		public void run() {
			phoneCode = wcmetCode2.getText().toString().trim();
			newPhoneNum = wcmetPhone2.getText().toString().trim();
			if (code != null && newPhoneNum != null) {
				String param = "phone=" + newPhoneNum +
						"&uid=" + QPlayer.getInstance().accountId +
						        "&code=" + phoneCode + 
						        "&oldphone=" + QPlayer.getInstance().bind_phone;
				param = QGame.getInstance().ConcatParams(param);
				String url = QUrlData.mapURLs.get("UpdateBindPhone");
				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(UpdateBindPhoneHandler, url, param, 1, "00650", false);
			}
		}
	};
	/**
	 * With result 1, info values 0 to 5 each show their own toast and any other info does nothing;
	 * here info 1 only shows a toast and opens no further step. A result other than 1 shows the
	 * signature-failure toast, and JSON that cannot be parsed is only printed.
	 */
	Handler UpdateBindPhoneHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				int result1 = QGame.getJsonInt(jsonObject, "result");
				if (result1 == 1) {
					int info = QGame.getJsonInt(jsonObject, "info");
					if (info == 0) {
						Toast.makeText(activity, R.string.com_fun_record_text15, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 1) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text13, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 2) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 3) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 4) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text8, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 5) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text2, Toast.LENGTH_LONG).show();	
						return;
					}
					
				}else {
					Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	
	/**
	 * Set by the click that starts getCodeRunnable: 5 sends the bound number and 3 sends the
	 * dialog's new number; getCodeHanfler reads it again to choose which button to change. Any
	 * other value leaves param null.
	 */
	int event = 0;
	Runnable getCodeRunnable = new Runnable() {
		
		public void run() {
			String param = null;
			if (event == 5) {
				param = "phone=" + bind_phone + "&event=" + event;
				param = QGame.getInstance().ConcatParams(param);
			}else if (event == 3) {
				// The dialog field is read again here and the request is dropped if it is empty,
				// so no SMS is asked for a blank number.
				phoneNum = wcmetPhone2.getText().toString().trim();
				if (phoneNum.equals("") || phoneNum == null) {
					return;
				}
				param = "phone=" + phoneNum + "&event=" + event;
				param = QGame.getInstance().ConcatParams(param);
			}
				String url = QUrlData.mapURLs.get("SendSms");
				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(getCodeHanfler, url, param, 1, "00649", false);
			
		}
	};
	/**
	 * In a reply with result 1, info 1 means the code was sent and no toast is shown: the button
	 * chosen by the current event is passed to changeBtnGetCode. The other info values show
	 * toasts.
	 */
	Handler getCodeHanfler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				int result1 = QGame.getJsonInt(jsonObject, "result");
				if (result1 == 1) {
					int info = QGame.getJsonInt(jsonObject, "info");
					if (info == 0) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 1) {
						if (event == 5) {
							changeBtnGetCode(wcmBtnCode);
						}else if (event == 3) {
							changeBtnGetCode(wcmBtnCode2);
						}
						return;
					}else if (info == 2) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 3) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 4) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text8, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 5) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text2, Toast.LENGTH_LONG).show();	
						return;
					}
					
				}else {
					Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Posts the bound phone with the code typed on the first screen; the caller has already
	 * checked that both are non-empty.
	 */
	Runnable ValidateCodeRun = new Runnable() {
		
		public void run() {
			String param = "phone=" + bind_phone + 
					"&code=" + code;
			param = QGame.getInstance().ConcatParams(param);
			String url = QUrlData.mapURLs.get("ValidateCode");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(getPhoneHanfler, url, param, 1, "00654", false);
			
		}
	};
	/**
	 * Only info 1 in a result-1 reply moves the flow on, by opening the new-number dialog; the
	 * other info values show toasts.
	 */
	Handler getPhoneHanfler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				int result1 = QGame.getJsonInt(jsonObject, "result");
				if (result1 == 1) {
					int info = QGame.getJsonInt(jsonObject, "info");
					if (info == 0) {
						Toast.makeText(activity, R.string.com_fun_record_text15, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 1) {
						showForgetPhone();
						return;
					}else if (info == 2) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 3) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 4) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text8, Toast.LENGTH_LONG).show();	
						return;
					}else if (info == 5) {
						Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text2, Toast.LENGTH_LONG).show();	
						return;
					}
					
				}else {
					Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	
	/**
	 * Listeners are attached only when a bound phone exists, so with none the screen shows no
	 * number and its buttons do nothing.
	 */
	public ForgetPhoneNumWindow(Activity context) {
		super(context, R.layout.window_changemobile, true);
		wcmetCode = (EditText) parentView.findViewById(R.id.wcmetCode);
		wcmtvPhoneNum = (TextView) parentView.findViewById(R.id.wcmtvPhoneNum);
		wcmBtnback = (CustomButton) parentView.findViewById(R.id.wcmBtnback);
		wcmBtnNext = (CustomButton) parentView.findViewById(R.id.wcmBtnNext);
		wcmBtnCode = (CustomButton) parentView.findViewById(R.id.wcmBtnCode);
		bind_phone = QPlayer.getInstance().bind_phone;
		if (bind_phone == null || bind_phone.equals("")) {
			
		}else {
			String phoneNum;
				// Keeps the first three characters and everything from index 7, e.g. 13812345678
				// becomes 138****5678; a number shorter than 7 characters makes subSequence throw.
				phoneNum= (String) bind_phone.subSequence(0, 3)+"****"+bind_phone.subSequence(7, bind_phone.length());
				wcmtvPhoneNum.setText(phoneNum);
				
				wcmBtnback.setOnClickListener(new ForgetPhoneClick());
				wcmBtnNext.setOnClickListener(new ForgetPhoneClick());
				wcmBtnCode.setOnClickListener(new ForgetPhoneClick());
		}
	
	}
	 /**
	  * Builds a new full-screen dialog on each call, and shows it before setting its content view.
	  * The dialog's widgets then replace the fields that ClickPwd and the runnables read.
	  */
	 void showForgetPhone() {
		budlier = new CustomDialog(activity, R.style.dialog_full_style);
		budlier.show();
		
		Window window = budlier.getWindow();
		window.setContentView(R.layout.window_changemobile2);
		wcmetPhone2 = (EditText) window.findViewById(R.id.wcmetPhone2);
		wcmetCode2 = (EditText) window.findViewById(R.id.wcmetCode2);
		wcmBtncommit = (CustomButton) window.findViewById(R.id.wcmBtncommit);
		wcmBtnback2 = (CustomButton) window.findViewById(R.id.wcmBtnback2);
		wcmBtnCode2 = (CustomButton) window.findViewById(R.id.wcmBtnCode2);
		//定义一个右上角关闭窗口的按钮
		CustomButton btCloseWindow=(CustomButton)window.findViewById(R.id.btCloseWindow);
		// Closing from the corner button dismisses the dialog and also closes every window through
		// WindowsManager, unlike the back button.
		btCloseWindow.setOnClickListener(new ClickPwd(){
			public void onClick(View v){
				budlier.dismiss();
				WindowsManager.getInstance().closeAll();
			}
		});
		
		wcmBtncommit.setOnClickListener(new ClickPwd());
		wcmBtnback2.setOnClickListener(new ClickPwd());
		wcmBtnCode2.setOnClickListener(new ClickPwd());
	}

	/**
	 * Handles the dialog's code, back and commit buttons.
	 */
	class ClickPwd implements View.OnClickListener{

		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wcmBtnCode2:
				int crtTime = TimerSingleton.second;
				// A press counts only when more than 5 seconds have passed: with flagTime 100, a
				// press at 104 is ignored and one at 106 is accepted. The timestamp is stored
				// before the input is checked, so a rejected entry still starts the wait.
				if(flagTime == 0 || (crtTime-flagTime)>5)
				{
				flagTime = TimerSingleton.second;	
				phoneNum = wcmetPhone2.getText().toString().trim();
				getPhoneNum(phoneNum);
				if (phoneNum != null && !phoneNum.equals("")) {
					event = 3;
					boolean mobileNO = isMobileNO(phoneNum);
					// The request starts only when isMobileNO accepts the typed number.
					if (mobileNO) {
						new Thread(getCodeRunnable).start();
					}
				}
			}
				break;
			case R.id.wcmBtnback2:
				// Clears the first screen's code field and dismisses the dialog, so the user is
				// back at the validation step with an empty code.
				if (budlier != null && wcmetCode != null) {
					wcmetCode.setText("");
					budlier.dismiss();
				}
				break;
			case R.id.wcmBtncommit:
				int crtbtnTime = TimerSingleton.second;
				if(flagTime == 0 || (crtbtnTime-flagTime)>5)
				{
					flagTime = TimerSingleton.second;	
					phoneNum = wcmetPhone2.getText().toString().trim();
					phoneCode = wcmetCode2.getText().toString().trim();
					getPhoneNum(phoneNum,phoneCode);
					// Both the new number and its code must be non-empty before UpdateBindPhone is
					// called.
					if (phoneNum != null && !phoneNum.equals("") && phoneCode != null && !phoneCode.equals("")) {
						new Thread(ForgetBindRunnable).start();
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Handles the first screen's back, next and code buttons.
	 */
	class ForgetPhoneClick implements View.OnClickListener{

		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wcmBtnback:
				WindowsManager.getInstance().closeAll();
				break;
			case R.id.wcmBtnNext:
				crtTime = TimerSingleton.second;
				// Same 5-second throttle as the dialog, but keyed on btnTime.
				if(btnTime == 0 || (crtTime-btnTime)>5)
				{
				btnTime = TimerSingleton.second;	
				bind_phone = QPlayer.getInstance().bind_phone;
				code = wcmetCode.getText().toString().trim();
				getPhoneNum(bind_phone,code);
				if (code != null && !code.equals("") && bind_phone != null && !bind_phone.equals("")) {
					new Thread(ValidateCodeRun).start();
				}
			}
				break;
			case R.id.wcmBtnCode:
				crtTime = TimerSingleton.second;
				if(btnTime == 0 || (crtTime-btnTime)>5)
				{
				btnTime = TimerSingleton.second;	
				bind_phone = QPlayer.getInstance().bind_phone;
				getPhoneNum(bind_phone);
				if (bind_phone != null && !bind_phone.equals("")) {
					// Event 5 tells getCodeRunnable to send bound_phone, and tells getCodeHanfler
					// to change wcmBtnCode when the code is sent.
					event = 5;
					boolean mobileNO = isMobileNO(bind_phone);
					if (mobileNO) {
						new Thread(getCodeRunnable).start();
					}
				}
			}
				break;
			default:
				break;
			}
		}
		
	}
	
	
}
