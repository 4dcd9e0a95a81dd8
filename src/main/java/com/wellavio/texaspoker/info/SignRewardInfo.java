package com.wellavio.texaspoker.info;

import java.util.ArrayList;

/**
 * One day of the SIGNREWARD (straight sign-in) table. sign_item holds "id,num;id,num".
 */
public class SignRewardInfo {
	public int id;
	public int sign_day;
	public String sign_item = "";

	/**
	 * Parses sign_item like MailInfo.getProps: chips (1, 2, 5) merge into the first chip entry and
	 * diamonds (3, 4, 6) into the first diamond entry. A parse error keeps the entries read so far.
	 */
	public ArrayList<PropInfo> getProps() {
		ArrayList<PropInfo> plist = new ArrayList<PropInfo>();
		if (sign_item == null || sign_item.length() == 0) {
			return plist;
		}
		try {
			String[] plstrs = sign_item.split(";");
			for (int i = 0; i < plstrs.length; i++) {
				boolean isHave = false;
				String[] pstr = plstrs[i].split(",");
				PropInfo itemInfo = new PropInfo();
				itemInfo.id = Integer.parseInt(pstr[0].trim());
				itemInfo.num = Integer.parseInt(pstr[1].trim());

				if (itemInfo.id == 1 || itemInfo.id == 2 || itemInfo.id == 5) {
					for (int j = 0; j < plist.size(); j++) {
						if (plist.get(j).id == 1 || plist.get(j).id == 2 || plist.get(j).id == 5) {
							plist.get(j).num += itemInfo.num;
							isHave = true;
							break;
						}
					}
				} else if (itemInfo.id == 3 || itemInfo.id == 4 || itemInfo.id == 6) {
					for (int j = 0; j < plist.size(); j++) {
						if (plist.get(j).id == 3 || plist.get(j).id == 4 || plist.get(j).id == 6) {
							plist.get(j).num += itemInfo.num;
							isHave = true;
							break;
						}
					}
				}
				if (!isHave) {
					plist.add(itemInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plist;
	}
}
