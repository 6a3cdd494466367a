/*
 * Sends usage events to a tracker whose ID is chosen from the license state. initWipe must run
 * first. Until then logAppInstall and logNavigationStart do nothing, while logIVWCall stores its
 * action so that initWipe can send it once the tracker exists. Starting navigation also begins a
 * repeating five-minute ping on a Handler, which keeps running until stopNavigationTicking clears
 * it.
 */
package de.velravik.external.wipe;

import android.content.Context;
import android.os.Handler;

import de.velravik.license.AppLicenceType;
import de.velravik.license.LicenseManager;
import de.melrorex.tracking.mobile.android.TrackableEvent;
import de.melrorex.tracking.mobile.android.Tracker;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Wipe action handler
 */
@Singleton
public class WipeHandler {
    
    private LicenseManager mLicenseManager;
    /**
     * Stays null when getWipeId returns an empty ID, so every log method is then a no-op apart
     * from the buffering in logIVWCall.
     */
    private Tracker tracker = null;
    private String mAction = null;
    /**
     * Created without a looper argument, so it binds to the constructing thread's looper and the
     * pings run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * 300000 ms, which is five minutes between navigation pings.
     */
    private static final int NAVIGATION_PING_INTERVAL_MSECONDS = 300000;

    @Inject
    public WipeHandler(LicenseManager licenseManager){
        mLicenseManager = licenseManager;
    }

    public void initWipe(Context ctx){

        String wipeId = getWipeId();

        if(!wipeId.isEmpty()) {
            tracker = Tracker.getTracker(wipeId, ctx);
            tracker.config
                    .protocol(Tracker.Config.Protocol.HTTP)
                    .autoLocationTracking(false)
                    .mode(Tracker.Config.Mode.PRODUCTION)
                    .logLevel(2);
            if(mLicenseManager.getAppLicenceType() != AppLicenceType.STAND_ALONE){
                tracker.track(new TrackableEvent("AppStart", TrackableEvent.TYPE_ACTION));
            }else{
                tracker.trackAction("CallingAppStart " + wipeId);
            }

            // Sends the action buffered by logIVWCall and clears it so that it goes out only once.
            if(mAction != null){
                tracker.trackAction(mAction);
                mAction = null;
            }
        }
    }

    public void logAppInstall(String wipeAction){
        if(tracker != null){
            tracker.trackAction("AppInstall " + wipeAction);
        }
    }

    public void logIVWCall(){
        if(tracker != null){
            tracker.trackAction("TB_IVW_Call");
        }else{
            mAction = "TB_IVW_Call";
        }
    }

    public void logNavigationStart() {
        if(tracker != null) {
            tracker.trackAction("StartNavigation");
            startNavigationTicking();
        }
    }

    public void stopNavigationTicking() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private String getWipeId(){

        String WipeId = "";

        // An ID is chosen only for a non-full licence whose calling app is non-empty and not
        // stand-alone; for example, a calling app containing "oertliche" gives "oe-navi-app", and
        // every other case gives "".
        if (!mLicenseManager.isFullLicense()) {
            if (!mLicenseManager.getCallingApp().isEmpty() && mLicenseManager.getAppLicenceType() != AppLicenceType.STAND_ALONE) {
                // The first match wins, so a name containing both "general" and "oertliche" gives
                // "tb-navi".
                if (mLicenseManager.getCallingApp().contains("general") ||
                        mLicenseManager.getCallingApp().contains("telefonbuch")) {
                    WipeId = "tb-navi";
                } else if (mLicenseManager.getCallingApp().contains("oertliche")) {
                    WipeId = "oe-navi-app";
                }
            }
        }

        Timber.d("WipeId: " + WipeId);

        return WipeId;
    }

    private void logNavigationTick() {
        if(tracker != null) {
            tracker.trackAction("Navigating");
        }
    }

    private void startNavigationTicking() {
        if (tracker != null) {
            // Removes any pending ping first, so a repeated navigation start restarts the
            // countdown instead of stacking loops.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logNavigationTick();
                    // The runnable reposts itself after each ping, so pings continue every
                    // interval until stopNavigationTicking removes all callbacks.
                    handler.postDelayed(this, NAVIGATION_PING_INTERVAL_MSECONDS);
                }
            } , NAVIGATION_PING_INTERVAL_MSECONDS);
        }
    }

}
