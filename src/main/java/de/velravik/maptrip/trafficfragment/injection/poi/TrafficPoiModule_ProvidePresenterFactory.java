/*
 * Produces a TrafficPoiPresenter by handing the stored members injector to the POI module's
 * providePresenter on every get(), rejecting a null result. The component wraps this factory in
 * DoubleCheck, so within one component the module method runs only once.
 */
package de.velravik.maptrip.trafficfragment.injection.poi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.trafficfragment.presentation.poi.TrafficPoiPresenter;

public final class TrafficPoiModule_ProvidePresenterFactory
    implements Factory<TrafficPoiPresenter> {
  private final TrafficPoiModule module;
  private final MembersInjector<TrafficPoiPresenter> injectorMembersInjector;

  public TrafficPoiModule_ProvidePresenterFactory(
      TrafficPoiModule module, MembersInjector<TrafficPoiPresenter> injectorMembersInjector) {
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public TrafficPoiPresenter get() {
    // This factory only forwards the injector and null-checks the returned presenter; when any
    // injection happens is decided inside the module.
    return Preconditions.checkNotNull(
        module.providePresenter(injectorMembersInjector),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrafficPoiPresenter> create(
      TrafficPoiModule module, MembersInjector<TrafficPoiPresenter> injectorMembersInjector) {
    return new TrafficPoiModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
