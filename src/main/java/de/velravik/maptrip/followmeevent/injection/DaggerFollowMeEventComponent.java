/*
 * Builds the object graph for the FollowMe event screen. The Builder collects an activity module,
 * a follow-me event module, an optional presenter module and the application component; initialize
 * then wires the providers, and the two inject methods fill the fields of an existing presenter or
 * fragment. The activity, class tracker, geocoder, repository and presenter config are wrapped in
 * DoubleCheck, so each component instance creates them once. The two managers are not wrapped, and
 * values from the application component are requested from it again on every get. The repository
 * depends on both managers, and both managers depend on the ApiHelper from the application
 * component.
 */
package de.velravik.maptrip.followmeevent.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.followme.FollowMeEventAndRemarkManager;
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository;
import de.velravik.maptrip.followmeevent.presentation.FollowMeEventPresenter;
import de.velravik.maptrip.followmeevent.presentation.FollowMeEventPresenter_MembersInjector;
import de.velravik.maptrip.followmeevent.view.FollowMeEventFragment;
import de.velravik.maptrip.followmeevent.view.FollowMeEventFragment_MembersInjector;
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
import de.velravik.sound.MaptripTTSManager;

import javax.inject.Provider;

public final class DaggerFollowMeEventComponent implements FollowMeEventComponent {
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<ApiHelper> apiHelperProvider;

  /**
   * Not cached: each get calls the module again, with the ApiHelper fetched again.
   */
  private Provider<FollowMeEventAndRemarkManager> eventManager$gitlab_app_vnaviBuildReleaseProvider;

  private Provider<FollowMeEventAndRemarkManager> remarkManager$gitlab_app_vnaviBuildReleaseProvider;

  /**
   * Cached: the first get builds the repository from one event manager and one remark manager, and
   * later gets return that same instance.
   */
  private Provider<FollowMeEventAndRemarkRepository> repository$gitlab_app_vnaviBuildReleaseProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<FollowMeController> followMeControllerProvider;

  private Provider<MaptripTTSManager> maptripTTSManagerProvider;

  /**
   * Fills a presenter's fields from the repository, presenter config, follow-me controller and TTS
   * manager providers when inject is called.
   */
  private MembersInjector<FollowMeEventPresenter> followMeEventPresenterMembersInjector;

  private Provider<ResourceManager> resourceManagerProvider;

  private MembersInjector<FollowMeEventFragment> followMeEventFragmentMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked that the
   * required parts are present.
   */
  private DaggerFollowMeEventComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters: each provider is built after the providers it takes as arguments. The
   * ApiHelper provider comes before both managers, and both managers come before the repository;
   * reversing this would pass a still-null field to a factory.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck makes the first get call the module's factory and keeps the result for the life
    // of this component, even when several threads call get.
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(
            builder.activityModule));

    // Delegates to the application component on each get; nothing is cached here.
    this.contextProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_context(
            builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(
            builder.activityModule));

    this.apiHelperProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_apiHelper(
            builder.applicationComponent);

    // Wraps the module call without caching, so the repository provider below decides how often a
    // manager is made.
    this.eventManager$gitlab_app_vnaviBuildReleaseProvider =
        FollowMeEventModule_EventManager$gitlab_app_vnaviBuildReleaseFactory.create(
            builder.followMeEventModule, apiHelperProvider);

    this.remarkManager$gitlab_app_vnaviBuildReleaseProvider =
        FollowMeEventModule_RemarkManager$gitlab_app_vnaviBuildReleaseFactory.create(
            builder.followMeEventModule, apiHelperProvider);

    // Because the repository is cached, the managers are requested only when it is first built.
    this.repository$gitlab_app_vnaviBuildReleaseProvider =
        DoubleCheck.provider(FollowMeEventModule_Repository$gitlab_app_vnaviBuildReleaseFactory.create(
            builder.followMeEventModule,
            eventManager$gitlab_app_vnaviBuildReleaseProvider,
            remarkManager$gitlab_app_vnaviBuildReleaseProvider));

    this.providePresenterConfigProvider =
        DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(
            builder.presenterModule));

    this.followMeControllerProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_followMeController(
            builder.applicationComponent);

    this.maptripTTSManagerProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_maptripTTSManager(
            builder.applicationComponent);

    // Every presenter injected by this component gets the same cached repository and presenter
    // config, while the controller and TTS manager are requested from the application component
    // again each time.
    this.followMeEventPresenterMembersInjector =
        FollowMeEventPresenter_MembersInjector.create(
            repository$gitlab_app_vnaviBuildReleaseProvider,
            providePresenterConfigProvider,
            followMeControllerProvider,
            maptripTTSManagerProvider);

    this.resourceManagerProvider =
        new de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager(
            builder.applicationComponent);

    // The fragment needs only the cached class tracker and the resource manager from the
    // application component.
    this.followMeEventFragmentMembersInjector =
        FollowMeEventFragment_MembersInjector.create(
            provideClassTrackerProvider, resourceManagerProvider);
  }

  @Override
  public Activity activity() {
    // Returns the same Activity on every call, because the provider is cached.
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
  public void inject(FollowMeEventPresenter followMeEventPresenter) {
    // Sets the injected fields on the given presenter; it does not construct one, so the caller
    // must pass an existing instance.
    followMeEventPresenterMembersInjector.injectMembers(followMeEventPresenter);
  }

  @Override
  public void inject(FollowMeEventFragment followMeEventFragment) {
    followMeEventFragmentMembersInjector.injectMembers(followMeEventFragment);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private FollowMeEventModule followMeEventModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The activity module, the follow-me event module and the application component are required,
     * and a missing one throws IllegalStateException naming its class. Only the presenter module
     * has a default, made with its no-argument constructor.
     */
    public FollowMeEventComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(
            ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (followMeEventModule == null) {
        throw new IllegalStateException(
            FollowMeEventModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFollowMeEventComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull throws NullPointerException right away on null, so the failure points at this
      // setter rather than at a later build.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder followMeEventModule(FollowMeEventModule followMeEventModule) {
      this.followMeEventModule = Preconditions.checkNotNull(followMeEventModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Turns an application-component accessor into a Provider; each get asks the component again and
   * throws NullPointerException with the given message if it returns null.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager
      implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_resourceManager(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the TTS manager: a fresh lookup on every get, with no caching in this
   * component.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_maptripTTSManager
      implements Provider<MaptripTTSManager> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_maptripTTSManager(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripTTSManager get() {
      return Preconditions.checkNotNull(applicationComponent.maptripTTSManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the follow-me controller; the presenter injector calls get once per
   * inject.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_followMeController
      implements Provider<FollowMeController> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_followMeController(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FollowMeController get() {
      return Preconditions.checkNotNull(applicationComponent.followMeController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the ApiHelper; each manager factory get triggers one lookup through
   * it.
   */
  private static class de_velravik_maptrip_injection_components_ApplicationComponent_apiHelper
      implements Provider<ApiHelper> {
    private final ApplicationComponent applicationComponent;

    de_velravik_maptrip_injection_components_ApplicationComponent_apiHelper(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ApiHelper get() {
      return Preconditions.checkNotNull(applicationComponent.apiHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the Context, used by the context() accessor.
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
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
