/*
 * Collects app-wide constants: server base URLs, permission request codes, page size, seller
 * values and a service phone number. Every server URL goes through server(), so setting the system
 * property chateau.server sends all of them to one host, and each URL keeps its own path suffix.
 */
package com.nordatra.chateau.common;

/**
 * 常量类
 */
public class Config {
    public static final String IP = server("http://203.0.113.47/wine", "/wine");
    public static final String IMG_IP = server("http://203.0.113.10/wine", "/wine"); // 图片服务器
    public static final String IMG_IP_1 = server("http://203.0.113.1/wine", "/wine"); // 店铺、积分商城图片服务器
    public static final String WEB_IP = server("http://www.shop.example/wine", "/wine"); // 支付、邀请海报
    public static final String WX_SNS = server("https://api.weixin.qq.com/sns", "/sns"); // 微信登录接口
    public static final String IP_TEST = "http://203.0.113.123/wine";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String URL_SHARE = "http://www.shop.example/mobile/productInfoH5.php?Id=";
    public final static int PERMISSION_CAMERA_WRITE_READ = 10001;
    public final static int PERMISSION_READ = 10002;
    public final static int PERMISSION_ACCESS_COARSE_LOCATION = 10003;
    public final static int PERMISSION_ACCESS_FINE_LOCATION = 10004;
    public final static int PERMISSION_WRITE_EXTERNAL_STORAGE = 10005;
    public final static int PERMISSION_READ_EXTERNAL_STORAGE = 10006;
    public final static int PERMISSION_READ_PHONE_STATE = 10007;
    public final static int PERMISSION_AMap = 10100;
    public static String DIRECTORY_NAME; // 文件夹名称


    // 网络请求的 key 相关

    public static final String NUM_ONE_PAGE = "20"; // 列表一页最多展示数量
    public static final String SELLER_ID = "1"; // 销售商id
    public static final String SELLER_COMPANY = "示例商家"; // 商家名称
    public static final String PHOTO_FILE_KEY = "src[]";
    public static final String SER_PHONE = "100 0000 0000";

    /**
     * 系统属性 chateau.server（如 http://127.0.0.1:8080）设置时，所有服务器地址都指向它加上 path，否则用默认地址
     */
    private static String server(String url, String path) {
        // The property is read once for each constant while the class initializes, so it must be
        // set before Config is first used. Example: with the property set to H, IP becomes H +
        // "/wine" and WX_SNS becomes H + "/sns".
        String host = System.getProperty("chateau.server");
        return host == null ? url : host + path;
    }
}
