package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

/**
 * Base for config loaders. Each named instance appends its name to the shared configList,
 * duplicates included.
 */
public class BaseData {
    Handler mHandler = null;					// 加载数据后的新消息广播器[动画、UI处理线程]
    String name = "";
    public static ArrayList<String> configList = new ArrayList<String>();// 当前游戏版本的配置表名List

    public BaseData() {
    }
    
    public BaseData(String n) {
    	name = n;
    	Log.v("url name==",name);
    	configList.add(name);
    }
    
    /**
     * Removes by value from the front until the list is empty.
     */
    public static void clearList(){
    	while(configList.size()>0){
    		String configName = configList.get(0);
    		configList.remove(configName);
    	}
    }


    /**
     * 发送加载数据结束的消息
     * @param result    加载结果
     * @param configName    配置表名
     * @param info      错误信息
     */
    public void loadEndFun(int result, String configName, String info) {
        // Without a handler the result is dropped. The Bundle carries result, configName and info.
        if (mHandler != null) {
            final Message msg = new Message();
            final Bundle mdata = new Bundle();
            mdata.putInt("result", result);
            mdata.putString("configName", configName);
            mdata.putString("info", info);
            msg.setData(mdata);
            mHandler.sendMessage(msg);
        }
    }
}
