// Backend stand-in for tests: a small working replacement for the app's server, which can't be had.
// Start: java -cp <classes>:<gson.jar> server.BackendServer [port, default 8080] [seed.json]
// Tests: int port = server.BackendServer.start(0); then the app's base URL is http://127.0.0.1:<port>/
// The seed is read from the system property taree2y.seed, else stubs/server/seed.json (relative to
// the working directory). State is kept in memory only.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer implements HttpHandler {
    static final String JSON = "application/json; charset=utf-8";
    static final String TEXT = "text/plain; charset=utf-8";
    static final String KML = "application/vnd.google-earth.kml+xml; charset=utf-8";
    static final String SUCCESS = "<Result><Success>true</Success></Result>";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<HttpServer> RUNNING = new ArrayList<HttpServer>();
    private static volatile boolean verbose;

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();

    interface Handler {
        void handle(Call c) throws IOException;
    }

    /** One request: its parameters (query and form, names case-insensitive), uploaded files and base URL. */
    static final class Call {
        final HttpExchange ex;
        final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);
        final String base;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            base = "http://" + host + "/";
            String target = ex.getRequestURI().toString();
            parseForm(target.indexOf('?') < 0 ? null : target.substring(target.indexOf('?') + 1).replaceFirst("#.*", ""), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().contains("multipart/form-data")) {
                multipart(body, param(type, "boundary"), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
            }
        }

        String p(String name) {
            return params.get(name);
        }

        Long clientTime() {
            Double t = Store.optNum(p("ClientTimeStamp"));
            return t == null ? null : t.longValue();
        }

        /** The user the id and token name; 401 when they don't match a login. */
        Store.User user(Store store) {
            Store.User u = store.auth(p("userId"), p("userToken"));
            if (u == null) {
                throw new Store.Fail(401, "Invalid user id or token");
            }
            return u;
        }

        /** Checks the token only when the call carries one. */
        void checkTokenIfSent(Store store) {
            String token = p("userToken");
            if (token != null && !token.trim().isEmpty()) {
                user(store);
            }
        }
    }

    private BackendServer(Store store) {
        this.store = store;
        on("/api/usersjson/login", c -> json(c, store.login(c.p("username"), c.p("password"), c.clientTime(), c.base)));
        on("/api/usersjson/socialsignin",
            c -> json(c, store.socialLogin(c.p("type"), c.p("id"), c.p("name"), c.clientTime(), c.base)));
        on("/api/usersjson/loginbymachineid", c -> json(c, store.machineLogin(c.p("MachineID"), c.clientTime(), c.base)));
        on("/api/usersjson/signup", c -> json(c, store.signup(c.p("email"), c.p("password"), c.p("MachineID"), c.p("name"))));
        on("/api/users/editprofile", c -> {
            store.rename(c.user(store), c.p("name"));
            send(c.ex, 200, TEXT, SUCCESS);
        });
        on("/api/users/setuserimage", c -> {
            Store.User u = c.user(store);
            store.setImage(u, c.files.containsKey("uploadFile") ? c.files.get("uploadFile") : firstFile(c));
            send(c.ex, 200, TEXT, SUCCESS);
        });
        on("/api/users/getuserimage", c -> {
            byte[] img = store.userImage(c.p("userid"));
            if (img == null) {
                throw new Store.Fail(404, "This user has no photo");
            }
            send(c.ex, 200, Images.contentType(img), img);
        });
        on("/api/utilities/sendfeedback", c -> {
            c.checkTokenIfSent(store);
            store.addFeedback(c.p("userId"), c.p("feedback"), c.p("screen"), c.p("apiCode"));
            send(c.ex, 200, TEXT, "Thank you for your feedback");
        });
        on("/api/areas", c -> json(c, store.allAreas()));
        on("/api/areas/getareabypoint", c -> json(c, store.areasByPoint(Store.num(c.p("Latitude"), "Latitude"),
                Store.num(c.p("Longitude"), "Longitude"))));
        on("/api/areas/getrelatedareas", c -> json(c, store.relatedAreas(c.p("AreaID"))));
        on("/api/snapshots/getsnapshotswithnofilter", c -> json(c, store.snapshots(c.p("AreaID"), c.base)));
        on("/api/routes/getroutes", c -> json(c, store.routes(c.p("FromCode"), c.p("toCode"), c.p("fromParam1"),
                c.p("fromParam2"), c.p("toParam1"), c.p("OtherCity") != null && c.p("OtherCity").trim().equals("1"))));
        on("/api/routes/getroutesegments", c -> json(c, store.routeSegments(c.p("RouteID"), c.base)));
        on("/api/mainstreets/getmainstreetstatus", c -> {
            c.checkTokenIfSent(store);
            json(c, store.streetSegments(c.p("mainStreetId"), c.base));
        });
        on("/api/comments/getcommentsfordynamicroute", c -> json(c, store.routeComments(c.p("RouteID"), c.base)));
        on("/api/comments/getcommentsformainstreet", c -> json(c, store.streetComments(c.p("MainstreetID"), c.base)));
        on("/api/comments/addcomment", c -> {
            Store.User u = c.user(store);
            json(c, store.addComment(u, c.params, c.files.containsKey("uploadFile") ? c.files.get("uploadFile") : firstFile(c), c.base));
        });
        on("/api/reports/get_traffic_area_kml", c -> send(c.ex, 200, KML, store.kml(
                Store.num(c.p("bottomLeftLat"), "bottomLeftLat"), Store.num(c.p("bottomLeftLong"), "bottomLeftLong"),
                Store.num(c.p("topRightLat"), "topRightLat"), Store.num(c.p("topRightLong"), "topRightLong"),
                "ar".equalsIgnoreCase(c.p("culture")), c.base)));
        on("/api/externallandmarks/searchlandmarks", c -> json(c, store.searchLandmarks(c.p("query"),
                Store.optNum(c.p("CurrentLat")), Store.optNum(c.p("CurrentLong")))));
        on("/api/usersjson/getuserfeed", c -> json(c, store.feed(c.p("AreaID"), c.base)));
        on("/api/notifications/getallnotifications", c -> json(c, store.notifications(c.base)));
        on("/newadminv35/competitions/getcompetitionsjson",
            c -> json(c, store.competitions(c.p("UserID"), c.p("AreaID"), c.base)));
        on("/newadminv35/competitions/getcompetitionresult", c -> json(c, store.competitionResult(c.p("CompetitionID"), c.base)));
        on("/api/reportsv35/createnewreport", c -> {
            Store.User u = c.user(store);
            json(c, store.report(u, c.params, c.base));
        });
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- start / stop ----
    /** Starts a stand-in on 127.0.0.1 (port 0: any free port) with a fresh store; returns the port. */
    public static int start(int port) {
        return start(port, System.getProperty("taree2y.seed", "stubs/server/seed.json"));
    }

    public static synchronized int start(int port, String seedPath) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new BackendServer(Store.load(seedPath)));
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            // Started from a daemon thread, the server's dispatcher thread is a daemon too, so a
            // test JVM that never calls stop() still exits (main() keeps its own thread alive).
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            RUNNING.add(server);
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Stops every stand-in started in this JVM. */
    public static synchronized void stop() {
        for (HttpServer s : RUNNING) {
            s.stop(0);
        }
        RUNNING.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        verbose = true;
        int actual = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("Backend stand-in serving at http://127.0.0.1:" + actual + "/");
        Thread.currentThread().join();
    }

    // ---- dispatch ----
    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            // Case-insensitive paths; doubled slashes (base ending in / + path starting with /) are accepted.
            // The raw request target: for "//api/..." the URI class would take "api" as a host name.
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/{2,}", "/").toLowerCase();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Call c = new Call(ex);
            if (path.startsWith("/images/")) {
                status = image(c, path.substring("/images/".length()));
            } else if (routes.containsKey(path)) {
                routes.get(path).handle(c);
                status = 200;
            } else {
                status = 404;
                send(ex, 404, JSON, GSON.toJson(Store.o("Message", "No resource at " + path)));
            }
        } catch (Store.Fail f) {
            status = f.status;
            String msg = f.getMessage();
            if (msg.startsWith("<")) {
                send(ex, status, TEXT, msg);
            } else {
                send(ex, status, JSON, GSON.toJson(Store.o("Message", msg)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, GSON.toJson(Store.o("Message", "Server error: " + e)));
        } finally {
            if (verbose) {
                System.out.println(status + " " + ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            ex.close();
        }
    }

    private static final Pattern IMAGE = Pattern.compile("([a-z0-9-]+)\\.(png|jpg)");

    /** Placeholder PNGs (one colour per name) and the uploaded comment photos. */
    private int image(Call c, String name) throws IOException {
        Matcher m = IMAGE.matcher(name);
        if (m.matches() && name.startsWith("comment-") && name.endsWith(".jpg")) {
            byte[] photo = null;
            try {
                photo = store.commentPhoto(Integer.parseInt(m.group(1).substring("comment-".length())));
            } catch (NumberFormatException e) {
                photo = null;
            }
            if (photo != null) {
                send(c.ex, 200, Images.contentType(photo), photo);
                return 200;
            }
        } else if (m.matches() && name.endsWith(".png")) {
            boolean wide = name.startsWith("snapshot-") || name.startsWith("competition-");
            send(c.ex, 200, "image/png", Images.solidPng(m.group(1), wide ? 640 : 96, wide ? 360 : 96));
            return 200;
        }
        throw new Store.Fail(404, "No image " + name);
    }

    private static byte[] firstFile(Call c) {
        return c.files.isEmpty() ? null : c.files.values().iterator().next();
    }

    private static void json(Call c, JsonElement body) throws IOException {
        send(c.ex, 200, JSON, GSON.toJson(body));
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---- request parsing ----
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses a=b&c=d; each char below 256 is one byte, so raw (unencoded) UTF-8 bytes survive too. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Lenient URL decoding: '+' is a space, %XX a byte, a bad % is kept as it is, the bytes are UTF-8. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '+') {
                b.write(' ');
            } else if (ch == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) && hex(s.charAt(i + 2))) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (ch < 256) {
                b.write(ch);
            } else {
                byte[] u = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean hex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** A parameter of a header value, e.g. boundary=... or name="...". */
    static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    /** multipart/form-data: text parts go to params (in their declared charset, else UTF-8), file parts to files. */
    static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        if (boundary == null) {
            throw new Store.Fail(400, "multipart body without a boundary");
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // the closing delimiter
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd <= end) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, Math.min(headEnd + 4, end), end);
                String name = param(headers, "name");
                String filename = param(headers, "filename");
                if (name != null && filename != null) {
                    if (data.length > 0) {
                        files.put(name, data);
                    }
                } else if (name != null) {
                    Matcher ct = Pattern.compile("(?im)^content-type:(.*)$").matcher(headers);
                    String charset = ct.find() ? param(ct.group(1), "charset") : null;
                    Charset cs = StandardCharsets.UTF_8;
                    try {
                        cs = charset == null ? cs : Charset.forName(charset);
                    } catch (RuntimeException e) {
                        cs = StandardCharsets.UTF_8;
                    }
                    params.put(name, new String(data, cs));
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
