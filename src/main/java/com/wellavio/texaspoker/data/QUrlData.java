package com.wellavio.texaspoker.data;

import java.util.HashMap;

/**
 * Server addresses. mapURLs maps a call name (e.g. "ValidateSession") to its URL and is filled from
 * the "urls" object of the config reply; mapTableURLs maps a config table key below to the table
 * name the server gave (TableNameData). Each key is at once the JSON key of the table-name reply,
 * the BaseData name of its loader and the name of its cache file.
 */
public class QUrlData {
	public static HashMap<String, String> mapURLs = new HashMap<String, String>();
	public static HashMap<String, String> mapTableURLs = new HashMap<String, String>();

	public static final String TABLE_NAME = "TABLE_NAME";
	public static final String RES = "RES";
	public static final String RES_URL = "RES_URL";
	public static final String ACTIVITY = "ACTIVITY";
	public static final String NOTICE = "NOTICE";
	public static final String CRAD = "CRAD";
	public static final String COST = "COST";
	public static final String DEALER = "DEALER";
	public static final String DEALER_RANK = "DEALER_RANK";
	public static final String GIFT = "GIFT";
	public static final String GIFTNUM = "GIFTNUM";
	public static final String LIMIT = "LIMIT";
	public static final String SHOP = "SHOP";
	public static final String SIGNIN = "SIGNIN";
	public static final String TIP = "TIP";
	public static final String ACTIVITYLIST = "ACTIVITYLIST";
	public static final String LEVELREWARD = "LEVELREWARD";
	public static final String ENTRANCE_FEE = "ENTRANCE_FEE";
	public static final String LEVELBACK = "LEVELBACK";
	public static final String LEVELSIGNIN = "LEVELSIGNIN";
	public static final String VIP = "VIP";
	public static final String GAMETYPE = "GAMETYPE";
	public static final String GRADETITLE = "GRADETITLE";
	public static final String SIGNREWARD = "SIGNREWARD";
}
