/*
 * Lets the player change their nickname. The edit field is pre-filled with the current name. On
 * submit, the name is trimmed and checked in order: it must not be empty, it must not be too long
 * by StringUtils.length, it must pass the sensitive-word filter when QConfig.mShieldWord is on,
 * and it must not contain a reserved word. A name that passes is sent by a ReNameRunnable on a new
 * thread, and result code "1" updates any open InfoDialog and closes this dialog.
 * updateNameHandler parses a JSON reply and, on success, also updates QPlayer and the lobby or
 * game player name.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.wellavio.texaspoker.R;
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

public class ChangeNameDialog extends GameBaseDialog {

	CustomButton btChange;

	CustomButton btCancel;

	EditText etUserName;

	/**
	 * Returns true when the nickname is rejected: more than 12 by StringUtils.length, after
	 * showing a toast. A false result lets the submit go ahead.
	 */
	boolean checkNickLen() {
		String nick = etUserName.getText().toString().trim();
		if (StringUtils.length(nick) > 12) {
			CustomToast.showToast(R.string.mobile_fun_changename_text);
			return true;
		}
		return false;
	}

	public ChangeNameDialog(Activity context) {
		super(context, R.style.dialog_new_style, R.layout.window_changename,
				false);

		
		etUserName = (EditText) parentView.findViewById(R.id.etUsername);
		// Pre-fills the current name and puts the cursor at its end, so the player can edit it at
		// once.
		etUserName.setText(PlayerInfo.getInstance().name);
		etUserName.setSelection(etUserName.length());
		etUserName.addTextChangedListener(new EditChangedListener());
		etUserName.setFocusable(true);
		etUserName.requestFocus();

		btChange = (CustomButton) this.parentView
				.findViewById(R.id.btUpdateName);
		btChange.setOnClickListener(new OnClick());

		btCancel = (CustomButton) this.parentView.findViewById(R.id.btCancel2);
		btCancel.setOnClickListener(new CloseWindow());
	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btUpdateName:
				String newName = etUserName.getText().toString().trim();
				// An empty or all-blank entry is refused before the button is disabled, so this
				// return needs no re-enable.
				if (newName.length() < 1) {
					CustomToast
							.showToast(R.string.mobile_fun_changename_unuse4);
					return;
				}
				boolean chkName = checkNickLen();
				if (chkName) {
					return;
				}
				// The button stays disabled from here until a check fails or the request
				// completes, which blocks a second submit while one is in progress. Each later
				// early return re-enables it.
				btChange.setEnabled(false);
				if (QConfig.getInstance().mShieldWord) {
					SensitivewordFilter filter = SensitivewordFilter
							.getInstance();
					boolean chkUsername = filter.isContaintSensitiveWord(
							newName, 1);
					if (chkUsername) {
						CustomToast
								.showToast(R.string.mobile_fun_changename_unuse2);
						btChange.setEnabled(true);
						return;
					}
				}
				// The reserved-word check runs on the trimmed name and matches anywhere in it, not
				// only as a whole name.
				if (newName.contains("游客")) {
					CustomToast.showToast(R.string.mobile_pop_fun_name);
					btChange.setEnabled(true);
					return;
				}

				ReNameRunnable reNameRunnable = new ReNameRunnable();
				reNameRunnable.nickname = newName;
				reNameRunnable.setComplete(new ReNameRunnable.ICompleted() {

					@Override
					public void onComplete(String code) {
						btChange.setEnabled(true);
						// Only code "1" refreshes the name in the info window and closes the
						// dialog; any other code just re-enables the button, leaving the dialog
						// open.
						if (code.equals("1")) {
							GameBaseDialog dialogBase = DialogManager
									.getInstance().getWindow(
											DialogManager.WinType.INFOMATION);
							if (dialogBase != null) {
								((InfoDialog) dialogBase).updateName(QPlayer
										.getInstance().name);
							}
							close();
						}
					}
				});
				new Thread(reNameRunnable).start();
				break;

			default:
				break;
			}
		}
	}

	public Handler updateNameHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply text is read from the "return" string in the message data.
			String result = msg.getData().getString("return");
			btChange.setEnabled(true);
			// A reply with neither "[" nor "{" shows a connection error toast. Parsing then fails
			// with a JSONException, which is caught and printed.
			if (result.indexOf("[") < 0 && result.indexOf("{") < 0) {
				CustomToast.showToast(R.string.com_pop_sys_connecting_err);
			}
			try {
				JSONObject json = new JSONObject(result);
				String code = json.getString("result");
				String nickName = json.getString("name");
				// On success, the name from the reply updates QPlayer, the info window, and the
				// lobby or game view, whichever ActivityUtil reports as active.
				if (code.equals("1")) {
					ShowDialog(
							activity.getString(R.string.com_title_prompt),
							activity.getString(R.string.mobile_fun_changename_useful));
					QPlayer.getInstance().name = nickName;
					GameBaseDialog dialogBase = DialogManager.getInstance()
							.getWindow(DialogManager.WinType.INFOMATION);
					if (dialogBase != null) {
						((InfoDialog) dialogBase).updateName(nickName);
					}
					if (ActivityUtil.isInLobby()) {
						LobbyActivity.instance().updatePlayerName();
					}
					if (ActivityUtil.isInGame()) {
						GameActivity.instance().updatePlayerName();
					}
					close();
				} else {
					CustomToast.showToast(R.string.mobile_fun_changename_unuse1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {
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
