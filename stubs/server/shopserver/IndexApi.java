package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/Index.php 的替身：首页横幅、活动图、优惠券、推荐、拼团、搜索
 */
class IndexApi extends Api {

    IndexApi(ShopServer server) {
        super(server);
    }

    @Override
    Object handle(String action, Req r) {
        List<Store.Product> all = new ArrayList<>(store.products.values());
        switch (action) {
            case "bannerList": {
                Json.Cols c = new Json.Cols("src", "link");
                for (String[] b : store.banners) c.add("src", FILES + b[0]).add("link", b[1]);
                return c;
            }
            case "activePhoto":
                return new Json.Cols().set("src", FILES).set("content", store.pictures.get("active"));
            case "ticket": {  // 未登录时首页弹出的可领优惠券
                Json.Cols c = new Json.Cols("Id", "amount", "type", "endtime", "pay_amount");
                for (Store.Ticket t : store.tickets.values()) {
                    if (t.endtime.compareTo(Store.day(0)) < 0) continue;
                    ticketRow(c.add("Id", t.id), t);
                }
                return c;
            }
            case "hotProduct":  // 销量最高
                all.sort(Comparator.comparingInt((Store.Product p) -> -p.sold));
                return productCols(all.subList(0, Math.min(10, all.size())), "Id");
            case "likeProduct": {  // 猜你喜欢：被收藏最多的在前
                final Map<Integer, Integer> likes = new LinkedHashMap<>();
                for (Store.Favourite f : store.favourites.values()) {
                    if (f.type == 0) likes.put(f.targetId, likes.containsKey(f.targetId) ? likes.get(f.targetId) + 1 : 1);
                }
                all.sort(Comparator.comparingInt((Store.Product p) -> likes.containsKey(p.id) ? -likes.get(p.id) : 0)
                        .thenComparingInt(p -> -p.sold));
                return productCols(all.subList(0, Math.min(9, all.size())), "Id");
            }
            case "selfProduct":
            case "newProduct": {
                boolean self = action.equals("selfProduct");
                List<Store.Product> list = new ArrayList<>();
                for (Store.Product p : all) if (!self || p.self) list.add(p);
                if (self) list.sort(Comparator.comparingInt((Store.Product p) -> -p.sold));
                else list.sort((a, b) -> b.addtime.compareTo(a.addtime));
                Json.Cols c = productCols(self ? list : list.subList(0, Math.min(10, list.size())), "Id");
                return c.set("photo", store.pictures.get(self ? "self" : "new"));
            }
            case "productList": {  // 拼团
                Json.Cols c = new Json.Cols("Id", "name", "photos", "team_num", "join_num", "end_time", "price", "origin_price");
                c.set("thumb_src", FILES);
                for (Store.Group g : store.groups.values()) {
                    Store.Product p = store.products.get(g.productId);
                    if (g.endTime.compareTo(Store.day(0)) < 0) continue;
                    c.add("Id", p.id).add("name", p.name).add("photos", p.photos).add("team_num", g.teamNum).add("join_num", g.joinNum)
                            .add("end_time", g.endTime).add("price", Store.fmt(g.price)).add("origin_price", Store.fmt(p.originPrice));
                }
                return c;
            }
            case "search":
                return search(r.text("search"), geocode(r.text("geocode")), all);
            case "getSecretKey":
                return new Json.Cols().set("secretKkey", Services.WX_SECRET);
            case "company":
                return new Json.Cols().set("content", store.texts.get("company"));
            case "version":
                return new Json.Cols().set("android", store.texts.get("version"));
            default:
                throw unknown(action);
        }
    }

    /** 原样的 JSON：结果在 product 与 shop 两栏，店铺为名称相符或售有相符商品的 */
    private Raw search(String text, double[] from, List<Store.Product> all) {
        List<Store.Product> found = new ArrayList<>();
        List<Store.Shop> shops = new ArrayList<>();
        for (Store.Product p : all) {
            if (!text.isEmpty() && (p.name.contains(text) || p.brand.contains(text))) {
                found.add(p);
                if (!shops.contains(store.shops.get(p.shopId))) shops.add(store.shops.get(p.shopId));
            }
        }
        for (Store.Shop s : store.shops.values()) if (!text.isEmpty() && s.name.contains(text) && !shops.contains(s)) shops.add(s);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "成功");
        m.put("data", "");
        m.put("product", productCols(found, "product_id"));
        m.put("shop", shopCols(shops, from, "shop_id", "src"));
        return new Raw(Json.write(m));
    }
}
