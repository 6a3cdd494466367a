/*
 * Wires the objects for the special navigation dialog. A Builder collects two modules and a
 * required ApplicationComponent, and the constructor runs initialize once to chain providers and
 * members injectors; the two inject methods then fill the fields of a dialog fragment or a
 * presenter. Context, settings, route guidance and both controllers come from the
 * ApplicationComponent through small adapter providers, while presenter config and the presenter
 * come from the modules and are cached per component. Inside initialize each provider must exist
 * before the injector or factory that captures it is created.
 */
package de.velravik.maptrip.special.navigation.injection;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.maptrip.special.navigation.presentation.SpecialNavigationPresenter;
import de.velravik.maptrip.special.navigation.presentation.SpecialNavigationPresenter_MembersInjector;
import de.velravik.maptrip.special.navigation.view.SpecialNavigationDialogFragment;
import de.velravik.maptrip.special.navigation.view.SpecialNavigationDialogFragment_MembersInjector;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerSpecialNavigationDialogComponent implements SpecialNavigationDialogComponent {
  /**
   * Wrapped in DoubleCheck, so the PresenterModule builds the config at most once and the same
   * object is returned for the life of this component.
   */
  private Provider<PresenterConfig> providePresenterConfigProvider;

  private Provider<SpecialNavigationController> specialNavigationControllerProvider;

  private Provider<Context> contextProvider;

  /**
   * Also cached by DoubleCheck, giving one presenter per component, created through the module's
   * providePresenter with the presenter members injector.
   */
  private Provider<SpecialNavigationPresenter> providePresenterProvider;

  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private MembersInjector<SpecialNavigationDialogFragment> specialNavigationDialogFragmentMembersInjector;

  private Provider<NavigationController> navigationControllerProvider;

  private MembersInjector<SpecialNavigationPresenter> specialNavigationPresenterMembersInjector;

  /**
   * Private, so in the code shown instances come only from Builder.build, after default modules
   * are filled in and the application component is checked.
   */
  private DaggerSpecialNavigationDialogComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters: each field is read by a later create call, so assigning them out of this
    // order would capture a null provider and make a later get throw NullPointerException.
    this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
    this.specialNavigationControllerProvider = new SpecialNavigationControllerProvider(builder.applicationComponent);
    this.contextProvider = new ContextProvider(builder.applicationComponent);
    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);
    this.routeGuidanceManagerProvider = new RouteGuidanceManagerProvider(builder.applicationComponent);
    // Built before providePresenterProvider because the presenter factory captures it; the same
    // injector also serves inject(SpecialNavigationPresenter).
    this.specialNavigationPresenterMembersInjector = SpecialNavigationPresenter_MembersInjector.create(providePresenterConfigProvider, specialNavigationControllerProvider, contextProvider, settingsManagerProvider, routeGuidanceManagerProvider);
    this.providePresenterProvider = DoubleCheck.provider(SpecialNavigationDialogModule_ProvidePresenterFactory.create(builder.specialNavigationDialogModule, specialNavigationPresenterMembersInjector));
    this.navigationControllerProvider = new NavigationControllerProvider(builder.applicationComponent);
    // Comes last since it captures the cached presenter provider built just above.
    this.specialNavigationDialogFragmentMembersInjector = SpecialNavigationDialogFragment_MembersInjector.create(providePresenterProvider, navigationControllerProvider);
  }

  @Override
  public void inject(SpecialNavigationDialogFragment specialNavigationDialogFragment) {
    specialNavigationDialogFragmentMembersInjector.injectMembers(specialNavigationDialogFragment);
  }

  @Override
  public void inject(SpecialNavigationPresenter currentLocationPresenter) {
    specialNavigationPresenterMembersInjector.injectMembers(currentLocationPresenter);
  }

  public static final class Builder {
    private PresenterModule presenterModule;

    private SpecialNavigationDialogModule specialNavigationDialogModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Defaults are made only at build time, so an explicitly set module is kept; with no
     * application component this throws IllegalStateException naming the missing type and no
     * component is created.
     */
    public SpecialNavigationDialogComponent build() {
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (specialNavigationDialogModule == null) {
        this.specialNavigationDialogModule = new SpecialNavigationDialogModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSpecialNavigationDialogComponent(this);
    }

    /**
     * Passing null throws NullPointerException here at once instead of being replaced by a default
     * in build.
     */
    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder specialNavigationDialogModule(SpecialNavigationDialogModule specialNavigationDialogModule) {
      this.specialNavigationDialogModule = Preconditions.checkNotNull(specialNavigationDialogModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts the component's navigationController() to a Provider; nothing is cached, so each get
   * calls the component method again.
   */
  private static class NavigationControllerProvider implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    NavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NavigationController get() {
      // A null from the component throws NullPointerException with this message instead of being
      // injected.
      return Preconditions.checkNotNull(applicationComponent.navigationController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same uncached adapter pattern for routeGuidanceManager(), with the same null check.
   */
  private static class RouteGuidanceManagerProvider implements Provider<RouteGuidanceManager> {
    private final ApplicationComponent applicationComponent;

    RouteGuidanceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RouteGuidanceManager get() {
      return Preconditions.checkNotNull(applicationComponent.routeGuidanceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for context(); a null Context is rejected on each get.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapter for specialNavigationController(); each get asks the component again and rejects null.
   */
  private static class SpecialNavigationControllerProvider implements Provider<SpecialNavigationController> {
    private final ApplicationComponent applicationComponent;

    SpecialNavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SpecialNavigationController get() {
      return Preconditions.checkNotNull(applicationComponent.specialNavigationController(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
