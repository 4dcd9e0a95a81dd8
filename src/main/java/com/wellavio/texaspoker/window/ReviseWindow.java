/*
 * Runs a change-password popup: a throttled confirm click checks the three fields locally. If they
 * pass, it posts the old password, the new password and the account id to the UpdatePasswd URL
 * from a background thread. The reply comes back through a Handler that shows one toast per info
 * code. The view fields come from initializers, so WindowBase must already have set parentView by
 * the time they run.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviseWindow extends WindowBase {

	/**
	 * Field initializers run after super() returns and before the listener lines below, so both
	 * buttons are already found when their listeners are attached.
	 */
	public ReviseWindow(Activity context) {
		super(context, R.layout.window_change_pwd, true);
		wcpBtnback.setOnClickListener(new ClickEvent());
		wcpBtnSure.setOnClickListener(new ClickEvent());
	}

	CustomButton wcpBtnback = (CustomButton)parentView.findViewById(R.id.wcpBtnback);
	CustomButton wcpBtnSure = (CustomButton)parentView.findViewById(R.id.wcpBtnSure);
	EditText wcpetOldPwd = (EditText)parentView.findViewById(R.id.wcpetOldPwd);
	EditText wcpNewpwd = (EditText)parentView.findViewById(R.id.wcpNewpwd);
	EditText wcpetsurePwd = (EditText)parentView.findViewById(R.id.wcpetsurePwd);
	String surePasswd = "";
	String oldpasswd = "";
	String Newpasswd = "";

	int btnTime;// 上次有效点击确认的时间
	int crtTime;
	
	class ClickEvent implements android.view.View.OnClickListener {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.wcpBtnback:
				WindowsManager.getInstance().closeAll();
				break;
			case R.id.wcpBtnSure:
				// 5秒内不重复提交
				crtTime = TimerSingleton.second;
				// Accepts the first click, or a click more than 5 ticks after the last accepted
				// one. If the last accepted click was at 100, a click at 105 is dropped and one at
				// 106 goes through. The stamp is set before validation, so a rejected form also
				// starts the wait.
				if(btnTime == 0  || crtTime -btnTime > 5 ){
					btnTime = TimerSingleton.second;
					revisePasswd();
				}
				break;
			}
		}
	}
	 void revisePasswd(){
		 surePasswd = wcpetsurePwd.getText().toString().trim();
		 Newpasswd = wcpNewpwd.getText().toString().trim();
		 oldpasswd = wcpetOldPwd.getText().toString().trim();
		 // 6-12位，须含字母，可含数字及 -_.@
		 String exp = "^(?=.*[a-zA-Z])[a-zA-Z0-9-_.@]{6,12}+$";
			Pattern pattpwd = Pattern.compile(exp);
			// Checks stop at the first failure, each with its own toast; the same-as-old test
			// compares the confirm field with the old password.
			if(oldpasswd.equals("")){
				Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();
			}else if(Newpasswd.equals("") || surePasswd.equals("")){
				Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text15, Toast.LENGTH_LONG).show();
			}else if(surePasswd.equals(oldpasswd)){	
				Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text14, Toast.LENGTH_LONG).show();
			}else{
				boolean matched = pattpwd.matcher(Newpasswd).matches();
				if(!matched){
					Toast.makeText(activity, R.string.mobile_signin_text2, Toast.LENGTH_LONG).show();
				}else if(!surePasswd.equals(Newpasswd)){
					Toast.makeText(activity, R.string.mobile_pop_fun_reg_nosamepwd, Toast.LENGTH_LONG).show();					
				}else{
					checkNickLen();
					new Thread(reviseRunnnable).start();
				}	
			}
	 }
	 

		void checkNickLen() {

			if (wcpNewpwd != null) {
				String text = wcpNewpwd.getText().toString().trim();
				int len = StringUtils.length(text);
				// Only warns. isLen goes false after the first toast, so the warning shows once
				// per window instance, and revisePasswd starts the request either way.
				if (isLen) {
					if (len > 12) {
						Toast.makeText(activity, R.string.mobile_fun_changename_text, Toast.LENGTH_LONG).show();
						isLen = false;
					}
				}
			}
		}

		boolean isLen = true;

		Runnable reviseRunnnable = new Runnable() {
			public void run() {
				// Runs on the thread started by revisePasswd. It joins the confirmed password, the
				// URI-encoded old password and the account id, and hands the handler to
				// VolleyRequest to receive the reply.
				String posUrl = QUrlData.mapURLs.get("UpdatePasswd");
				String param = QGame.getInstance().ConcatParams("passwd=" + surePasswd 
						+ "&oldpasswd=" + Uri.encode(oldpasswd)  + "&uid="+QPlayer.getInstance().accountId);
					
				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(getPwdHanfler, posUrl, param, 1, "00652",false);
				
			};
		};
		/**
		 * Built with no Looper, so it is bound to the thread that constructs this window; the
		 * reply JSON arrives under the "return" key of the message data.
		 */
		Handler getPwdHanfler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("return");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int status = QGame.getJsonInt(jsonObject, "result");

					// Only result 1 reads info: codes 0 to 5 each map to a toast, only 1 also
					// closes all windows, and any other info value shows nothing. Any other
					// result, or JSON that fails to parse, falls to the same fixed toast.
					if (status == 1) {
						int info = QGame.getJsonInt(jsonObject, "info");
			
						if(info == 0){
							Toast.makeText(activity, R.string.com_fun_record_text15, 1).show();
						}else if (info == 1) {
							Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text12, Toast.LENGTH_LONG).show();
				            WindowsManager.getInstance().closeAll();
						} else if (info == 2) {
							Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();
			
						} else if (info == 3) {
							Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text10, Toast.LENGTH_LONG).show();
						} else if (info == 4) {
							Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text8, Toast.LENGTH_LONG).show();
						} else if (info == 5) {
							Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text2, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
				}
			}
		};

	
}
