/*
 * Asks the server for the result of the order whose id is held in QScene and acts on it. run
 * builds the request from QScene.orderId through ConcatParams and sends it with ResultHandler as
 * receiver. The handler parses the reply and records the item id in QPayment. On a status of 1 it
 * completes the purchase; otherwise it broadcasts GET_SHOP_RESULT.
 */
package com.wellavio.texaspoker.runnable;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.payment.IPayment;
import com.wellavio.texaspoker.payment.QPayment;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderRunnable implements Runnable
{

	public ResultHandler handler = new ResultHandler();
	ICompleted iCompleted = null;

	public IPayment payment;

	@Override
	public void run()
	{
		// Any exception while building or queueing the request is logged, and no reply reaches the
		// handler.
		try
		{
			String param = "orderid=" + QScene.getInstance().orderId;
			param = QGame.getInstance().ConcatParams(param);
			String url = QUrlData.mapURLs.get("ShopOrderIdResult");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(this.handler, url, param, 1, "00619", false);

		}
		catch (Exception e)
		{
			Log.e("ShopOrderRunnable", e.getMessage());
		}
	}

	public void setComplete(ICompleted iCompleted)
	{
		this.iCompleted = iCompleted;
	}

	public interface ICompleted
	{
		void onComplete(String orderId, String comment, int status);
	}

	class ResultHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			@SuppressWarnings("static-access")
			String result = msg.getData().getString("return");

			/**
			 * 只处理含有“{”或“[”的返回值，筛选掉运营商返回的不正常的html。
			 */
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0)
			{
				try
				{

					JSONObject json;

					json = new JSONObject(result);
					int status = QGame.getJsonInt(json, "log_status");
					// The item id is stored before the status is tested, so it changes even when
					// the status is not 1.
					QPayment.getInstance().mPaymentItemId = QGame.getJsonInt(json, "log_item_id");
					Log.v("shoporderRunnable", status+"====+"+result);

					if (json != null && status == 1)
					{
						String order_id = QGame.getJsonString(json, "log_payment_order_id");
						String comment = QGame.getJsonString(json, "log_comment");

						// QPayment gets the order id and comment before its events fire, so
						// transactionEvent and orderEvent see the new values.
						QPayment.getInstance().mComment = comment;
						QPayment.getInstance().mPaymentOrderId = order_id;

						QPayment.getInstance().transactionEvent();
						QPayment.getInstance().orderEvent(true);
						QPlayer.getInstance().isFirstCharge = true;

						Intent mIntent = new Intent("GET_PLAYER_MONEY");
						TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
						// orderId becomes -1 and reqTimes 0 only on success; any other status
						// leaves both as they were.
						QScene.getInstance().orderId = -1;
						QScene.getInstance().reqTimes = 0;
						SoundAndDisplaySettings.getInstance().playSound(113);

					} else{
						Intent mIntent = new Intent("GET_SHOP_RESULT");
						TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
