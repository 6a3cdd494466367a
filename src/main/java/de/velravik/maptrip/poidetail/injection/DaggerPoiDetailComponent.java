/*
 * Wires the POI detail screen's dependencies for one activity. The Builder collects an activity
 * module, an optional presenter module and the application-wide component. build() hands them to
 * initialize(), which creates every provider and then the three members injectors that use them.
 * Objects from the two modules are wrapped in DoubleCheck, so each is created once per component
 * instance. Objects from the application component are fetched again on each get() and rejected if
 * null. The inject methods then fill the presenter, activity and fragment from those providers.
 */
package de.velravik.maptrip.poidetail.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.RxModule_ProvideRxSchedulersFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.poidetail.presentation.PoiDetailPresenter;
import de.velravik.maptrip.poidetail.presentation.PoiDetailPresenter_MembersInjector;
import de.velravik.maptrip.poidetail.view.PoiDetailActivity;
import de.velravik.maptrip.poidetail.view.PoiDetailActivity_MembersInjector;
import de.velravik.maptrip.poidetail.view.PoiDetailFragment;
import de.velravik.maptrip.poidetail.view.PoiDetailFragment_MembersInjector;
import de.velravik.maptrip.rxjava.RxSchedulers;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerPoiDetailComponent implements PoiDetailComponent {
  /**
   * Module-backed providers in this class are DoubleCheck-wrapped and hand out one cached instance
   * for the life of this component; application-backed ones delegate every call.
   */
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<FuelStationSearchManager> fuelStationSearchManagerProvider;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<RxSchedulers> provideRxSchedulersProvider;

  private MembersInjector<PoiDetailPresenter> poiDetailPresenterMembersInjector;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MTI> mtiProvider;

  private MembersInjector<PoiDetailActivity> poiDetailActivityMembersInjector;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private Provider<SystemManager> systemManagerProvider;

  private MembersInjector<PoiDetailFragment> poiDetailFragmentMembersInjector;

  /**
   * Private so instances come only from Builder.build(), which has already checked the required
   * inputs.
   */
  private DaggerPoiDetailComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider field must be assigned before the members injector that receives
   * it is created, otherwise that injector would be handed null. fuelStationSearchManagerProvider,
   * for example, is built once and shared by the presenter and fragment injectors, and
   * settingsManagerProvider by the activity and fragment injectors.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck memoizes the first value from the module factory, so activity() returns the same
    // Activity on every call to this component.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // Not cached: each get() asks the application component again, so that component decides
    // whether the same Context comes back.
    this.contextProvider = new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.fuelStationSearchManagerProvider =
        new FuelStationSearchManagerProvider(builder.applicationComponent);

    this.navigationControllerProvider =
        new NavigationControllerProvider(builder.applicationComponent);

    // The presenter module's schedulers are cached here; when the builder was given no
    // PresenterModule, build() supplied a default one.
    this.provideRxSchedulersProvider =
        DoubleCheck.provider(RxModule_ProvideRxSchedulersFactory.create(builder.presenterModule));

    // The injector keeps the providers rather than values, so the manager, controller and
    // schedulers are resolved only when inject(PoiDetailPresenter) runs.
    this.poiDetailPresenterMembersInjector =
        PoiDetailPresenter_MembersInjector.create(
            fuelStationSearchManagerProvider,
            navigationControllerProvider,
            provideRxSchedulersProvider);

    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);

    this.mtiProvider = new MtiProvider(builder.applicationComponent);

    this.poiDetailActivityMembersInjector =
        PoiDetailActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);

    this.featureManagerProvider = new FeatureManagerProvider(builder.applicationComponent);

    this.routeGuidanceManagerProvider =
        new RouteGuidanceManagerProvider(builder.applicationComponent);

    this.systemManagerProvider = new SystemManagerProvider(builder.applicationComponent);

    // The fragment gets six dependencies; only the class tracker comes from the activity module
    // and is cached, the other five are fetched from the application component at injection time.
    this.poiDetailFragmentMembersInjector =
        PoiDetailFragment_MembersInjector.create(
            settingsManagerProvider,
            provideClassTrackerProvider,
            featureManagerProvider,
            fuelStationSearchManagerProvider,
            routeGuidanceManagerProvider,
            systemManagerProvider);
  }

  @Override
  public Activity activity() {
    return activityProvider.get();
  }

  @Override
  public ClassTracker classTracker() {
    return provideClassTrackerProvider.get();
  }

  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public RxGeocoderHelper rxGeocoder() {
    return provideRxGeocoderProvider.get();
  }

  /**
   * Each inject call fills the given object's injected members from the providers above; calling
   * it again on the same object repeats the lookups.
   */
  @Override
  public void inject(PoiDetailPresenter poiDetailPresenter) {
    poiDetailPresenterMembersInjector.injectMembers(poiDetailPresenter);
  }

  @Override
  public void inject(PoiDetailActivity poiDetailActivity) {
    poiDetailActivityMembersInjector.injectMembers(poiDetailActivity);
  }

  @Override
  public void inject(PoiDetailFragment poiDetailFragment) {
    poiDetailFragmentMembersInjector.injectMembers(poiDetailFragment);
  }

  /**
   * Collects the component's inputs; setters may be called in any order, and each throws
   * NullPointerException from Preconditions.checkNotNull when given null.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * activityModule and applicationComponent are required, and a missing one throws
     * IllegalStateException naming its type; presenterModule alone falls back to a fresh default
     * instance.
     */
    public PoiDetailComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPoiDetailComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Each nested provider holds the application component and forwards get() to the matching
   * accessor, throwing NullPointerException if that accessor returns null; nothing is cached here.
   */
  private static class FuelStationSearchManagerProvider implements Provider<FuelStationSearchManager> {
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
   * Forwards to navigationController(); used only by the presenter injector.
   */
  private static class NavigationControllerProvider implements Provider<NavigationController> {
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

  /**
   * Forwards to context(); read only through this component's context() method.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to featureManager(); needed only by the fragment injector.
   */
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

  /**
   * Forwards to mti(); needed only by the activity injector.
   */
  private static class MtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    MtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      return Preconditions.checkNotNull(
          applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to routeGuidanceManager(); needed only by the fragment injector.
   */
  private static class RouteGuidanceManagerProvider implements Provider<RouteGuidanceManager> {
    private final ApplicationComponent applicationComponent;

    RouteGuidanceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RouteGuidanceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.routeGuidanceManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to settingsManager(); shared by the activity and fragment injectors.
   */
  private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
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
   * Forwards to systemManager(); needed only by the fragment injector.
   */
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
}
