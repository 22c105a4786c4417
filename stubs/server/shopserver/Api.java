package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个 PHP 文件的替身：按 action 分派，答 {"code":0,"msg":"...","data":...}，拒绝时 code 非 0
 */
abstract class Api {

    /** 所有图片的目录，app 拼成 "http://主机/wine" + FILES + 文件名 */
    static final String FILES = "/files/";

    final ShopServer server;
    final Store store;

    Api(ShopServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** 返回 data；返回 Raw 时原样作答 */
    abstract Object handle(String action, Req r);

    static class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    static Refuse no(String msg) {
        return new Refuse(1, msg);
    }

    String answer(String action, Req r) {
        try {
            Object data = handle(action, r);
            if (data instanceof Raw) return ((Raw) data).text;
            return envelope(0, "成功", data == null ? "" : data);
        } catch (Refuse e) {
            return envelope(e.code, e.getMessage(), "");
        } catch (NumberFormatException e) {
            return envelope(1, "参数有误", "");
        }
    }

    static String envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return Json.write(m);
    }

    static Refuse unknown(String action) {
        return new Refuse(404, "未知的操作：" + action);
    }

    /** 带 user_id 与 auth_token 的请求：auth_token 须为 md5(user_id + "+" + safe_code) */
    Store.User me(Req r) {
        if (r.text("user_id").isEmpty() || r.text("auth_token").isEmpty()) throw new Refuse(2, "请先登录");
        Store.User u = store.users.get(r.integer("user_id"));
        if (u == null || !Store.md5(u.id + "+" + u.safeCode).equals(r.text("auth_token"))) {
            throw new Refuse(2, "登录已失效，请重新登录");
        }
        return u;
    }

    /** page 从 0 开始，num 条一页 */
    static <T> List<T> page(List<T> all, Req r) {
        int num = r.integer("num") > 0 ? r.integer("num") : 20, from = Math.max(0, r.integer("page")) * num;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + num)));
    }

    Store.Product product(int id) {
        Store.Product p = store.products.get(id);
        if (p == null) throw no("商品不存在");
        return p;
    }

    Store.Shop shop(int id) {
        Store.Shop s = store.shops.get(id);
        if (s == null) throw no("店铺不存在");
        return s;
    }

    int shopSold(Store.Shop s) {
        int n = 0;
        for (Store.Product p : store.products.values()) if (p.shopId == s.id) n += p.sold;
        return n;
    }

    /** 头像文件名：微信头像是本服务的地址时取其文件名 */
    static String photoFile(Store.User u) {
        return u.photo.substring(u.photo.lastIndexOf('/') + 1);
    }

    /** 商品列，is_self 为 "0" 表示自营 */
    static Json.Cols productCols(List<Store.Product> list, String idKey) {
        Json.Cols c = new Json.Cols(idKey, "photos", "name", "price", "origin_price", "is_self", "sold_num");
        c.set("src", FILES).set("thumb_src", FILES);
        for (Store.Product p : list) {
            c.add(idKey, p.id).add("photos", p.photos).add("name", p.name).add("price", Store.fmt(p.price))
                    .add("origin_price", Store.fmt(p.originPrice)).add("is_self", p.self ? "0" : "1").add("sold_num", p.sold);
        }
        return c;
    }

    /** 优惠券的一行：面额、类型（0 无门槛）、截止日期、门槛 */
    static void ticketRow(Json.Cols c, Store.Ticket k) {
        c.add("amount", Store.fmt(k.amount)).add("type", k.type).add("endtime", k.endtime).add("pay_amount", Store.fmt(k.payAmount));
    }

    /** 订单的商品：Id、图片、名称、单价、数量各一列 */
    static List<List<String>> lines(Store.Order o) {
        List<List<String>> cols = new ArrayList<>();
        for (int i = 0; i < 5; i++) cols.add(new ArrayList<String>());
        for (Store.Line l : o.lines) {
            cols.get(0).add("" + l.productId);
            cols.get(1).add(l.photo);
            cols.get(2).add(l.name);
            cols.get(3).add(Store.fmt(l.price));
            cols.get(4).add("" + l.num);
        }
        return cols;
    }

    /** geocode 为 "经度,纬度"；不合法时为 null */
    static double[] geocode(String s) {
        try {
            String[] p = s.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double km(double[] from, Store.Shop s) {
        double la1 = Math.toRadians(from[1]), la2 = Math.toRadians(s.lat);
        double dLa = la2 - la1, dLo = Math.toRadians(s.lng - from[0]);
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** 店铺列，按与 from 的距离由近到远；from 为 null 时不排序、距离为空 */
    Json.Cols shopCols(List<Store.Shop> list, final double[] from, String idKey, String srcKey) {
        if (from != null) list.sort((a, b) -> Double.compare(km(from, a), km(from, b)));
        Json.Cols c = new Json.Cols(idKey, "logo", "shop_name", "addr_code", "addr", "sell_count", "distance");
        c.set(srcKey, FILES);
        for (Store.Shop s : list) {
            c.add(idKey, s.id).add("logo", s.logo).add("shop_name", s.name).add("addr_code", s.addrCode).add("addr", s.addr)
                    .add("sell_count", shopSold(s)).add("distance", from == null ? "" : String.format("%.2f", km(from, s)));
        }
        return c;
    }
}
