/*
 * Loads the table that maps resource ids to image names into one shared instance. loadResConfig
 * reports at once when the in-memory map is already filled, otherwise parses a saved copy of the
 * file, otherwise fetches the table over HTTP, saves the reply and parses it. Both parsing paths
 * end in parseData, which reports through BaseData's loadEndFun with 1 on success, or 0 and the
 * raw text on failure.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResData extends BaseData {
    private static ResData instance;

    public static ResData getInstance() {
        if (instance == null) {
            instance = new ResData();
        }
        return instance;
    }

    public ResData() {
        super(QUrlData.RES);
    }

    /**
     * Public and never cleared, so each parse adds to it, and a later entry for the same id
     * replaces the earlier one.
     */
    public HashMap<Integer, String> map = new HashMap<>();

    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String result = data.getString("return");

            // The response is written to the file only if it looks like a JSON array and no file exists
            // yet. The first saved copy is kept and used by later loads.
            if (StringUtils.isJsonArray(result)){
                boolean fileExist = FileUtil.instance().existsFile(QUrlData.RES);
                if (!fileExist) {
                    FileUtil.instance().writeFile(QUrlData.RES, result);
                }
            }

            // Parsing runs whether or not the reply looked like an array, so a reply that is not
            // an array ends in the failure report.
            parseData(result);
        }
    };

    void parseData(String result) {
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.opt(i);

                int id = obj.getInt("id");
                String img = obj.getString("img");
                map.put(id, img);
            }
            loadEndFun(1, QUrlData.RES, "");
        } catch (Exception e) {
            // A bad entry aborts the loop; ids put before it stay in the map while the failure is
            // reported.
            loadEndFun(0, QUrlData.RES, result);
        }
    }

    public void loadResConfig(Handler handler) {
        mHandler = handler;

        // With a filled map and no handler nothing happens; with an empty map, a saved file is
        // parsed at once on the calling thread.
        if (map != null && map.size() > 0) {
            if (mHandler != null) {
                loadEndFun(1, QUrlData.RES, "");
            }
        } else {
            boolean fileExist = FileUtil.instance().existsFile(QUrlData.RES);
            if (fileExist) {
                String result = FileUtil.instance().readFile(QUrlData.RES);

                parseData(result);
            } else {
                String params = QGame.getInstance().GetParams();
                String urllink = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.RES) + "?"
                        + Math.random();
                VolleyRequest requestQueue = new VolleyRequest();
                requestQueue.addRequset(dataHandler, urllink, params, 1, "00004", true);
            }
        }

    }

    public String getResName(int key) {
        // An empty map returns this initial name, but a filled map without the key returns null
        // from HashMap.get.
        String name = "";

        if (map != null && map.size() > 0) {
            name = map.get(key);
        }

        return name;
    }
}
