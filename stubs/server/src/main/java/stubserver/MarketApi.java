package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Req;

/** Market (B): SKU types and lists, follows, quotes, charts, order books, tops, search. */
final class MarketApi extends Api {
    MarketApi(StubServer s) {
        super(s);
        s.on("sku/getSkuTypeList.json", false, r -> types());
        s.on("main/sku/getSkuListPageBySkuTypeId.json", false, this::skuList);
        s.on("main/follow/getFollowSkuPageByUid.json", false, this::followList);
        s.on("sku/followSku.json", true, this::follow);
        s.on("transaction/getSkuTransactionInfo.json", false, this::skuTime);
        s.on("transaction/getSkuTransactionTimeSharing.json", false, this::minutes);
        s.on("transaction/getSkuKLineDailyDto.json", false, this::daily);
        s.on("transaction/getSkuTransactionPage.json", true, this::buyOrSell);
        s.on("main/top10/getSkuList.json", false, this::topSkus);
        s.on("main/top10/getUserList.json", false, r -> topUsers());
        s.on("sku/searchSku.json", false, this::search);
        s.on("main/search/skuHost.json", false, r -> hot());
        s.on("sku/getSkuInfo.json", false, this::skuInfo);
    }

    private Object types() {
        List<Object> list = new ArrayList<>();
        for (Store.SkuType t : st.seed.skuTypes) list.add(m("id", t.id, "name", t.name));
        return list;
    }

    private Object skuList(Req r) {
        long type = r.l("skuTypeId");
        return focused(r, s -> type <= 0 || s.typeId == type);
    }

    /** Followed SKUs; without a login the empty state (no lists), not a login prompt. */
    private Object followList(Req r) {
        if (r.user == null) return OK;
        return focused(r, s -> r.user.follows.contains(s.id));
    }

    /** FocusedInfo: first-issue and trading SKUs, each a page; sort 1 price, 2 change; order 1 asc, 2 desc. */
    private Object focused(Req r, java.util.function.Predicate<Store.Sku> filter) {
        List<Map<String, Object>> pre = new ArrayList<>(), other = new ArrayList<>();
        for (Store.Sku s : st.skus.values()) {
            if (!filter.test(s)) continue;
            Store.Quote q = st.quote(s);
            long diff = q.current - q.prevClose;
            boolean presale = st.inPresale(s);
            (presale ? pre : other).add(m("id", s.id, "code", s.code, "name", s.name, "avatar", st.url(s.avatar),
                    "closePrice", q.current, "changeRatio", Store.ratio(diff, q.prevClose), "changeType", Store.colour(diff),
                    "isPresale", presale ? 1 : 0, "presaleStartTime", presale ? s.presale.start : 0L,
                    "presaleEndTime", presale ? s.presale.end : 0L));
        }
        int sort = r.i("sort");
        if (sort == 1 || sort == 2) {
            Comparator<Map<String, Object>> c = Comparator.comparingLong(x -> (Long) x.get(sort == 1 ? "closePrice" : "changeRatio"));
            if (r.i("order") == 2) c = c.reversed();
            pre.sort(c);
            other.sort(c);
        }
        return m("presaleList", page(pre, r.i("pageNum"), r.i("pageSize")), "unpresaleList", page(other, r.i("pageNum"), r.i("pageSize")));
    }

    /** state 1 follows, 2 unfollows; both idempotent. */
    private Object follow(Req r) throws Store.Fail {
        Store.Sku s = sku(r.l("skuId"));
        switch (r.i("state")) {
            case 1 -> r.user.follows.add(s.id);
            case 2 -> r.user.follows.remove(s.id);
            default -> throw fail("操作类型错误");
        }
        return OK;
    }

