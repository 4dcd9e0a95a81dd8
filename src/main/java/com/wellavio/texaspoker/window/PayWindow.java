/*
 * Payment-method info window: builds a fixed list of eight text and image-name pairs and shows it
 * through PayAdapter in a two-column grid.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.widget.GridView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.PayAdapter;
import com.wellavio.texaspoker.info.PayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付窗口
 */
public class PayWindow extends WindowBase {
	PayAdapter adapter;
	List<PayInfo> infoList = new ArrayList<PayInfo>();

	public PayWindow(Activity context) {
		super(context, R.layout.window_pay, true);
		setTitle(R.id.tvTitle, R.string.com_mobile_pay_title);
		initData();
		InitViewPager();

	}
	
	/**
	 * Adds the entries in a fixed order, and the grid shows them in that order. Each pairs a text
	 * string with a payment image name.
	 */
	public void initData(){
		infoList.add(new PayInfo(activity.getString(R.string.com_mobile_pay_text1),"payment_apple"));
		infoList.add(new PayInfo(activity.getString(R.string.com_mobile_pay_text2),"payment_zipay"));
		infoList.add(new PayInfo(activity.getString(R.string.com_mobile_pay_text3),"payment_weixin"));
		infoList.add(new PayInfo(activity.getString(R.string.com_mobile_pay_text4),"payment_paypal"));
		infoList.add(new PayInfo(activity.getString(R.string.com_mobile_pay_text5),"payment_baidu"));
		infoList.add(new PayInfo(activity.getString(R.string.com_mobile_pay_text6),"payment_mycard"));
		infoList.add(new PayInfo(activity.getString(R.string.com_mobile_pay_text7),"payment_alipay"));
		infoList.add(new PayInfo(activity.getString(R.string.com_mobile_pay_text8),"payment_google"));
	}

	/**
	 * Sets two columns, each y630 wide, then attaches the adapter over infoList, which initData
	 * must have filled first.
	 */
	private void InitViewPager() {
		int columnW = activity.getResources().getDimensionPixelSize(R.dimen.y630);
		GridView gvView = (GridView) parentView.findViewById(R.id.gvList);
		gvView.setNumColumns(2);
		gvView.setColumnWidth(columnW);
		adapter = new PayAdapter(activity,infoList);
		gvView.setAdapter(adapter);
	}
}
