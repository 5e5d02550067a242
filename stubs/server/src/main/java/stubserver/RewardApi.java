package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Req;

/** Coupons, score, invites and sharing (F). */
final class RewardApi extends Api {
    RewardApi(StubServer s) {
        super(s);
        s.on("coupon/getListPage.json", true, this::coupons);
        s.on("coupon/exchange.json", true, this::exchangeCoupon);
        s.on("user/getUserScoreInfo.json", true, this::tasks);
        s.on("user/getScoreDetails.json", true, this::scoreLog);
        s.on("user/getInviteInfo.json", true, this::invite);
        s.on("user/getInviteInfoList.json", true, this::invitees);
        s.on("share/getInfo.json", false, this::share);
        s.on("user/getScoreByShare.json", true, r -> {
            st.completeTask(r.user, "share");
            return OK;
        });
    }

    private Object coupons(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Coupon c : st.coupons) {
            if (c.uid != r.user.uid) continue;
            Store.Sku s = st.skus.get(c.t.skuId);
            list.add(m("id", c.id, "name", c.t.name, "describe", c.t.describe, "startDate", Store.day(c.t.start),
                    "endDate", Store.day(c.t.end - 1), "num", c.t.num, "useNum", c.t.used, "skuId", s.id, "skuName", s.name,
                    "skuCode", s.code, "skuAvatar", st.url(s.avatar), "skuNum", c.t.total, "state", st.couponState(c)));
        }
        return page(list, r.i("pageNum"), r.i("pageSize"));
    }

    /** An exchangeable coupon credits its seconds to the holding, at no cost. */
    private Object exchangeCoupon(Req r) throws Store.Fail {
        for (Store.Coupon c : st.coupons) {
            if (c.id != r.l("couponId") || c.uid != r.user.uid) continue;
            if (st.couponState(c) != 2) throw fail("该券当前不可兑换");
            c.used = true;
            c.t.used++;
            Store.Sku s = st.skus.get(c.t.skuId);
            st.hold(r.user, s.id).num += c.t.num;
            st.message(r.user, 4, "兑换成功", "您已用" + c.t.name + "兑换" + s.name + " " + c.t.num + "秒", 0, s.id);
            return OK;
        }
        throw fail("券不存在");
    }

    /** The score tasks, state 1 when done (sharing: today). */
    private Object tasks(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Task t : st.seed.tasks) {
            boolean done = r.user.doneTasks.contains(st.doneKey(t.key));
            list.add(m("iconUrl", st.url(t.iconUrl), "breif", t.breif, "name", t.name, "state", done ? 1 : 0));
        }
        return list;
    }

    private Object scoreLog(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.ScoreLog l : r.user.scores) {
            list.add(m("createTime", Store.time(l.at), "score", (l.delta > 0 ? "+" : "") + l.delta, "scoreName", l.name));
        }
        return page(list, r.i("pageNum"), r.i("pageSize"));
    }

    private List<Store.User> invitees(Store.User u) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User x : st.users.values()) if (x.invitedBy == u.uid) list.add(0, x);
        return list;
    }

    private String pageUrl(String title) {
        return st.baseUrl + "h5/page?title=" + URLEncoder.encode(title, StandardCharsets.UTF_8);
    }

    private Object invite(Req r) {
        Store.Task t = st.task("invite");
        int n = invitees(r.user).size();
        return m("inviteCode", r.user.inviteCode, "inviteTotal", String.valueOf(n),
                "inviteUrl", pageUrl("邀请码 " + r.user.inviteCode), "scoreSum", String.valueOf(t == null ? 0 : n * t.score));
    }

    private Object invitees(Req r) {
        Store.Task t = st.task("invite");
        List<Object> list = new ArrayList<>();
        for (Store.User x : invitees(r.user)) {
            list.add(m("createTime", Store.time(x.createdAt), "mobile", x.mobile, "name", x.nickname, "picUrl", st.url(x.picUrl),
                    "score", "+" + (t == null ? 0 : t.score)));
        }
        return page(list, r.i("pageNum"), r.i("pageSize"));
    }

    /** type 1 shares a SKU (skuId), 2 a project (projectId). */
    private Object share(Req r) throws Store.Fail {
        String title, details, pic;
        if (r.i("type") == 1) {
            Store.Sku s = sku(r.l("skuId"));
            title = s.name + "（" + s.code + "）的时间";
            details = "<p>" + s.summary + "</p>";
            pic = s.avatar;
        } else if (r.i("type") == 2) {
            Store.Project p = project(r.l("projectId"));
            title = p.name;
            details = p.summary;
            pic = p.indexPicUrl;
        } else {
            throw fail("分享类型错误");
        }
        return m("title", title, "details", details, "picUrl", st.url(pic), "shareUrl", pageUrl(title));
    }
}
