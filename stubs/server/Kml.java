// Backend stand-in for tests: a replacement for the app's server, which can't be had.
// Start: java -cp <classes>:<gson.jar> server.BackendServer [port] [seed.json]
// Writes the traffic KML of a map box, in the shape the app's KmlParser reads: styles first, then a
// line Placemark per segment (AddressDetails = its speed) and a Point Placemark per comment.
package server;

final class Kml {
    private Kml() {
    }

    /** Style ids and KML colours (aabbggrr) of the speed classes; the app's bands: <=0, <20, <40, else. */
    private static final String[][] CLASSES = {
        {"NoData", "ff9e9e9e"}, {"Bad", "ff0000ff"}, {"Okay", "ff00c0ff"}, {"Good", "ff00b000"}};

    static String speedClass(int speed) {
        return CLASSES[speed <= 0 ? 0 : speed < 20 ? 1 : speed < 40 ? 2 : 3][0];
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Called under the store's lock. */
    static String build(Store st, double south, double west, double north, double east, boolean arabic, String base) {
        Store.Area box = new Store.Area();
        box.box = new double[] {Math.min(south, north), Math.min(west, east), Math.max(south, north), Math.max(west, east)};
        StringBuilder k = new StringBuilder();
        k.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
        k.append("<name>").append(arabic ? "حالة المرور" : "Traffic").append("</name>\n");
        for (String[] c : CLASSES) {
            k.append("<Style id=\"").append(c[0]).append("\"><LineStyle><color>").append(c[1])
                    .append("</color><width>4</width></LineStyle></Style>\n");
        }
        for (String id : new String[] {"Comment", "CommentDanger"}) {
            k.append("<Style id=\"").append(id).append("\"><IconStyle><Icon><href>").append(esc(base))
                    .append("images/pin-").append(id.toLowerCase()).append(".png</href></Icon></IconStyle></Style>\n");
        }
        for (Store.Seg s : st.segs.values()) {
            if (!st.segInside(s, box)) {
                continue;
            }
            int speed = st.avgSpeed(s);
            String street = arabic ? s.street.ar : s.street.en;
            String state = arabic ? Store.stateAr(speed) : Store.stateEn(speed);
            k.append("<Placemark>\n<name>").append(esc(arabic ? s.ar : s.en)).append("</name>\n")
                    .append("<description>").append(esc(street + ": " + state + (speed > 0 ? " (" + speed + (arabic ? " كم/س)" : " km/h)") : "")))
                    .append("</description>\n<AddressDetails>").append(speed).append("</AddressDetails>\n")
                    .append("<styleUrl>#").append(speedClass(speed)).append("</styleUrl>\n<LineString><coordinates>\n");
            for (double[] p : s.points) {
                k.append(p[1]).append(',').append(p[0]).append('\n');
            }
            k.append("</coordinates></LineString>\n</Placemark>\n");
        }
        for (Store.Comment c : st.seed.comments) {
            if (!box.contains(c.lat, c.lon)) {
                continue;
            }
            Store.User u = st.users.get(c.user);
            String userPhoto = u != null && u.image != null ? Store.userImageUrl(base, u.id) : "";
            String photo = Store.commentPhotoUrl(base, c);
            String name = st.userName(c.user).replace("#", " ") + "#" + userPhoto + "#" + (photo == null ? "" : photo);
            k.append("<Placemark>\n<name>").append(esc(name)).append("</name>\n")
                    .append("<description>").append(esc(c.message)).append("</description>\n")
                    .append("<AddressDetails>").append(c.speed).append("</AddressDetails>\n")
                    .append("<styleUrl>#").append(c.danger ? "CommentDanger" : "Comment").append("</styleUrl>\n")
                    .append("<Point><coordinates>").append(c.lon).append(',').append(c.lat)
                    .append("</coordinates></Point>\n</Placemark>\n");
        }
        k.append("</Document>\n</kml>\n");
        return k.toString();
    }
}
