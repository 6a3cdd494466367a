/*
 * Wraps the Facebook SDK for login with publish permissions, logout, forwarding activity results
 * and sharing a link, behind one lazily created instance. The constructor starts the SDK and
 * creates the CallbackManager only when the app settings enable Facebook, and sets isInitialized
 * once both succeed. If Facebook is disabled or startup fails, the instance methods do nothing or
 * return false. login registers a callback on the shared CallbackManager, and the hosting activity
 * must pass its results to onActivityResult for that callback to run and store the access token,
 * which checkPermission then reads.
 */
package de.velravik.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import de.velravik.config.BuildConfig;
import de.velravik.settings.AppSettingsManager;

import java.util.Collection;

import timber.log.Timber;

public class FacebookHelper {

    public static final String TAG = "Facebook";
    public static final String PERMISSION_PUBLISH_ACTIONS = "publish_actions";

    /**
     * Returns null until initialize has run, and again after reset.
     */
    public static FacebookHelper Instance() {
        return instance;
    }

    /**
     * Only the first call builds the helper. Later calls ignore the context and return the
     * existing instance, even one built while Facebook was disabled, until reset clears it.
     */
    public static FacebookHelper initialize(Context context) {
        Timber.d("initialize");
        if (instance == null) {
            instance = new FacebookHelper(context);
        }
        return instance;
    }

    /**
     * The next initialize then reads the useFacebook setting again. The SDK session itself is not
     * logged out here.
     */
    public static void reset() {
        instance = null;
    }

    private FacebookHelper(Context context) {
        // When the setting is off, isInitialized stays false and callbackManager stays null, so
        // every instance method becomes a no-op.
        if (AppSettingsManager.Instance().useFacebook())
            try {
                FacebookSdk.sdkInitialize(context);
                callbackManager = CallbackManager.Factory.create();

                // Set only after the SDK and the callback manager were created, so an exception in
                // either leaves the helper inert.
                isInitialized = true;

                if (BuildConfig.isDebug()) {
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
                }
            } catch (Exception e) {
            }
    }

    public void login(Activity activity, Collection<String> permissions) {
        Timber.d("login");
        if (isInitialized && callbackManager != null) {
            LoginManager loginManager = LoginManager.getInstance();
            // Any current session ends first, so a cancelled or failed login leaves no user logged
            // in.
            loginManager.logOut();
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    Timber.v("login: onSuccess " + result.toString());
                    // Making this token current is what lets checkPermission see the granted
                    // permissions later.
                    AccessToken.setCurrentAccessToken(result.getAccessToken());
                }

                @Override
                public void onCancel() {
                    Timber.d("login: onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Timber.e("login: onError " + error.getMessage());
                }
            });
            // The outcome arrives later through the activity result, not from this call.
            loginManager.logInWithPublishPermissions(activity, permissions);
        }
    }

    public void logout() {
        Timber.d("logout");
        if (isInitialized)
            LoginManager.getInstance().logOut();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code check lets results of the app's other activities fall through with
        // false. True means the SDK consumed the result.
        if (isInitialized && callbackManager != null && FacebookSdk.isFacebookRequestCode(requestCode)) {
            return callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void shareContent(String url, String message, FacebookCallback<Sharer.Result> onCallback) {
        Timber.d("shareContent link=" + url + " message=" + message);

        if (isInitialized) {
            // The url becomes link content and the message is attached to it. When the helper is
            // inert, onCallback is never called.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();

            ShareApi shareApi = new ShareApi(content);
            shareApi.setMessage(message);
            shareApi.share(onCallback);
        }
    }

    public static boolean checkPermission(String permissionName) {
        // Needs only an instance, not isInitialized. For example,
        // checkPermission(PERMISSION_PUBLISH_ACTIONS) is true only after a login granted
        // publish_actions, and false with no current token.
        if (instance != null) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            return accessToken != null && accessToken.getPermissions().contains(permissionName);
        }
        return false;
    }

    public CallbackManager getCallbackManager() {
        // Null when Facebook was disabled or SDK startup threw.
        return callbackManager;
    }

    private static FacebookHelper instance;
    private boolean isInitialized = false;
    private CallbackManager callbackManager;
}
