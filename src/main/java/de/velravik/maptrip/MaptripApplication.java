/*
 * Application subclass that sets up process-wide state before any activity runs. attachBaseContext
 * applies the stored language override, and onCreate then initializes logging, the app variant
 * derived from the package name, settings, units, dependency injection, resources and optional
 * crash reporting and diagnostics, in a fixed order. The static instance and appVersion are shared
 * through static getters, and the static map and start activity classes give every caller the same
 * navigation targets. The language is applied again after each configuration change.
 */
package de.velravik.maptrip;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.github.moduth.blockcanary.BlockCanary;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.squareup.leakcanary.RefWatcher;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Mapviewer;
import de.velravik.external.blockcanary.AppBlockCanaryContext;
import de.velravik.external.fabric.CustomAnswers;
import de.velravik.external.timber.TimberLogHelper;
import de.velravik.external.wdw.BoschWDWHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.FontCheckBox;
import de.velravik.maptrip.android.MapExtensionsKt;
import de.velravik.maptrip.apihelper.LanguageHelper;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.components.DaggerApplicationComponent;
import de.velravik.maptrip.injection.modules.ApplicationModule;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Util;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Data to store application-global app-dependent properties.
 */
public class MaptripApplication extends MultiDexApplication {

    /****************************************************************************************************
     *
     * Main declarations.
     *
     *****************************************************************************************************/
    private static final String TAG = "MaptripApplication";

    /**
     * Set during onCreate and null before then, which is why getMapviewer checks it.
     */
    private static MaptripApplication instance = null;
    /**
     * Stays NONE until initAppVersion runs, and also stays NONE for a package name that matches no
     * branch.
     */
    private static AppVersion appVersion = AppVersion.NONE;

    @Inject
    AppLifecycleObserver appLifecycleObserver;
    /**
     * Taken from the AppSettingsManager singleton in onCreate, not injected.
     */
    private AppSettingsManager mAppSettingsManager;
    @SuppressWarnings("squid:S1845")
    @Inject
    protected FeatureManager mFeatureManager;
    @SuppressWarnings("squid:S1845")
    @Inject
    protected SystemManager mSystemManager;
    private ApplicationComponent applicationComponent;
    /**
     * Preference key for the language override. An empty stored value means that no override is
     * applied.
     */
    private static final String MapTripLanguage = "MAPTRIPLANGUAGE";
    private RefWatcher refWatcher;

    /*****************************************************************************************************
     *
     * Methods.
     *
     *****************************************************************************************************/
    public static MaptripApplication Instance() {
        return instance;
    }

    /**
     * Null extras give a plain intent. Otherwise the map is converted into a Bundle and attached
     * as extras.
     */
    public static Intent createMapActivityIntent(@NonNull Context context, @Nullable Map<String, Object> extras) {
        Intent mapView = new Intent(context, getMapActivity());
        if (extras == null) {
            return mapView;
        }
        mapView.putExtras(MapExtensionsKt.toBundle(extras, new Bundle()));
        return mapView;
    }

    public static AppVersion getAppVersion() {
        return appVersion;
    }

