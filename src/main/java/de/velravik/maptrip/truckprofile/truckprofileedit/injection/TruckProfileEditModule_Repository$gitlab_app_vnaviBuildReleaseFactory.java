/*
 * Builds a TruckProfileRepository by asking the captured provider for a TruckProfileMgr and
 * passing it to the module's repository method. Every get repeats both calls;
 * DaggerTruckProfileEditComponent wraps this factory in DoubleCheck so it runs once per component.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.injection;

import dagger.internal.Factory;

import de.velravik.maptrip.truckprofile.data.TruckProfileRepository;
import de.velravik.settings.truckprofiles.TruckProfileMgr;

import javax.inject.Provider;

public final class TruckProfileEditModule_Repository$gitlab_app_vnaviBuildReleaseFactory implements Factory<TruckProfileRepository> {
    private final TruckProfileEditModule module;

    private final Provider<TruckProfileMgr> mgrProvider;

    public TruckProfileEditModule_Repository$gitlab_app_vnaviBuildReleaseFactory(TruckProfileEditModule module, Provider<TruckProfileMgr> mgrProvider) {
        this.module = module;
        this.mgrProvider = mgrProvider;
    }

    @Override
    public TruckProfileRepository get() {
        // The manager is fetched at get time rather than at construction, so creating the factory
        // never touches the application component.
        TruckProfileRepository provided = module.repository$gitlab_app_vnaviBuildRelease(mgrProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<TruckProfileRepository> create(TruckProfileEditModule module, Provider<TruckProfileMgr> mgrProvider) {
        return new TruckProfileEditModule_Repository$gitlab_app_vnaviBuildReleaseFactory(module, mgrProvider);
    }
}
