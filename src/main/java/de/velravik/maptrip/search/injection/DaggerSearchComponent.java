/*
 * Assembles the search screen's object graph. initialize wires providers for presenter config, the
 * search repository and application-level services, and each inject method hands a presenter or
 * fragment to the members injector that fills its fields. The Builder collects the modules and the
 * parent application component, and build checks them before construction. The repository provider
 * caches its value, so presenters injected through one component instance share a single
 * repository. Application services are fetched from the parent component on each request.
 */
package de.velravik.maptrip.search.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.search.data.SearchRepository;
import de.velravik.maptrip.search.presentation.SearchPresenter;
import de.velravik.maptrip.search.presentation.SearchPresenter_MembersInjector;
import de.velravik.maptrip.search.presentation.result.SearchResultListPresenter;
import de.velravik.maptrip.search.presentation.result.SearchResultListPresenter_MembersInjector;
import de.velravik.maptrip.search.presentation.result.SearchResultMapPresenter;
import de.velravik.maptrip.search.presentation.result.SearchResultMapPresenter_MembersInjector;
import de.velravik.maptrip.search.view.SearchFragment;
import de.velravik.maptrip.search.view.SearchFragment_MembersInjector;
import de.velravik.maptrip.search.view.results.SearchResultListFragment;
import de.velravik.maptrip.search.view.results.SearchResultListFragment_MembersInjector;
import de.velravik.maptrip.search.view.results.SearchResultMapFragment;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class DaggerSearchComponent implements SearchComponent {
  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<PlayServicesClient> playServicesClientProvider;

  private Provider<GeocoderMultipleTaskListener> geocoderMultipleTaskListenerProvider;

  /**
   * Shared by the search and result-list presenter injectors, and cached, so both receive the same
   * repository instance.
   */
  private Provider<SearchRepository> repositoryProvider;

  private MembersInjector<SearchPresenter> searchPresenterMembersInjector;

  private MembersInjector<SearchResultListPresenter> searchResultListPresenterMembersInjector;

  private Provider<SystemManager> systemManagerProvider;

  private MembersInjector<SearchResultMapPresenter> searchResultMapPresenterMembersInjector;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private MembersInjector<SearchFragment> searchFragmentMembersInjector;

  private MembersInjector<SearchResultListFragment> searchResultListFragmentMembersInjector;

  /**
   * Private so that instances come only from Builder.build, which has already checked that the
   * required modules are present.
   */
  private DaggerSearchComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here: each create call stores the provider references it is given. Every
   * provider must therefore be assigned before the factory or injector that takes it, or a null
   * field would be captured.
   */
  private void initialize(final Builder builder) {  
    // DoubleCheck keeps the first value, so the presenter config is built once per component even
    // though three injectors depend on it.
    this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    // Uncached adapter: every get asks the application component again.
    this.playServicesClientProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_playServicesClient(builder.applicationComponent);
    this.geocoderMultipleTaskListenerProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_geocoderMultipleTaskListener(builder.applicationComponent);
    // Nothing is built yet; the repository is created on the first get. The backend picked at that
    // moment then stays for this component's lifetime.
    this.repositoryProvider = DoubleCheck.provider(SearchModule_RepositoryFactory.create(builder.searchModule, playServicesClientProvider, geocoderMultipleTaskListenerProvider));
    this.searchPresenterMembersInjector = SearchPresenter_MembersInjector.create(providePresenterConfigProvider, repositoryProvider);
    this.searchResultListPresenterMembersInjector = SearchResultListPresenter_MembersInjector.create(providePresenterConfigProvider, repositoryProvider);
    this.systemManagerProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_systemManager(builder.applicationComponent);
    // The map presenter uses no repository, only the config and the system manager.
    this.searchResultMapPresenterMembersInjector = SearchResultMapPresenter_MembersInjector.create(providePresenterConfigProvider, systemManagerProvider);
    // Cached like the config, so one class tracker serves every fragment injected by this
    // component.
    this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
    this.resourceManagerProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager(builder.applicationComponent);
    this.searchFragmentMembersInjector = SearchFragment_MembersInjector.create(provideClassTrackerProvider, resourceManagerProvider);
    this.searchResultListFragmentMembersInjector = SearchResultListFragment_MembersInjector.create(resourceManagerProvider);
  }

  @Override
  public void inject(SearchPresenter searchPresenter) {
    searchPresenterMembersInjector.injectMembers(searchPresenter);
  }

  @Override
  public void inject(SearchResultListPresenter searchResultListPresenter) {
    searchResultListPresenterMembersInjector.injectMembers(searchResultListPresenter);
  }

  @Override
  public void inject(SearchResultMapPresenter searchResultMapPresenter) {
    searchResultMapPresenterMembersInjector.injectMembers(searchResultMapPresenter);
  }

  @Override
  public void inject(SearchFragment searchFragment) {
    searchFragmentMembersInjector.injectMembers(searchFragment);
  }

  @Override
  public void inject(SearchResultListFragment searchResultListFragment) {
    searchResultListFragmentMembersInjector.injectMembers(searchResultListFragment);
  }

  @Override
  public void inject(SearchResultMapFragment searchResultMapFragment) {
    // Nothing is injected into the map result fragment, so a do-nothing injector is used instead
    // of a stored one.
    MembersInjectors.<SearchResultMapFragment>noOp().injectMembers(searchResultMapFragment);
  }

  /**
   * Collects the three modules and the parent component. The setters may be called in any order
   * before build.
   */
  public static final class Builder {
    private SearchModule searchModule;
  
    private ActivityModule activityModule;
  
    private PresenterModule presenterModule;
  
    private ApplicationComponent applicationComponent;
  
    private Builder() {  
    }
  
    /**
     * Only presenterModule is optional and defaults to a fresh instance. A missing search module,
     * activity module or application component fails with an IllegalStateException that names the
     * absent type, before any provider is wired.
     */
    public SearchComponent build() {  
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (searchModule == null) {
        throw new IllegalStateException(SearchModule.class.getCanonicalName() + " must be set");
      }
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSearchComponent(this);
    }
  
    public Builder searchModule(SearchModule searchModule) {
      // A null argument is rejected here through checkNotNull rather than later at build. Each
      // setter returns the builder for chaining.
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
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
   * Bridges the parent component's accessor into a Provider without caching. Each get calls
   * playServicesClient again and turns a null result into a NullPointerException.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_playServicesClient implements Provider<PlayServicesClient> {
    private final ApplicationComponent applicationComponent;
  
    de_velravik_maptrip_injection_components_ApplicationComponent_playServicesClient(ApplicationComponent applicationComponent) {    
      this.applicationComponent = applicationComponent;
    }
  
    @Override
    public PlayServicesClient get() {    
      PlayServicesClient provided = applicationComponent.playServicesClient();
      if (provided == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return provided;
    }
  }

  /**
   * Same pattern for the geocoder task listener: it is fetched from the parent on every get, and a
   * null result is rejected.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_geocoderMultipleTaskListener implements Provider<GeocoderMultipleTaskListener> {
    private final ApplicationComponent applicationComponent;
  
    de_velravik_maptrip_injection_components_ApplicationComponent_geocoderMultipleTaskListener(ApplicationComponent applicationComponent) {    
      this.applicationComponent = applicationComponent;
    }
  
    @Override
    public GeocoderMultipleTaskListener get() {    
      GeocoderMultipleTaskListener provided = applicationComponent.geocoderMultipleTaskListener();
      if (provided == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return provided;
    }
  }

  /**
   * Same pattern for the system manager, which only the map presenter injector uses.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_systemManager implements Provider<SystemManager> {
    private final ApplicationComponent applicationComponent;
  
    de_velravik_maptrip_injection_components_ApplicationComponent_systemManager(ApplicationComponent applicationComponent) {    
      this.applicationComponent = applicationComponent;
    }
  
    @Override
    public SystemManager get() {    
      SystemManager provided = applicationComponent.systemManager();
      if (provided == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return provided;
    }
  }

  /**
   * Same pattern for the resource manager, which both fragment injectors share.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;
  
    de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager(ApplicationComponent applicationComponent) {    
      this.applicationComponent = applicationComponent;
    }
  
    @Override
    public ResourceManager get() {    
      ResourceManager provided = applicationComponent.resourceManager();
      if (provided == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return provided;
    }
  }
}
