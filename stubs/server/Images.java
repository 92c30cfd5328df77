// Backend stand-in for tests: a replacement for the app's server, which can't be had.
// Start: java -cp <classes>:<gson.jar> server.BackendServer [port] [seed.json]
// This helper makes the plain solid-colour PNG placeholders the stand-in serves (snapshots, icons).
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

final class Images {
    private static final Map<String, byte[]> CACHE = new HashMap<String, byte[]>();

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true"); // no display is needed to draw a PNG
        }
    }

    private Images() {
    }

    /** A w x h PNG of one colour, picked from the key (the same key always gives the same colour). */
    static synchronized byte[] solidPng(String key, int w, int h) {
        String cacheKey = key + "@" + w + "x" + h;
        byte[] png = CACHE.get(cacheKey);
        if (png == null) {
            float hue = (key.hashCode() & 0xffff) / 65536f;
            int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            png = out.toByteArray();
            CACHE.put(cacheKey, png);
        }
        return png;
    }

    /** The image type of uploaded bytes, from their first bytes. */
    static String contentType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 5 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        return "image/jpeg";
    }
}
