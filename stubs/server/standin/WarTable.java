// Part of the stand-in game server: the Casino War tables (SitDown, StandUp, WarBet, Surrender,
// UserExitRoom) and the Tick call, whose reply carries each player's queued table commands.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A round (states as CasinoWarActivity.parseCard reads them, tick 101 room.state/step):
 *   1/0 betting (ante "chips", optional tie side bet "bonus" of half the ante, paying 7 to 1),
 *   1/1 one card each, compared (ace high); tick 15 carries each bettor's result1 (1 win, 0 loss,
 *       2 tie) and winmoney1 / winbonus (amounts paid back, stake included),
 *   on a tie: 2/1 war decision (WarBet again = raise one ante, Surrender = half the ante back),
 *   2/2 a second card each; going to war wins 3 antes back unless the dealer's card is higher
 *       (result2 1 / 0, winmoney2),
 *   3/0 round over.
 * Cards are suit * 100 + rank (rank 2..14, 14 the ace), as CasinoCardView draws them.
 *
 * Tick reply: {"time": server seconds, "interval": ms, "cmds": [{"id": n, "content": "<json>"}]};
 * commands are queued per player and handed out once. pushTick / pushRoomTick let other areas
 * queue commands too (e.g. chat, id 11).
 *
 * Tests: setSeed(n) repeats the decks; setTimes(bet, war, deal, pause) shortens the phases (ms);
 * setTickInterval(ms); resetRoom(gcid) closes a room (tick 18 reset 1).
 */