    /**
     * Использовать вместо getApplicationContext()
     */
    @NonNull
    public static MaptripApplication getApplication(@NonNull Context context) {
        return (MaptripApplication) context.getApplicationContext();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static Class<?> getMapActivity() {
        return CompanionActivity.class;
    }

    /**
     * The resource id is resolved to an integer value, and that value selects the viewer. The
     * result is null until onCreate has set instance.
     */
    public static Mapviewer getMapviewer(int resId) {
        if (instance == null) {
            return null;
        }
        return IwMapViewManager.Instance().getMapviewer(instance.getResources().getInteger(resId));
    }

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public static Class<?> getStartActivity() {
        return StartActivity.class;
    }

    /**
     * Reapplies the stored language after every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = prefs.getString(MapTripLanguage, "");
        if (!lang.equals("")) {
            LanguageHelper.updateResources(this, lang);
        }
    }

    @Override
    public void onCreate() {
        // Logging is set up first so that the steps below can log.
        super.onCreate();
        TimberLogHelper.init();

        Context context = getApplicationContext();
        // Must run before anything reads getAppVersion.
        initAppVersion();

        // Settings are initialized here, and the stored language is then applied to this
        // application's resources.
        AppSettingsManager.initAppSettingsManager(context);
        mAppSettingsManager = AppSettingsManager.Instance();
        String lang = mAppSettingsManager.getMapTripLanugage();
        if (!lang.equals("")) {
            LanguageHelper.updateResources(this, mAppSettingsManager.getMapTripLanugage());
        }

        // instance is set only now, so getMapviewer still returns null during the steps above.
        instance = this;
        reset();
        // Records the id of the thread running onCreate, which is the main thread.
        SystemManager.setMainThreadId(Thread.currentThread().getId());
        if (de.velravik.config.BuildConfig.UseStrictMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        }
        Util.initUnits(getResources());

        // Injection must come before the next lines, which use the injected appLifecycleObserver,
        // mFeatureManager and mSystemManager.
        setupInjection();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        ResourceManager.initResourceManager(context, mFeatureManager);
        FontCheckBox.setColorGlobal(ResourceManager.Instance().getFontCheckBoxColorGlobalChecked(), ResourceManager.Instance().getFontCheckBoxColorGlobalUnchecked());

        // A remembered calling app that is no longer installed is forgotten, together with its
        // settings.
        final String connectedCallingApp = mAppSettingsManager.getConnectedCallingApp();
        if (!connectedCallingApp.isEmpty() && !mSystemManager.isAppInstalled(connectedCallingApp)) {
            mAppSettingsManager.setConnectedCallingApp("");
            mAppSettingsManager.removeInstalledCallingAppSettings();
        }
        // Crash reporting is switched off when a debugger is attached, and the user identifier is
        // the device id from ApiHelper.
        if (mAppSettingsManager.useFabricIO()) {
            final CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(Debug.isDebuggerConnected()).build();
            final Crashlytics crashlyticsKit = new Crashlytics.Builder().core(crashlyticsCore).answers(new CustomAnswers(mAppSettingsManager.useFabricIOExtendedData())).build();
            Fabric.with(this, crashlyticsKit, new CrashlyticsNdk());
            Crashlytics.setUserIdentifier(ApiHelper.Instance().getDeviceId(getApplicationContext()));
        }
        if (mFeatureManager.hasFeature(Feature.BOSCH_WDW)) {
            BoschWDWHelper.create(getApplicationContext());
        }
        AndroidThreeTen.init(this);

        // Block detection is installed only when no debugger is attached and the developer setting
        // is on.
        if (!Debug.isDebuggerConnected() && mAppSettingsManager.isDeveloperBlockCanaryEnabled()) {
            BlockCanary.install(this, new AppBlockCanaryContext()).start();
        }

        // Assembly tracking is limited to the app's own package prefix.
        RxJava2Debug.enableRxJava2AssemblyTracking(new String[]{"de.velravik"});
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Runs before onCreate, so it reads the language straight from the default preferences instead
     * of through AppSettingsManager. It then wraps the base context with the updated resources.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = prefs.getString(MapTripLanguage, "");
        if (lang.equals("")) {
            super.attachBaseContext(base);
        } else {
            super.attachBaseContext(LanguageHelper.updateResources(base, lang));
        }
    }

    private void initAppVersion() {
        // Maps the package name to an app variant. Exact names are checked first and a prefix
        // check comes last. Two different package names map to MAPTRIP, and a name that matches
        // nothing leaves NONE.
        final String packageName = getPackageName();
        Timber.d("Package name " + packageName);
        try {
            // The version read from metadata is not used, and any exception from this lookup is
            // swallowed, so appVersion comes from the package name alone.
            final ApplicationInfo app = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (app != null) {
                final String version = app.metaData.getString("special_version");
            }
        } catch (final Exception e) {
        }
        if (packageName.equals("de.mapandroute.android.vnavi")) {
            appVersion = AppVersion.VNAVI;
        } else if (packageName.equals("de.velravik.maptrip.navi")) {
            appVersion = AppVersion.MAPTRIP;
        } else if (packageName.equals("de.velravik.maptrip.navi.license")) {
            appVersion = AppVersion.MAPTRIP;
        } else if (packageName.equals("de.velravik.maptrip.navi.playstore")) {
            appVersion = AppVersion.MAPTRIP_STORE;
        } else if (packageName.equals("de.velravik.maptrip.navi.demo")) {
            appVersion = AppVersion.MAPTRIP_DEMO;
        } else if (packageName.equals("de.velravik.maptrip.ehorizon")) {
            appVersion = AppVersion.MAPTRIP_EHORIZON;
        } else if (packageName.equals("de.velravik.maptrip.curvewarner")) {
            appVersion = AppVersion.MAPTRIP_CURVEWARNER;
        } else if (packageName.equals("de.velravik.maptrip.navi.blaulicht")) {
            appVersion = AppVersion.MAPTRIP_BLAULICHT;
        } else if (packageName.equals("de.velravik.maptrip.navi.flucht")) {
            appVersion = AppVersion.MAPTRIP_FLUCHT;
        } else if (packageName.equals("de.velravik.maptrip.navi.osm")) {
            appVersion = AppVersion.MAPTRIP_OSM;
        } else if (packageName.equals("de.velravik.maptrip.navi.license.idrive")) {
            appVersion = AppVersion.MAPTRIP_IDRIVE;
        } else if (packageName.startsWith("de.rosenbauer.")) {
            appVersion = AppVersion.ROSENBAUER;
        } else if (packageName.equals("de.velravik.maptrip.navmaxx")) {
            appVersion = AppVersion.TORMAXX;
        }
    }

    private void reset() {
        CompanionActivity.reset();
    }

    /**
     * Builds the component with this application as its module, then injects this class's fields.
     */
    private void setupInjection() {
        applicationComponent = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(this)).build();
        applicationComponent.inject(this);
    }
}
