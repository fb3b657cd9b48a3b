package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's HTTP backend: the JDK HTTP server on 127.0.0.1 answering
 * "/&lt;Module&gt;/Json/&lt;Tag&gt;" from in-memory data seeded from stubs/backend/data.json.
 * Run alone: {@code mvn -q test-compile exec:java} (port 8080, or -Dexec.args=PORT; another seed
 * file with -Dbackend.data=PATH); in tests call {@link #start()} (sets System property "api.host")
 * and {@link #reset()} between tests.
 */
public final class Backend {

    /** One endpoint: answers the "Data" value, or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final Map<String, Map<String, Handler>> MODULES = new HashMap<>();
    private static HttpServer sServer;
    private static String sBase;

    static {
        module("User", UserApi::routes);
        module("Shop", ShopApi::routes);
        module("Pay", PayApi::routes);
        module("Miner", MinerApi::routes);
        module("Agency", AgencyApi::routes);
        module("Active", ActiveApi::routes);
        module("BaseData", BaseDataApi::routes);
        module("Variable", VariableApi::routes);
        // Each area's endpoints, added to the modules above.
        AccountApi.routes(MODULES);
        RealNameApi.routes(MODULES);
        BankApi.routes(MODULES);
        WalletApi.routes(MODULES);
        ShopBrowseApi.routes(MODULES);
        PersonalApi.routes(MODULES);
        CartApi.routes(MODULES);
        OrderApi.routes(MODULES);
    }

    private static void module(String name, Consumer<Map<String, Handler>> routes) {
        Map<String, Handler> m = new HashMap<>();
        routes.accept(m);
        MODULES.put(name, m);
    }

    public static synchronized String start() {
        return start(0);
    }

    private static synchronized String start(int port) {
        if (sServer == null) {
            try {
                Store.load();
                sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sServer.createContext("/", Backend::serve);
            sServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it: let the
            // JVM end when only the stand-in is left (main() blocks on its own).
            Thread t = new Thread(sServer::start);
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            sBase = "http://127.0.0.1:" + sServer.getAddress().getPort();
            System.setProperty("api.host", sBase);
        }
        return sBase;
    }

    /** Reloads all data from the seed file and forgets sessions and uploads. */
    public static synchronized void reset() {
        Store.load();
    }

    /** For tests: a new session of the user, as Login gives one. */
    public static synchronized String login(String userId) {
        return Store.login(userId);
    }

    /** For tests: the user as InfoGet answers it, as JSON text. */
    public static synchronized String userInfo(String userId) {
        return UserApi.view(Store.find("users", "UserId", userId)).toJSONString();
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] up = path.startsWith("/img/up/") ? Store.upload(path.substring(8)) : null;
                send(ex, 200, "image/png", up != null ? up : png(path));
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] b = new byte[64 * 1024];
                for (int i = 0; i < b.length; i++) {
                    b[i] = (byte) (i * 31 + path.length());
                }
                send(ex, 200, "application/vnd.android.package-archive", b);
                return;
            }
            String[] p = path.split("/");
            Map<String, Handler> m = p.length == 4 && "Json".equals(p[2]) ? MODULES.get(p[1]) : null;
            Handler h = m == null ? null : m.get(p[3]);
            if (h == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = new Request(ex);
            JSONObject env = new JSONObject(true);
            synchronized (Backend.class) {
                try {
                    Object data = h.handle(r);
                    env.put("ErrCode", 0);
                    env.put("Message", "操作成功");
                    env.put("Data", data);
                    env.putAll(r.extras);
                } catch (ApiError e) {
                    env.put("ErrCode", e.code);
                    env.put("Message", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    env.put("ErrCode", 500);
                    env.put("Message", "服务器内部错误");
                }
                // Seed and upload URLs are relative ("/img/..", "/files/.."): answer them absolute.
                String json = JSON.toJSONString(env, SerializerFeature.WriteMapNullValue)
                        .replaceAll("([\"'(])/(img|files)/", "$1" + Matcher.quoteReplacement(sBase) + "/$2/");
                send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A 64x64 solid-colour PNG whose colour comes from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xffffff, w = 64;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0, i = 0; y < w; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length];
        byte[] z = Arrays.copyOf(buf, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
