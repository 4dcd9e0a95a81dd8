// Part of the stand-in game server: the TV build's QR login and register, and the settings a tester
// flips for the "around" tests (TV mode, customer service, deltaDNA).
package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tv {
    /** Config values (Routes.config): QConfig.mTv, mCustomerService and mDeltadna. */
    public static volatile boolean tv = false;
    public static volatile int customerService = 0;
    public static volatile int deltadna = 0;
    /** Seconds a QR code stays valid ("syts"). */
    public static volatile int validSeconds = 120;

    static class Code {
        int type;                 // 1 login, 2 register
        Accounts.Account scanned; // the account that scanned it (login), or the one made for it (register)
        boolean done;             // scanned for register: the account is made at the next poll
    }

    static final Map<String, Code> codes = new HashMap<>();

    static void register() throws Exception {
        GameServer.on("QrCode", Tv::qrCode);
        GameServer.on("QrLoginResult", r -> result(r, 1));
        GameServer.on("QrRegisterResult", r -> result(r, 2));
        GameServer.on("QrScan", Tv::scan);
    }

    /** A new code of qrtype 1 (login) or 2 (register): {pic, qrmd, syts}. */
    static synchronized Object qrCode(GameServer.Request r) throws Exception {
        Code c = new Code();
        c.type = r.getInt("qrtype", 1) == 2 ? 2 : 1;
        String md = Accounts.md5("qr" + System.nanoTime() + Accounts.random.nextLong());
        codes.put(md, c);
        return new JSONObject().put("pic", "http://" + GameServer.HOST + ":" + GameServer.HTTP_PORT + "/img/qr_" + md + ".png")
                .put("qrmd", md).put("syts", validSeconds);
    }

    /** The poll: {result: 0} until the code is scanned, then the login reply with result 1. */
    static synchronized Object result(GameServer.Request r, int type) throws Exception {
        Code c = codes.get(String.valueOf(r.get("qrmd")));
        if (c == null || c.type != type || !c.done) return new JSONObject().put("result", 0).put("error", 0);
        codes.remove(r.get("qrmd"));
        if (type == 2) {
            c.scanned = Accounts.newAccount();
            c.scanned.username = "tv" + c.scanned.id;
            c.scanned.nickname = c.scanned.username;
        }
        return Accounts.loginReply(c.scanned, Accounts.newSession(c.scanned)).put("result", 1);
    }

    /**
     * The tester's phone scanning a code: QrScan?qrmd=..&username=..&password=.. (login, the account's
     * own password) or QrScan?qrmd=.. (register). {result: 1} once marked, else {result: 0}.
     */
    static synchronized Object scan(GameServer.Request r) throws Exception {
        Code c = codes.get(String.valueOf(r.get("qrmd")));
        if (c == null) return new JSONObject().put("result", 0);
        if (c.type == 1) {
            Accounts.Account a = Accounts.byName(String.valueOf(r.get("username")));
            if (a == null || !a.password.equals(r.get("password"))) return new JSONObject().put("result", 0);
            c.scanned = a;
        }
        c.done = true;
        return new JSONObject().put("result", 1);
    }
}
