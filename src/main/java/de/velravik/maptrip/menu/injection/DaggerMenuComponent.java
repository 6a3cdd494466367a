/*
 * Assembles the menu screen's object graph. A builder collects modules and the application-level
 * component. build() checks the two required inputs and fills in defaults for the rest, and the
 * constructor wires every provider and members injector once in initialize(). Values come either
 * from module factories, many wrapped in DoubleCheck so that one instance is cached per component,
 * or from small adapter classes that forward each request to the application component and reject
 * null. The inject methods hand a menu activity, fragment, presenter or pager adapter to the
 * matching members injector, which fills its fields from those providers.
 */
package de.velravik.maptrip.menu.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.PresenterConfig;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.favorites.injection.FavoritesModule;
import de.velravik.maptrip.favorites.injection.FavoritesModule_RepositoryFactory;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.gps.RxGps;
import de.velravik.maptrip.gps.RxGps_Factory;
import de.velravik.maptrip.gps.RxGps_MembersInjector;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ContextFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.menu.adapter.MenuPagerAdapter;
import de.velravik.maptrip.menu.adapter.MenuPagerAdapter_MembersInjector;
import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.MenuUseCaseProvider;
import de.velravik.maptrip.menu.presentation.MenuPresenter;
import de.velravik.maptrip.menu.presentation.MenuPresenter_MembersInjector;
import de.velravik.maptrip.menu.presentation.sub.SubMenuPresenter;
import de.velravik.maptrip.menu.presentation.sub.SubMenuPresenter_MembersInjector;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.menu.view.MenuActivity_MembersInjector;
import de.velravik.maptrip.menu.view.MenuFragment;
import de.velravik.maptrip.menu.view.MenuFragment_MembersInjector;
import de.velravik.maptrip.menu.view.sub.SubMenuAnimator;
import de.velravik.maptrip.menu.view.sub.SubMenuFragment;
import de.velravik.maptrip.menu.view.sub.SubMenuFragment_MembersInjector;
import de.velravik.maptrip.navigation.data.NavigationRepository;
import de.velravik.maptrip.navigation.injection.NavigationModule;
import de.velravik.maptrip.navigation.injection.NavigationModule_NavigationRepositoryFactory;
import de.velravik.maptrip.waypoint.data.WaypointRepository;
import de.velravik.maptrip.waypoint.injection.WaypointsModule;
import de.velravik.maptrip.waypoint.injection.WaypointsModule_RepositoryFactory;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import java.util.List;

import javax.inject.Provider;

/**
 * Every field below is assigned only in initialize() and never reassigned, so the accessor and
 * inject methods always read the same fixed graph for the life of this component.
 */
public final class DaggerMenuComponent implements MenuComponent {
  private Provider<Activity> activityProvider;
  private Provider<ClassTracker> provideClassTrackerProvider;
  private Provider<Context> contextProvider;
  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;
  private Provider<AppVersion> appVersionProvider;
  private Provider<PresenterConfig> providePresenterConfigProvider;
  private Provider<ResourceManager> resourceManagerProvider;
  private MembersInjector<MenuPresenter> menuPresenterMembersInjector;
  private Provider<ApiHelper> apiHelperProvider;
  private Provider<FavoritesRepository> repositoryProvider;
  private Provider<RuntimeConfig> runtimeConfigProvider;
  private Provider<AdminModeController> adminModeControllerProvider;
  /**
   * The numeric suffixes separate three repository bindings: repositoryProvider holds favorites,
   * repositoryProvider2 holds the menu repository, and repositoryProvider3 holds waypoints.
   */
  private Provider<MenuRepository> repositoryProvider2;
  private Provider<MenuUseCaseProvider> menuUseCaseFactoryProvider;
  private Provider<NavigationController> navigationControllerProvider;
  private Provider<NavigationRepository> navigationRepositoryProvider;
  private Provider<AppSettingsManager> settingsManagerProvider;
  private MembersInjector<RxGps> rxGpsMembersInjector;
  private Provider<RxGps> rxGpsProvider;
  private Provider<WaypointRepository> repositoryProvider3;
  private MembersInjector<SubMenuPresenter> subMenuPresenterMembersInjector;
  private Provider<CallingAppManager> callingAppManagerProvider;
  private Provider<LicenseManager> licenseManagerProvider;
  private Provider<SubMenuAnimator> subMenuAnimatorProvider;
  private MembersInjector<SubMenuFragment> subMenuFragmentMembersInjector;
  private Provider<MTI> mtiProvider;
  private MembersInjector<MenuActivity> menuActivityMembersInjector;
  private MembersInjector<MenuFragment> menuFragmentMembersInjector;
  /**
   * Second Context binding: contextProvider comes from the application component, while this one
   * comes from the activity module, and the two are used by different consumers.
   */
  private Provider<Context> contextProvider2;
  private Provider<RouteGuidanceManager> routeGuidanceManagerProvider;
  private Provider<FollowMeController> followMeControllerProvider;
  private Provider<List<SubMenuFragment>> subMenuFragmentsProvider;
  private MembersInjector<MenuPagerAdapter> menuPagerAdapterMembersInjector;

