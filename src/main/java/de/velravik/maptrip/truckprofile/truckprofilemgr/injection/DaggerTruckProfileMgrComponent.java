/*
 * Assembles the dependencies for the truck profile manager screen. The Builder collects modules
 * and an ApplicationComponent, build() checks them, and initialize() wires providers in dependency
 * order. Values owned by the application component come through small adapter providers that query
 * it on every get(). The activity, class tracker, geocoder, presenter config, repository and
 * presenter are wrapped in DoubleCheck, so each is created once per component. The inject methods
 * hand presenters, activities and fragments to members injectors built from these providers.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.injection;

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
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository;
import de.velravik.maptrip.truckprofile.truckprofilemgr.presentation.TruckProfileMgrPresenter;
import de.velravik.maptrip.truckprofile.truckprofilemgr.presentation.TruckProfileMgrPresenter_MembersInjector;
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrActivity;
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrActivity_MembersInjector;
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrFragment;
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrFragment_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;

import javax.inject.Provider;

public final class DaggerTruckProfileMgrComponent implements TruckProfileMgrComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<TruckProfileMgr> truckProfileMgrProvider;

  /**
   * Backed by the module's repository method, which is fed the application component's
   * TruckProfileMgr, and cached for the component's lifetime.
   */
  private Provider<TruckProfileRepository>
      repository$gitlab_app_vnaviBuildReleaseProvider;

  private MembersInjector<TruckProfileMgrPresenter>
      truckProfileMgrPresenterMembersInjector;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MTI> mtiProvider;

  private MembersInjector<TruckProfileMgrActivity>
      truckProfileMgrActivityMembersInjector;

  private Provider<ResourceManager> resourceManagerProvider;

  /**
   * Built from the module's providePresenter, which receives the presenter members injector rather
   * than a finished presenter. The result is cached.
   */
  private Provider<TruckProfileMgrPresenter> providePresenterProvider;

  private MembersInjector<TruckProfileMgrFragment>
      truckProfileMgrFragmentMembersInjector;

  private DaggerTruckProfileMgrComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters because each factory or injector receives the current value of a provider field.
   * Moving a line above the one that assigns the field it reads would pass null, for example
   * building the presenter injector before the repository provider exists.
   */
  private void initialize(final Builder builder) {
    
    // DoubleCheck keeps the first result, so activity() returns the same Activity for as long as
    // this component lives.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    
    this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
    
    // Not cached. Each get() asks the application component again and rejects a null result.
    this.contextProvider = new ApplicationComponentContextProvider(builder.applicationComponent);
    
    this.provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
    
    this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    
    this.truckProfileMgrProvider = new ApplicationComponentTruckProfileMgrProvider(builder.applicationComponent);
    
    // Depends on truckProfileMgrProvider, so it must stay below that assignment.
    this.repository$gitlab_app_vnaviBuildReleaseProvider = DoubleCheck.provider(TruckProfileMgrModule_Repository$gitlab_app_vnaviBuildReleaseFactory.create(builder.truckProfileMgrModule, truckProfileMgrProvider));
    
    this.truckProfileMgrPresenterMembersInjector = TruckProfileMgrPresenter_MembersInjector.create(providePresenterConfigProvider, repository$gitlab_app_vnaviBuildReleaseProvider);
    
    this.settingsManagerProvider = new ApplicationComponentSettingsManagerProvider(builder.applicationComponent);
    
    this.mtiProvider = new ApplicationComponentMtiProvider(builder.applicationComponent);
    
    this.truckProfileMgrActivityMembersInjector = TruckProfileMgrActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    
    this.resourceManagerProvider = new ApplicationComponentResourceManagerProvider(builder.applicationComponent);
    
    // Needs truckProfileMgrPresenterMembersInjector, so it must follow that injector's creation.
    this.providePresenterProvider = DoubleCheck.provider(TruckProfileMgrModule_ProvidePresenterFactory.create(builder.truckProfileMgrModule, truckProfileMgrPresenterMembersInjector));
    
    // Receives the tracker, resource manager and cached presenter providers in this argument
    // order.
    this.truckProfileMgrFragmentMembersInjector = TruckProfileMgrFragment_MembersInjector.create(provideClassTrackerProvider, resourceManagerProvider, providePresenterProvider);
  }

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
    // Delegates to the application component on every call. A null from it raises
    // NullPointerException with the adapter's message.
    return contextProvider.get();
  }

  @Override
  public RxGeocoderHelper rxGeocoder() {
    return provideRxGeocoderProvider.get();
  }

  @Override
  public void inject(TruckProfileMgrPresenter presenter) {
    // Fills a presenter created elsewhere with the cached config and cached repository, so
    // repeated injections share those two objects.
    truckProfileMgrPresenterMembersInjector.injectMembers(presenter);  
  }

  @Override
  public void inject(TruckProfileMgrActivity activity) {
    // The settings manager and MTI values are fetched fresh from the application component on each
    // injection.
    truckProfileMgrActivityMembersInjector.injectMembers(activity);      
  }

  @Override
  public void inject(TruckProfileMgrFragment fragment) {
    // The fragment receives the single cached presenter, so every fragment injected through one
    // component shares it.
    truckProfileMgrFragmentMembersInjector.injectMembers(fragment);      
  }
  
  /**
   * activityModule and applicationComponent are required, while the other two modules default to
   * new instances in build(). Setters reject null at once, so a missing value can only come from
   * not calling a setter.
   */
  public static final class Builder {
    private TruckProfileMgrModule truckProfileMgrModule;

    private PresenterModule presenterModule;

    private ApplicationComponent applicationComponent;

    private ActivityModule activityModule;

    private Builder() {  
    }

    public TruckProfileMgrComponent build() {
      // The checks run in this order, so when both are absent, the missing activity module is
      // reported rather than the missing application component.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      // These two modules are created with their no-argument constructors instead of causing a
      // failure.
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (truckProfileMgrModule == null) {
        this.truckProfileMgrModule = new TruckProfileMgrModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // The component does not keep the builder after initialize. Calling build() twice yields two
      // components whose factories share the same module objects.
      return new DaggerTruckProfileMgrComponent(this);
    }

    public Builder truckProfileMgrModule(TruckProfileMgrModule truckProfileMgrModule) {  
      // Preconditions.checkNotNull throws NullPointerException here, so a null fails at the setter
      // rather than in build().
      this.truckProfileMgrModule = Preconditions.checkNotNull(truckProfileMgrModule);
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

    public Builder activityModule(ActivityModule activityModule) {  
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  }

  /**
   * Adapts the application component's context() to a Provider. The four adapters below share this
   * shape, and each re-queries the component on every get() with no caching.
   */
  private static class ApplicationComponentContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationComponentTruckProfileMgrProvider implements Provider<TruckProfileMgr> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentTruckProfileMgrProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public TruckProfileMgr get() {
      // In this component it is read only through the repository factory, whose result is cached,
      // so it is normally called once per component.
      return Preconditions.checkNotNull(applicationComponent.truckProfileMgr(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationComponentSettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentSettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationComponentMtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentMtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      return Preconditions.checkNotNull(applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationComponentResourceManagerProvider implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentResourceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
