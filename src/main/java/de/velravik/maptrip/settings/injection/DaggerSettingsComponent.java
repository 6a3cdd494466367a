/*
 * Assembles the dependencies for the settings screen and injects them into a SettingsFragment. The
 * Builder collects an ActivityModule and an ApplicationComponent, build() refuses to continue
 * unless both are set, and the private constructor then wires one provider per dependency in
 * initialize(). Activity, ClassTracker and RxGeocoderHelper come from the activity module and are
 * cached per component instance. Context and fifteen application-level services are fetched from
 * the ApplicationComponent anew on each request, each through a small nested provider that turns a
 * null result into a NullPointerException. inject() passes the fragment to a members injector
 * built from those fifteen providers.
 */
package de.velravik.maptrip.settings.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.SettingsFragment;
import de.velravik.maptrip.SettingsFragment_MembersInjector;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.SoundHelper;

import javax.inject.Provider;

/**
 * Implements SettingsComponent; the four accessors and inject() all read from providers that are
 * assigned only inside initialize(), so the instance is fully usable as soon as the constructor
 * returns.
 */
public final class DaggerSettingsComponent implements SettingsComponent {
  /**
   * Wrapped in DoubleCheck, so the first get() runs the module factory and every later get() on
   * this component returns that same Activity.
   */
  private Provider<Activity> activityProvider;

  /**
   * Cached like activityProvider: one ClassTracker per component instance.
   */
  private Provider<ClassTracker> provideClassTrackerProvider;

  /**
   * Not cached: each get() goes back to ApplicationComponent.context().
   */
  private Provider<Context> contextProvider;

  /**
   * Cached per component instance and built from the same ActivityModule as the activity and class
   * tracker.
   */
  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  /**
   * This field and the following fourteen forward to the ApplicationComponent without caching;
   * they feed settingsFragmentMembersInjector, and none of them is exposed through an accessor.
   */
  private Provider<AdminModeController> adminModeControllerProvider;

  private Provider<AppConfigManager> appConfigManagerProvider;

  /**
   * Holds AppSettingsManager values taken from ApplicationComponent.settingsManager(); the field
   * name follows that method, not the type.
   */
  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<BlitzerWarner> blitzerWarnerProvider;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<FuelStationSearchManager> fuelStationSearchManagerProvider;

  private Provider<MaptripMediaQueue> maptripMediaQueueProvider;

  private Provider<MaptripTTSManager> maptripTTSManagerProvider;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<PreparkSearchManager> preparkSearchManagerProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<SoundHelper> soundHelperProvider;

  private Provider<SystemManager> systemManagerProvider;

  private Provider<TruckProfileMgr> truckProfileMgrProvider;

  private Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider;

  /**
   * Built from the fifteen application-level providers passed positionally to
   * SettingsFragment_MembersInjector.create, so adding a service means changing both the field
   * list and that argument list in the same order.
   */
  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

