// Stands in for the speed-camera report service (resource strings server_blitzer_report and server_blitzer_confirm,
// CameraReportDlgFragment / CameraReportConfirmFragment): an HttpServer on 127.0.0.1:18464 that keeps each report
// (GET /blitzer/report?...) and confirmation (GET /blitzer/confirm?...) it receives and answers OK.
package de.velravik.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class BlitzerServer {
    public static final int PORT = 18464;
    private static HttpServer server;
    private static final List<String> received = new ArrayList<>();

    private BlitzerServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/blitzer/", BlitzerServer::handle);
        server.start();
    }

    /** The path and query of each request received so far. */
    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private static void handle(HttpExchange ex) throws IOException {
        synchronized (BlitzerServer.class) {
            received.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
        }
        GeocoderServer.send(ex, "text/plain", "OK");
    }
}
