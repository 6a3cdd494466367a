/*
 * Fills PreparkListFragment's ResourceManager and PoiFormatter fields from Providers.
 * injectMembers sets both after rejecting a null fragment, and each static method sets one field.
 * The Providers are asked for values on every call, so sharing between fragments depends on how
 * they were bound.
 */
package de.velravik.maptrip.prepark.view;

import dagger.MembersInjector;

import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class PreparkListFragment_MembersInjector implements MembersInjector<PreparkListFragment> {
	private final Provider<ResourceManager> mResourceManagerProvider;
	private final Provider<PoiFormatter> mPoiFormatterProvider;
	public PreparkListFragment_MembersInjector(Provider<ResourceManager> mResourceManagerProvider, Provider<PoiFormatter> mPoiFormatterProvider) {
		this.mResourceManagerProvider = mResourceManagerProvider;
		this.mPoiFormatterProvider = mPoiFormatterProvider;
	}
	public static MembersInjector<PreparkListFragment> create(Provider<ResourceManager> mResourceManagerProvider, Provider<PoiFormatter> mPoiFormatterProvider) {
		return new PreparkListFragment_MembersInjector(mResourceManagerProvider, mPoiFormatterProvider);
	}
	@Override
	public void injectMembers(PreparkListFragment instance) {
		// A null fragment fails at once with a NullPointerException, before either Provider is
		// called.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.mResourceManager = mResourceManagerProvider.get();
		instance.mPoiFormatter = mPoiFormatterProvider.get();
	}
	/**
	 * Each static setter assigns one field only and calls its Provider once per call.
	 */
	public static void injectMResourceManager(PreparkListFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
		instance.mResourceManager = mResourceManagerProvider.get();
	}
	public static void injectMPoiFormatter(PreparkListFragment instance, Provider<PoiFormatter> mPoiFormatterProvider) {
		instance.mPoiFormatter = mPoiFormatterProvider.get();
	}
}
