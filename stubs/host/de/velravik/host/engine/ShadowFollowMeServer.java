// Stand-in for the natives of de.velravik.android.api.FollowMeServer: talks to the follow-me server
// replacement (de.velravik.host.server.FollowMeServer) at the app's resource string server_followme,
// with the login data of the engine settings FOLLOWME/company, user and pwd.
package de.velravik.host.engine;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.FollowMeServer;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.enums.ApiError;
import de.velravik.host.server.FollowMeClient;
import de.velravik.maptrip.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

@Implements(value = FollowMeServer.class, isInAndroidSdk = false)
public class ShadowFollowMeServer {

    private interface Call {
        int run(FollowMeClient client) throws IOException;
    }

    @Implementation
    protected static void initFollowMeServerCallbacks() {
    }

    @Implementation
    protected static void initTaskCallbacks() {
    }

    private static Task<Void> task(Call call) {
        ApiError result;
        String error = "";
        if (!Engine.networkEnabled) {
            result = ApiError.NETWORK_DISABLED;
        } else {
            try {
                FollowMeClient client = new FollowMeClient(
                        RuntimeEnvironment.getApplication().getString(R.string.server_followme),
                        setting("company"), setting("user"), setting("pwd"));
                int status = call.run(client);
                result = status == 200 ? ApiError.OK : ApiError.GENERAL_ERROR;
                error = status == 200 ? "" : "HTTP " + status;
            } catch (IOException e) {
                result = ApiError.NETWORK;
                error = String.valueOf(e.getMessage());
            }
        }
        TaskListener listener = Engine.staticField(FollowMeServer.class, "taskListener");
        return Engine.finishedTask(Void.class, null, result, error, listener);
    }

    private static String setting(String name) {
        String value = Engine.settingsParams.get("FOLLOWME/" + name);
        return value != null ? value : "-1";
    }

    @Implementation
    protected static Task<Void> uploadNmeaFileNative(String nmeaFileName) {
        return task(client -> client.upload(new File(nmeaFileName)));
    }

    @Implementation
    protected static Task<Void> checkIfNmeaFileExistsOnServerNative(String nmeaFileName) {
        return task(client -> client.exists(new File(nmeaFileName).getName()));
    }

    /** Fetches every route of the server into path; the server's file list goes to the user data path. */
    @Implementation
    protected static Task<Void> updateRouteFilesNative(String path) {
        return task(client -> client.update(new File(path),
                new File(ApiHelper.Instance().getUserDataPath(), "fmrouteversion.xml")));
    }
}
