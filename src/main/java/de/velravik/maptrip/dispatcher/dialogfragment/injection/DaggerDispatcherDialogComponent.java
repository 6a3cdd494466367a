/*
 * Builds the object graph that injects a DispatcherDialogFragment. The Builder collects two
 * modules it can default and two parts it requires, and the constructor wires every Provider once
 * in initialize. Values owned by the ApplicationComponent are reached through small adapter
 * Providers that call its accessor on each get(). The presenter config, repository, presenter and
 * class tracker are wrapped in DoubleCheck, so each is made at most once per component instance.
 * inject then passes the fragment to the stored fragment injector, which pulls from these
 * Providers.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.injection;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.dispatcher.dialogfragment.data.DispatcherDialogRepository;
import de.velravik.maptrip.dispatcher.dialogfragment.presentation.DispatcherDialogPresenter;
import de.velravik.maptrip.dispatcher.dialogfragment.presentation.DispatcherDialogPresenter_MembersInjector;
import de.velravik.maptrip.dispatcher.dialogfragment.view.DispatcherDialogFragment;
import de.velravik.maptrip.dispatcher.dialogfragment.view.DispatcherDialogFragment_MembersInjector;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class DaggerDispatcherDialogComponent implements DispatcherDialogComponent {
	private Provider<AppSettingsManager> settingsManagerProvider;

	private Provider<FeatureManager> featureManagerProvider;

	private Provider<SystemManager> systemManagerProvider;

	private Provider<ResourceManager> resourceManagerProvider;

	private Provider<PresenterConfig> providePresenterConfigProvider;

	private Provider<DispatcherDialogRepository> repositoryProvider;

	private Provider<Context> contextProvider;

	private MembersInjector<DispatcherDialogPresenter> dispatcherDialogPresenterMembersInjector;

	private Provider<DispatcherDialogPresenter> providePresenterProvider;

	private Provider<ClassTracker> provideClassTrackerProvider;

	private MembersInjector<DispatcherDialogFragment> dispatcherDialogFragmentMembersInjector;


	/**
	 * Private, so instances come only from Builder.build, after it has checked the required parts.
	 */
	private DaggerDispatcherDialogComponent(Builder builder) {
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	@SuppressWarnings("unchecked")
	private void initialize(final Builder builder) {
		// DoubleCheck memoises the factory: the first get() calls the module method, and every
		// later get() on this component returns that same PresenterConfig.
		this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));
		// Each adapter copies the ApplicationComponent reference from the builder and calls the
		// accessor again on every get(). A null answer becomes a NullPointerException when get()
		// runs, not at build time.
		this.settingsManagerProvider = new Provider<AppSettingsManager>() {
			private final ApplicationComponent applicationComponent = builder.applicationComponent;

			@Override
			public AppSettingsManager get() {
				AppSettingsManager provided = applicationComponent.settingsManager();
				if (provided == null) {
					throw new NullPointerException("Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		this.featureManagerProvider = new Provider<FeatureManager>() {
			private final ApplicationComponent applicationComponent = builder.applicationComponent;

			@Override
			public FeatureManager get() {
				FeatureManager provided = applicationComponent.featureManager();
				if (provided == null) {
					throw new NullPointerException("Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		this.systemManagerProvider = new Provider<SystemManager>() {
			private final ApplicationComponent applicationComponent = builder.applicationComponent;

			@Override
			public SystemManager get() {
				SystemManager provided = applicationComponent.systemManager();
				if (provided == null) {
					throw new NullPointerException("Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		this.resourceManagerProvider = new Provider<ResourceManager>() {
			private final ApplicationComponent applicationComponent = builder.applicationComponent;

			@Override
			public ResourceManager get() {
				ResourceManager provided = applicationComponent.resourceManager();
				if (provided == null) {
					throw new NullPointerException("Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		// Memoised like the config, so every presenter injected through this component sees the
		// same DispatcherDialogRepository.
		this.repositoryProvider = DoubleCheck.provider(DispatcherDialogModule_RepositoryFactory.create(builder.dispatcherDialogModule));
		this.contextProvider = new Provider<Context>() {
			private final ApplicationComponent applicationComponent = builder.applicationComponent;

			@Override
			public Context get() {
				Context provided = applicationComponent.context();
				if (provided == null) {
					throw new NullPointerException("Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		// This injector takes the seven Providers built above as arguments, so each must already
		// be assigned by this point. Otherwise it would capture null.
		this.dispatcherDialogPresenterMembersInjector = DispatcherDialogPresenter_MembersInjector.create(providePresenterConfigProvider, settingsManagerProvider, featureManagerProvider, systemManagerProvider, resourceManagerProvider, repositoryProvider, contextProvider);
		// The presenter factory receives the members injector rather than finished values, and
		// construction is left to the module's providePresenter. DoubleCheck makes repeated inject
		// calls on one component receive the same presenter.
		this.providePresenterProvider = DoubleCheck.provider(DispatcherDialogModule_ProvidePresenterFactory.create(builder.dispatcherDialogModule, dispatcherDialogPresenterMembersInjector));
		this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));
		// Assigned last because it needs both the presenter and the class tracker Providers from
		// the two lines above.
		this.dispatcherDialogFragmentMembersInjector = DispatcherDialogFragment_MembersInjector.create(providePresenterProvider, provideClassTrackerProvider);
	}

	@Override
	public void inject(DispatcherDialogFragment dispatcherDialogFragment) {
		// The only injection entry point. It delegates to the fragment injector, which asks the
		// presenter and class tracker Providers for values.
		dispatcherDialogFragmentMembersInjector.injectMembers(dispatcherDialogFragment);
	}

	public static final class Builder {
		private PresenterModule presenterModule;

		private DispatcherDialogModule dispatcherDialogModule;

		private ActivityModule activityModule;

		private ApplicationComponent applicationComponent;

		private Builder() {
		}

		/**
		 * A missing PresenterModule or DispatcherDialogModule is replaced with a default instance.
		 * ActivityModule and ApplicationComponent have no default, so leaving either unset makes
		 * build throw IllegalStateException naming that type.
		 */
		public DispatcherDialogComponent build() {
			if (presenterModule == null) {
				this.presenterModule = new PresenterModule();
			}
			if (dispatcherDialogModule == null) {
				this.dispatcherDialogModule = new DispatcherDialogModule();
			}
			if (activityModule == null) {
				throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
			}
			if (applicationComponent == null) {
				throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
			}
			return new DaggerDispatcherDialogComponent(this);
		}

		public Builder activityModule(ActivityModule activityModule) {
			// Every setter rejects null at once through Preconditions.checkNotNull, so a field is
			// null only when its setter was never called.
			this.activityModule = Preconditions.checkNotNull(activityModule);
			return this;
		}

		public Builder presenterModule(PresenterModule presenterModule) {
			this.presenterModule = Preconditions.checkNotNull(presenterModule);
			return this;
		}

		public Builder dispatcherDialogModule(DispatcherDialogModule dispatcherDialogModule) {
			this.dispatcherDialogModule = Preconditions.checkNotNull(dispatcherDialogModule);
			return this;
		}

		public Builder applicationComponent(ApplicationComponent applicationComponent) {
			this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
			return this;
		}
	}
}
