/*
 * Wires the traffic POI screen. The Builder gathers an activity module, optional presenter and POI
 * modules, and a required application component; the constructor's initialize() then chains the
 * providers in dependency order. A navigation controller fetched from the application component
 * feeds the waypoint repository, the polygon repository and the presenter's members injector. The
 * repositories, presenter config, activity-level objects and presenter are cached per component
 * through DoubleCheck, while context, resources, settings and the navigation controller are
 * requested anew each time. inject() fills a POI fragment with the tracker, the resource manager
 * and the single cached presenter.
 */
package de.velravik.maptrip.trafficfragment.injection.poi;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.trafficfragment.data.poi.TrafficPolygonRepository;
import de.velravik.maptrip.trafficfragment.data.poi.TrafficWaypointRepository;
import de.velravik.maptrip.trafficfragment.presentation.poi.TrafficPoiPresenter;
import de.velravik.maptrip.trafficfragment.presentation.poi.TrafficPoiPresenter_MembersInjector;
import de.velravik.maptrip.trafficfragment.view.poi.TrafficPoiFragment;
import de.velravik.maptrip.trafficfragment.view.poi.TrafficPoiFragment_MembersInjector;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerTrafficPoiComponent implements TrafficPoiComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<TrafficWaypointRepository> provideWaypointRepository$gitlab_app_vnaviBuildReleaseProvider;

  private Provider<TrafficPolygonRepository> providePolygonRepository$gitlab_app_vnaviBuildReleaseProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private MembersInjector<TrafficPoiPresenter> trafficPoiPresenterMembersInjector;

  /**
   * Cached: every POI fragment injected through this component shares one presenter instance.
   */
  private Provider<TrafficPoiPresenter> providePresenterProvider;

  private MembersInjector<TrafficPoiFragment> trafficPoiFragmentMembersInjector;

  private DaggerTrafficPoiComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // Not cached: each get() queries the application component and throws NullPointerException if
    // it returns null.
    this.contextProvider = new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);

    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    // Uncached, yet the two repositories are cached, so each reads the controller only once, when
    // it is first built. Later lookups, such as the one during presenter injection, see whatever
    // the application component returns at that time.
    this.navigationControllerProvider =
        new NavigationControllerProvider(builder.applicationComponent);

    // Built on first request from the navigation controller fetched at that moment, then reused
    // for this component's lifetime.
    this.provideWaypointRepository$gitlab_app_vnaviBuildReleaseProvider =
        DoubleCheck.provider(
            TrafficPoiModule_ProvideWaypointRepository$gitlab_app_vnaviBuildReleaseFactory.create(
                builder.trafficPoiModule, navigationControllerProvider));

    // Same scheme as the waypoint repository. It makes its own navigation controller lookup when
    // it is first built.
    this.providePolygonRepository$gitlab_app_vnaviBuildReleaseProvider =
        DoubleCheck.provider(
            TrafficPoiModule_ProvidePolygonRepository$gitlab_app_vnaviBuildReleaseFactory.create(
                builder.trafficPoiModule, navigationControllerProvider));

    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);

    // Five providers feed the presenter's fields. The navigation controller is looked up again
    // whenever this injector runs, separately from the repositories' earlier lookups.
    this.trafficPoiPresenterMembersInjector =
        TrafficPoiPresenter_MembersInjector.create(
            providePresenterConfigProvider,
            navigationControllerProvider,
            provideWaypointRepository$gitlab_app_vnaviBuildReleaseProvider,
            providePolygonRepository$gitlab_app_vnaviBuildReleaseProvider,
            settingsManagerProvider);

    // Because of DoubleCheck, the module's providePresenter runs once per component, on the first
    // get().
    this.providePresenterProvider =
        DoubleCheck.provider(
            TrafficPoiModule_ProvidePresenterFactory.create(
                builder.trafficPoiModule, trafficPoiPresenterMembersInjector));

    // The tracker and the presenter come from cached providers, while the resource manager is
    // fetched afresh for each injection.
    this.trafficPoiFragmentMembersInjector =
        TrafficPoiFragment_MembersInjector.create(
            provideClassTrackerProvider, resourceManagerProvider, providePresenterProvider);
  }

  @Override
  public Activity activity() {
    // Returns the same Activity on every call because its provider is cached.
    return activityProvider.get();
  }

  @Override
  public ClassTracker classTracker() {
    return provideClassTrackerProvider.get();
  }

  @Override
  public Context context() {
    // Delegates each call to the application component; a null answer raises NullPointerException.
    return contextProvider.get();
  }

  @Override
  public RxGeocoderHelper rxGeocoder() {
    return provideRxGeocoderProvider.get();
  }

  @Override
  public void inject(TrafficPoiFragment trafficPoiFragment) {
    // Re-injecting or injecting another fragment reuses the cached presenter and repositories.
    trafficPoiFragmentMembersInjector.injectMembers(trafficPoiFragment);
  }

  /**
   * Setters reject null immediately and return this for chaining. A second call for the same
   * module overwrites the first.
   */
  public static final class Builder {
    private TrafficPoiModule trafficPoiModule;

    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The activity module and the application component are required and cause
     * IllegalStateException when missing; the presenter and POI modules default to new instances.
     * For example, a builder given only the application component throws on the first check before
     * filling any default.
     */
    public TrafficPoiComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (trafficPoiModule == null) {
        this.trafficPoiModule = new TrafficPoiModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTrafficPoiComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder trafficPoiModule(TrafficPoiModule trafficPoiModule) {
      this.trafficPoiModule = Preconditions.checkNotNull(trafficPoiModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapter with no cache, so every get() returns the application component's current context.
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
   * Same uncached adapter pattern, for the resource manager.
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

  /**
   * Adapter for the navigation controller, shared by both repository factories and the presenter
   * injector. It holds no state besides the component reference.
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
   * Uncached adapter for the settings manager, read by the presenter injector.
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
}
