/*
 * Static dealer data whose getters pick the variant the current scene needs: name_en for langId 2,
 * name_tw for langId 1 and name_cn otherwise. The talk image ids are used instead of the regular
 * ones when gameType is 3.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

public class DealerBaseInfo {
	public int id;										//id
	public int countryId;								//国家
	public String name_cn;								//名字
	public String name_en;								//名字
	public String name_tw;								//名字
	public int headlinkId;								//半身头像fileId
	public int talkHeadlinkId;
	public int talkiImglinkId;
	public int mobilelinkId;							//头像fileId
	
	public String getDealerName(){
    	String name = "";
    	if(QScene.getInstance().langId == 2){
    		name = name_en;
    	}else if(QScene.getInstance().langId == 1){
    		name = name_tw;
    	}else{
    		name = name_cn;
    	}
    	return name;
    }
	
	/**
	 * Both image getters use the gameType 3 test, so the talk and regular ids must be kept paired.
	 */
	public int getHeadId(){
		if(QScene.getInstance().gameType == 3){
       		return talkHeadlinkId;
       	}else{
       		return headlinkId;
       	}
	}
	public int getMobilelinkId() {
		if(QScene.getInstance().gameType == 3){
			return talkiImglinkId;
		}else{
			return mobilelinkId;
		}
	}
}
