package shopserver;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * Plain stand-ins of services that are not rebuilt: WeChat Pay and Alipay order info (billing:
 * they hand out what the app passes to the SDK and never mark anything paid), the invite poster
 * (api/wordsOnImg.php), and WeChat's sns sign-in calls (access_token, refresh_token, auth, userinfo).
 */
class Services {

    static final String WX_APP_ID = "YOUR_WX_APP_ID";  // Config.WX_APP_ID
    static final String WX_SECRET = "standin-wx-secret";  // getSecretKey 给出的 AppSecret
    static final String PAY_KEY = "standin-pay-key";

    static class Reply {
        final String type;
        final byte[] body;

        Reply(String type, String text) {
            this(type, text.getBytes(StandardCharsets.UTF_8));
        }

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private final ShopServer server;
    private final Store store;

    Services(ShopServer server) {
        this.server = server;
        this.store = server.store;
    }

    Reply answer(String path, Req r) throws IOException {
        switch (path) {
            case "/wine/wechatAppPay.php":
                return json(wxPay(r));
            case "/wine/alipay/OrderInfo.php":
                return new Reply("text/plain; charset=utf-8", aliPay(r));
            case "/wine/api/wordsOnImg.php": {  // 邀请海报：只给有效的邀请码
                File poster = server.file(store.pictures.get("poster"));
                if (store.userByInvite(r.text("invite_code")) == null || poster == null) return null;
                return new Reply("image/png", Files.readAllBytes(poster.toPath()));
            }
            case "/sns/oauth2/access_token":
                // The code is accepted as often as it is sent and never lapses here, whereas a
                // WeChat authorization code works for a single exchange and only for a short time.
                if (!WX_APP_ID.equals(r.text("appid")) || !WX_SECRET.equals(r.text("secret")) || r.text("code").isEmpty()) {
                    return json(error(40029, "invalid code"));
                }
                return json(token(r.text("code")));  // 替身里授权码即微信号的 openid
            case "/sns/oauth2/refresh_token": {
                String openid = store.wxTokens.get("r:" + r.text("refresh_token"));
                if (!WX_APP_ID.equals(r.text("appid")) || openid == null) return json(error(40030, "invalid refresh_token"));
                return json(token(openid));
            }
            case "/sns/auth":
                return json(r.text("openid").equals(store.wxTokens.get("a:" + r.text("access_token"))) ? error(0, "ok") : error(40003, "invalid openid"));
            case "/sns/userinfo": {
                if (!r.text("openid").equals(store.wxTokens.get("a:" + r.text("access_token")))) return json(error(40003, "invalid openid"));
                Store.WxAccount w = store.wxAccounts.get(r.text("openid"));
                // Only openid, nickname, sex and headimgurl are returned; WeChat's userinfo also
                // carries province, city, country, privilege and, when bound, unionid.
                return json(new Json.Cols().set("openid", r.text("openid")).set("nickname", w == null ? "微信用户" : w.nickname)
                        .set("sex", w == null ? 0 : Integer.parseInt(w.sex))
                        .set("headimgurl", w == null || w.headimg.isEmpty() ? "http://" + r.host + "/wine/files/" + store.pictures.get("wxhead") : w.headimg));
            }
            default:
                return null;
        }
    }

    private static Reply json(Map<String, Object> m) {
        return new Reply("application/json; charset=utf-8", Json.write(m));
    }

    private static Map<String, Object> error(int code, String msg) {
        return new Json.Cols().set("errcode", code).set("errmsg", msg);
    }

    /**
     * Tokens stay in wxTokens until the server stops, though expires_in reports 7200 seconds;
     * WeChat's access tokens stop working once that time passes.
     */
    private Map<String, Object> token(String openid) {
        String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
        store.wxTokens.put("a:" + access, openid);
        store.wxTokens.put("r:" + refresh, openid);
        return new Json.Cols().set("access_token", access).set("expires_in", 7200).set("refresh_token", refresh).set("openid", openid)
                .set("scope", "snsapi_userinfo");
    }

    /** 待付的金额：未付款的订单（attach=1 时整批）或充值单；没有时为 null */
    private BigDecimal due(String outTradeNo, boolean all) {
        Store.Order first = store.orderByNum(outTradeNo);
        if (first != null) {
            if (first.status != 0) return null;
            BigDecimal sum = BigDecimal.ZERO;
            for (Store.Order o : store.orders.values()) {
                if (o == first || (all && o.status == 0 && o.userId == first.userId && o.batch.equals(first.batch))) sum = sum.add(o.total);
            }
            return sum;
        }
        for (Store.Charge c : store.charges) if (c.orderNum.equals(outTradeNo)) return c.amount;
        return null;
    }

    /** 微信支付的调起参数（package 为 Sign=WXPay）；不会把订单置为已付款 */
    private Map<String, Object> wxPay(Req r) {
        BigDecimal due = due(r.text("out_trade_no"), r.text("attach").equals("1"));
        if (due == null) return new Json.Cols().set("code", 1).set("msg", "订单不存在或已支付").set("data", "");
        // The prepayid is built locally from an MD5 of the trade number and the clock, not taken
        // from WeChat Pay's unified-order reply.
        Json.Cols m = new Json.Cols().set("appid", "YOUR_WECHAT_APP_ID").set("partnerid", "1900000109")
                .set("prepayid", "wx" + Store.md5(r.text("out_trade_no") + System.nanoTime()).substring(0, 28))
                .set("noncestr", UUID.randomUUID().toString().replace("-", "")).set("timestamp", "" + System.currentTimeMillis() / 1000);
        String base = "appid=" + m.get("appid") + "&noncestr=" + m.get("noncestr") + "&package=Sign=WXPay&partnerid=" + m.get("partnerid")
                + "&prepayid=" + m.get("prepayid") + "&timestamp=" + m.get("timestamp");
        m.set("sign", Store.md5(base + "&key=" + PAY_KEY).toUpperCase()).set("total_fee", Store.fmt(due));
        server.log("WX_PAY stand-in: " + r.text("out_trade_no") + " " + Store.fmt(due) + " left unpaid");
        return m;
    }

    /** 支付宝的订单信息串；不会把订单置为已付款 */
    private String aliPay(Req r) throws UnsupportedEncodingException {
        // 多商家一起付款时 app 给的是整批的金额
        BigDecimal one = due(r.text("out_trade_no"), false), asked = r.money("total_amount");
        if (one == null) return "";
        BigDecimal due = asked != null && asked.compareTo(one) > 0 ? due(r.text("out_trade_no"), true) : one;
        Json.Cols biz = new Json.Cols().set("out_trade_no", r.text("out_trade_no")).set("total_amount", Store.fmt(due))
                .set("subject", r.text("subject")).set("body", r.text("body")).set("product_code", "QUICK_MSECURITY_PAY");
        String query = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(Json.write(biz), "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(Store.now(), "UTF-8") + "&version=1.0";
        server.log("ALI_PAY stand-in: " + r.text("out_trade_no") + " " + Store.fmt(due) + " left unpaid");
        // The query declares sign_type=RSA2, but the sign here is an MD5 of the query plus
        // PAY_KEY, whereas Alipay expects an RSA SHA-256 signature.
        return query + "&sign=" + URLEncoder.encode(Store.md5(query + PAY_KEY), "UTF-8");
    }
}
