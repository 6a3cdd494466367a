/*
 * Builds and holds the object graph for the ordered address search result screens. The builder
 * collects the modules and the application component. The private constructor then wires every
 * provider and members injector once in initialize, and each inject overload fills one presenter
 * or fragment from that wiring. Values wrapped in DoubleCheck live as long as this component
 * instance, so one component hands out a single activity, class tracker, geocoder helper, search
 * repository, presenter config and history repository. Values taken from the application component
 * are fetched again on every request and rejected if null.
 */
package de.velravik.maptrip.searchordered.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.history.injection.HistoryModule;
import de.velravik.maptrip.history.injection.HistoryModule_RepositoryFactory;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;
import de.velravik.maptrip.searchordered.presentation.results.SearchAddressResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.SearchAddressResultPresenter_MembersInjector;
import de.velravik.maptrip.searchordered.presentation.results.city.SearchAddressCityResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.city.SearchAddressCityResultPresenter_MembersInjector;
import de.velravik.maptrip.searchordered.presentation.results.crossroad.SearchAddressCrossroadResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.crossroad.SearchAddressCrossroadResultPresenter_MembersInjector;
import de.velravik.maptrip.searchordered.presentation.results.house.SearchAddressHouseResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.house.SearchAddressHouseResultPresenter_MembersInjector;
import de.velravik.maptrip.searchordered.presentation.results.street.SearchAddressStreetResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.street.SearchAddressStreetResultPresenter_MembersInjector;
import de.velravik.maptrip.searchordered.view.results.SearchAddressResultFragment;
import de.velravik.maptrip.searchordered.view.results.SearchAddressResultFragment_MembersInjector;
import de.velravik.maptrip.searchordered.view.results.city.SearchAddressCityResultFragment;
import de.velravik.maptrip.searchordered.view.results.city.SearchAddressCityResultFragment_MembersInjector;
import de.velravik.maptrip.searchordered.view.results.crossroad.SearchAddressCrossroadResultFragment;
import de.velravik.maptrip.searchordered.view.results.crossroad.SearchAddressCrossroadResultFragment_MembersInjector;
import de.velravik.maptrip.searchordered.view.results.house.SearchAddressHouseResultFragment;
import de.velravik.maptrip.searchordered.view.results.house.SearchAddressHouseResultFragment_MembersInjector;
import de.velravik.maptrip.searchordered.view.results.street.SearchAddressStreetResultFragment;
import de.velravik.maptrip.searchordered.view.results.street.SearchAddressStreetResultFragment_MembersInjector;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

/**
 * Fields are assigned only in initialize and never changed afterwards, so an instance is fully
 * wired as soon as Builder.build() returns it.
 */
@SuppressWarnings("unchecked")
public final class DaggerSearchAddressResultComponent implements SearchAddressResultComponent {
  /**
   * Cached by DoubleCheck, so activity() returns the same Activity on every call for this
   * component.
   */
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  /**
   * Not cached: each get() asks the application component again through ContextProvider.
   */
  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<GeocoderMultipleTaskListener> geocoderMultipleTaskListenerProvider;

  private Provider<ApiHelper> apiHelperProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  /**
   * One repository per component instance, shared by the result, city, street, house and crossroad
   * presenter injectors. SearchAddressModule decides which implementation it is the first time the
   * value is requested.
   */
  private Provider<SearchOrderedRepository> providesSearchOrderedRepositoryProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<RuntimeConfig> runtimeConfigProvider;

  /**
   * Each members injector holds the providers it was given in initialize; the matching inject
   * overload only forwards to it.
   */
  private MembersInjector<SearchAddressResultPresenter> searchAddressResultPresenterMembersInjector;

  /**
   * Cached history repository, handed to all five presenter injectors and to none of the fragment
   * injectors.
   */
  private Provider<HistoryRepository> repositoryProvider;

  /**
   * Fetched from the application component on every get(). It is used by the result fragment, the
   * city and street fragments, and every presenter except the plain result presenter.
   */
  private Provider<SystemManager> systemManagerProvider;

  private MembersInjector<SearchAddressResultFragment> searchAddressResultFragmentMembersInjector;

  private MembersInjector<SearchAddressCityResultPresenter>
      searchAddressCityResultPresenterMembersInjector;

  private MembersInjector<SearchAddressCityResultFragment>
      searchAddressCityResultFragmentMembersInjector;

  /**
   * Passed only to the street, house and crossroad presenter injectors.
   */
  private Provider<SpecialNavigationController> specialNavigationControllerProvider;

  private MembersInjector<SearchAddressStreetResultPresenter>
      searchAddressStreetResultPresenterMembersInjector;

