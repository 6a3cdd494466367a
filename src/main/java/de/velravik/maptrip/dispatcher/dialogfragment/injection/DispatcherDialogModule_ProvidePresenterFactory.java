/*
 * Adapts DispatcherDialogModule.providePresenter to a Dagger Factory. Each get() calls the module
 * method with the stored members injector and returns the presenter it builds. Nothing is cached
 * here, so every get() asks the module again.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;

import de.velravik.maptrip.dispatcher.dialogfragment.presentation.DispatcherDialogPresenter;

public final class DispatcherDialogModule_ProvidePresenterFactory implements Factory<DispatcherDialogPresenter> {
	private final DispatcherDialogModule module;
	private final MembersInjector<DispatcherDialogPresenter> injectorMembersInjector;

	public DispatcherDialogModule_ProvidePresenterFactory(DispatcherDialogModule module, MembersInjector<DispatcherDialogPresenter> injectorMembersInjector) {
		this.module = module;
		this.injectorMembersInjector = injectorMembersInjector;
	}

	@Override
	public DispatcherDialogPresenter get() {
		// The injector is passed through unchanged; what the module does with it is up to
		// providePresenter.
		DispatcherDialogPresenter provided = module.providePresenter(injectorMembersInjector);
		// A null from the module becomes an immediate NullPointerException instead of reaching the
		// caller.
		if (provided == null) {
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<DispatcherDialogPresenter> create(DispatcherDialogModule module, MembersInjector<DispatcherDialogPresenter> injectorMembersInjector) {
		return new DispatcherDialogModule_ProvidePresenterFactory(module, injectorMembersInjector);
	}
}
