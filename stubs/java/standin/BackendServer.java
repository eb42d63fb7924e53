/*
 * STAND-IN, NOT THE REAL SERVER. A local stand-in for the app's backend
 * (https://api.service.example/api/...), for the IGAWorks ad tracker's three endpoints
 * (live.adbrix.igaworks.com) and for the pictures, content zips and web pages that the seed data
 * links to (hosts ending in .example). The real backend cannot be had here; this one keeps its
 * state in memory, seeded from the plain data file stubs/seed.json, and answers the calls as
 * shared/SERVER_API.md describes them. JDK com.sun.net.httpserver and Gson only.
 *
 * The app reaches it with no code change through the JVM setting
 * -Djdk.net.hosts.file=stubs/hosts (every host it names resolves to 127.0.0.1); it listens on
 * 127.0.0.1 port 80 and dispatches on the Host header and the path. The backend's calls are
 * answered on HTTPS port 443 only, with the stand-in's own certificate for api.service.example
 * in stubs/standin.p12 (password "standin"), which the JVM trusts through
 * -Djavax.net.ssl.trustStore=stubs/standin.p12.
 *
 * In-process: BackendServer.startDefault() (then reset() between tests, stop() at the end).
 * For a person: java -cp ... standin.BackendServer [port [https-port]]   (seed: -Dstandin.seed=PATH)
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    public static final String API_HOST = "api.service.example";
    public static final String TRACKER_HOST = "live.adbrix.igaworks.com";
    /** hosts of the fixed pages the app opens (VersionFragment's terms and privacy pages) */
    public static final String PAGE_HOST = "ad.adservice.example";
    public static final String DEFAULT_SEED = "stubs/seed.json";
    /** the stand-in's key and certificate for API_HOST, and the same certificate as a trusted entry */
    static final String KEYSTORE = "stubs/standin.p12";
    static final String COOKIE = "ADIAMSESSID";

    private static BackendServer defaultServer;

    /** the same server started by the system class loader's copy of this class, when not null */
    private final Object remote;

    private final Path seed;
    private final Object lock = new Object();
    private Api api;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private final Map<String, byte[]> assetCache = new ConcurrentHashMap<String, byte[]>();
    private final List<String> trackerEvents = Collections.synchronizedList(new ArrayList<String>());

    private BackendServer(Path seed) throws IOException {
        this.remote = null;
        this.seed = seed;
        this.api = new Api(State.load(seed));
    }

    private BackendServer(Object remote) {
        this.remote = remote;
        this.seed = null;
    }

    // ------------------------------------------------------------------ life cycle

    /**
     * Starts the stand-in on 127.0.0.1 port 80, seeded from stubs/seed.json (or the file named by
     * -Dstandin.seed), once per JVM: later calls return the running one. Robolectric loads classes
     * again in its own class loaders, so the one server lives in the system class loader's copy of
     * this class and other copies forward to it.
     */
    public static synchronized BackendServer startDefault() {
        if (defaultServer != null) return defaultServer;
        Class<?> root = null;
        try {
            root = Class.forName(BackendServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            root = null;
        }
        if (root != null && root != BackendServer.class) {
            try {
                defaultServer = new BackendServer(root.getMethod("startDefault").invoke(null));
                return defaultServer;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("stand-in backend: cannot reach the system loader's copy", e);
            }
        }
        final BackendServer[] made = new BackendServer[1];
        final Throwable[] failed = new Throwable[1];
        // Started from a daemon thread, so the server's own dispatcher thread is a daemon too and
        // does not keep a test or launcher JVM alive.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    made[0] = start(80, 443, seedPath());
                } catch (Throwable e) {
                    failed[0] = e;
                }
            }
        }, "standin-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (made[0] == null) {
            throw new IllegalStateException("stand-in backend did not start on 127.0.0.1:80 (" + failed[0] + ")", failed[0]);
        }
        defaultServer = made[0];
        return defaultServer;
    }

    /** Starts a server on 127.0.0.1 at the given ports (HTTP and HTTPS), seeded from the given file. */
    public static BackendServer start(int port, int securePort, Path seedFile) throws IOException {
        System.setProperty("java.awt.headless", System.getProperty("java.awt.headless", "true"));
        BackendServer s = new BackendServer(seedFile.toAbsolutePath());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        final AtomicInteger n = new AtomicInteger();
        s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.pool);
        final BackendServer self = s;
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                self.serve(ex);
            }
        };
        s.http.createContext("/", handler);
        s.http.start();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", securePort), 64);
            s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException("stand-in backend: cannot use " + KEYSTORE, e);
        }
        s.https.setExecutor(s.pool);
        s.https.createContext("/", handler);
        s.https.start();
        return s;
    }

    static Path seedPath() {
        return Paths.get(System.getProperty("standin.seed", DEFAULT_SEED));
    }

    /** Re-reads the seed file: the state is as seeded again, and every session ends. */
    public synchronized void reset() {
        if (remote != null) {
            forward("reset");
            return;
        }
        try {
            State fresh = State.load(seed);
            synchronized (lock) {
                api.reset(fresh);
            }
            assetCache.clear();
            trackerEvents.clear();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend: cannot read " + seed, e);
        }
    }

    /** Stops listening (at once). */
    public void stop() {
        if (remote != null) {
            forward("stop");
        } else {
            if (http != null) http.stop(0);
            if (https != null) https.stop(0);
            if (pool != null) pool.shutdownNow();
        }
        synchronized (BackendServer.class) {
            if (defaultServer == this) defaultServer = null;
        }
    }

    /** The port it listens on. */
    public int port() {
        if (remote != null) return (Integer) forward("port");
        return http.getAddress().getPort();
    }

    /**
     * For tests: the user with that email (case-insensitive) as getUserInfo answers it (userkey,
     * email, nickname, phone, totalpoint, availpoint, rank ...) plus friends, recommender, pass,
     * device (as the last login or join sent it), history (row count) and ad_status (ad key to
     * this user's status); null if there is none.
     */
    public JsonObject user(String email) {
        if (remote != null) {
            Object o = forward("user", email);
            return o == null ? null : JsonParser.parseString(o.toString()).getAsJsonObject();
        }
        synchronized (lock) {
            State.User u = api.state().userByEmail(email);
            return u == null ? null : api.describe(u);
        }
    }

    /** For tests: the version system/getVersionInfo/{store} answers, until the next reset(). */
    public void setVersion(String store, String version) {
        if (remote != null) {
            forward("setVersion", store, version);
            return;
        }
        synchronized (lock) {
            api.state().settings.versions.put(store, version);
        }
    }

    /** For tests: the tracker calls received, e.g. "MobileTracerEncode activityId=cpi". */
    @SuppressWarnings("unchecked")
    public List<String> trackerEvents() {
        if (remote != null) return new ArrayList<String>((List<String>) forward("trackerEvents"));
        synchronized (trackerEvents) {
            return new ArrayList<String>(trackerEvents);
        }
    }

    private Object forward(String name, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) types[i] = args[i].getClass();
            Method m = remote.getClass().getMethod(name, types);
            return m.invoke(remote, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            throw new IllegalStateException(c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int securePort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        BackendServer s = start(port, securePort, seedPath());
        System.out.println("Stand-in backend (not the real server) on 127.0.0.1:" + s.port() + " and https " + securePort
                + ", seed " + s.seed + ". Stop with Ctrl-C.");
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            int colon = host.indexOf(':');
            if (colon >= 0) host = host.substring(0, colon);
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "/";
            boolean apiPath = path.startsWith("/api/");
            boolean trackerPath = path.toLowerCase(Locale.ROOT).startsWith("/adpopcorn/");
            if (host.equals(API_HOST) && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "text/plain; charset=UTF-8", "https only".getBytes(StandardCharsets.UTF_8), null);
            } else if (host.equals(API_HOST) || (apiPath && !host.endsWith(".example") && !host.equals(TRACKER_HOST))) {
                serveApi(ex, path);
            } else if (host.equals(TRACKER_HOST) || trackerPath) {
                serveTracker(ex, path);
            } else {
                serveAsset(ex, host, path);
            }
        } catch (IOException e) {
            // the client went away mid-request; nothing to answer
            System.err.println("stand-in backend: " + ex.getRequestURI() + ": " + e);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=UTF-8", "stand-in error".getBytes(StandardCharsets.UTF_8), null);
            } catch (Throwable ignored) {
                // the exchange is closed below
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) != -1;) out.write(buf, 0, r);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** k=v&k=v: keys as sent (decoded only if that works), values URL-decoded in UTF-8. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers) {
            for (String part : h.split(";")) {
                String p = part.trim();
                int eq = p.indexOf('=');
                if (eq > 0 && p.substring(0, eq).trim().equals(name)) {
                    String v = p.substring(eq + 1).trim();
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String setCookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (setCookie != null) ex.getResponseHeaders().add("Set-Cookie", setCookie);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject o, String setCookie) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8), setCookie);
    }

    private void serveApi(HttpExchange ex, String path) throws IOException {
        JsonObject answer;
        String setCookie = null;
        try {
            byte[] body = readBody(ex);
            Map<String, String> form = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(body, StandardCharsets.UTF_8), form);
            String rest = path.substring("/api/".length()).trim();
            while (rest.endsWith("/")) rest = rest.substring(0, rest.length() - 1);
            String[] seg = rest.isEmpty() ? new String[0] : rest.split("/");
            for (int i = 0; i < seg.length; i++) seg[i] = seg[i].trim();
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            synchronized (lock) {
                Api.Call c = new Api.Call(seg, form, post, api.session(cookie(ex, COOKIE)));
                answer = api.handle(c);
                if (c.newSession) setCookie = COOKIE + "=" + c.session.id + "; Path=/";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Api.err("일시적인 서버 오류입니다. 잠시 후 다시 시도해 주세요.");
        }
        sendJson(ex, answer, setCookie);
    }

    // ------------------------------------------------------------------ ad tracker

    /** The value of a query parameter, percent-decoded but with '+' kept (it is Base64 text). */
    private static String rawParam(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name)) {
                return decode(pair.substring(eq + 1).replace("+", "%2B"));
            }
        }
        return null;
    }

    /** The plain k=v&k=v text inside the Base64 parameter, as a map; null if it does not decode. */
    private static Map<String, String> trackerParams(String b64) {
        if (b64 == null || b64.trim().isEmpty()) return null;
        String plain;
        try {
            plain = new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return m.isEmpty() ? null : m;
    }

    private static JsonObject trackerAnswer(boolean result, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.addProperty("ResultCode", code);
        o.addProperty("ResultMsg", msg);
        return o;
    }

    private void serveTracker(HttpExchange ex, String path) throws IOException {
        readBody(ex);
        String p = path.toLowerCase(Locale.ROOT);
        String q = ex.getRequestURI().getRawQuery();
        JsonObject answer;
        if (p.equals("/adpopcorn/2/api/media/mediaservice.svc/tracking")) {
            Map<String, String> m = trackerParams(rawParam(q, "q"));
            if (m == null || !m.containsKey("category")) {
                answer = trackerAnswer(false, 1000, "invalid parameter");
            } else {
                trackerEvents.add("Tracking category=" + m.get("category"));
                answer = trackerAnswer(true, 1, "");
            }
        } else if (p.equals("/adpopcorn/2/api/mobile/mobileservice.svc/mobiletracerencode")) {
            Map<String, String> m = trackerParams(rawParam(q, "querystring"));
            if (m == null || !m.containsKey("activityId")) {
                answer = trackerAnswer(false, 1000, "invalid parameter");
            } else {
                trackerEvents.add("MobileTracerEncode activityId=" + m.get("activityId"));
                // Recorded; no CPE campaign runs for the activity, so no popup data.
                answer = trackerAnswer(false, 0, "");
            }
        } else if (p.equals("/adpopcorn/2/system/monitoring/monitoringservice.svc/writemonitoringlogencoded")) {
            Map<String, String> m = trackerParams(rawParam(q, "querystring"));
            if (m == null || !"CS".equals(m.get("category"))) {
                answer = trackerAnswer(false, 1000, "invalid parameter");
            } else {
                trackerEvents.add("WriteMonitoringLogEncoded sourcename=" + m.get("sourcename"));
                answer = trackerAnswer(true, 1, "");
            }
        } else {
            send(ex, 404, "application/json; charset=UTF-8",
                    trackerAnswer(false, 404, "not found").toString().getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        sendJson(ex, answer, null);
    }

    // ------------------------------------------------------------------ pictures, zips, pages

    /** What a linked URL shows, found in the state while it is locked. */
    private static final class Asset {
        String kind; // "png", "zip", "html"
        String title = "";
        String text = "";
        String label = "";
        int pages = 3;
        boolean video;
        int w = 200, h = 200;
    }

    private Asset findAsset(String url) {
        State s = api.state();
        Asset a = new Asset();
        for (State.Ad ad : s.ads) {
            if (url.equals(ad.content)) {
                a.kind = "zip"; a.title = ad.title; a.label = "AD " + ad.key + " " + ad.adtype;
                a.pages = Math.max(1, ad.pages); a.video = ad.video;
                return a;
            }
            if (url.equals(ad.thumnail)) {
                a.kind = "png"; a.title = ad.title; a.label = "AD " + ad.key; a.w = 160; a.h = 160;
                return a;
            }
            if (url.equals(stripQuery(ad.landing))) {
                a.kind = "html"; a.title = ad.title; a.text = ad.informationtext;
                return a;
            }
        }
        for (State.Brand b : s.store.brands) {
            if (url.equals(b.logourl)) {
                a.kind = "png"; a.title = b.name; a.label = "BRAND " + b.key; a.w = 240; a.h = 120;
                return a;
            }
        }
        for (State.Item it : s.store.items) {
            if (url.equals(it.image_url)) {
                a.kind = "png"; a.title = it.productname; a.label = "ITEM " + it.key; a.w = 240; a.h = 240;
                return a;
            }
        }
        for (State.Gift g : s.store.gifts) {
            if (url.equals(g.image_url)) {
                a.kind = "png"; a.title = g.productname; a.label = "GIFT " + g.key; a.w = 240; a.h = 240;
                return a;
            }
        }
        for (State.SpecialStore sp : s.special_stores) {
            if (url.equals(sp.storelogo)) {
                a.kind = "png"; a.title = sp.title; a.label = "STORE " + sp.key; a.w = 240; a.h = 120;
                return a;
            }
            if (url.equals(stripQuery(sp.landing))) {
                a.kind = "html"; a.title = sp.title; a.text = sp.subtitle;
                return a;
            }
        }
        if (url.equals(stripQuery(s.settings.front_ad))) {
            a.kind = "html"; a.title = "애드아이엠 이벤트"; a.text = "지금 광고 보고 적립금 받으세요!";
            return a;
        }
        if (url.equals("http://" + PAGE_HOST + "/TermsOfUse.html")) {
            a.kind = "html"; a.title = "이용약관";
            a.text = "제1조 (목적) 이 약관은 회사가 제공하는 광고 적립 서비스의 이용 조건과 절차를 정합니다.\n"
                    + "제2조 (적립금) 회원은 광고 시청, 퀴즈 참여, 앱 설치 등으로 적립금을 받을 수 있으며 "
                    + "적립금은 상점에서 상품 구매 또는 현금 환급에 사용할 수 있습니다.\n"
                    + "제3조 (부정 이용) 부정한 방법으로 받은 적립금은 회수될 수 있습니다.";
            return a;
        }
        if (url.equals("http://" + PAGE_HOST + "/PrivacyPolicy.html")) {
            a.kind = "html"; a.title = "개인정보 처리방침";
            a.text = "회사는 회원 가입과 서비스 제공을 위해 이메일, 닉네임, 휴대폰 번호를 수집합니다.\n"
                    + "수집한 정보는 적립금 지급, 쿠폰 발송, 본인 확인에만 이용하며 회원 탈퇴 시 지체 없이 파기합니다.";
            return a;
        }
        return null;
    }

    private static String stripQuery(String url) {
        if (url == null) return "";
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    private void serveAsset(HttpExchange ex, String host, String path) throws IOException {
        readBody(ex);
        String url = "http://" + host + path;
        Asset a;
        synchronized (lock) {
            a = findAsset(url);
        }
        if (a == null) {
            send(ex, 404, "text/html; charset=UTF-8",
                    page("페이지를 찾을 수 없습니다", url, null).getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        if (a.kind.equals("html")) {
            Map<String, String> q = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            send(ex, 200, "text/html; charset=UTF-8", page(a.title, a.text, q).getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        byte[] bytes = assetCache.get(url);
        if (bytes == null) {
            bytes = a.kind.equals("zip") ? contentZip(a) : png(a.w, a.h, a.label, a.label, a.title);
            assetCache.put(url, bytes);
        }
        send(ex, 200, a.kind.equals("zip") ? "application/zip" : "image/png", bytes, null);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String text, Map<String, String> query) {
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html><html lang=\"ko\"><head><meta charset=\"UTF-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(esc(title)).append("</title></head><body style=\"font-family:sans-serif;margin:16px\">")
                .append("<h1>").append(esc(title)).append("</h1>");
        for (String line : text.split("\n")) b.append("<p>").append(esc(line)).append("</p>");
        if (query != null && query.containsKey("ad_nb")) {
            b.append("<p>참여 정보: 번호 ").append(esc(query.get("ad_nb")))
                    .append(", 회원 ").append(esc(String.valueOf(query.get("member_id")))).append("</p>");
        }
        b.append("</body></html>");
        return b.toString();
    }

    /** Flat zip: page01.png ... then video.mp4 (sorted last) for a video ad. */
    private static byte[] contentZip(Asset a) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 1; i <= a.pages; i++) {
            ZipEntry e = new ZipEntry(String.format("page%02d.png", i));
            zip.putNextEntry(e);
            zip.write(png(480, 800, a.label + " p" + i, a.label, "PAGE " + i + " / " + a.pages, a.title));
            zip.closeEntry();
        }
        if (a.video) {
            zip.putNextEntry(new ZipEntry("video.mp4"));
            zip.write(tinyMp4());
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    /** An ftyp box and an empty mdat box: MP4 in form, no frames (nothing here decodes video). */
    private static byte[] tinyMp4() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        byte[] mdat = {0, 0, 0, 8, 'm', 'd', 'a', 't'};
        b.write(ftyp, 0, ftyp.length);
        b.write(mdat, 0, mdat.length);
        return b.toByteArray();
    }

    /** A solid-colour PNG (colour from the seed text) with the lines that the font can draw. */
    static byte[] png(int w, int h, String colourSeed, String... lines) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            float hue = ((colourSeed.hashCode() & 0x7fffffff) % 360) / 360f;
            g.setColor(Color.getHSBColor(hue, 0.45f, 0.9f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.getHSBColor(hue, 0.6f, 0.55f));
            g.fillRect(0, 0, w, Math.max(4, h / 40));
            g.fillRect(0, h - Math.max(4, h / 40), w, Math.max(4, h / 40));
            try {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setColor(Color.WHITE);
                List<String> drawable = new ArrayList<String>();
                Font font = new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(w, h) / 8));
                for (String line : lines) {
                    if (line != null && !line.isEmpty() && font.canDisplayUpTo(line) == -1) drawable.add(line);
                }
                int y0 = h / 2 - (drawable.size() - 1) * font.getSize() * 6 / 10;
                for (int i = 0; i < drawable.size(); i++) {
                    String line = drawable.get(i);
                    Font f = font;
                    FontMetrics fm = g.getFontMetrics(f);
                    while (fm.stringWidth(line) > w - 8 && f.getSize() > 8) {
                        f = f.deriveFont((float) (f.getSize() - 2));
                        fm = g.getFontMetrics(f);
                    }
                    g.setFont(f);
                    int y = y0 + i * font.getSize() * 12 / 10;
                    g.drawString(line, (w - fm.stringWidth(line)) / 2, y + fm.getAscent() / 2);
                }
            } catch (Throwable noFonts) {
                // no usable font on this machine: the picture stays a plain colour
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
