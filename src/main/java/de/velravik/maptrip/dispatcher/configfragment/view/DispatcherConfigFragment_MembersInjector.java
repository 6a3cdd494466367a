/*
 * Hands a DispatcherConfigFragment its presenter. injectMembers takes one value from the held
 * Provider and passes it to setPresenter, and it throws NullPointerException on a null fragment.
 */
package de.velravik.maptrip.dispatcher.configfragment.view;

import dagger.MembersInjector;

import de.velravik.maptrip.dispatcher.configfragment.presentation.DispatcherConfigPresenter;

import javax.inject.Provider;

public final class DispatcherConfigFragment_MembersInjector implements MembersInjector<DispatcherConfigFragment> {
	private final Provider<DispatcherConfigPresenter> presenterProvider;

	public DispatcherConfigFragment_MembersInjector(
			Provider<DispatcherConfigPresenter> presenterProvider) {
		this.presenterProvider = presenterProvider;
	}

	public static MembersInjector<DispatcherConfigFragment> create(
			Provider<DispatcherConfigPresenter> presenterProvider) {
		return new DispatcherConfigFragment_MembersInjector(presenterProvider);
	}

	@Override
	public void injectMembers(DispatcherConfigFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// get() runs on every call, so whether fragments share a presenter depends on the Provider
		// given to create.
		instance.setPresenter(presenterProvider.get());
	}
}
