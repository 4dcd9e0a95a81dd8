/*
 * Prompts the player to connect Facebook, or to invite friends when they already are. When the
 * player's userType equals the "facebook" store id and a current access token exists, the button
 * text changes to invite and a click opens the invite window. Otherwise a click starts a Facebook
 * login with FBLogin's read permissions, logs a tracking event and closes every window. On dismiss
 * it broadcasts a friend button reset. If the checkbox was ticked and enableConnectFB was still
 * false, it sets that flag and sends one MarkPopUp request.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.HashMap;
import java.util.Map;

public class ConnectFBDialog extends GameBaseDialog {
	CustomButton btConnectFB;
	LinearLayout llChk;
	CustomCheckBox checkBox;

	/**
	 * args must contain at least one element whose string form is an integer; a nonzero value
	 * shows the checkbox, starting unchecked.
	 */
	public ConnectFBDialog(Activity context, Object... args) {
		super(context, R.style.dialog_new_style,
				R.layout.window_connect_facebook, true);
		btConnectFB = (CustomButton) this.parentView
				.findViewById(R.id.wcf_btConnectFB);
		btConnectFB.setOnClickListener(new OnClick());
		checkBox = (CustomCheckBox) parentView.findViewById(R.id.wcf_chk);
		llChk = (LinearLayout) parentView.findViewById(R.id.wcf_llChk);
		int show = Integer.parseInt(args[0].toString());
		if (show != 0) {
			llChk.setVisibility(View.VISIBLE);
			checkBox.setChecked(false);
		} else {
			llChk.setVisibility(View.GONE);
		}

		// Repeated at click time, so the click reflects login state at that moment and not just
		// when the dialog was built.
		boolean fb = QPlayer.getInstance().userType == QGame.getInstance()
				.getStoreId("facebook");
		if (fb && AccessToken.getCurrentAccessToken() != null) {
			btConnectFB.setText(R.string.com_pop_notice_btn_invite);
		}

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface DialogInterface) {
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "friend");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				// The flag is checked before the request, so a player who ticks the box on later
				// dialogs does not send MarkPopUp again once enableConnectFB is true.
				if (checkBox.isChecked()) {
					if (!QPlayer.getInstance().enableConnectFB) {
						QPlayer.getInstance().enableConnectFB = true;
						// The request parameters are built by ConcatParams from the account id,
						// and the URL is looked up under "MarkPopUp" in QUrlData.mapURLs.
						String param = QGame.getInstance().ConcatParams(
								"uid=" + QPlayer.getInstance().accountId);
						String url = QUrlData.mapURLs.get("MarkPopUp");
						new VolleyRequest().addRequset(url, param,
								1, "00648", false);
					}
				}
				close();
			}
		});

	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wcf_btConnectFB:
				boolean fb = QPlayer.getInstance().userType == QGame
						.getInstance().getStoreId("facebook");
				if (fb && AccessToken.getCurrentAccessToken() != null) {

					WindowsManager.getInstance().openWindow(
							WindowsManager.WinType.INVITEFRIEND);
				} else {
					LoginManager.getInstance().logInWithReadPermissions(
							activity, FBLogin.instance().permissionNeeds);
					facebookEvent();
					WindowsManager.getInstance().closeAll();

				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Maps QPlayer.source 1, 2 and 3 to "lobby", "Texas" and "CasinoWar"; any other value sends an
	 * empty source. The event goes to both DeltaEvent and QTracking.
	 */
	public void facebookEvent() {
		// facebook按钮事件
		
		Map<String, Object> event = new HashMap<String, Object>();
		String name = "";
		if (QPlayer.getInstance().source == 1) {
			name = "lobby";
		} else if (QPlayer.getInstance().source == 2) {
			name = "Texas";
		} else if (QPlayer.getInstance().source == 3) {
			name = "CasinoWar";
		}
		event.put("source", name);
		QGame.getInstance().DeltaEvent(event);
		QTracking.trackingWithEvents(
				TexaspokerApplication.getAppContext(),
				"facebook_login_button_click", "facebook_login_button_click",
				event);

	}
}
