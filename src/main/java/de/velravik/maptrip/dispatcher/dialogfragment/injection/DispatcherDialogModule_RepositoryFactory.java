/*
 * Wraps DispatcherDialogModule.repository as a Dagger Factory. Every get() calls the module method
 * again with no caching, and it throws NullPointerException if the method returns null.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.injection;

import dagger.internal.Factory;

import de.velravik.maptrip.dispatcher.dialogfragment.data.DispatcherDialogRepository;

public final class DispatcherDialogModule_RepositoryFactory implements Factory<DispatcherDialogRepository> {
	private final DispatcherDialogModule module;

	public DispatcherDialogModule_RepositoryFactory(DispatcherDialogModule module) {
		this.module = module;
	}

	@Override
	public DispatcherDialogRepository get() {
		DispatcherDialogRepository provided = module.repository();
		if (provided == null) {
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	/**
	 * Static entry point that does the same as the public constructor.
	 */
	public static Factory<DispatcherDialogRepository> create(DispatcherDialogModule module) {
		return new DispatcherDialogModule_RepositoryFactory(module);
	}
}
