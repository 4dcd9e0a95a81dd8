// Part of the stand-in game server: the lobby's dealer list, dealer badges (ranked by the gift value
// each dealer has received) and the video stream address of a table.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lobby {
    /** Gift value received per dealer (girl id); gift routes add to it with addDealerScore. */
    static final Map<Integer, Long> dealerScore = new HashMap<>();
    /** Players seated per table (gcid); table routes keep it with enter/leave. */
    static final Map<Integer, Integer> seated = new HashMap<>();
    /** QConfig.mVideoType the Config call hands out (1 VLC, 2 Gotye, 4 UCloud, else Vomont); tests change it. */
    public static int videoType = 1;

    static void register() {
        GameServer.on("GetDealerList", Lobby::dealerList);
        GameServer.on("GetDealerBadge", Lobby::badges);
        GameServer.on("VideoUrl", r -> "rtmp://" + GameServer.HOST + "/live/" + (r.get("stream") == null ? "" : r.get("stream")));
    }

    public static synchronized void addDealerScore(int girlId, long value) {
        dealerScore.put(girlId, dealerScore.getOrDefault(girlId, 0L) + value);
    }

    public static synchronized void enter(int gcid) { seated.put(gcid, seated.getOrDefault(gcid, 0) + 1); }

    public static synchronized void leave(int gcid) { seated.put(gcid, Math.max(0, seated.getOrDefault(gcid, 0) - 1)); }

    /** The lobby rows of data.json "lobby". */
    public static JSONArray tables() throws Exception { return GameServer.data().getJSONArray("lobby"); }

    /** The lobby row of a table, or null. */
    public static JSONObject table(int gcid) throws Exception {
        JSONArray all = tables();
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("d_gcid") == gcid) return all.getJSONObject(i);
        return null;
    }

    /** GetDealerList langtype, gametype: the tables of that game type (all of them for gametype 0). */
    static synchronized Object dealerList(GameServer.Request r) throws Exception {
        int gameType = r.getInt("gametype", 0);
        JSONArray all = tables(), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (gameType != 0 && row.getInt("d_gameType") != gameType) continue;
            JSONObject o = new JSONObject(row.toString());
            o.put("players", seated.getOrDefault(row.getInt("d_gcid"), 0));
            out.put(o);
        }
        return out;
    }

    /** GetDealerBadge: [{girlid, ranking}], ranking 1 for the dealer with the most gift value (ties by id). */
    static synchronized Object badges(GameServer.Request r) throws Exception {
        JSONArray dealers = Routes.tables().getJSONArray("DEALER");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < dealers.length(); i++) ids.add(dealers.getJSONObject(i).getInt("id"));
        ids.sort((a, b) -> {
            int c = Long.compare(dealerScore.getOrDefault(b, 0L), dealerScore.getOrDefault(a, 0L));
            return c != 0 ? c : Integer.compare(a, b);
        });
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.size(); i++) out.put(new JSONObject().put("girlid", ids.get(i)).put("ranking", i + 1));
        return out;
    }
}
