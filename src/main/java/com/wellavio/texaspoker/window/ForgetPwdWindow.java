/*
 * Drives the forgot-password flow in three server round trips: request an SMS code for the typed
 * phone number, validate that code, then submit a new password from a full-screen dialog. Each
 * step runs a Runnable on a new thread, and that Runnable sends an encoded request through
 * VolleyRequest. The matching Handler reads the "return" string, checks result and then info, and
 * either moves to the next step or shows a toast. The click listeners share userName, code,
 * password and a single btnTime throttle, and the password dialog opens only after the code is
 * validated.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdWindow extends WindowBase{
	/**
	 * Phone number read from the phone field; set on each accepted Get Code, Next or Complete
	 * click and read by all three request runnables.
	 */
	String userName="";
	String password="";
	String code="";
	CustomDialog budlier;
	EditText wfpetNewPwd,wfpetSurePwd;
	/**
	 * Whole seconds from TimerSingleton. btnTime is the last accepted click, shared by Get Code,
	 * Next and Complete, so one accepted click blocks all three for about five seconds.
	 */
	int crtTime,btnTime;
	/**
	 * Set only by CheckRegister, which resets it to false first, so a failed check always blocks
	 * submission.
	 */
	boolean pwdValid=false;

	/**
	 * 提交新密码，结果由pwdHandler处理
	 */
	Runnable ForgetPwdRunnable=new Runnable(){
		
		@Override
		public void run() {
			// The plain query string goes to ConcatParams, and its return value is what gets sent.
			String condition="phone="+userName+"&passwd="+ password+"&type=1";
			String encryptString=QGame.getInstance().ConcatParams(condition);
			String url=QUrlData.mapURLs.get("RetrievePasswd");
			VolleyRequest volleyRequest=new VolleyRequest();
			volleyRequest.addRequset(pwdHandler, url, encryptString, 1, "00653", false);
		}
	};
  /**
   * Like the other Handlers here, it is created during construction, so it is bound to the looper
   * of the thread that builds the window; its toasts run on that thread.
   */
  Handler pwdHandler=new Handler(){
  	
public void handleMessage(Message msg) {
	super.handleMessage(msg);
	
	// A "return" value that is missing or is not JSON ends in the catch block with no message to
	// the user.
	String result=msg.getData().getString("return");
	try {
		JSONObject r=new JSONObject(result);
		int resultStatue = QGame.getJsonInt(r,"result");
		// Any result other than 1 shows one fixed toast; info values outside 0 to 5 show nothing.
		if (resultStatue == 1) {
			int info=QGame.getJsonInt(r, "info");
			if (info == 0) {
				Toast.makeText(activity, R.string.com_fun_record_text15, Toast.LENGTH_LONG).show();
				
			}else if(info==1){
				// The dialog is dismissed before the windows are closed and the login window is
				// reopened.
				if (budlier != null) {
					budlier.dismiss();
				}
				ShowDialog(activity.getString(R.string.com_title_signin), activity.getString(R.string.com_ch_pop_fun_21reg_text12));
				WindowsManager.getInstance().closeAll();
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
			}else if(info==2){
				Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();
			}else if(info==3){
				Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();
			}else if(info==4){
				Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text8, Toast.LENGTH_LONG).show();
			}else if(info==5){
				Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text2, Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
		}
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
}
};

Runnable ValidateCodeRun=new Runnable(){
	
	@Override
	public void run() {
		code=wfpetCode.getText().toString().trim();
		// An empty phone skips the request, so no response and no message follow.
		if (userName!=null&&!userName.equals("")) {
			String condition="phone="+userName+"&code="+ code;
			String encryptString=QGame.getInstance().ConcatParams(condition);
			String url=QUrlData.mapURLs.get("ValidateCode");
			VolleyRequest volleyRequest=new VolleyRequest();
			volleyRequest.addRequset(getPhoneHanfler, url, encryptString, 1, "00654", true);
		}
	}
};
	
Handler getPhoneHanfler=new Handler(){
	//验证码验证
public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		String result=msg.getData().getString("return");
		try {
			JSONObject r=new JSONObject(result);
			int resultStatue = QGame.getJsonInt(r, "result");
			if (resultStatue == 1) {
				int info=QGame.getJsonInt(r, "info");
				if (info == 0) {
					Toast.makeText(activity, R.string.com_fun_record_text15, Toast.LENGTH_LONG).show();
					
				}else if(info==1){
					// A valid code is the only way into the new-password dialog, which creates
					// wfpetNewPwd and wfpetSurePwd.
					dialogFogetPwd();
				}else if(info==2){
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();
				}else if(info==3){
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();
				}else if(info==4){
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text8, Toast.LENGTH_LONG).show();
				}else if(info==5){
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text2, Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	};
};

CustomButton wfpBtnNext,wfpBtnback;
CustomButton BtnGetcode;//获取验证码
EditText wfpetPhoneNum;//手机号
EditText wfpetCode;//手机验证码
public ForgetPwdWindow(Activity activity) {
		super(activity, R.layout.window_forget_password, true);
		wfpBtnNext=(CustomButton)parentView.findViewById(R.id.wfpBtnNext);
		wfpBtnback=(CustomButton)parentView.findViewById(R.id.wfpBtnback);
		BtnGetcode=(CustomButton)parentView.findViewById(R.id.wfpBtnGetcode);
		wfpetPhoneNum=(EditText)parentView.findViewById(R.id.wfpetPhoneNum);
		wfpetCode=(EditText)parentView.findViewById(R.id.wfpetCode);
		wfpBtnNext.setOnClickListener(new ClickForgetEvent());
		wfpBtnback.setOnClickListener(new ClickForgetEvent());
		BtnGetcode.setOnClickListener(new ClickForgetEvent());
	}
/**
 * Handles the three buttons of the main layout; each button gets its own instance, and all of them
 * share the window's fields.
 */
class ClickForgetEvent implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wfpBtnGetcode://获取验证码
				crtTime=TimerSingleton.second;
				// Example: an accepted click at second 100 sets btnTime to 100. A click at 104 is
				// dropped because 4 <= 5, and one at 106 goes through. A btnTime of 0 means no
				// click yet, so the first click is never dropped. Dropped clicks do not move
				// btnTime.
				if(btnTime!=0&&(crtTime-btnTime)<=5){
					break;
				}
				btnTime=TimerSingleton.second;
				userName=wfpetPhoneNum.getText().toString().trim();
				getPhoneNum(userName);
				// The SMS request is sent only for a non-empty value that isMobileNO accepts.
				if (userName!=null&&!userName.equals("")) {
					 boolean isPhone=isMobileNO(userName);
					 if (isPhone) {
						 new Thread(getCodeRunnable).start();
					}
				}
				break;
			case R.id.wfpBtnback:
				WindowsManager.getInstance().closeAll();
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
				break; 
			case R.id.wfpBtnNext:
				crtTime=TimerSingleton.second;
				if(btnTime!=0&&(crtTime-btnTime)<=5){
					break;
				}
				btnTime=TimerSingleton.second;
				userName=wfpetPhoneNum.getText().toString().trim();
				code=wfpetCode.getText().toString().trim();
				getPhoneNum(userName,code);
				// Both phone and code must be non-empty before validation is requested.
				if(userName!=null&&(!userName.equals(""))&&code!=null&&(!code.equals(""))){
					new Thread(ValidateCodeRun).start();
				}
				break;
			default:
				break;
			}
		}
	}
