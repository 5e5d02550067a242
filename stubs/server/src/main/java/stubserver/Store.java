package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.Reader;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The stub server's whole state, in memory: the seed data (seed.json) and what the calls build on it
 * (users, tokens, SMS codes, trades, orders, holdings, bookings, coupons, logs, messages). Every call
 * runs under this object's lock (see StubServer), so nothing here synchronises on its own.
 */
final class Store {
    /** A business error: the envelope's code, msg and (rarely) data. */
    static final class Fail extends Exception {
        final int code;
        final Object data;

        Fail(int code, String msg, Object data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data;
        }

        Fail(String msg) {
            this(0, msg, null);
        }
    }

    // ---- seed shapes (Gson fills them from seed.json) ----
    static final class SkuType { long id; String name; }
    static final class Presale { long price, stock, perUserMax; int startDays, endDays; transient long start, end; }
    static final class Sku {
        long id, typeId, issueNum, basePrice, poundage;
        int rangePct;
        String code, name, avatar, summary;
        List<String> tags = new ArrayList<>();
        Presale presale;
        transient Map<Long, Long> bought = new HashMap<>();
    }
    static final class Pic { int type; String url, cover = ""; }
    static final class Project {
        long id, skuId, exchangeTime, num, useNum;
        int type;
        String name, subtitle, describe, indexPicUrl, tags, summary;
        List<Pic> pics = new ArrayList<>();
    }
    static final class Banner { int type; String cover, url = "", title; long projectId, skuId; }
    static final class Bank { long id; String code, name, picUrl; }
    static final class CouponTemplate {
        long id, skuId, num, total;
        int startDays, endDays;
        String name, describe;
        transient long used, start, end;
    }
    static final class Link { String text = ""; int type = 1; String url = ""; }
    static final class Notice { long id; int daysAgo; String title; Link link = new Link(); transient long at; }
    static final class Task { String key, name, breif, iconUrl; int score; }
    static final class Update { String type = "1", version = "", url = "", content = ""; }
    static final class SeedHold { long skuId, num, costPrice; }
    static final class SeedUser {
        String mobile, nickname, salt, inviteCode, payPassword, realName, idCard, picUrl = "";
        long usable;
        int score;
        List<SeedHold> holdings = new ArrayList<>();
    }
    static final class SeedOrder { String mobile; long skuId, price, num; int type; }
    static final class Seed {
        List<SkuType> skuTypes = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();
        List<Project> projects = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        JsonArray provinces = new JsonArray();
        List<CouponTemplate> coupons = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<String> rechargeMoney = new ArrayList<>();
        List<SeedUser> users = new ArrayList<>();
        List<SeedOrder> orders = new ArrayList<>();
        Update update = new Update();
        String topPic = "";
        int historyDays = 30, registerScore, payLockMinutes = 30, toSinaFeeRatio;
    }

    // ---- runtime state ----
    static final class Hold { long skuId, num, frozen, cost; }
    static final class Log { long id, at, amount; String title, typeName; }
    static final class ScoreLog { long at; int delta; String name; }
    static final class Msg { long id, at, projectId, skuId; int type; boolean read; String title, content, linkUrl = ""; }
    static final class Card { long id; String bankCode, bankName, accountNo, phone, picUrl; }
    static final class User {
        long uid, invitedBy, usable, frozen, payLockedUntil, createdAt;
        int score, payFails;
        String mobile, nickname, picUrl = "", salt, inviteCode, payPwd, realName = "", idCard = "";
        boolean realNameSet, sinaPwd;
        final Map<Long, Hold> holds = new LinkedHashMap<>();
        final Set<Long> follows = new HashSet<>(), readNotices = new HashSet<>();
        final Set<String> doneTasks = new HashSet<>();
        final List<Log> wallet = new ArrayList<>();
        final List<ScoreLog> scores = new ArrayList<>();
        final List<Msg> messages = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final List<String> pushTokens = new ArrayList<>();
    }
    static final class Trade { long skuId, price, num, at, buyUid, sellUid; }
    static final class Order { long id, uid, skuId, price, num, filled, fillValue, feePaid, reserve, at; int side, state; }
    static final class Booking { long id, uid, projectId, timeNum, at; String code, mobile, message; }
    static final class Coupon { long id, uid; CouponTemplate t; boolean used; }
    static final class PayOrder { long id, uid, amount, at; int kind; String channel; }
    static final class Sms { String code; long expires; }
    /** Today's figures of one SKU, all derived from its trades. */
    static final class Quote { long prevClose, current, open, high, low, volume, turnover; }

