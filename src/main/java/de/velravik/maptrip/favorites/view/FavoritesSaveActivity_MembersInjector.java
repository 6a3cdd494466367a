/*
 * Fills the injected fields of a FavoritesSaveActivity. It passes its two providers on to the
 * static helpers of TiAppActivity_MembersInjector, so only the inherited settings manager and MTI
 * fields are set, and the activity adds no injected fields of its own.
 */
package de.velravik.maptrip.favorites.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class FavoritesSaveActivity_MembersInjector implements MembersInjector<FavoritesSaveActivity> {

	public FavoritesSaveActivity_MembersInjector(final Provider<AppSettingsManager> mAppSettingsManagerProvider,
			final Provider<MTI> mMTIProvider) {
		this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
		this.mMTIProvider = mMTIProvider;
	}

	public static MembersInjector<FavoritesSaveActivity> create(
			final Provider<AppSettingsManager> mAppSettingsManagerProvider, final Provider<MTI> mMTIProvider) {
		return new FavoritesSaveActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
	}

	@Override
	public void injectMembers(final FavoritesSaveActivity instance) {
		// A null instance is rejected before any provider is asked for a value.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The settings manager is injected first, then MTI, and each comes from its own provider's
		// get call.
		TiAppActivity_MembersInjector.injectMAppSettingsManager(instance, mAppSettingsManagerProvider);
		TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
	}

	private final Provider<AppSettingsManager> mAppSettingsManagerProvider;
	private final Provider<MTI> mMTIProvider;
}
