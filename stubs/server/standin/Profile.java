// Part of the stand-in game server: player profiles (GetPersonalInfo), uploaded head images, the
// black list, each player's card record and the Casino War road of a room, kept in memory from
// the rounds the table stand-ins report.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table stand-ins report each finished round of each player with recordRound(Round) and each
 * Casino War round of a room with recordWarRoomRound(channel, result1, result2).
 */
public class Profile {
    static final int RECORDS_KEPT = 20, ROAD_KEPT = 480, HEAD_MAX = 1 << 20;

    /** One finished round of one player, with the keys of the card record (CardRecordInfo). */
    public static class Round {
        public int uid;
        /** 1 Texas, 4 Casino War. */
        public int gameType = 1;
        /** The round's number at its table (shown as the round count). */
        public int round;
        /** -1, 0, 1, 2 or 3 as HistoryWindow shows them (1 and 0 with amounts, -1 and 2 lost, 3 not played). */
        public int gameResult;
        public int playerCardKind, girlCardKind, roomId, girlId;
        /** The nine cards: player two, dealer two, board five, decimal codes, "0" for a card not dealt. */
        public String cardNum = "";
        public String hostroom = "";
        /** Stakes "ante,flop,turn,river". */
        public String betinfo = "0,0,0,0";
        public int bonus, bonusRewardType, jackpot, jackpotRewardType, tea, addUp;
        /** Chips won minus chips staked in the round (profit, win rate and the ranks of chips won). */
        public int net;
        /** Optional: the player's best five cards "c,c,c,c,c"; kept as max_card when playerCardKind beats the best so far. */
        public String bestCards;
        long time = System.currentTimeMillis() / 1000;
    }

    static class Stats {
        long profit, warProfit;
        int board, warBoard, total, warTotal, streak, maxStreak, maxKind = -1;
        String maxCard = "";
        final List<Round> texas = new ArrayList<>(), war = new ArrayList<>();
        final List<long[]> nets = new ArrayList<>();   // {time, net} of the last two days
    }

    static final Map<Integer, Stats> stats = new HashMap<>();
    static final Map<String, List<int[]>> road = new HashMap<>();
    static final Map<Integer, byte[]> heads = new HashMap<>();
    static final Map<Integer, Integer> headVersion = new HashMap<>();
    static final Set<Integer> blackAccounts = new HashSet<>();
    static final Set<String> blackDevices = new HashSet<>();

    static void register() {
        JSONObject black = Social.settings().optJSONObject("blacklist");
        JSONArray ids = black == null ? null : black.optJSONArray("accounts");
        for (int i = 0; ids != null && i < ids.length(); i++) blackAccounts.add(ids.optInt(i));
        JSONArray devs = black == null ? null : black.optJSONArray("devices");
        for (int i = 0; devs != null && i < devs.length(); i++) blackDevices.add(devs.optString(i));

        GameServer.on("GetPersonalInfo", Profile::personalInfo);
        GameServer.on("UploadHead", Profile::uploadHead);
        GameServer.on("CheckBlackList", Profile::checkBlackList);
        GameServer.on("GetPersonalCardInfo", Profile::cardInfo);
        GameServer.on("GetRoomCardLog", Profile::roomCardLog);
        headContext();
    }

    static boolean headServed;

    /** Serves /head/ on the HTTP server once it runs (it may start after register()). */
    static synchronized void headContext() {
        if (!headServed && GameServer.http != null) {
            GameServer.http.createContext("/head/", Profile::serveHead);
            headServed = true;
        }
    }

    // ------------------------------------------------------------------ hooks for the tables

    public static synchronized void recordRound(Round r) {
        Stats s = stats.computeIfAbsent(r.uid, k -> new Stats());
        List<Round> list = r.gameType == 4 ? s.war : s.texas;
        list.add(r);
        while (list.size() > RECORDS_KEPT) list.remove(0);
        if (r.gameType == 4) {
            s.warTotal++; s.warProfit += r.net;
            if (r.net > 0) { s.warBoard++; s.streak++; s.maxStreak = Math.max(s.maxStreak, s.streak); } else s.streak = 0;
        } else {
            s.total++; s.profit += r.net;
            if (r.net > 0) s.board++;
            if (r.bestCards != null && r.bestCards.split(",").length >= 5 && r.playerCardKind > s.maxKind) {
                s.maxKind = r.playerCardKind; s.maxCard = r.bestCards;
            }
        }
        s.nets.add(new long[] {r.time, r.net});
        s.nets.removeIf(x -> r.time - x[0] > 2 * 86400L);
    }

