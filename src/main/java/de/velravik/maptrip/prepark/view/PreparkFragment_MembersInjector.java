/*
 * Fills the three injectable fields of a PreparkFragment from Providers. injectMembers sets all of
 * them in one call, and each static method sets a single field. A Provider is asked for a value on
 * every injection, so whether fragments share instances depends on how each Provider was bound.
 */
package de.velravik.maptrip.prepark.view;

import dagger.MembersInjector;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class PreparkFragment_MembersInjector implements MembersInjector<PreparkFragment> {
	/**
	 * Providers are held rather than values, so each injection fetches from them again.
	 */
	private final Provider<ClassTracker> mClassTrackerProvider;
	private final Provider<ResourceManager> mResourceManagerProvider;
	private final Provider<RuntimeConfig> mRuntimeConfigProvider;
	public PreparkFragment_MembersInjector(Provider<ClassTracker> mClassTrackerProvider, Provider<ResourceManager> mResourceManagerProvider, Provider<RuntimeConfig> mRuntimeConfigProvider) {
		this.mClassTrackerProvider = mClassTrackerProvider;
		this.mResourceManagerProvider = mResourceManagerProvider;
		this.mRuntimeConfigProvider = mRuntimeConfigProvider;
	}
	public static MembersInjector<PreparkFragment> create(Provider<ClassTracker> mClassTrackerProvider, Provider<ResourceManager> mResourceManagerProvider, Provider<RuntimeConfig> mRuntimeConfigProvider) {
		return new PreparkFragment_MembersInjector(mClassTrackerProvider, mResourceManagerProvider, mRuntimeConfigProvider);
	}
	@Override
	public void injectMembers(PreparkFragment instance) {
		// A null fragment fails at once with a NullPointerException, before any Provider is
		// called.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.mClassTracker = mClassTrackerProvider.get();
		instance.mResourceManager = mResourceManagerProvider.get();
		instance.mRuntimeConfig = mRuntimeConfigProvider.get();
	}
	/**
	 * These static setters take a Provider per call and assign one field only, leaving the other
	 * two as they were.
	 */
	public static void injectMClassTracker(PreparkFragment instance, Provider<ClassTracker> mClassTrackerProvider) {
		instance.mClassTracker = mClassTrackerProvider.get();
	}
	public static void injectMResourceManager(PreparkFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
		instance.mResourceManager = mResourceManagerProvider.get();
	}
	public static void injectMRuntimeConfig(PreparkFragment instance, Provider<RuntimeConfig> mRuntimeConfigProvider) {
		instance.mRuntimeConfig = mRuntimeConfigProvider.get();
	}
}
