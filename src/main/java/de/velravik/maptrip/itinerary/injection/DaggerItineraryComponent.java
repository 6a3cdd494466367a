/*
 * Builds the object graph for the itinerary screens. The Builder collects the modules and the
 * ApplicationComponent, initialize wires every provider and members injector once, and the
 * accessor and inject methods then hand out values or fill the fields of presenters and fragments.
 * Values come from three sources: activity-level bindings wrapped in DoubleCheck, which are
 * created on first get and then reused for this component instance; ItineraryModule factories,
 * which are not cached; and small wrappers that forward each get to the ApplicationComponent and
 * reject null. Each members injector receives providers, so it can only be created after all of
 * them exist.
 */
package de.velravik.maptrip.itinerary.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.PresenterConfig;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.api.RxFollowMeServer;
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;
import de.velravik.maptrip.itinerary.formatter.ItineraryFormatter;
import de.velravik.maptrip.itinerary.presentation.ItineraryManagerPresenter;
import de.velravik.maptrip.itinerary.presentation.ItineraryManagerPresenter_MembersInjector;
import de.velravik.maptrip.itinerary.presentation.ItineraryPresenter;
import de.velravik.maptrip.itinerary.presentation.ItineraryPresenter_MembersInjector;
import de.velravik.maptrip.itinerary.view.ItineraryFragment;
import de.velravik.maptrip.itinerary.view.ItineraryFragment_MembersInjector;
import de.velravik.maptrip.itinerary.view.ItineraryManagerFragment;
import de.velravik.maptrip.itinerary.view.ItineraryManagerFragment_MembersInjector;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerItineraryComponent implements ItineraryComponent {
  /**
   * Wrapped in DoubleCheck, so activity() returns the same Activity on every call for this
   * component instance; the class tracker and geocoder fields below behave the same way.
   */
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<ApiHelper> apiHelperProvider;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<LicenseManager> licenseManagerProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<ProductManager> productManagerProvider;

  /**
   * Not wrapped in DoubleCheck, so each presenter injection gets its own repository built from the
   * license, settings and product managers.
   */
  private Provider<ItineraryFileRepository> provideItineraryFileRepositoryProvider;

  private Provider<RxFollowMeServer> rxFollowMeServerProvider;

  private Provider<FollowMeServerMultipleTaskListener> followMeRouteMultipleTaskListenerProvider;

  private MembersInjector<ItineraryManagerPresenter> itineraryManagerPresenterMembersInjector;

  private Provider<ResourceManager> resourceManagerProvider;

  private MembersInjector<ItineraryManagerFragment> itineraryManagerFragmentMembersInjector;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<SpecialNavigationController> specialNavigationControllerProvider;

  private Provider<RuntimeConfig> runtimeConfigProvider;

  private MembersInjector<ItineraryPresenter> itineraryPresenterMembersInjector;

  /**
   * Also uncached: each ItineraryFragment injection builds a new ItineraryFormatterImpl, which
   * loads its drawables again.
   */
  private Provider<ItineraryFormatter> provideItineraryFormatterProvider;

  private MembersInjector<ItineraryFragment> itineraryFragmentMembersInjector;

  /**
   * Reachable only through Builder.build, which has already checked or defaulted every builder
   * field that initialize reads.
   */
  private DaggerItineraryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments matters: every field passed to a factory or injector must be assigned
   * above it, or Java would pass a field still holding null. For example, the file repository
   * provider is built before both presenter injectors that take it.
   */
  private void initialize(final Builder builder) {
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    this.contextProvider =
        new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.apiHelperProvider =
        new ApiHelperProvider(builder.applicationComponent);

    this.featureManagerProvider =
        new FeatureManagerProvider(builder.applicationComponent);

    // Cached per component, so both presenters injected through this instance receive the same
    // PresenterConfig.
    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    this.licenseManagerProvider =
        new LicenseManagerProvider(builder.applicationComponent);

    this.settingsManagerProvider =
        new SettingsManagerProvider(builder.applicationComponent);

    this.productManagerProvider =
        new ProductManagerProvider(builder.applicationComponent);

    // Needs the license, settings and product manager providers assigned just above; the settings
    // provider is also shared with both presenter injectors.
    this.provideItineraryFileRepositoryProvider =
        ItineraryModule_ProvideItineraryFileRepositoryFactory.create(
            builder.itineraryModule,
            licenseManagerProvider,
            settingsManagerProvider,
            productManagerProvider);

    this.rxFollowMeServerProvider =
        new RxFollowMeServerProvider(builder.applicationComponent);

    this.followMeRouteMultipleTaskListenerProvider =
        new FollowMeRouteMultipleTaskListenerProvider(builder.applicationComponent);

    // The manager presenter additionally receives the follow-me server and task listener, while
    // ItineraryPresenter below receives the navigation controllers and runtime config instead.
    this.itineraryManagerPresenterMembersInjector =
        ItineraryManagerPresenter_MembersInjector.create(
            apiHelperProvider,
            featureManagerProvider,
            providePresenterConfigProvider,
            provideItineraryFileRepositoryProvider,
            rxFollowMeServerProvider,
            settingsManagerProvider,
            followMeRouteMultipleTaskListenerProvider);

    this.resourceManagerProvider =
        new ResourceManagerProvider(builder.applicationComponent);

    // The manager fragment needs only the resource manager.
    this.itineraryManagerFragmentMembersInjector =
        ItineraryManagerFragment_MembersInjector.create(resourceManagerProvider);

    this.navigationControllerProvider =
        new NavigationControllerProvider(builder.applicationComponent);

    this.specialNavigationControllerProvider =
        new SpecialNavigationControllerProvider(builder.applicationComponent);

    this.runtimeConfigProvider =
        new RuntimeConfigProvider(builder.applicationComponent);

    this.itineraryPresenterMembersInjector =
        ItineraryPresenter_MembersInjector.create(
            apiHelperProvider,
            navigationControllerProvider,
            providePresenterConfigProvider,
            provideItineraryFileRepositoryProvider,
            settingsManagerProvider,
            specialNavigationControllerProvider,
            runtimeConfigProvider);

    // The formatter factory gets the application Context through contextProvider and passes the
    // resource manager to ItineraryModule, which uses it to choose normal or alternative icons.
    this.provideItineraryFormatterProvider =
        ItineraryModule_ProvideItineraryFormatterFactory.create(
            builder.itineraryModule, contextProvider, resourceManagerProvider);

    this.itineraryFragmentMembersInjector =
        ItineraryFragment_MembersInjector.create(
            provideItineraryFormatterProvider, resourceManagerProvider);
  }

  /**
   * These four accessors are not declared in ItineraryComponent, so they come from
   * ActivityComponent. activity(), classTracker() and rxGeocoder() return cached instances, while
   * context() asks the ApplicationComponent on each call.
   */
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
   * Fills the fields of an object created elsewhere; injecting the same object again reassigns
   * them, taking new values from uncached providers such as a fresh file repository.
   */
  @Override
  public void inject(ItineraryManagerPresenter itineraryManagerPresenter) {
    itineraryManagerPresenterMembersInjector.injectMembers(itineraryManagerPresenter);
  }

  @Override
  public void inject(ItineraryManagerFragment itineraryManagerFragment) {
    itineraryManagerFragmentMembersInjector.injectMembers(itineraryManagerFragment);
  }

  @Override
  public void inject(ItineraryPresenter itineraryPresenter) {
    itineraryPresenterMembersInjector.injectMembers(itineraryPresenter);
  }

  @Override
  public void inject(ItineraryFragment itineraryFragment) {
    itineraryFragmentMembersInjector.injectMembers(itineraryFragment);
  }

  /**
   * activityModule and applicationComponent must be set before build; presenterModule and
   * itineraryModule default to new instances when left unset.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private ItineraryModule itineraryModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The checks run in a fixed order, so when both required inputs are missing the error names
     * ActivityModule. Defaults are written back into the builder, so a second build on the same
     * builder reuses those module instances.
     */
    public ItineraryComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (itineraryModule == null) {
        this.itineraryModule = new ItineraryModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerItineraryComponent(this);
    }

    /**
     * A null argument throws NullPointerException here at the setter, so build's null checks only
     * catch setters that were never called; calling a setter again replaces the earlier value.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder itineraryModule(ItineraryModule itineraryModule) {
      this.itineraryModule = Preconditions.checkNotNull(itineraryModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Forwards every get to ApplicationComponent.context() without caching; a null result throws
   * NullPointerException with the given message instead of reaching context() callers or the
   * formatter factory.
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
   * Feeds both presenter injectors; like every wrapper here, it asks the ApplicationComponent on
   * each get and throws on null.
   */
  private static class ApiHelperProvider implements Provider<ApiHelper> {
    private final ApplicationComponent applicationComponent;

    ApiHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ApiHelper get() {
      return Preconditions.checkNotNull(
          applicationComponent.apiHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the ItineraryManagerPresenter injector.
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
   * Used only to build the itinerary file repository.
   */
  private static class LicenseManagerProvider implements Provider<LicenseManager> {
    private final ApplicationComponent applicationComponent;

    LicenseManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public LicenseManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.licenseManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used both to build the file repository and directly by both presenter injectors.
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
   * Used only to build the itinerary file repository.
   */
  private static class ProductManagerProvider implements Provider<ProductManager> {
    private final ApplicationComponent applicationComponent;

    ProductManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ProductManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.productManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the ItineraryManagerPresenter injector, together with the task listener below.
   */
  private static class RxFollowMeServerProvider implements Provider<RxFollowMeServer> {
    private final ApplicationComponent applicationComponent;

    RxFollowMeServerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RxFollowMeServer get() {
      return Preconditions.checkNotNull(
          applicationComponent.rxFollowMeServer(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FollowMeRouteMultipleTaskListenerProvider
      implements Provider<FollowMeServerMultipleTaskListener> {
    private final ApplicationComponent applicationComponent;

    FollowMeRouteMultipleTaskListenerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FollowMeServerMultipleTaskListener get() {
      return Preconditions.checkNotNull(
          applicationComponent.followMeRouteMultipleTaskListener(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by both fragment injectors and the formatter factory.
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
   * This provider and the two below are used only by the ItineraryPresenter injector.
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

  private static class SpecialNavigationControllerProvider
      implements Provider<SpecialNavigationController> {
    private final ApplicationComponent applicationComponent;

    SpecialNavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SpecialNavigationController get() {
      return Preconditions.checkNotNull(
          applicationComponent.specialNavigationController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RuntimeConfigProvider implements Provider<RuntimeConfig> {
    private final ApplicationComponent applicationComponent;

    RuntimeConfigProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RuntimeConfig get() {
      return Preconditions.checkNotNull(
          applicationComponent.runtimeConfig(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
