package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * api/User.php 的替身：账号与短信验证码、资料、钱包、地址、订单列表与售后、优惠券、收藏、团队与分销
 */
class UserApi extends Api {

    static final long SMS_MILLIS = 10 * 60 * 1000L;  // 验证码 10 分钟内有效
    static final BigDecimal FC_RATE = new BigDecimal("0.1");  // 受邀人订单给邀请人的分成
    private final SecureRandom random = new SecureRandom();

    UserApi(ShopServer server) {
        super(server);
    }

    @Override
    Object handle(String action, Req r) {
        String tel = r.text("tel");
        switch (action) {
            case "telCheck":
                checkTel(tel);
                if (store.userByTel(tel) != null) throw new Refuse(100, "该手机号已注册");
                return "";
            case "sendRegCode":
            case "sendfindPassCode":
            case "sendChangeTelCode":
            case "sendBindTelCode": {
                checkTel(tel);
                boolean registered = store.userByTel(tel) != null;
                if (registered && (action.equals("sendRegCode") || action.equals("sendChangeTelCode"))) throw no("该手机号已注册");
                if (!registered && action.equals("sendfindPassCode")) throw no("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                store.smsCodes.put(tel, new String[]{code, "" + System.currentTimeMillis()});
                server.log("SMS tel=" + tel + " code=" + code);  // 短信网关的替身
                return "";
            }
            case "login": {
                Store.User u = store.userByTel(tel);
                if (u == null) throw no("该手机号未注册");
                if (u.password.isEmpty() || !u.password.equals(r.text("password"))) throw no("密码错误");
                return loginData(u);
            }
            case "regist": {
                checkTel(tel);
                if (store.userByTel(tel) != null) throw no("该手机号已注册");
                if (r.text("password").length() < 6) throw no("密码至少6位");
                Store.User inviter = inviter(r.text("invite_code"));
                checkCode(tel, r.text("code"));
                Store.User u = newUser(tel, "用户" + tel.substring(7), 0, store.pictures.get("avatar"), inviter);
                u.password = r.text("password");
                return "";
            }
            case "findPassword":
                if (store.userByTel(tel) == null) throw no("该手机号未注册");
                checkCode(tel, r.text("code"));
                store.resetTels.put(tel, System.currentTimeMillis());
                return "";
            case "changePassword": {
                Long at = store.resetTels.get(tel);
                if (at == null || System.currentTimeMillis() - at > SMS_MILLIS) throw no("请先验证手机号");
                if (r.text("password").length() < 6) throw no("密码至少6位");
                store.resetTels.remove(tel);
                Store.User u = store.userByTel(tel);
                u.password = r.text("password");
                return ids(u);
            }
            case "wxLogin":
                return wxLogin(r);
            case "bandTel":
                return bandTel(r);
            default:
                return handle(action, r, me(r));
        }
    }

    /** 须登录的操作 */
    private Object handle(String action, Req r, Store.User u) {
        switch (action) {
            case "updatePassword":
                if (r.text("password").length() < 6) throw no("密码至少6位");
                u.password = r.text("password");
                return ids(u);
            case "changeTel":
                checkTel(r.text("tel"));
                if (store.userByTel(r.text("tel")) != null) throw no("该手机号已注册");
                checkCode(r.text("tel"), r.text("code"));
                u.tel = r.text("tel");
                return ids(u);
            case "userInfo":
                return new Json.Cols().set("photo", u.photo).set("thumb_src", FILES).set("username", u.username).set("type", u.type)
                        .set("tel", u.tel).set("score", u.score).set("team_amount", Store.fmt(fcTotal(u)));
            case "withdrawInfo": {
                BigDecimal check = BigDecimal.ZERO, total = BigDecimal.ZERO;
                for (Store.Withdraw w : store.withdraws.values()) {
                    if (w.userId == u.id && w.status == 0) check = check.add(w.amount);
                    if (w.userId == u.id && w.status == 1) total = total.add(w.amount);
                }
                return new Json.Cols().set("balance", Store.fmt(u.balance)).set("check", Store.fmt(check)).set("total", Store.fmt(total));
            }
            case "withdrawList": {
                Json.Cols c = new Json.Cols("status", "addtime", "amount", "refuse_reason");
                List<Store.Withdraw> list = new ArrayList<>(store.withdraws.values());
                list.sort((a, b) -> b.id - a.id);
                for (Store.Withdraw w : list) {
                    if (w.userId == u.id) c.add("status", w.status).add("addtime", w.addtime).add("amount", Store.fmt(w.amount)).add("refuse_reason", w.reason);
                }
                return c;
            }
            case "withdrawApply": {  // 申请时即从余额中扣出，待审核
                BigDecimal amount = r.money("amount");
                if (amount == null || amount.signum() <= 0) throw no("请输入提现金额");
                if (r.text("bank_no").isEmpty() || r.text("account").isEmpty() || r.text("name").isEmpty()) throw no("请填写完整的提现信息");
                if (u.balance.compareTo(amount) < 0) throw no("余额不足");
                u.balance = u.balance.subtract(amount);
                Store.Withdraw w = new Store.Withdraw();
                w.id = store.newId(); w.userId = u.id; w.amount = amount; w.addtime = Store.now();
                w.bankNo = r.text("bank_no"); w.account = r.text("account"); w.name = r.text("name");
                store.withdraws.put(w.id, w);
                return "";
            }
            case "changeInfo":
                if (!r.text("src[]").isEmpty()) {
                    if (server.file(r.text("src[]")) == null) throw no("头像文件不存在");
                    u.photo = r.text("src[]");
                }
                if (!r.text("username").isEmpty()) u.username = r.text("username");
                u.sex = r.integer("sex"); u.birth = r.text("birth");
                return "";
            case "imgUpload":
            case "refundimgUpload":
                if (!r.files.containsKey("src[]")) throw no("请选择图片");
                return new Json.Cols().set("src", r.files.get("src[]"));
            case "suggestion":
                if (r.text("content").isEmpty()) throw no("请填写您的意见");
                store.suggestions.add(u.id + ": " + r.text("content"));
                return "";
            case "chargeInfo":
                return new Json.Cols().set("charge_amount", Store.fmt(u.balance)).set("pay_password", u.payPassword.isEmpty() ? 0 : 1);
            case "charge": {  // 充值单，待微信支付（支付替身不会付清）
                BigDecimal amount = r.money("amount");
                if (amount == null || amount.signum() <= 0) throw no("请输入充值金额");
                Store.Charge c = new Store.Charge();
                c.userId = u.id; c.amount = amount; c.addtime = Store.now(); c.orderNum = Store.orderNum(c.addtime, store.newId());
                store.charges.add(c);
                return new Json.Cols().set("order_num", c.orderNum);
            }
            case "payPassword":
                if (!r.text("password").matches("\\d{6}")) throw no("支付密码须为6位数字");
                if (!u.payPassword.isEmpty() && !u.payPassword.equals(r.text("old_password"))) throw no("原支付密码错误");
                u.payPassword = r.text("password");
                return "";
            case "orderList":
                return orderList(u, r);
            case "refundApply": {
                Store.Order o = store.orders.get(r.integer("order_id"));
                if (o == null || o.userId != u.id) throw no("订单不存在");
                if (o.status != 3) throw no("该订单不能申请售后");
                BigDecimal amount = r.money("amount");
                if (amount == null || amount.signum() < 0 || amount.compareTo(o.total) > 0) throw no("退款金额有误");
                o.status = 5;
                o.refund = (r.integer("type") == 0 ? "退款" : "换货") + "|" + r.text("receive_type") + "|" + r.text("reason") + "|" + Store.fmt(amount)
                        + "|" + r.text("info") + "|" + r.text("tel") + "|" + r.text("photos");
                return "";
            }
            case "myTicket": {
                boolean over = r.text("is_over").equals("1");
                Json.Cols c = new Json.Cols("Id", "ticket_id", "amount", "type", "endtime", "pay_amount");
                for (Store.UserTicket t : store.userTickets.values()) {
                    Store.Ticket k = store.tickets.get(t.ticketId);
                    if (t.userId != u.id || t.used || (k.endtime.compareTo(Store.day(0)) < 0) != over) continue;
                    ticketRow(c.add("Id", t.id).add("ticket_id", k.id), k);
                }
                return c;
            }
            case "ticket": {  // 还没领过、未过期的券
                Json.Cols c = new Json.Cols("ticket_id", "amount", "type", "endtime", "pay_amount");
                for (Store.Ticket k : store.tickets.values()) {
                    if (k.endtime.compareTo(Store.day(0)) < 0 || claimed(u, k.id)) continue;
                    ticketRow(c.add("ticket_id", k.id), k);
                }
                return c;
            }
            case "getTicket": {
                Store.Ticket k = store.tickets.get(r.integer("ticket_id"));
                if (k == null || k.endtime.compareTo(Store.day(0)) < 0) throw no("优惠券不存在或已过期");
                if (claimed(u, k.id)) throw no("您已领取过该优惠券");
                Store.UserTicket t = new Store.UserTicket();
                t.id = store.newId(); t.userId = u.id; t.ticketId = k.id;
                store.userTickets.put(t.id, t);
                return "";
            }
            case "collect":
                return collect(u, r.integer("type"));
            case "removeCollect":
                for (String id : Store.csv(r.text("Id"))) {
                    Store.Favourite f = store.favourites.get(Integer.parseInt(id));
                    if (f != null && f.userId == u.id && f.type == r.integer("type")) store.favourites.remove(f.id);
                }
                return "";
            case "team":
                return team(u, r);
            case "fcList":
                return fcList(u, r);
            default:
                return addresses(action, r, u);
        }
    }

    private Object addresses(String action, Req r, Store.User u) {
        switch (action) {
            case "receiveAddrList": {
                Json.Cols c = new Json.Cols("Id", "name", "tel", "addr_code", "addr", "def");
                for (Store.Address a : store.addresses.values()) {
                    if (a.userId == u.id) c.add("Id", a.id).add("name", a.name).add("tel", a.tel).add("addr_code", a.addrCode).add("addr", a.addr).add("def", a.def);
                }
                return c;
            }
            case "addReceiveAddr":
            case "updateReceiveAddr": {
                if (r.text("name").isEmpty() || r.text("tel").isEmpty() || r.text("addr_code").isEmpty() || r.text("addr").isEmpty()) throw no("请填写完整的地址信息");
                Store.Address a;
                if (action.equals("addReceiveAddr")) {
                    a = new Store.Address();
                    a.id = store.newId(); a.userId = u.id;
                    store.addresses.put(a.id, a);
                    if (r.text("def").equals("1") || defAddr(u) == null) setDef(u, a);
                } else {
                    a = address(u, r);
                }
                a.name = r.text("name"); a.tel = r.text("tel"); a.addrCode = r.text("addr_code"); a.addr = r.text("addr");
                return "";
            }
            case "removeReveiveAddr": {
                Store.Address a = address(u, r);
                store.addresses.remove(a.id);
                if (a.def == 1) {
                    for (Store.Address x : store.addresses.values()) if (x.userId == u.id) { setDef(u, x); break; }
                }
                return "";
            }
            case "setDefReceiveAddr":
                setDef(u, address(u, r));
                return "";
            case "receiveDefAddr": {
                Store.Address a = defAddr(u);
                if (a == null) return new Json.Cols();
                return new Json.Cols().set("Id", a.id).set("name", a.name).set("tel", a.tel).set("addr_code", a.addrCode).set("addr", a.addr);
            }
            default:
                throw unknown(action);
        }
    }

    private Store.Address address(Store.User u, Req r) {
        Store.Address a = store.addresses.get(r.integer("Id"));
        if (a == null || a.userId != u.id) throw no("地址不存在");
        return a;
    }

    private Store.Address defAddr(Store.User u) {
        for (Store.Address a : store.addresses.values()) if (a.userId == u.id && a.def == 1) return a;
        return null;
    }

    private void setDef(Store.User u, Store.Address def) {
        for (Store.Address a : store.addresses.values()) if (a.userId == u.id) a.def = a == def ? 1 : 0;
    }

    private static void checkTel(String tel) {
        if (!tel.matches("1\\d{10}")) throw no("请输入正确的手机号");
    }

    /** 核对并用掉该手机号的验证码 */
    private void checkCode(String tel, String code) {
        String[] sms = store.smsCodes.get(tel);
        if (sms == null || !sms[0].equals(code)) throw no("验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(sms[1]) > SMS_MILLIS) throw no("验证码已过期，请重新获取");
        store.smsCodes.remove(tel);
    }

    private Store.User inviter(String code) {
        if (code.isEmpty()) return null;
        Store.User inviter = store.userByInvite(code);
        if (inviter == null) throw no("邀请码不存在");
        return inviter;
    }

    private Store.User newUser(String tel, String name, int sex, String photo, Store.User inviter) {
        Store.User u = new Store.User();
        u.id = store.newId(); u.tel = tel; u.password = ""; u.username = name; u.sex = sex; u.birth = ""; u.photo = photo;
        u.safeCode = Store.md5(tel + System.nanoTime()).substring(0, 16);
        u.balance = BigDecimal.ZERO; u.inviteCode = "CH" + u.id; u.inviter = inviter == null ? "" : inviter.inviteCode;
        u.openid = ""; u.addtime = Store.now();
        store.users.put(u.id, u);
        return u;
    }

    private static Json.Cols ids(Store.User u) {
        return new Json.Cols().set("user_id", u.id).set("safe_code", u.safeCode);
    }

    private static Json.Cols loginData(Store.User u) {
        return ids(u).set("username", u.username).set("tel", u.tel).set("sex", u.sex).set("birth", u.birth).set("photo", u.photo)
                .set("src", FILES).set("thumb_src", FILES).set("score", u.score).set("type", u.type).set("invite_code", u.inviteCode);
    }

    /** 已绑定手机号的微信号直接登录；否则记下微信资料，tel 为空，由 bandTel 绑定 */
    private Object wxLogin(Req r) {
        String openid = r.text("openid");
        if (openid.isEmpty()) throw no("微信登录失败");
        for (Store.User u : store.users.values()) if (openid.equals(u.openid)) return loginData(u);
        Store.WxAccount w = store.wxAccounts.get(openid);
        if (w == null) store.wxAccounts.put(openid, w = new Store.WxAccount());
        w.openid = openid; w.nickname = r.text("username"); w.sex = r.text("sex"); w.headimg = r.text("photo");
        return new Json.Cols().set("tel", "").set("username", w.nickname).set("sex", r.integer("sex")).set("birth", "").set("photo", w.headimg)
                .set("src", FILES).set("thumb_src", FILES).set("score", 0).set("type", 0).set("invite_code", "");
    }

    private Object bandTel(Req r) {
        Store.WxAccount w = store.wxAccounts.get(r.text("openid"));
        if (w == null) throw no("请先用微信登录");
        checkTel(r.text("tel"));
        Store.User u = store.userByTel(r.text("tel"));
        if (u != null && !u.openid.isEmpty() && !u.openid.equals(w.openid)) throw no("该手机号已绑定其他微信");
        Store.User inviter = u == null ? inviter(r.text("invite_code")) : null;
        checkCode(r.text("tel"), r.text("code"));
        if (u == null) u = newUser(r.text("tel"), w.nickname, r.integer("sex"), w.headimg.isEmpty() ? store.pictures.get("avatar") : w.headimg, inviter);
        u.openid = w.openid;
        return ids(u);
    }

    /** status：100 全部，其余按 OrderStatus；每单的商品为并行的数组 */
    private Json.Cols orderList(Store.User u, Req r) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders.values()) if (o.userId == u.id && (r.integer("status") == 100 || o.status == r.integer("status"))) list.add(o);
        list.sort((a, b) -> b.id - a.id);
        Json.Cols c = new Json.Cols("Id", "seller_id", "order_num", "shop_name", "status", "total_price", "addtime", "is_comment",
                "product_id", "product_photos", "product_name", "price", "product_num");
        c.set("thumb_src", FILES);
        for (Store.Order o : page(list, r)) {
            List<List<String>> lines = lines(o);
            c.add("Id", o.id).add("seller_id", o.shopId).add("order_num", o.orderNum).add("shop_name", store.shops.get(o.shopId).name)
                    .add("status", o.status).add("total_price", Store.fmt(o.total)).add("addtime", o.addtime).add("is_comment", o.isComment)
                    .add("product_id", lines.get(0)).add("product_photos", lines.get(1)).add("product_name", lines.get(2))
                    .add("price", lines.get(3)).add("product_num", lines.get(4));
        }
        return c;
    }

