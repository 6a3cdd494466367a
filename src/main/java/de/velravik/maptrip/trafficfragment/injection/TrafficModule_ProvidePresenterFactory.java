/*
 * Produces a TrafficPresenter by passing the stored members injector to the traffic module's
 * providePresenter on every get(), rejecting a null result. The component wraps this factory in
 * DoubleCheck, so within one component that call happens only once.
 */
package de.velravik.maptrip.trafficfragment.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.trafficfragment.presentation.TrafficPresenter;

public final class TrafficModule_ProvidePresenterFactory implements Factory<TrafficPresenter> {
  private final TrafficModule module;
  private final MembersInjector<TrafficPresenter> injectorMembersInjector;

  public TrafficModule_ProvidePresenterFactory(
      TrafficModule module, MembersInjector<TrafficPresenter> injectorMembersInjector) {
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public TrafficPresenter get() {
    // What the module does with the injector is up to the module. This factory only passes it
    // through and checks the returned presenter for null.
    return Preconditions.checkNotNull(
        module.providePresenter(injectorMembersInjector),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrafficPresenter> create(
      TrafficModule module, MembersInjector<TrafficPresenter> injectorMembersInjector) {
    return new TrafficModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
