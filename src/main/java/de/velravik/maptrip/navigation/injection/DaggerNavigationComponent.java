/*
 * Dagger-generated component that hands out the activity, class tracker, context and geocoder
 * helper for one navigation screen. A Builder collects an ActivityModule and the parent
 * ApplicationComponent and refuses to build without either. It then passes itself to the private
 * constructor, whose initialize wires one provider per accessor. Three of those providers come
 * from ActivityModule factories and are memoized, while the context is fetched from the parent
 * component on every call. The presenter and navigation modules take no part in the wiring.
 */
package de.velravik.maptrip.navigation.injection;

import android.app.Activity;
import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.lifecycle.ClassTracker;

import javax.inject.Provider;

public final class DaggerNavigationComponent implements NavigationComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private DaggerNavigationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // This provider is not wrapped in DoubleCheck, so each context() call reaches the parent
    // component again.
    this.contextProvider = new ApplicationComponentContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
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

  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {  
    }

    /**
     * Both required parts must be set first. A missing one becomes an IllegalStateException naming
     * its type here, rather than a failure later when a provider is used.
     */
    public NavigationComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNavigationComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull throws NullPointerException for null, so a null module fails at this call,
      // not at build time.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder presenterModule(PresenterModule presenterModule) {
      Preconditions.checkNotNull(presenterModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder navigationModule(NavigationModule navigationModule) {
      Preconditions.checkNotNull(navigationModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  private static class ApplicationComponentContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
