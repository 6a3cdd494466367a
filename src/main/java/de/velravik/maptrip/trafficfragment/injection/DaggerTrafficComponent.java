/*
 * Wires the traffic screen's object graph. A Builder collects the modules and the application
 * component, build() checks or fills them, and the constructor runs initialize once to chain the
 * providers together. The activity-level objects, the presenter config, both traffic repositories
 * and the presenter are wrapped in DoubleCheck, so each is created on the first get() and then
 * reused for the life of this component instance. Context, resources and settings are fetched from
 * the application component on every request. inject() finally gives a fragment its tracker, its
 * resource manager and the shared presenter.
 */
package de.velravik.maptrip.trafficfragment.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.trafficfragment.data.TrafficOnPlaceRepository;
import de.velravik.maptrip.trafficfragment.data.TrafficOnRouteRepository;
import de.velravik.maptrip.trafficfragment.presentation.TrafficPresenter;
import de.velravik.maptrip.trafficfragment.presentation.TrafficPresenter_MembersInjector;
import de.velravik.maptrip.trafficfragment.view.TrafficFragment;
import de.velravik.maptrip.trafficfragment.view.TrafficFragment_MembersInjector;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerTrafficComponent implements TrafficComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<TrafficOnRouteRepository> provideOnRouteRepository$gitlab_app_vnaviBuildReleaseProvider;

  private Provider<TrafficOnPlaceRepository> provideOnPlaceRepository$gitlab_app_vnaviBuildReleaseProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private MembersInjector<TrafficPresenter> trafficPresenterMembersInjector;

  /**
   * Cached per component: every fragment injected through this instance receives the same
   * presenter object.
   */
  private Provider<TrafficPresenter> providePresenterProvider;

  private MembersInjector<TrafficFragment> trafficFragmentMembersInjector;

  private DaggerTrafficComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck returns the same instance after the first call, even when several threads ask at
    // once.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // Not cached: each get() asks the application component again and rejects a null answer.
    this.contextProvider = new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);

    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    this.provideOnRouteRepository$gitlab_app_vnaviBuildReleaseProvider =
        DoubleCheck.provider(
            TrafficModule_ProvideOnRouteRepository$gitlab_app_vnaviBuildReleaseFactory.create(
                builder.trafficModule));

    this.provideOnPlaceRepository$gitlab_app_vnaviBuildReleaseProvider =
        DoubleCheck.provider(
            TrafficModule_ProvideOnPlaceRepository$gitlab_app_vnaviBuildReleaseFactory.create(
                builder.trafficModule));

    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);

    // Only assembles the injector from four providers. Nothing is injected yet; the injector is
    // handed to the presenter factory below.
    this.trafficPresenterMembersInjector =
        TrafficPresenter_MembersInjector.create(
            providePresenterConfigProvider,
            provideOnRouteRepository$gitlab_app_vnaviBuildReleaseProvider,
            provideOnPlaceRepository$gitlab_app_vnaviBuildReleaseProvider,
            settingsManagerProvider);

    // providePresenter therefore runs at most once per component, on the first get(), and its
    // result is reused afterwards.
    this.providePresenterProvider =
        DoubleCheck.provider(
            TrafficModule_ProvidePresenterFactory.create(
                builder.trafficModule, trafficPresenterMembersInjector));

    // The tracker and the presenter come from cached providers, while the resource manager is
    // looked up afresh each time a fragment is injected.
    this.trafficFragmentMembersInjector =
        TrafficFragment_MembersInjector.create(
            provideClassTrackerProvider, resourceManagerProvider, providePresenterProvider);
  }

  @Override
  public Activity activity() {
    // Repeated calls return the same Activity because its provider is cached.
    return activityProvider.get();
  }

  @Override
  public ClassTracker classTracker() {
    return provideClassTrackerProvider.get();
  }

  @Override
  public Context context() {
    // Delegates to the application component on each call and throws NullPointerException if that
    // returns null.
    return contextProvider.get();
  }

  @Override
  public RxGeocoderHelper rxGeocoder() {
    return provideRxGeocoderProvider.get();
  }

  @Override
  public void inject(TrafficFragment trafficFragment) {
    // Injecting a second fragment, or the same one again, sets its fields again but hands over the
    // same cached presenter.
    trafficFragmentMembersInjector.injectMembers(trafficFragment);
  }

  /**
   * Each setter rejects null at once and returns the builder for chaining. Calling a setter again
   * for the same module replaces the value stored earlier.
   */
  public static final class Builder {
    private TrafficModule trafficModule;

    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Only the activity module and the application component are mandatory; the presenter and
     * traffic modules fall back to fresh defaults. For example, setting only activityModule fills
     * both defaults into the builder and then throws on the application component check.
     */
    public TrafficComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (trafficModule == null) {
        this.trafficModule = new TrafficModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTrafficComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder trafficModule(TrafficModule trafficModule) {
      this.trafficModule = Preconditions.checkNotNull(trafficModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts the application component's context() to a Provider. It keeps no cache, so each get()
   * reflects what the component returns at that moment.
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
   * Same uncached pattern as ContextProvider, here for the resource manager.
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
   * Uncached adapter for the settings manager; the presenter injector reads it through this
   * provider.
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