  private MembersInjector<SearchAddressStreetResultFragment>
      searchAddressStreetResultFragmentMembersInjector;

  private MembersInjector<SearchAddressHouseResultPresenter>
      searchAddressHouseResultPresenterMembersInjector;

  private MembersInjector<SearchAddressHouseResultFragment>
      searchAddressHouseResultFragmentMembersInjector;

  private MembersInjector<SearchAddressCrossroadResultPresenter>
      searchAddressCrossroadResultPresenterMembersInjector;

  private MembersInjector<SearchAddressCrossroadResultFragment>
      searchAddressCrossroadResultFragmentMembersInjector;

  /**
   * Private so that instances come only from Builder.build(), which has already checked that the
   * required parts are present.
   */
  private DaggerSearchAddressResultComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns an empty builder; the activity module, search address module and application component
   * must be set before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires the graph in dependency order. Each factory and injector receives the provider object
   * held in a field at the moment it is created, so a provider must be assigned before anything
   * that takes it. Moving the repository factory above apiHelperProvider, for example, would hand
   * it null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck makes the module factory a lazy, thread-safe single value for this component:
    // the first get() calls the module and later calls return the stored result.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // Adapts the application component's context() to a Provider with no caching.
    this.contextProvider = new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.geocoderMultipleTaskListenerProvider =
        new GeocoderMultipleTaskListenerProvider(builder.applicationComponent);

