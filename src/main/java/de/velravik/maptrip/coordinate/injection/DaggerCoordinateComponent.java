/*
 * Assembles the coordinate screen's object graph: a Builder collects an ActivityModule, an
 * optional PresenterModule and an ApplicationComponent, and build() passes them to initialize,
 * which turns each binding into a Provider. Bindings from the two modules are wrapped in
 * DoubleCheck, so each is created once per component instance and then reused, while values from
 * the ApplicationComponent are fetched again on every get() and null-checked. The two inject
 * methods pass a CoordinatePresenter or CoordinateActivity to member injectors built from those
 * providers, and the four accessor methods expose the single-instance activity-scoped objects.
 */
package de.velravik.maptrip.coordinate.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.coordinate.presentation.CoordinatePresenter;
import de.velravik.maptrip.coordinate.presentation.CoordinatePresenter_MembersInjector;
import de.velravik.maptrip.coordinate.view.CoordinateActivity;
import de.velravik.maptrip.coordinate.view.CoordinateActivity_MembersInjector;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.injection.modules.RxModule_ProvideRxSchedulersFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.rxjava.RxSchedulers;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class DaggerCoordinateComponent implements CoordinateComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<RxSchedulers> provideRxSchedulersProvider;

  private Provider<GeocoderMultipleTaskListener> geocoderMultipleTaskListenerProvider;

  private MembersInjector<CoordinatePresenter> coordinatePresenterMembersInjector;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MTI> mtiProvider;

  private Provider<SystemManager> systemManagerProvider;

  private MembersInjector<CoordinateActivity> coordinateActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), after the required inputs have been
   * checked.
   */
  private DaggerCoordinateComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each member injector is created from provider fields that must
   * already be set, since a field still null at that moment would be captured as null.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck runs the factory at most once, so activity() always returns the same Activity
    // for this component.
    this.activityProvider =
        DoubleCheck.provider(
            ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // Not wrapped in DoubleCheck: every get() asks the ApplicationComponent again, so whether the
    // same Context comes back is up to that component.
    this.contextProvider =
        new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    this.provideRxSchedulersProvider =
        DoubleCheck.provider(RxModule_ProvideRxSchedulersFactory.create(builder.presenterModule));

    // Also unscoped here, so each presenter injection reads the task listener from the
    // ApplicationComponent anew.
    this.geocoderMultipleTaskListenerProvider =
        new GeocoderMultipleTaskListenerProvider(builder.applicationComponent);

    // The presenter injector takes config, schedulers and geocoder listener; the first two are
    // shared single instances, the third is fetched through the application component on each
    // injection.
    this.coordinatePresenterMembersInjector =
        CoordinatePresenter_MembersInjector.create(
            providePresenterConfigProvider,
            provideRxSchedulersProvider,
            geocoderMultipleTaskListenerProvider);

    this.settingsManagerProvider =
        new SettingsManagerProvider(builder.applicationComponent);

    this.mtiProvider =
        new MtiProvider(builder.applicationComponent);

    this.systemManagerProvider =
        new SystemManagerProvider(builder.applicationComponent);

    // The class tracker given to the activity is the same double-checked instance that
    // classTracker() returns.
    this.coordinateActivityMembersInjector =
        CoordinateActivity_MembersInjector.create(
            settingsManagerProvider,
            mtiProvider,
            provideClassTrackerProvider,
            systemManagerProvider);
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
    return contextProvider.get();
  }

  /**
   * Returns the one RxGeocoderHelper of this component; neither member injector receives it.
   */
  @Override
  public RxGeocoderHelper rxGeocoder() {
    return provideRxGeocoderProvider.get();
  }

  @Override
  public void inject(CoordinatePresenter coordinatePresenter) {
    // Sets the presenter's injectable members from the providers; injecting the same presenter
    // again gives it the same config and schedulers instances.
    coordinatePresenterMembersInjector.injectMembers(coordinatePresenter);
  }

  @Override
  public void inject(CoordinateActivity coordinateActivity) {
    // Fills the activity's members from the settings manager, MTI, class tracker and system
    // manager providers; the three application-level values are looked up on each call.
    coordinateActivityMembersInjector.injectMembers(coordinateActivity);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * activityModule and applicationComponent are required and throw IllegalStateException if
     * never set; a missing PresenterModule is replaced by a new default one, so calling
     * presenterModule() is optional.
     */
    public CoordinateComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCoordinateComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull rejects null at once with a NullPointerException, so build() only has to
      // detect setters that were never called.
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
   * Adapts the ApplicationComponent's context() accessor to a Provider; the four providers below
   * follow the same pattern for their own accessors.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      // A null from the application component fails here with this message, when the value is
      // requested, rather than reaching the code that uses it.
      return Preconditions.checkNotNull(
              applicationComponent.context(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GeocoderMultipleTaskListenerProvider
      implements Provider<GeocoderMultipleTaskListener> {
    private final ApplicationComponent applicationComponent;

    GeocoderMultipleTaskListenerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public GeocoderMultipleTaskListener get() {
      return Preconditions.checkNotNull(
              applicationComponent.geocoderMultipleTaskListener(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      // Runs on each activity injection, so the settings manager is read from the application
      // component every time.
      return Preconditions.checkNotNull(
              applicationComponent.settingsManager(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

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
}
