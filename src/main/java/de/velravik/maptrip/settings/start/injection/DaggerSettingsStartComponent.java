/*
 * Builds the dependency graph for the settings start screen. Builder collects an activity module
 * and an application component, plus optional presenter and settings-start modules, and initialize
 * turns them into one provider per dependency. The activity, class tracker, geocoder, presenter
 * config and presenter are wrapped in DoubleCheck, so each is created at most once per component
 * instance. Context, feature, product, settings and admin-mode objects are fetched from the
 * application component on every get. The presenter comes from the settings-start module together
 * with a members injector that fills its fields, and inject hands that single cached presenter to
 * each fragment.
 */
package de.velravik.maptrip.settings.start.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.settings.start.presentation.SettingsStartPresenter;
import de.velravik.maptrip.settings.start.presentation.SettingsStartPresenter_MembersInjector;
import de.velravik.maptrip.settings.start.view.SettingsStartFragment;
import de.velravik.maptrip.settings.start.view.SettingsStartFragment_MembersInjector;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerSettingsStartComponent implements SettingsStartComponent {
  /**
   * Every provider and injector field is assigned exactly once, inside initialize, and is only
   * read afterwards by the accessor methods and inject.
   */
  private Provider<Activity> activityProvider;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<Context> contextProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<ProductManager> productManagerProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<AdminModeController> adminModeControllerProvider;

  /**
   * Not exposed by any method here; it is handed to the presenter factory so the module can fill
   * the fields of the presenter it creates.
   */
  private MembersInjector<SettingsStartPresenter> settingsStartPresenterMembersInjector;

  private Provider<SettingsStartPresenter> providePresenterProvider;

  private MembersInjector<SettingsStartFragment> settingsStartFragmentMembersInjector;

  /**
   * Private, so the only way to create a component is Builder.build, after its null checks and
   * defaults have run.
   */
  private DaggerSettingsStartComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call captures the provider fields it is given at that moment. The
   * five presenter dependencies must be assigned before the presenter injector, that injector
   * before the presenter provider, and the presenter provider before the fragment injector. Moving
   * a line up would pass null into create.
   */
  private void initialize(final Builder builder) {

    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // Not cached here: each get calls applicationComponent.context() again, so whether the same
    // Context comes back depends on the application component.
    this.contextProvider = new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.providePresenterConfigProvider =
        DoubleCheck.provider(
            PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    this.featureManagerProvider = new FeatureManagerProvider(builder.applicationComponent);

    this.productManagerProvider = new ProductManagerProvider(builder.applicationComponent);

    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);

    this.adminModeControllerProvider = new AdminModeControllerProvider(builder.applicationComponent);

    // Receives the DoubleCheck-wrapped presenter config, so every injected presenter shares one
    // config, while the other four values are fetched fresh from the application component.
    this.settingsStartPresenterMembersInjector =
        SettingsStartPresenter_MembersInjector.create(
            providePresenterConfigProvider,
            featureManagerProvider,
            productManagerProvider,
            settingsManagerProvider,
            adminModeControllerProvider);

    // Because of DoubleCheck, the module's providePresenter runs only on the first get. Every
    // fragment injected through this component then receives that same presenter object.
    this.providePresenterProvider =
        DoubleCheck.provider(
            SettingsStartModule_ProvidePresenterFactory.create(
                builder.settingsStartModule, settingsStartPresenterMembersInjector));

    this.settingsStartFragmentMembersInjector =
        SettingsStartFragment_MembersInjector.create(providePresenterProvider);
  }

  /**
   * Repeated calls return the same Activity instance, since the provider is cached.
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
   * Only assigns the fragment's presenter field. Injecting two fragments gives both the same
   * presenter, and a null fragment throws NullPointerException.
   */
  @Override
  public void inject(SettingsStartFragment fragment) {
    settingsStartFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Setters may be called in any order and more than once; the last value wins. A null argument is
   * rejected at once by checkNotNull rather than being treated as "unset".
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private PresenterModule presenterModule;

    private SettingsStartModule settingsStartModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * activityModule and applicationComponent are mandatory and fail with IllegalStateException
     * naming the missing class. The two other modules fall back to new instances. Each call
     * returns a new component, but components built from one builder share its module objects.
     */
    public SettingsStartComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (settingsStartModule == null) {
        this.settingsStartModule = new SettingsStartModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingsStartComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder settingsStartModule(SettingsStartModule settingsStartModule) {
      this.settingsStartModule = Preconditions.checkNotNull(settingsStartModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts an application-component accessor to a Provider. get throws NullPointerException with
   * the given message if the accessor returns null, instead of passing null into a presenter
   * field.
   */
  private static class AdminModeControllerProvider implements Provider<AdminModeController> {
    private final ApplicationComponent applicationComponent;

    AdminModeControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AdminModeController get() {
      return Preconditions.checkNotNull(
          applicationComponent.adminModeController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for the settings manager; nothing is cached, so each get asks the application
   * component again.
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
   * Same adapter for the product manager, with the same null check on every get.
   */
  private static class ProductManagerProvider implements Provider<ProductManager> {
    private final ApplicationComponent applicationComponent;

    ProductManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ProductManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.productManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for the feature manager.
   */
  private static class FeatureManagerProvider implements Provider<FeatureManager> {
    private final ApplicationComponent applicationComponent;

    FeatureManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FeatureManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.featureManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for the Context; the presenter does not use it, only the component's context()
   * accessor does.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.context(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
