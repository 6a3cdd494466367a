/*
 * Connects the app to a head unit through the MySpinServerSDK shared instance. A lazily created
 * singleton registers the application and its listeners, and does so only after the app has been
 * flagged as started in this mode. It then relays connection changes, phone-call activity and
 * day/night switches to a single MySpinListener. Vehicle data updates feed NMEA positions into a
 * manual location manager installed in ApiHelper, and they also track the moving and night flags.
 * Static helpers restyle views from an alternate style and register dialogs while connected, and
 * map frames are mirrored by capturing the GL surface after each render. setIsStartedByMySpin must
 * be called before initMySpin, because registration only runs when that flag is set.
 */
package de.velravik.external.myspin;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.serversdk.AudioFocusListener;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.bosch.myspin.serversdk.PhoneCallStateListener;
import com.bosch.myspin.serversdk.VehicleDataListener;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.service.client.opengl.MySpinSurfaceViewHandle;
import com.bosch.myspin.serversdk.vehicledata.MySpinVehicleData;
import com.bosch.myspin.serversdk.vehicledata.nmea.MySpinLocationFactory;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwGLMapRendererListener;
import de.velravik.android.api.IwLocationManager;
import de.velravik.android.api.IwLocationManagerManual;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.navi.license.R;
import de.velravik.util.KeyHandling;
import de.velravik.util.Log;

public class MySpinHelper implements MySpinServerSDK.ConnectionStateListener, VehicleDataListener, PhoneCallStateListener {

    /**
     * Shared helper, created on the first Instance() call and cleared by reset(); the next
     * Instance() call then builds a fresh one with every flag back at its default.
     */
    private static MySpinHelper  instance;
    private MySpinListener       listener;
    /**
     * True once onVehicleDataUpdate has installed an IwLocationManagerManual. It is set back to
     * false whenever ApiHelper holds no manager or a different kind, so the next fix installs a
     * new one.
     */
    private boolean              useManualGPSProvider      = false;
    /**
     * Copy of the latest parsed NMEA fix, taken before the bearing, accuracy and time defaults are
     * filled in; it serves as the previous point for the bearing and is what getLastLocation
     * returns.
     */
    private Location             lastMySpinLocation        = null;
    /**
     * Set only after every registration call in initMySpin has succeeded; it gates uninit and the
     * live SDK query in isConnected().
     */
    private boolean              isInitialized             = false;
    private boolean              isStartedByMySpin;
    /**
     * Null until the vehicle reports key 2; isMoving() reads null as false.
     */
    private Boolean              isMoving                  = null;
    /**
     * Null until the first key 3 update, so getIsNightStatus can tell an unknown state apart from
     * day.
     */
    private Boolean              isNightStatus             = null;
    /**
     * Cached connection flag, written by setIsConnected and by each isConnected() call. The
     * surface, audio and isConnectedStatic code read it directly without querying the SDK, so it
     * can lag behind the real state.
     */
    private boolean              isConnected;
    /**
     * Blocks a second registration in initMySpin while one is pending; it is cleared by the first
     * connection callback or by a failed registration.
     */
    private boolean              isRegistering             = false;
    /**
     * Lock taken only by unregisterSurfaceView.
     */
    private Object mutex = new Object();

    private MySpinHelper() {
        
    }

    /**
     * Returns the shared helper, creating it with default flags on first use.
     */
    public static MySpinHelper Instance() {
        if (instance == null) {
            instance = new MySpinHelper();
        }
        return instance;
    }

    /**
     * Drops the singleton reference only; any SDK registrations made by the old instance stay in
     * place unless uninit ran on it.
     */
    public static void reset() {
        Log.i("MySpinHelper", "reset");
        instance = null;
    }

