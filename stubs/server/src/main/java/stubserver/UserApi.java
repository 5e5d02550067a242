package stubserver;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

/** Login and the user (A), messages and update (G), total assets, push tokens; uploaded files, pictures, plain pages. */
final class UserApi extends Api {
    private final Map<Long, Raw> files = new HashMap<>();

    UserApi(StubServer s) {
        super(s);
        s.on("user/sendVrificationCode.json", false, this::sendCode);
        s.on("user/login.json", false, this::login);
        s.on("transaction/getUserTotalAssets.json", true, r -> userInfo(r.user));
        s.on("user/setInvitedCode.json", true, this::setInvitedCode);
        s.on("user/setUserInfo.json", true, this::setUserInfo);
        s.on("fileUpload.json", true, this::upload);
        s.on("user/uploadPushToken.json", false, this::pushToken);
        s.on("message/getListPage.json", true, this::notices);
        s.on("message/getUserMessagePage.json", true, this::messages);
        s.on("message/getUnReadMessageNum.json", true, this::unread);
        s.on("updateApp/check.json", false, r -> st.seed.update);
        s.on("files/*", false, this::file);
        s.on("img/*", false, this::picture);
        s.on("h5/page", false, r -> Raw.html(r.s("title"), ""));
    }

    private Object sendCode(Req r) throws Store.Fail {
        String mobile = r.s("mobile").trim();
        if (!isMobile(mobile)) throw fail("请输入正确手机号");
        boolean newUser = !st.usersByMobile.containsKey(mobile);
        st.sendSms(mobile, "login");
        return m("newUser", newUser);
    }

    private Object login(Req r) throws Store.Fail {
        String mobile = r.s("mobile").trim(), invited = r.s("invitedCode").trim();
        if (!isMobile(mobile)) throw fail("请输入正确手机号");
        st.checkSms(mobile, "login", r.s("verificationCode"));
        Store.User u = st.usersByMobile.get(mobile);
        Store.User inviter = null;
        if (!invited.isEmpty() && (u == null || u.invitedBy == 0)) {
            inviter = st.userByInviteCode(invited);
            if (inviter == null || inviter == u) throw fail("邀请码无效");
        }
        st.useSms(mobile, "login");
        if (u == null) u = st.createUser(mobile, null, null);
        if (inviter != null) st.bindInviter(u, inviter);
        return m("token", st.issueToken(u), "salt", u.salt);
    }

    /** UserInfo, computed from the state (amounts in fen). */
    Map<String, Object> userInfo(Store.User u) {
        long hold = st.holdValue(u);
        boolean coupon = false;
        for (Store.Coupon c : st.coupons) coupon |= c.uid == u.uid && st.couponState(c) == 2;
        return m("bank", !u.cards.isEmpty(), "coupon", coupon, "payPassword", u.payPwd != null, "paySinaPassword", u.sinaPwd,
                "holdAssets", hold, "institutionCode", "", "inviteCode", u.inviteCode, "invited", u.invitedBy != 0,
                "message", unreadNotices(u) + unreadMessages(u) > 0, "mobile", u.mobile, "nickname", u.nickname,
                "picUrl", st.url(u.picUrl), "realName", u.realNameSet ? 1 : 0, "score", u.score,
                "toSinaFeeRatio", st.seed.toSinaFeeRatio, "totalAssets", u.usable + u.frozen + hold,
                "totalProfit", hold - st.holdCost(u), "uid", u.uid, "usableAssets", u.usable);
    }

    private Object setInvitedCode(Req r) throws Store.Fail {
        Store.User inviter = st.userByInviteCode(r.s("invitedCode").trim());
        if (r.user.invitedBy != 0) throw fail("已绑定邀请码");
        if (inviter == null) throw fail("邀请码不存在");
        if (inviter == r.user) throw fail("不能填写自己的邀请码");
        st.bindInviter(r.user, inviter);
        return OK;
    }

