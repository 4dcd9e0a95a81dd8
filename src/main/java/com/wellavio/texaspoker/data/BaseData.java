package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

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

    /**
     * Loads the config table of this name: rows already parsed are reported at once; else the
     * cached file is parsed; else the table is fetched from url, cached when it is a JSON array, and
     * parsed. parseData reads the rows and reports with loadEndFun.
     */
    void loadTable(Handler hand, boolean loaded, String url, String code) {
        mHandler = hand;
        if (loaded) {
            if (mHandler != null)
                loadEndFun(1, name, "");
            return;
        }
        if (FileUtil.instance().existsFile(name)) {
            parseData(FileUtil.instance().readFile(name));
        } else {
            new VolleyRequest().addRequset(tableHandler, url, QGame.getInstance().GetParams(), 1, code, true);
        }
    }

    /** The table's text, from the cached file or the server: each loader reads its rows. */
    void parseData(String ret) {
    }

    private Handler tableHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String ret = msg.getData().getString("return");
            if (StringUtils.isJsonArray(ret) && !FileUtil.instance().existsFile(name)) {
                FileUtil.instance().writeFile(name, ret);
            }
            parseData(ret);
        }
    };
}
