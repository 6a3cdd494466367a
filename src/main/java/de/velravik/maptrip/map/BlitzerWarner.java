/*
 * Turns incoming POI proximity warnings into staged visual and acoustic alerts for listeners, and
 * tracks whether camera POI categories and mobile camera data are usable. Category callbacks and
 * updateCategories record the static and mobile categories, then update, startWarner and
 * stopWarner switch the POI warning corridor on or off. Each onPoiWarning call maps the reported
 * distance to a visual level from 1 to 12 and an acoustic level from 0 to 3, keeps the nearest
 * camera for a short time and notifies listeners. Three TimeoutHandlers run in the background: one
 * keeps the visual warning flashing and then clears it, one forgets the nearest camera, and one
 * marks mobile data as stale.
 */
package de.velravik.maptrip.map;

import de.velravik.maptrip.MaptripApplication;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.support.annotation.NonNull;
import android.text.format.Time;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Logging;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.PoiHandlingCallbackType;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * The BlitzerWarner module controls the visual and acoustic Blitzer warning.
 */
@Singleton
public class BlitzerWarner {

    /**
     * Timer lengths are in milliseconds, as the 0.6 s note shows; each visual timeout tick
     * re-sends or clears the visual warning.
     */
    private static final int FLASHINGPERIOD = 600; // 0.6s
    /**
     * How long a nearest camera is remembered after its last warning; a farther camera is ignored
     * only while this timer runs.
     */
    private static final int NEARESTCAMERALIFETIME = 1800;    // holding time
    private static final int RINGRINGPERIOD = 1200; // 1.2s
    /**
     * If no mobile category UPDATE callback arrives within this time, the mobile data is marked as
     * not up to date.
     */
    private static final int MOBILE_BLITZER_UP2DATE_TIMEOUT = 300000; // 5 minutes

    /**
     * Distance thresholds in metres, largest first; onPoiWarning picks the highest level whose
     * threshold is not exceeded, so 300 m gives visual level 8 and 100 m gives level 12.
     */
    private static final int WARNING_DISTANCE_VIS_LEVEL1 = 1015;
    private static final int WARNING_DISTANCE_VIS_LEVEL2 = 735;
    private static final int WARNING_DISTANCE_VIS_LEVEL3 = 635;
    private static final int WARNING_DISTANCE_VIS_LEVEL4 = 535;
    private static final int WARNING_DISTANCE_VIS_LEVEL5 = 485;
    private static final int WARNING_DISTANCE_VIS_LEVEL6 = 435;
    private static final int WARNING_DISTANCE_VIS_LEVEL7 = 385;
    private static final int WARNING_DISTANCE_VIS_LEVEL8 = 335;
    private static final int WARNING_DISTANCE_VIS_LEVEL9 = 285;
    private static final int WARNING_DISTANCE_VIS_LEVEL10 = 235;
    private static final int WARNING_DISTANCE_VIS_LEVEL11 = 185;
    private static final int WARNING_DISTANCE_VIS_LEVEL12 = 135;
    /**
     * Acoustic level 0 covers only 916 to 1015 m; between 536 and 915 m no acoustic level is set.
     */
    private static final int WARNING_DISTANCE_AC_LEVEL0 = 1015;
    private static final int WARNING_DISTANCE_AC_LEVEL1 = 535;
    private static final int WARNING_DISTANCE_AC_LEVEL2 = 335;
    private static final int WARNING_DISTANCE_AC_LEVEL3 = 135;
    /**
     * A passed event is sent only if the closest recorded distance was at most this many metres.
     */
    private static final int MINIMUMDISTANCEFORCONFIRMATION = 100;
    /**
     * Passed to PoiCategory.setWarningDistance by startWarner; stopWarner sets -1 instead.
     */
    private static final int POIWARNING_CORRIDOR_WIDTH = 50;

    @NonNull
    private FeatureManager mFeatureManager;

