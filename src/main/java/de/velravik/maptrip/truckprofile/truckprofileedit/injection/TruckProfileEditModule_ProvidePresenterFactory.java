/*
 * Supplies a TruckProfileEditPresenter by calling the module's providePresenter with the members
 * injector captured at creation. Each get calls the module again, so any reuse comes from a
 * wrapper such as the DoubleCheck applied in DaggerTruckProfileEditComponent.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;

import de.velravik.maptrip.truckprofile.truckprofileedit.presentation.TruckProfileEditPresenter;

public final class TruckProfileEditModule_ProvidePresenterFactory implements Factory<TruckProfileEditPresenter> {
    private final TruckProfileEditModule module;

    private final MembersInjector<TruckProfileEditPresenter> injectorMembersInjector;

    public TruckProfileEditModule_ProvidePresenterFactory(TruckProfileEditModule module, MembersInjector<TruckProfileEditPresenter> injectorMembersInjector) {
        this.module = module;
        this.injectorMembersInjector = injectorMembersInjector;
    }

    @Override
    public TruckProfileEditPresenter get() {
        TruckProfileEditPresenter provided = module.providePresenter(injectorMembersInjector);
        // A null from the module is turned into a NullPointerException here, so callers never
        // receive a null presenter.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<TruckProfileEditPresenter> create(TruckProfileEditModule module, MembersInjector<TruckProfileEditPresenter> injectorMembersInjector) {
        return new TruckProfileEditModule_ProvidePresenterFactory(module, injectorMembersInjector);
    }
}
