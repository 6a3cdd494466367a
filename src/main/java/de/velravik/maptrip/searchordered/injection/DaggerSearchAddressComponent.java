/*
 * Wires the dependencies of the search-address screen. A builder collects an ActivityModule, an
 * optional PresenterModule and the parent ApplicationComponent, and the component then builds one
 * Provider per dependency in initialize. Values from the modules are wrapped in DoubleCheck, so
 * each one is created once per component instance and then reused. Values from the parent
 * component are fetched again on every request through small adapter providers that reject null.
 * The getters read from these providers, and the inject methods pass the activity or presenter to
 * member injectors built from the same providers.
 */
package de.velravik.maptrip.searchordered.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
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
import de.velravik.maptrip.searchordered.presentation.SearchAddressPresenter;
import de.velravik.maptrip.searchordered.presentation.SearchAddressPresenter_MembersInjector;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity_MembersInjector;
import de.velravik.maptrip.searchordered.view.SearchAddressFragment;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerSearchAddressComponent implements SearchAddressComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MTI> mtiProvider;

  private MembersInjector<SearchAddressActivity> searchAddressActivityMembersInjector;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<RuntimeConfig> runtimeConfigProvider;

  private Provider<SpecialNavigationController> specialNavigationControllerProvider;

  private MembersInjector<SearchAddressPresenter> searchAddressPresenterMembersInjector;

  /**
   * Only Builder.build calls this, after it has checked the required parts, so initialize can read
   * the builder fields without null checks.
   */
  private DaggerSearchAddressComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each injector's create call receives the current values of the provider fields. So the
   * settings and MTI providers must be assigned before the activity injector is built, and the
   * three presenter providers before the presenter injector; reordering would hand them null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck.provider memoizes the factory: the first get() calls the module, and later calls
    // return that same instance under double-checked locking.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // This one is not memoized, so each get() calls applicationComponent.context() again. Any
    // caching is left to the parent component.
    this.contextProvider = new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);

    this.mtiProvider = new MtiProvider(builder.applicationComponent);

    this.searchAddressActivityMembersInjector =
        SearchAddressActivity_MembersInjector.create(this.settingsManagerProvider, this.mtiProvider);

    // One PresenterConfig per component, so every presenter injected by this component sees the
    // same config object.
    this.providePresenterConfigProvider =
        DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    this.runtimeConfigProvider = new RuntimeConfigProvider(builder.applicationComponent);

    this.specialNavigationControllerProvider =
        new SpecialNavigationControllerProvider(builder.applicationComponent);

    this.searchAddressPresenterMembersInjector =
        SearchAddressPresenter_MembersInjector.create(
            providePresenterConfigProvider, runtimeConfigProvider, specialNavigationControllerProvider);
  }

  /**
   * Returns the same Activity on every call, because the provider is wrapped in DoubleCheck.
   */
  @Override
  public Activity activity() {
    return this.activityProvider.get();
  }

  @Override
  public ClassTracker classTracker() {
    return this.provideClassTrackerProvider.get();
  }

  @Override
  public Context context() {
    return this.contextProvider.get();
  }

  @Override
  public RxGeocoderHelper rxGeocoder() {
    return this.provideRxGeocoderProvider.get();
  }

  /**
   * Delegates to the injector built from the settings-manager and MTI providers. Those values are
   * fetched from the parent component at the moment of this call.
   */
  @Override
  public void inject(SearchAddressActivity searchAddressActivity) {
    searchAddressActivityMembersInjector.injectMembers(searchAddressActivity);
  }

  @Override
  public void inject(SearchAddressPresenter searchAddressPresenter) {
    searchAddressPresenterMembersInjector.injectMembers(searchAddressPresenter);
  }

  /**
   * The fragment gets a no-op injector, so no fields are set on it here.
   */
  @Override
  public void inject(SearchAddressFragment searchAddressFragment) {
    MembersInjectors.<SearchAddressFragment>noOp().injectMembers(searchAddressFragment);
  }

  /**
   * Setters reject null right away, so a part is missing only if its setter was never called;
   * build detects that.
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private Builder() {}

    /**
     * Example: builder().activityModule(m).applicationComponent(app).build() succeeds with a
     * default PresenterModule. If both required parts are missing, the exception names
     * ActivityModule, because that check runs first.
     */
    public SearchAddressComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      // PresenterModule is the only optional part; its no-arg constructor supplies the default.
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSearchAddressComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Preconditions.checkNotNull throws NullPointerException for a null argument and otherwise
      // returns it unchanged.
      this.activityModule = Preconditions.checkNotNull(activityModule);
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
  }

  /**
   * Adapts the parent's context() method to a Provider so it can be memoized or passed to
   * injectors. get() throws NullPointerException with the given message if the parent returns
   * null.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the settings manager; the value comes from the parent component on
   * every get().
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

  /**
   * Same adapter pattern for the MTI object, including the null check on each get().
   */
  private static class MtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    MtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      return Preconditions.checkNotNull(
          applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapter for the runtime config that the presenter injector uses, checked for null on each
   * get().
   */
  private static class RuntimeConfigProvider implements Provider<RuntimeConfig> {
    private final ApplicationComponent applicationComponent;

    RuntimeConfigProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RuntimeConfig get() {
      return Preconditions.checkNotNull(
          applicationComponent.runtimeConfig(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapter for the navigation controller that the presenter injector uses; a null from the parent
   * throws on get().
   */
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
}