  /**
   * Private so that instances come only from Builder.build(), which has already checked that both
   * builder fields are non-null.
   */
  private DaggerSettingsComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh, empty Builder; both activityModule(...) and applicationComponent(...) must be
   * called on it before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs once, from the constructor. The ApplicationComponent providers must be assigned before
   * settingsFragmentMembersInjector is created, because create() receives the current field
   * values; moving that call above them would hand it nulls.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck.provider memoizes the factory result, so activity() returns one Activity for the
    // component's lifetime, even when first calls race.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
    // Not wrapped in DoubleCheck, so every context() call reaches the application component.
    this.contextProvider = new ContextProvider(builder.applicationComponent);
    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
    // Each nested provider only keeps the ApplicationComponent reference; nothing is fetched until
    // its get() is called.
    this.adminModeControllerProvider =
        new AdminModeControllerProvider(builder.applicationComponent);
    this.appConfigManagerProvider = new AppConfigManagerProvider(builder.applicationComponent);
    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);
    this.blitzerWarnerProvider = new BlitzerWarnerProvider(builder.applicationComponent);
    this.featureManagerProvider = new FeatureManagerProvider(builder.applicationComponent);
    this.fuelStationSearchManagerProvider =
        new FuelStationSearchManagerProvider(builder.applicationComponent);
    this.maptripMediaQueueProvider = new MaptripMediaQueueProvider(builder.applicationComponent);
    this.maptripTTSManagerProvider = new MaptripTTSManagerProvider(builder.applicationComponent);
    this.navigationControllerProvider =
        new NavigationControllerProvider(builder.applicationComponent);
    this.preparkSearchManagerProvider =
        new PreparkSearchManagerProvider(builder.applicationComponent);
    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);
    this.soundHelperProvider = new SoundHelperProvider(builder.applicationComponent);
    this.systemManagerProvider = new SystemManagerProvider(builder.applicationComponent);
    this.truckProfileMgrProvider = new TruckProfileMgrProvider(builder.applicationComponent);
    this.mtiHandlerCustomFunctionProvider =
        new MtiHandlerCustomFunctionProvider(builder.applicationComponent);
    // Passes the providers themselves, not their values, so no service is looked up while the
    // component is being built.
    this.settingsFragmentMembersInjector =
        SettingsFragment_MembersInjector.create(
            adminModeControllerProvider,
            appConfigManagerProvider,
            settingsManagerProvider,
            blitzerWarnerProvider,
            featureManagerProvider,
            fuelStationSearchManagerProvider,
            maptripMediaQueueProvider,
            maptripTTSManagerProvider,
            navigationControllerProvider,
            preparkSearchManagerProvider,
            resourceManagerProvider,
            soundHelperProvider,
            systemManagerProvider,
            truckProfileMgrProvider,
            mtiHandlerCustomFunctionProvider);
  }

  /**
   * The first call triggers the ActivityModule factory; later calls return the cached instance.
   */
  @Override
  public Activity activity() {
    return this.activityProvider.get();
  }

  /**
   * Same caching as activity(): one ClassTracker per SettingsComponent.
   */
  @Override
  public ClassTracker classTracker() {
    return this.provideClassTrackerProvider.get();
  }

  /**
   * Returns whatever ApplicationComponent.context() gives on this call; a null there surfaces as a
   * NullPointerException from ContextProvider.
   */
  @Override
  public Context context() {
    return this.contextProvider.get();
  }

  /**
   * Cached per component, like activity() and classTracker().
   */
  @Override
  public RxGeocoderHelper rxGeocoder() {
    return this.provideRxGeocoderProvider.get();
  }

  /**
   * Delegates to the members injector built in initialize(); the Context and activity-module
   * providers are not among its inputs.
   */
  @Override
  public void inject(SettingsFragment fragment) {
    settingsFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Collects the two inputs that build() requires; there are no defaults, so a missing one fails
   * at build time rather than at first use.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Checks ActivityModule first, so when both inputs are missing the exception names
     * ActivityModule, not ApplicationComponent.
     */
    public SettingsComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingsComponent(this);
    }

    /**
     * Rejects null immediately through Preconditions.checkNotNull; a second call replaces the
     * earlier module. Returns this for chaining.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Same contract as activityModule(...): null throws at once, and a repeated call overwrites.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts ApplicationComponent.context() to Provider<Context> without storing the result; every
   * get() calls context() again.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      // checkNotNull throws a NullPointerException carrying the given message when context()
      // returns null, instead of handing null to the caller.
      return Preconditions.checkNotNull(
          applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same shape as ContextProvider, for AdminModeController; like every provider below it, get()
   * neither caches nor lets a null result through.
   */
  private static class AdminModeControllerProvider
      implements Provider<AdminModeController> {
    private final ApplicationComponent applicationComponent;

    AdminModeControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AdminModeController get() {
      return Preconditions.checkNotNull(
          applicationComponent.adminModeController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppConfigManagerProvider
      implements Provider<AppConfigManager> {
    private final ApplicationComponent applicationComponent;

    AppConfigManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppConfigManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.appConfigManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SettingsManagerProvider
      implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.settingsManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to blitzerWarner(); each get() is a fresh call to the application component.
   */
  private static class BlitzerWarnerProvider implements Provider<BlitzerWarner> {
    private final ApplicationComponent applicationComponent;

    BlitzerWarnerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public BlitzerWarner get() {
      return Preconditions.checkNotNull(
          applicationComponent.blitzerWarner(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FeatureManagerProvider implements Provider<FeatureManager> {
    private final ApplicationComponent applicationComponent;

    FeatureManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FeatureManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.featureManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FuelStationSearchManagerProvider
      implements Provider<FuelStationSearchManager> {
    private final ApplicationComponent applicationComponent;

    FuelStationSearchManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FuelStationSearchManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.fuelStationSearchManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to maptripMediaQueue() with the same null check.
   */
  private static class MaptripMediaQueueProvider implements Provider<MaptripMediaQueue> {
    private final ApplicationComponent applicationComponent;

    MaptripMediaQueueProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripMediaQueue get() {
      return Preconditions.checkNotNull(
          applicationComponent.maptripMediaQueue(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class MaptripTTSManagerProvider implements Provider<MaptripTTSManager> {
    private final ApplicationComponent applicationComponent;

    MaptripTTSManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripTTSManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.maptripTTSManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to navigationController(); a null return throws with the shared message.
   */
  private static class NavigationControllerProvider
      implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    NavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NavigationController get() {
      return Preconditions.checkNotNull(
          applicationComponent.navigationController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PreparkSearchManagerProvider
      implements Provider<PreparkSearchManager> {
    private final ApplicationComponent applicationComponent;

    PreparkSearchManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreparkSearchManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.preparkSearchManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to resourceManager() on each get(), with the same null check.
   */
  private static class ResourceManagerProvider implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ResourceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.resourceManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SoundHelperProvider implements Provider<SoundHelper> {
    private final ApplicationComponent applicationComponent;

    SoundHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SoundHelper get() {
      return Preconditions.checkNotNull(
          applicationComponent.soundHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SystemManagerProvider implements Provider<SystemManager> {
    private final ApplicationComponent applicationComponent;

    SystemManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SystemManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.systemManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class TruckProfileMgrProvider implements Provider<TruckProfileMgr> {
    private final ApplicationComponent applicationComponent;

    TruckProfileMgrProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public TruckProfileMgr get() {
      return Preconditions.checkNotNull(
          applicationComponent.truckProfileMgr(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Last of the forwarding providers; supplies mtiHandlerCustomFunction() as the final argument
   * handed to the members injector.
   */
  private static class MtiHandlerCustomFunctionProvider
      implements Provider<MTIHandlerCustomFunction> {
    private final ApplicationComponent applicationComponent;

    MtiHandlerCustomFunctionProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTIHandlerCustomFunction get() {
      return Preconditions.checkNotNull(
          applicationComponent.mtiHandlerCustomFunction(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
