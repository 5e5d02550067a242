/*
 * Serves the account endpoints. Each handler is registered on StubServer by path with a boolean
 * flag, reads request fields through Req, and changes the shared Store. Top-ups and withdrawals
 * only record a PayOrder that stays unpaid, and then answer either an error code or a local HTML
 * page. Binding a bank card and setting the Sina password each take two calls. The first call
 * keeps a pending entry in bindRequests or sinaTickets under a random hex key, and the second call
 * looks that entry up and removes it.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

/**
 * Account (E): top-up and withdrawal (always unpaid: an UNPAID order is recorded and no money moves),
 * logs, real name, bank cards (SMS-confirmed), the pay password, and the Sina pay password set on a
 * page of this server.
 */
final class AccountApi extends Api {
    private static final String[] SINA_OPS = {"set", "设置新浪支付密码", "modify", "修改新浪支付密码", "find", "找回新浪支付密码"};

    private record BindRequest(Store.User user, Store.Bank bank, String accountNo, String phone) {
    }

    private final Map<String, BindRequest> bindRequests = new HashMap<>();
    private final Map<String, Store.User> sinaTickets = new HashMap<>();

    AccountApi(StubServer s) {
        super(s);
        s.on("account/getRechargeMoney.json", false, r -> m("rechargeMoney", st.seed.rechargeMoney));
        s.on("account/rechargeWeChat.json", true, r -> unpaidApp(r, "微信"));
        s.on("account/rechargeAliPay.json", true, r -> unpaidApp(r, "支付宝"));
        s.on("account/rechargeSina.json", true, r -> unpaidPage(r, 1, "新浪"));
        s.on("account/rechargeWallet.json", true, r -> unpaidPage(r, 1, "新浪转入钱包"));
        s.on("account/withdrawalsBank.json", true, r -> unpaidPage(r, 2, "新浪提现到银行卡"));
        s.on("account/withdrawalsSina.json", true, this::withdrawToSina);
        s.on("account/queryBalance.json", true, r -> m("balance", "0.00"));
        s.on("account/getUserWalletLog.json", true, this::walletLog);
        s.on("account/getUserRechargeLog.json", true, this::payLog);
        s.on("account/isRealName.json", true, r -> m("realName", r.user.realNameSet));
        s.on("account/setRealName.json", true, this::setRealName);
        s.on("account/queryIsBindBankCard.json", true, r -> m("bindBankCard", !r.user.cards.isEmpty()));
        s.on("account/queryUserBank.json", true, this::cards);
        s.on("account/getAllBank.json", false, r -> m("banks", banks()));
        s.on("account/queryAllRegion.json", false, r -> st.seed.provinces);
        s.on("account/bindingBankCard.json", true, this::bindCard);
        s.on("account/bindingBankCardAdvance.json", true, this::bindCardConfirm);
        s.on("account/unbindingBankCard.json", true, this::unbindCard);
        s.on("account/unBindingBankCardAdvance.json", true, this::unbindCardConfirm);
        s.on("user/payPasswordIsNull.json", true, r -> m("payPassword", r.user.payPwd != null));
        s.on("user/setPayPassword.json", true, this::setPayPassword);
        s.on("user/sendVerificationCodeByResetPay.json", true, r -> {
            st.sendSms(r.user.mobile, "resetPay");
            return OK;
        });
        s.on("user/resetPayPassword.json", true, this::resetPayPassword);
        s.on("account/querySinaIsSetPayPassword.json", true, r -> m("setPayPassword", r.user.sinaPwd, "paySinaPassword", r.user.sinaPwd));
        // op is a new variable on each pass, so each lambda keeps its own operation name. Only the
        // even indexes of SINA_OPS become paths; the odd ones are page titles.
        for (int i = 0; i < SINA_OPS.length; i += 2) {
            String op = SINA_OPS[i];
            s.on("account/" + op + "SinaPayPassword.json", true, r -> sinaPasswordPage(r, op));
        }
        s.on("h5/sina/order", false, this::orderPage);
        s.on("h5/sina/password", false, this::passwordPage);
        s.on("h5/sina/password/submit", false, this::passwordSubmit);
    }

    // ---- billing: always unpaid ----

    private Store.PayOrder unpaid(Req r, int kind, String channel) throws Store.Fail {
        long amount = r.l("amount");
        if (amount <= 0) throw fail("请输入正确金额");
        Store.PayOrder o = new Store.PayOrder();
        o.id = st.id();
        o.uid = r.user.uid;
        o.amount = amount;
        o.at = st.now();
        o.kind = kind;
        o.channel = channel;
        st.payOrders.add(o);
        return o;
    }

