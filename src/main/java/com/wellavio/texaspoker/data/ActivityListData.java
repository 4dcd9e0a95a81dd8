/*
 * Fetches the activity list from the server on each getData call, with no file cache. The reply
 * comes to configHandler, and parseData turns its JSON array into ActivityConfigInfo entries. The
 * outcome goes to the caller's Handler through loadEndFun, as 1 for success or 0 with the raw
 * reply text. getList and getActivityInfo read the last parsed list.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.ActivityConfigInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton list. parseData replaces the entries with those of each successfully parsed load.
 */
public class ActivityListData extends BaseData {
    private static ActivityListData _instance;
    private ArrayList<ActivityConfigInfo> list = new ArrayList<>();

    public ActivityListData() {
        super(QUrlData.ACTIVITYLIST);
    }

    public static ActivityListData getInstance() {
        if (_instance == null) {
            _instance = new ActivityListData();
        }
        return _instance;
    }

    /**
     * Stores handler as the target for the result message, so the most recent caller receives it.
     */
    public void getData(Handler handler) {
        mHandler = handler;
        try {
            String param = QGame.getInstance().GetParams();
            // The trailing Math.random() makes every request URL distinct, so an earlier cached
            // response is not reused.
            String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.ACTIVITYLIST) + "?" + Math.random();
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(configHandler, url, param, 1, "00204", true);
        } catch (Exception e) {
            e.printStackTrace();
            loadEndFun(1, QUrlData.ACTIVITYLIST, "");
        }

    }

    private Handler configHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            // Replies without a bracket are reported as a failed load.
            if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
                parseData(result);
            } else {
                loadEndFun(0, QUrlData.ACTIVITYLIST, result);
            }

        }
    };

    /**
     * list.clear runs only after the JSONArray has parsed. A reply starting with "{" passes the
     * handler check but throws here, leaving the old entries and reporting 0. An error part way
     * through the loop leaves the entries added so far.
     */
    void parseData(String result) {

        try {
            JSONArray jsonArray = new JSONArray(result);
            int len = jsonArray.length();
            list.clear();

            for (int i = 0; i < len; i++) {
                JSONObject json = (JSONObject) jsonArray.opt(i);
                ActivityConfigInfo configInfo = new ActivityConfigInfo();
                configInfo.id = QGame.getJsonInt(json, "activity_id");
                configInfo.title = QGame.getJsonString(json, "activity_name");
                configInfo.startTime = QGame.getJsonString(json, "activity_starttime");
                configInfo.endTime = QGame.getJsonString(json, "activity_endtime");
                configInfo.condition = QGame.getJsonString(json, "activity_enter_condition");
                configInfo.background = QGame.getJsonString(json, "activity_image_android");
                configInfo.btnPre = QGame.getJsonString(json, "activity_pre_btn");
                configInfo.btnAchieve = QGame.getJsonString(json, "activity_achieve_btn");
                configInfo.jumpType = QGame.getJsonInt(json, "activity_pre_jump_style");
                configInfo.jump = QGame.getJsonString(json, "activity_pre_jump_link");
                configInfo.achieveJump = QGame.getJsonString(json, "activity_achieve_jump_link");
                configInfo.achieveJumpType = QGame.getJsonInt(json, "activity_achieve_jump_style");
                list.add(configInfo);
            }

            loadEndFun(1, QUrlData.ACTIVITYLIST, "");
        } catch (Exception e) {
            e.printStackTrace();
            loadEndFun(0, QUrlData.ACTIVITYLIST, result);
        }
    }

    /**
     * Returns the internal list itself, which the next successful parse clears and refills.
     */
    public ArrayList<ActivityConfigInfo> getList() {
        return list;
    }

    /**
     * Scans the whole list and keeps the last entry with a matching id, so with duplicate ids the
     * later one wins. Returns null when none match.
     */
    public ActivityConfigInfo getActivityInfo(int activityId) {
        ActivityConfigInfo info = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == activityId) {
                info = list.get(i);
            }
        }
        return info;
    }
}
