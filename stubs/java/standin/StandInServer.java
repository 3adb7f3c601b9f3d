/*
 * Stand-in for the quiz back end (the game's server, which is not rebuilt here). It answers the
 * endpoints the app calls from a JSON data file it is given, keeps what is posted, and is also
 * reached through the JVM's http.proxyHost/http.proxyPort by the PubNub client, the image loader
 * and the Facebook stand-in. Each *Routes class beside it adds the endpoints of one part.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

    /** One received request. host is the Host header (the proxied site for proxied requests). */
    public static class Call {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;
        public Matcher match;

        Call(String method, String host, String path, Map<String, String> query,
             Map<String, String> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object json) {
            return new Reply(status, "application/json",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object json) {
            return json(200, json);
        }
    }

    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    private static class Entry {
        final String method;
        final Pattern path;
        final Route route;

        Entry(String method, Pattern path, Route route) {
            this.method = method;
            this.path = path;
            this.route = route;
        }
    }

    private final HttpServer http;
    private final List<Entry> routes = new ArrayList<Entry>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private JsonObject data;
    /** Users made by create-user, by "username:token". */
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();

    public StandInServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // PubNub's subscribe long-polls, so requests are answered on several threads.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        AccountRoutes.register(this);
        GuideRoutes.register(this);
        QuizRoutes.register(this);
        PubNubRoutes.register(this);
        PrizeRoutes.register(this);
        FacebookRoutes.register(this);
        PushRoutes.register(this);
        ResultRoutes.register(this);
        http.start();
    }

    public static JsonObject readData(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's tineol.domain setting is to be. */
    public String domain() {
        return "http://127.0.0.1:" + port();
    }

    /** Points the app at this server: tineol.domain, and the proxy for every other site. */
    public void pointSettingsHere() {
        System.setProperty("tineol.domain", domain());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized JsonObject data() {
        return data;
    }

    /** Gives the server new data and forgets what it received and the users it made. */
    public synchronized void reset(JsonObject newData) {
        data = newData;
        calls.clear();
        users.clear();
    }

    /** The data section under key, an empty object or array when the data has none. */
    public synchronized JsonElement section(String key, JsonElement orElse) {
        JsonElement e = data.get(key);
        return e == null ? orElse : e;
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    /** The received calls of a method whose path starts with the given path. */
    public List<Call> calls(String method, String pathPrefix) {
        List<Call> found = new ArrayList<Call>();
        for (Call c : calls()) {
            if (c.method.equals(method) && c.path.startsWith(pathPrefix)) found.add(c);
        }
        return found;
    }

    /** Adds an endpoint; pathRegex must match the whole path. First added, first tried. */
    public synchronized void on(String method, String pathRegex, Route route) {
        routes.add(new Entry(method, Pattern.compile(pathRegex), route));
    }

    public synchronized JsonObject newUser() {
        int n = users.size() + 1;
        JsonObject user = new JsonObject();
        user.addProperty("id", n);
        user.addProperty("username", "user" + n + "-" + Long.toHexString(System.nanoTime()));
        user.addProperty("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
        users.put(user.get("username").getAsString() + ":" + user.get("token").getAsString(), user);
        return user;
    }

    /** The user whose "ApiKey username:token" the call carries, or null. */
    public synchronized JsonObject userOf(Call call) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("ApiKey ")) return null;
        return users.get(auth.substring("ApiKey ".length()));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
            }
            String host = uri.getHost() != null ? uri.getHost() : headers.get("host");
            Call call = new Call(ex.getRequestMethod(), host, uri.getRawPath(),
                    parseQuery(uri.getRawQuery()), headers, readAll(ex.getRequestBody()));
            calls.add(call);
            Reply reply = dispatch(call);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(reply.body);
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Call call) {
        List<Entry> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<Entry>(routes);
        }
        for (Entry e : snapshot) {
            Matcher m = e.path.matcher(call.path);
            if (e.method.equals(call.method) && m.matches()) {
                call.match = m;
                try {
                    return e.route.answer(call);
                } catch (Exception failure) {
                    return new Reply(500, "text/plain",
                            String.valueOf(failure).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes "a=1&b=2" (a query, or a form body). */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** A side x side PNG of one colour (0xRRGGBB), for the images the app loads. */
    static byte[] solidPng(int side, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < side; y++) {
                deflater.write(0);
                for (int x = 0; x < side; x++) {
                    deflater.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(side);
        h.writeInt(side);
        h.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Starts the server on the given data file and waits: java standin.StandInServer data.json */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(readData(new File(args[0])));
        System.out.println("stand-in server at " + server.domain());
        Thread.currentThread().join();
    }
}
