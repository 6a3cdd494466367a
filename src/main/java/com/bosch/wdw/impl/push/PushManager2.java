/*
 * Coordinates push messaging: it obtains a token, subscribes to the configured variant, registers
 * the token with a server and tells listeners when push becomes available or unavailable. start2,
 * stop and restart do their network work on new threads. register, also called by
 * ConnectivityReceiver, is synchronized on this object and always ends by registering that
 * receiver, so a later reconnection can retry registration. The registered flag is volatile
 * because these threads and the receiver read it without the lock, and notifyMessage passes
 * incoming message strings to every listener.
 */
package com.bosch.wdw.impl.push;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bosch.wdw.Availability;
import com.bosch.wdw.Error;
import com.bosch.wdw.PushConfig;
import com.bosch.wdw.impl.log.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class PushManager2 implements PushCallback, PushCallback2 {
    private final static Logger log = Logger.getInstance();

    private final Context context;
    private final PushRegistration registration;
    /**
     * A copy-on-write set, so listeners can be added or removed while another thread is notifying
     * them.
     */
    private final Set<PushListener> listeners;
    private final String tag = PushManager2.class.getSimpleName();
    private final PushManager registrar;
    private final ConnectivityReceiver connectivityReceiver;
    private final PushConfig pushConfig;
    /**
     * Written by each register call, even when the token comes back null; restart uses it to
     * decide whether to tear down first.
     */
    private String registrationId;
    private volatile boolean registered;

    public PushManager2(Context context, final PushConfig pushConfig) {
        registration = new PushRegistration();
        listeners = new CopyOnWriteArraySet<>();
        this.context = context;
        this.pushConfig = pushConfig;
        registrar = new PushManager(this, context);
        connectivityReceiver = new ConnectivityReceiver(this, context);
    }

    @Override public final void start2() {
        // The unlocked check avoids starting needless threads; it is repeated under the lock
        // because another start2 or register call may finish first.
        if (!registered) {
            new Thread(new Runnable() {
                @Override public final void run() {
                    synchronized (PushManager2.this) {
                        if (registered) {
                            return;
                        }
                        // The registrar is registered before register runs, and register re-enters
                        // the monitor already held here.
                        registrar.register();
                        register();
                    }
                }
            }).start();
        }
    }

    @Override public final void stop() {
        // Teardown involves network calls, so it runs on a new thread, and registered is cleared
        // only after the server deregistration attempt.
        if (registered) {
            new Thread(new Runnable() {
                @Override public final void run() {
                    registrar.unregister();
                    connectivityReceiver.unregister();
                    try {
                        PushRegistration.unregister(registrationId, pushConfig);
                    } catch (IOException e) {
                        log.error(tag, "Failed to deregister for push messages.");
                        // A failed server deregistration is reported to listeners as UNAVAILABLE,
                        // but the rest of the teardown still runs.
                        notifyAvailability(Availability.UNAVAILABLE);
                    }
                    PushManager.unsubscribe(pushConfig.getVariantID());
                    registered = false;
                }
            }).start();
        } else {
            // A failed registration leaves both receivers registered as well.
            registrar.unregister();
            connectivityReceiver.unregister();
        }
    }

    @Override public final void addListener(PushListener listener) {
        listeners.add(listener);
    }

    @Override public final void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    /**
     * Checks the permissions and Play services needed for push messaging.
     * @return the errors found, empty if none
     */
    @Override
    public final List<Error> checkPermissions() {
        LinkedList<Error> result = new LinkedList<>();
        boolean granted = context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            log.info(tag, "Internet permission granted");
        } else {
            log.error(tag, "Internet permission has not been granted.");
            // Each missing permission adds its own MissingPermission entry, so if both are missing
            // the list holds two of them.
            result.add(Error.MissingPermission);
        }

        granted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            log.info(tag, "Access network state permission granted");
        } else {
            log.error(tag, "Network state permission has not been granted.");
            result.add(Error.MissingPermission);
        }

        // Any result other than SUCCESS from the light availability check is reported as
        // PlayServicesNotAvailable.
        granted = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        if (granted) {
            log.info(tag, "Play services available");
        } else {
            log.error(tag, "Play services not available or up to date.");
            result.add(Error.PlayServicesNotAvailable);
        }

        return result;
    }

    final synchronized void register() {
        try {
            registrationId = PushManager.fetchToken();
            // A null token leaves registered unchanged and raises no error; the connectivity
            // receiver is still registered below.
            if (registrationId != null) {
                PushManager.subscribe(pushConfig.getVariantID());
                PushRegistration.register(registrationId, pushConfig);
                // Set only after subscribing and server registration both succeed, and only then
                // do listeners hear AVAILABLE.
                registered = true;
                notifyAvailability(Availability.AVAILABLE);
            }
        } catch (IOException | JSONException | NullPointerException e) {
            registered = false;
            // Undoes a subscription that may have succeeded before the failure, so the
            // subscription matches registered being false.
            PushManager.unsubscribe(pushConfig.getVariantID());
            log.error(tag, "Failed to register for push messages. Will try again later: " + e.getMessage());
        } finally {
            // Runs on success and on failure, so later connectivity transitions can still trigger
            // registration through ConnectivityReceiver.
            connectivityReceiver.register();
        }
    }

    final void notifyAvailability(Availability availability) {
        for (PushListener listener : listeners) {
            listener.onAvailabilityChanged(availability);
        }
    }

    final boolean isRegistered() {
        return registered;
    }

    @Override public final void restart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Tears down only if a token was obtained earlier. This mirrors stop, except that
                // the registrar stays registered.
                if (registrationId != null) {
                    connectivityReceiver.unregister();
                    try {
                        PushRegistration.unregister(registrationId, pushConfig);
                    } catch (IOException e) {
                        log.error(tag, "Failed to deregister for push messages.");
                        notifyAvailability(Availability.UNAVAILABLE);
                    }
                    PushManager.unsubscribe(pushConfig.getVariantID());
                    registered = false;
                }

                // Always registers again, which also registers the connectivity receiver again in
                // its finally block.
                register();
            }
        }).start();
    }

    @Override public final void notifyMessage(String message) {
        for (PushListener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
