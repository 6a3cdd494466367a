/*
 * Implements HorizontComponent by hand-wiring Dagger providers from two inputs, an ActivityModule
 * and an ApplicationComponent, which the Builder requires before it will construct anything. The
 * constructor runs initialize once. Activity-level objects come from the module's factories
 * wrapped in DoubleCheck, so each is created on first request and then reused for the life of this
 * component. Application-level objects are fetched from the ApplicationComponent anew on every
 * get() and rejected if null. The provider fields then feed two MembersInjectors; the inject
 * methods hand the target to the matching injector, and the exposed getters read the same
 * providers.
 */
package de.velravik.maptrip.horizont.injection;

import android.app.Activity;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.maptrip.HorizontListActivity;
import de.velravik.maptrip.HorizontListActivity_MembersInjector;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.fragments.HorizontListFragment;
import de.velravik.maptrip.fragments.HorizontListFragment_MembersInjector;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

/**
 * Dagger-generated class which collects the dependencies needed for injecting the Horizont Activity and Fragment.
 */
@SuppressWarnings("unused")
public final class DaggerHorizontComponent implements HorizontComponent {
	/**
	 * Memoized by DoubleCheck, so activity() returns one instance per component; a component built
	 * for another activity gets its own.
	 */
	private Provider<Activity> activityProvider;

	private Provider<ClassTracker> provideClassTrackerProvider;

	/**
	 * Not memoized: every get() calls ApplicationComponent.context() again.
	 */
	private Provider<Context> contextProvider;

	private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

	private Provider<AppSettingsManager> settingsManagerProvider;

	private Provider<MTI> mtiProvider;

	/**
	 * Shared by both members injectors, so the activity and the fragment draw from the same
	 * provider instance.
	 */
	private Provider<HorizontController> horizonControllerProvider;

	private Provider<ResourceManager> resourceManagerProvider;

	private Provider<RouteDataManager> routeDataManagerProvider;

	/**
	 * Assigned in initialize from the provider fields; the constructor is private and always runs
	 * initialize, so every instance has both injectors set.
	 */
	private MembersInjector<HorizontListActivity> horizontListActivityMembersInjector;

	private MembersInjector<HorizontListFragment> horizontListFragmentMembersInjector;

	/**
	 * Reachable only through Builder.build(), which has already rejected missing dependencies, so
	 * initialize may read both builder fields without null checks.
	 */
	private DaggerHorizontComponent(final Builder builder) {
		initialize(builder);
	}

	/**
     * Get the Builder for this component.
     *
     * @return this components Builder
     */
	public static Builder builder() {
		// Returns a fresh, empty Builder each time; both activityModule and applicationComponent
		// must be set before build().
		return new Builder();
	}

	/**
	 * Order matters: the members injectors receive the provider field values at creation time, so
	 * every provider they take must be assigned before the create calls, or they would hold null.
	 */
	@SuppressWarnings("unchecked")
	private void initialize(final Builder builder) {
		// create the activity provider: takes the ActivityModule as an argument
		activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

		// create the ClassTracker provider: takes the ActivityModule as an argument
		provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

		// create the context provider: takes the ApplicationComponent as an argument
		contextProvider = new ContextProvider(builder.applicationComponent);

		// create the RxGeocoderHelper provider: takes the ActivityModule as an argument
		provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

		// create the AppSettingsManager provider: takes the ApplicationComponent as an argument
		settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);

