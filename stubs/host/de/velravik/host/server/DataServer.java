// Stands in for the map data server that the engine's data set download (DataSet, through DataSetHelper) talks to;
// the app's DataServerClientConfig.xml (asset res.zip) points at it. One HttpServer on 127.0.0.1:18491:
// GET /datasets lists the data sets of datasets.tsv (name, version, path, size per line), GET /file/<name><path>
// sends a file of its listed size, its bytes computed from the path.
package de.velravik.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataServer {
    public static final int PORT = 18491;
    public static final String DATA_FILE = "stubs/host/de/velravik/host/server/datasets.tsv";

    /** Paths of the requests received, oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;

    private DataServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", DataServer::handle);
        server.start();
    }

    private static List<String[]> lines() throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA_FILE).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line.split("\t"));
            }
        }
        return lines;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        byte[] body = null;
        if (path.equals("/datasets")) {
            StringBuilder b = new StringBuilder();
            for (String[] f : lines()) {
                b.append(String.join("\t", f)).append('\n');
            }
            body = b.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/file/")) {
            for (String[] f : lines()) {
                if (path.equals("/file/" + f[0] + f[2])) {
                    body = new byte[Integer.parseInt(f[3])];
                    byte[] name = f[2].getBytes(StandardCharsets.UTF_8);
                    for (int i = 0; i < body.length; i++) {
                        body[i] = name[i % name.length];
                    }
                }
            }
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
