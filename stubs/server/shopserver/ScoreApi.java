package shopserver;

import java.util.ArrayList;
import java.util.List;

/**
 * api/ScoreShop.php 的替身：积分商城、签到、积分订单
 */
class ScoreApi extends Api {

    ScoreApi(ShopServer server) {
        super(server);
    }

    @Override
    Object handle(String action, Req r) {
        switch (action) {
            case "productList": {
                Json.Cols c = new Json.Cols("Id", "photos", "name", "price");
                c.set("thumb_src", FILES);
                for (Store.ScoreProduct p : page(new ArrayList<>(store.scoreProducts.values()), r)) {
                    c.add("Id", p.id).add("photos", p.photos).add("name", p.name).add("price", p.price);
                }
                return c;
            }
            case "productDetail": {
                Store.ScoreProduct p = scoreProduct(r.integer("product_id"));
                return new Json.Cols().set("photos", p.photos).set("src", FILES).set("name", p.name).set("price", p.price)
                        .set("content", p.content).set("content_src", "/files");
            }
            default:
                return handle(action, r, me(r));
        }
    }

    private Object handle(String action, Req r, Store.User u) {
        switch (action) {
            case "signList": {
                boolean today = u.signDates.contains(Store.day(0));
                return new Json.Cols().set("sign_days", slot(streak(u, today ? 0 : -1))).set("is_sign", today ? 1 : 0);
            }
            case "sign": {  // 连续签到第 n 天（7 天一轮）得 5n 积分
                if (u.signDates.contains(Store.day(0))) throw no("今天已经签到过了");
                u.signDates.add(Store.day(0));
                u.score += 5 * slot(streak(u, 0));
                return "";
            }
            case "addOrder":
                return addOrder(u, r);
            case "orderList": {
                List<Store.ScoreOrder> list = new ArrayList<>();
                for (Store.ScoreOrder o : store.scoreOrders.values()) {
                    if (o.userId == u.id && (r.integer("status") == 100 || o.status == r.integer("status"))) list.add(o);
                }
                list.sort((a, b) -> b.id - a.id);
                Json.Cols c = new Json.Cols("Id", "status", "addtime", "product_id", "product_photo", "product_name", "price");
                c.set("thumb_src", FILES);
                for (Store.ScoreOrder o : page(list, r)) {
                    Store.ScoreProduct p = store.scoreProducts.get(o.productId);
                    c.add("Id", o.id).add("status", o.status).add("addtime", o.addtime).add("product_id", p.id)
                            .add("product_photo", p.photos.split(",")[0]).add("product_name", p.name).add("price", o.points);
                }
                return c;
            }
            case "confirmReceive": {
                Store.ScoreOrder o = store.scoreOrders.get(r.integer("order_id"));
                if (o == null || o.userId != u.id) throw no("订单不存在");
                if (o.status != 1) throw no("订单未发货");
                o.status = 2;
                return "";
            }
            default:
                throw unknown(action);
        }
    }

    private Store.ScoreProduct scoreProduct(int id) {
        Store.ScoreProduct p = store.scoreProducts.get(id);
        if (p == null) throw no("商品不存在");
        return p;
    }

    /** 截至 from 天（0 今天，-1 昨天）连续签到的天数 */
    private static int streak(Store.User u, int from) {
        int n = 0;
        while (u.signDates.contains(Store.day(from - n))) n++;
        return n;
    }

    private static int slot(int streak) {
        return streak == 0 ? 0 : (streak - 1) % 7 + 1;
    }

    /**
     * 不带数量：一件商品时数量 = price / 单价（至少 1），多件时各 1 件；每件商品一张积分订单
     */
    private Object addOrder(Store.User u, Req r) {
        Store.Address a = store.addresses.get(r.integer("addr_id"));
        if (a == null || a.userId != u.id) throw no("请选择配送地址");
        List<String> ids = Store.csv(r.text("product_id"));
        if (ids.isEmpty()) throw no("商品信息有误");
        List<Store.ScoreOrder> made = new ArrayList<>();
        int cost = 0;
        for (String id : ids) {
            Store.ScoreProduct p = scoreProduct(Integer.parseInt(id));
            Store.ScoreOrder o = new Store.ScoreOrder();
            o.productId = p.id;
            o.num = 1;
            if (ids.size() == 1 && r.money("price") != null) o.num = Math.max(1, Math.round(r.money("price").floatValue() / p.price));
            cost += o.points = p.price * o.num;
            made.add(o);
        }
        if (u.score < cost) throw no("积分不足");
        u.score -= cost;
        for (Store.ScoreOrder o : made) {
            o.id = store.newId(); o.userId = u.id; o.addtime = Store.now(); o.receive = Store.receive(a);
            o.orderNum = Store.orderNum(o.addtime, o.id);
            store.scoreOrders.put(o.id, o);
        }
        return new Json.Cols().set("order_num", made.get(0).orderNum);
    }
}
