/*
 * Shows a full-screen welcome picture that consumes touches and the back key. On the first
 * touch-down, and only while the mTutorial flag is on, it closes itself through DialogManager and
 * posts guide type 1 to UpdateNoviceGuideStatus. The post is signed with an MD5 of mKeystone,
 * "type1userid" and the account id. guideStatusHandler clears QPlayer.isLobbyNew when the reply
 * has result 1.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.GameBaseDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGuideDialog extends GameBaseDialog implements View.OnTouchListener {

	/**
	 * These lookups run in field initializers, after the GameBaseDialog constructor returns, so
	 * they rely on that constructor having set the layout.
	 */
	RelativeLayout rlNewGuide = (RelativeLayout) findViewById(R.id.rlNewGuide);

	ImageView ivNewContext = (ImageView) findViewById(R.id.ivNewContext);
	TextView tvNewCon = (TextView) findViewById(R.id.tvNewCon);

	public NewGuideDialog(Activity context) {
		super(context, R.style.dialog_new_style, R.layout.dialog_new_guide, false);

		// Clears both the image and the background before setting the welcome picture.
		ivNewContext.setImageResource(0);
		ivNewContext.setBackgroundResource(0);
		ivNewContext.setImageResource(R.drawable.picture_welcome);
		tvNewCon.setText(context.getString(R.string.com_pop_fun_guide_skip));

		rlNewGuide.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Every touch-down is consumed, even when mTutorial is off, and in that case the dialog
		// stays open; other actions return false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (QConfig.getInstance().mTutorial) {
				DialogManager.getInstance().closeWindow(DialogManager.WinType.NEWGUIDE);
				// For example, account id 42 gives the sign input mKeystone + "type1userid42" and
				// the post "userid=42&type=1&clientsign=<md5>".
				String signstring = QConfig.getInstance().mKeystone + "type1userid" + QPlayer.getInstance().accountId;
				String clientsign = EncryptUtil.MD5(signstring);
				String post = "userid=" + QPlayer.getInstance().accountId + "&type=1&clientsign=" + clientsign;
				String url = QUrlData.mapURLs.get("UpdateNoviceGuideStatus");
				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(guideStatusHandler, url, post, 1, "00682", false);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			b = true;
			break;
		default:
			b = false;
		}
		return b;

	}

	/**
	 * Any result other than 1, or a JSON error, leaves isLobbyNew unchanged.
	 */
	Handler guideStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				JSONObject jsonObject = new JSONObject(result);
				int isSuccess = QGame.getJsonInt(jsonObject, "result");
				if (isSuccess == 1) {
					QPlayer.getInstance().isLobbyNew = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
