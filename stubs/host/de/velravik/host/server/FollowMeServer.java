// Stands in for the follow-me route server that the engine talks to for FollowMeServer.uploadNmeaFile,
// checkIfNmeaFileExistsOnServer and updateRouteFiles (app resource string server_followme): one HttpServer on
// 127.0.0.1:18470. Files are kept in memory per company/user; an uploaded recording becomes a route others
// of the same company can download. Login data are the engine's FOLLOWME settings company/user/pwd.
//   POST /followme/upload?company=&user=&pwd=&name=   body: file      -> 200, 401 without login data
//   GET  /followme/exists?company=&user=&pwd=&name=                    -> 200 or 404
//   GET  /followme/list?company=&user=&pwd=   -> <fmrouteversion><filelist><file name=".."/>..</filelist></fmrouteversion>
//   GET  /followme/file?company=&user=&pwd=&name=                      -> file or 404
package de.velravik.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class FollowMeServer {
    public static final int PORT = 18470;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/followme";

    /** company -> file name -> content */
    static final Map<String, Map<String, byte[]>> files = new HashMap<>();
    private static HttpServer server;

    private FollowMeServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/followme/", FollowMeServer::handle);
        server.start();
    }

    public static synchronized void reset() {
        files.clear();
    }

    /** Puts a route on the server, as if uploaded by another driver of the company. */
    public static synchronized void putRoute(String company, String name, byte[] content) {
        files.computeIfAbsent(company, c -> new TreeMap<>()).put(name, content);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        String cmd = ex.getRequestURI().getPath().substring("/followme/".length());
        String company = p.get("company");
        if (missing(company) || missing(p.get("user")) || missing(p.get("pwd"))) {
            send(ex, 401, new byte[0]);
            return;
        }
        String name = p.get("name");
        byte[] body = ex.getRequestBody().readAllBytes();
        synchronized (FollowMeServer.class) {
            Map<String, byte[]> own = files.computeIfAbsent(company, c -> new TreeMap<>());
            switch (cmd) {
                case "upload":
                    if (missing(name)) {
                        send(ex, 400, new byte[0]);
                        return;
                    }
                    own.put(name, body);
                    send(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
                    return;
                case "exists":
                    send(ex, own.containsKey(name) ? 200 : 404, new byte[0]);
                    return;
                case "list":
                    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fmrouteversion><filelist>");
                    for (String n : own.keySet()) {
                        xml.append("<file name=\"").append(n.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"/>");
                    }
                    send(ex, 200, xml.append("</filelist></fmrouteversion>\n").toString().getBytes(StandardCharsets.UTF_8));
                    return;
                case "file":
                    byte[] content = name == null ? null : own.get(name);
                    send(ex, content == null ? 404 : 200, content == null ? new byte[0] : content);
                    return;
                default:
                    send(ex, 404, new byte[0]);
            }
        }
    }

    private static boolean missing(String v) {
        return v == null || v.isEmpty() || v.equals("-1");
    }

    static Map<String, String> parse(String query) {
        Map<String, String> p = new HashMap<>();
        if (query == null) {
            return p;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
