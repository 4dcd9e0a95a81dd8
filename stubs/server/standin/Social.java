// Part of the stand-in game server: mail, ranks, friends (a small stand-in Facebook world), shares,
// table chat, gifts, tips and voice-chat cooldowns, kept in memory per account (settings in
// data.json "social").
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Item codes (mail items, friend gifts, rewards), as the client reads them: 1 bound chips,
 * 2 unbound chips, 3 bound diamonds, 4 unbound diamonds, 5 chips, 6 diamonds, 7 exp.
 *
 * Table events: chat (tick 11), gifts (tick 12) and tips (tick 13) are queued for everyone at the
 * table through WarTable.pushRoomTick, so the next tick of each player carries them; Texas tables
 * send gifts and tips by socket instead, so a table can listen(...) for them. chatSince,
 * giftsSince and awardsSince give the same lines by id for a table that pulls instead.
 */
public class Social {
    static final int MAIL_DAYS = 30, RANK_ROWS = 50, LOG_KEEP = 100;

    // ------------------------------------------------------------------ state

    static class Mail {
        int id, mailtype = 2, status;          // status 0 unread, 1 read, 2 items taken
        String title = "", sender = "", content = "", item = "";
        long sent = now();
    }

    static class FriendGift {
        int id, senderId, type, num, taken;
        long sent = now();
    }

    static class Gift {
        int uid, girlId, giftId, num, value;
        String channel;
        long time = now();
    }

    /** One line of a table's event log (chat, gift or tip), as the tick carries it. */
    static class Line {
        final long id;
        final String json;
        Line(long id, String json) { this.id = id; this.json = json; }
    }

    /** A table stand-in can listen for gifts ("gift") and tips ("award") to send them by socket. */
    public interface TableListener { void event(String kind, String channel, JSONObject message); }

    /** Gift props, kept by whichever area keeps the backpack: takes one prop, returns {giftId, num} or null. */
    public interface PropGifts { int[] take(int uid, int propId); }

    public static volatile PropGifts propGifts;

    static final Map<Integer, List<Mail>> mails = new HashMap<>();
    static final Set<Integer> welcomed = new HashSet<>();
    static int nextMailId = 1, nextFriendGiftId = 1;
    static long nextLineId = 1;

    static final Map<Integer, List<FriendGift>> friendGifts = new HashMap<>();   // receiver -> gifts
    static final Map<String, LocalDate> friendGiftSent = new HashMap<>();        // "sender:receiver" -> day
    static final Map<Integer, int[]> takesToday = new HashMap<>();               // uid -> {epochDay, count}
    static final Map<Integer, int[]> sharesToday = new HashMap<>();
    static final Map<Integer, int[]> invitesToday = new HashMap<>();
    static final Map<String, Set<Integer>> invited = new HashMap<>();            // fb id -> inviters
    static final Set<String> inviteRewarded = new HashSet<>();                   // "inviter:fbid"
    // Concurrent, read without the Social lock (the login reply may ask while holding Accounts').
    static final Set<Integer> popUpMarked = ConcurrentHashMap.newKeySet();
    static final Set<Integer> muted = ConcurrentHashMap.newKeySet();
    static final Map<Integer, Long> lastVoice = new HashMap<>();

    static final List<Gift> gifts = new ArrayList<>();
    static final Map<String, List<Line>> chat = new HashMap<>(), giftLog = new HashMap<>(), awardLog = new HashMap<>();
    static final List<TableListener> listeners = new CopyOnWriteArrayList<>();

    static void register() {
        JSONArray m = settings().optJSONArray("muted");
        for (int i = 0; m != null && i < m.length(); i++) muted.add(m.optInt(i));

        GameServer.on("MailList", Social::mailList);
        GameServer.on("MailOperate", Social::mailOperate);
        GameServer.on("MailRedPoint", Social::mailRedPoint);
        GameServer.on("GetRankList", Social::rankList);
        GameServer.on("FriendListInGame", Social::friendList);
        GameServer.on("SendFriendGift", Social::sendFriendGift);
        GameServer.on("GetFriendGiftList", Social::friendGiftList);
        GameServer.on("TakeFriendGift", Social::takeFriendGift);
        GameServer.on("MarkPopUp", Social::markPopUp);
        GameServer.on("FriendListFb", Social::fbFriendList);
        GameServer.on("InviteFriend", Social::inviteFriend);
        GameServer.on("FriendInviteReward", Social::inviteReward);
        GameServer.on("ShareCardRemainCount", Social::shareRemain);
        GameServer.on("ShareCard", Social::share);
        GameServer.on("Say", Social::say);
        GameServer.on("SendGift", Social::sendGift);
        GameServer.on("PropGiftSend", Social::propGiftSend);
        GameServer.on("Award", Social::award);
        GameServer.on("VoiceChatTime", Social::voiceChatTime);
        GameServer.on("VoiceChatPayCD", Social::voiceChatPay);
        GameServer.on("UpdateVoiceChatTime", Social::updateVoiceChatTime);
    }