    /** A Texas round of one player as TexasTable.settle ends it (slots 0-1 player, 2-6 board, 7-8 dealer). */
    static Round texas(int uid, int gcid, int round, int result, TexasTable.Hand p, TexasTable.Hand d, int[] slots,
                       TexasTable.Stake s, int money, int bonus, int jackpot, int bonusType, int jackpotType) {
        Round r = new Round();
        r.uid = uid; r.round = round; r.roomId = gcid;
        r.gameResult = s.folded ? 2 : result;
        r.playerCardKind = p.kind; r.girlCardKind = d.kind;
        r.cardNum = slots[0] + "," + slots[1] + "," + slots[7] + "," + slots[8] + "," + slots[2] + "," + slots[3] + ","
                + slots[4] + "," + slots[5] + "," + slots[6];
        r.betinfo = s.ante + "," + s.call + ",0,0";
        r.bonus = bonus; r.jackpot = jackpot; r.bonusRewardType = bonusType; r.jackpotRewardType = jackpotType;
        r.addUp = money + bonus + jackpot;
        r.net = r.addUp - s.total();
        StringBuilder best = new StringBuilder();
        for (int i = 0; i < 5; i++) best.append(i == 0 ? "" : ",").append(p.cards[i]);
        r.bestCards = best.toString();
        return r;
    }

    /** The Casino War rounds of a room as WarTable.finish ends them: one per bet, and one for the road. */
    static void war(WarTable.Room room) {
        recordWarRoomRound(room.channel, room.result1, room.result2);
        int[] cards = new int[9];
        for (int i = 0; i < 2; i++) {
            if (i < room.playerCards.size()) cards[i] = warCard(room.playerCards.get(i));
            if (i < room.bankerCards.size()) cards[2 + i] = warCard(room.bankerCards.get(i));
        }
        StringBuilder cardNum = new StringBuilder();
        for (int i = 0; i < 9; i++) cardNum.append(i == 0 ? "" : ",").append(cards[i]);
        for (Map.Entry<Integer, WarTable.Bet> e : room.bets.entrySet()) {
            WarTable.Bet b = e.getValue();
            Round r = new Round();
            r.uid = e.getKey(); r.gameType = 4; r.round = room.round; r.cardNum = cardNum.toString();
            long c = 0;
            try { c = Long.parseLong(room.channel); } catch (NumberFormatException x) { /* any text */ }
            r.roomId = (int) c;
            r.betinfo = b.ante + "," + b.war + ",0,0";
            int back;
            if (room.result1 != 2) {
                r.gameResult = room.result1;
                back = room.result1 == 1 ? 2 * b.ante : 0;
            } else {
                r.bonus = b.bonus > 0 ? b.bonus * 8 : 0;
                r.gameResult = b.war > 0 ? room.result2 : 2;
                back = r.bonus + (b.war > 0 ? (room.result2 == 1 ? b.ante + 2 * b.war : 0) : b.ante / 2);
            }
            r.addUp = back;
            r.net = back - (b.ante + b.bonus + b.war);
            recordRound(r);
        }
    }

    /** WarTable's card (suit * 100 + rank) in the client's code (suit << 4 | rank). */
    static int warCard(int c) { return (c / 100) << 4 | (c % 100); }

    /** A Casino War round of a room for its road: result1 1 player won, 0 lost, 2 tie (then result2 of the war). */
    public static synchronized void recordWarRoomRound(String channel, int result1, int result2) {
        List<int[]> list = road.computeIfAbsent(channel, k -> new ArrayList<>());
        list.add(new int[] {result1, result2});
        while (list.size() > ROAD_KEPT) list.remove(0);
    }

    public static synchronized void blacklist(int uid, boolean on) { if (on) blackAccounts.add(uid); else blackAccounts.remove(uid); }

    /** Chips won (net, positive totals only) per account since `from` (epoch seconds; 0 all time). */
    static synchronized Map<Integer, Long> winnings(long from) {
        Map<Integer, Long> out = new HashMap<>();
        for (Map.Entry<Integer, Stats> e : stats.entrySet()) {
            long sum = 0;
            if (from == 0) sum = e.getValue().profit + e.getValue().warProfit;
            else for (long[] n : e.getValue().nets) if (n[0] >= from) sum += n[1];
            if (sum > 0) out.put(e.getKey(), sum);
        }
        return out;
    }

    // ------------------------------------------------------------------ routes

    /** The account a uid parameter names (someone else's profile), else the caller's. */
    static Accounts.Account target(GameServer.Request r) {
        Accounts.Account a = Accounts.byId(r.getInt("uid", -1));
        return a != null ? a : Accounts.of(r);
    }

    static double rate(int won, int total) { return total == 0 ? 0 : Math.round(won * 10000.0 / total) / 100.0; }