    /**
     * Undoes the registrations made by initMySpin, but only when that call completed. If any step
     * throws, the remaining unregistrations are skipped and the error is logged, yet the helper is
     * still marked uninitialized.
     */
    public void uninit() {
        if (isInitialized) {
            try {
                Log.i("MySpinHelper", "uninit unregister listeners");
                MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(this);
                // vehicle data keys: 1 = geolocation NMEA, 2 = is moving, 3 = is night
                MySpinServerSDK.sharedInstance().unregisterVehicleDataListenerForKey(this, 1L);
                MySpinServerSDK.sharedInstance().unregisterVehicleDataListenerForKey(this, 2L);
                MySpinServerSDK.sharedInstance().unregisterVehicleDataListenerForKey(this, 3L);
                MySpinServerSDK.sharedInstance().unregisterForPhoneCallStateEvents();
            } catch (Exception e) {
                Log.e("MySpinHelper", "uninit error " + e);
            }
            isInitialized = false;
        }
    }

    /**
     * Registration is skipped when already connected, when the app was not started in this mode,
     * or while an earlier registration still awaits its first connection callback. isConnected()
     * returns false until isInitialized is set, so before the first success only the other two
     * checks decide.
     */
    public void initMySpin(Application application) {
        Log.i("MySpinHelper", "initMySpin connected " + isConnected() + " started " + isStartedByMySpin() + " registering " + isRegistering);
        if (!isConnected() && isStartedByMySpin() && !isRegistering) {
            try {
                // Set before the SDK calls so that any call arriving before the first connection
                // callback returns early; the catch clears it so a later call can retry.
                isRegistering = true;
                Log.i("MySpinHelper", "initMySpin registerApplication");
                MySpinServerSDK.sharedInstance().setScaleFactor(1.0f);
                MySpinServerSDK.sharedInstance().registerApplication(application);
                Log.i("MySpinHelper", "initMySpin register listeners");
                // Registers the connection, vehicle data (keys 1, 2, 3) and phone call listeners;
                // uninit removes this same set.
                MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
                MySpinServerSDK.sharedInstance().registerVehicleDataListenerForKey(this, 1L);
                MySpinServerSDK.sharedInstance().registerVehicleDataListenerForKey(this, 2L);
                MySpinServerSDK.sharedInstance().registerVehicleDataListenerForKey(this, 3L);
                MySpinServerSDK.sharedInstance().registerForPhoneCallStateEvents(this);

                // These access checks only log; registration proceeds whether or not the data is
                // readable.
                if (MySpinServerSDK.sharedInstance().canAccessVehicleData(1L)) {
                    Log.i("MySpinHelper", "initMySpin canAccessVehicleData VEHICLE_DATA_KEY_GEOLOCATION_NMEA");
                }
                if (MySpinServerSDK.sharedInstance().canAccessVehicleData(3L)) {
                    Log.i("MySpinHelper", "initMySpin canAccessVehicleData VEHICLE_DATA_KEY_IS_NIGHT");
                }
                // Reached only when every call above succeeded; a failure leaves the helper
                // uninitialized, so isConnected() keeps returning false.
                isInitialized = true;
            } catch (Exception e) {
                Log.e("MySpinHelper", "initMySpin error " + e);
                isRegistering = false;
            }
            // Runs after every registration attempt, including a failed one.
            KeyHandling.init();
        }
    }

    /**
     * Registers the dialog without show or dismiss listeners.
     */
    public static void registerMySpinDialog(Dialog dlg) {
        registerMySpinDialog(dlg, null, null);
    }

