/*
 * Builds the dependency graph for the report-route screen from a required ActivityModule and
 * ApplicationComponent, plus a PresenterModule and ReportRouteModule that default when unset.
 * initialize wires every provider once. Module-made values are wrapped in DoubleCheck, so each is
 * created at most once per component, while context and settings are forwarded to the
 * ApplicationComponent on each request. The presenter comes from ReportRouteModule, which receives
 * a members injector that sets its PresenterConfig. inject(ReportRouteFragment) then gives the
 * fragment the settings manager and that one cached presenter.
 */
package de.velravik.maptrip.reportroute.injection;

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
import de.velravik.maptrip.reportroute.presentation.ReportRouteDialogPresenter;
import de.velravik.maptrip.reportroute.presentation.ReportRouteDialogPresenter_MembersInjector;
import de.velravik.maptrip.reportroute.view.ReportRouteFragment;
import de.velravik.maptrip.reportroute.view.ReportRouteFragment_MembersInjector;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerReportRouteComponent implements ReportRouteComponent {
  /**
   * These fields are assigned only in initialize, which runs from the constructor, so they are set
   * before any accessor or inject call.
   */
  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;
  private Provider<Activity> activityProvider;
  private Provider<ClassTracker> provideClassTrackerProvider;
  private Provider<Context> contextProvider;
  private Provider<AppSettingsManager> settingsManagerProvider;
  private Provider<PresenterConfig> providePresenterConfigProvider;
  private MembersInjector<ReportRouteDialogPresenter> reportRouteDialogPresenterMembersInjector;
  private Provider<ReportRouteDialogPresenter> providePresenterProvider;
  private MembersInjector<ReportRouteFragment> reportRouteFragmentMembersInjector;

  /**
   * Private, so instances come only from Builder.build, after the required modules have been
   * checked.
   */
  private DaggerReportRouteComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // DoubleCheck caches the first result, so activity() returns the same Activity for the whole
    // life of this component.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
    // Not cached. Each get() asks the ApplicationComponent again.
    this.contextProvider = new ApplicationContextProvider(builder.applicationComponent);
    this.provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
    this.settingsManagerProvider = new ApplicationSettingsManagerProvider(builder.applicationComponent);
    // The order of the next lines matters. Each create call captures the current field value, so
    // the config provider must be assigned before the presenter injector, and that injector before
    // the presenter provider. Otherwise a null would be captured.
    this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    this.reportRouteDialogPresenterMembersInjector = ReportRouteDialogPresenter_MembersInjector.create(providePresenterConfigProvider);
    // Cached with DoubleCheck, so every fragment injected through this component receives the same
    // presenter, and the module is asked for it only once.
    this.providePresenterProvider = DoubleCheck.provider(ReportRouteModule_ProvidePresenterFactory.create(builder.reportRouteModule, reportRouteDialogPresenterMembersInjector));
    this.reportRouteFragmentMembersInjector = ReportRouteFragment_MembersInjector.create(settingsManagerProvider, providePresenterProvider);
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

  @Override
  public RxGeocoderHelper rxGeocoder() {  
    return provideRxGeocoderProvider.get();
  }

  @Override
  public void inject(ReportRouteFragment reportRouteFragment) {  
    reportRouteFragmentMembersInjector.injectMembers(reportRouteFragment);
  }

  /**
   * Collects modules. Each setter rejects null with NullPointerException, so an unset module can
   * only mean its setter was never called.
   */
  public static final class Builder {
    private ActivityModule activityModule;
    private PresenterModule presenterModule;
    private ReportRouteModule reportRouteModule;
    private ApplicationComponent applicationComponent;
  
    private Builder() {  
    }
  
    /**
     * For example, builder().activityModule(m).applicationComponent(c).build() succeeds and
     * creates default PresenterModule and ReportRouteModule instances. Leaving out c throws
     * IllegalStateException with a message naming ApplicationComponent and ending in "must be
     * set".
     */
    public ReportRouteComponent build() {  
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (reportRouteModule == null) {
        this.reportRouteModule = new ReportRouteModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerReportRouteComponent(this);
    }
  
    public Builder activityModule(ActivityModule activityModule) {  
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  
    public Builder presenterModule(PresenterModule presenterModule) {  
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }
  
    public Builder reportRouteModule(ReportRouteModule reportRouteModule) {  
      this.reportRouteModule = Preconditions.checkNotNull(reportRouteModule);
      return this;
    }
  
    public Builder applicationComponent(ApplicationComponent applicationComponent) {  
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts ApplicationComponent.context() to a Provider so it can be passed where providers are
   * expected.
   */
  private static class ApplicationContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;
  
    ApplicationContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }
  
    @Override
    public Context get() {  
      // If the application component returns null, this throws NullPointerException with this
      // message instead of handing null on.
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for settingsManager(), with the same null check on every get().
   */
  private static class ApplicationSettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;
  
    ApplicationSettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }
  
    @Override
    public AppSettingsManager get() {  
      return Preconditions.checkNotNull(applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
