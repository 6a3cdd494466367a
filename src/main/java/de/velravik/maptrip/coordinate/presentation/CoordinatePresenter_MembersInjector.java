/*
 * Dagger members injector that fills CoordinatePresenter's three injected fields from stored
 * providers. injectMembers takes a value from each provider and assigns it straight to the field,
 * which requires those fields to be visible within the package. The static inject methods set one
 * field each for callers that inject fields one at a time. Providers are only read at injection
 * time, so each injection gets whatever the provider returns then.
 */
package de.velravik.maptrip.coordinate.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.rxjava.RxSchedulers;

import javax.inject.Provider;

public final class CoordinatePresenter_MembersInjector
		implements MembersInjector<CoordinatePresenter> {
	private final Provider<PresenterConfig> mPresenterConfigProvider;

	private final Provider<RxSchedulers> mRxSchedulersProvider;

	private final Provider<GeocoderMultipleTaskListener> mTaskListenerProvider;

	public CoordinatePresenter_MembersInjector(
			Provider<PresenterConfig> mPresenterConfigProvider,
			Provider<RxSchedulers> mRxSchedulersProvider,
			Provider<GeocoderMultipleTaskListener> mTaskListenerProvider) {
		this.mPresenterConfigProvider = mPresenterConfigProvider;
		this.mRxSchedulersProvider = mRxSchedulersProvider;
		this.mTaskListenerProvider = mTaskListenerProvider;
	}

	public static MembersInjector<CoordinatePresenter> create(
			Provider<PresenterConfig> mPresenterConfigProvider,
			Provider<RxSchedulers> mRxSchedulersProvider,
			Provider<GeocoderMultipleTaskListener> mTaskListenerProvider) {
		// Factory entry point; like the constructor, it only stores the providers and does no
		// injection itself.
		return new CoordinatePresenter_MembersInjector(mPresenterConfigProvider,
													   mRxSchedulersProvider,
													   mTaskListenerProvider);
	}

	@Override
	public void injectMembers(CoordinatePresenter instance) {
		// A null target fails at once with a NullPointerException before any provider is queried.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.mPresenterConfig = mPresenterConfigProvider.get();
		instance.mRxSchedulers = mRxSchedulersProvider.get();
		instance.mTaskListener = mTaskListenerProvider.get();
	}

	public static void injectMPresenterConfig(
			CoordinatePresenter instance,
			Provider<PresenterConfig> mPresenterConfigProvider) {
		instance.mPresenterConfig = mPresenterConfigProvider.get();
	}

	public static void injectMRxSchedulers(CoordinatePresenter instance,
										   Provider<RxSchedulers> mRxSchedulersProvider) {
		instance.mRxSchedulers = mRxSchedulersProvider.get();
	}

	public static void injectMTaskListener(
			CoordinatePresenter instance,
			Provider<GeocoderMultipleTaskListener> mTaskListenerProvider) {
		instance.mTaskListener = mTaskListenerProvider.get();
	}
}
