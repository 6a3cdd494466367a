/*
 * Declares the application-wide Dagger graph, assembled from ApplicationModule and MaptripModule
 * and scoped @Singleton, so bindings marked with that scope are created once per built component.
 * Its inject methods fill members of the application object and of AppActivity, AppDialogFragment
 * and AppCompatActivity instances. ActivityComponent, HorizontComponent and OldActivityComponent
 * list this interface in their dependencies, and the provision methods that follow are their only
 * route to these objects. DaggerHorizontComponent, for instance, calls context(),
 * settingsManager(), mti(), horizonController(), resourceManager() and routeDataManager() through
 * its provider adapters.
 */
package de.velravik.maptrip.injection.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import dagger.Component;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.external.wipe.WipeHandler;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerTestPeriod;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.AppDialogFragment;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.api.RxFollowMeServer;
import de.velravik.maptrip.api.RxIwLocationListener;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.api.RxPoiSearchListener;
import de.velravik.maptrip.apihelper.DataUsageHelper;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeRouteMultipleListener;
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontPoiSearchManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.injection.modules.ApplicationModule;
import de.velravik.maptrip.injection.modules.MaptripModule;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.VehicleWarner;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerApi;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.mti.MTIHandlerGps;
import de.velravik.mti.MTIHandlerMapviewer;
import de.velravik.mti.MTIHandlerNavigation;
import de.velravik.mti.MTIHandlerVehicleProfile;
import de.velravik.mti.MTIReceiver;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.sound.MaptripMediaPlayer;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.SoundHelper;
import de.velravik.util.MemoryLogger;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * A component that depends on this one must carry a different scope; the dependents shown use
 * PerActivity.
 */
@Singleton
@Component(modules = {ApplicationModule.class, MaptripModule.class})
public interface ApplicationComponent {

    // ================
    // Inject Functions
    // ================

    /**
     * Inject Maptrip Application.
     */
    void inject(@NonNull MaptripApplication application);

    /**
     * Inject App Activity.
     */
    void inject(@NonNull AppActivity activity);

    /**
     * Inject App Dialog Fragment.
     */
    void inject(@NonNull AppDialogFragment fragment);

    /**
     * Inject App Compat Activity.
     */
    void inject(@NonNull AppCompatActivity activity);

    // ===================
    // Exposed Dependencies
    // ===================

    Context context();

    // Dagger binds a provision method by its return type plus any qualifier, so the method name is
    // free; renaming one still requires updating callers such as DaggerHorizontComponent's
    // adapters.
    ApiHelper apiHelper();

    RxApiHelper rxApiHelper();

    IwMapViewManager iwMapViewManager();

    AdminModeController adminModeController();

    AppConfigManager appConfigManager();

    // Read by DaggerHorizontComponent on each injection of HorizontListActivity; a null return
    // makes that component's provider throw.
    AppSettingsManager settingsManager();

    BlitzerWarner blitzerWarner();

    CallingAppManager callingAppManager();

    DataUsageHelper dataUsageHelper();

    DayEventManager dayEventManager();

    EmergencyNavigationController emergencyNavigationController();

    FeatureManager featureManager();

    FollowMeController followMeController();

    FuelStationSearchManager fuelStationSearchManager();

    GpsHelper gpsHelper();

    // The generated HorizonControllerProvider calls this exact method name, so renaming it
    // requires changing that adapter too; it feeds both the Horizont activity and fragment.
    HorizontController horizonController();

    HorizontPoiSearchManager horizonPoiSearchManager();

    IntentProcessor intentProcessor();

    LicenseManager licenseManager();

    LicenseManagerTestPeriod licenseManagerTestPeriod();

    MapTripBroadcastReceiver maptripBroadcastReceiver();

    // Exposes the application instance itself, typed as MaptripApplication, alongside the plain
    // Context from context().
    MaptripApplication maptripApplication();

    // The @Named qualifier is part of the binding key: a consumer must request a boolean with the
    // same "mtiEnabled" name, and an unqualified boolean request would not match this binding.
    @Named("mtiEnabled")
    boolean isMtiEnabled();

    MaptripMediaPlayer maptripMediaPlayer();

    MaptripMediaQueue maptripMediaQueue();

    MaptripTTSManager maptripTTSManager();

    MaptripStatisticsManager maptripStatisticsManager();

    MemoryLogger memoryLogger();

    // Returned to HorizontListActivity through DaggerHorizontComponent's MtiProvider, which
    // fetches it anew on each get().
    MTI mti();

    MTIHandlerApi mtiHandlerApi();

    MTIHandlerCustomFunction mtiHandlerCustomFunction();

    MTIHandlerFollowMeRoute mtiHandlerFollowMeRoute();

    MTIHandlerGps mtiHandlerGps();

    MTIHandlerMapviewer mtiHandlerMapviewer();

    MTIHandlerNavigation mtiHandlerNavigation();

    MTIHandlerVehicleProfile mtiHandlerVehicleProfile();

    MTIReceiver mtiReceiver();

    NavigationController navigationController();

    PreparkSearchManager preparkSearchManager();

    PlayServicesClient playServicesClient();

    PlayStoreManager playStoreManager();

    ProductManager productManager();

    RankingServerHandler rankingServerHandler();

    RouteGuidanceManager routeGuidanceManager();

    RefRouteController refRouteController();

    ResourceManager resourceManager();

    // Shared by the Horizont activity and fragment injections; each injection fetches it again
    // from here.
    RouteDataManager routeDataManager();

    RuntimeConfig runtimeConfig();

    RxIwLocationListener rxIwLocationListener();

    SoundHelper soundHelper();

    SpecialNavigationController specialNavigationController();

    SpeedWarner speedWarner();

    SystemManager systemManager();

    TruckProfileMgr truckProfileMgr();

    VehicleWarner vehicleWarner();

    AppVersion appVersion();

    WipeHandler wipeHandler();

    // ==========================
    // Listeners / Event-Handling
    // ==========================

    FollowMeRouteMultipleListener followMeRouteMultipleListener();

    // The method name mentions the route while the return type is
    // FollowMeServerMultipleTaskListener; since binding is by type, consumers get the server task
    // listener.
    FollowMeServerMultipleTaskListener followMeRouteMultipleTaskListener();

    GeocoderMultipleTaskListener geocoderMultipleTaskListener();

    // Consumers asking for RxNavigationListener receive this binding regardless of the method's
    // name.
    RxNavigationListener navigationMultipleListener();

    RxPoiSearchListener poiSearchListener();

    // Only bindings listed in this interface are visible to the dependent components; removing a
    // method here breaks any of those graphs that needs the type.
    RxFollowMeServer rxFollowMeServer();
}
