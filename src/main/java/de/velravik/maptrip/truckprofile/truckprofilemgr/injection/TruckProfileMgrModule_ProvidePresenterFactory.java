/*
 * Produces a TruckProfileMgrPresenter by passing the stored members injector to the module's
 * providePresenter and rejecting a null result. The component wraps this factory in DoubleCheck,
 * so there get() runs once per component.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.truckprofile.truckprofilemgr.presentation.TruckProfileMgrPresenter;

public final class TruckProfileMgrModule_ProvidePresenterFactory implements Factory<TruckProfileMgrPresenter> {
  private final TruckProfileMgrModule module;

  private final MembersInjector<TruckProfileMgrPresenter> injectorMembersInjector;

  /**
   * Neither argument is checked for null here, so a null module only fails when get() runs.
   */
  public TruckProfileMgrModule_ProvidePresenterFactory(
      TruckProfileMgrModule module, MembersInjector<TruckProfileMgrPresenter> injectorMembersInjector) {  
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public TruckProfileMgrPresenter get() {  
    // A null from providePresenter throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.providePresenter(injectorMembersInjector), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TruckProfileMgrPresenter> create(TruckProfileMgrModule module, MembersInjector<TruckProfileMgrPresenter> injectorMembersInjector) {  
    return new TruckProfileMgrModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
