/*
 * Builds a TruckProfileRepository from the module's repository method, passing a TruckProfileMgr
 * read from mgrProvider at call time. Each get() fetches the manager again and calls the module
 * again. The component gets its single repository by wrapping this factory in DoubleCheck.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.truckprofile.data.TruckProfileRepository;
import de.velravik.settings.truckprofiles.TruckProfileMgr;

import javax.inject.Provider;

public final class TruckProfileMgrModule_Repository$gitlab_app_vnaviBuildReleaseFactory implements Factory<TruckProfileRepository> {
  private final TruckProfileMgrModule module;

  private final Provider<TruckProfileMgr> mgrProvider;

  public TruckProfileMgrModule_Repository$gitlab_app_vnaviBuildReleaseFactory(
      TruckProfileMgrModule module, Provider<TruckProfileMgr> mgrProvider) {  
    this.module = module;
    this.mgrProvider = mgrProvider;
  }

  @Override
  public TruckProfileRepository get() {  
    // The manager is fetched before the module call, so if mgrProvider throws, for example on a
    // null from the application component adapter, the module method is never reached.
    return Preconditions.checkNotNull(
        module.repository$gitlab_app_vnaviBuildRelease(mgrProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TruckProfileRepository> create(TruckProfileMgrModule module, Provider<TruckProfileMgr> mgrProvider) {  
    return new TruckProfileMgrModule_Repository$gitlab_app_vnaviBuildReleaseFactory(module, mgrProvider);
  }
}
