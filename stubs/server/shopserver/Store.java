package shopserver;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城服务替身的内存数据，启动时由 data.txt 填入；字段公开，测试可直接查看
 */
public class Store {

    public static class User {
        public int id, sex, score, type;
        public String tel, password, safeCode, username, birth, photo, inviteCode, inviter, openid, addtime;
        public String payPassword = "";  // 空 = 未设置支付密码
        public BigDecimal balance;
        public List<String> signDates = new ArrayList<>();  // yyyy-MM-dd
    }

    /** 商城分类（parent 0 为一级分类），或店铺自己的分类（parent 为店铺 Id） */
    public static class Category {
        public int id, parent;
        public String name;
    }

    public static class Shop {
        public int id;
        public String name, logo, addrCode, addr, tel, info;
        public double lng, lat;
    }

    public static class Product {
        public int id, sold, stock, cat, scat, shopId, shopType;
        public String name, photos, brand, addtime, content;
        public BigDecimal price, originPrice;
        public boolean self;
    }

    public static class Group {
        public int productId, teamNum, joinNum;
        public BigDecimal price;
        public String endTime;
    }

    public static class Ticket {
        public int id, type;
        public BigDecimal amount, payAmount;
        public String endtime;
    }

    public static class UserTicket {
        public int id, userId, ticketId;
        public boolean used;
    }

    public static class Address {
        public int id, userId, def;
        public String name, tel, addrCode, addr;
    }

    public static class CartItem {
        public int id, userId, productId, num;
    }

    public static class Line {
        public int productId, num;
        public String name, photo;
        public BigDecimal price;
    }

    public static class Order {
        public int id, userId, shopId, status, paidType, isComment, userTicketId;
        public String orderNum, batch, checkout = "", message = "", addtime, paidTime = "", sendTime = "", finishTime = "",
                cancelTime = "", cancelReason = "", sendCompany = "", sendNum = "", refund = "";
        public String[] receive;  // 下单时的收货人、电话、地址
        public BigDecimal total, ticketAmount = BigDecimal.ZERO;
        public boolean teamshop;
        public List<Line> lines = new ArrayList<>();
    }

    public static class Comment {
        public int id, productId, userId, stars;
        public String content, photos, reply, addtime;
    }

    public static class ScoreProduct {
        public int id, price;
        public String name, photos, content;
    }

    public static class ScoreOrder {
        public int id, userId, productId, num, points, status;  // 0 已下单 1 已发货 2 已完成
        public String orderNum, addtime;
        public String[] receive;
    }

    public static class Withdraw {
        public int id, userId, status;  // 0 待审核 1 通过 2 未通过
        public BigDecimal amount;
        public String reason = "", addtime, bankNo = "", account = "", name = "";
    }

    public static class Favourite {
        public int id, userId, type, targetId;  // type 0 商品 1 店铺
    }

    public static class Charge {
        public int userId;
        public String orderNum, addtime;
        public BigDecimal amount;
    }

    public static class WxAccount {
        public String openid, nickname, sex, headimg;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Category> categories = new LinkedHashMap<>();
    public final Map<Integer, Shop> shops = new LinkedHashMap<>();
    public final Map<Integer, Category> shopTypes = new LinkedHashMap<>();
    public final Map<Integer, Product> products = new LinkedHashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
    public final Map<Integer, UserTicket> userTickets = new LinkedHashMap<>();
    public final Map<Integer, Address> addresses = new LinkedHashMap<>();
    public final Map<Integer, CartItem> carts = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, ScoreProduct> scoreProducts = new LinkedHashMap<>();
    public final Map<Integer, ScoreOrder> scoreOrders = new LinkedHashMap<>();
    public final Map<Integer, Withdraw> withdraws = new LinkedHashMap<>();
    public final Map<Integer, Favourite> favourites = new LinkedHashMap<>();
    public final Map<String, WxAccount> wxAccounts = new LinkedHashMap<>();
    public final List<Charge> charges = new ArrayList<>();
    public final List<String> suggestions = new ArrayList<>();
    public final List<String[]> banners = new ArrayList<>();  // {src, link}
    public final Map<String, String> pictures = new LinkedHashMap<>();  // active / self / new 的图片
    public final Map<String, String> texts = new LinkedHashMap<>();  // company 公司介绍，version 最新的安卓版本号
    public final Map<String, String[]> smsCodes = new LinkedHashMap<>();  // tel -> {code, 发送毫秒}
    public final Map<String, Long> resetTels = new LinkedHashMap<>();  // findPassword 验证通过的手机号
    public final Map<String, String> wxTokens = new LinkedHashMap<>();  // access_token / refresh_token -> openid
    private int nextId = 1000;

