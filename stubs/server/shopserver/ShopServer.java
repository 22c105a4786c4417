package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the shop's PHP backend, which cannot be had here: api/Index.php, Product.php,
 * Shopping.php, User.php and ScoreShop.php (?action=...), the billing endpoints wechatAppPay.php and
 * alipay/OrderInfo.php (they answer unpaid), api/wordsOnImg.php (invite poster), WeChat's sns
 * sign-in calls, and the image files the answers name. Written from the app's callers.
 * Listens on 127.0.0.1 only; data are seeded from data.txt, images served from files/ beside it.
 */
public class ShopServer {

    /** 内存数据，测试可直接查看 */
    public final Store store = new Store();
    /** 每个请求一行日志，短信验证码也记在这里："SMS tel=... code=..." */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final File filesDir, uploadDir;
    private final Map<String, Api> apis = new LinkedHashMap<>();
    private final Services services;

    private ShopServer(int port) throws IOException {
        File dir = new File(System.getProperty("shopserver.dir", "stubs/server"));
        store.load(new File(dir, "data.txt"));
        filesDir = new File(dir, "files");
        uploadDir = Files.createTempDirectory("shopserver-upload").toFile();
        apis.put("Index.php", new IndexApi(this));
        apis.put("Product.php", new ProductApi(this));
        apis.put("Shopping.php", new ShoppingApi(this));
        apis.put("User.php", new UserApi(this));
        apis.put("ScoreShop.php", new ScoreApi(this));
        services = new Services(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** 在 127.0.0.1 上启动，port 为 0 时取一个空闲端口 */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ShopServer listening on http://127.0.0.1:" + server.port() + "  (-Dchateau.server=http://127.0.0.1:" + server.port() + ")");
    }

    void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    /** 存下上传的文件，返回服务的文件名（由 /wine/files/ 提供） */
    String saveUpload(byte[] data, String original) throws IOException {
        String ext = original.substring(original.lastIndexOf('.') + 1).toLowerCase();
        if (!ext.matches("[a-z0-9]{1,5}")) ext = "jpg";
        String name = "up" + store.newId() + "." + ext;
        Files.write(new File(uploadDir, name).toPath(), data);
        return name;
    }

    /** files/ 中或上传目录中的文件，不存在时为 null */
    File file(String name) {
        if (!name.matches("[A-Za-z0-9_.-]+")) return null;
        for (File d : new File[]{filesDir, uploadDir}) {
            File f = new File(d, name);
            if (f.isFile()) return f;
        }
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/wine/files/") && ex.getRequestMethod().equals("GET")) {
                File f = file(path.substring("/wine/files/".length()));
                log(ex.getRequestMethod() + " " + path + (f == null ? " -> 404" : ""));
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
                return;
            }
            Req r = new Req(ex, this);
            String request = ex.getRequestMethod() + " " + path + " " + r.params + (r.files.isEmpty() ? "" : " files=" + r.files);
            String answer;
            if (path.startsWith("/wine/api/") && apis.containsKey(path.substring(10))) {
                answer = apis.get(path.substring(10)).answer(r.text("action"), r);
            } else {
                Services.Reply reply = services.answer(path, r);
                if (reply == null) {
                    log(request + " -> 404");
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                log(request + " -> " + reply.type);
                send(ex, 200, reply.type, reply.body);
                return;
            }
            log(request + " -> " + (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
            send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
