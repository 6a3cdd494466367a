/*
 * Wires the dependency graph for the alternative-route dialog: the Builder collects three modules
 * and a parent ApplicationComponent, initialize builds a chain of providers from them, and
 * inject() fills an AlternativeRouteDialogFragment from that chain. The activity, class tracker,
 * geocoder, presenter config and presenter come from module factories wrapped in DoubleCheck, so
 * each is created at most once per component. Navigation, special navigation, settings, system,
 * route guidance and MTI objects are fetched from the ApplicationComponent on every get() through
 * small nested provider classes. The presenter is built by AlternativeRouteModule together with a
 * members injector that draws on seven of these providers. Instances come only from
 * builder().build(), which requires ActivityModule and ApplicationComponent and creates defaults
 * for the other two modules.
 */
package de.velravik.maptrip.alternativedialog.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.alternativedialog.presentation.AlternativeRoutePresenter;
import de.velravik.maptrip.alternativedialog.presentation.AlternativeRoutePresenter_MembersInjector;
import de.velravik.maptrip.alternativedialog.view.AlternativeRouteDialogFragment;
import de.velravik.maptrip.alternativedialog.view.AlternativeRouteDialogFragment_MembersInjector;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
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
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class DaggerAlternativeRouteComponent implements AlternativeRouteComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<SpecialNavigationController> specialNavigationControllerProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<SystemManager> systemManagerProvider;

  private Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private Provider<MTI> mtiProvider;

  private MembersInjector<AlternativeRoutePresenter> alternativeRoutePresenterMembersInjector;

  private Provider<AlternativeRoutePresenter> providePresenterProvider;

  private MembersInjector<AlternativeRouteDialogFragment>
      alternativeRouteDialogFragmentMembersInjector;

  /**
   * Private, so a component exists only after Builder.build() has checked that the required inputs
   * are present.
   */
  private DaggerAlternativeRouteComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider field must be assigned before a later create() call receives
   * it, because that call captures the field's current value; moving the members injector above
   * the seven providers it uses would hand it nulls.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck makes the module's activity a per-component singleton: the first get() calls the
    // module, and later calls return that same object.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(
            builder.activityModule));

    // Not wrapped in DoubleCheck, so each get() calls applicationComponent.context() again;
    // whether the object is shared is up to the application component.
    this.contextProvider = new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(
            builder.activityModule));

    this.navigationControllerProvider = new NavigationControllerProvider(
            builder.applicationComponent);

    this.specialNavigationControllerProvider = new SpecialNavigationControllerProvider(
            builder.applicationComponent);

    this.providePresenterConfigProvider =
        DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(
            builder.presenterModule));

    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);

    this.systemManagerProvider = new SystemManagerProvider(builder.applicationComponent);

    this.routeGuidanceManagerProvider = new RouteGuidanceManagerProvider(
            builder.applicationComponent);

    this.mtiProvider = new MtiProvider(builder.applicationComponent);

    // Receives providers rather than resolved objects, and the nested providers built above only
    // store the component reference, so nothing is fetched from the application component during
    // initialize.
    this.alternativeRoutePresenterMembersInjector =
        AlternativeRoutePresenter_MembersInjector.create(
            navigationControllerProvider,
            specialNavigationControllerProvider,
            providePresenterConfigProvider,
            settingsManagerProvider,
            systemManagerProvider,
            routeGuidanceManagerProvider,
            mtiProvider);

    // Wrapped in DoubleCheck, so the module's providePresenter runs at most once per component and
    // every later get() returns the same presenter.
    this.providePresenterProvider =
        DoubleCheck.provider(
            AlternativeRouteModule_ProvidePresenterFactory.create(
                builder.alternativeRouteModule,
                alternativeRoutePresenterMembersInjector));

    // Depends on providePresenterProvider, so it has to stay the last assignment.
    this.alternativeRouteDialogFragmentMembersInjector =
            AlternativeRouteDialogFragment_MembersInjector.create(
                providePresenterProvider);
  }

  @Override
  public Activity activity() {
    // Returns the same Activity on each call because of the DoubleCheck wrapper set up in
    // initialize.
    return activityProvider.get();
  }

  @Override
  public ClassTracker classTracker() {
    return provideClassTrackerProvider.get();
  }

  @Override
  public Context context() {
    // Delegates to the application component on every call; a null returned there surfaces as a
    // NullPointerException.
    return contextProvider.get();
  }

  @Override
  public RxGeocoderHelper rxGeocoder() {
    return provideRxGeocoderProvider.get();
  }

  @Override
  public void inject(AlternativeRouteDialogFragment alternativeRouteDialogFragment) {
    // The fragment injector's only presenter source is the DoubleCheck-wrapped provider, so
    // fragments injected through one component share a single presenter.
    alternativeRouteDialogFragmentMembersInjector.injectMembers(alternativeRouteDialogFragment);
  }

  /**
   * Collects the component's inputs; every setter rejects null at once through checkNotNull, so a
   * null argument fails at the setter rather than at build().
   */
  public static final class Builder {
    private ActivityModule activityModule;
    private PresenterModule presenterModule;
    private AlternativeRouteModule alternativeRouteModule;
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * ActivityModule is checked first, so builder().applicationComponent(app).build() throws
     * IllegalStateException naming ActivityModule; PresenterModule and AlternativeRouteModule fall
     * back to new no-argument instances, while a missing ApplicationComponent also throws.
     */
    public AlternativeRouteComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (alternativeRouteModule == null) {
        this.alternativeRouteModule = new AlternativeRouteModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAlternativeRouteComponent(this);
    }

    /**
     * Calling a setter again replaces the earlier value; build() uses whatever was set last.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder alternativeRouteModule(AlternativeRouteModule alternativeRouteModule) {
      this.alternativeRouteModule = Preconditions.checkNotNull(alternativeRouteModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts one ApplicationComponent accessor to the Provider interface; the sibling classes below
   * follow the same pattern for the other types supplied by the parent component.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    /**
     * No caching: each get() calls the component again and throws NullPointerException with this
     * message if it returns null.
     */
    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.context(),
          "Cannot return null from a non-@Nullable component method");
    }
  }


  /**
   * Supplies the presenter's NavigationController from the parent component, looked up anew on
   * each get().
   */
  private static class NavigationControllerProvider
          implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    NavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NavigationController get() {
      return Preconditions.checkNotNull(
              applicationComponent.navigationController(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SpecialNavigationControllerProvider
          implements Provider<SpecialNavigationController> {
    private final ApplicationComponent applicationComponent;

    SpecialNavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SpecialNavigationController get() {
      return Preconditions.checkNotNull(
              applicationComponent.specialNavigationController(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Settings come from the parent component, so the presenter sees the same settings object that
   * the application component hands out.
   */
  private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(
              applicationComponent.settingsManager(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SystemManagerProvider implements Provider<SystemManager> {
    private final ApplicationComponent applicationComponent;

    SystemManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SystemManager get() {
      return Preconditions.checkNotNull(
              applicationComponent.systemManager(),
              "Cannot return null from a non-@Nullable component method");
    }
  }


  private static class RouteGuidanceManagerProvider implements Provider<RouteGuidanceManager> {
    private final ApplicationComponent applicationComponent;

    RouteGuidanceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RouteGuidanceManager get() {
      return Preconditions.checkNotNull(
              applicationComponent.routeGuidanceManager(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Last of the parent-backed adapters; like the others it keeps only the component reference and
   * resolves MTI when get() is called.
   */
  private static class MtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    MtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      return Preconditions.checkNotNull(
              applicationComponent.mti(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

}
