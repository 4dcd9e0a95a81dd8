/*
 * Edits the player's nickname. The field is prefilled with the PlayerInfo name. The update button
 * checks the trimmed text: it must not be empty, its StringUtils.length must be at most 12, it
 * must pass the sensitive-word filter when QConfig.mShieldWord is set, and it must not contain the
 * literal checked at the guest-name step. Only then is the name handed to a ReNameRunnable on a
 * new thread. btChange stays disabled from the start of those checks until one fails or the
 * runnable's callback runs, which stops repeated submits. updateNameHandler is a Handler that
 * takes a result/name JSON reply and updates QPlayer, the info window and the lobby or game
 * activity.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.PlayerInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.runnable.ReNameRunnable;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameWindow extends WindowBase {

	CustomButton btChange;
	CustomButton btCancel;
	EditText etUserName;

	public ChangeNameWindow(Activity _context) {
		super(_context, R.layout.window_changename, false);

		etUserName = (EditText) parentView.findViewById(R.id.etUsername);
		etUserName.setText(PlayerInfo.getInstance().name);
		// Puts the cursor after the prefilled name.
		etUserName.setSelection(etUserName.length());
		etUserName.addTextChangedListener(new EditChangedListener());
		etUserName.setFocusable(true);
		etUserName.requestFocus();
		btChange = (CustomButton) parentView.findViewById(R.id.btUpdateName);
		btChange.setOnClickListener(new OnClick());
		btCancel = (CustomButton) parentView.findViewById(R.id.btCancel2);
		btCancel.setOnClickListener(new CloseWindow());
		// Touches outside the window do not dismiss it, so only the cancel button or a successful
		// rename closes it.
		setOutsideTouchable(false);

	}

	/**
	 * Returns true when the name is too long, which is the failing case, and shows the toast
	 * itself. The limit of 12 is measured with StringUtils.length, not String.length.
	 */
	boolean checkNickLen() {
		boolean retValue = false;

		String strName = etUserName.getText().toString().trim();
		if (StringUtils.length(strName) > 12) {
			retValue = true;
			CustomToast.showToast(R.string.mobile_fun_changename_text);
		}
		return retValue;
	}


	class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btUpdateName:
				String newName = etUserName.getText().toString().trim();

				// A name made only of spaces trims to empty and is rejected here.
				if (newName.length() < 1) {
					CustomToast.showToast(R.string.mobile_fun_changename_unuse4);
					return;
				}
				boolean limitLen = checkNickLen();
				if (false == limitLen) {
					// 如果检测符合条件并且过滤关键字
					btChange.setEnabled(false);
					if (QConfig.getInstance().mShieldWord) {
						SensitivewordFilter filter = SensitivewordFilter.getInstance();
						boolean chkUsername = filter.isContaintSensitiveWord(newName, 1);
						if (chkUsername == true) {
							CustomToast.showToast(R.string.mobile_fun_changename_unuse2);
							btChange.setEnabled(true);
				
							return;
						}
					}

					if (newName.contains("游客")){
						CustomToast.showToast(R.string.mobile_pop_fun_name);
						btChange.setEnabled(true);
						return;
					}

					ReNameRunnable reNameRunnable = new ReNameRunnable();
					reNameRunnable.nickname = newName;
					reNameRunnable.setComplete(new ReNameRunnable.ICompleted() {
						@Override
						public void onComplete(String result) {
							// The button is re-enabled for any result. Only "1" refreshes the info
							// window and closes, and this callback shows no message for other
							// results.
							btChange.setEnabled(true);
							if (result.equals("1")){
								WindowBase window = WindowsManager.getInstance().getWindow(
										WindowsManager.WinType.INFOMATION);
								if (window != null) {
									((InfoWindow) window).updateName(QPlayer.getInstance().name);
								}
								close();
							}
						}
					});
					new Thread(reNameRunnable).start();
				}
				break;

			default:
				break;
			}
		}
	}

	public Handler updateNameHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			btChange.setEnabled(true);
			
			// A reply with neither "[" nor "{" shows the connection-error toast. The parse below
			// then fails and is caught.
			if (result.indexOf("[") < 0 && result.indexOf("{") < 0) {
				CustomToast.showToast(R.string.com_pop_sys_connecting_err);
			}

			try {
				JSONObject jo = new JSONObject(result);
				// getString throws when "result" or "name" is missing, and the catch below only
				// logs it.
				String result2 = jo.getString("result");
				String newName = jo.getString("name");

				if (result2.equals("1")) {
					ShowDialog(activity.getString(R.string.com_title_prompt),
							activity.getString(R.string.mobile_fun_changename_useful));
					// QPlayer is updated before the views, so later reads of QPlayer.name see the
					// new name.
					QPlayer.getInstance().name = newName;
					WindowBase window = WindowsManager.getInstance().getWindow(
							WindowsManager.WinType.INFOMATION);
					if (window != null) {
						((InfoWindow) window).updateName(newName);
					}
					// Lobby and game are checked separately, so each screen that reports true gets
					// updated.
					if (ActivityUtil.isInLobby()) {
						LobbyActivity.instance().updatePlayerName();
					}
					if (ActivityUtil.isInGame()) {
						GameActivity.instance().updatePlayerName();
					}
					close();
				} 
				else {
					CustomToast.showToast(R.string.mobile_fun_changename_unuse1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	class EditChangedListener implements TextWatcher {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
