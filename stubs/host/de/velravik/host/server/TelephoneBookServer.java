// Stands in for the telephone-book search service (TBWebService, resource string server_tb): an HttpServer on
// 127.0.0.1:18462 answering GET /tbtools/TBSearchService (cmd=search, cisearch, kwsuggest) in the service's XML
// from stubs/data/online/telephonebook.tsv.
package de.velravik.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TelephoneBookServer {
    public static final int PORT = 18462;
    private static HttpServer server;

    static final class Entry {
        String[] c;
        double lat, lon;

        String name() { return c[0]; }
        String keywords() { return c[1]; }
        String city() { return c[5]; }
        String ciid() { return c[6]; }
    }

    private TelephoneBookServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/tbtools/TBSearchService", TelephoneBookServer::handle);
        server.start();
    }

    static List<Entry> entries() throws IOException {
        List<Entry> list = new ArrayList<>();
        // The file is parsed again on each call, and the split with -1 keeps empty trailing
        // columns such as a missing email or homepage, so indexes up to 11 stay valid.
        for (String line : Files.readAllLines(new File("stubs/data/online/telephonebook.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            Entry e = new Entry();
            e.c = line.split("\t", -1);
            e.lat = Double.parseDouble(e.c[10]);
            e.lon = Double.parseDouble(e.c[11]);
            list.add(e);
        }
        return list;
    }

    private static boolean matches(String value, String wanted) {
        return wanted == null || wanted.isEmpty() || value.toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = GeocoderServer.query(ex);
        int count = Integer.parseInt(q.getOrDefault("reccount", "10"));
        String cmd = q.getOrDefault("cmd", "");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (cmd.equals("kwsuggest")) {
            Set<String> words = new LinkedHashSet<>();
            for (Entry e : entries()) {
                for (String w : (e.keywords() + "," + e.name()).split(",")) {
                    // Suggestions stop at reccount distinct words (10 by default), taken from the
                    // keywords and then the name of each entry in file order.
                    if (w.toLowerCase(Locale.ROOT).startsWith(q.getOrDefault("kw", "").toLowerCase(Locale.ROOT)) && words.size() < count) {
                        words.add(w);
                    }
                }
            }
            sb.append("<kwsuggest>");
            words.forEach(w -> sb.append(GeocoderServer.xml("suggest", w)));
            sb.append("</kwsuggest>");
        } else if (cmd.equals("cisearch")) {
            Map<String, String> cities = cities(q.getOrDefault("ci", ""), count);
            sb.append("<cisearch>");
            cities.forEach((ciid, name) -> sb.append("<suggest>").append(GeocoderServer.xml("na", name)).append(GeocoderServer.xml("ciid", ciid)).append("</suggest>"));
            sb.append("</cisearch>");
        } else if (cmd.equals("search")) {
            search(q, count, sb);
        } else {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        GeocoderServer.send(ex, "text/xml", sb.toString());
    }

    private static Map<String, String> cities(String prefix, int count) throws IOException {
        Map<String, String> cities = new LinkedHashMap<>();
        for (Entry e : entries()) {
            if (e.city().toLowerCase(Locale.ROOT).startsWith(prefix.trim().toLowerCase(Locale.ROOT)) && cities.size() < count) {
                cities.put(e.ciid(), e.city());
            }
        }
        return cities;
    }

    private static void search(Map<String, String> q, int count, StringBuilder sb) throws IOException {
        String ci = q.getOrDefault("ci", "");
        String ciid = q.getOrDefault("ciid", "");
        // a city text that names no city exactly but starts one or more: the service answers with the cities
        if (ciid.isEmpty() && !ci.isEmpty()) {
            Map<String, String> cities = cities(ci, count);
            // A city text equal to one city name falls through to the normal hit search below.
            if (!cities.isEmpty() && !cities.containsValue(ci)) {
                sb.append("<searchresult type=\"locations\" hitcount=\"").append(cities.size()).append("\" totalhitcount=\"").append(cities.size()).append("\" firsthitidx=\"1\">");
                for (Map.Entry<String, String> c : cities.entrySet()) {
                    Entry first = entries().stream().filter(e -> e.ciid().equals(c.getKey())).findFirst().get();
                    sb.append("<hititem>").append(GeocoderServer.xml("id", c.getKey())).append(GeocoderServer.xml("name", c.getValue()))
                            .append(GeocoderServer.xml("zipcode", first.c[4])).append(GeocoderServer.xml("cx", String.valueOf(first.lon)))
                            .append(GeocoderServer.xml("cy", String.valueOf(first.lat))).append("</hititem>");
                }
                sb.append("</searchresult>");
                return;
            }
        }
        List<Entry> hits = new ArrayList<>();
        boolean around = "U".equals(q.get("stype")) && q.containsKey("lat") && q.containsKey("lon");
        double lat = around ? Double.parseDouble(q.get("lat")) : 0;
        double lon = around ? Double.parseDouble(q.get("lon")) : 0;
        double radius = Double.parseDouble(q.getOrDefault("radius", "0"));
        for (Entry e : entries()) {
            // A radius of 0 or less, or a search that is not type U with both lat and lon, applies
            // no distance limit.
            boolean ok = (matches(e.keywords(), q.get("kw")) || matches(e.name(), q.get("kw")))
                    && (ciid.isEmpty() ? matches(e.city(), ci) : e.ciid().equals(ciid))
                    && matches(e.c[2], q.get("st"))
                    && (!around || radius <= 0 || distance(lat, lon, e) <= radius);
            if (ok) {
                hits.add(e);
            }
        }
        if (around && "distance".equals(q.get("orderby"))) {
            hits.sort(Comparator.comparingDouble(e -> distance(lat, lon, e)));
        }
        int from = Math.max(1, Integer.parseInt(q.getOrDefault("recfrom", "1")));
        // recfrom is 1-based: with recfrom=11 and reccount 10 over 25 hits, the page is hits 11 to
        // 20, and a start past the end gives an empty page.
        List<Entry> page = from - 1 < hits.size() ? hits.subList(from - 1, Math.min(hits.size(), from - 1 + count)) : new ArrayList<>();
        sb.append("<searchresult type=\"hits\" hitcount=\"").append(page.size()).append("\" totalhitcount=\"").append(hits.size())
                .append("\" firsthitidx=\"").append(from).append("\">");
        for (Entry e : page) {
            String[] c = e.c;
            sb.append("<hititem>").append(GeocoderServer.xml("name", c[0])).append(GeocoderServer.xml("street", c[2]))
                    .append(GeocoderServer.xml("houseno", c[3])).append(GeocoderServer.xml("zipcode", c[4]))
                    .append(GeocoderServer.xml("city", c[5])).append(GeocoderServer.xml("ciid", c[6]))
                    .append("<phone>").append(GeocoderServer.xml("number", c[7])).append("</phone>");
            if (!c[8].isEmpty()) {
                sb.append(GeocoderServer.xml("email", c[8]));
            }
            if (!c[9].isEmpty()) {
                sb.append(GeocoderServer.xml("homepage", c[9]));
            }
            sb.append(GeocoderServer.xml("cx", c[11])).append(GeocoderServer.xml("cy", c[10])).append("</hititem>");
        }
        sb.append("</searchresult>");
    }

    /** Metres between a position and an entry (equirectangular approximation). */
    static double distance(double lat, double lon, Entry e) {
        double x = Math.toRadians(e.lon - lon) * Math.cos(Math.toRadians((lat + e.lat) / 2));
        double y = Math.toRadians(e.lat - lat);
        return Math.sqrt(x * x + y * y) * 6371000.0;
    }
}
