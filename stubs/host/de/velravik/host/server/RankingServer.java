// Stands in for the ranking web server (RankingServerHandler, app resource string server_ranking) and the
// developer log download page (GpsLogDownloadActivity, server_gpslog): one HttpServer on 127.0.0.1:18093.
// Ranking: accounts, statistics and boards are kept in memory; requests and answers are coded as the app's
// EncryptionHelper does (RankingCodec). Logs: /gpslogs/ and /routes/ list the files in stubs/data/<dir>.
package de.velravik.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class RankingServer {
    public static final int PORT = 18093;
    static final String BASE = "http://127.0.0.1:" + PORT;

    static final class User {
        String password;
        String email;
        String addName;
        byte[] avatar;
        final List<Object[]> stats = new ArrayList<>(); // {type, time, value}
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    private static HttpServer server;

    private RankingServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/ranking", RankingServer::ranking);
        server.createContext("/gpslogs", RankingServer::logs);
        server.createContext("/routes", RankingServer::logs);
        server.start();
    }

    public static synchronized void reset() {
        users.clear();
    }

    private static void ranking(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = parse(query);
        if ("avatar".equals(p.get("cmd"))) {
            User u = users.get(p.get("username"));
            send(ex, u == null || u.avatar == null ? 404 : 200, u == null || u.avatar == null ? new byte[0] : u.avatar);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String xml;
        try {
            // Only the avatar command travels in clear. Every other command arrives encrypted in
            // the param query value, using the key and IV read from the app's EncryptionHelper,
            // and any decoding or answering failure becomes an empty 400.
            p = parse(new String(RankingCodec.decrypt(key("s_key"), key("s_AESiv"), p.get("param").getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8));
            synchronized (RankingServer.class) {
                xml = answer(p, body, ex.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Exception e) {
            send(ex, 400, new byte[0]);
            return;
        }
        try {
            send(ex, 200, RankingCodec.encrypt(key("s_key"), key("s_AESiv"), ("<ranking>" + xml + "</ranking>").getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            send(ex, 500, new byte[0]);
        }
    }

    static String answer(Map<String, String> p, byte[] body, String contentType) {
        String cmd = p.get("cmd");
        String name = p.get("username");
        User u = users.get(name);
        boolean auth = u != null && u.password != null && u.password.equals(p.get("password"));
        switch (String.valueOf(cmd)) {
            case "register":
                if (name == null || name.isEmpty() || "null".equals(name) || p.get("password") == null) {
                    return error(6);
                }
                if (u != null) {
                    return error(4);
                }
                u = new User();
                u.password = p.get("password");
                u.email = p.get("email");
                u.addName = p.get("addname");
                users.put(name, u);
                return OK;
            case "check_login":
                return auth ? OK : error(8);
            case "password_lost":
                // password_lost only reports whether the account exists; nothing else happens
                // here.
                return u != null ? OK : error(6);
            case "password_change":
                if (!auth) {
                    return error(8);
                }
                u.password = p.get("password_new");
                return OK;
            case "change_avatar":
                if (!auth) {
                    return error(8);
                }
                u.avatar = filePart(body, contentType);
                return u.avatar != null ? OK : error(1);
            case "delete_account":
                if (!auth) {
                    return error(8);
                }
                users.remove(name);
                return OK;
            case "send_highscore":
                if (!auth) {
                    return error(8);
                }
                long time = Long.parseLong(p.get("timestamp"));
                for (Map.Entry<String, String> e : p.entrySet()) {
                    // Every non-empty parameter name that upper-casing leaves unchanged counts as
                    // a statistic type, so TIME=5 and DIST=2 with timestamp=100 store two rows,
                    // while cmd, username and timestamp are left out.
                    if (e.getKey().equals(e.getKey().toUpperCase()) && !e.getKey().isEmpty()) {
                        u.stats.add(new Object[] {e.getKey(), time, Double.parseDouble(e.getValue())});
                    }
                }
                return OK;
            case "get_highscore": {
                String board = p.get("board");
                List<Map.Entry<String, Double>> list = board(board, p);
                StringBuilder sb = new StringBuilder(OK).append("<board id=\"").append(esc(board)).append("\">");
                int pos = 0;
                for (Map.Entry<String, Double> e : list) {
                    User o = users.get(e.getKey());
                    sb.append("<pos number=\"").append(++pos).append("\" name=\"").append(esc(e.getKey()))
                            .append("\" addname=\"").append(esc(o.addName == null ? "" : o.addName))
                            .append("\" avatar=\"").append(enc(BASE + "/ranking?cmd=avatar&username=" + enc(e.getKey())))
                            .append("\" value=\"").append(e.getValue()).append("\"/>");
                }
                return sb.append("</board>").toString();
            }
            case "get_my_highscore": {
                if (!auth) {
                    return error(8);
                }
                TreeMap<String, Boolean> types = new TreeMap<>();
                for (Object[] s : u.stats) {
                    types.put((String) s[0], true);
                }
                StringBuilder sb = new StringBuilder(OK);
                for (String type : types.keySet()) {
                    List<Map.Entry<String, Double>> list = board(type, p);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getKey().equals(name)) {
                            sb.append("<board id=\"").append(esc(type)).append("\" value=\"").append(list.get(i).getValue())
                                    .append("\" pos=\"").append(i + 1).append("\"/>");
                        }
                    }
                }
                return sb.toString();
            }
            default:
                return error(1);
        }
    }

    private static final String OK = "<result>ok</result>";

    private static String error(int code) {
        return "<result>error</result><code code=\"" + code + "\"/>";
    }

    /** Sums of each user's values of one type inside [timestart, timeend], highest first. */
    static List<Map.Entry<String, Double>> board(String type, Map<String, String> p) {
        // Missing bounds cover all times, so one user with rows 3.0 and 2.0 of the type and
        // another with 4.0 rank as 5.0, then 4.0.
        long start = p.containsKey("timestart") ? Long.parseLong(p.get("timestart")) : 0;
        long end = p.containsKey("timeend") ? Long.parseLong(p.get("timeend")) : Long.MAX_VALUE;
        Map<String, Double> sums = new HashMap<>();
        for (Map.Entry<String, User> e : users.entrySet()) {
            for (Object[] s : e.getValue().stats) {
                long t = (Long) s[1];
                if (s[0].equals(type) && t >= start && t <= end) {
                    sums.merge(e.getKey(), (Double) s[2], Double::sum);
                }
            }
        }
        List<Map.Entry<String, Double>> list = new ArrayList<>(sums.entrySet());
        list.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        return list;
    }

    private static byte[] filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        int part = s.indexOf("name=\"image\"");
        if (part < 0) {
            return null;
        }
        int start = s.indexOf("\r\n\r\n", part) + 4;
        // The image part ends at the CRLF before the next boundary line, and ISO-8859-1 maps each
        // byte to one char and back, so the returned bytes equal those sent.
        int end = s.indexOf("\r\n" + boundary, start);
        return end < start ? null : s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void logs(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String dir = path.startsWith("/routes/") ? "routes" : "gpslogs";
        String name = path.length() > dir.length() + 2 ? path.substring(dir.length() + 2) : "";
        File folder = new File("stubs/data", dir);
        if (name.isEmpty()) {
            StringBuilder sb = new StringBuilder("<html><body>");
            String[] files = folder.list();
            if (files != null) {
                for (String f : files) {
                    sb.append("<a href=\"").append(BASE).append('/').append(dir).append('/').append(f).append("\">").append(f).append("</a><br/>");
                }
            }
            send(ex, 200, sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            File f = new File(folder, name);
            // A name containing a slash gets a 404, so only files directly inside the folder are
            // served.
            send(ex, f.isFile() && !name.contains("/") ? 200 : 404, f.isFile() && !name.contains("/") ? Files.readAllBytes(f.toPath()) : new byte[0]);
        }
    }

    private static byte[] key(String field) throws Exception {
        Field f = Class.forName("de.velravik.maptrip.apihelper.EncryptionHelper").getDeclaredField(field);
        f.setAccessible(true);
        return (byte[]) f.get(null);
    }

    static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
