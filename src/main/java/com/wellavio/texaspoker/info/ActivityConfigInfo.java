/*
 * Holds one activity's configuration. Several of its text fields pack one value per language
 * separated by '|', picked by the scene's langId: slot 2 for langId 2, slot 1 for langId 1 and
 * slot 0 otherwise. A missing slot in the text getters comes back as "-". The condition string is
 * parsed on demand into prop requirements.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

import java.util.ArrayList;

public class ActivityConfigInfo {
	//活动id
	public int id;
	//活动名字
	public String title;
	//文件ID
	public String background;
	//活动说明
	public String btnPre;
	//活动达成
	public String btnAchieve;
	//活动开始
	public String startTime; 
	//活动结束
	public String endTime;
	//活动条件内容
	public String condition;
	//活动跳转类型
	public int jumpType = 0;
	//跳转内容
	public String jump = "";
	//内购跳转
	public String achieveJump;
	//内购跳转类型
	public int achieveJumpType;
	
	/**
	 * Splits condition on ';' into entries and each entry on ','. Entries with fewer than three
	 * parts are skipped. Example: "5,100,1;7,2" gives one ConditionInfo with propId 5, num 100 and
	 * isUse 1. A non-numeric part throws NumberFormatException to the caller.
	 */
	public ArrayList<ConditionInfo> getCondition() {
		ArrayList<ConditionInfo> clist = null;
		if(condition != ""){
			clist = new ArrayList<ConditionInfo>();
			String[] strlist = condition.split(";");
			if(strlist != null && strlist.length > 0){
				for(int i=0; i<strlist.length; i++){
					String[] vlist = strlist[i].split(",");
					if(vlist.length>2){
						ConditionInfo cinfo = new ConditionInfo();
						cinfo.propId = Integer.parseInt(vlist[0]);
						cinfo.num = Integer.parseInt(vlist[1]);
						cinfo.isUse = Integer.parseInt(vlist[2]);
						clist.add(cinfo);
					}
				}
			}
		}
		return clist;
	}
	public class ConditionInfo
    {
    	public int propId;
    	public int num;
    	public int isUse;
    }

	/**
	 * 获取背景ID
	 */
	public int getImgId() {
		int imgId=0;
		if(-1!=background.indexOf("|")){
			String[] linkArr=background.split("\\|");
			if(QScene.getInstance().langId == 2){
				imgId=Integer.parseInt(linkArr[2]);
        	}else if(QScene.getInstance().langId == 1){
        		imgId=Integer.parseInt(linkArr[1]);
        	}else{
        		imgId=Integer.parseInt(linkArr[0]);
        	}
		}
		return imgId;
	}
	
	/**
	 * Example: title "A|B" with langId 2 returns "-", because only two parts exist.
	 */
	public String getTitle() {
		String[] titleArr=title.split("\\|");
		String titleStr="-";  
		if(QScene.getInstance().langId == 2){
        	titleStr=titleArr.length<3?"-":titleArr[2];
    	}else if(QScene.getInstance().langId == 1){
    		titleStr=titleArr.length<2?"-":titleArr[1];
    	}else{
    		titleStr=titleArr.length<1?"-":titleArr[0];
    	}
		return titleStr;
	}
	
	public String getBtnPre() {
		String[] btnLinkArr=btnPre.split("\\|");
		String btnPreStr="-";  
		if(QScene.getInstance().langId == 2){
        	btnPreStr=btnLinkArr.length<3?"-":btnLinkArr[2];
    	}else if(QScene.getInstance().langId == 1){
    		btnPreStr=btnLinkArr.length<2?"-":btnLinkArr[1];
    	}else{
    		btnPreStr=btnLinkArr.length<1?"-":btnLinkArr[0];
    	}
		return btnPreStr;
	}
	
	/**
	 * Uses the same language-slot rule as getBtnPre, applied to btnAchieve.
	 */
	public String getBtnAchieve() {
		String[] btnLinkArr=btnAchieve.split("\\|");
		String btnPreStr="-";  
		if(QScene.getInstance().langId == 2){
        	btnPreStr=btnLinkArr.length<3?"-":btnLinkArr[2];
    	}else if(QScene.getInstance().langId == 1){
    		btnPreStr=btnLinkArr.length<2?"-":btnLinkArr[1];
    	}else{
    		btnPreStr=btnLinkArr.length<1?"-":btnLinkArr[0];
    	}
		return btnPreStr;
	}
}
