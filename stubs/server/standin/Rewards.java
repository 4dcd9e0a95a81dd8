// Part of the stand-in game server: the daily sign-in (week card of SIGNIN and the seven-day strip
// of SIGNREWARD, one claim a day per account), CDK codes (data.json "cdk", each once per account)
// and the experience and levels those rewards give (LEVELREWARD).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Rewards {
    /** Days added to the server date (tests move the clock to the next day with shiftDays). */
    static volatile long dayShift = 0;
    static final int CYCLE = 7;

    /** Sign-in state of one account. */
    static class Sign {
        long lastDay = Long.MIN_VALUE;   // epoch day of the last claim
        int streak;                      // claims in a row, 1..CYCLE, restarting after CYCLE
        long week = Long.MIN_VALUE;      // epoch day of the Monday of weekDays
        final Set<Integer> weekDays = new TreeSet<>(); // weekdays (1 Monday .. 7 Sunday) claimed this week
    }

    static final Map<Integer, Sign> signs = new HashMap<>();
    static final Map<Integer, Set<String>> cdkUsed = new HashMap<>();   // account -> codes taken
    static final Map<String, Integer> cdkUses = new HashMap<>();       // code -> times taken by anyone

    static void register() {
        GameServer.on("GetSignInInfo", Rewards::signInInfo);
        GameServer.on("GetSignInReward", Rewards::signInReward);
        GameServer.on("GetStraightSignInfo", Rewards::straightInfo);
        GameServer.on("GetStraightSignReward", Rewards::straightReward);
        GameServer.on("CdkExchange", Rewards::cdkExchange);
    }

    /** Moves the server's date by n days (for tests of the next day's claim). */
    public static void shiftDays(int n) { dayShift += n; }

    static LocalDate date() { return LocalDate.now().plusDays(dayShift); }

    static synchronized Sign sign(Accounts.Account a) {
        Sign s = signs.get(a.id);
        if (s == null) { s = new Sign(); signs.put(a.id, s); }
        long today = date().toEpochDay(), monday = date().minusDays(date().getDayOfWeek().getValue() - 1).toEpochDay();
        if (s.week != monday) { s.week = monday; s.weekDays.clear(); }
        if (s.lastDay != today && s.lastDay != today - 1) s.streak = 0; // a day was missed
        return s;
    }

    static boolean signedToday(Sign s) { return s.lastDay == date().toEpochDay(); }

    /** Claims in a row before today's claim, 0 after a full cycle (the next claim is day 1 again). */
    static int shownStreak(Sign s) { return signedToday(s) ? s.streak : s.streak % CYCLE; }

    /** Records today's claim; the new place in the cycle (1..CYCLE). */
    static int claim(Sign s) {
        s.streak = s.streak % CYCLE + 1;
        s.lastDay = date().toEpochDay();
        s.weekDays.add(date().getDayOfWeek().getValue());
        return s.streak;
    }

    static JSONObject row(String table, String key, int value) throws Exception {
        JSONArray rows = Routes.tables().optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) if (rows.getJSONObject(i).optInt(key) == value) return rows.getJSONObject(i);
        return null;
    }

    /** Adds experience; the level becomes the one after the highest LEVELREWARD level whose lev_exp (the exp that finishes it) is reached. True on a level-up. */
    static boolean addExp(Accounts.Account a, int exp) throws Exception {
        JSONArray rows = Routes.tables().optJSONArray("LEVELREWARD");
        synchronized (a) {
            a.exp += exp;
            int level = a.level;
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                if (a.exp >= r.optInt("lev_exp") && r.optInt("lev_level") + 1 > level) level = r.optInt("lev_level") + 1;
            }
            boolean up = level > a.level;
            a.level = level;
            return up;
        }
    }

    static void putMoney(JSONObject o, Accounts.Account a) throws Exception {
        o.put("u_bindchip", a.bindchip).put("u_unbindchip", a.unbindchip).put("u_binddiamond", a.binddiamond).put("u_unbinddiamond", a.unbinddiamond);
    }

    // ------------------------------------------------------------------ week card (QConfig.mSign 1)

    static JSONObject weekState(Sign s) throws Exception {
        StringBuilder got = new StringBuilder();
        for (int d : s.weekDays) { if (got.length() > 0) got.append(','); got.append(d); }
        return new JSONObject().put("u_day", date().getDayOfWeek().getValue()).put("u_loginday", shownStreak(s))
                .put("is_get", got.toString()).put("is_sign_status", signedToday(s) ? 0 : 1);
    }

    /** GetSignInInfo sessionid, userid: {u_day (weekday 1-7), u_loginday (claims in a row), is_get ("1,2"), is_sign_status 1 claimable / 0 claimed}. */
    static synchronized Object signInInfo(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return new JSONObject().put("result", 0);
        return weekState(sign(a));
    }

    /**
     * GetSignInReward sessionid: today's SIGNIN reward of the weekday (type 1 chips, 2 diamonds),
     * the row of the new streak count's addreward (addtype) and addexpreward. Reply: the week state
     * plus exp, level, isLevelUp, is_reward (1 given, 0 already claimed) and the balances.
     */
    static synchronized Object signInReward(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return new JSONObject().put("result", 0);
        Sign s = sign(a);
        boolean levelUp = false;
        int given = 0;
        if (!signedToday(s)) {
            int count = claim(s);
            JSONObject day = row("SIGNIN", "id", date().getDayOfWeek().getValue());
            if (day != null) giveType(a, day.optInt("type"), day.optInt("reward"));
            JSONObject add = row("SIGNIN", "id", count);
            if (add != null) {
                giveType(a, add.optInt("addtype"), add.optInt("addreward"));
                levelUp = addExp(a, add.optInt("addexpreward"));
            }
            given = 1;
        }
        JSONObject o = weekState(s);
        o.put("exp", a.exp).put("level", a.level).put("isLevelUp", levelUp ? 1 : 0).put("is_reward", given);
        putMoney(o, a);
        return o;
    }

    /** SIGNIN reward types: 1 chips, 2 diamonds. */
    static void giveType(Accounts.Account a, int type, int num) {
        if (num <= 0) return;
        if (type == 1) a.addChips(num);
        else if (type == 2) a.addDiamonds(num);
    }

    // ------------------------------------------------------------------ seven-day strip (mSign 2)

    static JSONObject straightState(Accounts.Account a, Sign s) throws Exception {
        JSONObject info = new JSONObject().put("straight_sign_day", shownStreak(s)).put("is_receive_status", signedToday(s) ? 1 : 0);
        putMoney(info, a);
        return info;
    }

    /** GetStraightSignInfo sessionid, userid: {result 1, info: {straight_sign_day (days claimed in a row), is_receive_status 0 / 1}}. */
    static synchronized Object straightInfo(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return new JSONObject().put("result", 0);
        return new JSONObject().put("result", 1).put("info", straightState(a, sign(a)));
    }

    /**
     * GetStraightSignReward sessionid: gives SIGNREWARD straight_sign_item of the new day in a row.
     * {result 1 given / 2 claimed already today, info: {straight_sign_day, is_receive_status, balances}, item}.
     */
    static synchronized Object straightReward(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return new JSONObject().put("result", 0);
        Sign s = sign(a);
        if (signedToday(s)) return new JSONObject().put("result", 2).put("info", straightState(a, s));
        int day = claim(s);
        JSONObject row = row("SIGNREWARD", "straight_sign_day", day);
        String items = row == null ? "" : row.optString("straight_sign_item");
        Shop.grant(a, items);
        return new JSONObject().put("result", 1).put("info", straightState(a, s)).put("item", items);
    }

    // ------------------------------------------------------------------ CDK codes

    /**
     * CdkExchange cdk, uid, plat: data.json "cdk" [{code, items "id,num;...", plat (0 any), expires, limit (uses in all, 0 any)}].
     * {result, info: [{prop_id, num}]}: 4 given, 1 no such code, 2 not for this platform or used up,
     * 3 this account took it already, 5 expired.
     */
    static synchronized Object cdkExchange(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        String code = Accounts.nz(r.get("cdk")).trim();
        JSONObject out = new JSONObject().put("info", new JSONArray());
        JSONArray codes = GameServer.data().optJSONArray("cdk");
        JSONObject c = null;
        for (int i = 0; codes != null && i < codes.length(); i++) {
            if (codes.getJSONObject(i).optString("code").equalsIgnoreCase(code)) c = codes.getJSONObject(i);
        }
        if (a == null || c == null || code.isEmpty()) return out.put("result", 1);
        String key = c.optString("code");
        int plat = c.optInt("plat"), limit = c.optInt("limit");
        if ((plat != 0 && plat != r.getInt("plat", 0)) || (limit > 0 && cdkUses.getOrDefault(key, 0) >= limit)) return out.put("result", 2);
        Set<String> used = cdkUsed.computeIfAbsent(a.id, k -> new HashSet<>());
        if (used.contains(key)) return out.put("result", 3);
        long expires = Shop.time(c.optString("expires"));
        if (expires > 0 && Shop.now() >= expires) return out.put("result", 5);
        used.add(key);
        cdkUses.put(key, cdkUses.getOrDefault(key, 0) + 1);
        out.put("info", Shop.grant(a, c.optString("items")));
        putMoney(out, a);
        return out.put("result", 4);
    }
}