  /**
   * Private, so the only way in is Builder.build(), which guarantees the required inputs are
   * non-null and the optional modules are filled in before initialize reads them.
   */
  private DaggerMenuComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory or injector receives provider fields as arguments when it is
   * created, so a provider must be assigned before any line that passes it along, or the null
   * field value would be captured instead.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck makes the first get() call the factory and later calls return that same object,
    // so all consumers in this component share one Activity; the cache belongs to this component
    // instance.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
    // Not wrapped in DoubleCheck: each get() asks the application component again, and the
    // accessor context() returns this application-level context.
    this.contextProvider = new ContextProvider(builder.applicationComponent);
    this.provideRxGeocoderProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
    this.appVersionProvider = new AppVersionProvider(builder.applicationComponent);
    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);
    // MenuPresenter receives the cached presenter config, and SubMenuPresenter receives the same
    // provider, so both presenters injected through one component share a single PresenterConfig
    // instance.
    this.menuPresenterMembersInjector =
        MenuPresenter_MembersInjector.create(
            appVersionProvider, providePresenterConfigProvider, resourceManagerProvider);
    this.apiHelperProvider = new ApiHelperProvider(builder.applicationComponent);
    this.repositoryProvider =
        DoubleCheck.provider(FavoritesModule_RepositoryFactory.create(builder.favoritesModule));
    this.runtimeConfigProvider = new RuntimeConfigProvider(builder.applicationComponent);
    this.adminModeControllerProvider =
        new AdminModeControllerProvider(builder.applicationComponent);
    // The menu repository depends on runtime config and the admin mode controller, which is why
    // both adapters are assigned just above; the result is cached for this component.
    this.repositoryProvider2 =
        DoubleCheck.provider(
            MenuModule_RepositoryFactory.create(
                builder.menuModule, runtimeConfigProvider, adminModeControllerProvider));
    this.menuUseCaseFactoryProvider =
        DoubleCheck.provider(MenuModule_MenuUseCaseFactoryFactory.create(builder.menuModule));
    this.navigationControllerProvider = new NavigationControllerProvider(builder.applicationComponent);
    this.navigationRepositoryProvider =
        DoubleCheck.provider(
            NavigationModule_NavigationRepositoryFactory.create(
                builder.navigationModule, navigationControllerProvider));
    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);
    // The RxGps members injector is created first because RxGps_Factory takes it as an argument,
    // alongside the same API helper and settings providers it uses for construction.
    this.rxGpsMembersInjector =
        RxGps_MembersInjector.create(apiHelperProvider, settingsManagerProvider);
    // No DoubleCheck here, so nothing in this class caches RxGps; whether repeated get() calls
    // share an instance is up to the factory.
    this.rxGpsProvider =
        RxGps_Factory.create(rxGpsMembersInjector, apiHelperProvider, settingsManagerProvider);
    this.repositoryProvider3 =
        DoubleCheck.provider(
            WaypointsModule_RepositoryFactory.create(builder.waypointsModule));
    // The sub menu presenter draws on ten providers, mixing cached module bindings, such as all
    // three repositories, the use case provider and the presenter config, with uncached
    // application-level adapters and the uncached RxGps provider.
    this.subMenuPresenterMembersInjector =
        SubMenuPresenter_MembersInjector.create(
            apiHelperProvider,
            repositoryProvider,
            repositoryProvider2,
            menuUseCaseFactoryProvider,
            navigationControllerProvider,
            navigationRepositoryProvider,
            providePresenterConfigProvider,
            runtimeConfigProvider,
            rxGpsProvider,
            repositoryProvider3);
    this.callingAppManagerProvider = new CallingAppManagerProvider(builder.applicationComponent);
    this.licenseManagerProvider = new LicenseManagerProvider(builder.applicationComponent);
    // Uncached, and it is built with the application context from contextProvider rather than the
    // activity-module context.
    this.subMenuAnimatorProvider =
        MenuModule_SubMenuAnimatorFactory.create(
            builder.menuModule, contextProvider, runtimeConfigProvider);
    // Sub menu fragments share the cached class tracker with MenuFragment, and get a sub menu
    // animator from the uncached provider above.
    this.subMenuFragmentMembersInjector =
        SubMenuFragment_MembersInjector.create(
            settingsManagerProvider,
            callingAppManagerProvider,
            provideClassTrackerProvider,
            licenseManagerProvider,
            resourceManagerProvider,
            subMenuAnimatorProvider);
    this.mtiProvider = new MtiProvider(builder.applicationComponent);
    this.menuActivityMembersInjector =
        MenuActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    this.menuFragmentMembersInjector =
        MenuFragment_MembersInjector.create(provideClassTrackerProvider);
    // Cached activity-module context, used only by the pager adapter injector below.
    this.contextProvider2 =
        DoubleCheck.provider(ActivityModule_ContextFactory.create(builder.activityModule));
    this.routeGuidanceManagerProvider = new RouteGuidanceManagerProvider(builder.applicationComponent);
    this.followMeControllerProvider = new FollowMeControllerProvider(builder.applicationComponent);
    // The fragment list is cached, so every MenuPagerAdapter injected through this component
    // receives the same List object built from the settings manager, route guidance manager and
    // follow-me controller.
    this.subMenuFragmentsProvider =
        DoubleCheck.provider(
            MenuModule_SubMenuFragmentsFactory.create(
                builder.menuModule,
                settingsManagerProvider,
                routeGuidanceManagerProvider,
                followMeControllerProvider));
    this.menuPagerAdapterMembersInjector =
        MenuPagerAdapter_MembersInjector.create(contextProvider2, subMenuFragmentsProvider);
  }

  @Override
  public Activity activity() {
    // Returns the cached Activity; repeated calls on one component yield the same object.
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
   * Fills the presenter's fields from the providers captured in initialize; injecting twice pulls
   * from the providers again, so cached bindings repeat while adapter-backed ones are fetched
   * anew.
   */
  @Override
  public void inject(MenuPresenter presenter) {
    menuPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SubMenuPresenter presenter) {
    subMenuPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SubMenuFragment subMenuFragment) {
    subMenuFragmentMembersInjector.injectMembers(subMenuFragment);
  }

  @Override
  public void inject(MenuActivity activity) {
    menuActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MenuFragment fragment) {
    menuFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MenuPagerAdapter menuPagerAdapter) {
    menuPagerAdapterMembersInjector.injectMembers(menuPagerAdapter);
  }

  /**
   * Collects the inputs for one component; each setter returns the builder for chaining and
   * rejects null immediately with a NullPointerException from checkNotNull.
   */
  public static final class Builder {
    private PresenterModule presenterModule;

    private FavoritesModule favoritesModule;

    private MenuModule menuModule;

    private NavigationModule navigationModule;

    private WaypointsModule waypointsModule;

    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Example: builder().activityModule(a).applicationComponent(c).build() creates default
     * presenter, favorites, menu, navigation and waypoints modules. If applicationComponent is
     * missing, an IllegalStateException is thrown after those defaults have already been stored in
     * the builder.
     */
    public MenuComponent build() {
      // Checked before the defaults are filled in, so when both required inputs are missing the
      // error names ActivityModule.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (favoritesModule == null) {
        this.favoritesModule = new FavoritesModule();
      }
      if (menuModule == null) {
        this.menuModule = new MenuModule();
      }
      if (navigationModule == null) {
        this.navigationModule = new NavigationModule();
      }
      if (waypointsModule == null) {
        this.waypointsModule = new WaypointsModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Passes the builder itself; initialize copies what it needs into factories, so later
      // changes to this builder do not affect an already built component.
      return new DaggerMenuComponent(this);
    }

    /**
     * Calling a setter again replaces the earlier module; a module set explicitly is never
     * replaced by a default in build().
     */
    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder favoritesModule(FavoritesModule favoritesModule) {
      this.favoritesModule = Preconditions.checkNotNull(favoritesModule);
      return this;
    }

    public Builder waypointsModule(WaypointsModule waypointsModule) {
      this.waypointsModule = Preconditions.checkNotNull(waypointsModule);
      return this;
    }

    public Builder menuModule(MenuModule menuModule) {
      this.menuModule = Preconditions.checkNotNull(menuModule);
      return this;
    }

    public Builder navigationModule(NavigationModule navigationModule) {
      this.navigationModule = Preconditions.checkNotNull(navigationModule);
      return this;
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Each adapter below forwards get() to one ApplicationComponent method with no caching, so the
   * application component decides whether the object is shared.
   */
  private static class AppVersionProvider implements Provider<AppVersion> {
    private final ApplicationComponent applicationComponent;

    AppVersionProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppVersion get() {
      // Throws NullPointerException with this message whenever the application component returns
      // null, and the check runs on every get() call.
      return Preconditions.checkNotNull(applicationComponent.appVersion(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ResourceManagerProvider implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ResourceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApiHelperProvider implements Provider<ApiHelper> {
    private final ApplicationComponent applicationComponent;

    ApiHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ApiHelper get() {
      return Preconditions.checkNotNull(applicationComponent.apiHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RuntimeConfigProvider implements Provider<RuntimeConfig> {
    private final ApplicationComponent applicationComponent;

    RuntimeConfigProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RuntimeConfig get() {
      return Preconditions.checkNotNull(applicationComponent.runtimeConfig(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AdminModeControllerProvider implements Provider<AdminModeController> {
    private final ApplicationComponent applicationComponent;

    AdminModeControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AdminModeController get() {
      return Preconditions.checkNotNull(applicationComponent.adminModeController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class NavigationControllerProvider implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    NavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NavigationController get() {
      return Preconditions.checkNotNull(applicationComponent.navigationController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class CallingAppManagerProvider implements Provider<CallingAppManager> {
    private final ApplicationComponent applicationComponent;

    CallingAppManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CallingAppManager get() {
      return Preconditions.checkNotNull(applicationComponent.callingAppManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class LicenseManagerProvider implements Provider<LicenseManager> {
    private final ApplicationComponent applicationComponent;

    LicenseManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public LicenseManager get() {
      return Preconditions.checkNotNull(applicationComponent.licenseManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the MenuActivity members injector, together with the settings manager.
   */
  private static class MtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    MtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      return Preconditions.checkNotNull(applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only for building the cached sub menu fragment list, so after the first fragment-list
   * request it is not asked again by that binding.
   */
  private static class RouteGuidanceManagerProvider implements Provider<RouteGuidanceManager> {
    private final ApplicationComponent applicationComponent;

    RouteGuidanceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RouteGuidanceManager get() {
      return Preconditions.checkNotNull(applicationComponent.routeGuidanceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Also used only by the sub menu fragment list factory, paired with the route guidance manager
   * above.
   */
  private static class FollowMeControllerProvider implements Provider<FollowMeController> {
    private final ApplicationComponent applicationComponent;

    FollowMeControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FollowMeController get() {
      return Preconditions.checkNotNull(applicationComponent.followMeController(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