    private Object skuTime(Req r) throws Store.Fail {
        Store.Sku s = sku(r.l("skuId"));
        Store.Quote q = st.quote(s);
        long diff = q.current - q.prevClose;
        return m("skuId", s.id, "name", s.name, "code", s.code, "picUrl", st.url(s.avatar), "currentPrice", q.current,
                "currentIncrease", diff, "currentIncreaseRate", Store.ratio(diff, q.prevClose), "changType", Store.colour(diff),
                "todayOpenPrice", q.open, "highestPrice", q.high, "lowestPrice", q.low, "totalTurnover", q.turnover,
                "totalVolume", q.volume, "totalTurnoverRate", Store.ratio(q.volume, s.issueNum), "issueNum", s.issueNum,
                "range", s.rangePct, "follow", r.user != null && r.user.follows.contains(s.id) ? 1 : 0);
    }

    /** Today's minute line: last price, running average price, volume per minute (prices in fen). */
    private Object minutes(Req r) throws Store.Fail {
        Store.Sku s = sku(r.l("skuId"));
        long today = Store.dayStart(st.now(), 0), volume = 0, turnover = 0;
        Map<String, Map<String, Object>> byMinute = new LinkedHashMap<>();
        for (Store.Trade t : st.trades(s.id)) {
            if (t.at < today) continue;
            volume += t.num;
            turnover += t.price * t.num;
            String time = Store.time(t.at);
            Map<String, Object> p = byMinute.computeIfAbsent(time.substring(0, 16),
                    k -> m("day", time.substring(0, 10), "time", time.substring(11, 16), "volume", 0L));
            p.put("price", t.price);
            p.put("averagePrice", Math.round(turnover * 100.0 / volume) / 100.0);
            p.put("volume", (Long) p.get("volume") + t.num);
        }
        return m("sharing", new ArrayList<>(byMinute.values()));
    }

    /** Daily candles of the last 120 days; the year param (always 2017 from the app) is ignored. */
    private Object daily(Req r) throws Store.Fail {
        Store.Sku s = sku(r.l("skuId"));
        long from = Store.dayStart(st.now(), -120);
        Map<String, long[]> days = new TreeMap<>();
        for (Store.Trade t : st.trades(s.id)) {
            if (t.at < from) continue;
            long[] d = days.computeIfAbsent(Store.day(t.at), k -> new long[] {t.price, t.price, t.price, t.price, 0});
            d[1] = Math.max(d[1], t.price);
            d[2] = Math.min(d[2], t.price);
            d[3] = t.price;
            d[4] += t.num;
        }
        List<Object> list = new ArrayList<>();
        days.forEach((day, d) -> list.add(m("Date", day, "Open", d[0], "High", d[1], "Low", d[2], "Close", d[3], "Volume", d[4],
                "date", day, "open", d[0], "high", d[1], "low", d[2], "close", d[3], "volume", d[4])));
        return m("daily", list);
    }

    /** BuyOrSellInfo for the buy (type 1) and sell (type 2) tabs: limits, first issue, the caller's seconds, books. */
    private Object buyOrSell(Req r) throws Store.Fail {
        Store.Sku s = sku(r.l("skuId"));
        Store.Quote q = st.quote(s);
        long diff = q.current - q.prevClose;
        boolean issue = st.presaleOpen(s);
        return m("name", s.name, "code", s.code, "picUrl", st.url(s.avatar), "currentPrice", q.current, "changeSum", diff,
                "changeRatio", Store.ratio(diff, q.prevClose), "changType", Store.colour(diff), "changeType", Store.colour(diff),
                "limitDown", st.limitDown(s, q), "limitUp", st.limitUp(s, q), "range", s.rangePct, "poundage", s.poundage,
                "isStockCanBuy", issue, "stockCanBuy", issue, "stockPrice", s.presale == null ? 0 : s.presale.price,
                "stockNum", s.presale == null ? 0 : s.presale.stock, "stockMaxNum", s.presale == null ? 0 : s.presale.perUserMax,
                "stockLimitNum", st.stockLimit(r.user, s), "targetNum", st.available(r.user, s.id),
                "buyApply", book(s, q, 1), "sellApply", book(s, q, 2));
    }

