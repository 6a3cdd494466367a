// Stands in for the online geocoders the app calls over HTTP (resource strings server_photon, server_nominatim,
// server_gcsimple): one HttpServer on 127.0.0.1:18461 that searches stubs/data/online/places.tsv by the request's
// text and answers in each service's format (Photon GeoJSON, Nominatim XML, gcsimple XML).
package de.velravik.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GeocoderServer {
    public static final int PORT = 18461;
    private static final int LIMIT = 10;
    private static HttpServer server;

    /** One row of places.tsv. */
    static final class Place {
        String name, street, houseNo, zip, city, district, iso2, iso3, cls, type;
        double lat, lon;

        String text() {
            return String.join(" ", name, street, houseNo, zip, city, district, iso2, iso3).toLowerCase(Locale.ROOT);
        }
    }

    private GeocoderServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api", GeocoderServer::photon);
        server.createContext("/IWLightProxy/navi/Nominatim", GeocoderServer::nominatim);
        server.createContext("/gcsimple", GeocoderServer::gcsimple);
        server.start();
    }

    static List<Place> places() throws IOException {
        List<Place> places = new ArrayList<>();
        for (String line : Files.readAllLines(new File("stubs/data/online/places.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] c = line.split("\t", -1);
            Place p = new Place();
            p.name = c[0];
            p.street = c[1];
            p.houseNo = c[2];
            p.zip = c[3];
            p.city = c[4];
            p.district = c[5];
            p.iso2 = c[6];
            p.iso3 = c[7];
            p.lat = Double.parseDouble(c[8]);
            p.lon = Double.parseDouble(c[9]);
            p.cls = c[10];
            p.type = c[11];
            places.add(p);
        }
        return places;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            q.put(k, URLDecoder.decode(v, k.equals(k.toUpperCase(Locale.ROOT)) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Places whose text holds every word of the free text. */
    static List<Place> byText(String text) throws IOException {
        List<Place> hits = new ArrayList<>();
        String[] words = text.toLowerCase(Locale.ROOT).split("[\\s,]+");
        for (Place p : places()) {
            String t = p.text();
            boolean all = true;
            for (String w : words) {
                all &= w.isEmpty() || t.contains(w);
            }
            if (all && hits.size() < LIMIT && !text.trim().isEmpty()) {
                hits.add(p);
            }
        }
        return hits;
    }

    /** Places matching every given structured field (empty fields match all). */
    static List<Place> byFields(String zip, String city, String street, String houseNo, String country) throws IOException {
        List<Place> hits = new ArrayList<>();
        for (Place p : places()) {
            boolean ok = starts(p.zip, zip)
                    && (starts(p.city, city) || starts(p.district, city))
                    && starts(p.street, street)
                    && (houseNo.isEmpty() || p.houseNo.equalsIgnoreCase(houseNo))
                    && (country.isEmpty() || p.iso2.equalsIgnoreCase(country) || p.iso3.equalsIgnoreCase(country));
            if (ok && hits.size() < LIMIT) {
                hits.add(p);
            }
        }
        return hits;
    }

    private static boolean starts(String value, String wanted) {
        return wanted == null || wanted.isEmpty() || value.toLowerCase(Locale.ROOT).startsWith(wanted.trim().toLowerCase(Locale.ROOT));
    }

    private static void photon(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("{\"type\":\"FeatureCollection\",\"features\":[");
        // Any limit parameter of the request is ignored here and at most LIMIT (10) features come
        // back, whereas Photon honours the limit the request gives.
        List<Place> hits = byText(query(ex).getOrDefault("q", ""));
        for (int i = 0; i < hits.size(); i++) {
            Place p = hits.get(i);
            sb.append(i > 0 ? "," : "").append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[")
                    .append(p.lon).append(',').append(p.lat).append("]},\"properties\":{");
            // Unlike Photon, which gives the country's name under country and its ISO code under a
            // separate countrycode key, this stub puts the upper-case two-letter code under
            // country and sends no countrycode.
            sb.append(json("name", p.name.isEmpty() ? p.street + " " + p.houseNo : p.name)).append(',')
                    .append(json("street", p.street)).append(',').append(json("housenumber", p.houseNo)).append(',')
                    .append(json("postcode", p.zip)).append(',').append(json("city", p.city)).append(',')
                    .append(json("country", p.iso2.toUpperCase(Locale.ROOT))).append("}}");
        }
        send(ex, "application/json", sb.append("]}").toString());
    }

    private static void nominatim(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        List<Place> hits;
        if (q.containsKey("q")) {
            hits = byText(q.get("q"));
        } else {
            // the app sends "<house number> <street>" in one street field
            String street = q.getOrDefault("street", "").trim();
            String houseNo = "";
            int blank = street.indexOf(' ');
            if (blank > 0 && Character.isDigit(street.charAt(0))) {
                houseNo = street.substring(0, blank);
                street = street.substring(blank + 1);
            }
            hits = byFields(q.getOrDefault("postalcode", ""), q.getOrDefault("city", ""), street, houseNo, q.getOrDefault("country", ""));
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><searchresults>");
        for (Place p : hits) {
            // Each place here carries only lat, lon, class and type attributes, and the request's
            // limit parameter is ignored in favour of LIMIT; Nominatim also gives place_id,
            // osm_type, osm_id and display_name on each place and honours the limit it is sent.
            sb.append("<place lat=\"").append(p.lat).append("\" lon=\"").append(p.lon).append("\" class=\"").append(p.cls)
                    .append("\" type=\"").append(p.type).append("\">")
                    .append(xml("house_number", p.houseNo)).append(xml("road", p.street)).append(xml("suburb", p.district))
                    .append(xml("city", p.city)).append(xml("postcode", p.zip)).append(xml("country_code", p.iso2)).append("</place>");
        }
        send(ex, "text/xml", sb.append("</searchresults>").toString());
    }

    private static void gcsimple(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        List<Place> hits = q.containsKey("ADD") ? byText(q.get("ADD"))
                : byFields(q.getOrDefault("PLZ", ""), q.getOrDefault("ORT", ""), q.getOrDefault("STR", ""), q.getOrDefault("HNR", ""), q.getOrDefault("LND", ""));
        int limit = Integer.parseInt(q.getOrDefault("LIMIT", String.valueOf(LIMIT)));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        for (Place p : hits.subList(0, Math.min(limit, hits.size()))) {
            sb.append("<address>").append(xml("district", p.district)).append(xml("zipcode", p.zip)).append(xml("city", p.city))
                    .append(xml("street", p.street)).append(xml("housenumber", p.houseNo)).append(xml("landcode", p.iso3))
                    .append("<wgs84><x>").append(p.lon).append("</x><y>").append(p.lat).append("</y></wgs84></address>");
        }
        send(ex, "text/xml", sb.append("</result>").toString());
    }

    static String xml(String tag, String value) {
        return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + tag + ">";
    }

    static String json(String key, String value) {
        return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
