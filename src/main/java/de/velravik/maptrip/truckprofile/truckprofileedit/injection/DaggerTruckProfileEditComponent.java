/*
 * Wires the truck-profile-edit object graph from an ActivityModule, optional PresenterModule and
 * TruckProfileEditModule, and a required ApplicationComponent. The Builder collects these, build
 * checks or defaults them, and the constructor runs initialize once to assemble every provider and
 * members injector. Provision methods read those providers, while the three inject methods
 * delegate to members injectors that fill fields of the presenter, activity and fragment.
 * Providers wrapped in DoubleCheck create their object on first request and reuse it for this
 * component's lifetime; values taken from the application component are fetched again on every
 * request.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.injection;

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
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository;
import de.velravik.maptrip.truckprofile.truckprofileedit.presentation.TruckProfileEditPresenter;
import de.velravik.maptrip.truckprofile.truckprofileedit.presentation.TruckProfileEditPresenter_MembersInjector;
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditActivity;
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditActivity_MembersInjector;
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditFragment;
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditFragment_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;

import javax.inject.Provider;

public final class DaggerTruckProfileEditComponent implements TruckProfileEditComponent {

    /**
     * Every provider and injector field is assigned only in initialize, which the constructor
     * calls once; none is reassigned afterwards.
     */
    private Provider<Activity> activityProvider;

    private Provider<ClassTracker> provideClassTrackerProvider;

    private Provider<Context> contextProvider;

    private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

    private Provider<PresenterConfig> providePresenterConfigProvider;

    private Provider<TruckProfileMgr> truckProfileMgrProvider;

    /**
     * Wrapped in DoubleCheck, so every presenter injected through this component shares one
     * repository, built the first time it is needed.
     */
    private Provider<TruckProfileRepository> repository$gitlab__app_vnavi_BuildReleaseProvider;

    private MembersInjector<TruckProfileEditPresenter> truckProfileEditPresenterMembersInjector;

    private Provider<AppSettingsManager> settingsManagerProvider;

    private Provider<MTI> mtiProvider;

    private MembersInjector<TruckProfileEditActivity> truckProfileEditActivityMembersInjector;

    /**
     * Scoped by DoubleCheck: the module's providePresenter runs at most once per component, and
     * every fragment injected here receives that same presenter instance.
     */
    private Provider<TruckProfileEditPresenter> providePresenterProvider;

    private MembersInjector<TruckProfileEditFragment> truckProfileEditFragmentMembersInjector;

    private DaggerTruckProfileEditComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters because each factory receives providers by reference at creation: the
     * repository provider needs truckProfileMgrProvider, the presenter injector needs the
     * repository provider, the presenter provider needs that injector, and the fragment injector
     * needs the presenter provider. Moving a line above what it depends on would hand a null
     * provider to a factory.
     */
    private void initialize(final Builder builder) {
        this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
        this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
        // Application-level values are not wrapped in DoubleCheck here, so each get goes back to
        // the application component; any reuse is up to that component.
        this.contextProvider = new ContextProvider(builder.applicationComponent);
        this.provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));
        this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
        this.truckProfileMgrProvider = new TruckProfileMgrProvider(builder.applicationComponent);
        // The truck profile manager is first requested only when the repository is first built,
        // not when the component is created.
        this.repository$gitlab__app_vnavi_BuildReleaseProvider = DoubleCheck.provider(TruckProfileEditModule_Repository$gitlab_app_vnaviBuildReleaseFactory.create(builder.truckProfileEditModule, truckProfileMgrProvider));
        this.truckProfileEditPresenterMembersInjector = TruckProfileEditPresenter_MembersInjector.create(providePresenterConfigProvider, repository$gitlab__app_vnavi_BuildReleaseProvider);
        this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);
        this.mtiProvider = new MtiProvider(builder.applicationComponent);
        this.truckProfileEditActivityMembersInjector = TruckProfileEditActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
        // How the presenter is created, and whether the members injector is applied to it, is
        // decided by the module's providePresenter; this component only caches the result.
        this.providePresenterProvider = DoubleCheck.provider(TruckProfileEditModule_ProvidePresenterFactory.create(builder.truckProfileEditModule, truckProfileEditPresenterMembersInjector));
        // The fragment receives the cached presenter together with the class tracker, which is
        // also a single instance per component.
        this.truckProfileEditFragmentMembersInjector = TruckProfileEditFragment_MembersInjector.create(providePresenterProvider, provideClassTrackerProvider);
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
    public void inject(TruckProfileEditPresenter presenter) {
        // Uses the same injector that the presenter provider hands to the module, so an explicitly
        // injected presenter gets the same shared config and repository.
        truckProfileEditPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(TruckProfileEditActivity activity) {
        truckProfileEditActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(TruckProfileEditFragment view) {
        truckProfileEditFragmentMembersInjector.injectMembers(view);
    }

    public static final class Builder {

        private ActivityModule activityModule;

        private PresenterModule presenterModule;

        private TruckProfileEditModule truckProfileEditModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        /**
         * ActivityModule and ApplicationComponent have no default, so leaving either unset makes
         * build throw IllegalStateException; the other two modules are created with their
         * no-argument constructors. The checks run in field order, so when both required parts are
         * missing the message names ActivityModule.
         */
        public TruckProfileEditComponent build() {
            if (activityModule == null) {
                throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
            }
            if (presenterModule == null) {
                this.presenterModule = new PresenterModule();
            }
            if (truckProfileEditModule == null) {
                this.truckProfileEditModule = new TruckProfileEditModule();
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerTruckProfileEditComponent(this);
        }

        /**
         * Setters reject null through Preconditions.checkNotNull, so the checks in build only
         * catch parts that were never set; a second call replaces the earlier value, and returning
         * this allows chaining.
         */
        public Builder activityModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        public Builder presenterModule(PresenterModule presenterModule) {
            this.presenterModule = Preconditions.checkNotNull(presenterModule);
            return this;
        }

        public Builder truckProfileEditModule(TruckProfileEditModule truckProfileEditModule) {
            this.truckProfileEditModule = Preconditions.checkNotNull(truckProfileEditModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }

    /**
     * Adapts the application component's context() to a Provider without caching, so each get
     * calls the component again. A null result becomes a NullPointerException instead of flowing
     * into the graph, because that component method is not marked nullable.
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
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    /**
     * Same adapter for truckProfileMgr(); the repository factory reads it when the repository is
     * first built.
     */
    private static class TruckProfileMgrProvider implements Provider<TruckProfileMgr> {
        private final ApplicationComponent applicationComponent;

        TruckProfileMgrProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public TruckProfileMgr get() {
            TruckProfileMgr provided = applicationComponent.truckProfileMgr();
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    /**
     * Same adapter for settingsManager(), handed to the activity members injector.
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
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    /**
     * Same adapter for mti(), also handed to the activity members injector.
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
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }
}
