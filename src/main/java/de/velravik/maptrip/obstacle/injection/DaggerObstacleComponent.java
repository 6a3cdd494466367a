/*
 * Builds the obstacle screen's dependency graph from an ActivityModule and an
 * ApplicationComponent, and injects ObstacleFragment. The Builder must receive both of them before
 * build() is called. The constructor then wires every provider once in initialize. Activity, class
 * tracker and geocoder come from the module and are cached per component. Context and route data
 * manager are fetched from the application component on each request.
 */
package de.velravik.maptrip.obstacle.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.fragments.ObstacleFragment;
import de.velravik.maptrip.fragments.ObstacleFragment_MembersInjector;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;

import javax.inject.Provider;

public final class DaggerObstacleComponent implements ObstacleComponent {
  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<RouteDataManager> routeDataManagerProvider;

  private MembersInjector<ObstacleFragment> obstacleFragmentMembersInjector;

  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private DaggerObstacleComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The route data manager provider has to be assigned before the fragment members injector is
   * created, because create() receives the field's value at that moment.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck makes the first get() call the module factory, and every later get() on this
    // component returns that same instance, so activity() hands out one Activity per component.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // This provider does not cache: each context() call asks the application component again.
    this.contextProvider =
        new ApplicationContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.routeDataManagerProvider =
        new ApplicationRouteDataManagerProvider(builder.applicationComponent);

    // Only the route data manager provider is passed, so injecting a fragment fills just that
    // dependency.
    this.obstacleFragmentMembersInjector =
        ObstacleFragment_MembersInjector.create(
            routeDataManagerProvider);

  }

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

  @Override
  public void inject(ObstacleFragment fragment) {
    // The injector reads the route data manager provider and sets its result on the fragment.
    obstacleFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both inputs are required; a missing one fails here with an IllegalStateException naming its
     * class, instead of failing later during injection.
     */
    public ObstacleComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerObstacleComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Null is rejected at once with a NullPointerException, so the checks in build() only catch
      // setters that were never called.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts the application component's context() to a Provider, and turns a null result into a
   * NullPointerException with the given message.
   */
  private static class ApplicationContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ApplicationContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Works like the context adapter, but for routeDataManager().
   */
  private static class ApplicationRouteDataManagerProvider implements Provider<RouteDataManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationRouteDataManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RouteDataManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.routeDataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
