// Part of the stand-in game server: accounts, sessions, login, registration and phone codes, kept in
// memory (seeded from data.json "accounts").
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accounts {
    /** Store ids of QGame.mMapStore. */
    static final int ORIGIN_PINK = 1, ORIGIN_FACEBOOK = 4;

    public static class Account {
        public int id;
        public String username = "", password = "", nickname = "", phone = "", thirdId = "", header = "", sign = "";
        public int origin = ORIGIN_PINK;
        public int bindchip, unbindchip, binddiamond, unbinddiamond, level = 1, exp, vipLev, status = 1, isCharge;
        public int[] guide = {0, 0, 0}; // hall, texas, casino war seen
        public long created = System.currentTimeMillis() / 1000;
        public int logId;

        public int chips() { return bindchip + unbindchip; }
        public int diamonds() { return binddiamond + unbinddiamond; }

        /** Adds (or with a negative n takes) chips; taking uses the bound chips first. False when short. */
        public synchronized boolean addChips(int n) {
            if (n >= 0) { bindchip += n; return true; }
            if (chips() < -n) return false;
            int fromBind = Math.min(bindchip, -n);
            bindchip -= fromBind; unbindchip -= (-n - fromBind);
            return true;
        }

        /** Same as addChips for diamonds. */
        public synchronized boolean addDiamonds(int n) {
            if (n >= 0) { binddiamond += n; return true; }
            if (diamonds() < -n) return false;
            int fromBind = Math.min(binddiamond, -n);
            binddiamond -= fromBind; unbinddiamond -= (-n - fromBind);
            return true;
        }

        public JSONObject currency() throws Exception {
            JSONObject o = new JSONObject();
            o.put("u_bindchip", bindchip); o.put("u_unbindchip", unbindchip);
            o.put("u_binddiamond", binddiamond); o.put("u_unbinddiamond", unbinddiamond);
            return o;
        }
    }

    static final Map<Integer, Account> byId = new HashMap<>();
    static final Map<String, Account> sessions = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();     // phone -> last code sent
    static final Map<String, Integer> verified = new HashMap<>();   // phone -> event of the code checked by ValidateCode
    static final Map<String, Integer> regsByDevice = new HashMap<>();
    static final int REGS_PER_DEVICE = 5;
    static final SecureRandom random = new SecureRandom();
    static int nextId = 10001, nextLogId = 1;
    /** QConfig.versionType the Config call hands out: 0 account/e-mail login, else phone login. A setting tests change. */
    public static volatile int versionType = 0;

    /** The last SMS code sent to this phone and not used yet (what the phone would show), or null. */
    public static synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    /** The account whose username or nickname this is, or null. */
    public static synchronized Account named(String name) { return byName(name); }

    static void register() throws Exception {
        seed();
        GameServer.on("ValidateUser", Accounts::validateUser);
        GameServer.on("ValidateSession", Accounts::validateSession);
        GameServer.on("ValidateThirdUser", Accounts::validateThirdUser);
        GameServer.on("ExistsNickname", Accounts::existsNickname);
        GameServer.on("RegisterUser", Accounts::registerUser);
        GameServer.on("SendSms", Accounts::sendSms);
        GameServer.on("ValidateCode", Accounts::validateCode);
        GameServer.on("RetrievePasswd", Accounts::retrievePasswd);
        GameServer.on("UpdatePasswd", Accounts::updatePasswd);
        GameServer.on("BindPhone", Accounts::bindPhone);
        GameServer.on("UpdateBindPhone", Accounts::updateBindPhone);
        GameServer.on("UpdateUserName", Accounts::updateUserName);
        GameServer.on("UpdateNoviceGuideStatus", Accounts::updateGuide);
        GameServer.on("MobileLogout", Accounts::logout);
        GameServer.on("ErrorType", r -> { System.out.println("[stand-in] client error " + r.get("errortype") + " user " + r.get("userid")); return ok(1); });
        GameServer.on("GetuserStatus", Accounts::userStatus);
        GameServer.on("GetUserState", Accounts::userStatus);
        GameServer.on("GetCurrency", r -> { Account a = of(r); return a == null ? new JSONArray() : new JSONArray().put(a.currency()); });
    }

    static synchronized void seed() throws Exception {
        JSONArray list = GameServer.data().optJSONArray("accounts");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Account a = new Account();
            a.id = o.optInt("id", nextId);
            a.username = o.optString("username"); a.password = o.optString("password");
            a.nickname = o.optString("nickname", a.username); a.phone = o.optString("phone");
            a.bindchip = o.optInt("bindchip"); a.unbindchip = o.optInt("unbindchip");
            a.binddiamond = o.optInt("binddiamond"); a.unbinddiamond = o.optInt("unbinddiamond");
            a.level = o.optInt("level", 1); a.exp = o.optInt("exp"); a.vipLev = o.optInt("vip_lev");
            a.status = o.optInt("status", 1);
            a.origin = o.optInt("origin", ORIGIN_PINK);
            if (o.has("session")) sessions.put(o.getString("session"), a);   // a session a previous run of the client kept
            JSONArray g = o.optJSONArray("guide");
            for (int k = 0; g != null && k < 3 && k < g.length(); k++) a.guide[k] = g.getInt(k);
            byId.put(a.id, a);
            nextId = Math.max(nextId, a.id + 1);
        }
    }

    /** The account of a request: by its session, else by uid / userid / accountid. */
    public static synchronized Account of(GameServer.Request r) {
        String s = r.get("sessionid");
        if (s != null && sessions.containsKey(s)) return sessions.get(s);
        for (String key : new String[] {"uid", "userid", "accountid", "u_id"}) {
            Account a = byId.get(r.getInt(key, -1));
            if (a != null) return a;
        }
        return null;
    }

    public static synchronized Account byId(int id) { return byId.get(id); }

    static Account byName(String name) {
        for (Account a : byId.values()) {
            if (a.username.equalsIgnoreCase(name) || a.nickname.equalsIgnoreCase(name)) return a;
        }
        return null;
    }

    static Account byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (Account a : byId.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    static Account byThird(int origin, String thirdId) {
        for (Account a : byId.values()) if (a.origin == origin && thirdId.equals(a.thirdId)) return a;
        return null;
    }

    static String newSession(Account a) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder("s");
        for (byte x : b) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), a);
        a.logId = nextLogId++;
        return sb.toString();
    }

    /** The login reply LoginHandler, UserData and RegisterHandler read (QPlayer.Load keys and more). */
    static JSONObject loginReply(Account a, String session) throws Exception {
        JSONObject o = a.currency();
        o.put("u_id", a.id);
        o.put("u_status", a.status);
        o.put("u_sessionID", session);
        o.put("origin", a.origin);
        o.put("user_access_token", md5("token" + session));
        o.put("user_access_pin", 1000 + a.id % 9000);
        o.put("guide_hall_status", a.guide[0]);
        o.put("guide_texas_status", a.guide[1]);
        o.put("guide_cw_status", a.guide[2]);
        o.put("is_charge", a.isCharge);
        o.put("is_reward", Shop.state(a).firstChargeRewarded ? 1 : 0);
        o.put("u_third_id", a.thirdId);
        o.put("u_third_nickname", a.nickname);
        o.put("u_lev", a.level);
        o.put("u_exp", a.exp);
        o.put("u_tvlosttime", 0);
        o.put("u_ticket", 0);
        o.put("u_charge", a.isCharge);
        o.put("u_ctime", System.currentTimeMillis() / 1000);
        o.put("upl_id", a.origin);
        o.put("log_id", a.logId);
        o.put("vip_lev", a.vipLev);
        o.put("isPopFriendInvite", Social.popUpMarked(a.id) ? 1 : 0);
        o.put("u_header", a.header);
        o.put("sign", a.sign);
        o.put("u_plat_id", 1);
        o.put("isbindphone", a.phone.isEmpty() ? 0 : 1);
        o.put("bind_phone", a.phone);
        return o;
    }

    static JSONObject failed(int error) throws Exception {
        return new JSONObject().put("u_id", 0).put("error", error);
    }

    static synchronized Object validateUser(GameServer.Request r) throws Exception {
        String name = nz(r.get("username")), pass = nz(r.get("password"));
        Account a = byName(name);
        if (a == null) a = byPhone(name);
        if (a == null) return failed(1);
        if (a.origin != ORIGIN_PINK || a.password.isEmpty()) return failed(4); // made by another login
        if (!a.password.equals(pass)) return failed(2);
        return loginReply(a, newSession(a));
    }

    static synchronized Object validateSession(GameServer.Request r) throws Exception {
        String s = nz(r.get("sessionid"));
        Account a = sessions.get(s);
        if (a == null) return failed(1);
        return loginReply(a, s);
    }

    /** Third-party login (facebook, weixin): finds or makes the account of origin + thirdid. */
    static synchronized Object validateThirdUser(GameServer.Request r) throws Exception {
        int origin = r.getInt("origin", 0);
        String thirdId = nz(r.get("thirdid"));
        // WeChat (6) sends only the auth code as accesstoken: the stand-in WeChat world's openid of a code is "wx_" + code.
        if (origin == 6 && thirdId.isEmpty() && !nz(r.get("accesstoken")).isEmpty()) thirdId = "wx_" + nz(r.get("accesstoken"));
        if (origin == 0 || thirdId.isEmpty()) return failed(1);
        Account a = byThird(origin, thirdId);
        if (a == null) {
            a = newAccount();
            a.origin = origin; a.thirdId = thirdId;
            a.username = "u" + a.id; a.nickname = a.username;
        }
        String nick = nz(r.get("nickname"));
        if (!nick.isEmpty()) a.nickname = nick;
        // headurl is Base64 sent without URL encoding, so a '+' arrives as a space.
        String head = nz(r.get("headurl")).replace(' ', '+').replaceAll("\\s", "");
        if (!head.isEmpty()) a.header = head;
        return loginReply(a, newSession(a));
    }

    static Account newAccount() {
        Account a = new Account();
        a.id = nextId++;
        JSONObject start = GameServer.data().optJSONObject("newAccount");
        if (start != null) {
            a.bindchip = start.optInt("bindchip"); a.unbindchip = start.optInt("unbindchip");
            a.binddiamond = start.optInt("binddiamond"); a.unbinddiamond = start.optInt("unbinddiamond");
        }
        byId.put(a.id, a);
        return a;
    }

    /** {result: 1} when the name is a username or nickname already, else {result: 0}. */
    static synchronized Object existsNickname(GameServer.Request r) throws Exception {
        return ok(byName(nz(r.get("name")).trim()) != null ? 1 : 0);
    }

    /**
     * RegisterUser (RegisterRunnable): origin, username, password, nickname (URL-encoded), then
     * phone + code (a code from SendSms event 1) or useremail, + login params. Errors: 1 too many accounts from this
     * device, 2 username or nickname taken, 3 wrong code; else the login reply.
     */
    static synchronized Object registerUser(GameServer.Request r) throws Exception {
        String user = nz(r.get("username")).trim(), pass = nz(r.get("password")), nick = nz(r.get("nickname")).trim();
        String code = nz(r.get("code")).trim(), phone = nz(r.get("phone")).trim();
        if (phone.isEmpty()) phone = user;
        if (nick.isEmpty()) nick = user;
        if (user.length() < 6 || pass.length() < 6) return failed(0);
        if (byName(user) != null || byName(nick) != null || byPhone(user) != null) return failed(2);
        if (!code.isEmpty() && (byPhone(phone) != null || !code.equals(smsCodes.get(phone)))) return failed(3);
        String device = nz(r.get("uuid")) + nz(r.get("imei"));
        int n = regsByDevice.getOrDefault(device, 0);
        if (n >= REGS_PER_DEVICE) return failed(1);
        regsByDevice.put(device, n + 1);
        Account a = newAccount();
        a.username = user; a.password = pass; a.nickname = nick;
        if (!code.isEmpty()) { a.phone = phone; smsCodes.remove(phone); }
        return loginReply(a, newSession(a));
    }

    // Phone calls reply {result, info}, read as the client's windows show them: result 0 is a bad
    // secretkey; info 1 done, 0 failed, 2 wrong code, 3 bad phone or password, 4 phone not bound to
    // an account, 5 phone already in use.

    /** SendSms phone, event: 1 register, 2 bind, 3 new phone on rebind, 4 forgotten password, 5 old phone on rebind. */
    static synchronized Object sendSms(GameServer.Request r) throws Exception {
        if (!signed(r)) return info(0, 0);
        String phone = nz(r.get("phone")).trim();
        int event = r.getInt("event", 0);
        if (!phone.matches("\\+?[0-9]{6,15}")) return info(1, 3);
        Account owner = byPhone(phone);
        if ((event == 1 || event == 2 || event == 3) && owner != null) return info(1, 5);
        if ((event == 4 || event == 5) && owner == null) return info(1, 4);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        verified.remove(phone);
        System.out.println("[stand-in] sms code for " + phone + ": " + code);
        return info(1, 1);
    }

    static synchronized Object validateCode(GameServer.Request r) throws Exception {
        if (!signed(r)) return info(0, 0);
        String phone = nz(r.get("phone")).trim(), code = nz(r.get("code")).trim();
        if (!smsCodes.containsKey(phone) || !smsCodes.get(phone).equals(code)) return info(1, 2);
        smsCodes.remove(phone);
        verified.put(phone, 1);
        return info(1, 1);
    }

    /** RetrievePasswd phone, passwd: needs the phone's code checked by ValidateCode first. */
    static synchronized Object retrievePasswd(GameServer.Request r) throws Exception {
        if (!signed(r)) return info(0, 0);
        String phone = nz(r.get("phone")).trim(), pass = nz(r.get("passwd"));
        Account a = byPhone(phone);
        if (a == null) return info(1, 4);
        if (!verified.containsKey(phone)) return info(1, 2);
        if (pass.length() < 6) return info(1, 3);
        verified.remove(phone);
        a.password = pass;
        return info(1, 1);
    }

    static synchronized Object updatePasswd(GameServer.Request r) throws Exception {
        if (!signed(r)) return info(0, 0);
        Account a = of(r);
        if (a == null) return info(1, 0);
        if (!a.password.equals(nz(r.get("oldpasswd")))) return info(1, 3);
        String pass = nz(r.get("passwd"));
        if (pass.length() < 6) return info(1, 3);
        a.password = pass;
        return info(1, 1);
    }

    static synchronized Object bindPhone(GameServer.Request r) throws Exception {
        if (!signed(r)) return info(0, 0);
        Account a = of(r);
        String phone = nz(r.get("phone")).trim(), code = nz(r.get("code")).trim();
        if (a == null) return info(1, 0);
        if (byPhone(phone) != null) return info(1, 5);
        if (!code.equals(smsCodes.get(phone))) return info(1, 2);
        smsCodes.remove(phone);
        a.phone = phone;
        return info(1, 1);
    }

    /** UpdateBindPhone phone, code (sent to the new phone), oldphone (checked by ValidateCode before). */
    static synchronized Object updateBindPhone(GameServer.Request r) throws Exception {
        if (!signed(r)) return info(0, 0);
        Account a = of(r);
        String phone = nz(r.get("phone")).trim(), code = nz(r.get("code")).trim(), old = nz(r.get("oldphone")).trim();
        if (a == null) return info(1, 0);
        if (a.phone.isEmpty() || !a.phone.equals(old)) return info(1, 4);
        if (!verified.containsKey(old)) return info(1, 3);
        if (byPhone(phone) != null) return info(1, 2);
        if (!code.equals(smsCodes.get(phone))) return info(1, 3);
        smsCodes.remove(phone);
        verified.remove(old);
        a.phone = phone;
        return info(1, 1);
    }

    /** UpdateUserName uid, name: {result: "1", name} or {result: "2"} when taken or empty. */
    static synchronized Object updateUserName(GameServer.Request r) throws Exception {
        Account a = of(r);
        String name = nz(r.get("name")).trim();
        Account other = byName(name);
        if (a == null || name.isEmpty() || name.length() > 24 || (other != null && other != a)) {
            return new JSONObject().put("result", "2");
        }
        a.nickname = name;
        return new JSONObject().put("result", "1").put("name", name);
    }

    /** UpdateNoviceGuideStatus userid, type (1 hall, 2 texas, 3 casino war): first time gives GUIDE_AWARD chips. */
    static final int GUIDE_AWARD = 1000;
    static synchronized Object updateGuide(GameServer.Request r) throws Exception {
        Account a = of(r);
        int type = r.getInt("type", 0);
        if (a == null || type < 1 || type > 3 || a.guide[type - 1] != 0) return ok(0);
        a.guide[type - 1] = 1;
        if (type != 1) a.addChips(GUIDE_AWARD);
        return ok(1);
    }

    static synchronized Object logout(GameServer.Request r) throws Exception {
        Account a = of(r);
        if (a == null) return ok(0);
        sessions.values().removeIf(x -> x == a);
        return ok(1);
    }

    /** GetuserStatus uid: [{status (1 normal, 2 suspended, 3 frozen, 4 banned), createtime, content, day_status}]. */
    static synchronized Object userStatus(GameServer.Request r) throws Exception {
        Account a = of(r);
        JSONObject o = new JSONObject();
        o.put("status", a == null ? 4 : a.status);
        o.put("createtime", a == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(a.created * 1000)));
        o.put("content", a == null || a.status == 1 ? "" : "stand-in account state " + a.status);
        o.put("day_status", 0);
        return new JSONArray().put(o);
    }

    /** True when secretkey is MD5(sessionid + signkey) as QGame computes it. */
    static boolean signed(GameServer.Request r) {
        String key = r.get("secretkey");
        return key != null && key.equalsIgnoreCase(md5(nz(r.get("sessionid")) + Routes.signKey()));
    }

    static JSONObject ok(int result) throws Exception { return new JSONObject().put("result", result); }

    static JSONObject info(int result, int info) throws Exception { return new JSONObject().put("result", result).put("info", info); }

    static String nz(String s) { return s == null ? "" : s; }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static synchronized List<Account> all() { return new ArrayList<>(byId.values()); }
}
