/*
 * Stand-in for the app's back end, which can't be had: a small working replacement written from the
 * app's callers (JDK HttpServer + Gson, no framework). It keeps its data in memory, seeded at every
 * start from server-data.json, answers POST <url>/public/Default (form or multipart envelope, see
 * /work/shared/notes/protocol.md) and serves stored files by GET <url>/files/<name>.
 * Start: main(args) (127.0.0.1, port args[0] or 4083) or, from tests, BackendServer.start(0).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class BackendServer {

    /** The areas whose Actions this server answers: an area adds its one line here. */
    private static final Area[] AREAS = {
        new UserActions(),
        new MediaActions(),
        new WorkActions(),
        new LeadActions(),
        new BazaarActions(),
        new SchoolActions(),
        new CircleActions(),
    };

    /** One area of Actions: puts its handlers into the table and may prepare files in the store. */
    public interface Area {
        void register(Map<Integer, Handler> actions, Store db);
    }

    /** Answers one Action; the returned object becomes the Value text (null gives "{}"). */
    public interface Handler {
        JsonObject handle(Req q);
    }

    static final String[] ENVELOPE = {"MsgID", "SourceCode", "AppVersion", "Action", "Timestamp", "APPType", "Param", "SignTimeType"};
    static final String SEED = "stubs/server/data/server-data.json";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<Integer, Handler> actions = new HashMap<>();
    private final Store db;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        db = new Store(seed(), "http://127.0.0.1:" + http.getAddress().getPort(), Files.createTempDirectory("xy-server"));
        for (Area area : AREAS) area.register(actions, db);
        http.createContext("/public/Default", this::envelope);
        http.createContext("/files/", this::file);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with fresh data from the seed. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("server start failed", e);
        }
    }

    /** "http://127.0.0.1:<port>". */
    public String url() {
        return db.base;
    }

    /** The live data, e.g. for a test that reads the SMS code that 1005 made. */
    public Store store() {
        return db;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> all = Files.walk(db.files)) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 4083);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[server] back end stand-in at " + s.url() + " (files in " + s.db.files + ")");
    }

    private static JsonObject seed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/server-data.json");
        if (in == null) in = Files.newInputStream(Paths.get(SEED));
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, JsonObject.class);
        }
    }

    // ---- POST /public/Default

    private void envelope(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        Map<String, Req.Upload> uploads = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1), form, uploads);
        else urlEncoded(new String(body, StandardCharsets.UTF_8), form);

        JsonObject answer = new JsonObject();
        JsonObject value;
        int code = 10000;
        try {
            value = answer(form, uploads);
        } catch (Req.Fail f) {
            code = f.code;
            value = Store.obj("Msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 10500;
            value = Store.obj("Msg", "server error: " + e);
        }
        System.out.println("[server] Action " + form.get("Action") + " -> " + code);
        answer.addProperty("Code", code);
        answer.addProperty("Value", (value == null ? new JsonObject() : value).toString());
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(Map<String, String> form, Map<String, Req.Upload> uploads) {
        for (String k : ENVELOPE) {
            if (form.get(k) == null) throw Req.fail(10003, "missing field " + k);
        }
        String s = form.get("Action") + form.get("AppVersion") + form.get("SourceCode") + form.get("Timestamp");
        if (s.length() < 20 || !Store.md5(s.substring(20) + s.substring(0, 20)).equalsIgnoreCase(form.get("SignTimeType"))) {
            throw Req.fail(10003, "wrong SignTimeType");
        }
        Handler h;
        try {
            h = actions.get(Integer.parseInt(form.get("Action").trim()));
        } catch (NumberFormatException e) {
            h = null;
        }
        if (h == null) throw Req.fail(10001, "unknown Action " + form.get("Action"));
        JsonElement param = json(form.get("Param"));
        if (param == null || !(param.isJsonObject() || param.isJsonArray())) throw Req.fail(10002, "Param is not JSON");
        Req q = new Req(db, param.isJsonObject() ? param.getAsJsonObject() : new JsonObject(), form, uploads);
        synchronized (db) {
            return h.handle(q);
        }
    }

    /** Strict parse of one JSON value with nothing after it; null when the text is not JSON. */
    private static JsonElement json(String text) {
        try {
            JsonReader r = new JsonReader(new StringReader(text));
            JsonElement e = new Gson().getAdapter(JsonElement.class).read(r);
            return r.peek() == JsonToken.END_DOCUMENT ? e : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static void urlEncoded(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to form, parts with a filename to uploads. */
    private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, Req.Upload> uploads) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && fileName != null) uploads.put(name, new Req.Upload(fileName, content));
            else if (name != null) form.put(name, new String(content, StandardCharsets.UTF_8));
            pos = end + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- GET /files/<name>

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path p = db.files.resolve(name);
        if (!"GET".equals(ex.getRequestMethod()) || !name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "amr" -> "audio/amr";
            case "mp4" -> "video/mp4";
            case "apk" -> "application/vnd.android.package-archive";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, Files.readAllBytes(p));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
