package stubserver;

// Stand-in of the app's backend, for tests and local runs: routes /index.php/<Controller>/<Action>,
// keeps everything in memory (Store), serves uploaded files, seed pictures and the web pages the app opens.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {
    private static final Map<Integer, Server> RUNNING = new HashMap<>();

    public final Store store;
    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastDone;
    final int port;
    final File uploadDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private HttpServer http;

    public static synchronized Server start(int port) {
        Server s = RUNNING.get(port);
        if (s != null) return s;
        s = new Server(port);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        } catch (IOException e) {
            throw new RuntimeException("cannot listen on port " + port, e);
        }
        Server server = s;
        s.http.createContext("/", ex -> {
            server.busy.incrementAndGet();
            try {
                server.serve(ex);
            } finally {
                server.lastDone = System.currentTimeMillis();
                server.busy.decrementAndGet();
            }
        });
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        RUNNING.put(port, s);
        return s;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Server s = start(port);
        System.out.println("stubserver listening on " + s.url("") + "  (app base URL: " + s.url("") + ")");
    }

    private Server(int port) {
        this.port = port;
        try {
            this.store = new Store(Seed.load());
            uploadDir = Files.createTempDirectory("stubserver-upload").toFile();
            uploadDir.deleteOnExit();
            UserApi.register(this);
            LoginApi.register(this);
            IndexApi.register(this);
            WelfareApi.register(this);
            HtmlPages.register(this);
            ClubApi.register(this);
            ForumApi.register(this);
            CoachApi.register(this);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** True when no request is being served and none ended in the last millis (tests wait for this). */
    public boolean quiet(long millis) {
        return busy.get() == 0 && System.currentTimeMillis() - lastDone > millis;
    }

    public void route(String path, Handler h) {
        routes.put(trim(path), h);
    }

    /** A route's work for a logged-in caller ("me", the user of login_id). */
    public interface UserHandler {
        JSONObject handle(Req q, JSONObject me) throws Exception;
    }

    /** A route that needs the caller (login_id); without one it answers Api.noLogin(). */
    public void auth(String path, UserHandler h) {
        route(path, q -> {
            JSONObject me = q.user();
            return me == null ? Api.noLogin() : h.handle(q, me);
        });
    }

    /** An HTML page built from a request. */
    public interface Page {
        String apply(Req q) throws Exception;
    }

    /** A route answered with an HTML page instead of JSON. */
    public void page(String path, Page h) {
        pages.put(trim(path), h);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Absolute URL for a stored picture value: http URLs stay, "img/x.png" or "upload/x" become this server's URL, "" stays "". */
    public String abs(String v) {
        if (v == null || v.isEmpty() || v.startsWith("http")) return v == null ? "" : v;
        return url(v);
    }

    private static String trim(String p) {
        p = p.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = trim(ex.getRequestURI().getPath());
            if (path.startsWith("index.php/")) path = path.substring("index.php/".length());
            else if (path.equals("index.php")) path = "";
            if (path.startsWith("upload/") || path.startsWith("img/") || path.startsWith("download/")) {
                sendFile(ex, path);
                return;
            }
            Handler h = routes.get(path);
            Page pg = pages.get(path);
            if (h == null && pg == null) {
                send(ex, "application/json; charset=utf-8", Api.fail("404", "没有这个接口: " + path).toString());
                return;
            }
            Req q = new Req(this, ex);
            if (pg != null) {
                String html;
                synchronized (store) { html = pg.apply(q); }
                send(ex, "text/html; charset=utf-8", html);
                return;
            }
            JSONObject out;
            try {
                synchronized (store) { out = h.handle(q); }
                if (out == null) out = Api.fail("无返回");
            } catch (Exception e) {
                e.printStackTrace();
                out = Api.fail("500", "服务器异常: " + e);
            }
            send(ex, "application/json; charset=utf-8", out.toString());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", Api.fail("500", "服务器异常: " + e).toString());
        } finally {
            ex.close();
        }
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        byte[] body;
        String type;
        if (path.startsWith("img/")) {
            body = Png.make(name);
            type = "image/png";
        } else if (path.startsWith("download/")) {
            body = ("stand-in package " + name).getBytes(StandardCharsets.UTF_8);
            type = guessType(name);
        } else {
            File f = new File(uploadDir, name);
            if (name.contains("/") || name.contains("..") || !f.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            body = Files.readAllBytes(f.toPath());
            String t = Files.probeContentType(f.toPath());
            type = t != null ? t : guessType(name);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static String guessType(String n) {
        n = n.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
