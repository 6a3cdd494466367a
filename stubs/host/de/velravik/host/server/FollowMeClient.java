// The engine side of the follow-me server protocol (see FollowMeServer), for the engine stand-in's
// FollowMeServer natives: upload a recorded file, ask whether a file is on the server, fetch all routes.
// baseUrl comes from the app's resource string server_followme; login data from the engine's FOLLOWME settings.
package de.velravik.host.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FollowMeClient {
    private final String baseUrl;
    private final String login;

    public FollowMeClient(String baseUrl, String company, String user, String pwd) {
        this.baseUrl = baseUrl;
        this.login = "company=" + enc(company) + "&user=" + enc(user) + "&pwd=" + enc(pwd);
    }

    /** @return the HTTP status (200 stored, 401 login data missing) */
    public int upload(File file) throws IOException {
        HttpURLConnection c = open("upload", file.getName());
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(Files.readAllBytes(file.toPath()));
        return c.getResponseCode();
    }

    public int exists(String name) throws IOException {
        return open("exists", name).getResponseCode();
    }

    /**
     * Writes every route of the server into routeDir and the server's list as versionFile.
     * @return the HTTP status of the list request, or of the first failing download
     */
    public int update(File routeDir, File versionFile) throws IOException {
        HttpURLConnection c = open("list", null);
        if (c.getResponseCode() != 200) {
            return c.getResponseCode();
        }
        byte[] list = read(c);
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("<file name=\"([^\"]*)\"").matcher(new String(list, StandardCharsets.UTF_8));
        while (m.find()) {
            names.add(m.group(1).replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&"));
        }
        routeDir.mkdirs();
        for (String name : names) {
            HttpURLConnection f = open("file", name);
            if (f.getResponseCode() != 200) {
                return f.getResponseCode();
            }
            Files.write(new File(routeDir, name).toPath(), read(f));
        }
        Files.write(versionFile.toPath(), list);
        return 200;
    }

    private HttpURLConnection open(String cmd, String name) throws IOException {
        String url = baseUrl + "/" + cmd + "?" + login + (name == null ? "" : "&name=" + enc(name));
        return (HttpURLConnection) new URL(url).openConnection();
    }

    private static byte[] read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static String enc(String v) {
        return URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8);
    }
}
