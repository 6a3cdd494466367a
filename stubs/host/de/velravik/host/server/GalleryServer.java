// Stands in for the picture gallery's RSS feed (MemoryActivity, resource string server_gallery_feed): an HttpServer
// on 127.0.0.1:18463. GET /<gallery>/rss lists the pictures of that gallery in stubs/data/online/gallery.tsv as
// <img src> links; GET /<gallery>/img/<n>.png draws picture n in its colour.
package de.velravik.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public final class GalleryServer {
    public static final int PORT = 18463;
    private static HttpServer server;

    private GalleryServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", GalleryServer::handle);
        server.start();
    }

    /** {title, colour} of each picture of a gallery, in file order. */
    static List<String[]> pictures(String gallery) throws IOException {
        List<String[]> list = new ArrayList<>();
        // gallery.tsv is read again on every request, and lines starting with # or not having
        // exactly three tab-separated columns are skipped.
        for (String line : Files.readAllLines(new File("stubs/data/online/gallery.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] c = line.split("\t");
            if (!line.startsWith("#") && c.length == 3 && c[0].equals(gallery)) {
                list.add(new String[]{c[1], c[2]});
            }
        }
        return list;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        List<String[]> pictures = path.length >= 3 ? pictures(path[1]) : new ArrayList<>();
        if (pictures.isEmpty()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        if (path.length == 3 && path[2].equals("rss")) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
                    .append(path[1]).append("</title>");
            for (int i = 0; i < pictures.size(); i++) {
                String src = "http://127.0.0.1:" + PORT + "/" + path[1] + "/img/" + i + ".png";
                sb.append("<item><title>").append(pictures.get(i)[0]).append("</title><description>&lt;img src=\"")
                        .append(src).append("\"/&gt;</description></item>");
            }
            GeocoderServer.send(ex, "application/rss+xml", sb.append("</channel></rss>").toString());
        } else if (path.length == 4 && path[2].equals("img") && path[3].matches("\\d+\\.png")
                && Integer.parseInt(path[3].replace(".png", "")) < pictures.size()) {
            String[] picture = pictures.get(Integer.parseInt(path[3].replace(".png", "")));
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            // The third column is parsed as hex RGB, so ff0000 fills the 64 by 64 square with red.
            g.setColor(new Color(Integer.parseInt(picture[1], 16)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                png.writeTo(out);
            }
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }
}
