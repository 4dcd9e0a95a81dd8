/*
 * One mail item. Its title, sender and content hold per-language text separated by '|', chosen by
 * the scene's langId, and its attachment string is parsed into props. getTitle and getSender
 * shorten the chosen text through StringUtils. The length used depends on the language and on
 * whether direc is -1.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.StringUtils;

import java.util.ArrayList;

public class MailInfo {
	public int id;				//邮件Id	
	public String title;		//邮件标题
	public String content;
	public int mailtype;	
	public String sender;	//发件人
	public String item;		//物品
	public String sendTime;	//发送时间
	public int mailStatus;	//是否已读0,未读，1已读
	public int surplusTime;//剩余时间
	
	
    /**
     * Parses item as ';'-separated "id,num" pairs. Ids 1, 2 and 5 are added to the first earlier
     * entry whose id is below 3, and ids 3, 4 and 6 to the first with id 3 or 4. Other ids, or
     * those with no match yet, are appended. Example: "1,10;2,5;3,100" gives id 1 with num 15 and
     * id 3 with num 100. A malformed entry ends parsing, but entries already added are returned.
     */
    public ArrayList<PropInfo> getProps(){
		ArrayList<PropInfo> plist = new ArrayList<PropInfo>();
		if(item.length()>0){
			try{
				 String[] plstrs = item.split(";");
				 for(int i=0;i<plstrs.length;i++){
					 boolean isHave = false;
					 String[] pstr = plstrs[i].split(",");
					 PropInfo itemInfo = new PropInfo();
					 itemInfo.id = Integer.parseInt(pstr[0]);
					 itemInfo.num = Integer.parseInt(pstr[1]);
					 
					 if(itemInfo.id == 1 || itemInfo.id == 2 || itemInfo.id == 5){//当前是钻石
						 for(int j=0;j<plist.size();j++){
							 if(plist.get(j).id < 3){
								 plist.get(j).num = plist.get(j).num + itemInfo.num;
								 isHave = true;
								 break;
							 }
						 }
					 }else if(itemInfo.id == 3 || itemInfo.id == 4 || itemInfo.id == 6){//当前是筹码
						 for(int j=0;j<plist.size();j++){
							 if(plist.get(j).id > 2 && plist.get(j).id < 5){
								 plist.get(j).num = plist.get(j).num + itemInfo.num;
								 isHave = true;
								 break;
							 }
						 }
					 }
					 
					 if(!isHave){
						 plist.add(itemInfo);
					 }
				 }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return plist;
	 }
    /**
     * With direc -1, the lengths are 20 for langId 2 and 10 otherwise. Any other direc uses 30 for
     * langId 2 and -1 for the rest.
     */
    public String getTitle(int direc) {
		String[] titleArr=title.split("\\|");
		String titleStr="-";  
		if(QScene.getInstance().langId == 2){
        	titleStr=titleArr.length<3?"-":(direc==-1?subStr(titleArr[2],20):subStr(titleArr[2],30));
    	}else if(QScene.getInstance().langId == 1){
    		titleStr=titleArr.length<2?"-":(direc==-1?subStr(titleArr[1],10):subStr(titleArr[1],-1));
    	}else{
    		titleStr=titleArr.length<1?"-":(direc==-1?subStr(titleArr[0],10):subStr(titleArr[0],-1));
    	}
		return titleStr;
	}
    
    /**
     * Only langId 2 depends on direc, using 8 or 16; the other languages always use 6.
     */
    public String getSender(int direc) {
		String[] senderArr=sender.split("\\|");
		String senderStr="-";  
		if(QScene.getInstance().langId == 2){
			senderStr=senderArr.length<3?"-":(direc==-1?subStr(senderArr[2],8):subStr(senderArr[2],16));
    	}else if(QScene.getInstance().langId == 1){
    		senderStr=senderArr.length<2?"-":subStr(senderArr[1],6);
    	}else{
    		senderStr=senderArr.length<1?"-":subStr(senderArr[0],6);
    	}
		return senderStr;
	}

	public String getContent() {
		String[] contentArr=content.split("\\|");
		String contentStr="-";  
		if(QScene.getInstance().langId == 2){
	        contentStr=contentArr.length<3?"-":contentArr[2];	                      
	    }else if(QScene.getInstance().langId == 1){
	    	contentStr=contentArr.length<2?"-":contentArr[1];		                   
	    }else{
	    	contentStr=contentArr.length<1?"-":contentArr[0];
	    }
		
		return contentStr;
	}
	
	public String subStr(String msg,int len){
		return StringUtils.getMailSubString(msg, len);
	}
}
