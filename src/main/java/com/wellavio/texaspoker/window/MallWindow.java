/*
 * Shows the shop window: a list of purchasable items for the selected tab, plus a row of
 * payment-method icons. Pressing an item's buy button goes through RegisterOrder, which fills
 * mPayment and starts paymentTask on a new thread. paymentTask sends a billing-register request
 * whose reply reaches paymentHandler, and the handler computes the price and calls mPayment.Pay.
 * mPayment, mPaymentType, selType and crtInfo are shared by the click handlers, updateUI and the
 * handler. The list stays empty and mPayment stays null until updateUI runs, so updateUI must run
 * before any buy, dismiss or activity-result call.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ShopData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.ShopInfo;
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.net.QMessage;
import com.wellavio.texaspoker.payment.AlipayPayment;
import com.wellavio.texaspoker.payment.BaiduPayment;
import com.wellavio.texaspoker.payment.GooglePlayPayment;
import com.wellavio.texaspoker.payment.IPayment;
import com.wellavio.texaspoker.payment.MyCardPayment;
import com.wellavio.texaspoker.payment.PaypalPayment;
import com.wellavio.texaspoker.payment.WeiXinPayment;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MallWindow extends WindowBase {
     /**
      * Created anew by updateUI on every call, so each payment-icon click swaps in a fresh
      * instance; it is null before the first updateUI.
      */
     IPayment mPayment=null;
     /**
      * Store id of the chosen payment method; it starts from the config value and is replaced by
      * an icon's tag when that icon is clicked.
      */
     int mPaymentType=0;     
     /**
      * Guards unregisterReceiver in the dismiss listener; it is set only by
      * registerBoradcastReceiver.
      */
     private boolean mReceiverRegistered = false;
      
    /**
     * Parallel to mPaymentTags: index i pairs an icon view with its store id, e.g. index 2 gives
     * ivPaymentAlipay the tag 9, so both arrays must keep the same length and order.
     */
    private int[] mPaymentTypeIds = new int[] { R.id.ivPaymentGoogle, R.id.ivPaymentPaypal, R.id.ivPaymentAlipay,
    		R.id.ivPaymentMycard, R.id.ivPaymentWeixin, R.id.ivPaymentBaidu };
    private int[] mPaymentTags = new int[] { 2, 5, 9, 10, 6, 7 };
      
    /**
     * The item whose buy button was pressed last; getMallTag reads its num.
     */
    ShopInfo crtInfo;
    
    /**
     * Unregisters the network receiver only if it was registered, then forwards the dismiss to the
     * current payment object.
     */
    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if (mReceiverRegistered) {
				activity.unregisterReceiver(mBroadcastReceiver);
				mReceiverRegistered = false;
			}
			mPayment.onDismiss();
		}	
	};
	
	/**
	 * Receives the billing-register reply. A no-argument Handler is bound to the looper of the
	 * thread that creates the window, so Pay runs there rather than on the request thread. Any
	 * parse or lookup exception is printed and ends handling without paying.
	 */
	Handler paymentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				JSONObject jo = new JSONObject(result);
				int orderId = jo.getInt("log_game_order_id");
				// A non-positive order id leaves the shared order state untouched and starts no
				// payment.
				if (orderId > 0) {
					String itemInfo=getMallTag();
					QScene.getInstance().orderId = orderId;
					QScene.getInstance().reqTimes = 0;
					// The item is looked up by the id that RegisterOrder stored on mPayment, not
					// by crtInfo.
					ShopInfo  info=ShopData.getInstance().getItemInfo(mPayment.GetItemId());
					
					if(info==null){
						Log.e("shopdata null", "ItemId="+mPayment.GetItemId());
					}
					else{
						// Discount is a percentage of cost, e.g. cost 10 with discount 80 gives
						// 10*80/100 = 8.0; zero or negative discount charges the full cost.
						float f=0.0f;
						if(info.discount>0.0f){
							f=info.cost*info.discount/100.0f;
						}
						else{
							f=info.cost;
						}
						
						mPayment.Pay(activity, orderId,f,itemInfo);
						
						// The order-follow-up thread starts only when the top task's activity
						// short name is ".ui.LobbyActivity".
						ActivityManager am=(ActivityManager) TexaspokerApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);   
				        ActivityManager.RunningTaskInfo rtinfo=am.getRunningTasks(1).get(0);    
				        if(rtinfo.topActivity.getShortClassName().equals(".ui.LobbyActivity"))	{
				        	ShopOrderRunnable  orderIdRunnable=new ShopOrderRunnable();
				        	new Thread(orderIdRunnable).start();
				        }
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	};
	
	/**
	 * Runs on a background thread started by RegisterOrder and reads the account, item and payment
	 * type that RegisterOrder stored just before.
	 */
	Runnable paymentTask = new Runnable() {		
		@Override
		public void run() {
			String appsFlyerId = QTracking.mAppsFlyerId;
			String url = QUrlData.mapURLs.get("BillingRegister");
			// shop_type is fixed at 1; the raw query string is passed through ConcatParams before
			// being sent.
			String params = QGame.getInstance().ConcatParams(
					"origin=" + String.valueOf(mPayment.getPaymentType())
					+ "&userid=" + String.valueOf(mPayment.GetAccountId())
					+ "&itemid=" + String.valueOf(mPayment.GetItemId())
					+ "&deviceid=" + appsFlyerId 
					+ "&shop_type=1"
					);

			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(paymentHandler, url, params, 1, "00611",false);
		}
	};
	/**
	 * Turns each "NETWORK_MESSAGE" broadcast into a QMessage from its msgType and msgData extras
	 * and hands it to ProcessNetworkMessage.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("NETWORK_MESSAGE")){
				// 网络消息
				Bundle data = intent.getExtras();
				int msgType = data.getInt("msgType");
				byte[] msgData = data.getByteArray("msgData");
				QMessage msg = new QMessage(msgType, msgData);
				// Multi-byte fields in the payload are read little-endian.
				msg.order(ByteOrder.LITTLE_ENDIAN);
				ProcessNetworkMessage(msg);
			}
		}
	};

	 
	 
	 /**
	  * Copied from ShopData in updateUI; a value of 1 shows the matching mall1s or mall2s image.
	  */
	 int type1s=0;
	 int type2s=0;
	 
	 /**
	  * args[0] is required and its text must parse as an int, otherwise a NumberFormatException is
	  * thrown.
	  */
	 public MallWindow(Activity context, Object... args) {
			super(context, R.layout.window_mall, true);
			setTitleImg(R.id.ivWindowTitle, R.drawable.shop_title_icon);
			setTitle(R.id.stvTitle, R.string.com_btn_notice1);			
			
			selType=Integer.parseInt(args[0].toString());
			 			 			  
			QConfig config=QConfig.getInstance();
			 
			mPaymentType=config.mPayment; 
			 
			llList=(LinearLayout)parentView.findViewById(R.id.llList);
			rgSelect=(RadioGroup) parentView.findViewById(R.id.rgSelect);
				
			// selType 2 checks tab0; every other value checks tab1.
			if(selType==2){
				RadioButton rb0=(CustomRadio)parentView.findViewById(R.id.tab0);
				rb0.setChecked(true);
				RadioButton rb1=(CustomRadio)parentView.findViewById(R.id.tab1);
				rb1.setChecked(false); 
			}else{
				RadioButton rb1=(CustomRadio)parentView.findViewById(R.id.tab1);
				rb1.setChecked(true);
				RadioButton rb0=(CustomRadio)parentView.findViewById(R.id.tab0);
				rb0.setChecked(false); 
			}
			
			// Switching tabs clears the list; a tab without a tag leaves it empty, otherwise its
			// tag becomes selType and the list is rebuilt.
			rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
				@Override
				public void onCheckedChanged(RadioGroup group, final int checkedId) {						
					RadioButton rbBuy = (RadioButton) parentView.findViewById(
							rgSelect.getCheckedRadioButtonId());					
					
					llList.removeAllViews();
					
					Object obj=rbBuy.getTag();
					if(obj!=null){
						selType=Integer.parseInt(obj.toString());
						addItems(mPaymentType,selType);
					}
				}
			});
			
			
			// 支付方式点选事件处理
			for (int i = 0; i < mPaymentTypeIds.length; i++) {
				// Icons missing from the layout are skipped; the others get a click handler and
				// their store id as the tag.
				ImageView ivPayment = (ImageView) parentView.findViewById(mPaymentTypeIds[i]);
				if(ivPayment != null) {
					ivPayment.setOnClickListener(new ClickEvent());
					ivPayment.setTag(mPaymentTags[i]);
					if (mPaymentTags[i] == mPaymentType) {
						ivPayment.setAlpha(1.0f);
					}
					// Methods that the config does not offer are hidden with GONE, so they take no
					// space in the row.
					if (!QConfig.getInstance().existPaymentType(mPaymentTags[i])){
						ivPayment.setVisibility(View.GONE);
					}
				}
			}
			 
			// Shows the loading state while the shop config is requested; updateUI ends it.
			startLoading();								
								
			ShopData.getInstance().getConfigData(null);
			 			
		}

	 	 

		/**
		 * Stores the order fields on mPayment and then starts paymentTask, which reads them;
		 * setting them after the thread starts could send stale values.
		 */
		public void RegisterOrder(int accountId, int itemId, int cost, int currencyType) {
			mPayment.SetAccountId(accountId);
			mPayment.SetItemId(itemId);
			mPayment.Setcost(cost);
			mPayment.SetCurrencyType(currencyType);
			new Thread(paymentTask).start();
		}

		/**
		 * Must be paired with the dismiss listener, which unregisters only when the flag is set.
		 */
		public void registerBoradcastReceiver() {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("NETWORK_MESSAGE");
			activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
			mReceiverRegistered = true;
		}

		/**
		 * Rebuilds the list with one inflated row for each ShopInfo that ShopData returns for the
		 * platform and tab.
		 */
		public void addItems(int platform, int buyType) {
			
			List<ShopInfo> sList=ShopData.getInstance().getShopList(platform,buyType);
			    Log.v("loading", "收到数据=="+sList.size());
				llList.removeAllViews();
				 
				for(int i =0;i<sList.size();i++){
					ShopInfo info=sList.get(i);					
					// Inflated without a parent and then added to llList.
					View view=activity.getLayoutInflater().inflate(R.layout.window_mall_item, null);
					llList.addView(view);
					
					TextView tvNum=(TextView)view.findViewById(R.id.tvNum);
					tvNum.setText(NumberUtils.getGapNumAll(info.num));
					
					TextView tvMoney=(TextView)view.findViewById(R.id.tvMoney);
					// The plain cost without the discount applied.
					tvMoney.setText(info.currency+info.cost);
					 
					FrameLayout flBest=(FrameLayout)view.findViewById(R.id.flBest);
					if(info.best==1){
						flBest.setVisibility(View.VISIBLE);
					}
					else{
						flBest.setVisibility(View.GONE);
					}					
					
					// Same percentage rule as in paymentHandler.
					float money=0.0f;
					if(info.discount>0.0f){
						money=info.cost*info.discount/100.0f;
					}
					else{
						money=info.cost;
					}
					
					LinearLayout  llDiscount=(LinearLayout)view.findViewById(R.id.llDiscount);
					FrameLayout  ivDisc=(FrameLayout)view.findViewById(R.id.ivDisc);
					TextView tvDiscMoney2=(TextView)view.findViewById(R.id.tvDiscMoney2);
					TextView tvDiscMoney=(TextView)view.findViewById(R.id.tvDiscMoney);
					TextView stvDisc=(TextView)view.findViewById(R.id.stvDisc);
					
					// With a discount the discount views are shown and the plain price
					// tvDiscMoney2 is hidden; without one the reverse.
					if(info.discount>0){
						llDiscount.setVisibility(View.VISIBLE);
						ivDisc.setVisibility(View.VISIBLE);
						tvDiscMoney2.setVisibility(View.GONE);
					}
					else{
						llDiscount.setVisibility(View.GONE);
						ivDisc.setVisibility(View.GONE);
						tvDiscMoney2.setVisibility(View.VISIBLE);
					}
					
					// The discounted price is formatted by getDiscountNum.
					tvDiscMoney.setText(info.currency+getDiscountNum(money));
					tvDiscMoney2.setText(info.currency+info.cost);
					stvDisc.setText(info.discount+"%\n"+activity.getString(R.string.com_fun_shop_label_best));
								
					int dealerIndentify = 0;					
					// The drawable is found by name; getIdentifier returns 0 for an unknown name,
					// and then the icon keeps its layout background.
					if(info.iconRes!=null&&!info.iconRes.equals("")){
						dealerIndentify = activity.getResources().getIdentifier(
								info.iconRes, "drawable", activity.getPackageName());
					 					
						if(dealerIndentify>0){
							ImageView ivIcon=(ImageView) view.findViewById(R.id.ivIcon);
							ivIcon.setBackgroundResource(dealerIndentify);
						}
					}
					
					LinearLayout llFirstBuy=(LinearLayout) view.findViewById(R.id.llFirstBuy);
					if(info.firstBuy>0){
						llFirstBuy.setVisibility(View.VISIBLE);				
						// For example firstBuy 2 looks up the drawable "first_num2"; an unknown
						// name yields 0, which clears the background.
						dealerIndentify = activity.getResources().getIdentifier(
								"first_num"+info.firstBuy, "drawable", activity.getPackageName());
						ImageView firstX = (ImageView) view.findViewById(R.id.firstX);		
						firstX.setBackgroundResource(dealerIndentify);
					}
					else{
						// INVISIBLE keeps the row layout aligned where GONE would collapse it.
						llFirstBuy.setVisibility(View.INVISIBLE);
					}
					
					Button btBuy=(Button)view.findViewById(R.id.btBuy);
					// The button carries its ShopInfo, which ClickEvent reads back into crtInfo.
					btBuy.setTag(info);
					btBuy.setOnClickListener(new ClickEvent());
					
				}				 								
			}
	 		
	 /**
	  * Builds the purchase tracking event from the order, item and currency values and sends it
	  * through QGame and QTracking.
	  */
	 void buyEvent(int currencyType, int mOrderId, int mItemId, int mCost) {
			Map<String, Object> event = new HashMap<String, Object>();
			event.put("account_id", QPlayer.getInstance().accountId);
			event.put("receipt_id", String.valueOf(mOrderId));
			
			// Type 1 maps to "chips", type 2 to "diamond", and any other value to an empty name.
			int type=ShopData.getInstance().getType(mItemId);
			String typeName="";
			if(type==1){
				typeName="chips";
			}
			else if(type==2){
				typeName="diamond";
			}
			
			event.put("item_id", mItemId);
			event.put("cost", mCost);
			event.put("virtual_amount", ShopData.getInstance().getNum(mOrderId));
			event.put("virtual_type", typeName);
			QGame.getInstance().DeltaEvent(event);
			// Currency type 1 maps to USD, 2 to CNY, and any other value to PSN.
			if (currencyType == 1) {
				String currency = "USD";
				event.put("local_currency", currency);
			} else if (currencyType == 2) {
				String currency = "CNY";
				event.put("local_currency", currency);
			} else {
				String currency = "PSN";
				event.put("local_currency", currency);
			}
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(),
					"iap_purchase", "iap_purchase", event);			
		}
	 	
	  LinearLayout llList;
	  
	  int selType;
	  private RadioGroup rgSelect;
	  
	 /**
	  * Ends loading, selects the payment implementation for mPaymentType, shows the tab markers
	  * and refills the list for the current tab.
	  */
	 public void updateUI(){ 
		 	stopLoading();	 	
		 	
		 	Log.v("loading", "收到数据");
		 	
		 	// 支付类型
		 	QGame game = QGame.getInstance();
			// Store ids come from QGame at run time, so this chain compares values rather than
			// fixed constants.
			if (mPaymentType == game.getStoreId("paypal")) {
				mPayment = new PaypalPayment(activity);
			} else if (mPaymentType == game.getStoreId("google")) {
				mPayment = new GooglePlayPayment(activity);
			} else if (mPaymentType == game.getStoreId("alipay")) {
				mPayment = new AlipayPayment(activity);
			} else if (mPaymentType == game.getStoreId("mycard")) {
				mPayment = new MyCardPayment(activity);
			} else if (mPaymentType == game.getStoreId("weixin")) {
				mPayment = new WeiXinPayment(activity);
			} else if (mPaymentType == game.getStoreId("baidu")) {
				mPayment = new BaiduPayment(activity);
			} else {
				// An unmatched store id falls back to PaypalPayment, so mPayment is never left
				// null here.
				mPayment = new PaypalPayment(activity);
			}
			
			type1s=ShopData.getInstance().type1s;
			type2s=ShopData.getInstance().type2s;
			
			ImageView mall1s=(ImageView)parentView.findViewById(R.id.mall1s);
			ImageView mall2s=(ImageView)parentView.findViewById(R.id.mall2s);
			
			// INVISIBLE rather than GONE keeps the tab layout the same size.
			mall1s.setVisibility(type1s==1?View.VISIBLE:View.INVISIBLE);
			mall2s.setVisibility(type2s==1?View.VISIBLE:View.INVISIBLE);
			
			addItems(mPaymentType,selType);
	 }
	        	
	 /**
	  * Only this single message type is dispatched; every other type is ignored.
	  */
	 public void ProcessNetworkMessage(QMessage msg) {
		switch (msg.getType()) {
		case 4326917:
			RESP_C2F2D_BUYVIP(msg);
			break;
		 
		}
	} 
	 
	 /**
	  * Reads six ints from the message body in order.
	  */
	 public void RESP_C2F2D_BUYVIP(QMessage msg) {
			msg.readInt();
			msg.readInt();
			msg.readInt();
			msg.readInt();
			msg.readInt();
			msg.readInt();
	 }
	
	 
	 /**
	  * Builds the item label passed to Pay: the formatted num of crtInfo followed by
	  * com_text_doubi when selType is 1, or com_text_dimond for any other tab.
	  */
	 private String getMallTag(){
		 
		 String  numStr=NumberUtils.getGapNumAll(crtInfo.num);
		 
		 String  ItemInfo=numStr+activity.getString(R.string.com_text_dimond);
		 
		 if(selType==1){
			 ItemInfo=numStr+activity.getString(R.string.com_text_doubi);
		 }
		 
		 return ItemInfo;
	 }
	 
	
	 /**
	  * Shared by the buy buttons and the payment icons; the btBuy id selects a purchase, and every
	  * other view is treated as a payment icon.
	  */
	 class ClickEvent implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// joinTime is overwritten with the timer value first; once it reaches 180 a session
			// event is sent and the value is reset to 0.
			BaseActivity.instance().joinTime=TimerSingleton.second;
			if(BaseActivity.instance().joinTime>=180){
				BaseActivity.instance().sessionEvent();
				BaseActivity.instance().joinTime=0;
			 }
			
			 
			switch(v.getId()){
			case R.id.btBuy:
				 // Players with userType 0 see the guide toast only once, because the flag stays
				 // set afterwards.
				 if (!QPlayer.getInstance().isShowRegisterTip && QPlayer.getInstance().userType == 0){
					QPlayer.getInstance().isShowRegisterTip = true;
					CustomToast.showToast(activity.getString(R.string.com_tips_tourist_guide));
				 }
				 // A config payment value of 0 or less shows the maintenance dialog instead of
				 // ordering.
				 if(QConfig.getInstance().mPayment>0){
					 crtInfo=(ShopInfo)v.getTag();
					 // When the weixin store is selected but its app is not installed, a toast is
					 // shown and break leaves the switch without ordering.
					 if (mPaymentType == QGame.getInstance().getStoreId("weixin") && !TexaspokerApplication.getsInstance().mWXApi.isWXAppInstalled()) {
							Toast.makeText(activity, activity.getString(R.string.mobile_signin_errortext1), Toast.LENGTH_SHORT).show();
							break;
					 }
					 // Cost is truncated to an int here, e.g. 4.99 becomes 4; the price actually
					 // charged is recomputed from ShopData in paymentHandler.
					 RegisterOrder(QPlayer.getInstance().accountId, crtInfo.id,(int) crtInfo.cost, crtInfo.moneyType);
					 buyEvent(crtInfo.moneyType, QScene.getInstance().orderId, crtInfo.id, (int)crtInfo.cost); 
					
				 }
				 else{
					 String title = activity.getString(R.string.com_pop_pay_err);
					 String content = activity.getString(R.string.com_pop_pay_maintain);
					 ShowDialog(0, title, content, ""); 
				 }
				break;
			default:
				// Dims every icon to 0.5 and lights the clicked one, so only one method looks
				// selected at a time.
				SoundAndDisplaySettings.getInstance().playSound(5);  	              
				/* 取消所有支付方式选择 */
				for (int i = 0; i < mPaymentTypeIds.length; i++) {
					ImageView ivPayment = (ImageView) parentView.findViewById(mPaymentTypeIds[i]);
					if(ivPayment != null) {
						ivPayment.setAlpha((float) 0.5);
					}
				}
				/* 设定支付方式 */
				v.setAlpha((float) 1.0);
				// The tag was set in the constructor from mPaymentTags; updateUI then rebuilds
				// mPayment for the new method.
				mPaymentType = (Integer) v.getTag();
				
				updateUI();

				break;			 
				
			}			
		}		 
	 }		
	 
	 /**
	  * Drops ".0" for whole amounts: 8.0 gives "8", while 4.995 truncates to 4, which is less than
	  * the float, so it returns "4.995".
	  */
	 private String getDiscountNum(float money){
		 int moneyI=(int)money;
		 if(moneyI<money){
			 
			 return ""+money;
		 }
		 return ""+moneyI;
	 }


		/**
		 * Forwards every result to the current payment object and always reports it as handled.
		 */
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			mPayment.onActivityResult(requestCode, resultCode, data);
			return true;
		}	




}