    private boolean claimed(Store.User u, int ticketId) {
        for (Store.UserTicket t : store.userTickets.values()) if (t.userId == u.id && t.ticketId == ticketId) return true;
        return false;
    }

    private Json.Cols collect(Store.User u, int type) {
        Json.Cols c = type == 0 ? new Json.Cols("Id", "product_id", "product_name", "product_photo", "product_price").set("product_src", FILES)
                : new Json.Cols("Id", "shop_id", "shop_name", "shop_photo", "shop_soldnum", "shop_addr").set("shop_src", FILES);
        for (Store.Favourite f : store.favourites.values()) {
            if (f.userId != u.id || f.type != type) continue;
            if (type == 0) {
                Store.Product p = store.products.get(f.targetId);
                c.add("Id", f.id).add("product_id", p.id).add("product_name", p.name).add("product_photo", p.photos).add("product_price", Store.fmt(p.price));
            } else {
                Store.Shop s = store.shops.get(f.targetId);
                c.add("Id", f.id).add("shop_id", s.id).add("shop_name", s.name).add("shop_photo", s.logo).add("shop_soldnum", shopSold(s))
                        .add("shop_addr", s.addrCode + s.addr);
            }
        }
        return c;
    }

    /** 我邀请的人 */
    private List<Store.User> invited(Store.User u) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User x : store.users.values()) if (u.inviteCode.equalsIgnoreCase(x.inviter)) list.add(x);
        return list;
    }

    /** 受邀人已付款、未取消、未售后的订单（状态 1 2 3）计入业绩与分成 */
    private List<Store.Order> paidOrders(Store.User x) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders.values()) if (o.userId == x.id && o.status >= 1 && o.status <= 3) list.add(o);
        return list;
    }

    private static BigDecimal fc(Store.Order o) {
        return o.total.multiply(FC_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal fcTotal(Store.User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.User x : invited(u)) for (Store.Order o : paidOrders(x)) sum = sum.add(fc(o));
        return sum;
    }

    private Json.Cols team(Store.User u, Req r) {
        List<Store.User> team = invited(u);
        Json.Cols c = new Json.Cols("Id", "photo", "username", "type", "addtime", "cost", "order_num");
        c.set("tphoto", u.photo).set("thumb_src", FILES).set("tusername", u.username).set("ttype", u.type).set("num", "" + team.size());
        for (Store.User x : page(team, r)) {
            BigDecimal cost = BigDecimal.ZERO;
            List<Store.Order> orders = paidOrders(x);
            for (Store.Order o : orders) cost = cost.add(o.total);
            c.add("Id", x.id).add("photo", x.photo).add("username", x.username).add("type", x.type).add("addtime", x.addtime)
                    .add("cost", Store.fmt(cost)).add("order_num", orders.size());
        }
        return c;
    }

    private Json.Cols fcList(Store.User u, Req r) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.User x : invited(u)) list.addAll(paidOrders(x));
        list.sort((a, b) -> b.id - a.id);
        Json.Cols c = new Json.Cols("Id", "photo", "user", "trade_num", "product_name", "addtime", "fc_amount", "trade_amount");
        c.set("thumb_src", FILES);
        for (Store.Order o : page(list, r)) {
            Store.User x = store.users.get(o.userId);
            c.add("Id", o.id).add("photo", x.photo).add("user", x.username).add("trade_num", o.orderNum).add("product_name", o.lines.get(0).name)
                    .add("addtime", o.paidTime).add("fc_amount", Store.fmt(fc(o))).add("trade_amount", Store.fmt(o.total));
        }
        return c;
    }
}
