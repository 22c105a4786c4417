package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * api/Product.php 的替身：分类、商品列表与详情、评论、附近店铺、收藏、店铺
 */
class ProductApi extends Api {

    static final int NEAR_KM = 50;

    ProductApi(ShopServer server) {
        super(server);
    }

    @Override
    Object handle(String action, Req r) {
        switch (action) {
            case "productTypeList":  // app 会把顺序倒过来，首页快捷入口 0..6 对应 Id 1..7
            case "productSTypeList": {
                int parent = action.equals("productTypeList") ? 0 : r.integer("type");
                List<Store.Category> list = new ArrayList<>();
                for (Store.Category c : store.categories.values()) if (c.parent == parent) list.add(c);
                if (parent == 0) list.sort((a, b) -> b.id - a.id);
                Json.Cols c = new Json.Cols("Id", "name");
                for (Store.Category cat : list) c.add("Id", cat.id).add("name", cat.name);
                return c;
            }
            case "productList": {
                List<Store.Product> list = new ArrayList<>();
                for (Store.Product p : store.products.values()) {
                    if (p.cat != r.integer("ftype")) continue;
                    if (!r.text("stype").isEmpty() && !r.text("stype").equals("100") && p.scat != r.integer("stype")) continue;
                    // brand 是筛选框里选中的子分类 Id
                    if (!r.text("brand").isEmpty() && !r.text("brand").equals("100") && p.scat != r.integer("brand")) continue;
                    if (r.money("low_price") != null && p.price.compareTo(r.money("low_price")) < 0) continue;
                    if (r.money("high_price") != null && p.price.compareTo(r.money("high_price")) > 0) continue;
                    if (r.text("is_self").equals("1") && !p.self) continue;
                    list.add(p);
                }
                return productCols(page(sort(list, r.text("sort")), r), "Id");
            }
            case "productDetail": {
                Store.Product p = product(r.integer("product_id"));
                Store.Shop s = shop(p.shopId);
                return new Json.Cols().set("name", p.name).set("price", Store.fmt(p.price))
                        .set("origin_price", Store.fmt(p.originPrice)).set("photos", p.photos).set("src", FILES)
                        .set("thumb_src", FILES).set("content", p.content).set("content_src", "/files")
                        .set("seller_id", s.id).set("seller_company", s.name).set("logo_thumb", FILES).set("seller_logo", s.logo);
            }
            case "commentList":
                return commentList(r);
            case "addComment":
                return addComment(me(r), r);
            case "commentImg":
                me(r);
                if (!r.files.containsKey("src[]")) throw no("请选择图片");
                return new Json.Cols().set("src", r.files.get("src[]"));
            case "nearShop": {
                double[] from = geocode(r.text("geocode"));
                if (from == null) throw no("定位信息有误");
                List<Store.Shop> near = new ArrayList<>();
                for (Store.Shop s : store.shops.values()) if (km(from, s) <= NEAR_KM) near.add(s);
                return shopCols(near, from, "Id", "thumb_src").set("is_rec", near.isEmpty() ? 0 : 1);
            }
            case "isLikeProduct":
            case "isLikeShop": {
                int type = action.equals("isLikeProduct") ? 0 : 1;
                if (favourite(me(r), type, target(type, r)) == null) throw no("未收藏");
                return "";
            }
            case "likeProduct":
            case "likeShop": {
                int type = action.equals("likeProduct") ? 0 : 1;
                Store.User u = me(r);
                int target = target(type, r);
                if (favourite(u, type, target) == null) {
                    Store.Favourite f = new Store.Favourite();
                    f.id = store.newId(); f.userId = u.id; f.type = type; f.targetId = target;
                    store.favourites.put(f.id, f);
                }
                return "";
            }
            case "cancelProduct":
            case "cancelShop": {
                int type = action.equals("cancelProduct") ? 0 : 1;
                Store.Favourite f = favourite(me(r), type, target(type, r));
                if (f != null) store.favourites.remove(f.id);
                return "";
            }
            case "shopDetail": {
                Store.Shop s = shop(r.integer("seller_id"));
                return new Json.Cols().set("thumb_src", FILES).set("logo", s.logo).set("shop_name", s.name)
                        .set("addr", s.addrCode + s.addr).set("sell_count", shopSold(s)).set("info", s.info).set("contact_tel", s.tel);
            }
            case "shopTypeList": {
                Store.Shop s = shop(r.integer("seller_id"));
                Json.Cols c = new Json.Cols("Id", "name");
                for (Store.Category t : store.shopTypes.values()) if (t.parent == s.id) c.add("Id", t.id).add("name", t.name);
                return c;
            }
            case "shopProductList": {
                Store.Shop s = shop(r.integer("seller_id"));
                List<Store.Product> list = new ArrayList<>();
                for (Store.Product p : store.products.values()) if (p.shopId == s.id && p.shopType == r.integer("type")) list.add(p);
                return productCols(page(sort(list, r.text("sort")), r), "Id");
            }
            default:
                throw unknown(action);
        }
    }

