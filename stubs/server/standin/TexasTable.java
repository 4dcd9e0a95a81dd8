// Part of the stand-in game server: the Texas table socket on 127.0.0.1:8087. One table per dealer
// channel (gcid) deals hold'em against the dealer on a timer: ante (+ bonus / jackpot side bets),
// call (2x ante) or fold after the flop, turn, river, dealer's cards, settlement.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Frames: client -> server is int32 LE length, 0x31, Base64 of the message, 0x00 (com.net's
 * FrameEncoder); server -> client is int32 LE length (1 + payload), 0x31, payload. A message is
 * [int32 LE msgType][fields]. Requests (all int32 fields):
 *   0x420300 enter room  accountId, charid, gcid, limitId, gameType
 *   0x420301 sit down    charid, accountId          0x420302 stand up  charid, accountId
 *   0x420303 leave room  charid, accountId          0x420306 bet       charid, type, amount, 0, 0
 *   0x420307 fold        charid, 0, 0               0x420330 side bet  charid, 1 bonus | 2 jackpot, 0
 *   0x420432 tip         charid, tipId (TIP table)
 * Server messages: see the send* methods; cards are suit << 4 | rank (rank 2..14, 14 the ace).
 *
 * Tests: setSeed(n) makes the decks repeat; setTimes(ante, decide, deal, pause) shortens the
 * phases (ms); cancelRound(gcid) voids the running round and pays the stakes back.
 */
public class TexasTable {
    // message ids
    static final int ENTER = 0x420300, SITDOWN = 0x420301, STANDUP = 0x420302, LEAVE = 0x420303,
            BET = 0x420306, FOLD = 0x420307, SIDEBET = 0x420330, TIP = 0x420432;
    static final int CARD = 0x420305, WINNER = 0x420308, START = 0x420309, BET_TIME = 0x420310, MONEY = 0x420311,
            BET_CLOSED = 0x420312, SIT_RESULT = 0x420313, CARDS = 0x420331, POOL = 0x420332, CANCEL = 0x420364,
            AWARD = 0x420433, VIP_EXPIRE = 0x420806;
    static final byte FRAME = 0x31;

