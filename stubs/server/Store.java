// Backend stand-in for tests: a replacement for the app's server, which can't be had.
// Start: java -cp <classes>:<gson.jar> server.BackendServer [port] [seed.json]
// The in-memory data (loaded from seed.json) and the logic behind every reply: nothing is canned,
// each reply is computed from this store (filters, averages, nearest segment, distances, ranks).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Store {
    /** Reports older than this (seconds) no longer count in a segment's average speed. */
    static final long REPORT_WINDOW = 2 * 3600;
    /** The speed sent when a segment has no recent report (the app treats speed <= 0 as "no data"). */
    static final int NO_DATA = -1;
    /** Snapshot sequence numbers the app lists (others exist but are not offered for a route). */
    static final int[] LISTED_SEQS = {1, 2, 3, 5};
    /** Fixes farther than this (metres) from every segment are not matched to a street. */
    static final double MATCH_RADIUS = 500;

    /** A failed call: the HTTP status and a message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---- the model; also the shape of seed.json ----
    static final class Area {
        String id, type, parent, key, en, ar;
        double[] box; // south, west, north, east

        boolean contains(double lat, double lon) {
            return lat >= box[0] && lat <= box[2] && lon >= box[1] && lon <= box[3];
        }

        double size() {
            return (box[2] - box[0]) * (box[3] - box[1]);
        }
    }

    static final class Street {
        String id, en, ar;
        List<Seg> segments;
    }

    static final class Seg {
        int id;
        String en, ar;
        double[][] points; // [lat, lon]
        transient Street street;
        transient double length;
    }

    static final class Route {
        String id, en, ar, from, to;
        int[] segments;
    }

    static final class Landmark {
        int id;
        long node;
        String en, ar, type, area;
        double lat, lon;
    }

    static final class Snap {
        int id, seq;
        String area, en, ar;
    }

    static final class Comp {
        int id, startDays, endDays, minKm;
        String area, en, ar, descEn, descAr, prizeEn, prizeAr, prizeDescEn, prizeDescAr, url;
        boolean recurring, metric;
        Map<String, Double> standings; // user id -> km
        transient long start, end;
    }

    static final class Notif {
        int id, type, minutesAgo;
        String title, message, alert, action;
    }

    static final class User {
        String id, name, email, password;
        transient String socialKey;
        transient long created;
        transient byte[] image;
    }

    static final class Report {
        int seg, speed, minutesAgo;
        String user;
        transient long time;
    }

    static final class Comment {
        int id, seg, speed, minutesAgo;
        String user, message;
        boolean danger, report;
        Double lat, lon;
        transient long time;
        transient byte[] photo;
    }

    static final class Link {
        String en, ar, url;
        int minutesAgo;
    }

    static final class Seed {
        List<Area> areas;
        List<Street> streets;
        List<Route> routes;
        List<Landmark> landmarks;
        List<Snap> snapshots;
        List<Comp> competitions;
        List<Notif> notifications;
        List<User> users;
        List<Report> reports;
        List<Comment> comments;
        List<Link> links;
    }

    final Map<String, Area> areas = new LinkedHashMap<String, Area>();
    final Map<String, Street> streets = new LinkedHashMap<String, Street>();
    final Map<Integer, Seg> segs = new LinkedHashMap<Integer, Seg>();
    final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> tokens = new HashMap<String, String>(); // token -> user id
    final Map<String, double[]> lastFix = new HashMap<String, double[]>(); // user id -> lat, lon
    final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final long started = now();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private int nextCommentId = 1;

    // ---- loading ----
    static Store load(String path) throws IOException {
        InputStream in;
        java.io.File file = new java.io.File(path);
        if (file.isFile()) {
            in = new java.io.FileInputStream(file);
        } else {
            in = Store.class.getResourceAsStream("/server/seed.json");
            if (in == null) {
                throw new IOException("seed file not found: " + file.getAbsolutePath());
            }
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(r, Seed.class));
        }
    }

    Store(Seed s) {
        seed = s;
        for (Area a : s.areas) {
            areas.put(a.id, a);
        }
        for (Street st : s.streets) {
            streets.put(st.id, st);
            for (Seg g : st.segments) {
                g.street = st;
                for (int i = 1; i < g.points.length; i++) {
                    g.length += metres(g.points[i - 1][0], g.points[i - 1][1], g.points[i][0], g.points[i][1]);
                }
                segs.put(g.id, g);
            }
        }
        for (Route r : s.routes) {
            routes.put(r.id, r);
        }
        for (Comp c : s.competitions) {
            c.start = started + c.startDays * 86400L;
            c.end = started + c.endDays * 86400L;
        }
        for (User u : s.users) {
            u.created = started - 30 * 86400L;
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
        for (Report r : s.reports) {
            r.time = started - r.minutesAgo * 60L;
        }
        for (Comment c : s.comments) {
            c.id = nextCommentId++;
            c.time = started - c.minutesAgo * 60L;
            if (c.lat == null || c.lon == null) {
                double[] mid = middle(segs.get(c.seg));
                c.lat = mid[0];
                c.lon = mid[1];
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- small helpers ----
    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Metres from a point to the polyline of a segment (nearest point on any of its pieces). */
    static double distanceTo(Seg s, double lat, double lon) {
        double kx = Math.cos(Math.toRadians(lat)) * 111320, ky = 110540, best = Double.MAX_VALUE;
        for (int i = 0; i < s.points.length; i++) {
            double[] a = s.points[i], b = s.points[Math.min(i + 1, s.points.length - 1)];
            double ax = (a[1] - lon) * kx, ay = (a[0] - lat) * ky, dx = (b[1] - a[1]) * kx, dy = (b[0] - a[0]) * ky;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            double px = ax + t * dx, py = ay + t * dy;
            best = Math.min(best, Math.sqrt(px * px + py * py));
        }
        return best;
    }

    static double bearing(double[] a, double[] b) {
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static double[] middle(Seg s) {
        return s.points[s.points.length / 2];
    }

    /** The nearest segment within maxMetres of the point, or null. */
    Seg nearestSeg(double lat, double lon, double maxMetres) {
        Seg best = null;
        double bestD = maxMetres;
        for (Seg s : segs.values()) {
            double d = distanceTo(s, lat, lon);
            if (d <= bestD) {
                bestD = d;
                best = s;
            }
        }
        return best;
    }

    static boolean within(Area inner, Area outer) {
        double e = 1e-9;
        return inner.box[0] >= outer.box[0] - e && inner.box[1] >= outer.box[1] - e
                && inner.box[2] <= outer.box[2] + e && inner.box[3] <= outer.box[3] + e;
    }

    static boolean overlaps(Area a, Area b) {
        return a.box[0] <= b.box[2] && b.box[0] <= a.box[2] && a.box[1] <= b.box[3] && b.box[1] <= a.box[3];
    }

    /** The city of an area (itself when it is a city); null for a country. */
    Area cityOf(Area a) {
        while (a != null && !"city".equals(a.type)) {
            a = a.parent == null ? null : areas.get(a.parent);
        }
        return a;
    }

    /** The areas containing the point, smallest first. */
    List<Area> areasAt(double lat, double lon) {
        List<Area> at = new ArrayList<Area>();
        for (Area a : areas.values()) {
            if (a.contains(lat, lon)) {
                at.add(a);
            }
        }
        Collections.sort(at, (x, y) -> Double.compare(x.size(), y.size()));
        return at;
    }

    Area area(String id) {
        Area a = id == null ? null : areas.get(id.trim());
        if (a == null) {
            throw new Fail(404, "Unknown area " + id);
        }
        return a;
    }

    boolean segInside(Seg s, Area a) {
        for (double[] p : s.points) {
            if (a.contains(p[0], p[1])) {
                return true;
            }
        }
        return false;
    }

    int avgSpeed(Seg s) {
        long since = now() - REPORT_WINDOW;
        int n = 0;
        double sum = 0;
        for (Report r : seed.reports) {
            if (r.seg == s.id && r.time >= since) {
                n++;
                sum += r.speed;
            }
        }
        // Reports of 0 km/h still mean "data": keep the average at 1 or more so it never reads as no data.
        return n == 0 ? NO_DATA : Math.max(1, (int) Math.round(sum / n));
    }

    Long latestReport(Iterable<Integer> segIds) {
        Long latest = null;
        for (Report r : seed.reports) {
            for (Integer id : segIds) {
                if (r.seg == id && (latest == null || r.time > latest)) {
                    latest = r.time;
                }
            }
        }
        return latest;
    }

    /** Comments on the given segments, newest first. */
    List<Comment> commentsOn(List<Integer> segIds) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : seed.comments) {
            if (segIds.contains(c.seg)) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.compare(b.id, a.id));
        return list;
    }

    static List<Integer> ids(int[] a) {
        List<Integer> l = new ArrayList<Integer>();
        for (int i : a) {
            l.add(i);
        }
        return l;
    }

    static List<Integer> ids(List<Seg> a) {
        List<Integer> l = new ArrayList<Integer>();
        for (Seg s : a) {
            l.add(s.id);
        }
        return l;
    }

    static String topComment(List<Comment> cs) {
        for (Comment c : cs) {
            if (c.message != null && !c.message.trim().isEmpty()) {
                return c.message;
            }
        }
        return null;
    }

    static boolean hasDanger(List<Comment> cs) {
        long since = now() - REPORT_WINDOW;
        for (Comment c : cs) {
            if (c.danger && c.time >= since) {
                return true;
            }
        }
        return false;
    }

    String userName(String userId) {
        User u = users.get(userId);
        return u == null ? "User " + userId : u.name;
    }

    static String userImageUrl(String base, String userId) {
        return base + "api/Users/getuserimage?userid=" + userId;
    }

    /** The user's photo if one was uploaded, else a generated avatar. */
    String userIconUrl(String base, String userId) {
        User u = users.get(userId);
        return u != null && u.image != null ? userImageUrl(base, userId) : base + "images/avatar-" + userId + ".png";
    }

    static String commentPhotoUrl(String base, Comment c) {
        return c.photo == null ? null : base + "images/comment-" + c.id + ".jpg";
    }

    // ---- users ----
    private User newUser(String name) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = name;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    private User userByKey(String key) {
        for (User u : users.values()) {
            if (key.equals(u.socialKey)) {
                return u;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The user whose token this is, or null. */
    synchronized User auth(String userId, String token) {
        if (userId == null || token == null) {
            return null;
        }
        String owner = tokens.get(token.trim());
        return owner != null && owner.equals(userId.trim()) ? users.get(owner) : null;
    }

    private String issueToken(User u) {
        String t = new java.math.BigInteger(130, random).toString(32);
        tokens.put(t, u.id);
        return t;
    }

    private JsonObject userJson(User u, String base) {
        return o("userId", u.id, "name", u.name, "email", u.email, "icon", u.image != null ? userImageUrl(base, u.id) : "",
                "iconSource", u.socialKey != null ? u.socialKey.split(":")[0] : "server",
                "userStatus", u.email != null || (u.socialKey != null && !u.socialKey.startsWith("machine:")) ? "registered" : "guest",
                "createdOn", isoDate(u.created), "hasLocation", false, "locationVisible", false);
    }

    private JsonObject loginResult(User u, String error, Long clientSeconds, String base) {
        long diffMs = clientSeconds == null ? 0 : System.currentTimeMillis() - clientSeconds * 1000;
        JsonObject r = o("IsValid", u != null, "Error", error == null ? "" : error,
                "TimeDifferenceMilliSeconds", diffMs, "TimeDifferenceSeconds", diffMs / 1000);
        if (u != null) {
            r.addProperty("UserId", u.id);
            r.addProperty("UserToken", issueToken(u));
            r.add("User", userJson(u, base));
        }
        return o("LoginResult", r);
    }

    synchronized JsonObject login(String username, String password, Long clientSeconds, String base) {
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            return loginResult(null, "Email and password are required", clientSeconds, base);
        }
        User u = userByEmail(username);
        if (u == null) {
            for (User x : users.values()) {
                if (x.password != null && username.trim().equalsIgnoreCase(x.name)) {
                    u = x;
                }
            }
        }
        if (u == null || u.password == null || !u.password.equals(password)) {
            return loginResult(null, "Wrong email or password", clientSeconds, base);
        }
        return loginResult(u, null, clientSeconds, base);
    }

    synchronized JsonObject socialLogin(String type, String id, String name, Long clientSeconds, String base) {
        if (type == null || !(type.equalsIgnoreCase("facebook") || type.equalsIgnoreCase("twitter"))) {
            throw new Fail(400, "type must be facebook or twitter");
        }
        if (id == null || id.trim().isEmpty()) {
            throw new Fail(400, "id is required");
        }
        String key = type.toLowerCase(Locale.ROOT) + ":" + id.trim();
        User u = userByKey(key);
        if (u == null) {
            u = newUser(name == null || name.trim().isEmpty() ? type + " user" : name.trim());
            u.socialKey = key;
            // the app tells a social user by the email's ending
            u.email = id.trim() + "@" + type.toLowerCase(Locale.ROOT);
        }
        return loginResult(u, null, clientSeconds, base);
    }

    synchronized JsonObject machineLogin(String machineId, Long clientSeconds, String base) {
        if (machineId == null || machineId.trim().isEmpty()) {
            throw new Fail(400, "MachineID is required");
        }
        String key = "machine:" + machineId.trim();
        User u = userByKey(key);
        if (u == null) {
            u = newUser("Guest");
            u.socialKey = key;
        }
        return loginResult(u, null, clientSeconds, base);
    }

    synchronized JsonObject signup(String email, String password, String machineId, String name) {
        String error = null;
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = "A valid email is required";
        } else if (password == null || password.length() < 4) {
            error = "The password must have 4 characters or more";
        } else if (userByEmail(email) != null) {
            error = "This email is already registered";
        }
        if (error != null) {
            return o("SignupResult", o("Successful", "false", "Error", error));
        }
        // A guest known by this device becomes the registered user (keeping its id and distances).
        User u = machineId == null ? null : userByKey("machine:" + machineId.trim());
        if (u == null || u.email != null) {
            u = newUser(null);
        }
        u.email = email.trim();
        u.password = password;
        u.name = name != null && !name.trim().isEmpty() ? name.trim() : u.email.substring(0, u.email.indexOf('@'));
        return o("SignupResult", o("Successful", "true", "Error", "", "UserId", u.id, "UserToken", issueToken(u)));
    }

    synchronized void rename(User u, String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "<Result><Success>false</Success><Error>The name is empty</Error></Result>");
        }
        u.name = name.trim();
    }

    synchronized void setImage(User u, byte[] image) {
        if (image == null || image.length == 0) {
            throw new Fail(400, "<Result><Success>false</Success><Error>No image</Error></Result>");
        }
        u.image = image;
    }

    synchronized byte[] userImage(String userId) {
        User u = userId == null ? null : users.get(userId.trim());
        return u == null ? null : u.image;
    }

    synchronized void addFeedback(String userId, String text, String screen, String apiCode) {
        if (text == null || text.trim().isEmpty()) {
            throw new Fail(400, "The feedback is empty");
        }
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("userId", userId);
        f.put("feedback", text);
        f.put("screen", screen);
        f.put("apiCode", apiCode);
        f.put("time", String.valueOf(now()));
        feedback.add(f);
    }

    // ---- areas and snapshots ----
    static JsonObject areaJson(Area a) {
        double[] b = a.box;
        return o("AreaID", a.id, "Name_en", a.en, "Name_ar", a.ar,
                "TopLeft", o("Latitude", b[2], "Longitude", b[1]), "TopRight", o("Latitude", b[2], "Longitude", b[3]),
                "BottomLeft", o("Latitude", b[0], "Longitude", b[1]), "BottomRight", o("Latitude", b[0], "Longitude", b[3]),
                "CenterPoint", o("Logitude", (b[1] + b[3]) / 2, "Latitude", (b[0] + b[2]) / 2,
                        "Key", a.key != null ? a.key : a.id, "Name", a.en));
    }

    synchronized JsonArray areasByPoint(double lat, double lon) {
        JsonArray arr = new JsonArray();
        for (Area a : areasAt(lat, lon)) {
            arr.add(areaJson(a));
        }
        return arr;
    }

    synchronized JsonObject relatedAreas(String areaId) {
        Area a = area(areaId);
        Area city = cityOf(a);
        JsonArray list = new JsonArray(), cities = new JsonArray();
        for (Area x : areas.values()) {
            if ("city".equals(x.type)) {
                cities.add(areaJson(x));
            } else if (city != null && "area".equals(x.type) && city.id.equals(x.parent)) {
                list.add(areaJson(x));
            }
        }
        return o("Areas", list, "Cities", cities);
    }

    synchronized JsonArray allAreas() {
        JsonArray arr = new JsonArray();
        for (Area a : areas.values()) {
            if (!"country".equals(a.type)) {
                arr.add(areaJson(a));
            }
        }
        return arr;
    }

    static boolean listed(int seq) {
        for (int s : LISTED_SEQS) {
            if (s == seq) {
                return true;
            }
        }
        return false;
    }

    /** Comma-joined ids of the listed snapshots of an area, by Seq. */
    String snapIds(Area a) {
        List<Snap> list = new ArrayList<Snap>();
        for (Snap s : seed.snapshots) {
            if (s.area.equals(a.id) && listed(s.seq)) {
                list.add(s);
            }
        }
        Collections.sort(list, (x, y) -> Integer.compare(x.seq, y.seq));
        StringBuilder sb = new StringBuilder();
        for (Snap s : list) {
            sb.append(sb.length() == 0 ? "" : ",").append(s.id);
        }
        return sb.toString();
    }

    /**
     * All snapshots, or those of the given area's whole city (for a city: of its areas), so that
     * every snapshot a route of the city names is among them.
     */
    synchronized JsonArray snapshots(String areaId, String base) {
        Area filter = areaId == null || areaId.trim().isEmpty() ? null : areas.get(areaId.trim());
        JsonArray arr = new JsonArray();
        if (areaId != null && !areaId.trim().isEmpty() && filter == null) {
            return arr;
        }
        if (filter != null && cityOf(filter) != null) {
            filter = cityOf(filter);
        }
        for (Snap s : seed.snapshots) {
            Area sa = areas.get(s.area);
            if (filter == null || s.area.equals(filter.id) || within(sa, filter)) {
                arr.add(o("SnapShotID", s.id, "Name", s.en, "Name_ar", s.ar, "AreaID", Integer.parseInt(s.area),
                        "FinalURL_en", base + "images/snapshot-" + s.id + "-en.png",
                        "FinalURL_ar", base + "images/snapshot-" + s.id + "-ar.png", "Seq", s.seq));
            }
        }
        return arr;
    }

    // ---- segments, routes, comments ----
    JsonObject segJson(Seg s, boolean distAsString, String base) {
        List<Comment> cs = commentsOn(Collections.singletonList(s.id));
        JsonArray pts = new JsonArray();
        for (double[] p : s.points) {
            pts.add(o("Lat", String.valueOf(p[0]), "Lon", String.valueOf(p[1])));
        }
        double[] mid = middle(s);
        int speed = avgSpeed(s);
        Long latest = latestReport(Collections.singletonList(s.id));
        String photo = null;
        for (Comment c : cs) {
            if (photo == null) {
                photo = commentPhotoUrl(base, c);
            }
        }
        long metres = Math.round(s.length);
        return o("id", String.valueOf(s.id), "name", s.en, "name_ar", s.ar, "segLength", String.valueOf(metres),
                "segPoints", pts, "centerLatitude", String.valueOf(mid[0]), "centerLongitude", String.valueOf(mid[1]),
                "bearing", String.valueOf(Math.round(bearing(s.points[0], s.points[s.points.length - 1]))),
                "TopComment", topComment(cs), "CommentCount", String.valueOf(cs.size()), "TopPhotoURL", photo,
                "mainStreetId", s.street.id, "mainStreetName", s.street.en, "mainStreetName_ar", s.street.ar,
                "latestReport", latest == null ? null : String.valueOf(latest), "avgSpeed", String.valueOf(speed),
                "avgTime", String.valueOf(driveMinutes(s.length, speed)), "Danger", String.valueOf(hasDanger(cs)),
                "dist", distAsString ? (Object) String.valueOf(metres) : (Object) round2(s.length));
    }

    /** Minutes to drive a length at a speed; no data counts as 40 km/h. */
    static int driveMinutes(double metres, int speed) {
        return (int) Math.ceil(metres / 1000 / (speed > 0 ? speed : 40) * 60);
    }

    JsonObject routeJson(Route r) {
        StringBuilder speeds = new StringBuilder(), dists = new StringBuilder(), idList = new StringBuilder();
        double minutes = 0;
        for (int id : r.segments) {
            Seg s = segs.get(id);
            int speed = avgSpeed(s);
            String sep = speeds.length() == 0 ? "" : ",";
            speeds.append(sep).append(speed);
            dists.append(sep).append(Math.round(s.length));
            idList.append(sep).append(id);
            minutes += s.length / 1000 / (speed > 0 ? speed : 40) * 60;
        }
        List<Comment> cs = commentsOn(ids(r.segments));
        Long latest = latestReport(ids(r.segments));
        Area from = areas.get(r.from), to = areas.get(r.to);
        return o("RouteGuide", r.id, "Name_en", r.en, "Name_ar", r.ar, "drivetime", Math.max(1, (int) Math.ceil(minutes)),
                "TopComment", topComment(cs), "CommentCount", cs.size(), "Segments", speeds.toString(),
                "Distances", dists.toString(), "SegmentIDs", idList.toString(), "SnapshotIDs", snapIds(from),
                "LatestReportStr", latest == null ? "" : String.valueOf(latest),
                "FromAreaID", Integer.parseInt(from.id), "FromAreaName", from.en, "FromAreaNameAr", from.ar,
                "ToAreaID", Integer.parseInt(to.id), "ToAreaName", to.en, "ToAreaNameAr", to.ar,
                "hasDanger", String.valueOf(hasDanger(cs)));
    }

    Route route(String id) {
        Route r = id == null ? null : routes.get(id.trim());
        if (r == null) {
            throw new Fail(404, "Unknown route " + id);
        }
        return r;
    }

    Street street(String id) {
        Street s = id == null ? null : streets.get(id.trim());
        if (s == null) {
            throw new Fail(404, "Unknown main street " + id);
        }
        return s;
    }

    /**
     * GetRoutes: from an area (A) or a location (L: param1 lon, param2 lat) to an area (A) or a
     * landmark's area (E); OtherCity=1 widens the target to its whole city.
     */
    synchronized JsonObject routes(String fromCode, String toCode, String from1, String from2, String to1, boolean otherCity) {
        Area fromArea;
        Double lat = null, lon = null;
        if ("L".equalsIgnoreCase(fromCode)) {
            lon = num(from1, "fromParam1");
            lat = num(from2, "fromParam2");
            List<Area> at = areasAt(lat, lon);
            if (at.isEmpty()) {
                throw new Fail(404, "No area at this location");
            }
            fromArea = at.get(0);
        } else if ("A".equalsIgnoreCase(fromCode)) {
            fromArea = area(from1);
        } else {
            throw new Fail(400, "FromCode must be A or L");
        }
        Area target;
        if ("E".equalsIgnoreCase(toCode)) {
            Landmark l = null;
            for (Landmark x : seed.landmarks) {
                if (String.valueOf(x.id).equals(to1 == null ? null : to1.trim())) {
                    l = x;
                }
            }
            if (l == null) {
                throw new Fail(404, "Unknown landmark " + to1);
            }
            target = areas.get(l.area);
        } else if ("A".equalsIgnoreCase(toCode)) {
            target = area(to1);
        } else {
            throw new Fail(400, "toCode must be A or E");
        }
        if (otherCity && cityOf(target) != null) {
            target = cityOf(target);
        }
        JsonArray list = new JsonArray(), areaList = new JsonArray();
        List<String> areaIds = new ArrayList<String>();
        for (Route r : routes.values()) {
            Area rf = areas.get(r.from), rt = areas.get(r.to);
            boolean fromOk = lat != null ? rf.contains(lat, lon) : within(rf, fromArea);
            if (fromOk && within(rt, target)) {
                list.add(routeJson(r));
                for (String id : new String[] {r.from, r.to}) {
                    if (!areaIds.contains(id)) {
                        areaIds.add(id);
                        areaList.add(areaJson(areas.get(id)));
                    }
                }
            }
        }
        return o("AllSnapshotIDs", snapIds(fromArea), "Areas", areaList, "Routes", list);
    }

    static double num(String v, String name) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, name + " must be a number");
        }
    }

    synchronized JsonArray routeSegments(String routeId, String base) {
        JsonArray arr = new JsonArray();
        for (int id : route(routeId).segments) {
            arr.add(segJson(segs.get(id), false, base));
        }
        return arr;
    }

    synchronized JsonArray streetSegments(String streetId, String base) {
        JsonArray arr = new JsonArray();
        for (Seg s : street(streetId).segments) {
            arr.add(segJson(s, false, base));
        }
        return arr;
    }

    private static String isoDate(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    JsonObject commentJson(Comment c, String base) {
        Seg s = segs.get(c.seg);
        String photo = commentPhotoUrl(base, c);
        return o("id", c.id, "username", userName(c.user), "name", s.en, "name_ar", s.ar, "message", c.message,
                "userid", c.user, "timestamp", String.valueOf(c.time), "photourl", photo, "thumburl", photo,
                "speed", c.speed, "isdanger", c.danger, "isreport", c.report, "segmentid", c.seg,
                "Lat", c.lat, "Long", c.lon, "CreatedDate", isoDate(c.time));
    }

    private JsonArray commentsJson(List<Comment> cs, String base) {
        JsonArray arr = new JsonArray();
        for (Comment c : cs) {
            arr.add(commentJson(c, base));
        }
        return arr;
    }

    synchronized JsonArray routeComments(String routeId, String base) {
        return commentsJson(commentsOn(ids(route(routeId).segments)), base);
    }

    synchronized JsonArray streetComments(String streetId, String base) {
        return commentsJson(commentsOn(ids(street(streetId).segments)), base);
    }

    static boolean flag(String v) {
        return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1") || v.trim().equalsIgnoreCase("yes"));
    }

    static Double optNum(String v) {
        try {
            double d = Double.parseDouble(v.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** AddComment: the comment joins the nearest segment (or segid when there is no location). */
    synchronized JsonObject addComment(User u, Map<String, String> p, byte[] photo, String base) {
        Double lat = optNum(p.get("latitude")), lon = optNum(p.get("longitude"));
        Seg seg = null;
        if (lat != null && lon != null && !(lat == 0 && lon == 0)) {
            seg = nearestSeg(lat, lon, Double.MAX_VALUE);
        } else {
            Double segId = optNum(p.get("segid"));
            seg = segId == null ? null : segs.get(segId.intValue());
            if (seg != null) {
                double[] mid = middle(seg);
                lat = mid[0];
                lon = mid[1];
            }
        }
        if (seg == null) {
            throw new Fail(400, "A location (latitude, longitude) or a segid is required");
        }
        Comment c = new Comment();
        c.message = p.get("message") == null ? "" : p.get("message").trim();
        Double speed = optNum(p.get("speed"));
        c.speed = speed == null ? NO_DATA : speed.intValue();
        c.danger = flag(p.get("isdanger"));
        c.report = flag(p.get("isreport"));
        c.photo = photo != null && photo.length > 0 ? photo : null;
        if (c.message.isEmpty() && !c.report && !c.danger && c.photo == null) {
            throw new Fail(400, "The comment is empty");
        }
        c.id = nextCommentId++;
        c.seg = seg.id;
        c.user = u.id;
        c.time = now();
        c.lat = lat;
        c.lon = lon;
        seed.comments.add(c);
        if (c.report && c.speed > 0) {
            addReport(seg, c.speed, u.id);
        }
        return o("Successful", "true", "Message", "Your comment was posted", "id", c.id, "segmentid", seg.id,
                "photourl", commentPhotoUrl(base, c));
    }

    synchronized byte[] commentPhoto(int id) {
        for (Comment c : seed.comments) {
            if (c.id == id) {
                return c.photo;
            }
        }
        return null;
    }

    synchronized String kml(double south, double west, double north, double east, boolean arabic, String base) {
        return Kml.build(this, south, west, north, east, arabic, base);
    }

    // ---- reports ----
    private void addReport(Seg s, int speed, String userId) {
        Report r = new Report();
        r.seg = s.id;
        r.speed = speed;
        r.user = userId;
        r.time = now();
        seed.reports.add(r);
    }

    static String[] list(String v) {
        return v == null || v.trim().isEmpty() ? new String[0] : v.split(",");
    }

    /** CreateNewReport: each fix records its speed on the nearest segment and adds distance in running competitions. */
    synchronized JsonObject report(User u, Map<String, String> p, String base) {
        String[] lats = list(p.get("latitude")), lons = list(p.get("longitude"));
        String[] speeds = list(p.get("speed")), headings = list(p.get("heading"));
        String heading = p.get("lastValidHeading") == null ? "0" : p.get("lastValidHeading");
        Seg current = null;
        double[] fix = null;
        for (int i = 0; i < Math.min(lats.length, lons.length); i++) {
            Double lat = optNum(lats[i]), lon = optNum(lons[i]);
            if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                continue;
            }
            Double speed = i < speeds.length ? optNum(speeds[i]) : null;
            Double head = i < headings.length ? optNum(headings[i]) : null;
            current = nearestSeg(lat, lon, MATCH_RADIUS);
            if (current != null && speed != null && speed >= 0) {
                addReport(current, speed.intValue(), u.id);
            }
            if (speed != null && speed > 5 && head != null && head >= 0) {
                heading = String.valueOf(head.intValue());
            }
            addDistance(u, lat, lon);
            fix = new double[] {lat, lon};
        }
        if (fix == null) {
            throw new Fail(400, "No valid fix (latitude, longitude)");
        }
        final double[] at = fix;
        List<Seg> near = new ArrayList<Seg>();
        for (Seg s : segs.values()) {
            if (s != current && distanceTo(s, at[0], at[1]) <= 1000) {
                near.add(s);
            }
        }
        Collections.sort(near, (a, b) -> Double.compare(distanceTo(a, at[0], at[1]), distanceTo(b, at[0], at[1])));
        JsonArray aroundMe = new JsonArray(), upAhead = new JsonArray();
        for (Seg s : near.subList(0, Math.min(5, near.size()))) {
            aroundMe.add(segJson(s, true, base));
        }
        if (current != null) {
            List<Seg> line = current.street.segments;
            int i = line.indexOf(current);
            if (i + 1 < line.size()) {
                upAhead.add(segJson(line.get(i + 1), true, base));
            }
        }
        boolean changed = current != null && !String.valueOf(current.id).equals(p.get("lastsegid"));
        return o("StreetsAroundMeResult_v35", o("ServerTime", String.valueOf(now()), "LastValidHeading", heading,
                "Changed", String.valueOf(changed), "CurrentStreet", current == null ? null : segJson(current, true, base),
                "AroundMe", aroundMe, "UpAhead", upAhead));
    }

    /** Adds the step from the user's previous fix to each running competition whose area holds both fixes. */
    private void addDistance(User u, double lat, double lon) {
        double[] prev = lastFix.put(u.id, new double[] {lat, lon});
        if (prev == null) {
            return;
        }
        double d = metres(prev[0], prev[1], lat, lon);
        if (d <= 0 || d > 5000) {
            return; // no move, or a jump no car makes between two fixes
        }
        long t = now();
        for (Comp c : seed.competitions) {
            Area a = areas.get(c.area);
            if (c.start <= t && t <= c.end && a.contains(prev[0], prev[1]) && a.contains(lat, lon)) {
                Double km = c.standings.get(u.id);
                c.standings.put(u.id, (km == null ? 0 : km) + d / 1000);
            }
        }
    }

    // ---- landmarks ----
    synchronized JsonArray searchLandmarks(String query, Double lat, Double lon) {
        final List<Object[]> found = new ArrayList<Object[]>(); // distance km, landmark
        String q = query == null ? "" : query.trim();
        String ql = q.toLowerCase(Locale.ROOT);
        for (Landmark l : seed.landmarks) {
            if (!q.isEmpty() && (l.en.toLowerCase(Locale.ROOT).contains(ql) || l.ar.contains(q))) {
                double km = lat != null && lon != null ? round2(metres(lat, lon, l.lat, l.lon) / 1000) : 0;
                found.add(new Object[] {km, l});
            }
        }
        Collections.sort(found, (a, b) -> {
            int c = Double.compare((Double) a[0], (Double) b[0]);
            return c != 0 ? c : ((Landmark) a[1]).en.compareToIgnoreCase(((Landmark) b[1]).en);
        });
        JsonArray arr = new JsonArray();
        for (Object[] f : found) {
            Landmark l = (Landmark) f[1];
            Area a = areas.get(l.area);
            arr.add(o("Distance", f[0], "EdgeID", l.id, "NodeID", l.node, "Name", l.en, "NameAr", l.ar,
                    "LandmarkType", l.type, "AreaID", Integer.parseInt(a.id), "AreaName", a.en, "AreaNameAr", a.ar,
                    "CenterPointLat", l.lat, "CenterPointLong", l.lon));
        }
        return arr;
    }

    // ---- feed, notifications, competitions ----
    static String stateEn(int speed) {
        return speed <= 0 ? "no reports yet" : speed < 20 ? "crowded" : speed < 40 ? "moderate" : "moving well";
    }

    static String stateAr(int speed) {
        return speed <= 0 ? "لا توجد بلاغات" : speed < 20 ? "زحام" : speed < 40 ? "متوسط" : "سالك";
    }

    synchronized JsonObject feed(String areaId, String base) {
        Area f = areaId == null || areaId.trim().isEmpty() || areaId.trim().equals("-1") ? null : area(areaId);
        List<Object[]> items = new ArrayList<Object[]>(); // time, item
        int n = 0;
        for (Comment c : commentsOn(new ArrayList<Integer>(segs.keySet()))) {
            if ((f == null || f.contains(c.lat, c.lon)) && n++ < 10) {
                Seg s = segs.get(c.seg);
                String text = c.message.isEmpty() ? stateEn(c.speed) : c.message;
                String textAr = c.message.isEmpty() ? stateAr(c.speed) : c.message;
                items.add(new Object[] {c.time, o("FeedGuid", o("ID", String.valueOf(c.id), "Name_en", s.en, "Name_ar", s.ar),
                        "FeedTime", String.valueOf(c.time), "Type", "4",
                        "Message", userName(c.user) + " at " + s.en + ": " + text,
                        "MessageAr", userName(c.user) + " في " + s.ar + ": " + textAr,
                        "IconURL", userIconUrl(base, c.user), "ImageURL", commentPhotoUrl(base, c),
                        "FeedLocationLat", String.valueOf(c.lat), "FeedLocationLong", String.valueOf(c.lon))});
            }
        }
        for (Street st : streets.values()) {
            boolean inside = f == null;
            int n2 = 0, sum = 0;
            for (Seg s : st.segments) {
                if (f != null && segInside(s, f)) {
                    inside = true;
                }
                int v = avgSpeed(s);
                if (v > 0) {
                    n2++;
                    sum += v;
                }
            }
            if (inside) {
                int speed = n2 == 0 ? NO_DATA : sum / n2;
                Long latest = latestReport(ids(st.segments));
                long time = latest == null ? started : latest;
                items.add(new Object[] {time, o("FeedGuid", o("ID", st.id, "Name_en", st.en, "Name_ar", st.ar),
                        "FeedTime", String.valueOf(time), "Type", "1",
                        "Message", st.en + ": " + stateEn(speed) + (speed > 0 ? " (" + speed + " km/h)" : ""),
                        "MessageAr", st.ar + ": " + stateAr(speed) + (speed > 0 ? " (" + speed + " كم/س)" : ""),
                        "IconURL", base + "images/feed-street.png", "FeedURL", "")});
            }
        }
        long t = now();
        for (Comp c : seed.competitions) {
            if (c.start <= t && t <= c.end && (f == null || overlaps(areas.get(c.area), f))) {
                long days = (c.end - t) / 86400;
                items.add(new Object[] {c.start, o("FeedGuid", o("ID", String.valueOf(c.id), "Name_en", c.en, "Name_ar", c.ar),
                        "FeedTime", String.valueOf(c.start), "Type", "3",
                        "Message", c.en + ": " + days + " days left. Prize: " + c.prizeEn,
                        "MessageAr", c.ar + ": باقي " + days + " يوم. الجائزة: " + c.prizeAr,
                        "IconURL", base + "images/feed-competition.png",
                        "ImageURL", base + "images/competition-" + c.id + ".png", "FeedURL", c.url)});
            }
        }
        for (Link l : seed.links) {
            long time = started - l.minutesAgo * 60L;
            items.add(new Object[] {time, o("FeedGuid", o("ID", l.url, "Name_en", l.en, "Name_ar", l.ar),
                    "FeedTime", String.valueOf(time), "Type", "5", "Message", l.en, "MessageAr", l.ar,
                    "IconURL", base + "images/feed-link.png", "FeedURL", l.url)});
        }
        Collections.sort(items, (a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        JsonArray arr = new JsonArray();
        for (Object[] i : items) {
            arr.add((JsonObject) i[1]);
        }
        return o("Items", arr, "ServerTime", t);
    }

    synchronized JsonArray notifications(String base) {
        List<Notif> list = new ArrayList<Notif>(seed.notifications);
        Collections.sort(list, (a, b) -> Integer.compare(a.minutesAgo, b.minutesAgo));
        JsonArray arr = new JsonArray();
        for (Notif n : list) {
            arr.add(o("ID", n.id, "Title", n.title, "Message", n.message, "Alert", n.alert, "Action", n.action,
                    "Push_Hash", Integer.toHexString((n.id + n.title + n.message).hashCode()),
                    "PhotoURL", base + "images/notification-" + n.type + ".png",
                    "DateTimeLong", (int) (started - n.minutesAgo * 60L), "Type", n.type));
        }
        return arr;
    }

    Comp comp(String id) {
        for (Comp c : seed.competitions) {
            if (String.valueOf(c.id).equals(id == null ? null : id.trim())) {
                return c;
            }
        }
        throw new Fail(404, "Unknown competition " + id);
    }

    /** Standings, leader first: [user id, km]. */
    static List<Map.Entry<String, Double>> standings(Comp c) {
        List<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String, Double>>(c.standings.entrySet());
        Collections.sort(list, (a, b) -> Double.compare(b.getValue(), a.getValue()));
        return list;
    }

    JsonObject compJson(Comp c, String base) {
        Area a = areas.get(c.area);
        return o("ID", c.id, "Name_En", c.en, "Name_Ar", c.ar, "Description_En", c.descEn, "Description_Ar", c.descAr,
                "AreaID", Integer.parseInt(c.area), "AreaName", a.en, "StartDate", String.valueOf(c.start),
                "EndDate", String.valueOf(c.end), "Prize_En", c.prizeEn, "Prize_Ar", c.prizeAr,
                "PrizeDesc_En", c.prizeDescEn, "PrizeDesc_Ar", c.prizeDescAr,
                "ImageURL", base + "images/competition-" + c.id + ".png", "CompetitionURL", c.url == null ? "" : c.url,
                "Recurring", c.recurring, "Metric", c.metric, "MinKM", c.minKm);
    }

    synchronized JsonArray competitions(String userId, String areaId, String base) {
        Area f = areaId == null || areaId.trim().isEmpty() ? null : area(areaId);
        List<Comp> list = new ArrayList<Comp>(seed.competitions);
        Collections.sort(list, (a, b) -> Long.compare(b.end, a.end));
        JsonArray arr = new JsonArray();
        for (Comp c : list) {
            if (f != null && !overlaps(areas.get(c.area), f)) {
                continue;
            }
            JsonObject o = compJson(c, base);
            int rank = 0, i = 0;
            for (Map.Entry<String, Double> e : standings(c)) {
                i++;
                if (e.getKey().equals(userId) && e.getValue() > 0) {
                    rank = i;
                }
            }
            Double km = userId == null ? null : c.standings.get(userId);
            o.addProperty("CurrentDateTime", String.valueOf(now()));
            o.addProperty("UserOrder", rank);
            o.addProperty("TotalDistance", km == null ? 0 : round2(km));
            arr.add(o);
        }
        return arr;
    }

    synchronized JsonObject competitionResult(String id, String base) {
        Comp c = comp(id);
        JsonArray res = new JsonArray();
        for (Map.Entry<String, Double> e : standings(c)) {
            res.add(o("UserName", userName(e.getKey()), "UserID", e.getKey(), "TotalDistance", round2(e.getValue()),
                    "UserIconURL", userIconUrl(base, e.getKey())));
        }
        return o("CompetitionDetails", compJson(c, base), "CompetitionResult", res);
    }
}
