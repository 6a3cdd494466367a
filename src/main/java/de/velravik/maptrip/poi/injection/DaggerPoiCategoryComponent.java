/*
 * Builds the object graph for the POI category screens. A Builder collects a PoiCategoryModule, a
 * PresenterModule and an ApplicationComponent; build() checks them and passes itself to the
 * private constructor, and initialize() then wires every provider and members injector once.
 * Objects held by the application component are reached through small adapter providers that ask
 * it again on each get() and reject null. The formatter, repository, map viewer and presenter
 * config are wrapped in DoubleCheck, so each is created at most once per component instance. The
 * four inject methods hand their target to an injector that is already built.
 */
package de.velravik.maptrip.poi.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Mapviewer;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.PoiCategoryWrapperListActivity;
import de.velravik.maptrip.PoiCategoryWrapperListActivity_MembersInjector;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.navigation.injection.NavigationModule;
import de.velravik.maptrip.poi.data.PoiCategoryRepository;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatter;
import de.velravik.maptrip.poi.presentation.PoiCategoryPresenter;
import de.velravik.maptrip.poi.presentation.PoiCategoryPresenter_MembersInjector;
import de.velravik.maptrip.poi.view.PoiCategoryActivity;
import de.velravik.maptrip.poi.view.PoiCategoryActivity_MembersInjector;
import de.velravik.maptrip.poi.view.PoiCategoryFragment;
import de.velravik.maptrip.poi.view.PoiCategoryFragment_MembersInjector;
import de.velravik.maptrip.position.injection.PositionModule;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class DaggerPoiCategoryComponent implements PoiCategoryComponent {
  private MembersInjector<PoiCategoryFragment> poiCategoryFragmentMembersInjector;

  /**
   * Cached by DoubleCheck, so every fragment injected by one component instance receives the same
   * formatter object.
   */
  private Provider<PoiCategoryFormatter> providesPoiCategoryFormatterProvider;

  private Provider<PoiCategoryRepository> providesPoiCategoryRepositoryProvider;

  private Provider<Mapviewer> providesCompanionMapMapviewerProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private MembersInjector<PoiCategoryPresenter> poiCategoryPresenterMembersInjector;

  /**
   * Not cached: each get() goes back to the application component, so any caching of the map view
   * manager is that component's concern.
   */
  private Provider<IwMapViewManager> iwMapViewManagerProvider;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MTI> mtiProvider;

  private Provider<SystemManager> systemManagerProvider;

  private MembersInjector<PoiCategoryWrapperListActivity> poiCategoryWrapperListActivityMembersInjector;

  private MembersInjector<PoiCategoryActivity> poiCategoryActivityMembersInjector;

  /**
   * Private, so instances only come from Builder.build(), which has already made sure the required
   * module and application component are present.
   */
  private DaggerPoiCategoryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each create call captures the provider objects it is given, so a provider
   * field must be assigned before any factory or injector that takes it. A field read before its
   * assignment would be captured as null and would only fail later, at injection time. For
   * example, iwMapViewManagerProvider is set first because the formatter factory and, further
   * down, the map viewer factory both receive it.
   */
  private void initialize(final Builder builder) {
    this.iwMapViewManagerProvider =
        new ApplicationComponentIwMapViewManagerProvider(builder.applicationComponent);
    // On the first get() the factory asks the module for a formatter built from the map view
    // manager, and DoubleCheck stores the result; later calls return that stored instance without
    // calling the module again.
    this.providesPoiCategoryFormatterProvider =
        DoubleCheck.provider(
            PoiCategoryModule_ProvidesPoiCategoryFormatterFactory.create(
                builder.poiCategoryModule, iwMapViewManagerProvider));
    this.navigationControllerProvider =
        new ApplicationComponentNavigationControllerProvider(builder.applicationComponent);
    this.resourceManagerProvider =
        new ApplicationComponentResourceManagerProvider(builder.applicationComponent);
    // The fragment injector takes three providers; only the formatter is cached, while the
    // navigation controller and resource manager are fetched from the application component each
    // time a fragment is injected.
    this.poiCategoryFragmentMembersInjector =
        PoiCategoryFragment_MembersInjector.create(
            providesPoiCategoryFormatterProvider, navigationControllerProvider, resourceManagerProvider);
    this.settingsManagerProvider =
        new ApplicationComponentSettingsManagerProvider(builder.applicationComponent);
    this.mtiProvider = new ApplicationComponentMtiProvider(builder.applicationComponent);
    this.systemManagerProvider =
        new ApplicationComponentSystemManagerProvider(builder.applicationComponent);
    // The wrapper list activity injector shares settingsManagerProvider, mtiProvider and
    // navigationControllerProvider with the other injectors, so these adapters are created once
    // and reused rather than duplicated per target.
    this.poiCategoryWrapperListActivityMembersInjector =
        PoiCategoryWrapperListActivity_MembersInjector.create(
            settingsManagerProvider, mtiProvider, navigationControllerProvider, systemManagerProvider);
    // The repository is built from the settings manager adapter, so settingsManagerProvider must
    // already be assigned at this point.
    this.providesPoiCategoryRepositoryProvider =
        DoubleCheck.provider(
            PoiCategoryModule_ProvidesPoiCategoryRepositoryFactory.create(
                builder.poiCategoryModule, settingsManagerProvider));
    // Uses the same map view manager adapter as the formatter, but it is a separate DoubleCheck,
    // so the map viewer and the formatter are cached independently of each other.
    this.providesCompanionMapMapviewerProvider =
        DoubleCheck.provider(
            PoiCategoryModule_ProvidesCompanionMapMapviewerFactory.create(
                builder.poiCategoryModule, iwMapViewManagerProvider));
    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    // All three presenter dependencies are cached, so every presenter injected by this component
    // instance shares one repository, one map viewer and one config.
    this.poiCategoryPresenterMembersInjector =
        PoiCategoryPresenter_MembersInjector.create(
            providesPoiCategoryRepositoryProvider,
            providesCompanionMapMapviewerProvider,
            providePresenterConfigProvider);
    // Needs only the settings manager and MTI adapters, both assigned earlier for the wrapper list
    // activity injector.
    this.poiCategoryActivityMembersInjector =
        PoiCategoryActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
  }

  /**
   * Does no wiring itself: the injector and its providers were fixed in initialize(), so this call
   * only fills the fragment's fields.
   */
  @Override public void inject(PoiCategoryFragment poiCategoryFragment) {
    poiCategoryFragmentMembersInjector.injectMembers(poiCategoryFragment);
  }

  @Override public void inject(PoiCategoryWrapperListActivity poiCategoryWrapperListActivity) {
    poiCategoryWrapperListActivityMembersInjector.injectMembers(poiCategoryWrapperListActivity);
  }

  @Override public void inject(PoiCategoryPresenter poiCategoryPresenter) {
    poiCategoryPresenterMembersInjector.injectMembers(poiCategoryPresenter);
  }

  @Override public void inject(PoiCategoryActivity poiCategoryActivity) {
    poiCategoryActivityMembersInjector.injectMembers(poiCategoryActivity);
  }

  /**
   * Each setter rejects null at once through Preconditions.checkNotNull and returns the builder
   * for chaining. build() can be called more than once, and each call yields a new component with
   * its own caches, built over the same modules.
   */
  public static final class Builder {
    private PoiCategoryModule poiCategoryModule;

    private PresenterModule presenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * PoiCategoryModule and ApplicationComponent have no fallback, and build() throws
     * IllegalStateException naming the missing type when either is unset. Only PresenterModule
     * gets a default; the new instance is stored back into the builder, so a second build() reuses
     * it.
     */
    public PoiCategoryComponent build() {
      if (poiCategoryModule == null) {
        throw new IllegalStateException(
            PoiCategoryModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPoiCategoryComponent(this);
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      // The argument is checked for null and then dropped; no field keeps it, so passing a
      // configured instance changes nothing in the built component.
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder poiCategoryModule(PoiCategoryModule poiCategoryModule) {
      this.poiCategoryModule = Preconditions.checkNotNull(poiCategoryModule);
      return this;
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder navigationModule(NavigationModule navigationModule) {
      // As with activityModule, a non-null argument is accepted and discarded, while null still
      // throws.
      Preconditions.checkNotNull(navigationModule);
      return this;
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder positionModule(PositionModule positionModule) {
      Preconditions.checkNotNull(positionModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts one accessor of the application component to a Provider. get() calls the accessor on
   * every request and, if it returns null, throws NullPointerException with the given message, so
   * a missing object surfaces when a target is injected rather than as a null field.
   */
  private static class ApplicationComponentIwMapViewManagerProvider
      implements Provider<IwMapViewManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentIwMapViewManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public IwMapViewManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.iwMapViewManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter shape as the map view manager one: no caching, and a null result from
   * navigationController() throws.
   */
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

  /**
   * Delegates to mti() with the same null check; the message is passed on one line, but the
   * behaviour matches the other adapters.
   */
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

  private static class ApplicationComponentSystemManagerProvider
      implements Provider<SystemManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentSystemManagerProvider(ApplicationComponent applicationComponent) {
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