public class WarTable {
    static volatile int betMs = 15000, warMs = 10000, dealMs = 2000, pauseMs = 5000, tickMs = 1000;
    static volatile long seed = 4010101L;
    static final int PRESENT_MS = 30000;

    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "war-table"); t.setDaemon(true); return t;
    });
    static final Map<Integer, List<JSONObject>> queues = new HashMap<>();
    /** userId -> channel and time of the last tick. */
    static final Map<Integer, String> channelOf = new HashMap<>();
    static final Map<Integer, Long> lastSeen = new HashMap<>();
    static final Map<String, Room> rooms = new HashMap<>();

    public static void setSeed(long s) { seed = s; }

    public static void setTimes(int bet, int war, int deal, int pause) { betMs = bet; warMs = war; dealMs = deal; pauseMs = pause; }

    public static void setTickInterval(int ms) { tickMs = ms; }

    /** Whether the player sits at the open room of this channel. */
    public static boolean seated(String channel, int uid) {
        Room room;
        synchronized (rooms) { room = rooms.get(channel); }
        Seat s = room == null ? null : room.seats.get(uid);
        return s != null && s.sitting;
    }

    static void register() {
        GameServer.on("Tick", WarTable::tick);
        GameServer.on("SitDown", r -> seat(r, true));
        GameServer.on("StandUp", r -> seat(r, false));
        GameServer.on("WarBet", WarTable::warBet);
        GameServer.on("Surrender", WarTable::surrender);
        GameServer.on("UserExitRoom", WarTable::exitRoom);
    }

    // ------------------------------------------------------------------ tick queue

    /** Queues a tick command for one player. */
    public static void pushTick(int userId, int id, String content) {
        synchronized (queues) {
            queues.computeIfAbsent(userId, k -> new ArrayList<>()).add(new J().put("id", id).put("content", content));
        }
    }

    /** Queues a tick command for everyone who ticks with this channel (gcid). */
    public static void pushRoomTick(String channel, int id, String content) {
        for (int uid : present(channel)) pushTick(uid, id, content);
    }

    static List<Integer> present(String channel) {
        List<Integer> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (queues) {
            for (Map.Entry<Integer, String> e : channelOf.entrySet()) {
                Long seen = lastSeen.get(e.getKey());
                if (e.getValue().equals(channel) && seen != null && now - seen < PRESENT_MS) out.add(e.getKey());
            }
        }
        return out;
    }

    static Object tick(GameServer.Request r) throws Exception {
        int uid = r.getInt("userid", 0);
        String channel = r.get("channel") == null ? "0" : r.get("channel");
        boolean entered = false;
        synchronized (queues) {
            // status 5 and up (QGame.STATUS_ENTER_GAME..): the table screen is up and reads the ticks
            if (!"0".equals(channel) && r.getInt("status", 0) >= 5) {
                entered = !channel.equals(channelOf.get(uid));
                channelOf.put(uid, channel);
                lastSeen.put(uid, System.currentTimeMillis());
            }
        }
        if (entered && r.getInt("gametype", 0) == 4) {
            Room room = room(channel);
            Accounts.Account a = Accounts.byId(uid);
            call(() -> { room.enter(uid, a); return null; });
        }
        JSONArray cmds = new JSONArray();
        synchronized (queues) {
            List<JSONObject> q = queues.remove(uid);
            if (q != null) for (JSONObject o : q) cmds.put(o);
        }
        return new J().put("time", System.currentTimeMillis() / 1000.0).put("interval", tickMs).put("cmds", cmds);
    }

    static Room room(String channel) {
        synchronized (rooms) {
            Room room = rooms.get(channel);
            if (room == null) {
                room = new Room(channel);
                rooms.put(channel, room);
                final Room r = room;
                timer.execute(r::idle);
            }
            return room;
        }
    }

    /**
     * Closes a room: everyone in it gets tick 18 {reset: 1}; seats and bets are dropped (bets paid
     * back). The next comer opens a new room, its decks from the seed set then.
     */
    public static void resetRoom(String channel) {
        Room room;
        synchronized (rooms) { room = rooms.remove(channel); }
        if (room != null) timer.execute(room::reset);
    }

    // ------------------------------------------------------------------ routes

    static Object seat(GameServer.Request r, boolean sit) throws Exception {
        Accounts.Account a = Accounts.of(r);
        String channel = r.get("roomid");
        if (a == null || channel == null) return new J().put("result", 0);
        Room room = room(channel);
        return call(() -> room.seat(a, sit));
    }

    static Object warBet(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        String channel = r.get("roomid");
        if (a == null || channel == null) return new J().put("result", 3);
        Room room = room(channel);
        int chips = r.getInt("chips", 0), bonus = r.getInt("bonus", 0);
        return new J().put("result", call(() -> room.bet(a, chips, bonus == 1)));
    }

    static Object surrender(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        String channel = r.get("roomid");
        if (a == null || channel == null) return new J().put("result", 0);
        Room room = room(channel);
        return new J().put("result", call(() -> room.surrender(a)));
    }

    static Object exitRoom(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        String channel = r.get("gcid");
        if (a != null) {
            synchronized (queues) { channelOf.remove(a.id); lastSeen.remove(a.id); queues.remove(a.id); }
            Room room;
            synchronized (rooms) { room = channel != null ? rooms.get(channel) : null; }
            if (room != null) call(() -> room.leave(a));
        }
        return new J().put("result", 1);
    }

    interface Job<T> { T run() throws Exception; }

    /** Runs on the table's thread so that rounds and requests never interleave. */
    static <T> T call(Job<T> job) throws Exception {
        try {
            return timer.submit(job::run).get(10, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    // ------------------------------------------------------------------ one room

    static class Bet {
        int ante, bonus, war;
        boolean surrendered, tie;
    }

    static class Seat {
        long enterTime, sitTime;
        boolean sitting;
        int winRound;
    }

    static class Room {
        final String channel;
        final Random random;
        final Map<Integer, Seat> seats = new HashMap<>();
        final Map<Integer, Bet> bets = new LinkedHashMap<>();
        int state = 3, step = 0, round, result1 = -1, result2 = -1;
        long roundTime;
        int[] deck;
        int next;
        List<Integer> playerCards = new ArrayList<>(), bankerCards = new ArrayList<>();
        java.util.concurrent.ScheduledFuture<?> pending;
        int minAnte = 10, maxAnte = 500;

        Room(String channel) {
            this.channel = channel;
            long c = 0;
            try { c = Long.parseLong(channel); } catch (NumberFormatException e) { /* any text */ }
            random = new Random(seed + c);
            JSONObject limit = limitOf(channel);
            if (limit != null) { minAnte = limit.optInt("antemin", minAnte); maxAnte = limit.optInt("antemax", maxAnte); }
        }

        void later(Runnable r, long ms) { pending = timer.schedule(r, Math.max(0, ms), TimeUnit.MILLISECONDS); }

        /** Deals once a player who is here has sat down. */
        void idle() {
            boolean seated = false;
            for (int uid : present(channel)) seated |= seats.containsKey(uid) && seats.get(uid).sitting;
            if (seated) start(); else later(this::idle, 1000);
        }

        Seat seatOf(int uid) { return seats.computeIfAbsent(uid, k -> { Seat s = new Seat(); s.enterTime = now(); return s; }); }

        void enter(int uid, Accounts.Account a) {
            seatOf(uid).enterTime = now();
            JSONObject who = new J().put("userId", uid).put("viplev", a != null ? a.vipLev : 0).put("flag", 1)
                    .put("playerName", a != null ? (a.nickname.isEmpty() ? a.username : a.nickname) : "");
            pushRoomTick(channel, 17, new JSONArray().put(who).toString());
            pushTick(uid, 101, roomState());
            userInfo(uid, -1, -1, 0, 0, 0, false);
        }

        void start() {
            round++;
            bets.clear();
            playerCards.clear();
            bankerCards.clear();
            result1 = result2 = -1;
            deck = new int[52];
            int k = 0;
            for (int s = 1; s <= 4; s++) for (int r = 2; r <= 14; r++) deck[k++] = s * 100 + r;
            for (int i = 51; i > 0; i--) { int j = random.nextInt(i + 1); int t = deck[i]; deck[i] = deck[j]; deck[j] = t; }
            next = 0;
            roundTime = now();
            state = 1; step = 0;
            broadcastState();
            later(this::deal, betMs);
        }

        void deal() {
            state = 1; step = 1;
            playerCards.add(deck[next++]);
            bankerCards.add(deck[next++]);
            int p = playerCards.get(0) % 100, b = bankerCards.get(0) % 100;
            result1 = p > b ? 1 : p < b ? 0 : 2;
            broadcastState();
            later(this::settleFirst, dealMs);
        }

        void settleFirst() {
            boolean war = false;
            for (Map.Entry<Integer, Bet> e : bets.entrySet()) {
                int uid = e.getKey();
                Bet bet = e.getValue();
                Accounts.Account a = Accounts.byId(uid);
                int win = 0, winBonus = 0;
                if (result1 == 1) win = 2 * bet.ante;
                if (result1 == 2) {
                    if (bet.bonus > 0) winBonus = bet.bonus * 8;
                    bet.tie = true;
                    war = true;
                }
                Seat seat = seatOf(uid);
                seat.winRound = result1 == 1 ? seat.winRound + 1 : result1 == 0 ? 0 : seat.winRound;
                if (a != null) a.addChips(win + winBonus);
                userInfo(uid, result1, -1, win, 0, winBonus, false);
            }
            if (war) {
                state = 2; step = 1;
                broadcastState();
                later(this::dealWar, warMs);
            } else {
                finish();
            }
        }

        void dealWar() {
            state = 2; step = 2;
            // burn-free: one more card each
            playerCards.add(deck[next++]);
            bankerCards.add(deck[next++]);
            int p = playerCards.get(1) % 100, b = bankerCards.get(1) % 100;
            result2 = p >= b ? 1 : 0;
            broadcastState();
            later(this::settleWar, dealMs);
        }

        void settleWar() {
            for (Map.Entry<Integer, Bet> e : bets.entrySet()) {
                int uid = e.getKey();
                Bet bet = e.getValue();
                if (!bet.tie) continue;
                Accounts.Account a = Accounts.byId(uid);
                if (bet.war > 0) {
                    int win = result2 == 1 ? bet.ante + 2 * bet.war : 0;
                    Seat seat = seatOf(uid);
                    seat.winRound = result2 == 1 ? seat.winRound + 1 : 0;
                    if (a != null) a.addChips(win);
                    userInfo(uid, 2, result2, 0, win, 0, false);
                } else {
                    // surrendered, or did not answer: half the ante back
                    if (!bet.surrendered && a != null) a.addChips(bet.ante / 2);
                    bet.surrendered = true;
                    userInfo(uid, 2, -1, 0, 0, 0, false);
                }
            }
            finish();
        }

        void finish() {
            Profile.war(this);
            state = 3; step = 0;
            broadcastState();
            later(this::idle, pauseMs);
        }

        void reset() {
            if (pending != null) pending.cancel(false);
            for (Map.Entry<Integer, Bet> e : bets.entrySet()) {
                Accounts.Account a = Accounts.byId(e.getKey());
                Bet b = e.getValue();
                if (a != null && state != 3) a.addChips(b.ante + b.bonus + b.war - (b.surrendered ? b.ante / 2 : 0));
            }
            bets.clear();
            pushRoomTick(channel, 18, new J().put("reset", 1).toString());
            for (Seat s : seats.values()) s.sitting = false;
            state = 3; step = 0;
        }

        String roomState() {
            JSONObject room = new J().put("girlId", girlOf(channel)).put("state", state).put("round", round)
                    .put("step", step).put("gameresult1", result1).put("gameresult2", result2).put("iscancel", 0)
                    .put("time", roundTime);
            JSONObject cards = new J().put("playerCards", new JSONArray(playerCards).toString())
                    .put("bankerCards", new JSONArray(bankerCards).toString());
            return new J().put("room", room.toString()).put("cards", cards.toString()).toString();
        }

        void broadcastState() { pushRoomTick(channel, 101, roomState()); }

        /** Tick 15 for one player: seat, balance and (when given) the round's results. */
        void userInfo(int uid, int r1, int r2, int win1, int win2, int winBonus, boolean shuffle) {
            Accounts.Account a = Accounts.byId(uid);
            Seat seat = seatOf(uid);
            Bet bet = bets.get(uid);
            JSONObject o = new J().put("userid", uid).put("nowtime", seat.enterTime).put("sittime", seat.sitTime)
                    .put("sitstatus", seat.sitting ? 1 : 0).put("isShffle", shuffle ? 1 : 0)
                    .put("isgiveup", 0).put("issurrender", bet != null && bet.surrendered ? 1 : 0)
                    .put("winround", seat.winRound).put("chip", a != null ? a.chips() : 0)
                    .put("diamond", a != null ? a.diamonds() : 0).put("result1", r1).put("result2", r2)
                    .put("winmoney1", win1).put("winmoney2", win2).put("winbonus", winBonus).put("teabonus", 0).put("tea", 0);
            pushTick(uid, 15, o.toString());
        }

        void betInfo(int uid) {
            Bet b = bets.get(uid);
            if (b == null) return;
            JSONObject row = new J().put("userId", uid).put("ante", state == 1 ? b.ante : 0)
                    .put("flop", b.war).put("bonus", b.bonus);
            JSONObject o = new J().put("bettings", new JSONArray().put(row).toString())
                    .put("issurrender", b.surrendered ? 1 : 0).put("isgiveup", 0);
            pushTick(uid, 14, o.toString());
        }

        JSONObject seat(Accounts.Account a, boolean sit) {
            Seat seat = seatOf(a.id);
            if (sit && a.chips() < minAnte) return new J().put("result", 0);
            seat.sitting = sit;
            if (sit) seat.sitTime = now();
            userInfo(a.id, -1, -1, 0, 0, 0, false);
            return new J().put("result", 1);
        }

        /** 1 ok; 2 not the time to bet; 3 not seated; 4 outside the table's limits; 5 not enough chips; 6 already bet. */
        int bet(Accounts.Account a, int chips, boolean bonus) {
            Seat seat = seatOf(a.id);
            if (!seat.sitting) return 3;
            if (state == 1 && step == 0) {
                if (bets.containsKey(a.id)) return 6;
                if (chips < minAnte || chips > maxAnte) return 4;
                int side = bonus ? chips / 2 : 0;
                if (!a.addChips(-(chips + side))) return 5;
                Bet b = new Bet();
                b.ante = chips;
                b.bonus = side;
                bets.put(a.id, b);
            } else if (state == 2 && step == 1) {
                Bet b = bets.get(a.id);
                if (b == null || !b.tie || b.war > 0 || b.surrendered) return 2;
                if (!a.addChips(-b.ante)) return 5;
                b.war = b.ante;
            } else {
                return 2;
            }
            betInfo(a.id);
            userInfo(a.id, -1, -1, 0, 0, 0, false);
            return 1;
        }

        int surrender(Accounts.Account a) {
            Bet b = bets.get(a.id);
            if (state != 2 || step != 1 || b == null || !b.tie || b.war > 0 || b.surrendered) return 2;
            b.surrendered = true;
            a.addChips(b.ante / 2);
            betInfo(a.id);
            userInfo(a.id, -1, -1, 0, 0, 0, false);
            return 1;
        }

        int leave(Accounts.Account a) {
            Seat seat = seats.get(a.id);
            if (seat != null) seat.sitting = false;
            return 1;
        }
    }

    /** A JSONObject whose put does not declare JSONException (keys here are never null). */
    static class J extends JSONObject {
        @Override public J put(String k, int v) { try { super.put(k, v); } catch (org.json.JSONException e) { throw new IllegalArgumentException(e); } return this; }
        @Override public J put(String k, long v) { try { super.put(k, v); } catch (org.json.JSONException e) { throw new IllegalArgumentException(e); } return this; }
        @Override public J put(String k, double v) { try { super.put(k, v); } catch (org.json.JSONException e) { throw new IllegalArgumentException(e); } return this; }
        @Override public J put(String k, boolean v) { try { super.put(k, v); } catch (org.json.JSONException e) { throw new IllegalArgumentException(e); } return this; }
        @Override public J put(String k, Object v) { try { super.put(k, v); } catch (org.json.JSONException e) { throw new IllegalArgumentException(e); } return this; }
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static JSONObject lobbyRow(String channel) {
        JSONArray rows = GameServer.data().optJSONArray("lobby");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            if (o == null) continue;
            if (String.valueOf(o.opt("d_gcid")).equals(channel)) return o;
        }
        return null;
    }

    static int girlOf(String channel) {
        JSONObject row = lobbyRow(channel);
        return row != null ? row.optInt("d_girlid") : 0;
    }

    /** The first LIMIT row the room's d_roomid names. */
    static JSONObject limitOf(String channel) {
        JSONObject row = lobbyRow(channel);
        JSONObject tables = GameServer.data().optJSONObject("tables");
        if (row == null || tables == null || tables.optJSONArray("LIMIT") == null) return null;
        String first = String.valueOf(row.opt("d_roomid")).split(",")[0].trim();
        JSONArray limits = tables.optJSONArray("LIMIT");
        for (int i = 0; i < limits.length(); i++) {
            JSONObject l = limits.optJSONObject(i);
            if (l != null && String.valueOf(l.opt("id")).equals(first)) return l;
        }
        return null;
    }
}