    // ------------------------------------------------------------------ public hooks

    /** Sends a mail; item is "code,num;code,num" (codes above), empty for a plain message (mailtype 1). */
    public static synchronized int sendMail(int uid, String title, String sender, String content, String item) {
        Mail mail = new Mail();
        mail.id = nextMailId++;
        mail.title = title; mail.sender = sender; mail.content = content; mail.item = item == null ? "" : item;
        mail.mailtype = mail.item.isEmpty() ? 1 : 2;
        mails.computeIfAbsent(uid, k -> new ArrayList<>()).add(mail);
        return mail.id;
    }

    /** Whether the account ticked "don't show again" on the connect-Facebook box (login reply isPopFriendInvite). */
    public static boolean popUpMarked(int uid) { return popUpMarked.contains(uid); }

    public static void mute(int uid, boolean on) { if (on) muted.add(uid); else muted.remove(uid); }

    public static void listen(TableListener l) { listeners.add(l); }

    /** Tick 11 content for a table: the chat lines after lastId, as a JSON array of JSON strings. */
    public static synchronized String chatSince(String channel, long lastId) { return since(chat, channel, lastId); }

    /** Tick 12 content (gift messages) after lastId. */
    public static synchronized String giftsSince(String channel, long lastId) { return since(giftLog, channel, lastId); }

    /** Tick 13 content (tip messages) after lastId. */
    public static synchronized String awardsSince(String channel, long lastId) { return since(awardLog, channel, lastId); }

    /** The id of the last line of any table log (0 before any), to start pulling from. */
    public static synchronized long lastLineId() { return nextLineId - 1; }

    /**
     * A tip of TIP row tipId at a table: charges the chips and tells the table (tick 13 and the
     * listeners). Returns the Award result: 1 done, 2 no such tip, 3 not enough chips.
     */
    public static int tip(Accounts.Account a, String channel, int tipId) throws Exception {
        JSONObject row = row("TIP", "id", tipId);
        if (a == null || row == null) return 2;
        int value = row.optInt("value");
        if (!a.addChips(-value)) return 3;
        JSONObject msg = o("accountId", a.id, "num", row.optInt("num", 1), "playerName", name(a), "viplev", a.vipLev,
                "money", value, "tipId", tipId, "girlId", girlOf(channel));
        tableEvent("award", 13, awardLog, channel, msg);
        return 1;
    }

    /**
     * A gift of GIFT gift_id giftId x num to the dealer of a table, paid in diamonds (or free when
     * fromProp). Returns the gift message (result 1 delivered, 0 refused); on success it is
     * remembered for the ranks and the dealer badges and told to the table.
     */
    public static JSONObject gift(Accounts.Account a, String channel, int giftId, int num, boolean fromProp) throws Exception {
        JSONObject row = row("GIFT", "gift_id", giftId);
        int girlId = girlOf(channel);
        JSONObject dealer = row("DEALER", "id", girlId);
        int value = row == null ? 0 : row.optInt("gift_value") * Math.max(num, 0);
        boolean ok = a != null && row != null && num > 0 && a.level >= row.optInt("gift_level", 0)
                && (fromProp || a.addDiamonds(-value));
        int sendCount = 0;
        if (ok) {
            synchronized (Social.class) {
                Gift g = new Gift();
                g.uid = a.id; g.girlId = girlId; g.giftId = giftId; g.num = num; g.value = value; g.channel = channel;
                gifts.add(g);
                for (Gift x : gifts) if (x.uid == a.id && x.girlId == girlId) sendCount++;
            }
            Lobby.addDealerScore(girlId, value);
        }
        JSONObject msg = o("giftId", giftId, "num", num, "charId", a == null ? 0 : a.id, "accountId", a == null ? 0 : a.id,
                "type", fromProp ? 2 : 1, "playerName", a == null ? "" : name(a), "dealerId", girlId,
                "channelId", value >= settings().optInt("topGiftValue", 1000) ? 2 : 1, "sendCount", sendCount,
                "giftEffect", row == null ? 0 : row.optInt("gift_ribbon"), "spaceId", channel == null ? "0" : channel,
                "dealerName", dealer == null ? "" : dealer.optString("name_en"),
                "giftLevel", row == null ? 0 : row.optInt("gift_level"), "platform", 1, "result", ok ? 1 : 0,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "viplev", a == null ? 0 : a.vipLev);
        if (ok) tableEvent("gift", 12, giftLog, channel, msg);
        else if (a != null) WarTable.pushTick(a.id, 12, new JSONArray().put(msg.toString()).toString());
        return msg;
    }

