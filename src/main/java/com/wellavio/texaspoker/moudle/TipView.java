/*
 * Shows a grid of tip amounts, tracks the selected tip id in crtId and, on confirm, pays the tip
 * if the player has enough money. Tip options come from TipData: getConfigData is given handler,
 * whose message makes setData load the list, build the adapter and select the first entry. Confirm
 * either shows a coin shortage dialog or sends the award request. For gameType 4 that request goes
 * over HTTP with the reply parsed by dataHandler; otherwise it goes through the app's network
 * object. reset, called with a tip and its grid position, moves the highlight box and updates the
 * amount label.
 */
package com.wellavio.texaspoker.moudle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.TipAdapter;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.TipData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.TipInfo;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.List;

import org.json.JSONObject;

public class TipView extends RelativeLayout {
	Context mContext;
	GridView gvTipList;
	CustomButton btConfirm;
	TextView tvTipNum;
	TipAdapter tipAdapter;
	List<TipInfo> list;
	private int crtId;
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setData();
		}
	};
	/**
	 * Reuses an already loaded list; otherwise asks TipData again and waits for handler to fill
	 * the grid.
	 */
	public void show(){
		setVisibility(VISIBLE);
		if(list!=null && list.size()>0){
			setData();
		}else{
			TipData.getInstance().getConfigData(handler);
		}
	}
	public void hide(){
		setVisibility(INVISIBLE);
	}
	public TipView(Context context) {
        super(context);
        mContext = context;
        init();
    }
	public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
	class OnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btConfirm:
				// crtId stays 0 until setData finds a non-empty list, so confirm does nothing
				// before data arrives.
				if(crtId==0)return;
				// getVal returns 0 for an id missing from the list, so such an id passes this
				// check whenever money is at least 0.
				if(QPlayer.getInstance().money<getVal(crtId)){
					btConfirm.setClickGapTime(2000);
					ShowDialog(QErrType.LACK_OF_COIN, mContext.getString(R.string.com_title_prompt),
							mContext.getString(R.string.com_tip_msg_prompt));
				}else{
					if (QScene.getInstance().gameType == 4) {
						// The request is a form string with the account, tip id, channel and game
						// type; rnd is a random number so no two request strings are alike.
						String param = "userid=" + QPlayer.getInstance().accountId + "&tipid=" + crtId +
								"&channel=" + QScene.getInstance().gcid +
								"&gametype=" + QScene.getInstance().gameType +
								"&rnd=" + Math.random();
						String url = QUrlData.mapURLs.get("Award");
						VolleyRequest volleyRequest = new VolleyRequest();
						// The reply is delivered to dataHandler.
						volleyRequest.addRequset(dataHandler, url, param, 1, "00671", false);
					} else {
						((TexaspokerApplication)TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_AWARD_REQ(QPlayer.getInstance().charid, crtId); 
					}
				}
				break;
			}
		}
	}
	void init(){
		LayoutInflater.from(mContext).inflate(R.layout.view_tip, this, true);
		tvTipNum=(TextView)findViewById(R.id.tvTipNum);
		btConfirm=(CustomButton)findViewById(R.id.btConfirm);
		btConfirm.setOnClickListener(new OnClick());
		gvTipList=(GridView)findViewById(R.id.gvTipList);
		gvTipList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		TipData.getInstance().getConfigData(handler);
	}
	void setData(){
		list=TipData.getInstance().getList();
		tipAdapter=new TipAdapter(mContext,list,this);
		gvTipList.setAdapter(tipAdapter);
		// crtId is set right away below, but highlighting the first cell waits for this post so
		// the grid has created the child views reset looks up.
		gvTipList.post(new Runnable() {
			
			@Override
			public void run() {
				if(list.size()>0){
					reset(list.get(0),0);
				}
			}
		});
		if(list!=null && list.size()>0){
			crtId=list.get(0).id;
		}
		
	}
	public void reset(TipInfo tipInfo,int pos){
		crtId=tipInfo.id;
		tvTipNum.setText(NumberUtils.getGapNum(tipInfo.value));
		int count=list.size();
		// getChildAt counts visible children, so the list position i is offset by the first
		// visible position.
		for(int i=0;i<count;i++){
			// Example: with first visible position 4, list position 6 maps to child 2; positions
			// scrolled off screen give null and are skipped.
			View child=gvTipList.getChildAt(i-gvTipList.getFirstVisiblePosition());
			if(child!=null){
				ImageView iv=(ImageView)child.findViewById(R.id.ivBox);
				if(i==pos){
					iv.setVisibility(View.VISIBLE);
				}else{
					iv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	private int getVal(int id){
		int val=0;
		for(int i=0;i<list.size();i++){
			TipInfo info=list.get(i);
			if(info.id==id){
				val=info.value;
				break;
			}
		}
		return val;
	}

	private void ShowDialog(int errorType, String title, String msg) {
		Activity act = ActivityUtil.getCurActivity();
		CustomDialog.Builder builder = new CustomDialog.Builder(act, R.style.dialog_style);
		builder.setTitle(title);
		builder.setMessage(msg);
		String strConfirm = TexaspokerApplication.getAppContext().getString(R.string.com_btn_confirm);
		// For a coin shortage the button gets the notice label and, when the shop is enabled in
		// QConfig, also opens the mall after dismissing.
		if (errorType == QErrType.LACK_OF_COIN)
			strConfirm = TexaspokerApplication.getAppContext().getString(R.string.com_btn_notice1);
		builder.setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (errorType == QErrType.LACK_OF_COIN) {
					if (QConfig.getInstance().mShop != 0)
						DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 1);
				}
			}
		});
		builder.Create().show();
	}
	
	public Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = msg.getData().getString("return");
         	
			// Only replies containing a bracket or brace are parsed; others are dropped silently,
			// and a reply that fails to parse as a JSON object is caught and printed.
			if (str.indexOf("[") >= 0 || str.indexOf("{") >= 0) {
				try {
					JSONObject resultobj = new JSONObject(str);
					int result = QGame.getJsonInt(resultobj, "result");
					String title = mContext.getString(R.string.com_title_signin);
					String strTemp = "";
					// Result 1 shows nothing; 2 and 3 map to their own messages, and any other
					// code shows the connection error followed by the raw reply.
					switch (result) {
					case 2:
						strTemp = mContext.getString(R.string.com_pop_tip_err);
						break;
					case 3:
						strTemp = mContext.getString(R.string.com_tip_msg_prompt);
						break;
					default:
						strTemp = mContext.getString(R.string.com_pop_sys_connecting_err) + str;
						break;
					}
					if (result != 1) {
						ShowDialog(0, title, strTemp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
