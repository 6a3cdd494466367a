/*
 * Wires the follow-me interval screen's dependencies for one activity scope. Builder collects the
 * activity, presenter and interval modules plus the application component, and build creates the
 * component. initialize then creates every provider and both injectors once. Module-backed
 * providers are wrapped in DoubleCheck, so each yields one cached instance per component. Context,
 * follow-me controller and resource manager are instead fetched from the application component on
 * every request. The presenter and fragment injectors share the same follow-me controller
 * provider.
 */
package de.velravik.maptrip.followmeinterval.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.followmeinterval.data.FollowMeIntervalRepository;
import de.velravik.maptrip.followmeinterval.presentation.FollowMeIntervalPresenter;
import de.velravik.maptrip.followmeinterval.presentation.FollowMeIntervalPresenter_MembersInjector;
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalFragment;
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalFragment_MembersInjector;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class DaggerFollowMeIntervalComponent implements FollowMeIntervalComponent {
  /**
   * All provider and injector fields are assigned once, in initialize, during construction and
   * never afterwards.
   */
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<FollowMeController> followMeControllerProvider;

  private Provider<FollowMeIntervalRepository> repositoryProvider;

  private MembersInjector<FollowMeIntervalPresenter> followMeIntervalPresenterMembersInjector;

  private Provider<ResourceManager> resourceManagerProvider;

  private MembersInjector<FollowMeIntervalFragment> followMeIntervalFragmentMembersInjector;

  /**
   * Private, so instances only come from Builder.build after its module checks have passed.
   */
  private DaggerFollowMeIntervalComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  
  private void initialize(final Builder builder) {  
    // DoubleCheck makes the first get call the module factory and every later get return that same
    // cached object. For example, two calls to activity() return one Activity.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
        this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
        // Not cached: each get calls applicationComponent.context() again.
        this.contextProvider = new ContextProvider(builder.applicationComponent);
        this.provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
        this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
        this.followMeControllerProvider = new FollowMeControllerProvider(builder.applicationComponent);
        // One repository is cached per component, and only the presenter injector receives it.
        this.repositoryProvider = DoubleCheck.provider(FollowMeIntervalModule_Repository$gitlab_app_vnaviBuildReleaseFactory.create(builder.followMeIntervalModule));
        // The injectors are created after the providers they take, because create captures the
        // current field values. A provider field still unassigned at this point would be captured
        // as null.
        this.followMeIntervalPresenterMembersInjector = FollowMeIntervalPresenter_MembersInjector.create(providePresenterConfigProvider, followMeControllerProvider, repositoryProvider);
        this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);
        this.followMeIntervalFragmentMembersInjector = FollowMeIntervalFragment_MembersInjector.create(provideClassTrackerProvider, resourceManagerProvider, followMeControllerProvider);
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
    // Returns whatever the application component returns at call time, since contextProvider keeps
    // no copy.
    return contextProvider.get();
    }

  
  @Override
  public RxGeocoderHelper rxGeocoder() {  
    return provideRxGeocoderProvider.get();
    }

  
  @Override
  public void inject(FollowMeIntervalPresenter followMeIntervalPresenter) {  
    // Delegates to the injector built in initialize, so the presenter gets the cached config and
    // repository but a freshly fetched controller.
    followMeIntervalPresenterMembersInjector.injectMembers(followMeIntervalPresenter);
    }

  
  @Override
  public void inject(FollowMeIntervalFragment followMeIntervalFragment) {  
    followMeIntervalFragmentMembersInjector.injectMembers(followMeIntervalFragment);
    }

  public static final class Builder {
    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private FollowMeIntervalModule followMeIntervalModule;

    private ApplicationComponent applicationComponent;

    private Builder() {  
    }

    /**
     * activityModule and applicationComponent are required, and the activity module is checked
     * first; if both are missing, the exception names ActivityModule. The presenter and interval
     * modules fall back to new default instances.
     */
    public FollowMeIntervalComponent build() {  
      if (activityModule == null) {
      throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
      this.presenterModule = new PresenterModule();
      }
      if (followMeIntervalModule == null) {
      this.followMeIntervalModule = new FollowMeIntervalModule();
      }
      if (applicationComponent == null) {
      throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFollowMeIntervalComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {  
      // checkNotNull rejects null when the setter is called, so build's null checks only catch
      // setters that were never called.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {  
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder followMeIntervalModule(FollowMeIntervalModule followMeIntervalModule) {  
      this.followMeIntervalModule = Preconditions.checkNotNull(followMeIntervalModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {  
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {  
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {  
      // Turns a null context from the application component into an immediate NullPointerException
      // with this message, rather than a failure further on.
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FollowMeControllerProvider implements Provider<FollowMeController> {
    private final ApplicationComponent applicationComponent;

    FollowMeControllerProvider(ApplicationComponent applicationComponent) {  
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FollowMeController get() {  
      // The same null check applies, and it runs on every request because this provider is not
      // DoubleCheck-wrapped.
      return Preconditions.checkNotNull(applicationComponent.followMeController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ResourceManagerProvider implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ResourceManagerProvider(ApplicationComponent applicationComponent) {  
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {  
      return Preconditions.checkNotNull(applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
