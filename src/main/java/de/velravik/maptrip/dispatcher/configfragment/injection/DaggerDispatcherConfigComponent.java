/*
 * Builds the object graph for a DispatcherConfigFragment. The builder collects an application
 * component and two modules, and the constructor wires every provider once in initialize. inject
 * then hands the fragment to the fragment injector. Settings manager, context and resource manager
 * are fetched from the application component through small adapter providers. Presenter config and
 * the presenter are wrapped in DoubleCheck, so each is created at most once per component. The
 * presenter's factory is given the presenter members injector and passes it to the module's
 * providePresenter.
 */
package de.velravik.maptrip.dispatcher.configfragment.injection;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.dispatcher.configfragment.presentation.DispatcherConfigPresenter;
import de.velravik.maptrip.dispatcher.configfragment.presentation.DispatcherConfigPresenter_MembersInjector;
import de.velravik.maptrip.dispatcher.configfragment.view.DispatcherConfigFragment;
import de.velravik.maptrip.dispatcher.configfragment.view.DispatcherConfigFragment_MembersInjector;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerDispatcherConfigComponent implements DispatcherConfigComponent {
  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<Context> contextProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private MembersInjector<DispatcherConfigPresenter> dispatcherConfigPresenterMembersInjector;

  private Provider<DispatcherConfigPresenter> providePresenterProvider;

  private MembersInjector<DispatcherConfigFragment> dispatcherConfigFragmentMembersInjector;

  private DaggerDispatcherConfigComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from ones assigned above it. For example, the presenter
   * injector needs all four providers, and the presenter provider needs that injector.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck caches the first result, so one PresenterConfig serves every injection made by
    // this component.
    this.providePresenterConfigProvider =
        DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    // These adapters query the application component on each get, not here, so nothing is fetched
    // from it until injection runs.
    this.settingsManagerProvider = new ApplicationComponentSettingsManagerProvider(builder.applicationComponent);

    this.contextProvider = new ApplicationComponentContextProvider(builder.applicationComponent);

    this.resourceManagerProvider =
        new ApplicationComponentResourceManagerProvider(builder.applicationComponent);

    this.dispatcherConfigPresenterMembersInjector =
        DispatcherConfigPresenter_MembersInjector.create(
            providePresenterConfigProvider,
            settingsManagerProvider,
            contextProvider,
            resourceManagerProvider);

    // The presenter is cached as well, so repeated inject calls on one component share a single
    // presenter.
    this.providePresenterProvider =
        DoubleCheck.provider(
            DispatcherConfigModule_ProvidePresenterFactory.create(
                builder.dispatcherConfigModule, dispatcherConfigPresenterMembersInjector));

    this.dispatcherConfigFragmentMembersInjector =
        DispatcherConfigFragment_MembersInjector.create(providePresenterProvider);
  }

  @Override
  public void inject(DispatcherConfigFragment fragment) {
    // The first call creates the presenter through the cached provider; later calls receive the
    // same instance.
    dispatcherConfigFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Adapts the application component's resourceManager method into a Provider; get throws a
   * NullPointerException if that method returns null.
   */
  private static class ApplicationComponentResourceManagerProvider
      implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentResourceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the application component's context method, with the same null check.
   */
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

  /**
   * Same adapter pattern for the application component's settingsManager method, with the same
   * null check.
   */
  private static class ApplicationComponentSettingsManagerProvider
      implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    ApplicationComponentSettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The two modules default to new instances in build, but the application component has no
   * default and must be set.
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private DispatcherConfigModule dispatcherConfigModule;

    private PresenterModule presenterModule;

    private Builder() {
    }

    public DispatcherConfigComponent build() {
      // A default module is created only when no module was supplied through its setter.
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (dispatcherConfigModule == null) {
        this.dispatcherConfigModule = new DispatcherConfigModule();
      }
      // build throws IllegalStateException here, naming the class, when applicationComponent was
      // never called.
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDispatcherConfigComponent(this);
    }

    /**
     * Accepts an ActivityModule only to check that it is non-null; it is not stored, so nothing in
     * this graph uses it.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      // Each setter rejects null at once, so the null checks in build only detect setters that
      // were never called.
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder dispatcherConfigModule(DispatcherConfigModule dispatcherConfigModule) {
      this.dispatcherConfigModule = Preconditions.checkNotNull(dispatcherConfigModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