    static final int ORDER_OPEN = 1, ORDER_DONE = 2, ORDER_REVOKED = 3;
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZONE);

    final Seed seed;
    final Map<Long, Sku> skus = new LinkedHashMap<>();
    final Map<Long, Project> projects = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> usersByMobile = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<Long, List<Trade>> trades = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final List<Booking> bookings = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<PayOrder> payOrders = new ArrayList<>();
    String baseUrl = "";
    private final Random history = new Random(20170101L);
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    Store(Reader seedJson) {
        seed = new Gson().fromJson(seedJson, Seed.class);
        long now = now();
        for (Sku s : seed.skus) {
            skus.put(s.id, s);
            trades.put(s.id, new ArrayList<>());
            if (s.presale != null) {
                s.presale.start = dayStart(now, s.presale.startDays);
                s.presale.end = dayStart(now, s.presale.endDays);
                if (s.basePrice == 0) s.basePrice = s.presale.price;
            } else {
                makeHistory(s, now);
            }
        }
        for (Project p : seed.projects) projects.put(p.id, p);
        for (Notice n : seed.notices) n.at = now - n.daysAgo * 86_400_000L - 3_600_000L;
        for (CouponTemplate t : seed.coupons) {
            t.start = dayStart(now, t.startDays);
            t.end = dayStart(now, t.endDays);
        }
        for (SeedUser su : seed.users) {
            User u = createUser(su.mobile, su.salt, su.inviteCode);
            u.nickname = su.nickname;
            u.picUrl = su.picUrl;
            u.usable = su.usable;
            if (su.score > 0) addScore(u, su.score, "初始积分");
            if (su.payPassword != null) u.payPwd = md5(su.payPassword + u.salt);
            if (su.idCard != null) {
                u.realNameSet = true;
                u.realName = su.realName;
                u.idCard = su.idCard;
            }
            for (SeedHold h : su.holdings) {
                Hold hold = hold(u, h.skuId);
                hold.num = h.num;
                hold.cost = h.num * h.costPrice;
            }
        }
        for (SeedOrder o : seed.orders) {
            try {
                place(usersByMobile.get(o.mobile), skus.get(o.skuId), o.type, o.price, o.num);
            } catch (Fail f) {
                throw new IllegalStateException("seed order " + o.mobile + "/" + o.skuId + ": " + f.getMessage());
            }
        }
    }

    long now() {
        return System.currentTimeMillis();
    }

    long id() {
        return ++nextId;
    }

    static long dayStart(long t, int plusDays) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(t), ZONE).plusDays(plusDays).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** Past trades of a trading SKU: a few a day around its base price, for charts, quotes and tops. */
    private void makeHistory(Sku s, long now) {
        List<Trade> list = trades.get(s.id);
        for (int d = seed.historyDays; d >= 0; d--) {
            long day = dayStart(now, -d);
            long mid = s.basePrice * (1000 + history.nextInt(41) - 20) / 1000;
            int n = 3 + history.nextInt(4);
            for (int i = 0; i < n; i++) {
                long at = d > 0 ? day + (570 + (330L * i + history.nextInt(60)) / n) * 60_000L : now - (n - i) * 17 * 60_000L;
                long price = mid * (1000 + history.nextInt(11) - 5) / 1000;
                long num = 10 + history.nextInt(191);
                if (at >= day && at < now) list.add(trade(s.id, price, num, at, 0, 0));
            }
        }
    }

    private static Trade trade(long skuId, long price, long num, long at, long buyUid, long sellUid) {
        Trade t = new Trade();
        t.skuId = skuId;
        t.price = price;
        t.num = num;
        t.at = at;
        t.buyUid = buyUid;
        t.sellUid = sellUid;
        return t;
    }

    // ---- users, tokens, SMS ----

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Random lowercase hex of the given number of bytes (salts, tokens, tickets). */
    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String md5(String s) {
        try {
            return toHex(java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    User createUser(String mobile, String salt, String inviteCode) {
        User u = new User();
        u.uid = id();
        u.mobile = mobile;
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.salt = salt != null ? salt : hex(8);
        while (inviteCode == null || userByInviteCode(inviteCode) != null) inviteCode = hex(3).toUpperCase();
        u.inviteCode = inviteCode;
        u.createdAt = now();
        users.put(u.uid, u);
        usersByMobile.put(mobile, u);
        for (CouponTemplate t : seed.coupons) {
            Coupon c = new Coupon();
            c.id = id();
            c.uid = u.uid;
            c.t = t;
            coupons.add(c);
        }
        if (seed.registerScore > 0) addScore(u, seed.registerScore, "注册奖励");
        return u;
    }

    User userByInviteCode(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    String issueToken(User u) {
        String t = hex(16);
        tokens.put(t, u.uid);
        return t;
    }

    User userByToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** Issues a new 6-digit code for (purpose, phone), valid 5 minutes and once; prints it. */
    String sendSms(String phone, String purpose) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.expires = now() + 5 * 60_000L;
        sms.put(purpose + ":" + phone, s);
        lastSms.put(phone, s.code);
        System.out.println("[stub-server] SMS " + purpose + " code for " + phone + ": " + s.code);
        return s.code;
    }

    void checkSms(String phone, String purpose, String code) throws Fail {
        Sms s = sms.get(purpose + ":" + phone);
        if (s == null || s.expires < now() || !s.code.equals(code == null ? "" : code.trim())) throw new Fail("验证码错误或已过期");
    }

    void useSms(String phone, String purpose) {
        sms.remove(purpose + ":" + phone);
    }

    // ---- logs, score, messages, tasks ----

    void wallet(User u, String title, long amount, String typeName) {
        Log l = new Log();
        l.id = id();
        l.at = now();
        l.title = title;
        l.amount = amount;
        l.typeName = typeName;
        u.wallet.add(0, l);
    }

    void addScore(User u, int delta, String name) {
        ScoreLog l = new ScoreLog();
        l.at = now();
        l.delta = delta;
        l.name = name;
        u.score += delta;
        u.scores.add(0, l);
    }

    void message(User u, int type, String title, String content, long projectId, long skuId) {
        Msg m = new Msg();
        m.id = id();
        m.at = now();
        m.type = type;
        m.title = title;
        m.content = content;
        m.projectId = projectId;
        m.skuId = skuId;
        u.messages.add(0, m);
    }

    Task task(String key) {
        for (Task t : seed.tasks) if (t.key.equals(key)) return t;
        return null;
    }

    /** What marks a task done: its key, for sharing the key and today's date. */
    String doneKey(String key) {
        return key.equals("share") ? key + ":" + DAY.format(Instant.ofEpochMilli(now())) : key;
    }

    /** Awards a task's score: "invite" every time, "share" once a day, the others once. */
    void completeTask(User u, String key) {
        Task t = task(key);
        if (t != null && (u.doneTasks.add(doneKey(key)) || key.equals("invite")) && t.score > 0) addScore(u, t.score, t.name);
    }

    void bindInviter(User u, User inviter) {
        u.invitedBy = inviter.uid;
        completeTask(inviter, "invite");
    }

    // ---- market ----

    List<Trade> trades(long skuId) {
        return trades.computeIfAbsent(skuId, k -> new ArrayList<>());
    }

    Quote quote(Sku s) {
        long dayStart = dayStart(now(), 0);
        Quote q = new Quote();
        q.prevClose = s.basePrice;
        q.current = s.basePrice;
        boolean today = false;
        for (Trade t : trades(s.id)) {
            q.current = t.price;
            if (t.at < dayStart) {
                q.prevClose = t.price;
                continue;
            }
            if (!today) q.open = q.high = q.low = t.price;
            today = true;
            q.high = Math.max(q.high, t.price);
            q.low = Math.min(q.low, t.price);
            q.volume += t.num;
            q.turnover += t.price * t.num;
        }
        if (!today) q.open = q.high = q.low = q.current;
        return q;
    }

    static long ratio(long diff, long base) {
        return base == 0 ? 0 : diff * 10000 / base;
    }

    static int colour(long diff) {
        return diff > 0 ? 1 : diff < 0 ? 2 : 0;
    }

    long limitUp(Sku s, Quote q) {
        return s.rangePct == 0 ? 0 : q.prevClose * (100 + s.rangePct) / 100;
    }

    long limitDown(Sku s, Quote q) {
        return s.rangePct == 0 ? 0 : q.prevClose * (100 - s.rangePct) / 100;
    }

    /** In the first-issue list: presale not over and stock left (it may not have started). */
    boolean inPresale(Sku s) {
        return s.presale != null && now() < s.presale.end && s.presale.stock > 0;
    }

    boolean presaleOpen(Sku s) {
        return inPresale(s) && now() >= s.presale.start;
    }

    long stockLimit(User u, Sku s) {
        if (!presaleOpen(s)) return 0;
        long mine = u == null ? 0 : s.bought.getOrDefault(u.uid, 0L);
        return Math.max(0, Math.min(s.presale.stock, s.presale.perUserMax - mine));
    }

    Hold hold(User u, long skuId) {
        return u.holds.computeIfAbsent(skuId, k -> {
            Hold h = new Hold();
            h.skuId = k;
            return h;
        });
    }

    long available(User u, long skuId) {
        Hold h = u == null ? null : u.holds.get(skuId);
        return h == null ? 0 : h.num - h.frozen;
    }

    /** Removes seconds from a holding (booking, sale), taking their share of the cost with them. */
    static void takeSeconds(Hold h, long n) {
        h.cost -= h.num == 0 ? 0 : h.cost * n / h.num;
        h.num -= n;
    }

    long holdValue(User u) {
        long v = 0;
        for (Hold h : u.holds.values()) v += h.num * quote(skus.get(h.skuId)).current;
        return v;
    }

    long holdCost(User u) {
        long v = 0;
        for (Hold h : u.holds.values()) v += h.cost;
        return v;
    }

    // ---- trading: fees, orders, matching ----

    /** Fee in fen: value x poundage / 10000, rounded, at least 1 fen when not zero. */
    static long fee(Sku s, long value) {
        long p = value * s.poundage;
        return p == 0 ? 0 : Math.max(1, (p + 5000) / 10000);
    }

    /** Pay-password guard of purchase, apply, exchange and withdraw. */
    void checkPayPassword(User u, String hash) throws Fail {
        long t = now();
        if (u.payPwd == null) throw new Fail(1200, "请先设置支付密码", null);
        if (u.payLockedUntil > t) {
            throw new Fail(1104, "支付密码错误次数过多，请稍后再试", Map.of("time", (u.payLockedUntil - t + 59_999) / 60_000));
        }
        if (hash == null || !u.payPwd.equalsIgnoreCase(hash.trim())) {
            if (++u.payFails >= 5) {
                u.payFails = 0;
                u.payLockedUntil = t + seed.payLockMinutes * 60_000L;
            }
            throw new Fail(1201, "支付密码错误", null);
        }
        u.payFails = 0;
    }

    /** A limit order (side 1 buy, 2 sell): freezes funds or seconds, then matches at resting prices. */
    Order place(User u, Sku s, int side, long price, long num) throws Fail {
        if (side != 1 && side != 2) throw new Fail("委托类型错误");
        if (price <= 0 || num <= 0) throw new Fail("请输入正确的价格和时长");
        Quote q = quote(s);
        if (s.rangePct > 0 && (price < limitDown(s, q) || price > limitUp(s, q))) throw new Fail("委托价格超出涨跌停范围");
        Order o = new Order();
        o.id = id();
        o.uid = u.uid;
        o.skuId = s.id;
        o.side = side;
        o.price = price;
        o.num = num;
        o.at = now();
        o.state = ORDER_OPEN;
        if (side == 1) {
            o.reserve = price * num + fee(s, price * num);
            if (u.usable < o.reserve) throw new Fail("可用余额不足，请充值");
            u.usable -= o.reserve;
            u.frozen += o.reserve;
        } else {
            if (available(u, s.id) < num) throw new Fail("可卖时长不足");
            hold(u, s.id).frozen += num;
        }
        orders.put(o.id, o);
        while (o.state == ORDER_OPEN) {
            Order best = null;
            for (Order c : orders.values()) {
                if (c.state != ORDER_OPEN || c.skuId != s.id || c.side == side || c.uid == u.uid) continue;
                if (side == 1 ? c.price > price : c.price < price) continue;
                if (best == null || (side == 1 ? c.price < best.price : c.price > best.price)) best = c;
            }
            if (best == null) break;
            long n = Math.min(o.num - o.filled, best.num - best.filled);
            if (side == 1) fill(o, best, s, best.price, n);
            else fill(best, o, s, best.price, n);
        }
        return o;
    }

    private void fill(Order buy, Order sell, Sku s, long price, long n) {
        User b = users.get(buy.uid), se = users.get(sell.uid);
        long value = price * n;
        buy.filled += n;
        buy.fillValue += value;
        long bf = fee(s, buy.fillValue) - buy.feePaid;
        buy.feePaid += bf;
        buy.reserve -= value + bf;
        b.frozen -= value + bf;
        Hold bh = hold(b, s.id);
        bh.num += n;
        bh.cost += value;
        sell.filled += n;
        sell.fillValue += value;
        long sf = fee(s, sell.fillValue) - sell.feePaid;
        sell.feePaid += sf;
        Hold sh = hold(se, s.id);
        takeSeconds(sh, n);
        sh.frozen -= n;
        se.usable += value - sf;
        trades(s.id).add(trade(s.id, price, n, now(), b.uid, se.uid));
        String what = s.name + " " + n + "秒，成交价" + yuan(price) + "元/秒";
        wallet(b, "买入 " + s.name, -value, "买入");
        if (bf > 0) wallet(b, "手续费", -bf, "手续费");
        message(b, 2, "委托成交", "您已买入" + what, 0, s.id);
        wallet(se, "卖出 " + s.name, value, "卖出");
        if (sf > 0) wallet(se, "手续费", -sf, "手续费");
        message(se, 2, "委托成交", "您已卖出" + what, 0, s.id);
        completeTask(b, "firstTrade");
        completeTask(se, "firstTrade");
        if (buy.filled == buy.num) close(buy, ORDER_DONE);
        if (sell.filled == sell.num) close(sell, ORDER_DONE);
    }

    /** Ends an order (filled or revoked) and gives back what it still holds frozen. */
    void close(Order o, int state) {
        o.state = state;
        User u = users.get(o.uid);
        if (o.side == 1) {
            u.frozen -= o.reserve;
            u.usable += o.reserve;
            o.reserve = 0;
        } else {
            hold(u, o.skuId).frozen -= o.num - o.filled;
        }
    }

    /** First-issue buy at the presale price, within the stock and the per-user limit. */
    Order purchase(User u, Sku s, long num) throws Fail {
        if (!presaleOpen(s)) throw new Fail("当前不在首发期");
        if (num <= 0) throw new Fail("请输入正确的时长");
        if (num > stockLimit(u, s)) throw new Fail("超出可购买时长");
        long price = s.presale.price, value = price * num, fee = fee(s, value);
        if (u.usable < value + fee) throw new Fail("可用余额不足，请充值");
        u.usable -= value + fee;
        Hold h = hold(u, s.id);
        h.num += num;
        h.cost += value;
        s.presale.stock -= num;
        s.bought.merge(u.uid, num, Long::sum);
        Order o = new Order();
        o.id = id();
        o.uid = u.uid;
        o.skuId = s.id;
        o.side = 1;
        o.price = price;
        o.num = o.filled = num;
        o.fillValue = value;
        o.feePaid = fee;
        o.at = now();
        o.state = ORDER_DONE;
        orders.put(o.id, o);
        trades(s.id).add(trade(s.id, price, num, o.at, u.uid, 0));
        wallet(u, "首发购买 " + s.name, -value, "买入");
        if (fee > 0) wallet(u, "手续费", -fee, "手续费");
        message(u, 2, "购买成功", "您已按发行价购买" + s.name + " " + num + "秒", 0, s.id);
        completeTask(u, "firstTrade");
        return o;
    }

    // ---- coupons ----

    /** 1 not started, 2 exchangeable, 3 all taken, 4 expired, 6 exchanged. */
    int couponState(Coupon c) {
        long t = now();
        if (c.used) return 6;
        if (t < c.t.start) return 1;
        if (t >= c.t.end) return 4;
        return c.t.used >= c.t.total ? 3 : 2;
    }

    // ---- formats ----

    static String yuan(long fen) {
        return String.format("%s%d.%02d", fen < 0 ? "-" : "", Math.abs(fen) / 100, Math.abs(fen) % 100);
    }

    static String time(long t) {
        return TIME.format(Instant.ofEpochMilli(t));
    }

    static String day(long t) {
        return DAY.format(Instant.ofEpochMilli(t));
    }

    /** Seed pictures are paths on this server ("img/…"); full URLs stay as they are. */
    String url(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl + path;
    }
}
