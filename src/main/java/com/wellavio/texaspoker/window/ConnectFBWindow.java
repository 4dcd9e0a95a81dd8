/*
 * Asks the player to connect Facebook. params[0] decides whether the checkbox row is shown. A
 * Facebook user with a current access token sees an invite button that opens the invite-friend
 * window. Anyone else starts a Facebook login with FBLogin's permissions, records a tracking event
 * and closes every window. On dismiss, a checked box sends a MarkPopUp request once and sets
 * QPlayer.enableConnectFB so later dismissals skip it.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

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

import java.util.HashMap;
import java.util.Map;

public class ConnectFBWindow extends WindowBase {

	CustomButton btConnectFB;
	CustomCheckBox checkBox;
	LinearLayout llChk;
	
	public ConnectFBWindow(Activity context, Object... params) {
		super(context, R.layout.window_connect_facebook, true);
		
		btConnectFB = (CustomButton)parentView.findViewById(R.id.wcf_btConnectFB);
		btConnectFB.setOnClickListener(new OnClick());
		checkBox = (CustomCheckBox)parentView.findViewById(R.id.wcf_chk);
		llChk = (LinearLayout)parentView.findViewById(R.id.wcf_llChk);
		
		// params[0] must exist, and its toString must parse as an int, or the constructor throws.
		// "0" hides the checkbox row; any other number shows it unchecked.
		int value = Integer.parseInt(params[0].toString());
		
		if(value!=0)
		{
			llChk.setVisibility(View.VISIBLE);
			checkBox.setChecked(false);
		}
		else
		{
			llChk.setVisibility(View.GONE);
		}

		// Same test as in OnClick, so the label matches what the button does.
		if((QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook"))
				&& (AccessToken.getCurrentAccessToken() != null))
		{
			btConnectFB.setText(R.string.com_pop_notice_btn_invite);
		}

		setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	// enableConnectFB is set before the request, so a second dismissal in the same
            	// session sends nothing.
            	if(checkBox.isChecked() && !QPlayer.getInstance().enableConnectFB){
            		QPlayer.getInstance().enableConnectFB = true;
					String strEncode = "uid="+QPlayer.getInstance().accountId;
					String url = QUrlData.mapURLs.get("MarkPopUp");
					strEncode = QGame.getInstance().ConcatParams(strEncode);
					new VolleyRequest().addRequset(url, strEncode, 1, "00648", false);	
            	}
            	
                close();
            }
        });
	}
	
	class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.wcf_btConnectFB:
				if(QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook")
						&& AccessToken.getCurrentAccessToken() != null){
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.INVITEFRIEND);
				}
				else{
					LoginManager.getInstance().logInWithReadPermissions(activity,FBLogin.instance().permissionNeeds);
					facebookEvent();
					// Closes every window, not just this one, before the login result returns.
					WindowsManager.getInstance().closeAll();
				}
				
				
				break;
			

			default:
				break;
			}
		}
	}
	
	public void facebookEvent() {
		Map<String, Object> values = new HashMap<String, Object>();
		// Sources 1, 2 and 3 map to names; any other source sends an empty string.
		String src = "";
		if (1 == QPlayer.getInstance().source)
			src = "lobby";
		else if (2 == QPlayer.getInstance().source)
			src = "Texas";
		else if (3 == QPlayer.getInstance().source)
			src = "CasinoWar";
		values.put("source", src);

		// The same values map goes to both DeltaEvent and QTracking.
		QGame.getInstance().DeltaEvent(values);

		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(),
				"facebook_login_button_click", "facebook_login_button_click", values);
	}
}