    /** WeChat and Alipay: the order stays unpaid and no SDK is started (code 3001). */
    private Object unpaidApp(Req r, String channel) throws Store.Fail {
        unpaid(r, 1, channel);
        throw new Store.Fail(3001, "支付未完成（未支付）", null);
    }

    /** Sina: a page of this server showing the unpaid order; its only link goes back to the app. */
    private Object unpaidPage(Req r, int kind, String channel) throws Store.Fail {
        String url = st.baseUrl + "h5/sina/order?id=" + unpaid(r, kind, channel).id;
        return m("redirectUrl", url, "url", url);
    }

    private Object withdrawToSina(Req r) throws Store.Fail {
        st.checkPayPassword(r.user, r.s("payPassword"));
        // The balance check runs before unpaid, which still rejects an amount of zero or less.
        if (r.l("amount") > r.user.usable) throw fail("可用余额不足");
        unpaid(r, 2, "提现到新浪");
        throw new Store.Fail(3002, "未支付：暂不支持提现", null);
    }

    private static String title(Store.PayOrder o) {
        return o.channel + (o.kind == 1 ? "充值" : "");
    }

    private String goBack() {
        return "<p><a href=\"http://127.0.0.1:" + server.getPort() + "/sinaGoBack\">返回</a></p>";
    }

    private Object orderPage(Req r) {
        for (Store.PayOrder o : st.payOrders) {
            if (o.id == r.l("id")) {
                return Raw.html(title(o), "<p>订单号：" + o.id + "</p><p>金额：" + Store.yuan(o.amount)
                        + "元</p><p>状态：未支付</p><p>此环境无法完成新浪支付。</p>" + goBack());
            }
        }
        return Raw.html("订单不存在", goBack());
    }

    // ---- logs ----

