/*
 * Lets the player redeem a code typed into the text field. A btCash click starts cdkRunnable on a
 * new thread. That runnable builds the cdk, uid and plat query, runs it through QGame.ConcatParams
 * and posts it with VolleyRequest, naming CdkHandler as the target for the reply. CdkHandler
 * parses the JSON reply and merges the reward entries, then shows a toast for result codes 1, 2, 3
 * and 5 or opens the reward dialog for code 4. btnTime and crtTime hold TimerSingleton.second
 * readings and throttle the button between requests.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CdkWindow extends WindowBase {
	
	CustomButton btCashcode;
	CustomButton btCash;
	EditText etCdkcode;
	
	public CdkWindow(Activity context) {
		super(context, R.layout.window_cdk, true);
		
		btCashcode = (CustomButton)parentView.findViewById(R.id.btCashcode);		
		btCash = (CustomButton)parentView.findViewById(R.id.btCash);
		etCdkcode = (EditText)parentView.findViewById(R.id.etCdkcode);
		etCdkcode.setSelection(0);
		btCash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Throttle example: if btnTime is 100, a click at 104 gives 4, which is not above
				// 5, so it is ignored; a click at 106 gives 6 and sends. btnTime changes only when
				// a request starts, so ignored clicks do not extend the wait.
				crtTime = TimerSingleton.second;
				if(btnTime == 0 || crtTime - btnTime > 5) {
					btnTime = TimerSingleton.second;
					// The request setup runs on a new thread rather than on the click handler's
					// thread.
					new Thread(cdkRunnable).start();
				}
			}
		});
	}
	
    Runnable cdkRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The code is trimmed, and an empty result sends no request at all.
			String cdkCode = etCdkcode.getText().toString().trim();
			if(etCdkcode != null && !cdkCode.equals("")){
				String url = QUrlData.mapURLs.get("CdkExchange");
				// plat is fixed at 2, and uid comes from the current QPlayer account.
				String strEncode = "cdk="+cdkCode+"&uid="+QPlayer.getInstance().accountId+"&plat=2";
				strEncode = QGame.getInstance().ConcatParams(strEncode);

				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(CdkHandler, url, strEncode, 1, "00643", false);			
			}
		}
	};
	public Handler CdkHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// The raw reply text arrives in the message data under the "return" key.
			String result = msg.getData().getString("return");
			try {	
				JSONObject eventJO;
				ArrayList<RewardInfo> rewardInfos = new ArrayList<RewardInfo>();
					eventJO = new JSONObject(result);
					int retResult = QGame.getJsonInt(eventJO, "result");
					// info is read before result is checked. A reply without an info array gives
					// no rewards, and the message for its result code is still shown.
					JSONArray JA = eventJO.optJSONArray("info");
					for (int i=0; JA != null && i<JA.length();i++) {
						RewardInfo info = new RewardInfo();
						JSONObject iconJO = (JSONObject)JA.opt(i);
						info.iconId = QGame.getJsonInt(iconJO, "prop_id");
						info.num = QGame.getJsonInt(iconJO, "num");
						// chips (1, 2) and diamonds (3, 4) are merged into a single entry
						boolean bAppend = true;
						// Merge example: entries (prop 1, 100), (prop 2, 50), (prop 5, 1) give two
						// entries, (1, 150) and (5, 1). The merged entry keeps the first entry's
						// iconId. Other prop ids are never merged, so a repeated id 5 appears
						// twice.
						for(int j=0; j<rewardInfos.size(); j++){
							RewardInfo oldinfo = rewardInfos.get(j);
							if((oldinfo.iconId == 1 || oldinfo.iconId == 2) && (info.iconId == 1 || info.iconId == 2))
							{
								rewardInfos.get(j).num = rewardInfos.get(j).num + info.num;
								bAppend = false;
								break;
							}
							else if((oldinfo.iconId == 3 || oldinfo.iconId == 4) && (info.iconId == 3 || info.iconId == 4))
							{
								rewardInfos.get(j).num = rewardInfos.get(j).num + info.num;
								bAppend = false;
								break;
							}
						}
						if(bAppend){
							rewardInfos.add(info);
						}
					}

					// Codes 1 and 2 show the same text. Any code other than 1 to 5 shows nothing.
					if(retResult == 1){
						String conent = activity.getString(R.string.com_pop_cdkey_text1);
						CustomToast.showToast(conent);
						
					}else if(retResult == 2){
						String conent = activity.getString(R.string.com_pop_cdkey_text1);
						CustomToast.showToast(conent);
					}else if(retResult == 3){
						String conent = activity.getString(R.string.com_pop_cdkey_text2);
						CustomToast.showToast(conent);
					}else if(retResult == 4){
						// Only code 4 shows the rewards built above.
						ShowRewardDialog(rewardInfos) ;
					}else if(retResult == 5){
						String conent = activity.getString(R.string.com_pop_cdkey_text3);
						CustomToast.showToast(conent);
					}
			
			}catch (JSONException e) {
				// A reply that is not valid JSON is only logged, and the player sees no message.
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * Chips and diamonds use bundled drawables. Any other prop maps its id to an icon through
	 * PropListData, then to a file path through ResourceUrlData. After the dialog is shown, a
	 * "GET_PLAYER_MONEY" broadcast goes out on the application context.
	 */
	public void ShowRewardDialog(ArrayList<RewardInfo> rewardInfos){
		RewardDialog builder = new RewardDialog(activity, R.style.dialog_full_style);
		builder.setTitle(R.string.com_title_getreward);
		builder.setContentView(R.layout.dialog_reward_layout);
		builder.addSunEffect();
		for(int i=0; i<rewardInfos.size(); i++) {
			RewardInfo info = rewardInfos.get(i);
			if(info.iconId == 1 || info.iconId == 2){
				int nIcon = R.drawable.chips_3;
				builder.addItem(nIcon, info.num, true);
			}
			else if(info.iconId == 3 || info.iconId == 4){
				int nIcon = R.drawable.diamonds_3;
				builder.addItem(nIcon, info.num, true);
			}
			else{
				int nIcon;
				nIcon = PropListData.getInstance().getIcon(info.iconId);
				String strfilePath = ResourceUrlData.getInstance().getPath(nIcon);
				builder.addItem(strfilePath, info.num, true, info.effectNum);
			}
		}
		builder.show();
		Intent mIntent = new Intent("GET_PLAYER_MONEY");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
		
		
	}
	
	/**
	 * btnTime stays 0 until the first request, so the first click is never throttled.
	 */
	int btnTime;
	int crtTime;
}
