package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * api/Shopping.php 的替身：购物车、下单、余额支付、订单详情与操作
 */
class ShoppingApi extends Api {

    ShoppingApi(ShopServer server) {
        super(server);
    }

    @Override
    Object handle(String action, Req r) {
        Store.User u = me(r);
        switch (action) {
            case "addCart": {
                Store.Product p = product(r.integer("product_id"));
                if (r.integer("num") < 1) throw no("数量有误");
                for (Store.CartItem c : store.carts.values()) {
                    if (c.userId == u.id && c.productId == p.id) {
                        c.num += r.integer("num");
                        return "";
                    }
                }
                Store.CartItem c = new Store.CartItem();
                c.id = store.newId(); c.userId = u.id; c.productId = p.id; c.num = r.integer("num");
                store.carts.put(c.id, c);
                return "";
            }
            case "cartList": {  // 同一商家的排在一起
                List<Store.CartItem> list = new ArrayList<>();
                for (Store.CartItem c : store.carts.values()) if (c.userId == u.id) list.add(c);
                list.sort(Comparator.comparingInt((Store.CartItem i) -> store.products.get(i.productId).shopId).thenComparingInt(i -> i.id));
                Json.Cols c = new Json.Cols("Id", "seller_id", "shop_name", "product_id", "photos", "name", "price", "num");
                c.set("thumb_src", FILES);
                for (Store.CartItem i : list) {
                    Store.Product p = store.products.get(i.productId);
                    c.add("Id", i.id).add("seller_id", p.shopId).add("shop_name", store.shops.get(p.shopId).name).add("product_id", p.id)
                            .add("photos", p.photos).add("name", p.name).add("price", Store.fmt(p.price)).add("num", i.num);
                }
                return c;
            }
            case "updateCart":
                if (r.integer("num") < 1) throw no("数量有误");
                cart(u, r).num = r.integer("num");
                return "";
            case "removeCart":
                store.carts.remove(cart(u, r).id);
                return "";
            case "addOrder":
                return new Json.Cols().set("order_num", addOrder(u, r).orderNum);
            case "selfPay":
                return selfPay(u, r);
            case "orderInfo":
                return orderInfo(u, r.integer("order_id"));
            case "cancelOrder": {
                Store.Order o = order(u, r.integer("order_id"));
                if (o.status != 0) throw no("只有未付款的订单可以取消");
                if (r.text("cancel_reason").isEmpty()) throw no("请填写取消原因");
                o.status = 4; o.cancelTime = Store.now(); o.cancelReason = r.text("cancel_reason");
                if (o.userTicketId != 0) store.userTickets.get(o.userTicketId).used = false;
                for (Store.Line l : o.lines) {
                    Store.Group g = store.groups.get(l.productId);
                    if (o.teamshop && g != null && g.joinNum > 0) g.joinNum--;
                }
                return "";
            }
            case "confirmReceive": {
                Store.Order o = order(u, r.integer("order_id"));
                if (o.status != 2) throw no("订单未发货");
                o.status = 3; o.finishTime = Store.now();
                return "";
            }
            default:
                throw unknown(action);
        }
    }

    private Store.CartItem cart(Store.User u, Req r) {
        Store.CartItem c = store.carts.get(r.integer("cart_id"));
        if (c == null || c.userId != u.id) throw no("购物车中没有该商品");
        return c;
    }

    private Store.Order order(Store.User u, int id) {
        Store.Order o = store.orders.get(id);
        if (o == null || o.userId != u.id) throw no("订单不存在");
        return o;
    }

    /**
     * 一次一个商家。总价 = 商品价 × 数量之和 × 会员折扣 − 优惠券；多商家一起付款（is_allpay=1）时，
     * 同一次结算的各单归为一批，优惠券只用在第一单
     */
    private Store.Order addOrder(Store.User u, Req r) {
        Store.Address a = store.addresses.get(r.integer("addr_id"));
        if (a == null || a.userId != u.id) throw no("请选择配送地址");
        String[] ids = r.text("product_id").split(","), nums = r.text("product_num").split(",");
        if (r.text("product_id").isEmpty() || ids.length != nums.length) throw no("商品信息有误");
        Store.Order o = new Store.Order();
        o.teamshop = r.text("is_teamshop").equals("1");
        o.shopId = -1;
        for (int i = 0; i < ids.length; i++) {
            Store.Product p = product(Integer.parseInt(ids[i].trim()));
            int n = nums[i].trim().matches("\\d+") ? Integer.parseInt(nums[i].trim()) : 0;
            if (n < 1) throw no("数量有误");
            if (n > p.stock) throw no(p.name + "库存不足");
            if (o.shopId != -1 && o.shopId != p.shopId) throw no("每单只能包含一个商家的商品");
            o.shopId = p.shopId;
            Store.Group g = store.groups.get(p.id);
            if (o.teamshop && g != null) {
                if (g.endTime.compareTo(Store.day(0)) < 0) throw no("拼团已结束");
                if (g.joinNum >= g.teamNum) throw no("该团已满");
            }
            o.lines.add(store.line(p, n, o.teamshop));
        }
        o.id = store.newId(); o.userId = u.id; o.addtime = Store.now();
        o.orderNum = o.batch = Store.orderNum(o.addtime, o.id);
        if (r.text("is_allpay").equals("1")) {
            o.checkout = r.text("total_price");
            Store.Order last = null;
            for (Store.Order x : store.orders.values()) if (x.userId == u.id && (last == null || x.id > last.id)) last = x;
            if (last != null && last.status == 0 && last.checkout.equals(o.checkout) && !batchHasShop(last.batch, o.shopId)) {
                o.batch = last.batch;
            }
        }
        BigDecimal ticketAmount = r.money("ticket_amount");
        if (o.batch.equals(o.orderNum) && ticketAmount != null && ticketAmount.signum() > 0) {
            // 满减门槛：一起付款时按整单结算的金额（后面各单尚未生成），否则按本单折后金额
            BigDecimal base = o.checkout.isEmpty() || r.money("total_price") == null ? Store.total(o.lines, u.type, BigDecimal.ZERO)
                    : r.money("total_price").add(ticketAmount);
            Store.UserTicket t = ticket(u, r, ticketAmount, base);
            t.used = true;
            o.userTicketId = t.id; o.ticketAmount = store.tickets.get(t.ticketId).amount;
        }
        o.total = Store.total(o.lines, u.type, o.ticketAmount);
        o.receive = Store.receive(a); o.paidType = r.integer("paid_type"); o.message = r.text("message");
        if (o.teamshop) for (Store.Line l : o.lines) if (store.groups.containsKey(l.productId)) store.groups.get(l.productId).joinNum++;
        store.orders.put(o.id, o);
        return o;
    }

