/*
 * Factory that delegates TrafficReroutePresenter creation to the module's providePresenter and
 * passes it the members injector so the module can fill the presenter's fields. Each get() calls
 * the module again; reuse comes only from the DoubleCheck wrapper the component puts around this
 * factory.
 */
package de.velravik.maptrip.trafficreroute.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.trafficreroute.presentation.TrafficReroutePresenter;

public final class TrafficRerouteModule_ProvidePresenterFactory
    implements Factory<TrafficReroutePresenter> {
  private final TrafficRerouteModule module;
  /**
   * Stored and handed over untouched; this class never calls injectMembers itself.
   */
  private final MembersInjector<TrafficReroutePresenter> injectorMembersInjector;  

  public TrafficRerouteModule_ProvidePresenterFactory(
      TrafficRerouteModule module,
      MembersInjector<TrafficReroutePresenter> injectorMembersInjector) {  
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public TrafficReroutePresenter get() {  
    // Whether and when the injector is applied is decided inside providePresenter. A null return
    // becomes a NullPointerException here.
    return Preconditions.checkNotNull(
        module.providePresenter(injectorMembersInjector),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrafficReroutePresenter> create(
      TrafficRerouteModule module,
      MembersInjector<TrafficReroutePresenter> injectorMembersInjector) {  
    return new TrafficRerouteModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
