/*
 * Fills the two injected fields of a FavoritesFragment, the class tracker and the resource
 * manager, from their providers. injectMembers sets both fields, while the two static methods set
 * one field each, for callers that need only that one. Each assignment calls get on the provider,
 * so what instance arrives depends on the provider's scope.
 */
package de.velravik.maptrip.favorites.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class FavoritesFragment_MembersInjector implements MembersInjector<FavoritesFragment> {

	public FavoritesFragment_MembersInjector(final Provider<ClassTracker> mClassTrackerProvider,
			final Provider<ResourceManager> mResourceManagerProvider) {
		this.mClassTrackerProvider = mClassTrackerProvider;
		this.mResourceManagerProvider = mResourceManagerProvider;
	}

	public static MembersInjector<FavoritesFragment> create(final Provider<ClassTracker> mClassTrackerProvider,
			final Provider<ResourceManager> mResourceManagerProvider) {
		return new FavoritesFragment_MembersInjector(mClassTrackerProvider, mResourceManagerProvider);
	}

	@Override
	public void injectMembers(final FavoritesFragment instance) {
		// Injecting into null is rejected before either provider is used.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The fields are assigned directly, which is why FavoritesFragment declares them protected
		// and not private.
		instance.mClassTracker = mClassTrackerProvider.get();
		instance.mResourceManager = mResourceManagerProvider.get();
	}

	public static void injectMClassTracker(final FavoritesFragment instance,
			final Provider<ClassTracker> mClassTrackerProvider) {
		instance.mClassTracker = mClassTrackerProvider.get();
	}

	public static void injectMResourceManager(final FavoritesFragment instance,
			final Provider<ResourceManager> mResourceManagerProvider) {
		instance.mResourceManager = mResourceManagerProvider.get();
	}

	private final Provider<ClassTracker> mClassTrackerProvider;
	private final Provider<ResourceManager> mResourceManagerProvider;
}
