/*
 * Builds the history screen's dependency graph. It makes providers from ActivityModule,
 * PresenterModule and HistoryModule, adapts objects of the parent ApplicationComponent into
 * providers, and hands these to members injectors that fill the presenter, activity and fragment.
 * A component is made only through Builder, which requires the activity module and the application
 * component. Module-backed providers are wrapped in DoubleCheck, so within one component each
 * yields one cached instance, while the parent-backed ones ask the parent on every get. Call
 * inject on an already constructed target after build.
 */
package de.velravik.maptrip.history.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.history.presentation.HistoryPresenter;
import de.velravik.maptrip.history.presentation.HistoryPresenter_MembersInjector;
import de.velravik.maptrip.history.view.HistoryActivity;
import de.velravik.maptrip.history.view.HistoryActivity_MembersInjector;
import de.velravik.maptrip.history.view.HistoryFragment;
import de.velravik.maptrip.history.view.HistoryFragment_MembersInjector;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerHistoryComponent implements HistoryComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<HistoryRepository> repositoryProvider;

  private Provider<SpecialNavigationController> specialNavigationControllerProvider;

  private MembersInjector<HistoryPresenter> historyPresenterMembersInjector;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MTI> mtiProvider;

  private MembersInjector<HistoryActivity> historyActivityMembersInjector;

  private Provider<ResourceManager> resourceManagerProvider;

  private MembersInjector<HistoryFragment> historyFragmentMembersInjector;

  private DaggerHistoryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters: each members injector is created from provider fields, so those fields must
   * be assigned first. Moving an injector line above its providers would hand it null providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first value from the factory, so repeated activity() calls return the
    // same object for the life of this component.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
    // Not cached here: each get() calls the parent component, which applies its own scoping.
    this.contextProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_context(builder.applicationComponent);
    this.provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
    this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    // The repository is cached as well, so every presenter injected by this component shares one
    // instance from HistoryModule.repository().
    this.repositoryProvider = DoubleCheck.provider(HistoryModule_RepositoryFactory.create(builder.historyModule));
    this.specialNavigationControllerProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_specialNavigationController(builder.applicationComponent);
    // The presenter's members come from the cached presenter config and repository and from the
    // special navigation controller, which is fetched from the parent each time.
    this.historyPresenterMembersInjector = HistoryPresenter_MembersInjector.create(providePresenterConfigProvider, repositoryProvider, specialNavigationControllerProvider);
    this.settingsManagerProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_settingsManager(builder.applicationComponent);
    this.mtiProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_mti(builder.applicationComponent);
    // Both of the activity's dependencies come straight from the parent component.
    this.historyActivityMembersInjector = HistoryActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    this.resourceManagerProvider = new de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager(builder.applicationComponent);
    // The fragment's injector mixes the cached class tracker with the parent's resource manager.
    this.historyFragmentMembersInjector = HistoryFragment_MembersInjector.create(provideClassTrackerProvider, resourceManagerProvider);
  }

  @Override
  public Activity activity() {
    // Accessors inherited from ActivityComponent; each call goes through the provider, so the
    // cached instance is returned.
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

  @Override
  public void inject(HistoryPresenter historyPresenter) {
    // Fills the presenter's injected members. The presenter must already exist, because this
    // component never constructs it.
    historyPresenterMembersInjector.injectMembers(historyPresenter);
  }

  @Override
  public void inject(HistoryActivity historyActivity) {
    historyActivityMembersInjector.injectMembers(historyActivity);
  }

  @Override
  public void inject(HistoryFragment historyFragment) {
    historyFragmentMembersInjector.injectMembers(historyFragment);
  }

  /**
   * Collects the modules and the parent component. Each setter rejects null through checkNotNull,
   * so a field is null only when its setter was never called.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private HistoryModule historyModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * The activity module and application component have no default and must be set, while the
     * presenter and history modules fall back to new instances. For example, a builder given only
     * the two required values builds with a default PresenterModule and HistoryModule.
     */
    public HistoryComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (historyModule == null) {
        this.historyModule = new HistoryModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHistoryComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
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
   * Adapts the parent's context() into a Provider. checkNotNull turns a null from the parent into
   * a NullPointerException with this message when get runs.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_context implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_context(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern, for the parent's specialNavigationController().
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_specialNavigationController implements Provider<SpecialNavigationController> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_specialNavigationController(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SpecialNavigationController get() {
      return Preconditions.checkNotNull(applicationComponent.specialNavigationController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern, for the parent's settingsManager().
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_settingsManager implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_settingsManager(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern, for the parent's mti().
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_mti implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_mti(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      return Preconditions.checkNotNull(applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern, for the parent's resourceManager().
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
