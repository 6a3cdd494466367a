/*
 * Builds and serves the object graph for the evacuation screen. A Builder takes an ActivityModule
 * and an ApplicationComponent, build() rejects either being unset, and the constructor runs
 * initialize(), which wires one Provider per binding. Bindings from the activity module are
 * memoized through DoubleCheck. Bindings from the application component go through small adapter
 * classes that call the component again on each get() and reject null. The accessors and inject()
 * only read these providers, which the private constructor guarantees are set.
 */
package de.velravik.maptrip.evacuate.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.maptrip.EvacuateRouteFragment;
import de.velravik.maptrip.EvacuateRouteFragment_MembersInjector;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class DaggerEvacuateComponent implements EvacuateComponent {
  /**
   * activityProvider, provideClassTrackerProvider and provideRxGeocoderProvider are
   * DoubleCheck-wrapped, so each yields one instance per component. The other four providers
   * delegate to ApplicationComponent on every call.
   */
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private Provider<SystemManager> systemManagerProvider;

  /**
   * Built last in initialize() from the settings, navigation, route guidance and system manager
   * providers; it is the only path by which inject() fills a fragment.
   */
  private MembersInjector<EvacuateRouteFragment> evacuateRouteFragmentMembersInjector;

  /**
   * Private, so the only way in is Builder.build(), which has already checked that both
   * dependencies are present.
   */
  private DaggerEvacuateComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck defers the factory call to the first get(), then returns that same object on
    // every later call. Its locking ensures that concurrent first calls still create only one
    // object.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // Not wrapped in DoubleCheck: each get() asks the application component again, so any reuse of
    // the Context is up to ApplicationComponent itself.
    this.contextProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_context(
            builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.settingsManagerProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_settingsManager(
            builder.applicationComponent);

    this.navigationControllerProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_navigationController(
            builder.applicationComponent);

    this.routeGuidanceManagerProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_routeGuidanceManager(
            builder.applicationComponent);

    this.systemManagerProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_systemManager(
            builder.applicationComponent);

    // Must run after the four providers it takes are assigned, since create() receives the field
    // values as they are at this point; moved earlier, it would receive null providers.
    this.evacuateRouteFragmentMembersInjector =
        EvacuateRouteFragment_MembersInjector.create(
            settingsManagerProvider, navigationControllerProvider, routeGuidanceManagerProvider,
            systemManagerProvider);
  }

  @Override
  public Activity activity() {
    // Returns the same Activity object on every call for this component, because its provider is
    // memoized.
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
  public void inject(EvacuateRouteFragment fragment) {
    // Assigns the fragment's injected members from the four application-level providers, so each
    // injection calls ApplicationComponent again rather than reusing earlier results.
    evacuateRouteFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * activityModule is checked first, so when both are missing the exception names
     * ActivityModule. A component is created only when both are set.
     */
    public EvacuateComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(
            ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerEvacuateComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull throws NullPointerException right here on null, so build() sees only unset
      // fields, never explicit nulls. A second call replaces the earlier module.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts one ApplicationComponent accessor into a Provider. The classes below follow the same
   * shape for the other application bindings, each holding the component passed at construction.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_context
      implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_context(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {

      // A null from the component throws NullPointerException with this message, so a null Context
      // never reaches a caller of context().
      return Preconditions.checkNotNull(
          applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class de_velravik_maptrip_injection_components_ApplicationComponent_navigationController
      implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_navigationController(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NavigationController get() {

      return Preconditions.checkNotNull(
          applicationComponent.navigationController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class de_velravik_maptrip_injection_components_ApplicationComponent_routeGuidanceManager
      implements Provider<RouteGuidanceManager> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_routeGuidanceManager(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RouteGuidanceManager get() {

      return Preconditions.checkNotNull(
          applicationComponent.routeGuidanceManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class de_velravik_maptrip_injection_components_ApplicationComponent_settingsManager
      implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_settingsManager(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {

      return Preconditions.checkNotNull(
          applicationComponent.settingsManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class de_velravik_maptrip_injection_components_ApplicationComponent_systemManager
      implements Provider<SystemManager> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_systemManager(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SystemManager get() {

      // The null check runs on every get(), because this provider is not memoized and asks the
      // component each time.
      return Preconditions.checkNotNull(
          applicationComponent.systemManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