    private Object walletLog(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Log l : r.user.wallet) {
            list.add(m("id", l.id, "createTime", Store.time(l.at), "title", l.title, "price", (l.amount > 0 ? "+" : "") + Store.yuan(l.amount),
                    "priceColour", Store.colour(l.amount), "typeName", l.typeName));
        }
        return page(list, r.i("pageNum"), r.i("pageSize"));
    }

    /** Top-ups and withdrawals (type 0 all, 1 top-up, 2 withdrawal), all unpaid. */
    private Object payLog(Req r) {
        int type = r.i("type");
        List<Object> list = new ArrayList<>();
        for (Store.PayOrder o : st.payOrders) {
            if (o.uid != r.user.uid || (type != 0 && o.kind != type)) continue;
            // Adding at index 0 reverses the iteration order of st.payOrders, so the newest orders
            // come first when that list is kept in creation order.
            list.add(0, m("id", o.id, "createTime", Store.time(o.at), "title", title(o),
                    "price", (o.kind == 1 ? "+" : "-") + Store.yuan(o.amount), "priceColour", 0, "typeName", "未支付"));
        }
        return page(list, r.i("pageNum"), r.i("pageSize"));
    }

    // ---- real name, bank cards ----

    private Object setRealName(Req r) throws Store.Fail {
        String name = r.s("name").trim(), id = r.s("idCard").trim().toUpperCase();
        if (r.user.realNameSet) throw fail("已完成实名认证");
        if (name.isEmpty() || name.length() > 20) throw fail("请输入真实姓名");
        if (!id.matches("\\d{17}[\\dX]")) throw fail("身份证号格式不正确");
        r.user.realNameSet = true;
        r.user.realName = name;
        r.user.idCard = id;
        st.completeTask(r.user, "realName");
        return OK;
    }

    private List<Object> banks() {
        List<Object> list = new ArrayList<>();
        for (Store.Bank b : st.seed.banks) {
            list.add(m("id", b.id, "code", b.code, "name", b.name, "picUrl", st.url(b.picUrl), "state", 1,
                    "createTime", 0L, "updateTime", 0L));
        }
        return list;
    }

    private Object cards(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Card c : r.user.cards) {
            String no = c.accountNo;
            // bindCard only stores numbers of 12 to 19 digits, so both the first four and the last
            // four digits exist.
            list.add(m("id", c.id, "bankAccountNo", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4),
                    "bankCode", c.bankCode, "bankName", c.bankName, "credType", "借记卡", "picUrl", st.url(c.picUrl)));
        }
        return list;
    }

    /** First step of binding: checks the card data and sends an SMS code to the card's phone. */
    private Object bindCard(Req r) throws Store.Fail {
        String no = r.s("bankAccountNo").replace(" ", ""), code = r.s("bankCode"), cert = r.s("certNo").trim(), phone = r.s("phoneNo").trim();
        Store.Bank bank = null;
        for (Store.Bank b : st.seed.banks) if (b.code.equals(code)) bank = b;
        if (bank == null) throw fail("请选择开户银行");
        if (!no.matches("\\d{12,19}")) throw fail("银行卡号格式不正确");
        if (r.user.realNameSet ? !cert.equalsIgnoreCase(r.user.idCard) : !cert.matches("\\d{17}[\\dXx]")) throw fail("身份证号与实名信息不符");
        if (!isMobile(phone)) throw fail("请输入银行预留手机号");
        if (r.s("province").isBlank() || r.s("city").isBlank()) throw fail("请选择开户省市");
        for (Store.Card c : r.user.cards) if (c.accountNo.equals(no)) throw fail("该银行卡已绑定");
        String requestNo = st.hex(8);
        bindRequests.put(requestNo, new BindRequest(r.user, bank, no, phone));
        st.sendSms(phone, "bindCard");
        return m("requestNo", requestNo);
    }

    private Object bindCardConfirm(Req r) throws Store.Fail {
        BindRequest req = bindRequests.get(r.s("requestNo"));
        // The request must belong to the caller. It is removed only after checkSms passes, so a
        // wrong code can be tried again with the same requestNo.
        if (req == null || req.user() != r.user) throw fail("请先获取验证码");
        st.checkSms(req.phone(), "bindCard", r.s("validCode"));
        st.useSms(req.phone(), "bindCard");
        bindRequests.remove(r.s("requestNo"));
        Store.Card c = new Store.Card();
        c.id = st.id();
        c.bankCode = req.bank().code;
        c.bankName = req.bank().name;
        c.picUrl = req.bank().picUrl;
        c.accountNo = req.accountNo();
        c.phone = req.phone();
        r.user.cards.add(c);
        return OK;
    }

    private Store.Card card(Req r) throws Store.Fail {
        for (Store.Card c : r.user.cards) if (c.id == r.l("cardId")) return c;
        throw fail("银行卡不存在");
    }

    private Object unbindCard(Req r) throws Store.Fail {
        st.sendSms(card(r).phone, "unbindCard");
        return OK;
    }

    private Object unbindCardConfirm(Req r) throws Store.Fail {
        Store.Card c = card(r);
        st.checkSms(c.phone, "unbindCard", r.s("validCode"));
        st.useSms(c.phone, "unbindCard");
        r.user.cards.remove(c);
        return OK;
    }

    // ---- pay passwords ----

    private Object setPayPassword(Req r) throws Store.Fail {
        String hash = r.s("payPassword").trim();
        if (r.user.payPwd != null) throw fail("已设置支付密码，请使用重置");
        if (hash.isEmpty()) throw fail("请输入支付密码");
        r.user.payPwd = hash;
        return OK;
    }

    private Object resetPayPassword(Req r) throws Store.Fail {
        String hash = r.s("payPassword").trim();
        if (hash.isEmpty()) throw fail("请输入支付密码");
        if (!hash.equalsIgnoreCase(r.s("confirmPayPassword").trim())) throw fail("两次输入的密码不一致");
        st.checkSms(r.user.mobile, "resetPay", r.s("verificationCode"));
        st.useSms(r.user.mobile, "resetPay");
        r.user.payPwd = hash;
        r.user.payFails = 0;
        r.user.payLockedUntil = 0;
        return OK;
    }

    /** set/modify/find: a page of this server whose form marks the Sina pay password as set. */
    private Object sinaPasswordPage(Req r, String op) {
        String ticket = st.hex(8);
        sinaTickets.put(ticket, r.user);
        String url = st.baseUrl + "h5/sina/password?op=" + op + "&ticket=" + ticket;
        return m("redirectUrl", url, "url", url);
    }

    private static String sinaTitle(String op) {
        for (int i = 0; i < SINA_OPS.length; i += 2) if (SINA_OPS[i].equals(op)) return SINA_OPS[i + 1];
        return SINA_OPS[1];
    }

    private Object passwordPage(Req r) {
        // Dropping every non-hex character keeps the ticket from breaking out of the hidden
        // input's value attribute.
        String ticket = r.s("ticket").replaceAll("[^0-9a-f]", "");
        if (!sinaTickets.containsKey(ticket)) return Raw.html("链接已失效", goBack());
        return Raw.html(sinaTitle(r.s("op")), "<form action=\"password/submit\" method=\"get\"><input type=\"hidden\" name=\"ticket\" value=\""
                + ticket + "\"><p><input type=\"password\" name=\"pwd\" placeholder=\"6位数字密码\"></p><p><button type=\"submit\">确定</button></p></form>");
    }

    private Object passwordSubmit(Req r) {
        // Removing the ticket makes each link single-use, so a second submit shows the expired
        // page.
        Store.User u = sinaTickets.remove(r.s("ticket"));
        if (u == null) return Raw.html("链接已失效", goBack());
        u.sinaPwd = true;
        return Raw.html("新浪支付密码已设置", goBack());
    }
}
