/*
 * Lazily created singleton that extends the player model with profile statistics. LoadInfo fills
 * it from a profile JSON reply. The account id is derived from u_id, the head URL is
 * Base64-decoded, and chip and diamond totals are summed from bound and unbound parts. Win rates
 * are formatted as text, and the best-hand list is replaced. An open information dialog is then
 * refreshed to show the new values.
 */
package com.wellavio.texaspoker.info;

import android.util.Base64;

import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.InfoDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PlayerInfo extends QPlayer {
	private static PlayerInfo instance;//单例模式
	public int accountIdEncrypt;
	
	public int vipType;//vip类型
	public int profit;//我的盈利
	public int warProfit;//赌之战我的盈利
	public int board;//胜利局数
	public int warBoard;//赌之战胜利局数
	public int total;//总局数
	public int warTotal;//赌之战总局数
	public String winrate;//胜率
	public String warWinrate;//赌之战胜率
	public int vipLevel = 0;//vip等级
	public int ranking = 0;//赌之战排名
	public int totalnum = 0;//赌之战总人数
	public int maxWinRound;
	
	/**
	 * 单例模式
	 */
	public static PlayerInfo getInstance(){
		if( instance==null ){
			instance = new PlayerInfo();
		}
		return instance;
	}
	
	/**
	 * 加载个人信息
	 */
	public void LoadInfo(JSONObject json)throws Exception{
		this.accountIdEncrypt = json.getInt("u_id");
		// Example: u_id 999999000 gives accountId 999.
		this.accountId = 999999999-this.accountIdEncrypt;
		this.name = QGame.getJsonString(json, "u_third_nickname");   
	    String header = QGame.getJsonString(json, "u_header");
	    // An empty, missing or "null" header skips decoding and is stored as it is; decoded bytes
	    // use the platform default charset.
	    if(header != null && !header.equals("") && !header.equals("null")){
	    	byte[] head = Base64.decode(header,Base64.DEFAULT);
	        this.headUrl = new String(head);
	    }else{
	    	this.headUrl = header;
	    }
	    this.bindMoney = QGame.getJsonInt(json, "u_bindchip");
	    this.unBindMoney = QGame.getJsonInt(json, "u_unbindchip");
	    // money and pinkMoney are set to the sum of their bound and unbound parts as loaded.
	    this.money = bindMoney+unBindMoney;
	    this.bindPinkMoney = QGame.getJsonInt(json, "u_binddiamond");
	    this.unBindPinkMoney = QGame.getJsonInt(json, "u_unbinddiamond");
	    this.pinkMoney = bindPinkMoney+unBindPinkMoney;
	    this.vipType = QGame.getJsonInt(json, "vip_type");
	    this.profit = QGame.getJsonInt(json, "profit");
	    this.warProfit=QGame.getJsonInt(json,"warprofit");
	    this.board = QGame.getJsonInt(json, "board");
	    this.warBoard=QGame.getJsonInt(json,"warboard");
	    this.total = QGame.getJsonInt(json, "totalRound");
	    this.warTotal=QGame.getJsonInt(json,"wartotalround");
	    this.level = QGame.getJsonInt(json, "u_lev");
	    this.vipLevel = QGame.getJsonInt(json, "vip_lev");
	    this.ranking = QGame.getJsonInt(json, "warranking");
	    this.totalnum = QGame.getJsonInt(json, "wartotalnum");
	    this.maxWinRound = QGame.getJsonInt(json, "warmaxWinrRound");
	    Double win = QGame.getJsonDouble(json, "winrate");
	    // Example: 56.789 becomes "56.79%" and 50.0 becomes "50%". Zero or negative rates are
	    // stored as "0" without a percent sign.
	    if(win > 0){
	    	DecimalFormat df = new DecimalFormat("#.##"); //最多保留2位小数
	    	this.winrate = df.format(win) + "%";
	    }else{
	    	this.winrate = "0";
	    }
	    
	    Double warWin = QGame.getJsonDouble(json, "warwinrate");
	    if(warWin>0){
	    	DecimalFormat df = new DecimalFormat("#.##"); //最多保留2位小数
	    	this.warWinrate=df.format(warWin)+"%";
	    }else{
	    	this.warWinrate = "0";
	    }
	    
	    String temp = QGame.getJsonString(json, "max_card");
	    // The list is cleared only when a non-empty value arrives, so a missing max_card keeps the
	    // previous hand.
	    if (temp != null && temp.length()>0) {
	    	String[] max_card = temp.split(",");
		    mMaxCard.clear();
		    for(int i=0;i<max_card.length;i++){
		    	mMaxCard.add(max_card[i]);
		    }
		}
	    
	    //更新info对话框的玩家数据
	    if(DialogManager.getInstance().containWindow(DialogManager.WinType.INFOMATION)){
	    	InfoDialog infoDialog = (InfoDialog)DialogManager.getInstance().getWindow(DialogManager.WinType.INFOMATION);
	    	infoDialog.updateUserData();
	    }
	}

}