    static volatile int anteMs = 15000, decideMs = 10000, dealMs = 800, pauseMs = 6000, idleMs = 1000;
    static volatile long seed = 20180101L;
    static volatile long jackpotPool = 1000000L;

    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "texas-table"); t.setDaemon(true); return t;
    });
    static final Map<Integer, Table> tables = new HashMap<>();
    static ServerSocket server;

    public static void setSeed(long s) { seed = s; }

    public static void setTimes(int ante, int decide, int deal, int pause) {
        anteMs = ante; decideMs = decide; dealMs = deal; pauseMs = pause; idleMs = Math.min(idleMs, Math.max(50, pause));
    }

    /** The cards dealt this round at a table by slot (0-1 player, 2-6 board, 7-8 dealer; 0 = not yet). */
    public static int[] dealt(int gcid) {
        Table t;
        synchronized (tables) { t = tables.get(gcid); }
        return t == null ? new int[9] : t.slots.clone();
    }

    /** The jackpot pool the tables last sent (0x420332). */
    public static long jackpot() { return jackpotPool; }

    /** How many connections are in a table's room, and how many of them are seated. */
    public static int[] room(int gcid) {
        Table t;
        synchronized (tables) { t = tables.get(gcid); }
        if (t == null) return new int[2];
        int seated = 0;
        for (Conn c : t.room()) if (c.seated) seated++;
        return new int[] {t.room().size(), seated};
    }

    /** Voids the running round of a table: stakes back, 0x420364 to the room. */
    public static void cancelRound(int gcid) {
        Table t;
        synchronized (tables) { t = tables.get(gcid); }
        if (t != null) timer.execute(t::cancel);
    }

    static void register() {
        try {
            server = new ServerSocket(GameServer.TABLE_PORT, 50, InetAddress.getByName(GameServer.HOST));
        } catch (IOException e) {
            System.out.println("[stand-in] texas table port " + GameServer.TABLE_PORT + " in use: " + e);
            return;
        }
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Conn c = new Conn(s);
                    Thread t = new Thread(c::run, "texas-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (!server.isClosed()) System.out.println("[stand-in] texas accept: " + e);
                }
            }
        }, "texas-accept");
        accept.setDaemon(true);
        accept.start();
        System.out.println("[stand-in] texas table on " + GameServer.HOST + ":" + GameServer.TABLE_PORT);
        Social.listen((kind, channel, m) -> { Table t; synchronized (tables) { t = "gift".equals(kind) ? tables.get(Integer.valueOf(channel)) : null; } if (t != null) t.toRoom(0x424302, giftMsg(m)); });
    }

    /** Gift message 0x424302: giftId num charId accountId roomtype name[64] dealerId channelId sendCount x2 propsend dealerName[64] giftLevel giftType result viplev. */
    static byte[] giftMsg(JSONObject m) {
        ByteBuffer b = ByteBuffer.allocate(4 * 14 + 128).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ints(m.optInt("giftId"), m.optInt("num"), m.optInt("charId"), m.optInt("accountId"), 0)).put(Arrays.copyOf(m.optString("playerName").getBytes(StandardCharsets.UTF_8), 64));
        b.put(ints(m.optInt("dealerId"), m.optInt("channelId"), m.optInt("sendCount"), m.optInt("sendCount"), m.optInt("type") == 2 ? 1 : 0)).put(Arrays.copyOf(m.optString("dealerName").getBytes(StandardCharsets.UTF_8), 64));
        return b.put(ints(m.optInt("giftLevel"), m.optInt("giftEffect"), m.optInt("result"), m.optInt("viplev"))).array();
    }

    static Table table(int gcid) {
        synchronized (tables) {
            Table t = tables.get(gcid);
            if (t == null) {
                t = new Table(gcid);
                tables.put(gcid, t);
                timer.execute(t::idle);
            }
            return t;
        }
    }

    // ------------------------------------------------------------------ one connection

    static class Conn {
        final Socket socket;
        final OutputStream out;
        Accounts.Account account;
        Table table;
        boolean seated;
        int limitMin = 20, limitMax = 1000;

        Conn(Socket s) throws IOException { socket = s; out = s.getOutputStream(); }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int len = Integer.reverseBytes(in.readInt());
                    if (len < 1 || len > 512000) throw new IOException("bad frame length " + len);
                    byte[] frame = new byte[len];
                    in.readFully(frame);
                    if (frame[0] != FRAME || len < 2) continue;
                    // Base64 text between the type byte and the closing 0
                    int end = frame[len - 1] == 0 ? len - 1 : len;
                    byte[] msg = Base64.getDecoder().decode(new String(frame, 1, end - 1, StandardCharsets.US_ASCII));
                    if (msg.length < 4) continue;
                    ByteBuffer b = ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN);
                    int type = b.getInt();
                    int[] f = new int[b.remaining() / 4];
                    for (int i = 0; i < f.length; i++) f[i] = b.getInt();
                    timer.execute(() -> handle(type, f));
                }
            } catch (IOException e) {
                // closed
            }
            timer.execute(this::gone);
        }

        int at(int[] f, int i) { return i < f.length ? f[i] : 0; }

        void handle(int type, int[] f) {
            try {
                if (type == ENTER) {
                    account = Accounts.byId(at(f, 0));
                    if (table != null) table.conns.remove(this);
                    table = table(at(f, 2));
                    table.conns.add(this);
                    JSONObject limit = limitRow(at(f, 3));
                    if (limit != null) { limitMin = Math.max(20, limit.optInt("antemin", 20)); limitMax = limit.optInt("antemax", 1000); }
                    sendMoney();
                    table.sync(this);
                    return;
                }
                if (table == null) return;
                switch (type) {
                    case SITDOWN: table.sit(this); break;
                    case STANDUP: table.stand(this); break;
                    case LEAVE: table.stand(this); table.conns.remove(this); break;
                    case BET: table.bet(this, at(f, 1), at(f, 2)); break;
                    case FOLD: table.fold(this); break;
                    case SIDEBET: table.sideBet(this, at(f, 1)); break;
                    case TIP: table.tip(this, at(f, 1)); break;
                    default: System.out.println("[stand-in] texas: unknown message 0x" + Integer.toHexString(type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void gone() {
            if (table != null) { seated = false; table.conns.remove(this); }
        }

        void send(int msgType, byte[] data) {
            ByteBuffer b = ByteBuffer.allocate(4 + 1 + 4 + data.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(1 + 4 + data.length).put(FRAME).putInt(msgType).put(data);
            synchronized (out) {
                try { out.write(b.array()); out.flush(); } catch (IOException e) { /* gone */ }
            }
        }

        void send(int msgType, int... fields) { send(msgType, ints(fields)); }

        void sendMoney() {
            if (account == null) return;
            send(MONEY, account.bindchip, account.unbindchip, account.binddiamond, account.unbinddiamond);
        }
    }

    static byte[] ints(int... v) {
        ByteBuffer b = ByteBuffer.allocate(4 * v.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int x : v) b.putInt(x);
        return b.array();
    }

    static JSONObject limitRow(int id) {
        JSONArray rows = GameServer.data().optJSONObject("tables") != null ? GameServer.data().optJSONObject("tables").optJSONArray("LIMIT") : null;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i) != null && rows.optJSONObject(i).optInt("id") == id) return rows.optJSONObject(i);
        }
        return null;
    }

    static JSONObject tipRow(int id) {
        JSONArray rows = GameServer.data().optJSONObject("tables") != null ? GameServer.data().optJSONObject("tables").optJSONArray("TIP") : null;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i) != null && rows.optJSONObject(i).optInt("id") == id) return rows.optJSONObject(i);
        }
        return null;
    }

    // ------------------------------------------------------------------ one table

    static final int IDLE = 0, ANTE = 1, DECIDE = 2, SHOW = 3;

    static class Stake {
        int ante, call, bonus, jackpot;
        boolean decided, folded;
        int total() { return ante + call + bonus + jackpot; }
    }

    static class Table {
        final int gcid;
        final List<Conn> conns = Collections.synchronizedList(new ArrayList<>());
        final Map<Conn, Stake> stakes = new LinkedHashMap<>();
        final Map<Integer, Integer> combo = new HashMap<>();
        final Random random;
        int phase = IDLE, round;
        long phaseEnds;
        int[] slots = new int[9];   // dealt cards by slot, 0 = not open
        int[] deck;
        int next;
        ScheduledFuture<?> pending;

        Table(int gcid) { this.gcid = gcid; random = new Random(seed + gcid); }

        List<Conn> room() { synchronized (conns) { return new ArrayList<>(conns); } }

        void toRoom(int type, byte[] data) { for (Conn c : room()) c.send(type, data); }

        void later(Runnable r, long ms) { pending = timer.schedule(r, Math.max(0, ms), TimeUnit.MILLISECONDS); }

        boolean anySeated() { for (Conn c : room()) if (c.seated) return true; return false; }

        void idle() {
            if (anySeated()) start(); else later(this::idle, idleMs);
        }

        void start() {
            round++;
            stakes.clear();
            slots = new int[9];
            deck = new int[52];
            int k = 0;
            for (int s = 1; s <= 4; s++) for (int r = 2; r <= 14; r++) deck[k++] = s << 4 | r;
            for (int i = 51; i > 0; i--) { int j = random.nextInt(i + 1); int t = deck[i]; deck[i] = deck[j]; deck[j] = t; }
            next = 0;
            phase = ANTE;
            phaseEnds = System.currentTimeMillis() + anteMs;
            toRoom(START, new byte[0]);
            for (Conn c : room()) if (c.account != null) for (int level : Shop.expiredVip(c.account)) c.send(VIP_EXPIRE, c.account.id, level);
            sendPool();
            for (Conn c : room()) if (c.seated) c.send(BET_TIME, 0, Math.max(1, anteMs / 1000));
            later(this::closeAnte, anteMs);
        }

        void sendPool() {
            toRoom(POOL, ints((int) (jackpotPool & 0xFFFFFFFFL), (int) (jackpotPool >>> 32)));
        }

        void closeAnte() {
            for (Conn c : room()) if (c.seated && !stakes.containsKey(c)) c.send(BET_CLOSED, 0);
            phase = DECIDE;
            // player's hand, then the flop
            deal(0); deal(1);
            long t = dealMs;
            for (int slot = 2; slot <= 4; slot++) { final int s = slot; timer.schedule(() -> deal(s), t * (slot - 1), TimeUnit.MILLISECONDS); }
            later(this::openDecision, t * 4);
        }

        void deal(int slot) {
            if (phase == IDLE) return;
            slots[slot] = deck[next++];
            toRoom(CARD, ints(0, 0, slot + 1, slots[slot]));
        }

        void openDecision() {
            phaseEnds = System.currentTimeMillis() + decideMs;
            boolean anyone = false;
            for (Map.Entry<Conn, Stake> e : stakes.entrySet()) {
                if (!e.getValue().folded) { e.getKey().send(BET_TIME, 1, Math.max(1, decideMs / 1000)); anyone = true; }
            }
            later(this::closeDecision, anyone ? decideMs : 0);
        }

        void maybeEndDecision() {
            for (Stake s : stakes.values()) if (!s.decided) return;
            if (pending != null) pending.cancel(false);
            closeDecision();
        }

        void closeDecision() {
            if (phase != DECIDE) return;
            phase = SHOW;
            for (Map.Entry<Conn, Stake> e : stakes.entrySet()) {
                Stake s = e.getValue();
                if (!s.decided) { s.decided = true; s.folded = true; e.getKey().send(BET_CLOSED, 1); }
            }
            long t = dealMs;
            for (int slot = 5; slot <= 8; slot++) { final int s = slot; timer.schedule(() -> deal(s), t * (slot - 5), TimeUnit.MILLISECONDS); }
            later(this::settle, t * 4);
        }

        void settle() {
            int[] hand = {slots[0], slots[1]}, board = {slots[2], slots[3], slots[4], slots[5], slots[6]}, dealer = {slots[7], slots[8]};
            int[] pAll = concat(hand, board), dAll = concat(dealer, board);
            Hand p = Hand.best(pAll), d = Hand.best(dAll);
            Hand bonusHand = Hand.best(new int[] {slots[0], slots[1], slots[2], slots[3], slots[4]});
            boolean qualifies = d.kind > Hand.ONE_PAIR || (d.kind == Hand.ONE_PAIR && d.topRank() >= 4);
            int cmp = Long.compare(p.score, d.score);
            int handResult = cmp > 0 ? 1 : cmp < 0 ? 0 : -1;
            int players = stakes.size();
            for (Conn c : room()) {
                Stake s = stakes.get(c);
                int result = handResult, money = 0, bonus = 0, jackpot = 0, bonusType = 0, jackpotType = 0, exp = 0;
                if (s != null) {
                    int antePay = antePay(p.kind);
                    if (s.folded) {
                        result = 0;
                    } else if (!qualifies) {
                        result = 1; money = s.ante * (1 + antePay) + s.call;
                    } else if (cmp > 0) {
                        result = 1; money = s.ante * (1 + antePay) + 2 * s.call;
                    } else if (cmp == 0) {
                        result = -1; money = s.ante + s.call;
                    } else {
                        result = 0;
                    }
                    if (s.bonus > 0) {
                        bonusType = bonusPay(bonusHand);
                        if (bonusType > 0) bonus = s.bonus * (1 + bonusType);
                    }
                    if (s.jackpot > 0) {
                        jackpotType = jackpotPay(p.kind);
                        if (jackpotType > 0) {
                            jackpot = (int) Math.min((long) s.jackpot * jackpotType, jackpotPool);
                            jackpotPool = Math.max(100000L, jackpotPool - jackpot);
                        }
                    }
                    exp = 10;
                    int uid = c.account != null ? c.account.id : 0;
                    int streak = result == 1 ? combo.getOrDefault(uid, 0) + 1 : 0;
                    combo.put(uid, streak);
                    if (c.account != null) {
                        c.account.addChips(money + bonus + jackpot);
                        c.account.exp += exp;
                        Profile.recordRound(Profile.texas(c.account.id, gcid, round, result, p, d, slots, s, money, bonus, jackpot, bonusType, jackpotType));
                    }
                }
                int uid = c.account != null ? c.account.id : 0;
                ByteBuffer b = ByteBuffer.allocate(4 * 8 + 5 + 4 * 5).order(ByteOrder.LITTLE_ENDIAN);
                b.putInt(result).putInt(p.kind).putInt(d.kind).putInt(money).putInt(bonus).putInt(jackpot)
                        .putInt(0).putInt(players);
                for (int i = 0; i < 5; i++) b.put((byte) p.cards[i]);
                b.putInt(bonusType).putInt(jackpotType).putInt(exp).putInt(s != null ? combo.getOrDefault(uid, 0) : 0).putInt(0);
                c.send(WINNER, b.array());
                if (s != null) c.sendMoney();
            }
            sendPool();
            phase = IDLE;
            later(this::idle, pauseMs);
        }

        void cancel() {
            if (phase == IDLE) return;
            if (pending != null) pending.cancel(false);
            for (Map.Entry<Conn, Stake> e : stakes.entrySet()) {
                Conn c = e.getKey();
                if (c.account != null) { c.account.addChips(e.getValue().total()); c.sendMoney(); }
                jackpotPool -= e.getValue().jackpot;
            }
            stakes.clear();
            phase = IDLE;
            toRoom(CANCEL, new byte[0]);
            later(this::idle, pauseMs);
        }

        /** A player who comes in mid-round gets the open cards and the pool. */
        void sync(Conn c) {
            if (phase != IDLE) {
                ByteBuffer b = ByteBuffer.allocate(4 + 4 * 9).order(ByteOrder.LITTLE_ENDIAN);
                b.putInt(9);
                for (int v : slots) b.putInt(v);
                c.send(CARDS, b.array());
            }
            c.send(POOL, ints((int) (jackpotPool & 0xFFFFFFFFL), (int) (jackpotPool >>> 32)));
        }

        void sit(Conn c) {
            boolean ok = c.account != null && c.account.chips() >= c.limitMin * 3;
            c.seated = ok;
            c.send(SIT_RESULT, ok ? 1 : 0);
            if (ok && phase == ANTE && !stakes.containsKey(c)) {
                long left = phaseEnds - System.currentTimeMillis();
                if (left > 1000) c.send(BET_TIME, 0, (int) (left / 1000));
            }
        }

        void stand(Conn c) {
            if (!c.seated) return;
            c.seated = false;
            c.send(SIT_RESULT, 0);
        }

        void bet(Conn c, int type, int amount) {
            Accounts.Account a = c.account;
            if (a == null) return;
            if (type == 0 && amount > 0) {
                if (phase != ANTE || !c.seated || stakes.containsKey(c)) return;
                int ante = Math.max(c.limitMin, Math.min(c.limitMax, amount));
                if (!a.addChips(-ante)) { c.send(BET_CLOSED, 0); return; }
                Stake s = new Stake();
                s.ante = ante;
                stakes.put(c, s);
                c.sendMoney();
            } else if (type == 0 || type == 5) {
                Stake s = stakes.get(c);
                if (phase != DECIDE || s == null || s.decided) return;
                s.decided = true;
                if (a.addChips(-2 * s.ante)) s.call = 2 * s.ante; else s.folded = true;
                c.sendMoney();
                maybeEndDecision();
            } else if (type == 7) {
                fold(c);
            }
        }

        void fold(Conn c) {
            Stake s = stakes.get(c);
            if (phase != DECIDE || s == null || s.decided) return;
            s.decided = true;
            s.folded = true;
            maybeEndDecision();
        }

        void sideBet(Conn c, int type) {
            Stake s = stakes.get(c);
            if (phase != ANTE || s == null || c.account == null) return;
            int amount = s.ante / 2;
            if (type == 1 && s.bonus == 0 && c.account.addChips(-amount)) s.bonus = amount;
            else if (type == 2 && s.jackpot == 0 && c.account.addChips(-amount)) { s.jackpot = amount; jackpotPool += amount; }
            c.sendMoney();
        }

        void tip(Conn c, int tipId) {
            JSONObject row = tipRow(tipId);
            if (row == null || c.account == null) return;
            int value = row.optInt("value");
            if (!c.account.addChips(-value)) return;
            c.sendMoney();
            String name = c.account.nickname.isEmpty() ? c.account.username : c.account.nickname;
            String csv = c.account.id + ",1," + name.replace(",", " ") + "," + value + "," + row.optInt("num", 1) + ","
                    + c.account.id + "," + gcid + "," + round + "," + c.account.vipLev;
            byte[] text = new byte[256];
            byte[] raw = csv.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(raw, 0, text, 0, Math.min(255, raw.length));
            toRoom(AWARD, text);
        }
    }

    static int[] concat(int[] a, int[] b) {
        int[] r = new int[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Ante pays by the player's hand: royal 100, straight flush 20, quads 10, full house 3, flush 2, else 1. */
    static int antePay(int kind) {
        switch (kind) {
            case Hand.ROYAL: return 100;
            case Hand.STRAIGHT_FLUSH: return 20;
            case Hand.FOUR: return 10;
            case Hand.FULL_HOUSE: return 3;
            case Hand.FLUSH: return 2;
            default: return 1;
        }
    }

    /** Bonus side bet, on the hand and the flop: pair of aces or better. */
    static int bonusPay(Hand h) {
        switch (h.kind) {
            case Hand.ROYAL: return 100;
            case Hand.STRAIGHT_FLUSH: return 50;
            case Hand.FOUR: return 30;
            case Hand.FULL_HOUSE: return 25;
            case Hand.FLUSH: return 20;
            case Hand.STRAIGHT: return 10;
            case Hand.THREE: case Hand.TWO_PAIR: return 7;
            case Hand.ONE_PAIR: return h.topRank() == 14 ? 7 : 0;
            default: return 0;
        }
    }

    /** Jackpot side bet, on the player's best five of seven: straight or better. */
    static int jackpotPay(int kind) {
        switch (kind) {
            case Hand.ROYAL: return 500;
            case Hand.STRAIGHT_FLUSH: return 100;
            case Hand.FOUR: return 50;
            case Hand.FULL_HOUSE: return 20;
            case Hand.FLUSH: return 10;
            case Hand.STRAIGHT: return 5;
            default: return 0;
        }
    }

    /** A five-card hand: kind 1 high card .. 10 royal flush, score to compare, the cards strongest first. */
    static class Hand {
        static final int HIGH = 1, ONE_PAIR = 2, TWO_PAIR = 3, THREE = 4, STRAIGHT = 5, FLUSH = 6, FULL_HOUSE = 7,
                FOUR = 8, STRAIGHT_FLUSH = 9, ROYAL = 10;
        int kind;
        long score;
        int[] cards;

        int topRank() { return (int) ((score >> 16) & 0xF); }

        static Hand best(int[] all) {
            Hand best = null;
            int n = all.length;
            for (int a = 0; a < n; a++) for (int b = a + 1; b < n; b++) for (int c = b + 1; c < n; c++)
                for (int d = c + 1; d < n; d++) for (int e = d + 1; e < n; e++) {
                    Hand h = of(new int[] {all[a], all[b], all[c], all[d], all[e]});
                    if (best == null || h.score > best.score) best = h;
                }
            return best;
        }

        static Hand of(int[] five) {
            int[] count = new int[15];
            int[] suits = new int[5];
            for (int v : five) { count[v & 0xF]++; suits[(v >> 4) & 0x7]++; }
            boolean flush = false;
            for (int s = 1; s <= 4; s++) if (suits[s] == 5) flush = true;
            int straight = 0;
            for (int high = 14; high >= 5 && straight == 0; high--) {
                boolean run = true;
                for (int r = high; r > high - 5; r--) if (count[r == 1 ? 14 : r] != 1) { run = false; break; }
                if (run) straight = high;
            }
            Integer[] order = new Integer[5];
            for (int i = 0; i < 5; i++) order[i] = five[i];
            java.util.Arrays.sort(order, (x, y) -> {
                int cx = count[x & 0xF], cy = count[y & 0xF];
                return cx != cy ? cy - cx : (y & 0xF) - (x & 0xF);
            });
            int top = count[order[0] & 0xF], second = count[order[top < 5 ? top : 4] & 0xF];
            Hand h = new Hand();
            if (straight > 0 && flush) h.kind = straight == 14 ? ROYAL : STRAIGHT_FLUSH;
            else if (top == 4) h.kind = FOUR;
            else if (top == 3 && second == 2) h.kind = FULL_HOUSE;
            else if (flush) h.kind = FLUSH;
            else if (straight > 0) h.kind = STRAIGHT;
            else if (top == 3) h.kind = THREE;
            else if (top == 2 && second == 2) h.kind = TWO_PAIR;
            else if (top == 2) h.kind = ONE_PAIR;
            else h.kind = HIGH;
            h.score = ((long) h.kind) << 20;
            if (straight > 0) h.score |= ((long) straight) << 16;
            else for (int i = 0; i < 5; i++) h.score |= ((long) (order[i] & 0xF)) << (16 - 4 * i);
            h.cards = new int[5];
            for (int i = 0; i < 5; i++) h.cards[i] = order[i];
            return h;
        }
    }
}
