/*
 * Builds the object graph for the prepark screens from one ApplicationComponent and a set of
 * modules. Builder collects the modules and fills in defaults, then hands itself to the
 * constructor. initialize then creates every Provider and MembersInjector once, in dependency
 * order. Bindings from modules are wrapped in DoubleCheck, so each component instance hands out a
 * single shared object, while bindings taken from the ApplicationComponent are fetched from it on
 * every get(). The inject methods then fill the fields of fragments, presenters and the pager
 * adapter, which the caller constructs.
 */
package de.velravik.maptrip.prepark.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.position.data.PositionRepository;
import de.velravik.maptrip.position.injection.PositionModule;
import de.velravik.maptrip.position.injection.PositionModule_ProvidePositionRepositoryFactory;
import de.velravik.maptrip.prepark.adapter.PreparkPagerAdapter;
import de.velravik.maptrip.prepark.adapter.PreparkPagerAdapter_MembersInjector;
import de.velravik.maptrip.prepark.data.PreparkRepository;
import de.velravik.maptrip.prepark.presenter.PreparkListPresenter;
import de.velravik.maptrip.prepark.presenter.PreparkListPresenter_MembersInjector;
import de.velravik.maptrip.prepark.presenter.PreparkPresenter;
import de.velravik.maptrip.prepark.presenter.PreparkPresenter_MembersInjector;
import de.velravik.maptrip.prepark.view.PreparkFragment;
import de.velravik.maptrip.prepark.view.PreparkFragment_MembersInjector;
import de.velravik.maptrip.prepark.view.PreparkListFragment;
import de.velravik.maptrip.prepark.view.PreparkListFragment_MembersInjector;
import de.velravik.maptrip.upgrade.data.UpgradeRepository;
import de.velravik.maptrip.upgrade.injection.UpgradeModule;
import de.velravik.maptrip.upgrade.injection.UpgradeModule_UpgradeRepositoryFactory;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

/**
 * The provider and injector fields are assigned only in initialize and keep those values for the
 * component's life.
 */
