/*
 * Builds the object graph for the POI list screens. The Builder holds poi, navigation, position
 * and presenter modules plus an ApplicationComponent, and build() supplies fresh modules for any
 * left unset but refuses to continue without the application component. initialize() creates
 * adapter providers over the application component and DoubleCheck-cached providers for module
 * bindings, chaining the context into the drawable loader and both into the POI formatter. The
 * three inject methods pass their target to members injectors created once during initialization.
 */
package de.velravik.maptrip.poi.injection;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.navigation.data.NavigationRepository;
import de.velravik.maptrip.navigation.injection.NavigationModule;
import de.velravik.maptrip.navigation.injection.NavigationModule_NavigationRepositoryFactory;
import de.velravik.maptrip.poi.data.PoiRepository;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.poi.presentation.PoiListPresenter;
import de.velravik.maptrip.poi.presentation.PoiListPresenter_MembersInjector;
import de.velravik.maptrip.poi.view.PoiListActivity;
import de.velravik.maptrip.poi.view.PoiListActivity_MembersInjector;
import de.velravik.maptrip.poi.view.PoiListFragment;
import de.velravik.maptrip.poi.view.PoiListFragment_MembersInjector;
import de.velravik.maptrip.position.data.PositionRepository;
import de.velravik.maptrip.position.injection.PositionModule;
import de.velravik.maptrip.position.injection.PositionModule_ProvidePositionRepositoryFactory;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerPoiComponent implements PoiComponent {
  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MTI> mtiProvider;

  private MembersInjector<PoiListActivity> poiListActivityMembersInjector;

  private Provider<Context> contextProvider;

  /**
   * Cached per component, so the formatter and anything else drawing from this provider share a
   * single loader.
   */
  private Provider<DrawableLoader<Waypoint, Void>> provideDrawableLoaderProvider;

  private Provider<PoiFormatter> providePoiFormatterProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private MembersInjector<PoiListFragment> poiListFragmentMembersInjector;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<NavigationRepository> navigationRepositoryProvider;

  private Provider<PoiRepository> providePoiRepositoryProvider;

  private Provider<PositionRepository> providePositionRepositoryProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private MembersInjector<PoiListPresenter> poiListPresenterMembersInjector;

  /**
   * Private so that only Builder.build(), after its null check on the application component, can
   * create instances.
   */
  private DaggerPoiComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order follows dependencies, because create calls capture provider references at
   * once. contextProvider must precede the drawable loader, the loader must precede the formatter,
   * and navigationControllerProvider must precede both repositories that take it. Moving a line
   * above its inputs would capture a null provider.
   */
  private void initialize(final Builder builder) {
    this.settingsManagerProvider =
        new ApplicationComponentSettingsManagerProvider(builder.applicationComponent);
    this.mtiProvider = new ApplicationComponentMtiProvider(builder.applicationComponent);
    this.poiListActivityMembersInjector =
        PoiListActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    this.contextProvider = new ApplicationComponentContextProvider(builder.applicationComponent);
    // The first get() asks the module for a loader built from the application context; DoubleCheck
    // keeps that loader for all later requests.
    this.provideDrawableLoaderProvider =
        DoubleCheck.provider(
            PoiModule_ProvideDrawableLoaderFactory.create(builder.poiModule, contextProvider));
    // Receives the cached loader provider, so building the formatter pulls the one shared loader
    // instead of creating another.
    this.providePoiFormatterProvider =
        DoubleCheck.provider(
            PoiModule_ProvidePoiFormatterFactory.create(
                builder.poiModule, contextProvider, provideDrawableLoaderProvider));
    this.resourceManagerProvider =
        new ApplicationComponentResourceManagerProvider(builder.applicationComponent);
    // Only the formatter is cached here; the resource manager comes from the application component
    // on each fragment injection.
    this.poiListFragmentMembersInjector =
        PoiListFragment_MembersInjector.create(providePoiFormatterProvider, resourceManagerProvider);
    this.navigationControllerProvider =
        new ApplicationComponentNavigationControllerProvider(builder.applicationComponent);
    // The navigation repository and the POI repository are both built over the same navigation
    // controller adapter, each held in its own DoubleCheck.
    this.navigationRepositoryProvider =
        DoubleCheck.provider(
            NavigationModule_NavigationRepositoryFactory.create(
                builder.navigationModule, navigationControllerProvider));
    this.providePoiRepositoryProvider =
        DoubleCheck.provider(
            PoiModule_ProvidePoiRepositoryFactory.create(
                builder.poiModule, navigationControllerProvider));
    // Takes only the position module and no other provider, so it has no ordering dependency on
    // the lines above.
    this.providePositionRepositoryProvider =
        DoubleCheck.provider(
            PositionModule_ProvidePositionRepositoryFactory.create(builder.positionModule));
    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    // All four providers are DoubleCheck-cached, so every presenter injected by one component
    // instance shares the same navigation, POI and position repositories and config.
    this.poiListPresenterMembersInjector =
        PoiListPresenter_MembersInjector.create(
            navigationRepositoryProvider,
            providePoiRepositoryProvider,
            providePositionRepositoryProvider,
            providePresenterConfigProvider);
  }

  @Override public void inject(PoiListActivity poiListActivity) {
    poiListActivityMembersInjector.injectMembers(poiListActivity);
  }

  @Override public void inject(PoiListFragment poiListFragment) {
    poiListFragmentMembersInjector.injectMembers(poiListFragment);
  }

  @Override public void inject(PoiListPresenter poiListPresenter) {
    poiListPresenterMembersInjector.injectMembers(poiListPresenter);
  }

  public static final class Builder {
    private PoiModule poiModule;

    private NavigationModule navigationModule;

    private PositionModule positionModule;

    private PresenterModule presenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Only ApplicationComponent is mandatory. Each module left unset is replaced by a new instance
     * stored in the builder, so repeated build() calls share those defaults, and an explicitly set
     * module is kept as given.
     */
    public PoiComponent build() {
      if (poiModule == null) {
        this.poiModule = new PoiModule();
      }
      if (navigationModule == null) {
        this.navigationModule = new NavigationModule();
      }
      if (positionModule == null) {
        this.positionModule = new PositionModule();
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPoiComponent(this);
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      // The argument must be non-null but is not stored, so it has no effect on the built graph.
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder poiModule(PoiModule poiModule) {
      this.poiModule = Preconditions.checkNotNull(poiModule);
      return this;
    }

    public Builder navigationModule(NavigationModule navigationModule) {
      this.navigationModule = Preconditions.checkNotNull(navigationModule);
      return this;
    }

    public Builder positionModule(PositionModule positionModule) {
      this.positionModule = Preconditions.checkNotNull(positionModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Each get() calls resourceManager() again and throws NullPointerException with the message if
   * it returns null; nothing is cached at this level.
   */
  private static class ApplicationComponentResourceManagerProvider
      implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentResourceManagerProvider(ApplicationComponent applicationComponent) {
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
   * Supplies the Context used by both the drawable loader and the formatter factories; because
   * those two are cached, this get() is reached only when they are first built.
   */
  private static class ApplicationComponentContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.context(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationComponentMtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentMtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      return Preconditions.checkNotNull(
          applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the list activity injector here, and it is asked again on each activity injection.
   */
  private static class ApplicationComponentSettingsManagerProvider
      implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentSettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.settingsManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationComponentNavigationControllerProvider
      implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentNavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NavigationController get() {
      return Preconditions.checkNotNull(
          applicationComponent.navigationController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
