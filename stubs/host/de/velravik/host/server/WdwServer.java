// Stands in for the wrong-way-driver (WDW) push and report server (app resource strings wdw_push_server_url and
// wdw_observation_url): one HttpServer on 127.0.0.1:18480. Devices register and deregister their push token,
// trip reports (observations) are kept in memory, and push(...) delivers a warning message to every registered
// device the way the push service does: as the app-local broadcast com.bosch.wdw.action.MESSAGE.
package de.velravik.host.server;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public final class WdwServer {
    public static final int PORT = 18480;
    private static final String REGISTRY = "/push/rest/registry/device";

    static final Set<String> devices = new CopyOnWriteArraySet<>();
    static final List<String> observations = new ArrayList<>();
    private static HttpServer server;

    private WdwServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext(REGISTRY, WdwServer::registry);
        server.createContext("/public/observation", WdwServer::observation);
        server.start();
    }

    public static synchronized void reset() {
        devices.clear();
        observations.clear();
    }

    public static Set<String> getDevices() {
        return devices;
    }

    public static synchronized List<String> getObservations() {
        return new ArrayList<>(observations);
    }

    private static void registry(HttpExchange ex) throws IOException {
        if (ex.getRequestHeaders().getFirst("Authorization") == null) {
            send(ex, 401, null);
            return;
        }
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(method) && path.equals(REGISTRY)) {
            try {
                String token = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getString("deviceToken");
                devices.add(token);
                send(ex, 200, "{}");
            } catch (JSONException e) {
                send(ex, 400, "{}");
            }
        } else if ("DELETE".equals(method) && path.startsWith(REGISTRY + "/")) {
            send(ex, devices.remove(path.substring(REGISTRY.length() + 1)) ? 204 : 404, null);
        } else {
            send(ex, 405, null);
        }
    }

    private static void observation(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, null);
            return;
        }
        synchronized (WdwServer.class) {
            observations.add(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        }
        send(ex, 200, "{}");
    }

    /**
     * A warning message as the push service sends it: a wrong-way driver (trip driveId) at the given place and
     * heading, relevant within radius meters to drivers whose heading is within headingRelevance degrees of the
     * opposite direction, valid for lifetime seconds from now.
     */
    public static String message(String driveId, double latitude, double longitude, double heading, int radius,
                                 int headingRelevance, int lifetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new JSONObject()
                    .put("uniqueId", UUID.randomUUID().toString())
                    .put("meta", new JSONObject().put("lifetime", lifetime).put("radius", radius).put("headingRelevance", headingRelevance))
                    .put("event", new JSONObject().put("driveId", driveId).put("timeGenerated", format.format(new Date())))
                    .put("location", new JSONObject().put("gps", new JSONObject().put("latitude", latitude).put("longitude", longitude).put("heading", heading)))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Delivers the message to the app when at least one device is registered; returns whether it was sent.
     */
    public static boolean push(String message) {
        if (devices.isEmpty()) {
            return false;
        }
        Intent intent = new Intent("com.bosch.wdw.action.MESSAGE").putExtra("com.bosch.wdw.extra.MESSAGE", message);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
