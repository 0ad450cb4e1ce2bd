// Replacement of the app's backend, which can't be had: a small working server for the 73
// HttpUrl endpoints. This file holds the HTTP side: the JDK server, form and multipart parsing,
// the {code, message, result} envelope, uploads saved to a temp directory and served back, and the
// seed's pictures (seed/*.png beside seed.json) served at their links.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    /** One endpoint: reads the request, answers a reply or throws a Fail. */
    interface Endpoint {
        Reply call(Req q);
    }

    /** A success reply: message plus the result array. */
    static final class Reply {
        final String message;
        final JsonArray result;

        Reply(String message, JsonArray result) {
            this.message = message;
            this.result = result;
        }
    }

    /** A failure reply ({"code":"0"}) with its reason. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** An uploaded file, saved under the upload directory. */
    static final class Upload {
        final String fileName;
        final String url;

        Upload(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }
    }

    /** A parsed request: text params (first value wins), uploaded files by part name, base URL. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<Upload>> files = new LinkedHashMap<>();
        String base;

        String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String need(String name) {
            String v = str(name).trim();
            if (v.isEmpty()) {
                throw new Fail("缺少参数：" + name);
            }
            return v;
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean has(String name) {
            return !str(name).isEmpty();
        }

        /** URL of the first file sent under this part name, or "" when none was sent. */
        String fileUrl(String part) {
            List<Upload> l = files.get(part);
            return l == null || l.isEmpty() ? "" : l.get(0).url;
        }

        List<String> fileUrls(String part) {
            List<String> out = new ArrayList<>();
            for (Upload u : files.getOrDefault(part, new ArrayList<Upload>())) {
                out.add(u.url);
            }
            return out;
        }
    }

    private static Backend running;

    public final int port;
    final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Path uploadDir;
    private final AtomicInteger fileCounter = new AtomicInteger();
    private HttpServer http;
    private ExecutorService pool;

    private Backend(int port) throws IOException {
        this.port = port;
        this.uploadDir = Files.createTempDirectory("jlsx-uploads");
        this.store = new Store(baseUrl());
        Accounts.routes(routes, store);
        Social.routes(routes, store);
        Coaching.routes(routes, store);
    }

    /** Starts the server once per JVM on the port named by jlsx.backend.port (default 8089). */
    public static synchronized Backend start() {
        if (running != null) {
            return running;
        }
        try {
            Backend b = new Backend(Integer.getInteger("jlsx.backend.port", 8089));
            b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", b.port), 0);
            b.pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "jlsx-backend");
                t.setDaemon(true);
                return t;
            });
            b.http.setExecutor(b.pool);
            b.http.createContext("/", b::handle);
            // The server's dispatcher thread takes its daemon flag from the thread that starts
            // it: started from a daemon thread, the backend never keeps a test JVM alive.
            Thread starter = new Thread(b.http::start, "jlsx-backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = b;
            return b;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend could not start: " + e, e);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        Backend b = start();
        System.out.println("jlsx backend on http://127.0.0.1:" + b.port + "/ (" + b.routes.size() + " endpoints)");
        Thread.currentThread().join();
    }

    /** The address the app's HttpUrl base should point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    // ---- replies --------------------------------------------------------------------------

    static Reply ok(String message, JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return new Reply(message, a);
    }

    static Reply okList(String message, Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return new Reply(message, a);
    }

    private static JsonObject envelope(String code, String message, JsonArray result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result);
        return o;
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("seed/") || path.startsWith("upload/") || path.startsWith("download/")) {
                serveFile(ex, path);
                return;
            }
            Endpoint ep = routes.get(path);
            if (ep == null) {
                send(ex, 404, envelope("0", "接口不存在：" + path, new JsonArray()));
                return;
            }
            JsonObject out;
            try {
                Req q = parse(ex);
                Reply r;
                synchronized (store) {
                    r = ep.call(q);
                }
                out = envelope("1", r.message, r.result);
            } catch (Fail f) {
                out = envelope("0", f.getMessage(), new JsonArray());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = envelope("0", "服务器异常：" + e, new JsonArray());
            }
            send(ex, 200, out);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        String apk = System.getProperty("jlsx.backend.apk");
        if (path.equals("download/jlsx.apk") && apk != null && Files.isRegularFile(Paths.get(apk))) {
            data = Files.readAllBytes(Paths.get(apk));
            type = "application/vnd.android.package-archive";
        } else if (path.matches("seed/[a-z]+\\.png")) {
            try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("server/" + path)) {
                data = in == null ? null : readAll(in);
                type = "image/png";
            }
        } else if (path.matches("upload/[A-Za-z0-9_.-]+")) {
            Path f = uploadDir.resolve(path.substring("upload/".length()));
            if (Files.isRegularFile(f)) {
                data = Files.readAllBytes(f);
                String n = f.getFileName().toString().toLowerCase();
                type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                        : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : type;
            }
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        q.base = host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
        parseForm(ex.getRequestURI().getRawQuery(), q.params);
        byte[] body = readAll(ex.getRequestBody());
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        ctype = ctype == null ? "" : ctype;
        if (ctype.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
            if (!m.find()) {
                throw new Fail("multipart 缺少 boundary");
            }
            parseMultipart(body, m.group(1).trim(), q);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), q.params);
        }
        return q;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.putIfAbsent(k, v);
        }
    }

    /** Splits a multipart body on "\r\n--boundary"; text parts go to params, file parts to files. */
    private void parseMultipart(byte[] body, String boundary, Req q) throws IOException {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start = indexOf(data, new byte[] {'\r', '\n'}, start) + 2;
            int next = indexOf(data, delim, start);
            if (start < 2 || next < 0) {
                break;
            }
            int headEnd = indexOf(data, new byte[] {'\r', '\n', '\r', '\n'}, start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4;
            addPart(head, data, from, next - from, q);
            pos = next;
        }
    }

    private void addPart(String head, byte[] data, int off, int len, Req q) throws IOException {
        String name = headerParam(head, "name");
        String fileName = headerParam(head, "filename");
        if (name == null) {
            return;
        }
        if (fileName == null) {
            Matcher cs = Pattern.compile("(?i)charset=\"?([\\w-]+)").matcher(head);
            Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
            q.params.putIfAbsent(name, new String(data, off, len, charset));
            return;
        }
        if (len == 0 && fileName.isEmpty()) {
            return;
        }
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fileName);
        String saved = "f" + fileCounter.incrementAndGet() + "_" + Long.toHexString(System.nanoTime())
                + (ext.find() ? "." + ext.group(1).toLowerCase() : ".jpg");
        Path f = uploadDir.resolve(saved);
        try (OutputStream os = Files.newOutputStream(f)) {
            os.write(data, off, len);
        }
        q.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(saved, q.base + "upload/" + saved));
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        if (m.find()) {
            return m.group(1);
        }
        m = Pattern.compile("(?i)[;\\s]" + key + "=([^;\\r\\n]*)").matcher(head);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