    private AppSettingsManager mAppSettingsManager;
    /**
     * Created in the constructor before updateCategories runs, because that method may loop over
     * it.
     */
    private Vector<BlitzerWarnerListener> listeners;  // one warner shared among all listeners
    private RxNavigationListener mRxNavigationListener;
    /**
     * Number of flashing ticks still left; each accepted warning sets it back to 7, and when it
     * falls below 0 the warning is cleared.
     */
    private int visualwarningrepeatcount = 0;
    /**
     * Level last sent to listeners, or -1 when no visual warning is showing.
     */
    private int visualwarninglevel = -1;
    /**
     * Acoustic level last played; -1 means none.
     */
    private int acousticwarninglevel = -1;
    private double currentSpeed = 0.;
    /**
     * Distance in metres of the camera that set the current warning, or -1 after the lifetime
     * timeout.
     */
    private int nearestcameradistance = -1; // most recent update from Maptrip
    private Position nearestcameraposition = null;
    /**
     * Set when a farther camera was ignored, so that the lifetime timeout also clears the warning
     * levels and that camera can then raise its own alerts.
     */
    private boolean hasDiscardedDistantCamera = false;
    /**
     * Sound files passed to listeners; level 1 is used for acoustic levels 0 and 1 and whenever
     * the level 2 or 3 file is null.
     */
    private AssetFileDescriptor afd_level1 = null;
    private AssetFileDescriptor afd_level2 = null;
    private AssetFileDescriptor afd_level3 = null;
    /**
     * Highest levels reached during one approach; the acoustic maximum stops a sound from being
     * played again, and it is reset only by the timeouts and by uninit.
     */
    private int maximumvisualwarninglevel = -1;
    private int maximumacousticwarninglevel = -1;

    /**
     * Closest distance seen for a mobile category camera, or -1; warnings from other categories do
     * not change it.
     */
    private int minimumcameradistance = -1;
    private String idOfSpeedCamera;
    private String streetOfSpeedCamera;
    /**
     * Taken from the TYPE attribute through StringToBlitzerType, which maps the raw codes.
     */
    private BlitzerType typeOfSpeedCamera; // normalized
    private double speedOfCamera; // in km/h


    /**
     * True between a successful startWarner and stopWarner; update uses it to avoid starting
     * twice.
     */
    private boolean isWarnerRunning = false;
    private boolean isEnabled = true;  // enabled in general
    /**
     * Starts true and is set true again by each mobile category callback; the mobile timeout sets
     * it false.
     */
    private boolean isMobileBlitzerUp2Date = true;

    private PoiCategory staticBlitzerCategory = null;
    private PoiCategory mobileBlitzerCategory = null;

    /**
     * Each handler is nulled by uninit, so each use checks for null first.
     */
    private TimeoutHandler visualWarningTimeout;
    private TimeoutHandler nearestCameraLifetimeTimeout;
    private TimeoutHandler mobileBlitzerUp2DateTimeout;
    /**
     * Written by the crossing-info subscription made in the constructor.
     */
    private CrosswayStreetType currentStreetType = null;
    /** Writes detailed log messages via Logging when set.
     * Use it only on request.
     */
    private boolean stubborn = false;
    /**
     * Set only when the developer test setting is on, so that stopWarner can clear its warning
     * distance too.
     */
    private PoiCategory userPoiCategory = null;

    /**
     * Returns the singleton built by the application's injection component rather than creating a
     * new instance.
     */
    public static BlitzerWarner Instance() {
        return MaptripApplication.Instance().getApplicationComponent().blitzerWarner();
    }

