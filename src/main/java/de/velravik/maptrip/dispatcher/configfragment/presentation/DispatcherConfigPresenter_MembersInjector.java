/*
 * Gives an already built DispatcherConfigPresenter its four dependencies through setters. Each
 * Provider is held rather than its value, so every injectMembers call asks each Provider again.
 * Whether two presenters end up sharing one PresenterConfig, AppSettingsManager, Context or
 * ResourceManager depends on the Providers passed in.
 */
package de.velravik.maptrip.dispatcher.configfragment.presentation;

import android.content.Context;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DispatcherConfigPresenter_MembersInjector implements MembersInjector<DispatcherConfigPresenter> {
	private final Provider<PresenterConfig> presenterConfigProvider;

	private final Provider<AppSettingsManager> appSettingsManagerProvider;

	private final Provider<Context> contextProvider;

	private final Provider<ResourceManager> resourceManagerProvider;

	public DispatcherConfigPresenter_MembersInjector(
			Provider<PresenterConfig> presenterConfigProvider,
			Provider<AppSettingsManager> appSettingsManagerProvider,
			Provider<Context> contextProvider,
			Provider<ResourceManager> resourceManagerProvider) {
		this.presenterConfigProvider = presenterConfigProvider;
		this.appSettingsManagerProvider = appSettingsManagerProvider;
		this.contextProvider = contextProvider;
		this.resourceManagerProvider = resourceManagerProvider;
	}

	public static MembersInjector<DispatcherConfigPresenter> create(
			Provider<PresenterConfig> presenterConfigProvider,
			Provider<AppSettingsManager> appSettingsManagerProvider,
			Provider<Context> contextProvider,
			Provider<ResourceManager> resourceManagerProvider) {
		return new DispatcherConfigPresenter_MembersInjector(
				presenterConfigProvider,
				appSettingsManagerProvider,
				contextProvider,
				resourceManagerProvider);
	}

	@Override
	public void injectMembers(DispatcherConfigPresenter instance) {
		// A null target is rejected before any Provider is asked, so no get() runs for it.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Setters run in this fixed order. If a Provider's get() throws, the later setters are
		// skipped and the presenter is left partly filled.
		instance.setPresenterConfig(presenterConfigProvider.get());
		instance.setAppSettingsManager(appSettingsManagerProvider.get());
		instance.setContext(contextProvider.get());
		instance.setResourceManager(resourceManagerProvider.get());
	}
}