    /** GetPersonalInfo uid: the PlayerInfo.LoadInfo keys (u_id is 999999999 minus the id). */
    static synchronized Object personalInfo(GameServer.Request r) throws Exception {
        Accounts.Account a = target(r);
        if (a == null) return Social.o("result", 0);
        Stats s = stats.getOrDefault(a.id, new Stats());
        int ranking = 0, players = 0;
        for (Map.Entry<Integer, Stats> e : stats.entrySet()) {
            if (e.getValue().warTotal == 0) continue;
            players++;
            if (e.getValue().warProfit > s.warProfit || (e.getValue().warProfit == s.warProfit && e.getKey() < a.id)) ranking++;
        }
        JSONObject o = a.currency();
        o.put("u_id", 999999999 - a.id);
        o.put("u_third_nickname", Social.name(a));
        o.put("u_header", a.header);
        o.put("u_lev", a.level);
        o.put("u_exp", a.exp);
        o.put("vip_lev", a.vipLev);
        o.put("vip_type", a.vipLev > 0 ? 1 : 0);
        o.put("profit", s.profit);
        o.put("board", s.board);
        o.put("totalRound", s.total);
        o.put("winrate", rate(s.board, s.total));
        o.put("warprofit", s.warProfit);
        o.put("warboard", s.warBoard);
        o.put("wartotalround", s.warTotal);
        o.put("warwinrate", rate(s.warBoard, s.warTotal));
        o.put("warranking", s.warTotal == 0 ? 0 : ranking + 1);
        o.put("wartotalnum", players);
        o.put("warmaxWinrRound", s.maxStreak);
        o.put("max_card", s.maxCard);
        return o;
    }

    /** UploadHead uid, imgtype, image (Base64): {result: 1, headurl} with the image served at /head/. */
    static Object uploadHead(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        String image = r.get("image") == null ? "" : r.get("image").replace(' ', '+').replaceAll("\\s", "");
        byte[] bytes;
        try { bytes = Base64.getDecoder().decode(image); } catch (IllegalArgumentException e) { bytes = new byte[0]; }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (a == null || bytes.length > HEAD_MAX || !(jpeg || png)) return Social.o("result", 0);
        headContext();
        String url;
        synchronized (Profile.class) {
            heads.put(a.id, bytes);
            int v = headVersion.getOrDefault(a.id, 0) + 1;
            headVersion.put(a.id, v);
            url = "http://" + GameServer.HOST + ":" + GameServer.HTTP_PORT + "/head/" + a.id + "_" + v + (png ? ".png" : ".jpg");
        }
        a.header = Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
        return Social.o("result", 1, "headurl", url);
    }

    /** /head/<id>_<version>.jpg: the last head image the account uploaded. */
    static void serveHead(HttpExchange ex) throws java.io.IOException {
        String file = ex.getRequestURI().getPath().replaceFirst("^/head/", "");
        byte[] body;
        try {
            int id = Integer.parseInt(file.split("[_.]")[0]);
            synchronized (Profile.class) { body = heads.get(id); }
        } catch (NumberFormatException e) {
            body = null;
        }
        int code = 200;
        if (body == null) { code = 404; body = ("no head " + file).getBytes(StandardCharsets.UTF_8); }
        else ex.getResponseHeaders().set("Content-Type", file.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** CheckBlackList uid, devIdShort, wlanmac: {status: 1, content} for a listed account or device, else {status: 0}. */
    static synchronized Object checkBlackList(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        int uid = a != null ? a.id : r.getInt("uid", 0);
        boolean black = blackAccounts.contains(uid) || blackDevices.contains(String.valueOf(r.get("devIdShort")))
                || blackDevices.contains(String.valueOf(r.get("wlanmac")));
        JSONObject b = Social.settings().optJSONObject("blacklist");
        return Social.o("status", black ? 1 : 0, "content", black && b != null ? b.optString("content") : "");
    }

    /** GetPersonalCardInfo uid, gametype, nowpage, num: the player's last rounds, newest first; count is the page count. */
    static synchronized Object cardInfo(GameServer.Request r) throws Exception {
        Accounts.Account a = target(r);
        int page = Math.max(1, r.getInt("nowpage", 1)), num = Math.max(1, r.getInt("num", 5));
        Stats s = a == null ? new Stats() : stats.getOrDefault(a.id, new Stats());
        List<Round> rounds = new ArrayList<>(r.getInt("gametype", 1) == 4 ? s.war : s.texas);
        int pages = (rounds.size() + num - 1) / num;
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (int i = rounds.size() - 1 - (page - 1) * num, k = 0; i >= 0 && k < num; i--, k++) {
            Round x = rounds.get(i);
            list.put(Social.o("GameResult", x.gameResult, "playerCardKind", x.playerCardKind, "girlCardKind", x.girlCardKind,
                    "cardNum", x.cardNum, "id", x.round, "timeInterval", (int) (now - x.time), "roomId", x.roomId,
                    "girlId", x.girlId, "hostroom", x.hostroom, "bonusRewardType", x.bonusRewardType,
                    "jackpotRewardType", x.jackpotRewardType, "bonus", x.bonus, "jackpot", x.jackpot, "betinfo", x.betinfo,
                    "tea", x.tea, "addUp", x.addUp));
        }
        return Social.o("cardinfo", list, "count", pages, "nowpage", Math.min(page, Math.max(pages, 1)));
    }

    /** GetRoomCardLog channel: the room's Casino War road, oldest first. */
    static synchronized Object roomCardLog(GameServer.Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (int[] x : road.getOrDefault(r.get("channel") == null ? "" : r.get("channel"), new ArrayList<>())) {
            out.put(Social.o("war_game_result_round1", x[0], "war_game_result_round2", x[1]));
        }
        return out;
    }
}
