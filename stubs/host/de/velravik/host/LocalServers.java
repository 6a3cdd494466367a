// Starts, once per JVM, the small replacement servers on 127.0.0.1 that stand in for the web services the app
// calls (the app's resource strings point at them); used by the start and the tests alike.
package de.velravik.host;

public final class LocalServers {
    private static boolean started;

    private LocalServers() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        // A port still held by another test JVM on this machine is waited for (at most 5 minutes); each server's
        // start() is idempotent, so a retry goes on with the servers not yet bound.
        for (int attempt = 0; ; attempt++) {
            try {
                startAll();
                started = true;
                return;
            } catch (java.net.BindException e) {
                if (attempt >= 300) {
                    throw new IllegalStateException(e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException x) {
                    throw new IllegalStateException(x);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void startAll() throws java.io.IOException {
        de.velravik.host.server.RankingServer.start();
        de.velravik.host.server.FollowMeServer.start();
        de.velravik.host.server.WdwServer.start();
        de.velravik.host.server.LicenseServer.start();
        de.velravik.host.server.DataServer.start();
        de.velravik.host.server.GeocoderServer.start();
        de.velravik.host.server.TelephoneBookServer.start();
        de.velravik.host.server.GalleryServer.start();
        de.velravik.host.server.BlitzerServer.start();
    }
}
