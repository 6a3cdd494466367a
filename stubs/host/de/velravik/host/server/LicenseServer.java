// Stands in for the licence web server that LicenseManagerMaR, LicenseManagerTestPeriod, the products' test
// period handlers and LicenseManagerVoucher query (IWLicensing/...). It refuses every request with HTTP 403, so
// the app's own rules (free navigations, trial days, expiry) decide. The app reaches it through the strings
// server_license, server_license_testperiod and server_license_voucher (res/values/strings.xml).
package de.velravik.host.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LicenseServer {
    public static final int PORT = 18490;

    /** Paths and queries of the requests received, oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;

    private LicenseServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = "licence refused".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
