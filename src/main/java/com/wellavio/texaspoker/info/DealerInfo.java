/*
 * One dealer table entry, carrying its ranking display data and the buy-in limits of its room.
 */
package com.wellavio.texaspoker.info;

public class DealerInfo {
	public boolean isNew = false;
	public String table="";//桌子
	public int gcId;//主键ID
	public int idForRank;//排名列表使用的id
	public int activityId;//正在进行中的公会活动ID
	public int countryId;//国籍id
	public int grilId;//角色ID取荷官id
	public String videoProvider;//提供商
	
	public String cnName;//荷官名字
	public String girlName;//角色名字
	public int gameType; //小桌游戏类型
	public int langType;//荷官语言
	public String[] roomList;
	
	public int rankId;//排名显示的名次
	public int imgId;//用于排名前3显示
	public String imgName;//用于排名前3显示
	
	public int voiceRoomId;//聊天窗口ID
	
	/**
	 * Maps rank to a medal tier: 1 gives 1, 2 gives 2, 3 to 5 give 3, 6 to 8 give 4, and any other
	 * value, including 0 or negative, gives 5. Example: rankId 7 gives 4.
	 */
	public int getRankMedal(){
		int medal =5;
		if(rankId == 1){
			medal = 1;
		}else if(rankId == 2){
			medal = 2;
		}else if(rankId>2 && rankId<=5){
			medal = 3;
		}else if(rankId>5  && rankId<=8){
			medal = 4;
		}
		return medal;
	}
	
	public boolean isLine;
	public int roomType;//房间类型
	
	public String startTime;
	public String endTime;
	public LimitInfo limitInfo;
	
}