    @Inject
    public BlitzerWarner(RxNavigationListener rxNavigationListener,
                         FeatureManager featureManager,
                         AppSettingsManager appSettingsManager) {
        // Camera details begin empty or UNDEFINED, which is the same state that the visual timeout
        // and uninit restore.
        mRxNavigationListener = rxNavigationListener;
        mFeatureManager = featureManager;
        mAppSettingsManager = appSettingsManager;

        idOfSpeedCamera = "";
        streetOfSpeedCamera = "";
        typeOfSpeedCamera = BlitzerType.UNDEFINED;
        speedOfCamera = 0.; // in km/h

        subscribeToNavigationListener();

        listeners = new Vector<BlitzerWarnerListener>();


        // Timer chain: each tick while the count is above 0 re-sends the current level. At 0 it
        // sends a cleared warning and a speed limit of 0, and below 0 it stops and resets. After
        // the last warning there are at most seven re-sends and one clear, about 4.8 s.
        visualWarningTimeout = new TimeoutHandler(new TimeoutHandlerListener() {

            @Override
            public void timeout() {
                Timber.d("VisualWarnerTimeout count:" + visualwarningrepeatcount + " level:" + visualwarninglevel);
                if (visualwarningrepeatcount > 0) {
                    for (BlitzerWarnerListener listener : listeners) {
                        listener.onBlitzerWarningVisual(true, true, visualwarninglevel, typeOfSpeedCamera, speedOfCamera);
                    }
                } else {
                    for (BlitzerWarnerListener listener : listeners) {
                        listener.onBlitzerWarningVisual(false, false, -1, BlitzerType.UNDEFINED, 0.);
                    }
                    sendBlitzerSpeedlimit(0.);
                }

                // The count is decremented after the check, so the tick that clears the warning
                // takes it from 0 to -1 and ends the chain.
                if (--visualwarningrepeatcount < 0) {
                    visualWarningTimeout.stop();
                    visualwarningrepeatcount = 0;
                    visualwarninglevel = -1;
                    // Acoustic level 3 means the camera came within 135 m. minimumcameradistance
                    // is still -1 when no mobile category warning set it, and -1 also passes the
                    // at-most-100 test.
                    if (maximumacousticwarninglevel >= 3 && minimumcameradistance <= MINIMUMDISTANCEFORCONFIRMATION)    // camera was passed closely
                    {
                        for (BlitzerWarnerListener listener : listeners) {
                            listener.onBlitzerPassed(idOfSpeedCamera, streetOfSpeedCamera, typeOfSpeedCamera);
                        }
                    }
                    // flush remembered warning information
                    maximumvisualwarninglevel = -1;
                    // Reset so that the next camera starts a fresh approach and its sounds can
                    // play again from level 0.
                    maximumacousticwarninglevel = -1;
                    minimumcameradistance = -1;
                    idOfSpeedCamera = "";
                    streetOfSpeedCamera = "";
                    typeOfSpeedCamera = BlitzerType.UNDEFINED;
                    speedOfCamera = 0.; // in km/h
                } else
                    visualWarningTimeout.start(FLASHINGPERIOD);
            }
        });

        // This timeout is normally being restarted.
        // It times out when no new BLITZER information was provided for the time of NEARESTCAMERALIFETIME
        // In such case the camera will be discarded.
        nearestCameraLifetimeTimeout = new TimeoutHandler(new TimeoutHandlerListener() {

            @Override
            public void timeout() {
                Timber.d("Nearest camera lifetime expired (distance " + nearestcameradistance + "m)");
                // The levels are cleared only if another camera was ignored, so that this camera
                // can raise new visual and acoustic alerts; otherwise the current warning is left
                // to the visual timer.
                if (hasDiscardedDistantCamera) {
                    visualwarninglevel = -1;
                    acousticwarninglevel = -1;
                    maximumacousticwarninglevel = -1;
                }
                hasDiscardedDistantCamera = false;
                nearestcameradistance = -1;
                nearestcameraposition = null;
            }
        });
        mobileBlitzerUp2DateTimeout = new TimeoutHandler(new TimeoutHandlerListener() {

            @Override
            public void timeout() {
                Timber.d("Mobile camera update timeout");
                isMobileBlitzerUp2Date = false;

                // update information about availability
                if (visualwarninglevel == -1) {
                    for (BlitzerWarnerListener listener : listeners)
                        listener.onBlitzerWarningVisual(false, false, -1, BlitzerType.UNDEFINED, 0.);
                }
            }
        });
        // Runs last, after the timers and the listener vector exist, because it may call update
        // and then startWarner.
        updateCategories();
    }