/**
 * Attached only to the Complete button inside the password dialog, so wfpetNewPwd and wfpetSurePwd
 * exist when it runs.
 */
class ClickPwd implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wfpBtnComplete:
				crtTime=TimerSingleton.second;
				if(btnTime!=0&&(crtTime-btnTime)<=5){
					break;
				}
				btnTime=TimerSingleton.second;
				// Validation runs before the fields are read; its toasts explain a rejection, and
				// pwdValid gates the request below.
				CheckRegister();
				userName=wfpetPhoneNum.getText().toString().trim();
				password=wfpetNewPwd.getText().toString().trim();
				if (pwdValid&&userName!=null&&!userName.equals("")&&password!=null&&!password.equals("")) {
						 new Thread(ForgetPwdRunnable).start();
				}
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * Builds a new dialog on each call and rebinds the password fields to it.
	 */
	void dialogFogetPwd(){
	 budlier=new CustomDialog(activity, R.style.dialog_full_style);
	 budlier.show();
		Window window=budlier.getWindow();
		window.setContentView(R.layout.window_forget_pwd2);
		wfpetNewPwd=(EditText)window.findViewById(R.id.wfpetNewPwd);
		wfpetSurePwd=(EditText)window.findViewById(R.id.wfpetSurePwd);
		wfpetNewPwd.addTextChangedListener(new EditChangedListener());
		CustomButton wfpBtnComplete=(CustomButton)window.findViewById(R.id.wfpBtnComplete);
		CustomButton btCloseWindow=(CustomButton)window.findViewById(R.id.btCloseWindow);
		btCloseWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				budlier.dismiss();
				// Unlike a successful reset, closing here does not reopen the login window.
				WindowsManager.getInstance().closeAll();
			}
		});
		wfpBtnComplete.setOnClickListener(new ClickPwd());
	}
	
	void CheckRegister(){
		pwdValid=false;
		String newPwd=wfpetNewPwd.getText().toString().trim();
		String surePwd=wfpetSurePwd.getText().toString().trim();
		    //密码校验
		    String exp="^(?=.*[a-zA-Z])[a-zA-Z0-9-_.@]{6,12}+$";
		    Pattern pattpwd=Pattern.compile(exp);
		    if(newPwd!=null&&surePwd!=null){
		    boolean tf=pattpwd.matcher(newPwd).matches();
		    	 if(!tf){
		    		 Toast.makeText(activity, R.string.mobile_signin_text2, Toast.LENGTH_LONG).show();
		    	 }else if(!newPwd.equals(surePwd)){
		    		 Toast.makeText(activity,R.string.com_ch_pop_fun_21reg_text9,  Toast.LENGTH_LONG).show();
		    	 }else{
		    		 pwdValid=true;
		    		 checkNickLen();
		    	 }
		    }
		}
	//新密码超过12位时提示一次
	boolean isLen=true;
	void checkNickLen() { 
		if(wfpetNewPwd!=null){
			String str=wfpetNewPwd.getText().toString().trim();
			int len=StringUtils.length(str);
				if(isLen&&len>12) {
					Toast.makeText(activity, R.string.mobile_fun_changename_text, Toast.LENGTH_LONG).show();
					isLen=false;
				}
			}
		} 
	class EditChangedListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        } 
        @Override
        public void afterTextChanged(Editable editable) {
        	// Each edit queues a fresh check one second later, so fast typing queues several
        	// checks; isLen keeps the toast to one.
        	wfpetNewPwd.postDelayed(new Runnable() {
         	    @Override  
         	    public void run() {   
         	    	checkNickLen();  
         	    }   
         	}, 1000);  
        }
    }        
	//获取验证码
	Runnable getCodeRunnable=new Runnable(){
		@Override
		public void run() {
			// Sends the phone with event=4 to the SendSms address from QUrlData.
			String condition="phone="+userName+"&event=4";
			String encryptString=QGame.getInstance().ConcatParams(condition);
			String url=QUrlData.mapURLs.get("SendSms");
			VolleyRequest volleyRequest=new VolleyRequest();
			volleyRequest.addRequset(getCodeHanfler, url, encryptString, 1, "00649", false);
		}
	};
    Handler getCodeHanfler=new Handler(){
    	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		String result=msg.getData().getString("return");
		try {
			JSONObject r=new JSONObject(result);
			int resultStatue = QGame.getJsonInt(r, "result");
			if (resultStatue == 1) {
				int info=QGame.getJsonInt(r, "info");
				
				if (info == 0) {
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();
					
				}else if(info==1){
					// Only a successful send changes the Get Code button, through
					// changeBtnGetCode.
					changeBtnGetCode(BtnGetcode);
				}else if(info==2){
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();
				}else if(info==3){
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();
				}else if(info==4){
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text8, Toast.LENGTH_LONG).show();
				}else if(info==5){
					Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text2, Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	};
};
	
}
