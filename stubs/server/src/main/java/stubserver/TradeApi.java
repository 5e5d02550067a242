package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Req;

/** Trading (D): first-issue purchase, limit orders, holdings, the order list, revoking. */
final class TradeApi extends Api {
    private static final String[] STATE_NAMES = {"", "委托中", "委托成功", "已撤销"};

    TradeApi(StubServer s) {
        super(s);
        s.on("transaction/purchase.json", true, this::purchase);
        s.on("transaction/apply.json", true, this::apply);
        s.on("transaction/getUserHoldSkuInfo.json", true, this::holds);
        s.on("transaction/getUserSkuApply.json", true, this::orders);
        s.on("transaction/updateApplyRevoke.json", true, this::revoke);
    }

    private Object purchase(Req r) throws Store.Fail {
        Store.Sku s = sku(r.l("skuId"));
        st.checkPayPassword(r.user, r.s("payPassword"));
        st.purchase(r.user, s, r.l("num"));
        return OK;
    }

    /** type 1 buys, 2 sells. */
    private Object apply(Req r) throws Store.Fail {
        Store.Sku s = sku(r.l("skuId"));
        st.checkPayPassword(r.user, r.s("payPassword"));
        st.place(r.user, s, r.i("type"), r.l("price"), r.l("num"));
        return OK;
    }

    /** HoldListItem: price and costPrice per second, profitLoss in hundredths of a percent. */
    private Object holds(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Hold h : r.user.holds.values()) {
            if (h.num <= 0) continue;
            Store.Sku s = st.skus.get(h.skuId);
            long price = st.quote(s).current, profit = price * h.num - h.cost;
            list.add(m("skuId", s.id, "name", s.name, "code", s.code, "avatar", st.url(s.avatar), "num", h.num,
                    "usableNum", h.num - h.frozen, "price", price, "costPrice", h.cost / h.num, "profitLossMoney", profit,
                    "profitLoss", Store.ratio(profit, h.cost), "changeType", Store.colour(profit)));
        }
        return page(list, r.i("pageNum"), r.i("pageSize"));
    }

    /** The caller's orders, newest first, 10 a page; state 0 all, 1 open, 2 filled, 3 revoked; start/end "yyyy-MM-dd" (none: last 7 days). */
    private Object orders(Req r) throws Store.Fail {
        long from, to;
        try {
            String start = r.s("start").trim(), end = r.s("end").trim();
            to = end.isEmpty() ? Long.MAX_VALUE : day(end, 1);
            from = !start.isEmpty() ? day(start, 0) : Store.dayStart(end.isEmpty() ? st.now() : to, -7);
        } catch (DateTimeParseException e) {
            throw fail("日期格式应为yyyy-MM-dd");
        }
        int state = r.i("state");
        List<Object> list = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (o.uid != r.user.uid || o.at < from || o.at >= to || (state != 0 && o.state != state)) continue;
            Store.Sku s = st.skus.get(o.skuId);
            list.add(0, m("applyId", o.id, "name", s.name, "code", s.code, "skuPicUrl", st.url(s.avatar), "type", o.side,
                    "state", o.state, "stateStr", (o.side == 1 ? "买入 " : "卖出 ") + STATE_NAMES[o.state], "price", o.price,
                    "num", o.num, "transactionPrice", o.filled == 0 ? 0 : o.fillValue / o.filled, "useNum", o.filled,
                    "createTime", Store.time(o.at)));
        }
        return page(list, r.i("pageNum"), 10);
    }

    private static long day(String yyyyMMdd, int plusDays) {
        return LocalDate.parse(yyyyMMdd).plusDays(plusDays).atStartOfDay(Store.ZONE).toInstant().toEpochMilli();
    }

    private Object revoke(Req r) throws Store.Fail {
        Store.Order o = st.orders.get(r.l("applyId"));
        if (o == null || o.uid != r.user.uid) throw fail("委托不存在");
        if (o.state != Store.ORDER_OPEN) throw fail("该委托已成交或已撤销");
        st.close(o, Store.ORDER_REVOKED);
        return OK;
    }
}
