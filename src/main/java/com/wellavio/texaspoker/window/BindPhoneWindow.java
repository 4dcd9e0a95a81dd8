/*
 * Shows a window for binding a phone number to the current account: the user enters a number, asks
 * for an SMS code, then submits the number and the code. Both buttons share one click timestamp
 * for throttling. Each accepted click starts a thread that queues a Volley request, and its JSON
 * reply goes to a Handler that turns the reply's "info" value into a toast. The runnables read the
 * phoneNum and code fields when they run, so the click handler stores those fields before starting
 * each thread.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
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
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneWindow extends WindowBase {
	public BindPhoneWindow(Activity context) {
		super(context, R.layout.window_boundmobile, true);
		wbmBtCommit.setOnClickListener(new ClickPhone());
		wbmCode.setOnClickListener(new ClickPhone());
	}

	String phoneNum = "";
	String code = "";

	/**
	 * One listener instance per button, but both update the same btnTime, so a click on either
	 * button starts the lockout for the other as well.
	 */
	class ClickPhone implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wbmCode:
				crtTime = TimerSingleton.second;
				// ignore clicks within 5 seconds of the last one
				if (btnTime == 0 || (crtTime - btnTime) > 5) {
					btnTime = TimerSingleton.second;
					phoneNum = wbmPhoneNum.getText().toString().trim();
					getPhoneNum(phoneNum);
					// btnTime is already updated at this point, so an empty entry still starts the
					// five-second lockout.
					if (phoneNum == null || phoneNum.equals(""))
						return;
					boolean phoneNumber = isMobileNO(phoneNum);
					if (phoneNumber) {
						// A number rejected by isMobileNO sends nothing and shows no message.
						new Thread(getCodeRunnable).start();
					}
				}
				break;
			case R.id.wbmBtCommit:
				crtTime = TimerSingleton.second;
				// btnTime starts at the int default 0, which counts as never clicked. With btnTime
				// 100, a click at second 105 gives 5, which is not above 5, so it is ignored; a
				// click at 106 is accepted.
				if (btnTime == 0 || (crtTime - btnTime) > 5) {
					btnTime = TimerSingleton.second;
					phoneNum = wbmPhoneNum.getText().toString().trim();
					getPhoneNum(phoneNum);
					code = wbmPhoneCode.getText().toString().trim();
					if (phoneNum == null || phoneNum.equals("") || code == null
							|| code.equals(""))
						return;
					new Thread(ForgetBindRunnable).start();

				}
				break;
			default:
				break;
			}
		}
	}

	int btnTime;
	int crtTime;
	Runnable getCodeRunnable = new Runnable() {
		@Override
		public void run() {
			// The query is built from whatever phoneNum holds when the thread runs, not from a
			// copy taken at click time.
			String params = QGame.getInstance().ConcatParams(
					"phone=" + phoneNum + "&event=2");
			String url = QUrlData.mapURLs.get("SendSms");
			VolleyRequest vr = new VolleyRequest();
			vr.addRequset(getCodeHanfler, url, params, 1, "00649",
					false);
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the window, so the
	 * toasts below run there rather than on the request thread.
	 */
	Handler getCodeHanfler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The raw reply is read from the message bundle under the key "return".
			String jsonStr = msg.getData().getString("return");
			try {
				JSONObject js = new JSONObject(jsonStr);
				int result = QGame.getJsonInt(js, "result");
				// Any result other than 1 shows the fixed failure text. Info values outside 0 to 5
				// show nothing at all.
				if (result == 1) {
					int info = QGame.getJsonInt(js, "info");
					if (info == 0) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text1,
								Toast.LENGTH_LONG).show();
					} else if (info == 1) {
						changeBtnGetCode(wbmCode);
					} else if (info == 2) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text3,
								Toast.LENGTH_LONG).show();
					} else if (info == 3) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text10,
								Toast.LENGTH_LONG).show();
					} else if (info == 4) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text8,
								Toast.LENGTH_LONG).show();
					} else if (info == 5) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text2,
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(activity, "签名失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	Runnable ForgetBindRunnable = new Runnable() {
		@Override
		public void run() {
			String params = QGame.getInstance().ConcatParams(
					"phone=" + phoneNum + "&uid=" + QPlayer.getInstance().accountId
							+ "&code=" + code);
			String url = QUrlData.mapURLs.get("BindPhone");
			VolleyRequest vr = new VolleyRequest();
			vr.addRequset(BindPhoneHandler, url, params, 1, "00651",
					false);
		}
	};

	Handler BindPhoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String jsonStr = msg.getData().getString("return");
			try {
				JSONObject js = new JSONObject(jsonStr);
				int result = QGame.getJsonInt(js, "result");
				if (result == 1) {
					int info = QGame.getJsonInt(js, "info");
					if (info == 0) {
						Toast.makeText(activity,
								R.string.com_fun_record_text15,
								Toast.LENGTH_LONG).show();
					} else if (info == 1) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text11,
								Toast.LENGTH_LONG).show();
						// Closes every managed window, including this one, after the confirmation
						// toast.
						WindowsManager.getInstance().closeAll();
					} else if (info == 2) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text3,
								Toast.LENGTH_LONG).show();
					} else if (info == 3) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text10,
								Toast.LENGTH_LONG).show();
					} else if (info == 4) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text8,
								Toast.LENGTH_LONG).show();
					} else if (info == 5) {
						Toast.makeText(activity,
								R.string.com_ch_pop_fun_21reg_text2,
								Toast.LENGTH_LONG).show();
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
	 * Instance field initializers run after the WindowBase constructor returns and before the
	 * constructor body. So parentView must already be set by super, and these views exist when the
	 * listeners are attached at the start of the constructor.
	 */
	EditText wbmPhoneCode = (EditText) parentView.findViewById(R.id.wbmPhoneCode);
	EditText wbmPhoneNum = (EditText) parentView.findViewById(R.id.wbmPhoneNum);
	CustomButton wbmCode = (CustomButton) parentView.findViewById(R.id.wbmCode);
	CustomButton wbmBtCommit = (CustomButton) parentView.findViewById(R.id.wbmBtCommit);
}
