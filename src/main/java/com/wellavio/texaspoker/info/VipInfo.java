package com.wellavio.texaspoker.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One level of the VIP table. Passed between screens in an Intent, hence Serializable.
 * price holds the purchase options "day,price,discount;...".
 */
public class VipInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int vipLevel;
	public int condition;		//累计充值条件
	public int currencyype;		//1 $ 其他 ¥
	public int priceType;		//1 筹码 其他 钻石
	public int expBonus;		//经验加成 %
	public String price = "";

	private ArrayList<VipPriceInfo> priceList;

	/**
	 * The purchase options in table order, parsed once. Malformed options are skipped.
	 */
	public ArrayList<VipPriceInfo> getVipPrice() {
		if (priceList == null) {
			priceList = new ArrayList<VipPriceInfo>();
			if (price != null && price.length() > 0) {
				String[] items = price.split(";");
				for (int i = 0; i < items.length; i++) {
					String[] arr = items[i].split(",");
					if (arr.length < 2) {
						continue;
					}
					try {
						VipPriceInfo info = new VipPriceInfo();
						info.day = Integer.parseInt(arr[0].trim());
						info.price = Integer.parseInt(arr[1].trim());
						info.discount = arr.length > 2 ? Float.parseFloat(arr[2].trim()) : 0;
						priceList.add(info);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return priceList;
	}

	public static class VipPriceInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public int day;
		public int price;
		public float discount;	//折扣 (如 8.5), 0 无折扣
	}
}
