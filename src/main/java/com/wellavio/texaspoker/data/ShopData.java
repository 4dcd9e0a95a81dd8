/*
 * Loads the shop catalogue from the server and answers lookups on it. getConfigData stores the
 * caller's handler, empties the current list and requests the item table for one platform.
 * shopConfigHandler rebuilds shopList from the reply, skips items above the payment limit, and
 * records flags and ticket data along the way. After parsing, a TV build refreshes the mall focus
 * UI; otherwise reset notifies the stored handler if the mall dialog is open. Lookups scan
 * shopList linearly and return 0, null or an empty list when nothing has loaded.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.ShopInfo;
import com.wellavio.texaspoker.info.imp.CompLevel;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopData {
	private static ShopData _instance;
	
	/**
	 * Set to 1 when the catalogue holds a type 1 (type1s) or type 2 (type2s) item with acttype 1;
	 * nothing here sets them back to 0.
	 */
	public int type1s = 0;
	public int type2s = 0;
	
	public static ShopData getInstance() {
		if (_instance == null) {
			_instance = new ShopData();
		}
		return _instance;
	}
	
	/**
	 * Null until the first reply; emptied during a reload, so lookups find nothing until the reply
	 * arrives.
	 */
	List<ShopInfo> shopList;

	public void getConfigData(Handler handler)
	{
		mHandler = handler;
		
		if (shopList != null&&shopList.size() > 0)
		{
			shopList.clear();
		}
		
		Log.v("loading","getConfigData");
		String params = QGame.getInstance().GetParams();
		
        // 999 is the default platform id in the URL; a TV build with pay type 2 uses the looked-up
        // store id instead.
        int platform = 999;
		        
        if (QConfig.getInstance().mTv&&QConfig.getInstance().mTvPayType == 2)
	    {
        	platform = QGame.getInstance().getStoreId("wocheng");
	    }
        
		 // The random suffix keeps each URL unique, so an earlier HTTP reply is not reused.
		 String requestURL = QConfig.getInstance().mUrlPrefix + "/json/"
			        + QUrlData.mapTableURLs.get(QUrlData.SHOP) + "/"
			        + "platform"
			        + "/" + platform
			        + "?" + Math.random() ;
		
		 VolleyRequest request = new VolleyRequest();
		 request.addRequset(shopConfigHandler, requestURL, params, 1,"00610",true);
	}

	private Handler shopConfigHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData(); 
			String result = data.getString("return");
			try {
				// A fresh list replaces the old one. If a required key is missing, getInt throws,
				// the catch calls reset, and the items read so far stay in the list.
				shopList = new ArrayList<ShopInfo> ();
				JSONArray jsonList = new JSONArray(result);

				float vipCard = (float) QConfig.getInstance().mPaymentLimit;
				
				int nLen = jsonList.length();
				for(int i=0;i<nLen;i++){
					JSONObject jsonobj = (JSONObject) jsonList.opt(i);
					ShopInfo info = new ShopInfo();
					
					info.cost = (float) jsonobj.getDouble("cost");
					
					// Items costing more than the payment limit are dropped before anything else
					// is read; with a limit of 50, an item costing 99.99 is skipped.
					if (info.cost > vipCard)
		            {
		            	continue;
		            }
					
					info.id = jsonobj.getInt("id");
					info.platform = jsonobj.getInt("platform");
					info.iconId = jsonobj.getInt("icon");
					info.iconRes = ResData.getInstance().getResName(info.iconId);
					info.type = jsonobj.getInt("type");
					info.num = jsonobj.getInt("num");
					info.moneyType = jsonobj.getInt("currency_type");
					info.actType = jsonobj.getInt("acttype");
					info.fire = jsonobj.getInt("hot");
					info.best = jsonobj.getInt("best");
					info.discount = jsonobj.getInt("discount");
					info.firstBuy = jsonobj.getInt("firstbuy");
					info.currency = jsonobj.getString("currency");
					info.bonus = QGame.getJsonInt(jsonobj, "bonus");	
					info.title_cn = QGame.getJsonString(jsonobj, "ch_title");
					info.setLevel(info.num);
					
				    if (info.type == 1&&info.actType == 1)
	                {
	                   type1s = 1;
	                }
					else if (info.type == 2&&info.actType == 1)
	                {
	                   type2s = 1;
	                }
					shopList.add(info);
					
					// Type 3 is the ticket item: its id and price go to TicketData, and when there
					// are several type 3 items the last one wins.
					if (info.type == 3)
					{
						TicketData.getInstance().paymentId = info.id;
						TicketData.getInstance().ticketPrice = info.cost;
					}
				}
            Log.v("loading","getConfigData return data");
			if (QConfig.getInstance().mTv){
				FocusMetroManager.getInstance().updateUI(FocusMetroManager.DialogType.DIALOG_MALL);
			}else{
				reset();
			}
			}catch(Exception e){
				reset();
			}		
		}
	};
	
	/**
	 * Returns the live list, not a copy; null before the first reply.
	 */
	public List<ShopInfo> getShopList()
	{
		return shopList;
	}

	public ShopInfo getItemInfo(int id)
	{
		ShopInfo info = null;
		
		if (shopList == null)
		{
			 return info;
		}
		
		for (int i = 0;i < shopList.size();i++)
		{
			 ShopInfo shopInfo = shopList.get(i);
			 if (shopInfo.id == id)
			 {
				 return shopInfo;
			 }
		}
		
		return info;
	}

	/**
	 * Builds a new list of items that match both platform and type, sorted by level, highest
	 * first; empty if nothing has loaded.
	 */
	public List<ShopInfo> getShopList(int platform,int type)
	{
		List<ShopInfo> sList = new ArrayList<ShopInfo> ();
		
		if (shopList == null)
		{
			 return sList;
		}
		
		for (int i = 0;i < shopList.size();i++)
		{
			 ShopInfo info = shopList.get(i);
			 if ((info.type == type)
					 &&(info.platform == platform)
					 )
			 {		
				 sList.add(info);
			 }
		}
		
		Comparator comp = new SortComparator();
		Collections.sort(sList, comp);
		
		return sList;
	}
	
	/**
	 * Type of the first item with this id, or 0 when it is absent or nothing has loaded; getNum,
	 * getCost and getBouns follow the same pattern.
	 */
	public int getType(int oriderId)
	{
		int result = 0;
		if (shopList == null)
		{
			 return result;
		}
		
		for (int j = 0; j < shopList.size(); j++)
		{
			ShopInfo info = shopList.get(j);
			if (info.id == oriderId)
			{
				result = info.type;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Elements must implement CompLevel or the cast throws. Levels 3 and 5 give 5 - 3 = 2, so the
	 * level 5 item comes first.
	 */
	class SortComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			CompLevel item = (CompLevel) lhs;
			CompLevel item2 = (CompLevel) rhs;
			return item2.getLevel() - item.getLevel();
		}
	}
	
	public int getNum(int oriderId)
	{
		int result = 0;
		if (shopList == null)
		{
			 return result;
		}
		
		for (int j = 0; j < shopList.size(); j++)
		{
			ShopInfo info = shopList.get(j);
			if (info.id == oriderId)
			{
				result = info.num;
				break;
			}
		}
		return result;
	}
	
	public float getCost(int oriderId)
	{
		float cost = 0;
		if (shopList == null)
		{
			 return cost;
		}
		
		for (int i =0;i < shopList.size();i++)
		{
			ShopInfo info = shopList.get(i);
			if (info.id == oriderId)
			{
				cost = info.cost;
				break;
			}
		}
		return cost;
	}
	
	public int getBouns(int oriderId)
	{
		int result = 0;
		if (shopList == null)
		{
			 return result;
		}
		
		for (int j = 0; j < shopList.size(); j++)
		{
			ShopInfo info = shopList.get(j);
			if (info.id == oriderId)
			{
				result = info.bonus;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Handler given to the last getConfigData call; reset sends it an empty message.
	 */
	Handler mHandler;
	
	/**
	 * Notifies only while the mall dialog is open; a reply arriving after the dialog closes
	 * updates the list, but no one is notified.
	 */
	void reset()
	{		
		if (DialogManager.getInstance().containWindow(DialogManager.WinType.MALL))
	    {
			 if (mHandler != null)
		     {
		 		mHandler.sendMessage(new Message());
		     }
	     }
	}
}
