/*
 * Implements FuelComponent by wiring providers and members injectors once, in initialize, from a
 * Builder that holds the modules and the ApplicationComponent. Objects built by module factories
 * are wrapped in DoubleCheck, so each is created on first get and then reused for the life of this
 * component. Objects taken from the ApplicationComponent are fetched again at every get through
 * small adapter providers. The inject methods pass a target to the matching members injector. An
 * ActivityModule and an ApplicationComponent must be set before build.
 */
package de.velravik.maptrip.fuel.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.fuel.adapter.FuelPagerAdapter;
import de.velravik.maptrip.fuel.adapter.FuelPagerAdapter_MembersInjector;
import de.velravik.maptrip.fuel.data.FuelRepository;
import de.velravik.maptrip.fuel.dialog.FuelSettingsDlgFragment;
import de.velravik.maptrip.fuel.dialog.FuelSettingsDlgFragment_MembersInjector;
import de.velravik.maptrip.fuel.presenter.FuelListPresenter;
import de.velravik.maptrip.fuel.presenter.FuelListPresenter_MembersInjector;
import de.velravik.maptrip.fuel.presenter.FuelPresenter;
import de.velravik.maptrip.fuel.presenter.FuelPresenter_MembersInjector;
import de.velravik.maptrip.fuel.view.FuelFragment;
import de.velravik.maptrip.fuel.view.FuelFragment_MembersInjector;
import de.velravik.maptrip.fuel.view.FuelListFragment;
import de.velravik.maptrip.fuel.view.FuelListFragment_MembersInjector;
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
import de.velravik.maptrip.upgrade.data.UpgradeRepository;
import de.velravik.maptrip.upgrade.injection.UpgradeModule;
import de.velravik.maptrip.upgrade.injection.UpgradeModule_UpgradeRepositoryFactory;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerFuelComponent implements FuelComponent {
  /**
   * Every field is assigned only in initialize and is not changed afterwards.
   */
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<RuntimeConfig> runtimeConfigProvider;

  private MembersInjector<FuelPagerAdapter> fuelPagerAdapterMembersInjector;

  private Provider<FuelStationSearchManager> fuelStationSearchManagerProvider;

  /**
   * Memoized, so a FuelPresenter and a FuelListPresenter injected by the same component receive
   * the same FuelRepository instance.
   */
  private Provider<FuelRepository> fuelRepositoryProvider;

  private Provider<PositionRepository> providePositionRepositoryProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<ProductManager> productManagerProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<UpgradeRepository> upgradeRepositoryProvider;

  private MembersInjector<FuelPresenter> fuelPresenterMembersInjector;

  private MembersInjector<FuelListPresenter> fuelListPresenterMembersInjector;

  /**
   * One PoiFormatter per component, built with the context taken from the ApplicationComponent.
   */
  private Provider<PoiFormatter> poiFormatterProvider;

  /**
   * Shared by FuelFragment and the settings dialog; each injection calls settingsManager() on the
   * ApplicationComponent again.
   */
  private Provider<AppSettingsManager> settingsManagerProvider;

  private MembersInjector<FuelFragment> fuelFragmentMembersInjector;

  private MembersInjector<FuelListFragment> fuelListFragmentMembersInjector;

  private MembersInjector<FuelSettingsDlgFragment> fuelSettingsDlgFragmentMembersInjector;

  /**
   * The constructor is private, so instances come only from Builder.build, which has already
   * validated the modules and filled in defaults.
   */
  private DaggerFuelComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each provider passed to a create call must already be assigned, or
   * the factory or injector captures null and throws NullPointerException when it later calls get.
   * For example, settingsManagerProvider is set just before fuelFragmentMembersInjector, and
   * fuelStationSearchManagerProvider before fuelRepositoryProvider.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck caches the first value, so activity() returns the same Activity on every call
    // for this component.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
    // Not memoized: each get asks the ApplicationComponent again and rejects a null result.
    this.contextProvider = new ContextProvider(builder.applicationComponent);
    this.provideRxGeocoderProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
    this.runtimeConfigProvider = new RuntimeConfigProvider(builder.applicationComponent);
    this.fuelPagerAdapterMembersInjector =
        FuelPagerAdapter_MembersInjector.create(runtimeConfigProvider, contextProvider);
    this.fuelStationSearchManagerProvider =
        new FuelStationSearchManagerProvider(builder.applicationComponent);
    // The factory asks fuelStationSearchManagerProvider only when the repository is first created;
    // DoubleCheck then keeps that repository.
    this.fuelRepositoryProvider =
        DoubleCheck.provider(
            FuelModule_FuelRepositoryFactory.create(
                builder.fuelModule, fuelStationSearchManagerProvider));
    this.providePositionRepositoryProvider =
        DoubleCheck.provider(
            PositionModule_ProvidePositionRepositoryFactory.create(builder.positionModule));
    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    this.productManagerProvider = new ProductManagerProvider(builder.applicationComponent);
    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);
    // UpgradeRepository needs both the product manager and the resource manager, so those two
    // adapters are created first.
    this.upgradeRepositoryProvider =
        DoubleCheck.provider(
            UpgradeModule_UpgradeRepositoryFactory.create(
                builder.upgradeModule, productManagerProvider, resourceManagerProvider));
    // FuelPresenter draws on five providers. The repository, position, presenter config and
    // upgrade providers are memoized and shared; the runtime config is requested from the
    // ApplicationComponent at each injection.
    this.fuelPresenterMembersInjector =
        FuelPresenter_MembersInjector.create(
            fuelRepositoryProvider,
            providePositionRepositoryProvider,
            providePresenterConfigProvider,
            runtimeConfigProvider,
            upgradeRepositoryProvider);
    this.fuelListPresenterMembersInjector =
        FuelListPresenter_MembersInjector.create(
            fuelRepositoryProvider, providePresenterConfigProvider);
    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);
    this.fuelFragmentMembersInjector =
        FuelFragment_MembersInjector.create(
            settingsManagerProvider,
            provideClassTrackerProvider,
            resourceManagerProvider,
            runtimeConfigProvider);
    this.poiFormatterProvider =
        DoubleCheck.provider(FuelModule_PoiFormatterFactory.create(builder.fuelModule, contextProvider));
    this.fuelListFragmentMembersInjector =
        FuelListFragment_MembersInjector.create(resourceManagerProvider, poiFormatterProvider);
    // The settings dialog receives the search manager directly from the ApplicationComponent
    // rather than the FuelRepository built from it.
    this.fuelSettingsDlgFragmentMembersInjector =
        FuelSettingsDlgFragment_MembersInjector.create(
            settingsManagerProvider, fuelStationSearchManagerProvider);
  }

  /**
   * The accessors read the same providers the injectors use, so activity(), classTracker() and
   * rxGeocoder() return the cached instances.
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
   * Each inject call overwrites the target's injected fields with current provider values;
   * injecting one target twice reassigns them.
   */
  @Override
  public void inject(FuelPagerAdapter fuelPagerAdapter) {
    fuelPagerAdapterMembersInjector.injectMembers(fuelPagerAdapter);
  }

  @Override
  public void inject(FuelPresenter fuelPresenter) {
    fuelPresenterMembersInjector.injectMembers(fuelPresenter);
  }

  @Override
  public void inject(FuelListPresenter fuelListPresenter) {
    fuelListPresenterMembersInjector.injectMembers(fuelListPresenter);
  }

  @Override
  public void inject(FuelFragment fuelFragment) {
    fuelFragmentMembersInjector.injectMembers(fuelFragment);
  }

  @Override
  public void inject(FuelListFragment fuelListFragment) {
    fuelListFragmentMembersInjector.injectMembers(fuelListFragment);
  }

  @Override
  public void inject(FuelSettingsDlgFragment fuelSettingsDlgFragment) {
    fuelSettingsDlgFragmentMembersInjector.injectMembers(fuelSettingsDlgFragment);
  }

  /**
   * Collects the modules before build. Each setter rejects null at once through Dagger's
   * Preconditions and returns the builder, so calls can be chained in any order.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private FuelModule fuelModule;

    private PositionModule positionModule;

    private PresenterModule presenterModule;

    private UpgradeModule upgradeModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * ActivityModule and ApplicationComponent have no default and must be set; the other four
     * modules are created with their no-argument constructors when left unset. For example,
     * builder().applicationComponent(app).build() throws an IllegalStateException naming
     * ActivityModule.
     */
    public FuelComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (fuelModule == null) {
        this.fuelModule = new FuelModule();
      }
      if (positionModule == null) {
        this.positionModule = new PositionModule();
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
      return new DaggerFuelComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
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

    public Builder fuelModule(FuelModule fuelModule) {
      this.fuelModule = Preconditions.checkNotNull(fuelModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts ApplicationComponent.context() to a Provider; a null return raises NullPointerException
   * with the given message instead of injecting null. The five classes below follow the same
   * pattern for their own component methods.
   */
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

  private static class FuelStationSearchManagerProvider implements Provider<FuelStationSearchManager> {
    private final ApplicationComponent applicationComponent;

    FuelStationSearchManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FuelStationSearchManager get() {
      return Preconditions.checkNotNull(applicationComponent.fuelStationSearchManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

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
}
