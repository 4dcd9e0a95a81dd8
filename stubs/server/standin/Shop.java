// Part of the stand-in game server: real-money orders (registered, paid once the provider's stand-in took the money), the diamond mall
// (goods, backpack, buying and using props, gift props for Social's PropGiftSend), VIP levels and the first-charge bonus,
// kept per account in memory from data.json "shop" and the VIP / SHOP tables.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Shop {
    /** Reward item ids of "id,num;..." strings: 1, 5 bound chips, 2 unbound chips, 3, 6 bound diamonds, 4 unbound diamonds; others are props. */
    static final int BIND_CHIP = 1, UNBIND_CHIP = 2, BIND_DIAMOND = 3, UNBIND_DIAMOND = 4, CHIP_B = 5, DIAMOND_B = 6;
    static final int PROP_TICKET = 5, PROP_USABLE = 6;
    /** Props with less time left than this are "about to expire" (GetUserProp type 2). */
    static final long WARN_SECONDS = 3 * 86400;

    /** One prop in a backpack. */
    static class Item {
        int id, propId, propType, activityId, giftId;
        long lifetime;      // seconds it lasts from purchase, 0 = never expires
        long expires;       // epoch seconds, 0 = never
        boolean isNew = true;

        long left(long now) { return expires == 0 ? 0 : Math.max(0, expires - now); }
        boolean expired(long now) { return expires != 0 && expires <= now; }
    }

    /** One real-money order of BillingRegister. */
    static class Order {
        int id, accountId, itemId, origin, shopType, status; // status 0 unpaid, 1 paid
        String paymentOrderId = "", comment = "";
        long created = now();
    }

    /** What the shop keeps of one account. */
    static class State {
        final List<Item> backpack = new ArrayList<>();
        int charged;                                      // real money charged so far (VIP condition)
        boolean firstChargeRewarded;
        final TreeMap<Integer, Long> vip = new TreeMap<>(); // level -> seconds left
        final Set<Integer> vipExpired = new HashSet<>();  // expired levels whose box was not confirmed
        long vipCheckedAt = now();
        long vipSignDay = -1;                             // epoch day of the last VIP daily reward
        final Set<Integer> activitiesJoined = new HashSet<>();
    }

    static final Map<Integer, State> states = new HashMap<>();
    static final Map<Integer, Order> orders = new HashMap<>();
    static int nextItemId = 1, nextOrderId = 100001;

    static void register() throws Exception {
        seed();
        GameServer.on("BillingRegister", Shop::billingRegister);
        GameServer.on("ShopOrderIdResult", Shop::orderResult);
        GameServer.on("GetSaleType", r -> shop().optJSONArray("saleTypes"));
        GameServer.on("GetPropShop", Shop::propShop);
        GameServer.on("GetUserProp", Shop::userProp);
        GameServer.on("BuyProp", Shop::buyProp);
        GameServer.on("UseProp", Shop::useProp);
        GameServer.on("GetUserVipInfo", Shop::userVipInfo);
        GameServer.on("ValidateVipCondition", Shop::validateVipCondition);
        GameServer.on("GetVipSignWard", Shop::vipSignReward);
        GameServer.on("VipRegister", Shop::vipRegister);
        GameServer.on("BuyVip", Shop::buyVip);
        GameServer.on("VipConfirmBombBox", Shop::vipConfirmBox);
        GameServer.on("getFirstChargeStatus", Shop::firstChargeStatus);
        GameServer.on("ReceiveRward", Shop::receiveFirstCharge);
        // PropGiftSend is Social's; it takes the gift props from this backpack
        Social.propGifts = Shop::takeGiftProp;
    }

    static JSONObject shop() { return GameServer.data().optJSONObject("shop"); }

    static long now() { return System.currentTimeMillis() / 1000; }

    static long today() { return LocalDate.now().toEpochDay() + Rewards.dayShift; }

    /** data.json shop.seed: per account id {charged, vip: [[level, hours]], props: [goodsId, ...]}. */
    static synchronized void seed() throws Exception {
        JSONObject seed = shop().optJSONObject("seed");
        if (seed == null) return;
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String key = it.next();
            Accounts.Account a = Accounts.byId(Integer.parseInt(key));
            if (a == null) continue;
            JSONObject o = seed.getJSONObject(key);
            State s = state(a);
            s.charged = o.optInt("charged");
            JSONArray vip = o.optJSONArray("vip");
            for (int i = 0; vip != null && i < vip.length(); i++) {
                s.vip.put(vip.getJSONArray(i).getInt(0), vip.getJSONArray(i).getLong(1) * 3600);
            }
            JSONArray props = o.optJSONArray("props");
            for (int i = 0; props != null && i < props.length(); i++) {
                JSONObject g = goods(props.getInt(i));
                if (g != null) addItem(s, g);
            }
            vipTick(a);
        }
    }

    static synchronized State state(Accounts.Account a) {
        State s = states.get(a.id);
        if (s == null) { s = new State(); states.put(a.id, s); }
        return s;
    }

    static JSONObject result(int result) throws Exception { return new JSONObject().put("result", result); }

    // ------------------------------------------------------------------ rewards shared with Rewards

    /** Gives the items of an "id,num;..." string; the list [{prop_id, num}] of what was given. */
    static synchronized JSONArray grant(Accounts.Account a, String items) throws Exception {
        JSONArray given = new JSONArray();
        if (items == null) return given;
        for (String part : items.split(";")) {
            String[] v = part.trim().split(",");
            if (v.length < 2) continue;
            int id = Integer.parseInt(v[0].trim()), num = Integer.parseInt(v[1].trim());
            grant(a, id, num);
            given.put(new JSONObject().put("prop_id", id).put("num", num));
        }
        return given;
    }

    static synchronized void grant(Accounts.Account a, int id, int num) throws Exception {
        switch (id) {
            case BIND_CHIP: case CHIP_B: a.addChips(num); break;
            case UNBIND_CHIP: synchronized (a) { a.unbindchip += num; } break;
            case BIND_DIAMOND: case DIAMOND_B: a.addDiamonds(num); break;
            case UNBIND_DIAMOND: synchronized (a) { a.unbinddiamond += num; } break;
            default:
                // a prop: as the goods that sell it describe it (type, lifetime), else a plain permanent prop
                JSONObject g = goodsOfProp(id);
                for (int i = 0; i < num; i++) {
                    if (g != null) addItem(state(a), g);
                    else { Item it = new Item(); it.id = nextItemId++; it.propId = id; state(a).backpack.add(it); }
                }
        }
    }

    // ------------------------------------------------------------------ real-money orders

    /** The row of data.json tables.SHOP with this id, or null. */
    static JSONObject shopItem(int id) throws Exception {
        JSONArray rows = Routes.tables().optJSONArray("SHOP");
        for (int i = 0; rows != null && i < rows.length(); i++) if (rows.getJSONObject(i).optInt("id") == id) return rows.getJSONObject(i);
        return null;
    }

    static JSONObject orderReply(Order o) throws Exception {
        JSONObject j = new JSONObject();
        j.put("log_game_order_id", o == null ? 0 : o.id);
        j.put("log_item_id", o == null ? 0 : o.itemId);
        j.put("log_status", o == null ? 0 : o.status);
        j.put("log_payment_order_id", o == null ? "" : o.paymentOrderId);
        j.put("log_comment", o == null ? "" : o.comment);
        return j;
    }

    /** BillingRegister origin, userid, itemid, deviceid, shop_type: a new unpaid order (log_game_order_id 0 when refused). */
    static synchronized Object billingRegister(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        JSONObject item = shopItem(r.getInt("itemid", 0));
        if (a == null || item == null) return orderReply(null);
        Order o = new Order();
        o.id = nextOrderId++;
        o.accountId = a.id;
        o.itemId = item.getInt("id");
        o.origin = r.getInt("origin", 0);
        o.shopType = r.getInt("shop_type", 0);
        o.comment = "standin order " + o.id + " item " + o.itemId + " cost " + item.opt("cost") + " " + item.optString("currency");
        orders.put(o.id, o);
        return orderReply(o);
    }

    /** ShopOrderIdResult orderid: the order's state; an unpaid one is checked with the provider (its stand-in's order book) and, paid there, marked paid (1) and its pack credited once. */
    static synchronized Object orderResult(GameServer.Request r) throws Exception {
        Order o = orders.get(r.getInt("orderid", -1));
        Accounts.Account a = Accounts.of(r);
        if (o != null && a != null && a.id != o.accountId) o = null;
        if (o != null && o.status == 0 && standin.billing.OrderBook.isPaid(String.valueOf(o.id))) {
            JSONObject item = shopItem(o.itemId);
            o.status = 1;
            grant(Accounts.byId(o.accountId), item.optInt("type") == 1 ? UNBIND_CHIP : UNBIND_DIAMOND, item.optInt("num") + item.optInt("bonus"));
        }
        return orderReply(o);
    }

    // ------------------------------------------------------------------ diamond mall

    static JSONArray allGoods() { return shop().optJSONArray("goods"); }

    static JSONObject goods(int id) throws Exception {
        JSONArray all = allGoods();
        for (int i = 0; all != null && i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        return null;
    }

    static JSONObject goodsOfProp(int propId) throws Exception {
        JSONArray all = allGoods();
        for (int i = 0; all != null && i < all.length(); i++) if (all.getJSONObject(i).getInt("prop_id") == propId) return all.getJSONObject(i);
        return null;
    }

    /** Epoch seconds of "yyyy-MM-dd HH:mm:ss", 0 for an empty text. */
    static long time(String text) throws Exception {
        if (text == null || text.isEmpty()) return 0;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime() / 1000;
    }

    /** Whether the goods are on sale now (sale_start / sale_end, empty = always). */
    static boolean onSale(JSONObject g) throws Exception {
        long start = time(g.optString("sale_start")), end = time(g.optString("sale_end")), t = now();
        return (start == 0 || t >= start) && (end == 0 || t < end);
    }

    static Item addItem(State s, JSONObject g) {
        Item it = new Item();
        it.id = nextItemId++;
        it.propId = g.optInt("prop_id");
        it.propType = g.optInt("prop_type");
        it.activityId = g.optInt("activity_id");
        it.giftId = g.optInt("gift_id");
        it.lifetime = g.optLong("timeselect");
        it.expires = it.lifetime > 0 ? now() + it.lifetime : 0;
        s.backpack.add(it);
        return it;
    }

    /** Drops props whose time ran out. */
    static void dropExpired(State s) {
        long t = now();
        s.backpack.removeIf(it -> it.expired(t));
    }

    static int held(State s, int propId) {
        int n = 0;
        for (Item it : s.backpack) if (it.propId == propId) n++;
        return n;
    }

    /** GetPropShop uid, group: the goods of the group that are on sale. */
    static synchronized Object propShop(GameServer.Request r) throws Exception {
        int group = r.getInt("group", 0);
        JSONArray all = allGoods(), out = new JSONArray();
        long t = now();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (g.optInt("group") != group || !onSale(g)) continue;
            long end = time(g.optString("sale_end"));
            JSONObject o = new JSONObject();
            o.put("id", g.getInt("id"));
            o.put("prop_id", g.getInt("prop_id"));
            o.put("icon", g.optInt("icon"));
            o.put("is_sell", g.optInt("is_sell"));
            o.put("deadline_time", g.optInt("is_sell") == 1 && end > 0 ? end - t : 0);
            o.put("timeselect", g.optLong("timeselect"));
            o.put("activity_id", g.optInt("activity_id"));
            o.put("currency_type", g.optInt("currency_type", 2));
            o.put("prop_type", g.optInt("prop_type"));
            o.put("price", g.optInt("price"));
            o.put("label", g.optString("label"));
            o.put("label_effect", g.optInt("label_effect"));
            o.put("deadline", g.optString("deadline"));
            o.put("is_use", g.optInt("prop_type") == PROP_USABLE ? 1 : 0);
            o.put("gift_id", g.optInt("gift_id"));
            out.put(o);
        }
        return out;
    }

    static JSONObject itemRow(Item it, long t) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", it.id);
        o.put("prop_id", it.propId);
        o.put("icon", 0);
        o.put("is_sell", 0);
        o.put("deadline_time", it.left(t));
        o.put("timeselect", it.lifetime);
        o.put("activity_id", it.activityId);
        o.put("prop_type", it.propType);
        o.put("is_use", it.propType == PROP_USABLE ? 1 : 0);
        o.put("gift_id", it.giftId);
        o.put("gift_num", 1);
        o.put("is_new", it.isNew ? 1 : 0);
        return o;
    }

    /** GetUserProp uid, type: 1 the backpack, 2 props about to expire, 3 gift props ({prop_id, gift_id, gift_num}). */
    static synchronized Object userProp(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        JSONArray out = new JSONArray();
        if (a == null) return out;
        State s = state(a);
        dropExpired(s);
        int type = r.getInt("type", 1);
        long t = now();
        if (type == 3) {
            Map<Integer, JSONObject> byProp = new TreeMap<>();
            for (Item it : s.backpack) {
                if (it.giftId <= 0) continue;
                JSONObject o = byProp.get(it.propId);
                if (o == null) { o = itemRow(it, t); byProp.put(it.propId, o); }
                else o.put("gift_num", o.getInt("gift_num") + 1);
            }
            for (JSONObject o : byProp.values()) out.put(o);
            return out;
        }
        for (Item it : s.backpack) {
            if (type == 2 && (it.expires == 0 || it.left(t) > WARN_SECONDS)) continue;
            out.put(itemRow(it, t));
            if (type == 1) it.isNew = false;
        }
        return out;
    }

    /**
     * BuyProp uid, pid (goods id): result 4 bought (price taken, prop into the backpack), 1 too few
     * chips (content 1) or diamonds (content 2), 2 not on sale, 3 already holding as many as the
     * goods allow ("limit"), 5 refused (no account).
     */
    static synchronized Object buyProp(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        JSONObject g = goods(r.getInt("pid", 0));
        int currency = g == null ? 2 : g.optInt("currency_type", 2);
        JSONObject out = new JSONObject().put("content", currency);
        if (a == null) return out.put("result", 5);
        if (g == null || !onSale(g)) return out.put("result", 2);
        State s = state(a);
        dropExpired(s);
        int limit = g.optInt("limit");
        if (limit > 0 && held(s, g.getInt("prop_id")) >= limit) return out.put("result", 3);
        int price = g.optInt("price");
        boolean paid = currency == 1 ? a.addChips(-price) : a.addDiamonds(-price);
        if (!paid) return out.put("result", 1);
        Item it = addItem(s, g);
        out.put("result", 4).put("id", it.id);
        out.put("u_bindchip", a.bindchip).put("u_unbindchip", a.unbindchip).put("u_binddiamond", a.binddiamond).put("u_unbinddiamond", a.unbinddiamond);
        return out;
    }

    /**
     * UseProp uid, ids ("1,2"), activityid, proptype: uses up those backpack props (all must be held
     * and unexpired; event tickets must belong to that event). result 1 with item = the rewards the
     * props give when used (data.json shop.use: prop id -> "id,num;..."), else result 0.
     */
    static synchronized Object useProp(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return result(0);
        State s = state(a);
        dropExpired(s);
        int activityId = r.getInt("activityid", 0);
        List<Item> use = new ArrayList<>();
        for (String id : Accounts.nz(r.get("ids")).split(",")) {
            if (id.trim().isEmpty()) continue;
            Item found = null;
            for (Item it : s.backpack) if (String.valueOf(it.id).equals(id.trim()) && !use.contains(it)) found = it;
            if (found == null) return result(0);
            if (found.propType == PROP_TICKET && found.activityId != 0 && found.activityId != activityId) return result(0);
            if (found.propType != PROP_TICKET && found.propType != PROP_USABLE) return result(0);
            use.add(found);
        }
        if (use.isEmpty()) return result(0);
        StringBuilder items = new StringBuilder();
        JSONObject effects = shop().optJSONObject("use");
        for (Item it : use) {
            s.backpack.remove(it);
            if (it.propType == PROP_TICKET) s.activitiesJoined.add(activityId);
            String reward = effects == null ? "" : effects.optString(String.valueOf(it.propId));
            if (!reward.isEmpty()) {
                grant(a, reward);
                if (items.length() > 0) items.append(';');
                items.append(reward);
            }
        }
        return result(1).put("item", items.toString());
    }

    /** For Social's PropGiftSend: takes one held gift prop of this PROPLIST id; {gift id, 1} or null. */
    static synchronized int[] takeGiftProp(int uid, int propId) {
        Accounts.Account a = Accounts.byId(uid);
        if (a == null) return null;
        State s = state(a);
        dropExpired(s);
        for (Item it : s.backpack) {
            if (it.propId == propId && it.giftId > 0) {
                s.backpack.remove(it);
                return new int[] {it.giftId, 1};
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ VIP

    /** The row of tables.VIP of a level, or null. */
    static JSONObject vipRow(int level) throws Exception {
        JSONArray rows = Routes.tables().optJSONArray("VIP");
        for (int i = 0; rows != null && i < rows.length(); i++) if (rows.getJSONObject(i).optInt("vip_level") == level) return rows.getJSONObject(i);
        return null;
    }

    /** Price of buying `day` days of a level ("day,price,discount;..."), or -1. */
    static int vipPrice(JSONObject row, int day) {
        for (String opt : row.optString("vip_price").split(";")) {
            String[] v = opt.split(",");
            if (v.length >= 2 && Integer.parseInt(v[0].trim()) == day) return Integer.parseInt(v[1].trim());
        }
        return -1;
    }

    /** Value of one hour of a level: its first price option over its hours. */
    static double vipHourValue(int level) throws Exception {
        JSONObject row = vipRow(level);
        if (row == null) return 0;
        String[] v = row.optString("vip_price").split(";")[0].split(",");
        if (v.length < 2) return 0;
        return Double.parseDouble(v[1].trim()) / (Double.parseDouble(v[0].trim()) * 24);
    }

    /**
     * Runs the VIP clocks up to now: only the highest held level is in use, lower ones pause
     * until it ends. A level whose time ends waits for its expiry box (VipConfirmBombBox).
     */
    static synchronized void vipTick(Accounts.Account a) {
        State s = state(a);
        long t = now(), elapsed = t - s.vipCheckedAt;
        s.vipCheckedAt = t;
        for (Integer level : new ArrayList<>(s.vip.descendingKeySet())) {
            if (elapsed <= 0) break;
            long left = s.vip.get(level), take = Math.min(left, elapsed);
            elapsed -= take;
            if (left - take <= 0) { s.vip.remove(level); s.vipExpired.add(level); }
            else s.vip.put(level, left - take);
        }
        synchronized (a) { a.vipLev = s.vip.isEmpty() ? 0 : s.vip.lastKey(); }
    }

    /** GetUserVipInfo uid: {is_sign, list: [{vip_level, vip_status 1 in use / 2 paused / 3 ended, residual_time}]}. */
    static synchronized Object userVipInfo(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        JSONObject out = new JSONObject();
        JSONArray list = new JSONArray();
        if (a != null) {
            vipTick(a);
            State s = state(a);
            for (Integer level : s.vip.descendingKeySet()) {
                list.put(new JSONObject().put("vip_level", level).put("vip_status", level.equals(s.vip.lastKey()) ? 1 : 2)
                        .put("residual_time", s.vip.get(level)));
            }
            for (Integer level : s.vipExpired) {
                if (!s.vip.containsKey(level)) list.put(new JSONObject().put("vip_level", level).put("vip_status", 3).put("residual_time", 0));
            }
            out.put("is_sign", s.vipSignDay == today() ? 1 : 0);
        } else {
            out.put("is_sign", 0);
        }
        return out.put("list", list);
    }

    /** ValidateVipCondition uid, type: {charge_num} = real money charged so far. */
    static synchronized Object validateVipCondition(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        return new JSONObject().put("charge_num", a == null ? 0 : state(a).charged);
    }

    /**
     * GetVipSignWard uid, viplevel: today's reward of the VIP level in use (data.json shop.vipSign:
     * level -> [item id, num]). result 1 given, 2 already taken today, 3 that level is not in use.
     */
    static synchronized Object vipSignReward(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return result(0);
        vipTick(a);
        State s = state(a);
        int level = r.getInt("viplevel", 0);
        JSONArray reward = shop().optJSONObject("vipSign") == null ? null : shop().getJSONObject("vipSign").optJSONArray(String.valueOf(level));
        if (s.vip.isEmpty() || s.vip.lastKey() != level || reward == null) return result(3);
        if (s.vipSignDay == today()) return result(2);
        s.vipSignDay = today();
        grant(a, reward.getInt(0), reward.getInt(1));
        return result(1).put("sign_type", reward.getInt(0)).put("sign_num", reward.getInt(1));
    }

    /** A purchase quote: price, what the held lower levels pay of it and the hours they give up. */
    static class Quote {
        int price = -1, finalPrice;
        final JSONArray list = new JSONArray();
        final Map<Integer, Long> deductSeconds = new HashMap<>();
    }

    static Quote quote(Accounts.Account a, int level, int day) throws Exception {
        Quote q = new Quote();
        JSONObject row = vipRow(level);
        if (row == null) return q;
        q.price = vipPrice(row, day);
        if (q.price < 0) return q;
        vipTick(a);
        State s = state(a);
        int need = q.price;
        for (Integer held : new ArrayList<>(s.vip.descendingKeySet())) {
            if (held >= level) continue;
            long hours = s.vip.get(held) / 3600;
            double hourValue = vipHourValue(held);
            long deduct = 0;
            int value = 0;
            if (need > 0 && hourValue > 0) {
                deduct = Math.min(hours, (long) Math.ceil(need / hourValue));
                value = (int) Math.min(need, Math.floor(deduct * hourValue));
                need -= value;
            }
            q.list.put(new JSONObject().put("vip_level", held).put("hour", hours).put("deduction_hour", deduct).put("price", value));
            if (deduct > 0) q.deductSeconds.put(held, deduct * 3600);
        }
        q.finalPrice = need;
        return q;
    }

    /** VipRegister uid, viplevel, day: {final_price, charge_num, list: [{vip_level, hour, deduction_hour, price}]}; no purchase. */
    static synchronized Object vipRegister(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        JSONObject out = new JSONObject();
        if (a == null) return out.put("final_price", 0).put("list", new JSONArray());
        Quote q = quote(a, r.getInt("viplevel", 0), r.getInt("day", 0));
        return out.put("final_price", Math.max(0, q.finalPrice)).put("charge_num", state(a).charged).put("list", q.list);
    }

    /**
     * BuyVip uid, viplevel, day: result 1 bought (vip_level = the level bought), 2 too little money
     * (chips when the level's vip_price_type is 1, else diamonds), 3 charge condition not met,
     * 4 no such level or option, 0 no account.
     */
    static synchronized Object buyVip(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return result(0);
        int level = r.getInt("viplevel", 0), day = r.getInt("day", 0);
        JSONObject row = vipRow(level);
        Quote q = quote(a, level, day);
        if (row == null || q.price < 0 || day <= 0) return result(4);
        State s = state(a);
        if (s.charged < row.optInt("vip_condition")) return result(3);
        boolean paid = row.optInt("vip_price_type") == 1 ? a.addChips(-q.finalPrice) : a.addDiamonds(-q.finalPrice);
        if (!paid) return result(2);
        for (Map.Entry<Integer, Long> e : q.deductSeconds.entrySet()) {
            long left = s.vip.get(e.getKey()) - e.getValue();
            if (left <= 0) s.vip.remove(e.getKey()); else s.vip.put(e.getKey(), left);
        }
        s.vip.put(level, s.vip.getOrDefault(level, 0L) + day * 86400L);
        s.vipExpired.remove(level);
        vipTick(a);
        return result(1).put("vip_level", level).put("final_price", q.finalPrice);
    }

    /** The expired VIP levels whose box was not confirmed yet (the Texas table tells them at a round's start). */
    static synchronized List<Integer> expiredVip(Accounts.Account a) { vipTick(a); return new ArrayList<>(state(a).vipExpired); }

    /** Tests (a jump of the clock): the account's VIP of this level runs out now. */
    public static synchronized void endVip(int uid, int level) {
        Accounts.Account a = Accounts.byId(uid);
        state(a).vip.remove(level);
        state(a).vipExpired.add(level);
        vipTick(a);
    }

    /** VipConfirmBombBox uid, viplevel: the expiry box of that level was shown; it is not reported again. */
    static synchronized Object vipConfirmBox(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null) return result(0);
        return result(state(a).vipExpired.remove(r.getInt("viplevel", 0)) ? 1 : 0);
    }

    // ------------------------------------------------------------------ first charge

    /** clientsign = MD5(keystone + "userid" + userid), keystone data.json shop.keystone (QConfig.mKeystone). */
    static boolean clientSigned(GameServer.Request r) {
        String keystone = shop().optString("keystone");
        return Accounts.md5(keystone + "userid" + Accounts.nz(r.get("userid"))).equalsIgnoreCase(Accounts.nz(r.get("clientsign")));
    }

    static boolean hasCharged(Accounts.Account a) { return a.isCharge == 1 || state(a).charged > 0; }

    /** getFirstChargeStatus userid, clientsign: {result 1, info: {is_charge, is_reward}}; result 0 for a bad sign. */
    static synchronized Object firstChargeStatus(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null || !clientSigned(r)) return result(0);
        return result(1).put("info", new JSONObject().put("is_charge", hasCharged(a) ? 1 : 0)
                .put("is_reward", state(a).firstChargeRewarded ? 1 : 0));
    }

    /** ReceiveRward userid, clientsign: the first-charge bonus (shop.firstCharge) once; result 1 given, 2 nothing charged yet, 3 taken already. */
    static synchronized Object receiveFirstCharge(GameServer.Request r) throws Exception {
        Accounts.Account a = Accounts.of(r);
        if (a == null || !clientSigned(r)) return result(0);
        State s = state(a);
        if (!hasCharged(a)) return result(2);
        if (s.firstChargeRewarded) return result(3);
        s.firstChargeRewarded = true;
        JSONArray given = grant(a, shop().optString("firstCharge"));
        return result(1).put("info", given).put("u_bindchip", a.bindchip).put("u_unbindchip", a.unbindchip)
                .put("u_binddiamond", a.binddiamond).put("u_unbinddiamond", a.unbinddiamond);
    }
}
