package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.SaleTypeInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods groups (tabs) of the diamond mall, from the "GetSaleType" call.
 */
public class DiamondShopData {
	private static DiamondShopData _instance;

	/** Never null, so the mall can build its tabs even after a failed request. */
	ArrayList<SaleTypeInfo> list = new ArrayList<SaleTypeInfo>();
	Handler mHandler;

	public static DiamondShopData getInstance() {
		if (_instance == null) {
			_instance = new DiamondShopData();
		}
		return _instance;
	}

	/**
	 * Uses the groups already loaded, otherwise asks the server; the handler then gets an empty
	 * message.
	 */
	public void getConfigData(Handler handler) {
		mHandler = handler;
		if (list.size() > 0) {
			if (mHandler != null) {
				mHandler.sendMessage(new Message());
			}
			return;
		}
		String url = QUrlData.mapURLs.get("GetSaleType");
		VolleyRequest req = new VolleyRequest();
		req.addRequset(dataHandler, url, QGame.getInstance().GetParams(), 1, "00696", false);
	}

	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String ret = msg.getData().getString("return");
			try {
				ArrayList<SaleTypeInfo> temp = new ArrayList<SaleTypeInfo>();
				JSONArray array = new JSONArray(ret);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					SaleTypeInfo info = new SaleTypeInfo();
					info.saleId = obj.getInt("sale_id");
					info.name = QGame.getJsonString(obj, "sale_name");
					temp.add(info);
				}
				list = temp;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mHandler != null) {
				mHandler.sendMessage(new Message());
			}
		}
	};

	public ArrayList<SaleTypeInfo> getList() {
		return list;
	}
}
