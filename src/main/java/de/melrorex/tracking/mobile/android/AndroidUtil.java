/*
 * Network checks for the tracker package: whether the app holds the network state permission, and
 * whether there is an active connection.
 */
package de.melrorex.tracking.mobile.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class AndroidUtil {

    static boolean hasNetworkStatePermission(Context context) {
        // True only when the permission is granted to this process or to the current IPC caller.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without the network state permission the connection is taken as present.
     */
    static boolean isConnected(Context context) {
        if (!hasNetworkStatePermission(context)) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