public final class DaggerPreparkComponent implements PreparkComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<RuntimeConfig> runtimeConfigProvider;

  private MembersInjector<PreparkPagerAdapter> preparkPagerAdapterMembersInjector;

  private Provider<PositionRepository> providePositionRepositoryProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<PreparkSearchManager> preparkSearchManagerProvider;

  private Provider<PreparkRepository> preparkRepositoryProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<ProductManager> productManagerProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<UpgradeRepository> upgradeRepositoryProvider;

  private MembersInjector<PreparkPresenter> preparkPresenterMembersInjector;

  private MembersInjector<PreparkListPresenter> preparkListPresenterMembersInjector;

  private MembersInjector<PreparkFragment> preparkFragmentMembersInjector;

  private Provider<PoiFormatter> poiFormatterProvider;

  private MembersInjector<PreparkListFragment> preparkListFragmentMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), after its null checks and defaults have
   * run.
   */
  private DaggerPreparkComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory or injector receives the provider objects as they stand when
   * it is created, so a provider must be assigned before any line that passes it on. Moving the
   * preparkRepositoryProvider line above settingsManagerProvider would hand the factory a null
   * provider.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first value from the factory, so activity() returns the same Activity
    // on every call to this component.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));


    this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));


    // Application-level objects are not cached here; each get() asks the ApplicationComponent
    // again.
    this.contextProvider = new ContextProvider(builder.applicationComponent);


    this.provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));


    this.runtimeConfigProvider = new RuntimeConfigProvider(builder.applicationComponent);


    // The adapter injector holds providers, not values, so RuntimeConfig and Context are looked up
    // only when inject(PreparkPagerAdapter) runs.
    this.preparkPagerAdapterMembersInjector = PreparkPagerAdapter_MembersInjector.create(runtimeConfigProvider, contextProvider);


    this.providePositionRepositoryProvider = DoubleCheck.provider(PositionModule_ProvidePositionRepositoryFactory.create(builder.positionModule));


    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);


    this.preparkSearchManagerProvider = new PreparkSearchManagerProvider(builder.applicationComponent);


    // The repository is built from the settings and search-manager providers and then cached.
    // PreparkPresenter and PreparkListPresenter injected through the same component therefore
    // receive the same PreparkRepository instance.
    this.preparkRepositoryProvider = DoubleCheck.provider(PreparkModule_PreparkRepositoryFactory.create(builder.preparkModule, settingsManagerProvider, preparkSearchManagerProvider));


    // PresenterConfig comes from PresenterModule alone and is cached, so both presenters share one
    // instance.
    this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));


    this.productManagerProvider = new ProductManagerProvider(builder.applicationComponent);


    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);


    // UpgradeRepository depends on two application-level objects, and like the other module
    // bindings it is cached.
    this.upgradeRepositoryProvider = DoubleCheck.provider(UpgradeModule_UpgradeRepositoryFactory.create(builder.upgradeModule, productManagerProvider, resourceManagerProvider));


    // Mixes cached bindings (position repository, prepark repository, presenter config, upgrade
    // repository) with RuntimeConfig, which is fetched anew from the ApplicationComponent each
    // time.
    this.preparkPresenterMembersInjector = PreparkPresenter_MembersInjector.create(providePositionRepositoryProvider, preparkRepositoryProvider, providePresenterConfigProvider, runtimeConfigProvider, upgradeRepositoryProvider);


    this.preparkListPresenterMembersInjector = PreparkListPresenter_MembersInjector.create(preparkRepositoryProvider, providePresenterConfigProvider);


    // ClassTracker is cached per component, while ResourceManager and RuntimeConfig are read from
    // the ApplicationComponent at injection time.
    this.preparkFragmentMembersInjector = PreparkFragment_MembersInjector.create(provideClassTrackerProvider, resourceManagerProvider, runtimeConfigProvider);


    // PoiFormatter needs only the Context provider and is created once for the component's life.
    this.poiFormatterProvider = DoubleCheck.provider(PreparkModule_PoiFormatterFactory.create(builder.preparkModule, contextProvider));


    this.preparkListFragmentMembersInjector = PreparkListFragment_MembersInjector.create(resourceManagerProvider, poiFormatterProvider);
  }

  /**
   * These accessors override ActivityComponent's. Activity, ClassTracker and RxGeocoderHelper come
   * from cached providers and stay the same across calls.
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
   * Unlike the other accessors, context() is not cached; each call goes through ContextProvider to
   * the ApplicationComponent.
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
   * Only fields are set; the adapter must already exist, and it receives whatever the providers
   * return at this moment.
   */
  @Override
  public void inject(PreparkPagerAdapter preparkPagerAdapter) {
    preparkPagerAdapterMembersInjector.injectMembers(preparkPagerAdapter);
  }

  /**
   * Each inject call resolves the providers at that moment. Cached bindings yield the shared
   * instances, while application-level ones are read anew.
   */
  @Override
  public void inject(PreparkPresenter preparkPresenter) {
    preparkPresenterMembersInjector.injectMembers(preparkPresenter);
  }

  @Override
  public void inject(PreparkListPresenter preparkListPresenter) {
    preparkListPresenterMembersInjector.injectMembers(preparkListPresenter);
  }

  @Override
  public void inject(PreparkFragment preparkFragment) {
    preparkFragmentMembersInjector.injectMembers(preparkFragment);
  }

  @Override
  public void inject(PreparkListFragment preparkListFragment) {
    preparkListFragmentMembersInjector.injectMembers(preparkListFragment);
  }

  /**
   * Setters can be chained in any order, and a later call for the same module replaces the earlier
   * value.
   */
  public static final class Builder {
    /**
     * Required: build() throws if this was never set.
     */
    private ActivityModule activityModule;

    /**
     * Optional, like the preparkModule, presenterModule and upgradeModule fields below; build()
     * creates a new instance with the no-argument constructor if it is unset.
     */
    private PositionModule positionModule;

    private PreparkModule preparkModule;

    private PresenterModule presenterModule;

    private UpgradeModule upgradeModule;

    /**
     * Required: supplies the context, runtime config, settings, search manager, product manager
     * and resource manager.
     */
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * For example, builder().activityModule(m).applicationComponent(app).build() succeeds and
     * creates the four other modules with no-argument constructors. Omitting applicationComponent
     * throws an IllegalStateException whose message names ApplicationComponent.
     */
    public PreparkComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (positionModule == null) {
        this.positionModule = new PositionModule();
      }
      if (preparkModule == null) {
        this.preparkModule = new PreparkModule();
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (upgradeModule == null) {
        this.upgradeModule = new UpgradeModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Defaults are stored on the builder before the constructor reads its fields in initialize.
      return new DaggerPreparkComponent(this);
    }


    public Builder activityModule(ActivityModule activityModule) {
      // Null is rejected at the setter call, so it never reaches build() or initialize.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder upgradeModule(UpgradeModule upgradeModule) {
      this.upgradeModule = Preconditions.checkNotNull(upgradeModule);
      return this;
    }

    public Builder positionModule(PositionModule positionModule) {
      this.positionModule = Preconditions.checkNotNull(positionModule);
      return this;
    }

    public Builder preparkModule(PreparkModule preparkModule) {
      this.preparkModule = Preconditions.checkNotNull(preparkModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts one ApplicationComponent method to a Provider so factories and injectors can depend on
   * it like any other binding. The five classes below follow the same pattern.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      // A null from the ApplicationComponent fails here with this message instead of being
      // injected.
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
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

  /**
   * Feeds the repository factory together with PreparkSearchManagerProvider.
   */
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

  /**
   * Its result is passed to the prepark repository factory, which is the only consumer shown.
   */
  private static class PreparkSearchManagerProvider implements Provider<PreparkSearchManager> {
    private final ApplicationComponent applicationComponent;

    PreparkSearchManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreparkSearchManager get() {
      return Preconditions.checkNotNull(applicationComponent.preparkSearchManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the upgrade repository factory.
   */
  private static class ProductManagerProvider implements Provider<ProductManager> {
    private final ApplicationComponent applicationComponent;

    ProductManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ProductManager get() {
      return Preconditions.checkNotNull(applicationComponent.productManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by the upgrade repository factory and both fragment injectors. Each of them triggers a
   * new lookup.
   */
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
}
