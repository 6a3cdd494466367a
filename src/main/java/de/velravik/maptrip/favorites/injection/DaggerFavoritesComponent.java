/*
 * Assembles the objects the favorites screens need and injects them into two presenters, two
 * activities and two fragments. The Builder collects the modules and the application component,
 * build checks them, and the private constructor runs initialize once to create every provider and
 * members injector; each inject call then only forwards to a prepared injector. Bindings from
 * modules are wrapped in DoubleCheck, so each is created on first use and then reused for this
 * component instance, while bindings taken from ApplicationComponent are looked up again on every
 * get. Both presenters draw on the same cached repository provider.
 */
package de.velravik.maptrip.favorites.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.favorites.presentation.FavoritesPresenter;
import de.velravik.maptrip.favorites.presentation.FavoritesPresenter_MembersInjector;
import de.velravik.maptrip.favorites.presentation.FavoritesSavePresenter;
import de.velravik.maptrip.favorites.presentation.FavoritesSavePresenter_MembersInjector;
import de.velravik.maptrip.favorites.view.FavoritesActivity;
import de.velravik.maptrip.favorites.view.FavoritesActivity_MembersInjector;
import de.velravik.maptrip.favorites.view.FavoritesFragment;
import de.velravik.maptrip.favorites.view.FavoritesFragment_MembersInjector;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity_MembersInjector;
import de.velravik.maptrip.favorites.view.FavoritesSaveFragment;
import de.velravik.maptrip.favorites.view.FavoritesSaveFragment_MembersInjector;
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
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DaggerFavoritesComponent implements FavoritesComponent {
    /**
     * Members injectors, one per injectable type; each is created once in initialize and reused by
     * every matching inject call.
     */
    private MembersInjector<FavoritesPresenter> favoritesPresenterMembersInjector;

    private MembersInjector<FavoritesSavePresenter> favoritesSavePresenterMembersInjector;

    private MembersInjector<FavoritesActivity> favoritesActivityMembersInjector;

    private MembersInjector<FavoritesSaveActivity> favoritesSaveActivityMembersInjector;

    private MembersInjector<FavoritesFragment> favoritesFragmentMembersInjector;

    private MembersInjector<FavoritesSaveFragment> favoritesSaveFragmentMembersInjector;

    private Provider<Activity> activityProvider;

    private Provider<ClassTracker> provideClassTrackerProvider;

    private Provider<Context> contextProvider;

    private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

    private Provider<PresenterConfig> providePresenterConfigProvider;

    /**
     * Cached per component: both presenter injectors get this provider, so after the first get
     * they share one FavoritesRepository.
     */
    private Provider<FavoritesRepository> repositoryProvider;

    private Provider<RxSchedulers> provideRxSchedulersProvider;

    private Provider<SpecialNavigationController> specialNavigationControllerProvider;

    private Provider<AppSettingsManager> settingsManagerProvider;

    private Provider<MTI> mtiProvider;

    private Provider<ResourceManager> resourceManagerProvider;

    /**
     * Reached only from Builder.build, after its checks, so builder.activityModule and
     * builder.applicationComponent are non-null here.
     */
    private DaggerFavoritesComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each create call receives the current value of a provider field, so every
     * provider must be assigned above the injector that takes it. Moving settingsManagerProvider
     * below favoritesActivityMembersInjector, for example, would hand that injector a null
     * provider.
     */
    private void initialize(final Builder builder) {
        // DoubleCheck.provider calls the wrapped factory on the first get and returns that same
        // result on every later get, so activity() yields one Activity per component.
        this.activityProvider =
                DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
        this.provideClassTrackerProvider =
                DoubleCheck.provider(
                        ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
        // Not cached: each get asks the application component again. Only context() reads this
        // provider.
        this.contextProvider = new ContextProvider(builder.applicationComponent);
        this.provideRxGeocoderProvider =
                DoubleCheck.provider(
                        ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
        this.providePresenterConfigProvider =
                DoubleCheck.provider(
                        PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
        // The favorites module defaults to new FavoritesModule() in build when none was set, so
        // this factory always has a module instance.
        this.repositoryProvider =
                DoubleCheck.provider(FavoritesModule_RepositoryFactory.create(builder.favoritesModule));
        // Schedulers are built from the presenter module instance, which build fills with a
        // default when unset, and are cached like the others.
        this.provideRxSchedulersProvider =
                DoubleCheck.provider(
                        RxModule_ProvideRxSchedulersFactory.create(builder.presenterModule));
        // Application-level binding, looked up on each get and passed only to the
        // FavoritesPresenter injector.
        this.specialNavigationControllerProvider =
                new SpecialNavigationControllerProvider(builder.applicationComponent);
        // FavoritesPresenter gets config, repository, schedulers and the navigation controller;
        // the save presenter below gets the first three, from the same provider objects.
        this.favoritesPresenterMembersInjector =
                FavoritesPresenter_MembersInjector.create(
                        providePresenterConfigProvider,
                        repositoryProvider,
                        provideRxSchedulersProvider,
                        specialNavigationControllerProvider);
        this.favoritesSavePresenterMembersInjector =
                FavoritesSavePresenter_MembersInjector.create(
                        providePresenterConfigProvider,
                        repositoryProvider,
                        provideRxSchedulersProvider);
        // Settings and MTI adapters are created here, just before the two activity injectors that
        // are their only users.
        this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);
        this.mtiProvider = new MtiProvider(builder.applicationComponent);
        this.favoritesActivityMembersInjector =
                FavoritesActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
        this.favoritesSaveActivityMembersInjector =
                FavoritesSaveActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
        this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);
        // Both fragments share the cached class tracker; only FavoritesFragment also receives the
        // resource manager.
        this.favoritesFragmentMembersInjector =
                FavoritesFragment_MembersInjector.create(
                        provideClassTrackerProvider, resourceManagerProvider);
        this.favoritesSaveFragmentMembersInjector =
                FavoritesSaveFragment_MembersInjector.create(provideClassTrackerProvider);
    }

    /**
     * Accessors return provider results directly; cached bindings give the same object on repeated
     * calls.
     */
    @Override
    public Activity activity() {
        return activityProvider.get();
    }

    @Override
    public ClassTracker classTracker() {
        return provideClassTrackerProvider.get();
    }

    /**
     * Unlike the other three accessors, this one goes back to the application component on every
     * call and throws if it returns null.
     */
    @Override
    public Context context() {
        return contextProvider.get();
    }

    @Override
    public RxGeocoderHelper rxGeocoder() {
        return provideRxGeocoderProvider.get();
    }

    /**
     * Each inject forwards to its prepared injector; injecting the same object twice sets its
     * members again, with DoubleCheck bindings supplying the same instances.
     */
    @Override
    public void inject(FavoritesPresenter favoritesPresenter) {
        favoritesPresenterMembersInjector.injectMembers(favoritesPresenter);
    }

    @Override
    public void inject(FavoritesSavePresenter favoritesSavePresenter) {
        favoritesSavePresenterMembersInjector.injectMembers(favoritesSavePresenter);
    }

    @Override
    public void inject(FavoritesActivity favoritesActivity) {
        favoritesActivityMembersInjector.injectMembers(favoritesActivity);
    }

    @Override
    public void inject(FavoritesSaveActivity favoritesSaveActivity) {
        favoritesSaveActivityMembersInjector.injectMembers(favoritesSaveActivity);
    }

    @Override
    public void inject(FavoritesFragment favoritesFragment) {
        favoritesFragmentMembersInjector.injectMembers(favoritesFragment);
    }

    @Override
    public void inject(FavoritesSaveFragment favoritesSaveFragment) {
        favoritesSaveFragmentMembersInjector.injectMembers(favoritesSaveFragment);
    }

    /**
     * Collects the inputs for one component; activity module and application component are
     * required, the presenter and favorites modules fall back to defaults.
     */
    public static final class Builder {
        private FavoritesModule favoritesModule;

        private PresenterModule presenterModule;

        private ActivityModule activityModule;

        private ApplicationComponent applicationComponent;

        private Builder() {}

        public FavoritesComponent build() {
            // Checks run in this order, so with both required parts missing the message names
            // ActivityModule; defaults are filled only after that first check passes.
            if (activityModule == null) {
                throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
            }
            // Defaults are created with the no-argument constructors only when the setter was
            // never called.
            if (presenterModule == null) {
                this.presenterModule = new PresenterModule();
            }
            if (favoritesModule == null) {
                this.favoritesModule = new FavoritesModule();
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(
                        ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            // Hands this builder to the constructor; its fields are read once in initialize and
            // the builder itself is not stored.
            return new DaggerFavoritesComponent(this);
        }

        public Builder activityModule(ActivityModule activityModule) {
            // checkNotNull rejects a null at the setter, so a module cannot be cleared; a second
            // call replaces the earlier value.
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        public Builder presenterModule(PresenterModule presenterModule) {
            this.presenterModule = Preconditions.checkNotNull(presenterModule);
            return this;
        }

        public Builder favoritesModule(FavoritesModule favoritesModule) {
            this.favoritesModule = Preconditions.checkNotNull(favoritesModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }

    /**
     * Adapts one ApplicationComponent method to a Provider without caching; a null from the
     * component becomes a NullPointerException at the moment get is called, not later at a use
     * site.
     */
    private static class SpecialNavigationControllerProvider
            implements Provider<SpecialNavigationController> {
        private final ApplicationComponent applicationComponent;

        SpecialNavigationControllerProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public SpecialNavigationController get() {
            SpecialNavigationController provided =
                    applicationComponent.specialNavigationController();
            if (provided == null) {
                throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    /**
     * Same pattern for the settings manager, used by both activity injectors.
     */
    private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
        private final ApplicationComponent applicationComponent;

        SettingsManagerProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public AppSettingsManager get() {
            AppSettingsManager provided = applicationComponent.settingsManager();
            if (provided == null) {
                throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    /**
     * Same pattern for MTI, also used by both activity injectors.
     */
    private static class MtiProvider implements Provider<MTI> {
        private final ApplicationComponent applicationComponent;

        MtiProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public MTI get() {
            MTI provided = applicationComponent.mti();
            if (provided == null) {
                throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    /**
     * Same pattern for the resource manager, used only by the FavoritesFragment injector.
     */
    private static class ResourceManagerProvider implements Provider<ResourceManager> {
        private final ApplicationComponent applicationComponent;

        ResourceManagerProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public ResourceManager get() {
            ResourceManager provided = applicationComponent.resourceManager();
            if (provided == null) {
                throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    /**
     * Same pattern for the context; read only through context().
     */
    private static class ContextProvider implements Provider<Context> {
        private final ApplicationComponent applicationComponent;

        ContextProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public Context get() {
            Context provided = applicationComponent.context();
            if (provided == null) {
                throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }
}