		// These four adapters delegate to the ApplicationComponent on every get(); any caching of
		// these objects depends on how the ApplicationComponent provides them, not on this
		// component.
		mtiProvider = new MtiProvider(builder.applicationComponent);
		horizonControllerProvider = new HorizonControllerProvider(builder.applicationComponent);
		resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);
		routeDataManagerProvider = new RouteDataManagerProvider(builder.applicationComponent);

		// create the HorizontListActivity members injector
		horizontListActivityMembersInjector = HorizontListActivity_MembersInjector.create(settingsManagerProvider, mtiProvider,
				horizonControllerProvider, resourceManagerProvider, routeDataManagerProvider);

		// create the HorizontListFragment members injector
		horizontListFragmentMembersInjector = HorizontListFragment_MembersInjector.create(horizonControllerProvider, routeDataManagerProvider);
	}

    @Override
    public Activity activity() {
        // The first call runs the module factory inside DoubleCheck; later calls return that
        // cached Activity.
        return activityProvider.get();
    }

    @Override
    public ClassTracker classTracker() {
        return provideClassTrackerProvider.get();
    }

    @Override
    public Context context() {
        // Throws NullPointerException with the checkNotNull message if the ApplicationComponent
        // returns null.
        return contextProvider.get();
    }

    @Override
    public RxGeocoderHelper rxGeocoder() {
        return provideRxGeocoderProvider.get();
    }

	@Override
	public void inject(final HorizontListActivity horizontListActivity) {
		// Pulls the settings manager, MTI, horizont controller, resource manager and route data
		// manager from their providers into the activity's injected members.
		horizontListActivityMembersInjector.injectMembers(horizontListActivity);
	}

	@Override
	public void inject(final HorizontListFragment horizontListFragment) {
		// Only the horizont controller and route data manager providers are passed to this
		// injector, so the fragment receives just those two.
		horizontListFragmentMembersInjector.injectMembers(horizontListFragment);
	}

	/**
     * Builder for a DaggerHorizontComponent.
     */
	public static final class Builder {
		/**
		 * Both fields stay null until set; build() enforces that each was given.
		 */
		private ActivityModule activityModule;

		private ApplicationComponent applicationComponent;

		private Builder() {
		}

		/**
         * Builds a {@link DaggerHorizontComponent}.
         *
         * @return a {@link DaggerHorizontComponent}
         */
		public HorizontComponent build() {
			// For example, a Builder given only applicationComponent(...) fails here with an
			// IllegalStateException naming ActivityModule's canonical class name, before any
			// provider is created.
			if (activityModule == null) {
				throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
			}

			if (applicationComponent == null) {
				throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
			}

			return new DaggerHorizontComponent(this);
		}

        /**
         * Set the dependent ActivityModule.
         *
         * @param activityModule the ActivityModule
         * @return this Builder
         */
		public Builder activityModule(final ActivityModule activityModule) {
			// A null argument fails right away with NullPointerException instead of being deferred
			// to build(); returning this allows chained calls.
			this.activityModule = Preconditions.checkNotNull(activityModule);
			return this;
		}

        /**
         * Set the dependent ApplicationComponent.
         *
         * @param applicationComponent the ApplicationComponent
         * @return this Builder
         */
		public Builder applicationComponent(final ApplicationComponent applicationComponent) {
			this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
			return this;
		}
	}

	/**
	 * Adapts a single ApplicationComponent getter to the Provider interface: the component is
	 * captured at construction and queried lazily on each get(). The five classes below follow the
	 * same pattern for other getters.
	 */
	private static class ContextProvider implements Provider<Context> {
		private final ApplicationComponent applicationComponent;

		ContextProvider(final ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public Context get() {
			// A null result raises NullPointerException instead of being handed on to an injection
			// target.
			return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
		private final ApplicationComponent applicationComponent;

		SettingsManagerProvider(final ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public AppSettingsManager get() {
			return Preconditions.checkNotNull(applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class MtiProvider implements Provider<MTI> {
		private final ApplicationComponent applicationComponent;

		MtiProvider(final ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public MTI get() {
			return Preconditions.checkNotNull(applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class HorizonControllerProvider implements Provider<HorizontController> {
		private final ApplicationComponent applicationComponent;

		HorizonControllerProvider(final ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public HorizontController get() {
			return Preconditions.checkNotNull(applicationComponent.horizonController(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class ResourceManagerProvider implements Provider<ResourceManager> {
		private final ApplicationComponent applicationComponent;

		ResourceManagerProvider(final ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public ResourceManager get() {
			return Preconditions.checkNotNull(applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class RouteDataManagerProvider implements Provider<RouteDataManager> {
		private final ApplicationComponent applicationComponent;

		RouteDataManagerProvider(final ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public RouteDataManager get() {
			return Preconditions.checkNotNull(applicationComponent.routeDataManager(), "Cannot return null from a non-@Nullable component method");
		}
	}
}