    this.apiHelperProvider = new ApiHelperProvider(builder.applicationComponent);

    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);

    // The factory keeps the uncached apiHelper and listener providers, so both are pulled from the
    // application component only when the cached repository is first built.
    this.providesSearchOrderedRepositoryProvider =
        DoubleCheck.provider(
            SearchAddressModule_ProvidesSearchOrderedRepositoryFactory.create(
                builder.searchAddressModule, apiHelperProvider, geocoderMultipleTaskListenerProvider));

    // Uses the default PresenterModule that build() creates when none was set.
    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    this.runtimeConfigProvider = new RuntimeConfigProvider(builder.applicationComponent);

    // Its HistoryModule may likewise be the default instance created in build().
    this.repositoryProvider =
        DoubleCheck.provider(HistoryModule_RepositoryFactory.create(builder.historyModule));

    // runtimeConfigProvider is assigned just above because this injector must receive it already
    // set.
    this.searchAddressResultPresenterMembersInjector =
        SearchAddressResultPresenter_MembersInjector.create(
            repositoryProvider,
            providePresenterConfigProvider,
            resourceManagerProvider,
            providesSearchOrderedRepositoryProvider,
            runtimeConfigProvider);

    // Assigned here, before the first injector that needs it, the result fragment one.
    this.systemManagerProvider = new SystemManagerProvider(builder.applicationComponent);

    this.searchAddressResultFragmentMembersInjector =
        SearchAddressResultFragment_MembersInjector.create(
            apiHelperProvider, resourceManagerProvider, systemManagerProvider);

    // The city presenter gets no runtime config and no special navigation controller.
    this.searchAddressCityResultPresenterMembersInjector =
        SearchAddressCityResultPresenter_MembersInjector.create(
            resourceManagerProvider,
            systemManagerProvider,
            repositoryProvider,
            providesSearchOrderedRepositoryProvider,
            providePresenterConfigProvider);

    this.searchAddressCityResultFragmentMembersInjector =
        SearchAddressCityResultFragment_MembersInjector.create(
            resourceManagerProvider, systemManagerProvider);

    // Assigned before the street presenter injector, the first one to take it.
    this.specialNavigationControllerProvider =
        new SpecialNavigationControllerProvider(builder.applicationComponent);

    this.searchAddressStreetResultPresenterMembersInjector =
        SearchAddressStreetResultPresenter_MembersInjector.create(
            resourceManagerProvider,
            systemManagerProvider,
            repositoryProvider,
            providePresenterConfigProvider,
            providesSearchOrderedRepositoryProvider,
            specialNavigationControllerProvider);

    this.searchAddressStreetResultFragmentMembersInjector =
        SearchAddressStreetResultFragment_MembersInjector.create(
            resourceManagerProvider, systemManagerProvider);

    this.searchAddressHouseResultPresenterMembersInjector =
        SearchAddressHouseResultPresenter_MembersInjector.create(
            repositoryProvider,
            providePresenterConfigProvider,
            resourceManagerProvider,
            providesSearchOrderedRepositoryProvider,
            systemManagerProvider,
            runtimeConfigProvider,
            specialNavigationControllerProvider);

    // The house fragment, like the crossroad fragment below, receives only the resource manager.
    this.searchAddressHouseResultFragmentMembersInjector =
        SearchAddressHouseResultFragment_MembersInjector.create(resourceManagerProvider);

    this.searchAddressCrossroadResultPresenterMembersInjector =
        SearchAddressCrossroadResultPresenter_MembersInjector.create(
            repositoryProvider,
            providePresenterConfigProvider,
            resourceManagerProvider,
            providesSearchOrderedRepositoryProvider,
            systemManagerProvider,
            specialNavigationControllerProvider);

    this.searchAddressCrossroadResultFragmentMembersInjector =
        SearchAddressCrossroadResultFragment_MembersInjector.create(resourceManagerProvider);
  }

  /**
   * Forwards to the injector built in initialize, which fills this presenter's fields from the
   * providers listed there.
   */
  @Override
  public void inject(SearchAddressResultPresenter presenter) {
    searchAddressResultPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchAddressResultFragment fragment) {
    searchAddressResultFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SearchAddressCityResultPresenter presenter) {
    searchAddressCityResultPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchAddressCityResultFragment fragment) {
    searchAddressCityResultFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SearchAddressStreetResultPresenter presenter) {
    searchAddressStreetResultPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchAddressStreetResultFragment fragment) {
    searchAddressStreetResultFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SearchAddressHouseResultPresenter presenter) {
    searchAddressHouseResultPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchAddressHouseResultFragment fragment) {
    searchAddressHouseResultFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SearchAddressCrossroadResultPresenter presenter) {
    searchAddressCrossroadResultPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchAddressCrossroadResultFragment fragment) {
    searchAddressCrossroadResultFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Returns the cached Activity, creating it through ActivityModule on the first call only.
   */
  @Override
  public Activity activity() {
    return activityProvider.get();
  }

  @Override
  public ClassTracker classTracker() {
    return provideClassTrackerProvider.get();
  }

  /**
   * Unlike activity(), classTracker() and rxGeocoder(), this is not cached. Each call goes through
   * ContextProvider and throws NullPointerException if the application component returns null.
   */
  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public RxGeocoderHelper rxGeocoder() {
    return provideRxGeocoderProvider.get();
  }

  /**
   * Every setter rejects null at once and returns the builder, so calls can be chained in any
   * order before build().
   */
  public static final class Builder {
    private SearchAddressModule searchAddressModule;

    private PresenterModule presenterModule;

    private ActivityModule activityModule;

    private HistoryModule historyModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Checks run in this order, so when several required parts are missing, the first one found
     * decides the message. For example, a builder with only applicationComponent set fails naming
     * ActivityModule, not SearchAddressModule.
     */
    public SearchAddressResultComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      // HistoryModule and PresenterModule have no-argument constructors, so a missing one is
      // replaced by a default instead of failing.
      if (historyModule == null) {
        this.historyModule = new HistoryModule();
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      // SearchAddressModule has no default because its constructor needs a SearchProviders
      // instance.
      if (searchAddressModule == null) {
        throw new IllegalStateException(
            SearchAddressModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSearchAddressResultComponent(this);
    }

    /**
     * Rejecting null here, rather than in build(), makes the NullPointerException point at the
     * faulty setter call.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder searchAddressModule(SearchAddressModule searchAddressModule) {
      this.searchAddressModule = Preconditions.checkNotNull(searchAddressModule);
      return this;
    }

    public Builder historyModule(HistoryModule historyModule) {
      this.historyModule = Preconditions.checkNotNull(historyModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Bridges the application component's runtimeConfig() into a Provider. The nested providers
   * below follow the same pattern for their own component method.
   */
  private static class RuntimeConfigProvider implements Provider<RuntimeConfig> {
    private final ApplicationComponent applicationComponent;

    RuntimeConfigProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RuntimeConfig get() {
      // There is no caching: the component method runs on every get(), and a null result throws
      // NullPointerException with this message.
      return Preconditions.checkNotNull(
          applicationComponent.runtimeConfig(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the repository factory, so it is asked once, when the cached repository is built.
   */
  private static class GeocoderMultipleTaskListenerProvider
      implements Provider<GeocoderMultipleTaskListener> {
    private final ApplicationComponent applicationComponent;

    GeocoderMultipleTaskListenerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public GeocoderMultipleTaskListener get() {
      return Preconditions.checkNotNull(
          applicationComponent.geocoderMultipleTaskListener(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the repository factory and the result fragment injector.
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
   * The only value every presenter and fragment injector receives.
   */
  private static class ResourceManagerProvider implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ResourceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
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
          applicationComponent.systemManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Its value is re-fetched on every get(), since the presenters receive this provider without
   * DoubleCheck.
   */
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

  /**
   * Used only by the context() accessor of this class.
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
}