    /** Adds exp and raises the level by the LEVELREWARD exp steps; true when the level went up. */
    public static boolean addExp(Accounts.Account a, int exp) {
        synchronized (a) {
            a.exp += exp;
            int level = levelOf(a.exp);
            if (level > a.level) { a.level = level; return true; }
            return false;
        }
    }

    // ------------------------------------------------------------------ mail

    static synchronized List<Mail> mailsOf(Accounts.Account a) {
        List<Mail> list = mails.computeIfAbsent(a.id, k -> new ArrayList<>());
        if (welcomed.add(a.id)) {
            JSONObject w = settings().optJSONObject("welcomeMail");
            if (w != null) {
                Mail mail = new Mail();
                mail.id = nextMailId++;
                mail.title = w.optString("title"); mail.sender = w.optString("sender");
                mail.content = w.optString("content"); mail.item = w.optString("item");
                mail.mailtype = mail.item.isEmpty() ? 1 : 2;
                mail.sent = a.created;
                list.add(mail);
            }
        }
        list.removeIf(x -> now() - x.sent > MAIL_DAYS * 86400L);
        list.sort((x, y) -> x.sent != y.sent ? Long.compare(x.sent, y.sent) : Integer.compare(x.id, y.id));
        return list;
    }

    static boolean untaken(Mail m) { return !m.item.isEmpty() && m.status != 2; }

