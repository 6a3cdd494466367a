/*
 * Builds the dependency graph used to inject TrafficRerouteDialogFragment. The Builder gathers the
 * modules and the required ApplicationComponent, initialize wires all providers once per
 * component, and inject hands the fragment to its members injector. NavigationController and
 * AppSettingsManager are read from the ApplicationComponent through two small adapter providers.
 * The presenter config and the presenter are wrapped in DoubleCheck, so each is created at most
 * once per component instance. The presenter factory receives the presenter's members injector,
 * which lets providePresenter fill the presenter's fields.
 */
package de.velravik.maptrip.trafficreroute.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.trafficreroute.presentation.TrafficReroutePresenter;
import de.velravik.maptrip.trafficreroute.presentation.TrafficReroutePresenter_MembersInjector;
import de.velravik.maptrip.trafficreroute.view.TrafficRerouteDialogFragment;
import de.velravik.maptrip.trafficreroute.view.TrafficRerouteDialogFragment_MembersInjector;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerTrafficRerouteComponent implements TrafficRerouteComponent {
  private Provider<NavigationController> navigationControllerProvider;
  private Provider<AppSettingsManager> settingsManagerProvider;
  private Provider<PresenterConfig> providePresenterConfigProvider;
  private MembersInjector<TrafficReroutePresenter> trafficReroutePresenterMembersInjector;
  private Provider<TrafficReroutePresenter> providePresenterProvider;
  private MembersInjector<TrafficRerouteDialogFragment> trafficRerouteDialogFragmentMembersInjector;

  private DaggerTrafficRerouteComponent(Builder builder) {  
    initialize(builder);
  }
  
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: each create call captures the current field value, so every provider must be
   * assigned before it is passed on. Moving, for example, the members injector line below the
   * presenter line would hand the factory a null injector.
   */
  private void initialize(final Builder builder) {
    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);
    this.navigationControllerProvider =
        new NavigationControllerProvider(builder.applicationComponent);
    // DoubleCheck.provider memoizes the first result, so every consumer in this component shares
    // one PresenterConfig and the module factory runs only once.
    this.providePresenterConfigProvider =
        DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    this.trafficReroutePresenterMembersInjector =
        TrafficReroutePresenter_MembersInjector.create(
            settingsManagerProvider, navigationControllerProvider, providePresenterConfigProvider);
    // Also memoized: every fragment injected through the same component instance receives the same
    // TrafficReroutePresenter, created on the first get().
    this.providePresenterProvider =
        DoubleCheck.provider(
            TrafficRerouteModule_ProvidePresenterFactory.create(
                builder.trafficRerouteModule, trafficReroutePresenterMembersInjector));
    this.trafficRerouteDialogFragmentMembersInjector =
        TrafficRerouteDialogFragment_MembersInjector.create(providePresenterProvider);
  }

  @Override
  public void inject(TrafficRerouteDialogFragment trafficRerouteDialogFragment) {
    // Fills the fragment's fields, which triggers creation of the presenter if it does not exist
    // yet.
    trafficRerouteDialogFragmentMembersInjector.injectMembers(trafficRerouteDialogFragment);
  }

  public static final class Builder {
    private PresenterModule presenterModule;
    private ApplicationComponent applicationComponent;
    private TrafficRerouteModule trafficRerouteModule;
    
    private Builder() {
    }
    
    /**
     * PresenterModule and TrafficRerouteModule fall back to new instances when not supplied. The
     * ApplicationComponent has no default, and leaving it out throws IllegalStateException. Each
     * build yields a separate component with its own memoized singletons.
     */
    public TrafficRerouteComponent build() {
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (trafficRerouteModule == null) {
        this.trafficRerouteModule = new TrafficRerouteModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTrafficRerouteComponent(this);
    }
    
    /**
     * Null-checks the argument but does not store it; initialize reads no ActivityModule, so
     * calling this changes nothing in the graph.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }
    
    /**
     * Setters throw a NullPointerException on null and return the builder for chaining. A second
     * call replaces the module set earlier.
     */
    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }
    
    public Builder trafficRerouteModule(TrafficRerouteModule trafficRerouteModule) {
      this.trafficRerouteModule = Preconditions.checkNotNull(trafficRerouteModule);
      return this;
    }
    
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts the ApplicationComponent's navigationController() into a Provider. Because it calls the
   * component on every get(), caching depends on that component.
   */
  private static class NavigationControllerProvider implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    NavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    
    @Override
    public NavigationController get() {
      // A null from the parent component is turned into a NullPointerException with this message
      // instead of being injected.
      return Preconditions
          .checkNotNull(applicationComponent.navigationController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for settingsManager(). It is queried on each get(), and a null result
   * raises a NullPointerException.
   */
  private static class SettingsManagerProvider
      implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    
    @Override
    public AppSettingsManager get() {
      return Preconditions
          .checkNotNull(applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