    /** 排序：无 = 销量正序，"2" 销量倒序，"0" 价格正序，"1" 价格倒序 */
    static List<Store.Product> sort(List<Store.Product> list, String sort) {
        Comparator<Store.Product> c;
        switch (sort) {
            case "2": c = Comparator.comparingInt((Store.Product p) -> -p.sold); break;
            case "0": c = (a, b) -> a.price.compareTo(b.price); break;
            case "1": c = (a, b) -> b.price.compareTo(a.price); break;
            default: c = Comparator.comparingInt((Store.Product p) -> p.sold);
        }
        list.sort(c.thenComparingInt(p -> p.id));
        return list;
    }

    private int target(int type, Req r) {
        return type == 0 ? product(r.integer("product_id")).id : shop(r.integer("seller_id")).id;
    }

    private Store.Favourite favourite(Store.User u, int type, int target) {
        for (Store.Favourite f : store.favourites.values()) {
            if (f.userId == u.id && f.type == type && f.targetId == target) return f;
        }
        return null;
    }

    /** sort："100" 全部，"0" 有图，"1" 最新，"2" 好评（4 星以上） */
    private Json.Cols commentList(Req r) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.productId != r.integer("product_id")) continue;
            if (r.text("sort").equals("0") && c.photos.isEmpty()) continue;
            if (r.text("sort").equals("2") && c.stars < 4) continue;
            list.add(c);
        }
        if (r.text("sort").equals("1")) list.sort((a, b) -> b.addtime.compareTo(a.addtime));
        Json.Cols c = new Json.Cols("Id", "username", "user_photo", "starts", "photos", "content", "addtime", "reply");
        c.set("user_src", FILES).set("comment_src", FILES);
        for (Store.Comment m : page(list, r)) {
            Store.User u = store.users.get(m.userId);
            c.add("Id", m.id).add("username", u.username).add("user_photo", photoFile(u)).add("starts", m.stars)
                    .add("photos", m.photos).add("content", m.content).add("addtime", m.addtime).add("reply", m.reply);
        }
        return c;
    }

    /** 一单一次：每件商品一条评论，content 以 "#%" 分隔，photos 每件以 "#" 分隔、件内以 "," 分隔 */
    private Object addComment(Store.User u, Req r) {
        Store.Order o = store.orders.get(r.integer("order_id"));
        if (o == null || o.userId != u.id) throw no("订单不存在");
        if (o.status < 3) throw no("订单完成后才能评价");
        if (o.isComment == 1) throw no("该订单已评价");
        String[] ids = r.text("product_id").split(",", -1), stars = r.text("starts").split(",", -1);
        String[] texts = r.text("content").split("#%", -1), photos = r.text("photos").split("#", -1);
        for (int i = 0; i < ids.length; i++) {
            Store.Product p = product(Integer.parseInt(ids[i].trim()));
            Store.Comment c = new Store.Comment();
            c.id = store.newId(); c.productId = p.id; c.userId = u.id; c.reply = ""; c.addtime = Store.now();
            c.stars = Math.max(1, Math.min(5, i < stars.length && stars[i].trim().matches("\\d+") ? Integer.parseInt(stars[i].trim()) : 5));
            c.content = i < texts.length ? texts[i] : "";
            c.photos = i < photos.length ? photos[i] : "";
            store.comments.put(c.id, c);
        }
        o.isComment = 1;
        return "";
    }
}