    /** MailList mailType (2 all mails, 1 messages only), currentPage, num. */
    static synchronized Object mailList(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        int type = r.getInt("mailType", 2), page = Math.max(1, r.getInt("currentPage", 1)), num = Math.max(1, r.getInt("num", 20));
        JSONObject out = o("mailType", type, "maillist", new JSONArray(), "unReadMailCount", 0, "unTakeMailCount", 0, "mailCount", 0);
        if (a == null) return out;
        List<Mail> all = mailsOf(a), shown = new ArrayList<>();
        int unread = 0, untaken = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            Mail m = all.get(i);
            if (m.status == 0) unread++;
            if (untaken(m)) untaken++;
            if (type == 2 || m.mailtype == type) shown.add(m);
        }
        JSONArray list = new JSONArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = (page - 1) * num; i < shown.size() && i < page * num; i++) {
            Mail m = shown.get(i);
            long left = MAIL_DAYS * 86400L - (now() - m.sent);
            list.put(o("mailId", m.id, "title", m.title, "sender", m.sender, "content", m.content, "item", m.item,
                    "mailStatus", m.status, "surplusTime", (int) (left / 86400), "sendTime", f.format(new Date(m.sent * 1000)),
                    "mailtype", m.mailtype));
        }
        return out.put("maillist", list).put("unReadMailCount", unread).put("unTakeMailCount", untaken).put("mailCount", shown.size());
    }

    static synchronized Object mailRedPoint(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        int unread = 0, untaken = 0;
        if (a != null) for (Mail m : mailsOf(a)) { if (m.status == 0) unread++; if (untaken(m)) untaken++; }
        return o("unReadMailCount", unread, "unTakeMailCount", untaken);
    }

    /** MailOperate operateType (0 read, 1 take items, 2 read and take all, 3 delete), mailId. */
    static synchronized Object mailOperate(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        int type = r.getInt("operateType", -1), id = r.getInt("mailId", 0);
        boolean ok = false, up = false;
        if (a != null) {
            List<Mail> list = mailsOf(a);
            Mail mail = null;
            for (Mail m : list) if (m.id == id) mail = m;
            switch (type) {
                case 0:
                    if (mail != null) { if (mail.status == 0) mail.status = 1; ok = true; }
                    break;
                case 1:
                    if (mail != null && untaken(mail)) { up = give(a, mail.item); mail.status = 2; ok = true; }
                    break;
                case 2:
                    for (Mail m : list) {
                        if (untaken(m)) { up |= give(a, m.item); m.status = 2; }
                        else if (m.status == 0) m.status = 1;
                    }
                    ok = true;
                    break;
                case 3:
                    ok = mail != null && list.remove(mail);
                    break;
                default:
                    break;
            }
        }
        JSONObject out = o("result", ok ? 1 : 0, "operateType", type, "mailId", id, "isLevelUp", up ? 1 : 0);
        return out.put("exp", a == null ? 0 : a.exp).put("level", a == null ? 0 : a.level)
                .put("bindchip", a == null ? 0 : a.bindchip).put("unbindchip", a == null ? 0 : a.unbindchip)
                .put("binddiamond", a == null ? 0 : a.binddiamond).put("unbinddiamond", a == null ? 0 : a.unbinddiamond);
    }

    /** Credits "code,num;..." items; true when exp raised the level. */
    static boolean give(Accounts.Account a, String items) {
        boolean up = false;
        for (String part : items.split(";")) {
            String[] p = part.split(",");
            if (p.length < 2) continue;
            int code, num;
            try { code = Integer.parseInt(p[0].trim()); num = Integer.parseInt(p[1].trim()); } catch (NumberFormatException e) { continue; }
            give(a, code, num);
            if (code == 7) up |= addExp(a, num);
        }
        return up;
    }

    static void give(Accounts.Account a, int code, int num) {
        synchronized (a) {
            switch (code) {
                case 1: case 5: a.bindchip += num; break;
                case 2: a.unbindchip += num; break;
                case 3: case 6: a.binddiamond += num; break;
                case 4: a.unbinddiamond += num; break;
                default: break;   // 7 (exp) by addExp; props are kept by the backpack's area
            }
        }
    }

    static int levelOf(int exp) {
        JSONArray rows = Routes.tables().optJSONArray("LEVELREWARD");
        int level = 1;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optInt("lev_exp") <= exp) level = Math.max(level, row.optInt("lev_level") + 1); // lev_exp finishes lev_level
        }
        return level;
    }

    // ------------------------------------------------------------------ ranks

    /**
     * GetRankList type (1 today, 2 all time), ranktype: 2 players by chips held, 4 dealers of the
     * open tables by gift value received, 5 players by chips won (Profile's rounds), 6 players by
     * gift value given. Rows: id (the place), uid / girlid, num, and for players u_third_nickname,
     * u_header (Base64 head URL), vip_lev.
     */
    static Object rankList(GameServer.Request r) throws Exception {
        int period = r.getInt("type", 1), rankType = r.getInt("ranktype", 2);
        long from = period == 1 ? LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() : 0;
        JSONArray out = new JSONArray();
        if (rankType == 4) {
            List<long[]> rows = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            JSONArray lobby = Lobby.tables();
            String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (int i = 0; i < lobby.length(); i++) {
                JSONObject t = lobby.getJSONObject(i);
                int girl = t.optInt("d_girlid");
                boolean open = t.optInt("is_line", 1) == 1 && stamp.compareTo(t.optString("d_starttime", "")) >= 0
                        && stamp.compareTo(t.optString("d_endtime", "9999")) <= 0;
                if (open && seen.add(girl)) {
                    long score;
                    synchronized (Lobby.class) { score = Lobby.dealerScore.getOrDefault(girl, 0L); }
                    rows.add(new long[] {girl, score});
                }
            }
            rows.sort((x, y) -> x[1] != y[1] ? Long.compare(y[1], x[1]) : Long.compare(x[0], y[0]));
            for (int i = 0; i < rows.size() && i < RANK_ROWS; i++) {
                out.put(o("id", i + 1, "girlid", (int) rows.get(i)[0], "num", rows.get(i)[1]));
            }
            return out;
        }
        Map<Integer, Long> score = new HashMap<>();
        if (rankType == 2) {
            for (Accounts.Account a : Accounts.all()) score.put(a.id, (long) a.chips());
        } else if (rankType == 5) {
            score.putAll(Profile.winnings(from));
        } else {
            synchronized (Social.class) {
                for (Gift g : gifts) if (g.time >= from) score.merge(g.uid, (long) g.value, Long::sum);
            }
        }
        List<Map.Entry<Integer, Long>> rows = new ArrayList<>(score.entrySet());
        rows.removeIf(e -> e.getValue() <= 0 || Accounts.byId(e.getKey()) == null);
        rows.sort((x, y) -> !x.getValue().equals(y.getValue()) ? Long.compare(y.getValue(), x.getValue()) : Integer.compare(x.getKey(), y.getKey()));
        for (int i = 0; i < rows.size() && i < RANK_ROWS; i++) {
            Accounts.Account a = Accounts.byId(rows.get(i).getKey());
            JSONObject row = o("id", i + 1, "uid", a.id, "num", rows.get(i).getValue(), "u_third_nickname", name(a), "vip_lev", a.vipLev);
            if (!a.header.isEmpty()) row.put("u_header", a.header);
            out.put(row);
        }
        return out;
    }

    // ------------------------------------------------------------------ friends

    /** The stand-in Facebook world: data.json social.fbUsers plus every Facebook-login account, all friends of one another. */
    static Map<String, String> fbWorld() {
        Map<String, String> world = new LinkedHashMap<>();
        JSONArray users = settings().optJSONArray("fbUsers");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            world.put(u.optString("fb_id"), u.optString("name"));
        }
        for (Accounts.Account a : Accounts.all()) if (a.origin == Accounts.ORIGIN_FACEBOOK) world.put(a.thirdId, name(a));
        return world;
    }

    static Accounts.Account fbAccount(String fbId) {
        for (Accounts.Account a : Accounts.all()) if (a.origin == Accounts.ORIGIN_FACEBOOK && a.thirdId.equals(fbId)) return a;
        return null;
    }

    static boolean isFb(Accounts.Account a) { return a != null && a.origin == Accounts.ORIGIN_FACEBOOK; }

    /** FriendListInGame startnum, pagenum: the Facebook friends who play. */
    static Object friendList(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        if (!isFb(me)) return o("result", 0, "friendlist", new JSONArray());
        List<Accounts.Account> friends = new ArrayList<>();
        for (Accounts.Account a : Accounts.all()) if (isFb(a) && a != me) friends.add(a);
        friends.sort((x, y) -> Integer.compare(x.id, y.id));
        int start = Math.max(0, r.getInt("startnum", 0)), n = Math.max(1, r.getInt("pagenum", 20));
        JSONArray list = new JSONArray();
        for (int i = start; i < friends.size() && i < start + n; i++) {
            Accounts.Account f = friends.get(i);
            String channel = channelOf(f.id);
            JSONObject table = channel == null ? null : lobbyRow(channel);
            boolean sent;
            synchronized (Social.class) { sent = LocalDate.now().equals(friendGiftSent.get(me.id + ":" + f.id)); }
            list.put(o("u_id", f.id, "fb_id", f.thirdId, "name", name(f), "chip", f.chips(), "isonline", online(f) ? 1 : 0,
                    "lev", f.level, "girlId", table == null ? 0 : table.optInt("d_girlid"),
                    "room_type", table == null ? 0 : table.optInt("room_type"), "vip_lev", f.vipLev,
                    "is_send", sent ? 1 : 0, "url", f.header));
        }
        return o("result", 1, "friendlist", list, "totalCount", friends.size());
    }

    /** SendFriendGift senderid, receiverid: one free gift a day to each friend. */
    static Object sendFriendGift(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r), to = Accounts.byId(r.getInt("receiverid", 0));
        JSONObject g = settings().optJSONObject("friendGift");
        int type = g == null ? 1 : g.optInt("type", 1), num = g == null ? 500 : g.optInt("num", 500);
        if (!isFb(me) || !isFb(to) || me == to) return o("result", 0, "giftType", type, "giftNum", 0);
        synchronized (Social.class) {
            String key = me.id + ":" + to.id;
            if (LocalDate.now().equals(friendGiftSent.get(key))) return o("result", 2, "giftType", type, "giftNum", 0);
            friendGiftSent.put(key, LocalDate.now());
            FriendGift fg = new FriendGift();
            fg.id = nextFriendGiftId++; fg.senderId = me.id; fg.type = type; fg.num = num;
            friendGifts.computeIfAbsent(to.id, k -> new ArrayList<>()).add(fg);
        }
        return o("result", 1, "giftType", type, "giftNum", num);
    }

    static int takesLeft(int uid) {
        int limit = settings().optInt("friendGiftTakesPerDay", 30);
        return limit - count(takesToday, uid);
    }

    /** GetFriendGiftList startnum, pagenum: the gifts of the last 7 days, newest first. */
    static synchronized Object friendGiftList(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        if (me == null) return o("result", 0);
        List<FriendGift> all = friendGifts.computeIfAbsent(me.id, k -> new ArrayList<>());
        all.removeIf(x -> now() - x.sent > 7 * 86400L);
        int start = Math.max(0, r.getInt("startnum", 0)), n = Math.max(1, r.getInt("pagenum", 20));
        JSONArray list = new JSONArray();
        for (int i = all.size() - 1 - start, k = 0; i >= 0 && k < n; i--, k++) {
            FriendGift fg = all.get(i);
            Accounts.Account s = Accounts.byId(fg.senderId);
            list.put(o("send_friend_gift_id", fg.id, "send_friend_gift_sender_id", fg.senderId, "send_friend_gift_pro_id", fg.type,
                    "send_friend_gift_num", fg.num, "send_friend_gift_istake", fg.taken, "name", s == null ? "" : name(s),
                    "vip_lev", s == null ? 0 : s.vipLev, "url", s == null ? "" : s.header));
        }
        long midnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return o("result", 1, "remaintime", midnight - now(), "remainnum", Math.max(0, takesLeft(me.id)), "giftlist", list);
    }

    /** TakeFriendGift index (the gift id): credits it while takes are left today. */
    static synchronized Object takeFriendGift(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        if (me == null) return o("result", 0);
        int id = r.getInt("index", 0);
        FriendGift fg = null;
        for (FriendGift x : friendGifts.getOrDefault(me.id, new ArrayList<>())) if (x.id == id) fg = x;
        if (fg == null || fg.taken != 0 || takesLeft(me.id) <= 0) return o("result", 0, "type", 0, "num", 0, "remain", Math.max(0, takesLeft(me.id)));
        fg.taken = 1;
        bump(takesToday, me.id);
        give(me, fg.type, fg.num);
        return o("result", 1, "type", fg.type, "num", fg.num, "remain", Math.max(0, takesLeft(me.id)));
    }

    static synchronized Object markPopUp(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        if (me == null) return o("result", 0);
        popUpMarked.add(me.id);
        return o("result", 1);
    }

    /** FriendListFb startnum, pagenum: the Facebook friends who don't play yet, to invite. */
    static Object fbFriendList(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        JSONObject inv = settings().optJSONObject("invite");
        int chip = inv == null ? 0 : inv.optInt("invitechip"), gtype = inv == null ? 1 : inv.optInt("gifttype", 1);
        String reward = inv == null ? "" : inv.optString("invitesuccessreward");
        if (!isFb(me)) return o("result", 0, "friendlist", new JSONArray(), "totalCount", 0);
        List<String[]> outside = new ArrayList<>();
        for (Map.Entry<String, String> e : fbWorld().entrySet()) {
            if (!e.getKey().equals(me.thirdId) && fbAccount(e.getKey()) == null) outside.add(new String[] {e.getKey(), e.getValue()});
        }
        int start = Math.max(0, r.getInt("startnum", 0)), n = Math.max(1, r.getInt("pagenum", 20));
        JSONArray list = new JSONArray();
        for (int i = start; i < outside.size() && i < start + n; i++) {
            boolean asked;
            synchronized (Social.class) { asked = invited.getOrDefault(outside.get(i)[0], new HashSet<>()).contains(me.id); }
            // id: the place in the stand-in Facebook world (fbUsers first), which InviteFriend's fbidlist may carry
            list.put(o("id", new ArrayList<>(fbWorld().keySet()).indexOf(outside.get(i)[0]) + 1, "fb_id", outside.get(i)[0], "name", outside.get(i)[1],
                    "url", "http://" + GameServer.HOST + ":" + GameServer.HTTP_PORT + "/img/fb_" + outside.get(i)[0] + ".png",
                    "is_invite", asked ? 1 : 0));
        }
        return o("result", 1, "invitechip", chip, "invitesuccessreward", reward, "totalCount", outside.size(), "gifttype", gtype, "friendlist", list);
    }

    /** InviteFriend fbidlist (fb ids, or the FriendListFb row ids the client sends): invitechip chips for each friend invited for the first time, up to the daily limit. */
    static synchronized Object inviteFriend(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        JSONObject inv = settings().optJSONObject("invite");
        int chip = inv == null ? 0 : inv.optInt("invitechip"), limit = inv == null ? 0 : inv.optInt("perDay", 50);
        if (!isFb(me)) return o("result", 0, "protype", 1, "pronum", 0);
        int fresh = 0;
        for (String fb : (r.get("fbidlist") == null ? "" : r.get("fbidlist")).split(",")) {
            fb = fb.trim();
            List<String> world = new ArrayList<>(fbWorld().keySet());
            if (fb.matches("\\d+") && !world.contains(fb)) { int k = Integer.parseInt(fb); fb = k >= 1 && k <= world.size() ? world.get(k - 1) : ""; }
            if (fb.isEmpty() || fbAccount(fb) != null) continue;
            if (invited.computeIfAbsent(fb, k -> new HashSet<>()).add(me.id) && count(invitesToday, me.id) < limit) {
                bump(invitesToday, me.id);
                fresh++;
            }
        }
        if (fresh == 0 || chip == 0) return o("result", 0, "protype", 1, "pronum", 0);
        me.addChips(chip * fresh);
        return o("result", 1, "protype", 1, "pronum", chip * fresh);
    }

    /** FriendInviteReward: mails invitesuccessreward once for each invited friend who has since joined. */
    static synchronized Object inviteReward(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        JSONObject inv = settings().optJSONObject("invite");
        String reward = inv == null ? "" : inv.optString("invitesuccessreward");
        if (!isFb(me)) return o("result", 0, "count", 0);
        int n = 0;
        for (Map.Entry<String, Set<Integer>> e : invited.entrySet()) {
            Accounts.Account joined = fbAccount(e.getKey());
            if (joined != null && e.getValue().contains(me.id) && inviteRewarded.add(me.id + ":" + e.getKey())) {
                sendMail(me.id, "好友加入|好友加入|Friend joined", "系统|系統|System",
                        name(joined) + "|" + name(joined) + "|" + name(joined) + " accepted your invitation", reward);
                n++;
            }
        }
        return o("result", 1, "count", n);
    }

    // ------------------------------------------------------------------ shares

    static int sharesLeft(int uid) {
        JSONObject s = settings().optJSONObject("share");
        return (s == null ? 3 : s.optInt("perDay", 3)) - count(sharesToday, uid);
    }

    static synchronized Object shareRemain(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        JSONObject s = settings().optJSONObject("share");
        if (me == null) return o("remainnum", 0, "num", 0, "type", 0);
        return o("remainnum", Math.max(0, sharesLeft(me.id)), "num", s == null ? 0 : s.optInt("num"), "type", s == null ? 1 : s.optInt("type", 1));
    }

    /** ShareCard reason: the share reward while shares are left today. */
    static synchronized Object share(GameServer.Request r) throws Exception {
        Accounts.Account me = Accounts.of(r);
        JSONObject s = settings().optJSONObject("share");
        int type = s == null ? 1 : s.optInt("type", 1), num = s == null ? 0 : s.optInt("num");
        if (me == null || sharesLeft(me.id) <= 0 || num <= 0) return o("result", 0, "type", type, "num", 0, "remain", 0);
        bump(sharesToday, me.id);
        give(me, type, num);
        return o("result", 1, "type", type, "num", num, "remain", Math.max(0, sharesLeft(me.id)));
    }

    // ------------------------------------------------------------------ table chat, gifts, tips

    /** Say userid, channel, content: result 1 sent, 5 muted, 0 refused. */
    static Object say(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        String channel = r.get("channel"), content = r.get("content") == null ? "" : r.get("content").trim();
        if (a == null || channel == null || "0".equals(channel) || content.isEmpty()) return o("result", 0, "userid", a == null ? 0 : a.id);
        if (muted.contains(a.id)) return o("result", 5, "userid", a.id);
        if (content.length() > 200) content = content.substring(0, 200);
        JSONObject line = o("userid", a.id, "chat", 0, "name", name(a), "content", content, "viplev", a.vipLev);
        tableEvent(null, 11, chat, channel, line);
        return o("result", 1, "userid", a.id);
    }

    /** SendGift uid, channel, item (gift id), gift_num: diamonds for the table's dealer. */
    static Object sendGift(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        JSONObject msg = gift(a, r.get("channel"), r.getInt("item", 0), r.getInt("gift_num", 0), false);
        JSONObject out = o("result", msg.optInt("result"));
        if (a != null) { JSONObject c = a.currency(); for (java.util.Iterator<String> it = c.keys(); it.hasNext(); ) { String k = it.next(); out.put(k, c.get(k)); } }
        return out;
    }

    /** PropGiftSend uid, prop_id: a gift prop of the backpack given to the dealer of the player's table. */
    static Object propGiftSend(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        PropGifts store = propGifts;
        String channel = a == null ? null : channelOf(a.id);
        if (a == null || store == null || channel == null) return o("result", 0);
        int[] g = store.take(a.id, r.getInt("prop_id", 0));
        if (g == null) return o("result", 0);
        return o("result", gift(a, channel, g[0], g[1], true).optInt("result"));
    }

    /** Award userid, tipid, channel (Casino War tips over HTTP). */
    static Object award(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        int result = tip(a, r.get("channel"), r.getInt("tipid", 0));
        JSONObject out = o("result", result);
        if (a != null) { JSONObject c = a.currency(); for (java.util.Iterator<String> it = c.keys(); it.hasNext(); ) { String k = it.next(); out.put(k, c.get(k)); } }
        return out;
    }

    static void tableEvent(String kind, int tickId, Map<String, List<Line>> log, String channel, JSONObject msg) {
        if (channel == null) return;
        synchronized (Social.class) {
            List<Line> lines = log.computeIfAbsent(channel, k -> new ArrayList<>());
            lines.add(new Line(nextLineId++, msg.toString()));
            while (lines.size() > LOG_KEEP) lines.remove(0);
        }
        WarTable.pushRoomTick(channel, tickId, new JSONArray().put(msg.toString()).toString());
        if (kind != null) for (TableListener l : listeners) l.event(kind, channel, msg);
    }

    static String since(Map<String, List<Line>> log, String channel, long lastId) {
        JSONArray out = new JSONArray();
        for (Line l : log.getOrDefault(channel, new ArrayList<>())) if (l.id > lastId) out.put(l.json);
        return out.toString();
    }

    // ------------------------------------------------------------------ voice chat

    static synchronized Object voiceChatTime(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        return o("result", a == null ? 0 : 1, "u_last_voicechat_time", a == null ? 0 : lastVoice.getOrDefault(a.id, 0L));
    }

    static synchronized Object updateVoiceChatTime(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return o("result", 0);
        lastVoice.put(a.id, now());
        return o("result", 1, "u_last_voicechat_time", now());
    }

    /** VoiceChatPayCD: pays COST consumeid 1 (costtype 2 diamonds, else chips) to lift the hour's cooldown. */
    static synchronized Object voiceChatPay(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        JSONObject cost = row("COST", "consumeid", 1);
        int type = cost == null ? 1 : cost.optInt("costtype", 1), value = cost == null ? 0 : cost.optInt("costvalue");
        boolean paid = a != null && (type == 2 ? a.addDiamonds(-value) : a.addChips(-value));
        if (paid) lastVoice.put(a.id, 0L);
        return new JSONObject().put("result", paid);
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject settings() {
        JSONObject s = GameServer.data().optJSONObject("social");
        return s == null ? new JSONObject() : s;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String name(Accounts.Account a) { return a.nickname.isEmpty() ? a.username : a.nickname; }

    /** {key: value, ...} from pairs. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** The first row of config table `table` whose key equals value, or null. */
    static JSONObject row(String table, String key, int value) {
        JSONArray rows = Routes.tables().optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.optInt(key, Integer.MIN_VALUE) == value) return row;
        }
        return null;
    }

    static JSONObject lobbyRow(String channel) {
        try { return Lobby.table(Integer.parseInt(channel.trim())); } catch (Exception e) { return null; }
    }

    static int girlOf(String channel) {
        JSONObject t = channel == null ? null : lobbyRow(channel);
        return t == null ? 0 : t.optInt("d_girlid");
    }

    /** The table a player ticks at (within the last 30 s), or null. */
    static String channelOf(int uid) {
        synchronized (WarTable.queues) {
            Long seen = WarTable.lastSeen.get(uid);
            if (seen == null || System.currentTimeMillis() - seen > WarTable.PRESENT_MS) return null;
            return WarTable.channelOf.get(uid);
        }
    }

    static boolean online(Accounts.Account a) {
        synchronized (Accounts.class) { return Accounts.sessions.containsValue(a); }
    }

    static int count(Map<Integer, int[]> perDay, int uid) {
        int[] c = perDay.get(uid);
        return c == null || c[0] != (int) LocalDate.now().toEpochDay() ? 0 : c[1];
    }

    static void bump(Map<Integer, int[]> perDay, int uid) {
        perDay.put(uid, new int[] {(int) LocalDate.now().toEpochDay(), count(perDay, uid) + 1});
    }
}