    /** Resting orders by price, best first, five rows at most; type colours the price against the last close. */
    private List<Object> book(Store.Sku s, Store.Quote q, int side) {
        Map<Long, Long> levels = new TreeMap<>(side == 1 ? Comparator.<Long>reverseOrder() : Comparator.<Long>naturalOrder());
        for (Store.Order o : st.orders.values()) {
            if (o.skuId == s.id && o.side == side && o.state == Store.ORDER_OPEN) levels.merge(o.price, o.num - o.filled, Long::sum);
        }
        List<Object> rows = new ArrayList<>();
        levels.forEach((price, num) -> {
            if (rows.size() < 5) rows.add(m("price", price, "num", num, "type", Store.colour(price - q.prevClose)));
        });
        return rows;
    }

    /** TopInfo1 lists: sort 1 by change, 2 by turnover rate (热度), 3 by turnover; turnover in yuan. */
    private Object topSkus(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Sku s : st.skus.values()) {
            if (st.inPresale(s)) continue;
            Store.Quote q = st.quote(s);
            long diff = q.current - q.prevClose;
            list.add(m("id", s.id, "name", s.name, "code", s.code, "avatar", st.url(s.avatar), "summary", s.summary,
                    "changeRatio", Store.ratio(diff, q.prevClose), "changeType", Store.colour(diff),
                    "turnoverRate", Store.ratio(q.volume, s.issueNum), "turnover", q.turnover / 100, "closePrice", q.current));
        }
        String key = switch (r.i("sort")) {
            case 2 -> "turnoverRate";
            case 3 -> "turnover";
            default -> "changeRatio";
        };
        list.sort(Comparator.comparingLong((Map<String, Object> x) -> (Long) x.get(key)).reversed());
        return m("pic", st.url(st.seed.topPic), "list", list.subList(0, Math.min(10, list.size())));
    }

    /** TopInfo2: users by the return on their holdings (earning in %, money in yuan, whole numbers). */
    private Object topUsers() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User u : st.users.values()) {
            long cost = st.holdCost(u), profit = st.holdValue(u) - cost;
            if (cost <= 0) continue;
            list.add(m("avatar", st.url(u.picUrl), "name", u.nickname, "earning", profit * 100 / cost,
                    "changeType", Store.colour(profit), "money", profit / 100));
        }
        list.sort(Comparator.comparingLong((Map<String, Object> x) -> (Long) x.get("earning")).reversed());
        return m("pic", "", "list", list.subList(0, Math.min(10, list.size())));
    }

    private Object search(Req r) {
        String k = r.s("keyword").trim().toLowerCase();
        List<Object> list = new ArrayList<>();
        for (Store.Sku s : st.skus.values()) {
            if (!k.isEmpty() && (s.name.toLowerCase().contains(k) || s.code.toLowerCase().contains(k))) {
                list.add(m("skuId", s.id, "name", s.name, "code", s.code));
            }
        }
        return list;
    }

    /** Hot SKUs: today's turnover, highest first. */
    private Object hot() {
        List<Store.Sku> all = new ArrayList<>(st.skus.values());
        all.sort(Comparator.comparingLong((Store.Sku s) -> st.quote(s).turnover).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Sku s : all.subList(0, Math.min(6, all.size()))) list.add(m("id", s.id, "name", s.name, "code", s.code, "avatar", st.url(s.avatar)));
        return list;
    }

    private Object skuInfo(Req r) throws Store.Fail {
        Store.Sku s = sku(r.l("skuId"));
        long price = st.quote(s).current;
        return m("skuId", s.id, "id", s.id, "name", s.name, "code", s.code, "avatar", st.url(s.avatar), "summary", s.summary,
                "tags", s.tags, "typeId", s.typeId, "issueNum", s.issueNum, "currentPrice", price, "lastPrice", price);
    }
}
