/*
 * Listens for connectivity-change broadcasts and passes only transitions between connected and
 * disconnected to the push manager. On a transition the manager either starts registration or
 * hears an availability change. A connected flag, starting false, remembers the last state, so the
 * first connected broadcast after construction counts as a transition. register and unregister
 * wrap receiver registration on the stored context.
 */
package com.bosch.wdw.impl.push;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bosch.wdw.Availability;
import com.bosch.wdw.impl.log.Logger;

public class ConnectivityReceiver extends BroadcastReceiver {
    private final static Logger log = Logger.getInstance();
    private final static String TAG = ConnectivityReceiver.class.getSimpleName();

    private final Context context;
    /**
     * The last state seen; it is updated after notifying, so repeated broadcasts reporting the
     * same state are ignored.
     */
    private boolean connected = false;

    private final PushManager2 manager;

    public ConnectivityReceiver(PushManager2 manager, Context context) {
        this.context = context;
        this.manager = manager;
    }

    final void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this, filter);
    }

    final void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            // Context.unregisterReceiver throws when this receiver is not registered, so a
            // repeated unregister only logs a warning.
            log.warn(TAG, "Receiver is already unregistered: " + e.getMessage());
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without extras is dropped and leaves the stored state unchanged.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // Without the network-state permission no network info is read, and the device is treated
        // as disconnected.
        boolean granted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo != null && networkInfo.isConnected()) {
            if (!connected) {
                notifyConnectionChange(true);
            }
            connected = true;
        } else {
            if (connected) {
                notifyConnectionChange(false);
            }
            connected = false;
        }
    }

    private void notifyConnectionChange(boolean connected) {
        if (connected && !manager.isRegistered()) {
            // Registration fetches a token and calls the push server, so it runs on a new thread
            // rather than the broadcast thread.
            new Thread(new Runnable() {
                @Override public final void run() {
                    manager.register();
                }
            }).start();
        }

        // Once registered, transitions only report availability to listeners; the registration
        // itself is kept.
        if (!connected && manager.isRegistered()) {
            manager.notifyAvailability(Availability.UNAVAILABLE);
        }

        if (connected && manager.isRegistered()) {
            manager.notifyAvailability(Availability.AVAILABLE);
        }
    }
}
