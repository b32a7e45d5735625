package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school platform and the services the app reaches through it (login, server
 * info, licence server, course service, discussion board, file downloads, FTP for talk pictures,
 * XMPP chat on 5222, the port the app dials, and the media server the live streams name), none of
 * which can be had here. One process on 127.0.0.1 only, on free ports but XMPP's; data in memory,
 * seeded from standin-data.json; every reply is computed from the request and the stored data.
 * The licence endpoints always refuse. The HTTP part is here, the rest in {@link Api},
 * {@link Talk} and {@link Services}.
 */
public final class StandInServer {
    private static StandInServer instance;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final File root;
    final JsonObject data;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** The licence server's calls as received ("method Params"), so a test can see seats taken and freed. */
    public final List<String> lockCalls = new java.util.concurrent.CopyOnWriteArrayList<>();
    final String domain = "127.0.0.1";
    final Api api;
    final Talk talk;
    private final HttpServer http;
    private final String base;
    /** The media server's listener: the live stream addresses name its port. */
    final ServerSocket media;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    final Services services;

    /** The running stand-in; started on first use. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    /** Runs the stand-in alone and prints its addresses. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = get();
        System.out.println("Stand-in school platform (not the real one)");
        System.out.println("base address (type it at login): " + s.baseUrl());
        System.out.println("WebUrl: " + s.webUrl() + "   XMPP " + s.xmppDomain() + ":" + s.xmppPort()
                + "   media port " + s.media.getLocalPort() + "   FTP port " + s.ftpPort() + "   files " + s.fileRoot());
        System.out.println("users: " + s.users.keySet() + "   (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private StandInServer() throws Exception {
        root = Files.createTempDirectory("standin").toFile().getCanonicalFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(root.toPath())) {
                all.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (Exception ignored) {
            }
        }));
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin-data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        int port = Integer.getInteger("standin.port", 0);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String id = str(u, "UserID");
            u.addProperty("Pwd", md5(str(u, "Password")));
            u.remove("Password");
            if (str(u, "PhotoPath").isEmpty()) {
                png(file("photos/" + id + ".png"), Math.abs(id.hashCode()));
                u.addProperty("PhotoPath", base + "photos/" + id + ".png");
            }
            users.put(id, u);
        }
        png(file("photos/default.png"), 0x8899aa);
        media = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        pool.execute(this::holdStreams);
        api = new Api(this);
        talk = new Talk(this);
        services = new Services(this);
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                try {
                    send(ex, 500, "text/plain", String.valueOf(t));
                } catch (Exception ignored) {
                }
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /**
     * Stand-in for the media server: takes each player's connection and holds it until the player
     * closes it. It sends nothing (the player stand-in decodes nothing).
     */
    private void holdStreams() {
        while (true) {
            try {
                Socket c = media.accept();
                pool.execute(() -> {
                    try (Socket held = c) {
                        while (held.getInputStream().read() >= 0) ;
                    } catch (Exception ignored) {
                    }
                });
            } catch (Exception e) {
                return;
            }
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The course service answers on the same listener as the platform. */
    public String webUrl() {
        return base;
    }

    public int xmppPort() {
        return services.xmppPort;
    }

    public String xmppDomain() {
        return domain;
    }

    public int ftpPort() {
        return services.ftpPort;
    }

    public File fileRoot() {
        return root;
    }

    /** The talk reports received (addthemeprosecute), oldest first. */
    public java.util.List<java.util.Map<String, String>> talkReports() {
        return talk.reports;
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String p = path.toLowerCase(Locale.ROOT).replaceAll("/+", "/");
        // The login service's bodies (photo, profile value) are its methods' data, read as bytes.
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !p.endsWith("/service_login.ashx"))
            q.putAll(query(new String(body, StandardCharsets.UTF_8)));
        if (p.endsWith(".ashx") || p.endsWith(".asmx")) {
            String reply;
            synchronized (this) {
                reply = p.endsWith("/themetalkformobile.ashx") ? talk.handle(q) : api.handle(p, q, body);
            }
            if (reply == null) send(ex, 404, "text/plain", "no such method");
            else send(ex, 200, p.endsWith(".asmx") ? "text/xml" : "text/plain", reply);
        } else {
            serveFile(ex, path);
        }
    }

    /** Files under fileRoot, with Range (single range) for resumed downloads. */
    private void serveFile(HttpExchange ex, String path) throws Exception {
        File f = new File(root, path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        boolean partial = m != null && m.matches();
        if (partial) {
            if (m.group(1).isEmpty()) from = len - Long.parseLong(m.group(2));
            else from = Long.parseLong(m.group(1));
            if (!m.group(1).isEmpty() && !m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            if (from < 0 || from >= len) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String ct = Files.probeContentType(f.toPath());
        ex.getResponseHeaders().set("Content-Type", ct == null ? "application/octet-stream" : ct);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long n = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(partial ? 206 : 200, head || n == 0 ? -1 : n);
        if (head) return;
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[16384];
            while (n > 0) {
                int r = in.read(buf, 0, (int) Math.min(buf.length, n));
                if (r < 0) break;
                out.write(buf, 0, r);
                n -= r;
            }
        }
    }

    static void send(HttpExchange ex, int code, String type, String text) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    // ---- shared helpers ----

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The platform's SecCode: reverse(md5hex(x)), compared without regard to case. */
    static boolean signed(String x, String secCode) {
        return secCode != null && new StringBuilder(md5(x == null ? "" : x)).reverse().toString().equalsIgnoreCase(secCode);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    String userName(String id) {
        JsonObject u = users.get(id);
        return u == null ? id : str(u, "UserName");
    }

    String photo(String id) {
        JsonObject u = users.get(id);
        return u == null ? base + "photos/default.png" : str(u, "PhotoPath");
    }

    File file(String rel) {
        File f = new File(root, rel);
        f.getParentFile().mkdirs();
        return f;
    }

    /** A real file of the given size under fileRoot (recorded videos, shared files). */
    void blob(String rel, int kb) throws Exception {
        byte[] b = new byte[kb * 1024];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + rel.length());
        Files.write(file(rel).toPath(), b);
    }

    /** A solid-colour PNG (avatars, talk pictures). */
    static void png(File f, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(rgb & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }
}