    private boolean batchHasShop(String batch, int shopId) {
        for (Store.Order x : store.orders.values()) if (x.batch.equals(batch) && x.shopId == shopId) return true;
        return false;
    }

    /** 用户未用、未过期的券：有 ticket_id 时按它，否则按面额；满减券要达到门槛 */
    private Store.UserTicket ticket(Store.User u, Req r, BigDecimal amount, BigDecimal goods) {
        for (Store.UserTicket t : store.userTickets.values()) {
            Store.Ticket k = store.tickets.get(t.ticketId);
            if (t.userId != u.id || t.used || k.endtime.compareTo(Store.day(0)) < 0) continue;
            if (r.text("ticket_id").isEmpty() ? k.amount.compareTo(amount) != 0 : t.ticketId != r.integer("ticket_id")) continue;
            if (k.type != 0 && goods.compareTo(k.payAmount) < 0) throw no("未满" + Store.fmt(k.payAmount) + "元，不能使用该优惠券");
            return t;
        }
        throw no("优惠券不可用");
    }

    /** 余额支付：核对支付密码与余额，付清后订单为已付款（1） */
    private Object selfPay(Store.User u, Req r) {
        if (u.payPassword.isEmpty()) throw no("请先设置支付密码");
        if (!u.payPassword.equals(r.text("password"))) throw no("支付密码错误");
        Store.Order first = store.orderByNum(r.text("out_trade_no"));
        if (first == null || first.userId != u.id) throw no("订单不存在");
        if (first.status != 0) throw no("订单已支付或已关闭");
        List<Store.Order> pay = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Order o : store.orders.values()) {
            if (o == first || (r.text("is_allpay").equals("1") && o.userId == u.id && o.status == 0 && o.batch.equals(first.batch))) {
                pay.add(o);
                sum = sum.add(o.total);
            }
        }
        if (u.balance.compareTo(sum) < 0) throw no("余额不足");
        if (r.money("total_fee") == null || r.money("total_fee").compareTo(sum) != 0) {
            server.log("selfPay: app total_fee=" + r.text("total_fee") + ", charged " + Store.fmt(sum));
        }
        u.balance = u.balance.subtract(sum);
        for (Store.Order o : pay) {
            o.status = 1; o.paidType = 2; o.paidTime = Store.now();
            for (Store.Line l : o.lines) {
                Store.Product p = store.products.get(l.productId);
                p.sold += l.num; p.stock = Math.max(0, p.stock - l.num);
            }
        }
        return "";
    }

    /** 订单详情；积分订单（app 也用这里看）的状态折成 1 已付款、2 发货中、3 订单完成 */
    private Json.Cols orderInfo(Store.User u, int id) {
        Json.Cols c = new Json.Cols().set("user_thumb", FILES).set("buy_photo", photoFile(u)).set("buy_name", u.username)
                .set("thumb_src", FILES);
        Store.ScoreOrder so = store.scoreOrders.get(id);
        if (so != null && so.userId == u.id) {
            Store.ScoreProduct p = store.scoreProducts.get(so.productId);
            return c.set("status", so.status + 1).set("order_num", so.orderNum).set("addtime", so.addtime).set("paid_time", so.addtime)
                    .set("paid_amount", so.points + "积分").set("receive_name", so.receive[0]).set("receive_tel", so.receive[1])
                    .set("receive_addr", so.receive[2]).set("product_id", p.id).set("product_photos", p.photos.split(",")[0])
                    .set("product_name", p.name).set("price", p.price).set("product_num", so.num);
        }
        Store.Order o = order(u, id);
        List<List<String>> lines = lines(o);
        return c.set("status", o.status).set("order_num", o.orderNum).set("addtime", o.addtime).set("paid_time", o.paidTime)
                .set("send_time", o.sendTime).set("finish_time", o.finishTime).set("order_cancel_time", o.cancelTime)
                .set("paid_amount", Store.fmt(o.total)).set("ticket_amount", Store.fmt(o.ticketAmount)).set("paid_type", o.paidType)
                .set("send_company", o.sendCompany).set("send_num", o.sendNum).set("receive_name", o.receive[0])
                .set("receive_tel", o.receive[1]).set("receive_addr", o.receive[2]).set("product_id", String.join(",", lines.get(0)))
                .set("product_photos", String.join(",", lines.get(1))).set("product_name", String.join(",", lines.get(2)))
                .set("price", String.join(",", lines.get(3))).set("product_num", String.join(",", lines.get(4)));
    }
}