    /**
     * Hands the dialog to the SDK only when isConnected() reports a live connection; otherwise
     * nothing is registered. SDK errors are printed and swallowed.
     */
    public static void registerMySpinDialog(Dialog dlg, DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener) {
        Log.i("MySpinHelper", "registerMySpinDialog connected " + MySpinHelper.Instance().isConnected() + " started " + MySpinHelper.Instance().isStartedByMySpin());
        if (MySpinHelper.Instance().isConnected()) {
            try {
                MySpinServerSDK.sharedInstance().registerDialog(dlg, showListener, dismissListener);
            } catch (MySpinException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * An unknown (null) moving state counts as not moving.
     */
    public boolean isMoving() {
        return isMoving == null ? false : isMoving;
    }

    /**
     * Updates the cached flag and passes the same value to the listener, if one is set.
     */
    public void setIsConnected(boolean connected) {
        Log.i("MySpinHelper", "setIsConnected " + connected);
        isConnected = connected;
        if (listener != null) {
            listener.onMySpinConnect(connected);
        }
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        isRegistering = false;
        Log.i("MySpinHelper", "onConnectionStateChanged " + connected);
        setIsConnected(connected);
    }

    @Override
    public void onVehicleDataUpdate(long name, MySpinVehicleData data) {
        if (null != data) {
            Object obj = data.get("value");
            Log.i("MySpinHelper", "onVehicleDataUpdate key " + name + " value " + obj);
            if (name == 1L) {
                try {
                    // Parse or cast errors, and any failure further on, land in the empty catch,
                    // and that fix is dropped.
                    Location loc = MySpinLocationFactory.parseNmea((String) obj);
                    if (null != loc) {
                        // The previous fix is captured before the copy below replaces it, so the
                        // bearing is measured between two consecutive fixes.
                        Location previousLocation = lastMySpinLocation;
                        if (loc != null) {
                            lastMySpinLocation = new Location(loc);
                        }
                        
                        // The flag alone is not enough, because the manager in ApiHelper can
                        // change outside this class. A missing or foreign manager forces a fresh
                        // IwLocationManagerManual to be installed below.
                        IwLocationManager locMan = ApiHelper.Instance().getLocationManager();
                        if (locMan == null) {
                            useManualGPSProvider = false;
                        } else if (!(locMan instanceof IwLocationManagerManual)) {
                            useManualGPSProvider = false;
                        }
                        
                        if (!useManualGPSProvider) {
                            IwLocationManager locManObj = new IwLocationManagerManual();
                            ApiHelper.Instance().setLocationManager(locManObj);
                            useManualGPSProvider = true;
                        }
                        
                        // no bearing in the NMEA data: derive it from the previous position
                        if (loc.getBearing() == 0.0d) {
                            // A first fix has no predecessor and keeps bearing 0. Example: a fix
                            // lying due east of the previous one gets a bearingTo of about 90
                            // degrees.
                            if (previousLocation != null) {
                                loc.setBearing(previousLocation.bearingTo(loc));
                                Log.w("MySpinHelper", "onVehicleDataUpdate nmea no bearing - calculated value " + loc.getBearing());
                            }
                        }
                        if (!loc.hasAccuracy()) {
                            // Missing accuracy defaults to 20 metres.
                            loc.setAccuracy(20f);
                            Log.w("MySpinHelper", "onVehicleDataUpdate nmea no accuracy");
                        }
                        if (loc.getTime() == 0l) {
                            // A missing fix time falls back to the phone clock, in milliseconds
                            // since the epoch.
                            loc.setTime(System.currentTimeMillis());
                            Log.w("MySpinHelper", "onVehicleDataUpdate nmea no time");
                        }
                        // The cast holds because a manual manager was guaranteed to be installed
                        // earlier in this same call.
                        IwLocationManagerManual locManObj = (IwLocationManagerManual) ApiHelper.Instance().getLocationManager();
                        locManObj.onLocationChanged(loc);
                    }
                } catch (Exception e) {
                }

            } else if (name == 3L) {
                // Records the night flag and switches the map to externally driven day/night mode.
                // The map mode itself is applied only once the API is initialized, but the
                // listener is told either way.
                if (obj != null) {
                    isNightStatus = (Boolean) obj;
                    DayNightMode mode;
                    if ((Boolean) obj) {
                        mode = DayNightMode.NIGHT_MODE;
                    } else {
                        mode = DayNightMode.DAY_MODE;
                    }
                    MapviewerHelper.setUseExternalDayNightMode(true);
                    if (ApiHelper.Instance().isApiInitialized()) {
                        Mapviewer.setDayNightMode(mode);
                    }
                    if (listener != null) {
                        listener.onMySpinDayNightModeChange(mode);
                    }
                }
            } else if (name == 2L) {
                if (obj != null) {
                    // A null value leaves the previous moving state in place.
                    isMoving = (Boolean) obj;
                }
            }
        }
    }

    /**
     * Overrides view metrics from the array returned by getMySpinLayoutAttributesTA, and does
     * nothing for a null array. Unset entries come back as sentinels: -1 for text size, padding
     * and margins, and 0 for width, height and minimum height; these leave the view's value
     * unchanged. Margins are applied only when a width or height is also set, because they sit
     * inside that branch.
     */
    public static void processMySpinLayoutAttributes(TypedArray mySpinTa, View v) {
        if (mySpinTa != null) {
            try {
                // Index use here: 0 text size, 1 to 4 padding left/top/right/bottom, 5 and 6
                // width/height, 7 to 10 margins left/top/right/bottom, 11 minimum height.
                float textSize = mySpinTa.getDimension(0, -1f);
                int paddingTop = (int) mySpinTa.getDimension(2, -1f);
                int paddingBottom = (int) mySpinTa.getDimension(4, -1f);
                int paddingLeft = (int) mySpinTa.getDimension(1, -1f);
                int paddingRight = (int) mySpinTa.getDimension(3, -1f);
                // getLayoutDimension also returns the match_parent (-1) and wrap_content (-2)
                // constants, so width and height can be set to either.
                int height = mySpinTa.getLayoutDimension(6, 0);
                int width = mySpinTa.getLayoutDimension(5, 0);
                int marginTop = mySpinTa.getLayoutDimension(8, -1);
                int marginBottom = mySpinTa.getLayoutDimension(10, -1);
                int marginLeft = mySpinTa.getLayoutDimension(7, -1);
                int marginRight = mySpinTa.getLayoutDimension(9, -1);
                int minHeight = (int) mySpinTa.getDimension(11, 0);

                // Each side falls back to the view's current padding, so setPadding changes only
                // the sides the style defines. Example: a style that sets only top to 8 px gives
                // setPadding(oldLeft, 8, oldRight, oldBottom).
                if (paddingTop == -1) {
                    paddingTop = v.getPaddingTop();
                }
                if (paddingBottom == -1) {
                    paddingBottom = v.getPaddingBottom();
                }
                if (paddingLeft == -1) {
                    paddingLeft = v.getPaddingLeft();
                }
                if (paddingRight == -1) {
                    paddingRight = v.getPaddingRight();
                }
                v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

                // The size is passed in pixels because getDimension has already converted it from
                // its declared unit.
                if (textSize != -1 && v instanceof TextView) {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (height != 0 || width != 0) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    // Without layout params, width, height and margins are all skipped.
                    if (lp != null) {
                        if (height != 0) {
                            lp.height = height;
                        }
                        if (width != 0) {
                            lp.width = width;
                        }
                        v.setLayoutParams(lp);
                    }
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                        if (marginBottom != -1) {
                            params.bottomMargin = marginBottom;
                        }
                        if (marginTop != -1) {
                            params.topMargin = marginTop;
                        }
                        if (marginLeft != -1) {
                            params.leftMargin = marginLeft;
                        }
                        if (marginRight != -1) {
                            params.rightMargin = marginRight;
                        }
                        v.setLayoutParams(params);
                    }
                }
                // A minimum height of 0 is treated as unset.
                if (minHeight != 0) {
                    v.setMinimumHeight(minHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The layout is refreshed even when a step above threw, so any changes already made
            // still take effect.
            v.requestLayout();
            v.invalidate();
        }
    }

    /**
     * Returns a styled array only in this mode, and only when the XML attributes reference a
     * myspin_style in the app namespace. Otherwise it returns null, which
     * processMySpinLayoutAttributes treats as nothing to do. The caller holds the returned
     * TypedArray.
     */
    public static TypedArray getMySpinLayoutAttributesTA(AttributeSet attrs, Context context) {
        TypedArray mySpinTa = null;
        if (Instance().isStartedByMySpin()) {
            if (attrs != null) {
                int mySpinStyleResId = -1;
                if (attrs != null) {
                    mySpinStyleResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "myspin_style", -1);
                }
                if (mySpinStyleResId != -1) {
                    mySpinTa = context.obtainStyledAttributes(mySpinStyleResId, R.styleable.MySpinStyle);
                }
            }
        }
        return mySpinTa;
    }

    /**
     * Mirrors the map's GL surface while the cached connection flag is set. It registers the
     * SurfaceView with the SDK, then captures the GL content after each rendered frame through the
     * map's render listener. If registration throws, the method returns before the listener is
     * installed.
     */
    public void registerSurfaceView(IwMapView mapView) {
        if (isConnected && null != mapView) {
            Log.i("MySpinHelper", "registerSurfaceView " + mapView);
            Object obj = mapView.getGlSurface();
            if (obj instanceof SurfaceView) {
                final IwMapView pMapView = mapView;
                final SurfaceView curSurfaceView = ((SurfaceView) obj);
                final MySpinSurfaceViewHandle fMySpinSurfaceViewHandle;
                try {
                    fMySpinSurfaceViewHandle = MySpinServerSDK.sharedInstance().registerSurfaceView(curSurfaceView);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mapView.setMapRenderListener(new IwGLMapRendererListener() {
                    @Override
                    public void onRender() {
                        
                        // If the SDK returned no handle, frames are still rendered but not
                        // captured.
                        if (fMySpinSurfaceViewHandle != null) {
                            fMySpinSurfaceViewHandle.captureOpenGl();
                        }
                    }
                });
                // Rendering is resumed at once and again after 500 and 1000 ms on the main looper.
                mapView.resumeRendering();
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pMapView.resumeRendering();
                    }
                }, 500);
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pMapView.resumeRendering();
                    }
                }, 1000);
            }
        }
    }
    
    /**
     * Reverses registerSurfaceView and acts only while the cached flag says connected. The render
     * listener is removed first, so no capture runs against a surface that is being unregistered;
     * the SurfaceView itself is unregistered after that.
     */
    public void unregisterSurfaceView(IwMapView mapView) {
        if (isConnected) {
            synchronized (mutex) {
                if (ApiHelper.Instance() != null) {
                    if (null != mapView) {
                        mapView.setMapRenderListener(null);
                        Object obj = mapView.getGlSurface();
                        if (obj instanceof SurfaceView) {
                            SurfaceView curSurfaceView = ((SurfaceView) obj);
                            if (null != curSurfaceView) {
                                try {
                                    Log.i("MySpinHelper", "unregisterSurfaceView " + curSurfaceView);
                                    MySpinServerSDK.sharedInstance().unregisterSurfaceView(curSurfaceView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the SDK screen width, or -1 when not connected or when the query throws;
     * getScreenHeight follows the same rule.
     */
    public int getScreenWidth() {
        int width = -1;
        if (isConnected()) {
            try {
                width = MySpinServerSDK.sharedInstance().getScreenSize().x;
            } catch (Exception e) {
            }
        }
        return width;
    }

    public int getScreenHeight() {
        int height = -1;
        if (isConnected()) {
            try {
                height = MySpinServerSDK.sharedInstance().getScreenSize().y;
            } catch (Exception e) {
            }
        }
        return height;
    }

    
    /**
     * Physical external screen size, with the same -1 fallback as the screen size getters.
     */
    public int getPhysicalScreenWidth() {
        int width = -1;
        if (isConnected()) {
            try {
                width = MySpinServerSDK.sharedInstance().getPhysicalExternalScreenSize().x;
            } catch (Exception e) {
            }
        }
        return width;
    }

    public int getPhysicalScreenHeight() {
        int height = -1;
        if (isConnected()) {
            try {
                height = MySpinServerSDK.sharedInstance().getPhysicalExternalScreenSize().y;
            } catch (Exception e) {
            }
        }
        return height;
    }

    /**
     * Returns the cached flag without querying the SDK, so it may differ from a fresh
     * isConnected() result.
     */
    public boolean isConnectedStatic() {
        return isConnected;
    }

    /**
     * Queries the SDK only after initialization in this mode and refreshes the cached flag as a
     * side effect. Before initialization it returns false and leaves the cache untouched.
     */
    public boolean isConnected() {
        boolean conn = false;
        if (isStartedByMySpin && isInitialized) {
            isConnected = MySpinServerSDK.sharedInstance().isConnected();
            conn = isConnected;
        }
        return conn;
    }

    public boolean isStartedByMySpin() {
        return isStartedByMySpin;
    }

    public void setListener(MySpinListener listener) {
        this.listener = listener;
    }

    /**
     * initMySpin and getMySpinLayoutAttributesTA both do nothing while this flag is false.
     */
    public void setIsStartedByMySpin(boolean isStartedByMySpin) {
        Log.i("MySpinHelper", "setIsStartedByMySpin " + isStartedByMySpin);
        this.isStartedByMySpin = isStartedByMySpin;
    }

    /**
     * Returns the stored Location from the latest parsed fix, without the defaults filled in
     * later; it is null before the first fix.
     */
    public Location getLastLocation() {
        return lastMySpinLocation;
    }

    /**
     * Null means no night value has arrived yet.
     */
    public Boolean getIsNightStatus() {
        return isNightStatus;
    }

    @Override
    public void onPhoneCallStateChanged(int state) {
        Log.i("MySpinHelper", "onPhoneCallStateChanged key " + state);
        switch (state) {
            case 2:
            case 1:
                if (listener != null) {
                    listener.onMySpinPhoneActive(true);
                }
                break;
            case 4:
            case 6:
                if (listener != null) {
                    listener.onMySpinPhoneActive(false);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Listener for the current focus request, kept so that the next request or a release can
     * remove it from the SDK.
     */
    private AudioFocusListener audioFocusListener;

    /**
     * Returns false when the SDK throws, so an error reads as no audio handling.
     */
    public boolean hasAudioHandlingCapability() {
        boolean hasAudioHandlingCapability = false;
        try {
            hasAudioHandlingCapability = MySpinServerSDK.sharedInstance().hasAudioHandlingCapability();
        } catch (MySpinException e) {
        }
        return hasAudioHandlingCapability;
    }

    /**
     * Acts only while the cached flag says connected; when disconnected, the callback never runs.
     * Without audio handling, or when the SDK throws, the callback runs at once. Otherwise any
     * earlier listener is removed and the callback runs on each Open status until this listener is
     * replaced or released.
     */
    public void requestAudioFocus(final Runnable run) {
        if (this.isConnected) {
            try {
                if (MySpinServerSDK.sharedInstance().hasAudioHandlingCapability()) {
                    Log.d("MySpinHelper", "requestAudioFocus");
                    if (this.audioFocusListener != null) {
                        MySpinServerSDK.sharedInstance().removeAudioFocusListener(this.audioFocusListener);
                    }
                    this.audioFocusListener = new AudioFocusListener() {
                        @Override
                        public void onAudioFocusChanged(AudioType audioType, AudioStatus audioStatus, AudioRequestResult audioRequestResult) {
                            Log.d("MySpinHelper", "requestAudioFocus onAudioFocusChanged " + audioStatus);
                            if (audioStatus == AudioStatus.Open) {
                                if (run != null) {
                                    run.run();
                                }
                            }
                        }
                    };
                    MySpinServerSDK.sharedInstance().addAudioFocusListener(this.audioFocusListener);
                    Log.d("MySpinHelper", "requestAudioFocus requestAudioFocus do now");
                    MySpinServerSDK.sharedInstance().requestAudioFocus(AudioType.Announcement, 0);
                } else {
                    if (run != null) {
                        run.run();
                    }
                }
            } catch (MySpinException e) {
                Log.e("MySpinHelper", e.toString());
                if (run != null) {
                    run.run();
                }
            }
        }
    }
    
    /**
     * Removes the pending listener before releasing focus, so a late Open status cannot run its
     * callback. Nothing happens when disconnected or when the SDK has no audio handling.
     */
    public void releaseAudioFocus() {
        if (this.isConnected) {
            try {
                if (MySpinServerSDK.sharedInstance().hasAudioHandlingCapability()) {
                    Log.d("MySpinHelper", "releaseAudioFocus");
                    if (this.audioFocusListener != null) {
                        MySpinServerSDK.sharedInstance().removeAudioFocusListener(this.audioFocusListener);
                        this.audioFocusListener = null;
                    }
                    MySpinServerSDK.sharedInstance().releaseAudioFocus(AudioType.Announcement);
                }
            } catch (MySpinException e) {
                Log.e("MySpinHelper", e.toString());
                e.printStackTrace();
            }
        }
    }
    
    public void onPause() {
    }

    public void onResume() {
    }
}