    public void addBlitzerWarnerListener(BlitzerWarnerListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets each event once.
        if (listener == null)
            return;

        if (this.listeners == null)
            this.listeners = new Vector<BlitzerWarnerListener>();

        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public boolean hasBlitzerPoiCategories() {
        return (mobileBlitzerCategory != null || staticBlitzerCategory != null);
    }

    /**
     * Is the BlitzerWarner functionality allowed considering availability of Blitzer POIs and supported interface?
     */
    public boolean isAllowed() {
        // Needs an initialised camera POI source and at least one of the two camera features.
        return (PoiSourceHelper.isAvailableInit(PoiSourceContentType.BLITZER)
                && (mFeatureManager.hasFeature(Feature.BLITZER_FIXED) || mFeatureManager.hasFeature(Feature.BLITZER_MOBILE)));
    }

    /**
     * Is the Blitzer Warner enabled in general, available and not switched off in settings?
     */
    public boolean isEnabled() {
        // Combines the user setting, isAllowed and the flag from setEnabled; all three must be
        // true.
        return mAppSettingsManager.isRadarWarnerEnabled() && isAllowed() && isEnabled;
    }

    /**
     * Is the information about mobile speed cameras up2date?
     */
    public boolean isMobileBlitzerUp2Date() {
        return isMobileBlitzerUp2Date;
    }

    /**
     * Called, if categories need to be updated.
     */
    public void onPoiCategoriesBecomingAvailable(PoiHandlingCallbackType type, Iterable<PoiCategory> categories) {
        // NEW records accepted categories and may start the warner; UPDATE only refreshes the
        // mobile data state; other types are ignored.
        if (type == PoiHandlingCallbackType.NEW) {
            boolean hasBlitzerCategory = false;  // has at least one of the interesting categories been touched?
            for (PoiCategory category : categories) {

                PoiType poiType = PoiCategoryHelper.getPoiType(category);
                Timber.d("onPoiCategoriesBecomingAvailable " + poiType);

                boolean isBlitzerCategory = false;
                switch (poiType) {
                    case BLITZER_MOBILE:
                        // A mobile category is taken only with the mobile feature, and taking it
                        // starts the stale-data timer.
                        if (mFeatureManager.hasFeature(Feature.BLITZER_MOBILE)) {
                            PoiCategoryHelper.setMobileBlitzerCategory(category);
                            mobileBlitzerCategory = category;
                            isBlitzerCategory = true;
                            if (mobileBlitzerUp2DateTimeout != null) {
                                mobileBlitzerUp2DateTimeout.start(MOBILE_BLITZER_UP2DATE_TIMEOUT);    // every 5 minutes
                            }
                            isMobileBlitzerUp2Date = true;
                        }
                        break;
                    case BLITZER_STATIC:
                        // A static category is taken only with the fixed camera feature.
                        if (mFeatureManager.hasFeature(Feature.BLITZER_FIXED)) {
                            PoiCategoryHelper.setStaticBlitzerCategory(category);
                            staticBlitzerCategory = category;
                            isBlitzerCategory = true;
                        }
                        break;
                }

                // Becomes true if any category in this batch was accepted.
                hasBlitzerCategory |= isBlitzerCategory;
            }

            // Start Blitzer Warner
            if (hasBlitzerCategory && isAllowed()) {
                // all necessary Poi categories available
                if (isEnabled())
                    startWarner();

                // Inform on availability
                for (BlitzerWarnerListener listener : listeners)
                    listener.onBlitzerCategoryAvailable();
            }
        } else if (type == PoiHandlingCallbackType.UPDATE) {
            // Any UPDATE counts as fresh mobile data and restarts the five-minute timer.
            if (mFeatureManager.hasFeature(Feature.BLITZER_MOBILE)) {
                // Read before the flag is set, so that a cleared visual event is sent only after a
                // stale period, and only when no warning is showing.
                boolean wasNotUp2Date = !isMobileBlitzerUp2Date && visualwarninglevel == -1;
                isMobileBlitzerUp2Date = true;
                if (mobileBlitzerUp2DateTimeout != null) {
                    mobileBlitzerUp2DateTimeout.start(MOBILE_BLITZER_UP2DATE_TIMEOUT);    // every 5 minutes
                }
                if (wasNotUp2Date)    // by this, we can remove the info, that mobile blitzer is not up2Date
                {
                    for (BlitzerWarnerListener listener : listeners)
                        listener.onBlitzerWarningVisual(false, false, -1, BlitzerType.UNDEFINED, 0.);
                }
            }
        }
    }

    public void onPoiWarning(Waypoint poiWarning, Activity activity) {
        // Only the setEnabled flag is checked here; the user setting and the categories are
        // checked next.
        if (!isEnabled)
            return;
        // Distances are whole metres, because the cast to int drops any fraction.
        Position position = poiWarning.getPosition();
        if (stubborn)
            writeBlitzerLog(21, "Blitzer.onPoiWarning coming in,  id=" + poiWarning.getUserAttribute("ORIG_ID") + " position = " + position.getLatitude() + ";" + position.getLongitude() + " distance = " + poiWarning.getDistance());
        // check preconditions for receiving a warning
        boolean cleared = mAppSettingsManager.isRadarWarnerEnabled();
        // Rejects the warning when the user setting is off, even if the flag from setEnabled is
        // on.
        if (!cleared) {
            if (stubborn) writeBlitzerLog(21, "Blitzer.onPoiWarning rejected becauses not enabled.");
            return;
        }
        cleared = hasBlitzerPoiCategories();
        if (!cleared) {
            if (stubborn)
                writeBlitzerLog(21, "Blitzer.onPoiWarning rejected because no blitzer categories");
            return;
        }

        // preconditions fulfilled

        int distance = (int) poiWarning.getDistance();        // in m

        // check, if another camera is closer
        if (nearestcameraposition != null && nearestCameraLifetimeTimeout != null && nearestCameraLifetimeTimeout.isWaiting()) {
            // While the lifetime timer runs, a warning for another position is ignored if it is
            // farther away. An equal or smaller distance replaces the remembered camera, and a
            // warning for the same position always passes.
            if (!position.equals(nearestcameraposition)) {    // it is another position
                if (distance > nearestcameradistance) {    // this camera is farer away
                    Timber.d("Discard Blitzer at " + distance + "m, nearest is at" + nearestcameradistance + "m");
                    if (stubborn)
                        writeBlitzerLog(21, "Blitzer.onPoiWarning discarded because other blitzer at " + nearestcameradistance + "m is nearer as " + distance);
                    hasDiscardedDistantCamera = true;
                    return;
                } else {    // it is closer
                    if (stubborn)
                        writeBlitzerLog(21, "Blitzer.onpoiwarning found nearer blitzer at " + distance + "m, replacing the one at " + nearestcameradistance + "m.");
                }
            }
        }

        // collect effective data for each camera under each circumstance

        int warninglevel = -1;
        int warninglevelacustic = -1;

        // Speed, street and type are stored before the level is worked out, so they change even
        // when the warning is out of range.
        double speedLimit = UserAttributeHelper.getDouble(poiWarning, "SPEEDLIM");
        streetOfSpeedCamera = poiWarning.getUserAttribute("STREET");
        typeOfSpeedCamera = StringToBlitzerType(poiWarning.getUserAttribute("TYPE"));
        speedOfCamera = speedLimit;

        // Nested range checks pick the visual level. Example: 300 m is at most 1015, above 285, at
        // most 485, at most 385 and at most 335, so it gives level 8. Above 1015 m the level stays
        // -1 and no visual update is made.
        if (distance <= WARNING_DISTANCE_VIS_LEVEL1) {
            if (distance <= WARNING_DISTANCE_VIS_LEVEL9) {
                if (distance <= WARNING_DISTANCE_VIS_LEVEL11) {
                    if (distance <= WARNING_DISTANCE_VIS_LEVEL12)
                        warninglevel = 12;
                    else
                        warninglevel = 11;
                } else if (distance <= WARNING_DISTANCE_VIS_LEVEL10)
                    warninglevel = 10;
                else
                    warninglevel = 9;
            } else if (distance <= WARNING_DISTANCE_VIS_LEVEL5) {
                if (distance <= WARNING_DISTANCE_VIS_LEVEL7) {
                    if (distance <= WARNING_DISTANCE_VIS_LEVEL8)
                        warninglevel = 8;
                    else
                        warninglevel = 7;
                } else {
                    if (distance <= WARNING_DISTANCE_VIS_LEVEL6)
                        warninglevel = 6;
                    else
                        warninglevel = 5;
                }
            } else if (distance <= WARNING_DISTANCE_VIS_LEVEL3) {
                if (distance <= WARNING_DISTANCE_VIS_LEVEL4)
                    warninglevel = 4;
                else
                    warninglevel = 3;
            } else if (distance <= WARNING_DISTANCE_VIS_LEVEL2)
                warninglevel = 2;
            else
                warninglevel = 1;
        }

        // level 0 only in the outermost 100 m of the warning range
        if (distance <= WARNING_DISTANCE_AC_LEVEL0 && distance > 915)
            warninglevelacustic = 0;
        else {
            // Checked from the nearest range outward: 100 m gives 3, 300 m gives 2, 500 m gives 1,
            // and 700 m gives nothing.
            if (distance <= WARNING_DISTANCE_AC_LEVEL3)
                warninglevelacustic = 3;
            else if (distance <= WARNING_DISTANCE_AC_LEVEL2)
                warninglevelacustic = 2;
            else if (distance <= WARNING_DISTANCE_AC_LEVEL1)
                warninglevelacustic = 1;
        }

        Timber.d("onPoiWarning eff distance: " + distance + " warnlevel old:" + visualwarninglevel + " new: " + warninglevel);
        if (stubborn) {
            String type = poiWarning.getUserAttribute("TYPE");
            String id = poiWarning.getUserAttribute("ORIG_ID");
            writeBlitzerLog(21, "Blitzer.onPoiWarning eff distance:" + distance + " warnlevel old:" + visualwarninglevel + " new:" + warninglevel + " speed=" + speedLimit + " id=" + id + " typ=" + type);
        }

        // If this caused the modification of a blitzer's warning, the listeners should be notified.
        if (warninglevel >= 0) {
            // The remembered distance and position, and a restarted lifetime timer, let the next
            // warnings from other cameras be compared with this one.
            nearestcameradistance = distance;    // just remember the distance of the nearest camera
            nearestcameraposition = position;    // just remember the position of the nearest camera
            if (nearestCameraLifetimeTimeout != null)
                nearestCameraLifetimeTimeout.start(NEARESTCAMERALIFETIME);

            // remember information of nearest mobile speed camera
            PoiCategory poiCategory = poiWarning.getPoiCategory();
            // The closest distance, the highest visual level and the ID are kept only for mobile
            // category warnings; the ID is taken from the first one of the approach.
            if (mobileBlitzerCategory != null && poiCategory != null) {
                if (poiCategory.equals(mobileBlitzerCategory)) {
                    if (minimumcameradistance == -1 || minimumcameradistance > distance)
                        minimumcameradistance = distance;
                    if (maximumvisualwarninglevel == -1 || maximumvisualwarninglevel < warninglevel)
                        maximumvisualwarninglevel = warninglevel;
                    if (idOfSpeedCamera.isEmpty())
                        idOfSpeedCamera = poiWarning.getUserAttribute("ORIG_ID");
                }
            }

            // The speed limit is sent on every accepted warning, even when the level has not
            // changed.
            sendBlitzerSpeedlimit(speedLimit);

            // The timer starts only if it is idle, so repeated warnings do not push back its next
            // tick; the count reset that follows is what keeps the warning alive.
            if (visualWarningTimeout != null && !visualWarningTimeout.isWaiting())
                visualWarningTimeout.start(FLASHINGPERIOD);
            // keep the visual warning alive for 7 more flashing periods
            visualwarningrepeatcount = 7;
            // Listeners hear about a new level at once here; the timer keeps re-sending the same
            // level between warnings.
            if (visualwarninglevel != warninglevel) {
                for (BlitzerWarnerListener listener : listeners)
                    listener.onBlitzerWarningVisual(true, true, warninglevel, typeOfSpeedCamera, speedOfCamera);
                visualwarninglevel = warninglevel;
            }
        }
        if (warninglevelacustic >= 0) {
            // A sound plays only when the level rises above the highest one reached on this
            // approach. For example, 1000 m plays level 0, 500 m plays level 1, 300 m plays level
            // 2 and 100 m plays level 3, and going back to a lower level stays silent.
            if (acousticwarninglevel != warninglevelacustic && (maximumacousticwarninglevel == -1 || warninglevelacustic > maximumacousticwarninglevel)) {
                acousticwarninglevel = warninglevelacustic;
                maximumacousticwarninglevel = warninglevelacustic;    // new maximum
                Timber.d("onPoiWarning instant play");
                for (BlitzerWarnerListener listener : listeners) {
                    // Level 3 without its own file, and levels 0 and 1, fall through to the level
                    // 1 sound.
                    if (acousticwarninglevel == 3 && afd_level3 != null)
                        listener.onBlitzerWarnerAcoustic(true, afd_level3);
                    else if (acousticwarninglevel == 2 && afd_level2 != null)
                    {
                        listener.onBlitzerWarnerAcoustic(true, afd_level2);
                    } else
                        listener.onBlitzerWarnerAcoustic(true, afd_level1);
                }
            }
        }
    }

    public void removeBlitzerWarnerListener(BlitzerWarnerListener listener) {
        if (listener == null)
            return;

        if (this.listeners != null && this.listeners.contains(listener))
            this.listeners.remove(listener);
    }

    /**
     * Also called with 0 to signal that no camera speed limit applies.
     */
    public void sendBlitzerSpeedlimit(double speedlimit) {
        // send blitzer information to listeners
        for (BlitzerWarnerListener listener : listeners) {
            listener.onBlitzerSpeed(speedlimit);
        }
    }

    public void setAcousticSignal(AssetFileDescriptor afd_level1) {
        this.afd_level1 = afd_level1;
    }

    public void setCurrentSpeed(double currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public void setEnabled(boolean status) {
        isEnabled = status;
    }

    public void setSoundForLevel2(AssetFileDescriptor afd_level2) {
        this.afd_level2 = afd_level2;
    }

    public void setSoundForLevel3(AssetFileDescriptor afd_level3) {
        this.afd_level3 = afd_level3;
    }

    public void showPoiCategories(Mapviewer mapviewer) {
        // Does nothing while the warner is stopped or when no map viewer is given.
        if (isWarnerRunning) {
            if (mapviewer == null)
                return;
            PoiCategory category;
            if (staticBlitzerCategory != null) {
                category = staticBlitzerCategory;
                mapviewer.showPoiCategory(category, true);
            }
            if (mobileBlitzerCategory != null) {
                category = mobileBlitzerCategory;
                mapviewer.showPoiCategory(category, true);
            }
        }
    }

    public void uninit() {
        // Listeners are cleared first, so the speed limit of 0 sent by stopWarner at the end
        // reaches no one.
        listeners.clear();

        if (visualWarningTimeout != null)
            visualWarningTimeout.reset();
        // Nulled handlers make the later null checks in onPoiWarning and the category callbacks
        // skip the timers.
        visualWarningTimeout = null;

        if (nearestCameraLifetimeTimeout != null)
            nearestCameraLifetimeTimeout.reset();
        nearestCameraLifetimeTimeout = null;

        if (mobileBlitzerUp2DateTimeout != null)
            mobileBlitzerUp2DateTimeout.reset();
        mobileBlitzerUp2DateTimeout = null;

        afd_level1 = null;
        afd_level2 = null;
        afd_level3 = null;

        visualwarningrepeatcount = 0;
        visualwarninglevel = -1;
        acousticwarninglevel = -1;
        nearestcameradistance = -1;
        nearestcameraposition = null;

        maximumvisualwarninglevel = -1;
        maximumacousticwarninglevel = -1;
        minimumcameradistance = -1;
        idOfSpeedCamera = "";
        typeOfSpeedCamera = BlitzerType.UNDEFINED;
        speedOfCamera = 0.; // in km/h
        streetOfSpeedCamera = "";

        stopWarner();
    }

    public void update() {
        // Safe to call often: stopWarner returns when not running and start happens only when not
        // running.
        boolean enabled = isEnabled();

        // start or stop Blitzer Warner, if necessary
        if (!enabled) {
            if (stubborn) writeBlitzerLog(21, "Blitzer.update caused stopWarner.");
            stopWarner();
        }

        if (enabled && !isWarnerRunning) {
            if (stubborn) writeBlitzerLog(21, "Blitzer.update caused startWarner.");
            startWarner();
        }
    }

    public void updateCategories() {
        // Does nothing once both categories are known, or while the API is not initialised;
        // otherwise it reloads both categories from the helper, including one that was already
        // set.
        if (staticBlitzerCategory == null || mobileBlitzerCategory == null) {
            if (!ApiHelper.Instance().isApiInitialized())
                return;

            boolean blitzerCategoriesAvailable = PoiCategoryHelper.checkBlitzerCategoryAvailable();
            staticBlitzerCategory = PoiCategoryHelper.getStaticBlitzerCategory();
            mobileBlitzerCategory = PoiCategoryHelper.getMobileBlitzerCategory();

            if (blitzerCategoriesAvailable) {
                // Inform on availability
                for (BlitzerWarnerListener listener : listeners)
                    listener.onBlitzerCategoryAvailable();
                // The listeners are told first, then update starts the warner if it is enabled.
                update();
            }
        }
    }

    /**
     * Logs through Timber and writes the same text to Logging with an HH:MM:SS local-time prefix.
     */
    public void writeBlitzerLog(int category, String message) {
        Timber.d(message);
        Time now = new Time();
        now.setToNow();
        String message2 = now.format("%H:%M:%S") + " " + message;

        Logging.write(category, message2);
    }

    /////////////////////////////////////////////////////////////////
    // PRIVATE AREA
    /////////////////////////////////////////////////////////////////

    static BlitzerType StringToBlitzerType(String blitzertype) {
        // Each listed code maps to fixed, mobile or dummy, and any other code gives UNDEFINED; a
        // null argument would throw on the equals call.
        BlitzerType type = BlitzerType.UNDEFINED;
        if (blitzertype.equals("A"))
            type = BlitzerType.CAMERA_FIXED;
        else if (blitzertype.equals("AK"))
            type = BlitzerType.CAMERA_FIXED;
        else if (blitzertype.equals("G"))
            type = BlitzerType.CAMERA_FIXED;
        else if (blitzertype.equals("GA"))
            type = BlitzerType.CAMERA_FIXED;
        else if (blitzertype.equals("0"))
            type = BlitzerType.CAMERA_MOBILE;
        else if (blitzertype.equals("1"))
            type = BlitzerType.CAMERA_MOBILE;
        else if (blitzertype.equals("2"))
            type = BlitzerType.CAMERA_MOBILE;
        else if (blitzertype.equals("6"))
            type = BlitzerType.CAMERA_MOBILE;
        else if (blitzertype.equals("AT"))
            type = BlitzerType.DUMMY;
        return type;
    }

    private void startWarner() {
        Timber.d("startWarner");

        // Without any camera category it returns early, and isWarnerRunning stays false.
        boolean ok = hasBlitzerPoiCategories();
        if (!ok) {
            Timber.e("startWarner failed.");
            if (stubborn) writeBlitzerLog(21, "Blitzer.startWarner failed, no categories.");
            return;
        }

        isWarnerRunning = true;
        // Clears any pending flashing count; the visual timer itself is not stopped here.
        visualwarningrepeatcount = 0;

        if (stubborn) writeBlitzerLog(21, "Blitzer.startWarner invoked");
        Timber.d("startWarner static " + staticBlitzerCategory + " mobile " + mobileBlitzerCategory);

        List<PoiCategory> categories = new ArrayList<PoiCategory>();
        if (staticBlitzerCategory != null)
            categories.add(staticBlitzerCategory);
        if (mobileBlitzerCategory != null)
            categories.add(mobileBlitzerCategory);

        // With the developer test setting on, the user POI category also gets the warning
        // corridor.
        boolean devtestBlitzer = mAppSettingsManager.isDevTestBlitzer();
        if (devtestBlitzer) {
            userPoiCategory = PoiCategoryHelper.getPoiCategory(PoiType.USERPOI);
            categories.add(userPoiCategory);
        }
        for (PoiCategory poicategory : categories) {
            if (poicategory != null)
                poicategory.setWarningDistance(POIWARNING_CORRIDOR_WIDTH);
        }
        Timber.d("Poi notifier started. Categories = " + categories.size());
    }

    private void stopWarner() {
        if (stubborn) writeBlitzerLog(21, "Blitzer.stopWarner invoked.");
        // Returns early if not running or if no category is known, and in that case
        // isWarnerRunning is not changed.
        if (!isWarnerRunning)
            return;

        boolean ok = hasBlitzerPoiCategories();
        if (!ok)
            return;

        isWarnerRunning = false;

        // Warning distances are reset only while the API is initialised; otherwise only the
        // running flag and the speed limit change.
        if (ApiHelper.Instance().isApiInitialized()) {
            if (staticBlitzerCategory != null)
                staticBlitzerCategory.setWarningDistance(-1);
            if (mobileBlitzerCategory != null)
                mobileBlitzerCategory.setWarningDistance(-1);
            if (userPoiCategory != null)
                userPoiCategory.setWarningDistance(-1);
            userPoiCategory = null;
        }

        sendBlitzerSpeedlimit(0.);
    }

    private void subscribeToNavigationListener() {
        // Keeps currentStreetType up to date with each crossing-info event for as long as this
        // singleton exists.
        mRxNavigationListener.getCrossingInfoObservable()
                .subscribe(data -> currentStreetType = data.getStreetType());
    }

}
