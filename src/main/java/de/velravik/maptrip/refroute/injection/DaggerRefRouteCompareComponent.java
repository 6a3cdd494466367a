/*
 * Builds the object graph for the reference-route compare dialog. A Builder collects the modules
 * and the application component, and the constructor wires all providers once. The component then
 * hands out activity-level objects and injects the dialog fragment. Providers wrapped in
 * DoubleCheck create their object on the first get and return that same object afterwards, which
 * gives one instance per component. The context is fetched from the application component on each
 * call. Injecting the fragment draws a presenter built by the module, with its presenter config
 * injected.
 */
package de.velravik.maptrip.refroute.injection;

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
import de.velravik.maptrip.refroute.presentation.RefRouteComparePresenter;
import de.velravik.maptrip.refroute.presentation.RefRouteComparePresenter_MembersInjector;
import de.velravik.maptrip.refroute.view.RefRouteCompareDialogFragment;
import de.velravik.maptrip.refroute.view.RefRouteCompareDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class DaggerRefRouteCompareComponent implements RefRouteCompareComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private MembersInjector<RefRouteComparePresenter> refRouteComparePresenterMembersInjector;

  /**
   * Cached presenter provider: the first get builds and member-injects a RefRouteComparePresenter,
   * and every later get returns that same instance for this component.
   */
  private Provider<RefRouteComparePresenter>
      providePresenter$gitlab_app_vnaviBuildReleaseProvider;

  private MembersInjector<RefRouteCompareDialogFragment>
      refRouteCompareDialogFragmentMembersInjector;

  private DaggerRefRouteCompareComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters because each factory captures the provider reference it is given at
   * creation. For example, creating the presenter members injector before
   * providePresenterConfigProvider is assigned would hand it null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // Not wrapped in DoubleCheck, so every context() call asks the application component again.
    this.contextProvider = new ApplicationComponentContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    // The presenter built below gets its members from the cached presenter config provider.
    this.refRouteComparePresenterMembersInjector =
        RefRouteComparePresenter_MembersInjector.create(providePresenterConfigProvider);

    this.providePresenter$gitlab_app_vnaviBuildReleaseProvider =
        DoubleCheck.provider(
            RefRouteCompareModule_ProvidePresenter$gitlab_app_vnaviBuildReleaseFactory.create(
                builder.refRouteCompareModule, refRouteComparePresenterMembersInjector));

    this.refRouteCompareDialogFragmentMembersInjector =
        RefRouteCompareDialogFragment_MembersInjector.create(
            providePresenter$gitlab_app_vnaviBuildReleaseProvider);
  }

  /**
   * Each accessor returns the object cached in its DoubleCheck provider, so repeated calls give
   * the same instance for the component's lifetime.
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
   * The presenter comes from a DoubleCheck provider, so every fragment injected through this
   * component receives the same presenter instance.
   */
  @Override
  public void inject(RefRouteCompareDialogFragment fragment) {
    refRouteCompareDialogFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private RefRouteCompareModule refRouteCompareModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * activityModule and applicationComponent are required and throw IllegalStateException if
     * unset, while the two other modules are created with their no-arg constructors. For example,
     * builder().activityModule(m).applicationComponent(c).build() succeeds with a default
     * PresenterModule and RefRouteCompareModule.
     */
    public RefRouteCompareComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (refRouteCompareModule == null) {
        this.refRouteCompareModule = new RefRouteCompareModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRefRouteCompareComponent(this);
    }

    /**
     * Each setter rejects null at once through checkNotNull. Calling a setter again replaces the
     * earlier value, and each setter returns the builder for chaining.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder refRouteCompareModule(RefRouteCompareModule refRouteCompareModule) {
      this.refRouteCompareModule = Preconditions.checkNotNull(refRouteCompareModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Exposes the application component's context as a Provider so it can take part in this graph.
   */
  private static class ApplicationComponentContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      // A null context from the application component becomes a NullPointerException with this
      // message at the point of use.
      return Preconditions.checkNotNull(
          applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
