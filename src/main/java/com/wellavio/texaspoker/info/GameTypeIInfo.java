/*
 * Game category display settings, with a helper that turns a '|'-separated image id list into one
 * id for the current language.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

public class GameTypeIInfo {
	public int  gametype_is_show;//游戏是否显示
	public int  gametype_order;//游戏顺序
    public int  gametype_id;//游戏id
    public int picture_type;   //图片类型
    public String gametype_name_cn;//游戏名字
    public String gametype_name_en;//游戏名字
    public String gametype_name_tw;//游戏名字
    public String gametypeAndroidPic;//游戏分类图片
    
    /**
     * Returns 0 unless the string splits into at least three parts. It then takes slot 2, 1 or 0
     * for langId 2, 1 or other. Example: "11|12|13" with langId 1 gives 12. An empty slot also
     * gives 0, while a non-numeric one throws.
     */
    public int getResId(String gametypePic){
    	int picId=0;
    	String idStr="";
    	if(gametypePic.length()>0){
    		String[] linkArr=gametypePic.split("\\|");
    		if(linkArr.length>=3){
    			if(QScene.getInstance().langId == 2){
    				idStr=linkArr[2];
    			}else if(QScene.getInstance().langId == 1){
    				idStr=linkArr[1];
    			}else{
    				idStr=linkArr[0];
    			}
    		}
		}
    	
    	if(idStr.length()>0){
    		picId=Integer.parseInt(idStr);
    	}
    	return picId;
    }
}
