package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

/**
 * Projects and booking (C). A project is booked with seconds held (types 1 and 2; type 2 once per
 * user), with money from the balance at the SKU's current price (type 3), or with score (type 4).
 */
final class ProjectApi extends Api {
    ProjectApi(StubServer s) {
        super(s);
        s.on("main/banner/getList.json", false, r -> banners());
        s.on("main/project/getListPage.json", false, r -> page(items(null, 0), r.i("pageNum"), r.i("pageSize")));
        s.on("project/getProjectBySkuId.json", false, this::bySku);
        s.on("project/getInfo.json", false, this::detail);
        s.on("project/getExchangeInfo.json", true, this::exchangeInfo);
        s.on("transaction/exchange.json", true, this::exchange);
        s.on("user/project/getUserProjectPage.json", true, this::bookings);
        s.on("user/project/getInfo.json", true, this::booking);
    }

    private Object banners() {
        List<Object> list = new ArrayList<>();
        for (Store.Banner b : st.seed.banners) {
            Store.Sku s = st.skus.get(b.skuId);
            list.add(m("cover", st.url(b.cover), "type", b.type, "url", st.url(b.url), "title", b.title, "projectId", b.projectId,
                    "skuId", b.skuId, "skuName", s == null ? "" : s.name, "skuCode", s == null ? "" : s.code));
        }
        return list;
    }

    private static long left(Store.Project p) {
        return p.num - p.useNum;
    }

    /** ProjectItems of one SKU (any when null), leaving out one project id. */
    private List<Object> items(Long skuId, long except) {
        List<Object> list = new ArrayList<>();
        for (Store.Project p : st.projects.values()) {
            if ((skuId != null && p.skuId != skuId) || p.id == except) continue;
            list.add(m("id", p.id, "skuId", p.skuId, "name", p.name, "subtitle", p.subtitle, "describe", p.describe,
                    "indexPicUrl", st.url(p.indexPicUrl), "state", left(p) > 0 ? 1 : 2, "tags", p.tags, "type", p.type,
                    "num", p.num, "useNum", p.useNum));
        }
        return list;
    }

    /** The SKU's other projects (projectId 0: all of them). */
    private Object bySku(Req r) throws Store.Fail {
        long skuId = r.l("skuId"), projectId = r.l("projectId");
        if (skuId == 0 && projectId != 0) skuId = project(projectId).skuId;
        return items(sku(skuId).id, projectId);
    }

    /** Seconds of this project's SKU the user has already spent on it. */
    private long usedSeconds(Store.User u, Store.Project p) {
        long n = 0;
        if (u != null) for (Store.Booking b : st.bookings) if (b.uid == u.uid && b.projectId == p.id) n += b.timeNum;
        return n;
    }

    private Object detail(Req r) throws Store.Fail {
        Store.Project p = project(r.l("projectId"));
        Store.Sku s = sku(p.skuId);
        List<Object> pics = new ArrayList<>();
        for (Store.Pic x : p.pics) pics.add(m("type", x.type, "url", st.url(x.url), "cover", st.url(x.cover)));
        return m("id", p.id, "name", p.name, "summary", p.summary, "type", p.type, "state", left(p) > 0 ? 1 : 2,
                "exchangeTime", p.exchangeTime, "skuWorth", st.quote(s).current, "num", p.num, "useNum", p.useNum,
                "useNumPlus", 0, "userSkuNum", p.type <= 2 ? usedSeconds(r.user, p) : 0, "projectPics", pics,
                "sku", m("skuId", s.id, "name", s.name, "code", s.code, "avatar", st.url(s.avatar), "summary", s.summary, "tags", s.tags));
    }

    private Object exchangeInfo(Req r) throws Store.Fail {
        Store.Project p = project(r.l("projectId"));
        Store.Sku s = sku(p.skuId);
        Store.Hold h = r.user.holds.get(s.id);
        long price = st.quote(s).current, cost = h == null ? 0 : h.cost, profit = h == null ? 0 : h.num * price - cost;
        return m("buyState", p.type <= 2 ? 1 : 0, "poundage", s.poundage, "balance", r.user.usable, "profitLoss", Store.ratio(profit, cost),
                "profitLossMoney", profit, "projectExchangeTime", p.exchangeTime, "projectId", p.id,
                "projectIndexPicUrl", st.url(p.indexPicUrl), "projectName", p.name, "projectNum", p.num,
                "projectState", left(p) > 0 ? 1 : 2, "projectUseNum", p.useNum, "skuId", s.id, "skuWorth", price,
                "userNumber", st.available(r.user, s.id), "changeType", Store.colour(profit));
    }

    private Object exchange(Req r) throws Store.Fail {
        Store.Project p = project(r.l("projectId"));
        Store.Sku s = sku(p.skuId);
        Store.User u = r.user;
        String mobile = r.s("mobile").trim();
        if (!isMobile(mobile)) throw fail("请输入正确手机号");
        st.checkPayPassword(u, r.s("payPassword"));
        if (left(p) <= 0) throw fail("已抢光");
        long t = p.exchangeTime;
        switch (p.type) {
            case 1, 2 -> {
                if (p.type == 2 && usedSeconds(u, p) >= t) throw fail("您已预约过该项目");
                if (st.available(u, s.id) < t) throw fail("持有时长不足，还差" + (t - st.available(u, s.id)) + "秒");
                Store.takeSeconds(st.hold(u, s.id), t);
            }
            case 3 -> {
                long price = t * st.quote(s).current;
                if (u.usable < price) throw fail("余额不足，请充值");
                u.usable -= price;
                st.wallet(u, "预约 " + p.name, -price, "预约");
            }
            case 4 -> {
                if (u.score < t) throw fail("积分不足");
                st.addScore(u, (int) -t, "兑换 " + p.name);
            }
            default -> throw fail("项目类型错误");
        }
        p.useNum++;
        Store.Booking b = new Store.Booking();
        b.id = st.id();
        b.uid = u.uid;
        b.projectId = p.id;
        b.timeNum = p.type <= 2 ? t : 0;
        b.at = st.now();
        b.code = "YY" + Store.day(b.at).replace("-", "") + b.id;
        b.mobile = mobile;
        b.message = r.s("message");
        st.bookings.add(b);
        st.message(u, 3, "预约成功", "您已成功预约" + p.name + "，预约号" + b.code, p.id, s.id);
        return OK;
    }

    private Map<String, Object> bookingJson(Store.Booking b) {
        Store.Project p = st.projects.get(b.projectId);
        Store.Sku s = st.skus.get(p.skuId);
        String at = Store.time(b.at);
        return m("id", b.id, "code", b.code, "type", p.type, "stateName", "等待履约", "skuId", s.id, "skuName", s.name,
                "skuAvatar", st.url(s.avatar), "projectId", p.id, "projectName", p.name, "projectIndexPicUrl", st.url(p.indexPicUrl),
                "timeNum", p.exchangeTime, "projectExchangeTime", p.exchangeTime, "mobile", b.mobile, "message", b.message,
                "createTime", at, "flowList", List.of(m("userProjectId", b.id, "stateName", "提交预约", "createTime", at),
                        m("userProjectId", 0, "stateName", "等待履约", "createTime", "")));
    }

    private Object bookings(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Booking b : st.bookings) if (b.uid == r.user.uid) list.add(0, bookingJson(b));
        return page(list, r.i("pageNum"), r.i("pageSize"));
    }

    private Object booking(Req r) throws Store.Fail {
        for (Store.Booking b : st.bookings) if (b.id == r.l("userProjectId") && b.uid == r.user.uid) return bookingJson(b);
        throw fail("预约不存在");
    }
}