    public int newId() {
        return ++nextId;
    }

    public User userByTel(String tel) {
        for (User u : users.values()) if (u.tel.equals(tel)) return u;
        return null;
    }

    public User userByInvite(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    public Order orderByNum(String orderNum) {
        for (Order o : orders.values()) if (o.orderNum.equals(orderNum)) return o;
        return null;
    }

    /**
     * 会员折扣：0 普通 1 银卡 95 折 2 金卡 9 折 3 钻石 85 折
     */
    public static BigDecimal discount(int type) {
        switch (type) {
            case 1: return new BigDecimal("0.95");
            case 2: return new BigDecimal("0.9");
            case 3: return new BigDecimal("0.85");
            default: return BigDecimal.ONE;
        }
    }

    public static BigDecimal money(String s) {
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** 金额文本：100.00 -> "100"，99.50 -> "99.5" */
    public static String fmt(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** 订单号：时间 + 编号 */
    public static String orderNum(String time, int id) {
        return time.replaceAll("\\D", "") + String.format("%04d", id % 10000);
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 订单行：商品当前的名称、首图和价格（拼团价优先） */
    public Line line(Product p, int num, boolean teamshop) {
        Line l = new Line();
        l.productId = p.id;
        l.num = num;
        l.name = p.name;
        l.photo = p.photos.split(",")[0];
        Group g = groups.get(p.id);
        l.price = teamshop && g != null ? g.price : p.price;
        return l;
    }

    /** 商品合计 × 会员折扣 − 优惠券，最低 0.01 */
    public static BigDecimal total(List<Line> lines, int memberType, BigDecimal ticketAmount) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line l : lines) sum = sum.add(l.price.multiply(new BigDecimal(l.num)));
        BigDecimal t = sum.multiply(discount(memberType)).setScale(2, RoundingMode.HALF_UP).subtract(ticketAmount);
        return t.compareTo(new BigDecimal("0.01")) < 0 ? new BigDecimal("0.01") : t;
    }

    /** 数据文件一行的各字段，依次读出 */
    private static class Row {
        final String[] fields;
        int next = 1;

        Row(String[] fields) {
            this.fields = fields;
        }

        String text() {
            return fields[next++];
        }

        int integer() {
            String v = text().trim();
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        }

        BigDecimal money() {
            return Store.money(text());
        }
    }

    /**
     * 读入数据文件：每行 "种类|字段|字段..."，# 开头为注释；各种类的字段见 data.txt
     */
    public void load(File file) throws IOException {
        for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (raw.trim().isEmpty() || raw.trim().startsWith("#")) continue;
            Row in = new Row(raw.trim().split("\\|", -1));
            switch (in.fields[0]) {
                case "cat":
                case "stype": {
                    Category c = new Category();
                    c.id = in.integer(); c.parent = in.integer(); c.name = in.text();
                    (in.fields[0].equals("cat") ? categories : shopTypes).put(c.id, c);
                    break;
                }
                case "shop": {
                    Shop p = new Shop();
                    p.id = in.integer(); p.name = in.text(); p.logo = in.text(); p.lng = Double.parseDouble(in.text()); p.lat = Double.parseDouble(in.text());
                    p.addrCode = in.text(); p.addr = in.text(); p.tel = in.text(); p.info = in.text();
                    shops.put(p.id, p);
                    break;
                }
                case "product": {
                    Product p = new Product();
                    p.id = in.integer(); p.name = in.text(); p.price = in.money(); p.originPrice = in.money(); p.cat = in.integer(); p.scat = in.integer();
                    p.shopId = in.integer(); p.shopType = in.integer(); p.self = in.integer() == 1; p.sold = in.integer(); p.stock = in.integer();
                    p.brand = in.text(); p.addtime = in.text(); p.photos = in.text(); p.content = in.text();
                    products.put(p.id, p);
                    break;
                }
                case "group": {
                    Group g = new Group();
                    g.productId = in.integer(); g.price = in.money(); g.teamNum = in.integer(); g.joinNum = in.integer(); g.endTime = in.text();
                    groups.put(g.productId, g);
                    break;
                }
                case "banner":
                    banners.add(new String[]{in.text(), in.text()});
                    break;
                case "picture":
                    pictures.put(in.text(), in.text());
                    break;
                case "text":
                    texts.put(in.text(), in.text());
                    break;
                case "ticket": {
                    Ticket t = new Ticket();
                    t.id = in.integer(); t.amount = in.money(); t.type = in.integer(); t.payAmount = in.money(); t.endtime = in.text();
                    tickets.put(t.id, t);
                    break;
                }
                case "sproduct": {
                    ScoreProduct p = new ScoreProduct();
                    p.id = in.integer(); p.name = in.text(); p.price = in.integer(); p.photos = in.text(); p.content = in.text();
                    scoreProducts.put(p.id, p);
                    break;
                }
                case "user": {
                    User u = new User();
                    u.id = in.integer(); u.tel = in.text(); u.password = in.text(); u.safeCode = in.text(); u.username = in.text(); u.sex = in.integer();
                    u.birth = in.text(); u.photo = in.text(); u.score = in.integer(); u.type = in.integer(); u.balance = in.money(); u.inviteCode = in.text();
                    u.inviter = in.text(); u.openid = in.text(); u.addtime = in.text();
                    for (String d : csv(in.text())) u.signDates.add(day(Integer.parseInt(d)));
                    users.put(u.id, u);
                    break;
                }
                case "wx": {
                    WxAccount w = new WxAccount();
                    w.openid = in.text(); w.nickname = in.text(); w.sex = in.text(); w.headimg = in.text();
                    wxAccounts.put(w.openid, w);
                    break;
                }
                case "addr": {
                    Address a = new Address();
                    a.id = in.integer(); a.userId = in.integer(); a.name = in.text(); a.tel = in.text(); a.addrCode = in.text(); a.addr = in.text(); a.def = in.integer();
                    addresses.put(a.id, a);
                    break;
                }
                case "uticket": {
                    UserTicket t = new UserTicket();
                    t.id = in.integer(); t.userId = in.integer(); t.ticketId = in.integer(); t.used = in.integer() == 1;
                    userTickets.put(t.id, t);
                    break;
                }
                case "fav": {
                    Favourite v = new Favourite();
                    v.id = in.integer(); v.userId = in.integer(); v.type = in.integer(); v.targetId = in.integer();
                    favourites.put(v.id, v);
                    break;
                }
                case "order":
                    loadOrder(in);
                    break;
                case "comment": {
                    Comment c = new Comment();
                    c.id = in.integer(); c.productId = in.integer(); c.userId = in.integer(); c.stars = in.integer(); c.content = in.text(); c.photos = in.text();
                    c.reply = in.text(); c.addtime = in.text();
                    comments.put(c.id, c);
                    break;
                }
                case "sorder": {
                    ScoreOrder o = new ScoreOrder();
                    o.id = in.integer(); o.userId = in.integer(); o.productId = in.integer(); o.num = in.integer(); o.status = in.integer();
                    o.receive = receive(addresses.get(in.integer())); o.addtime = in.text();
                    o.points = scoreProducts.get(o.productId).price * o.num;
                    o.orderNum = orderNum(o.addtime, o.id);
                    scoreOrders.put(o.id, o);
                    break;
                }
                case "withdraw": {
                    Withdraw w = new Withdraw();
                    w.id = in.integer(); w.userId = in.integer(); w.amount = in.money(); w.status = in.integer(); w.reason = in.text(); w.addtime = in.text();
                    withdraws.put(w.id, w);
                    break;
                }
                default:
                    throw new IOException("data.txt: unknown line " + raw);
            }
        }
    }

    /** 订单的总价由商品与用户的会员等级算出，各时间按状态由下单时间推出 */
    private void loadOrder(Row in) {
        Order o = new Order();
        o.id = in.integer(); o.userId = in.integer(); o.status = in.integer(); o.receive = receive(addresses.get(in.integer())); o.paidType = in.integer(); o.addtime = in.text();
        for (String item : in.text().split(";")) {
            Product p = products.get(Integer.parseInt(item.split(":")[0]));
            o.shopId = p.shopId;
            o.lines.add(line(p, Integer.parseInt(item.split(":")[1]), false));
        }
        o.sendCompany = in.text(); o.sendNum = in.text(); o.isComment = in.integer();
        o.orderNum = orderNum(o.addtime, o.id);
        o.batch = o.orderNum;
        o.total = total(o.lines, users.get(o.userId).type, BigDecimal.ZERO);
        String day = o.addtime.substring(0, 11);
        if (o.status == 4) o.cancelTime = o.addtime;
        if (o.status == 4) o.cancelReason = "不想要了";
        if (o.status >= 1 && o.status != 4) o.paidTime = o.addtime;
        if (o.status >= 2 && o.status != 4) o.sendTime = day + "18:00:00";
        if (o.status == 3 || o.status >= 5) o.finishTime = day + "23:00:00";
        orders.put(o.id, o);
    }

    public static String[] receive(Address a) {
        return new String[]{a.name, a.tel, a.addrCode + " " + a.addr};
    }

    public static List<String> csv(String s) {
        List<String> list = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) list.add(x.trim());
        return list;
    }
}