    private Object setUserInfo(Req r) throws Store.Fail {
        if (r.body.has("nickname")) {
            String name = r.s("nickname").trim();
            if (name.isEmpty() || name.length() > 20) throw fail("昵称须为1到20个字");
            r.user.nickname = name;
        } else if (r.body.has("picUrl")) {
            r.user.picUrl = r.s("picUrl").trim();
        } else {
            throw fail("没有要修改的资料");
        }
        return OK;
    }

    /** Multipart (its first part) or a bare body; kept in memory and served at files/&lt;id&gt;. */
    private Object upload(Req r) throws Store.Fail {
        byte[] data = r.raw;
        String type = "application/octet-stream";
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (b.find()) {
            String text = new String(r.raw, StandardCharsets.ISO_8859_1), sep = "--" + b.group(1);
            int start = text.indexOf(sep), head = text.indexOf("\r\n\r\n", Math.max(start, 0));
            int end = head < 0 ? -1 : text.indexOf("\r\n" + sep, head);
            if (start < 0 || end < 0) throw fail("上传失败");
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(text.substring(start, head));
            if (ct.find()) type = ct.group(1).trim();
            data = Arrays.copyOfRange(r.raw, head + 4, end);
        }
        if (data.length == 0) throw fail("文件为空");
        long id = st.id();
        files.put(id, new Raw(type, data));
        return m("fileUrls", List.of(st.baseUrl + "files/" + id));
    }

    private Object file(Req r) throws Store.Fail {
        Raw f = files.get(Long.parseLong("0" + r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\D", "")));
        if (f == null) throw fail("文件不存在");
        return f;
    }

    /** Seed pictures: a plain square whose colour follows the name. */
    private Object picture(Req r) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((r.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw("image/png", out.toByteArray());
    }

    private Object pushToken(Req r) {
        JsonElement tokens = r.body.get("tokens");
        if (r.user != null && tokens != null && tokens.isJsonArray()) {
            for (JsonElement t : tokens.getAsJsonArray()) r.user.pushTokens.add(t.toString());
        }
        return OK;
    }

    private int unreadNotices(Store.User u) {
        int n = 0;
        for (Store.Notice x : st.seed.notices) if (!u.readNotices.contains(x.id)) n++;
        return n;
    }

    private static int unreadMessages(Store.User u) {
        int n = 0;
        for (Store.Msg x : u.messages) if (!x.read) n++;
        return n;
    }

    /** System notices; a listed page counts as read from then on. */
    private Object notices(Req r) {
        List<Object> all = new ArrayList<>();
        for (Store.Notice x : st.seed.notices) {
            all.add(m("id", x.id, "createTime", Store.time(x.at),
                    "title", x.title, "state", r.user.readNotices.contains(x.id) ? 1 : 0,
                    "link", m("text", x.link.text, "type", x.link.type, "url", st.url(x.link.url))));
        }
        Map<String, Object> page = page(all, r.i("pageNum"), r.i("pageSize"));
        for (Object o : (List<?>) page.get("content")) r.user.readNotices.add((Long) ((Map<?, ?>) o).get("id"));
        return page;
    }

    /** The user's own messages (trades, bookings, coupons); a listed page counts as read. */
    private Object messages(Req r) {
        List<Object> all = new ArrayList<>();
        for (Store.Msg x : r.user.messages) {
            all.add(m("id", x.id, "createTime", Store.time(x.at), "updateTime", Store.time(x.at), "title", x.title,
                    "pushContent", x.content, "linkUrl", x.linkUrl, "projectId", x.projectId, "skuId", x.skuId,
                    "pushType", x.type, "type", x.type, "state", x.read ? 1 : 0));
        }
        Map<String, Object> page = page(all, r.i("pageNum"), r.i("pageSize"));
        List<Object> shown = new ArrayList<>();
        for (Object o : (List<?>) page.get("content")) shown.add(((Map<?, ?>) o).get("id"));
        for (Store.Msg x : r.user.messages) x.read |= shown.contains(x.id);
        return page;
    }

    private Object unread(Req r) {
        int sys = unreadNotices(r.user), own = unreadMessages(r.user);
        return m("unReadMsgTotal", sys + own, "unReadSysMsgNum", sys, "unReadUserMsgNum", own);
    }
}
