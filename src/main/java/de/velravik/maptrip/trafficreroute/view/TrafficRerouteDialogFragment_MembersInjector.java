/*
 * Sets a TrafficRerouteDialogFragment's presenter field from the single provider captured at
 * creation; each injectMembers call reads the provider once and assigns the result directly to the
 * fragment.
 */
package de.velravik.maptrip.trafficreroute.view;

import dagger.MembersInjector;

import de.velravik.maptrip.trafficreroute.presentation.TrafficReroutePresenter;

import javax.inject.Provider;

public final class TrafficRerouteDialogFragment_MembersInjector implements MembersInjector<TrafficRerouteDialogFragment> {

    private final Provider<TrafficReroutePresenter> presenterProvider;

    public TrafficRerouteDialogFragment_MembersInjector(Provider<TrafficReroutePresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }


    public static MembersInjector<TrafficRerouteDialogFragment> create(Provider<TrafficReroutePresenter> presenterProvider) {
        return new TrafficRerouteDialogFragment_MembersInjector(presenterProvider);
    }


    @Override
    public void injectMembers(TrafficRerouteDialogFragment instance) {
        // A null fragment is rejected before the provider is asked, so the provider is never
        // touched on a bad call.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.presenter = presenterProvider.get();
        }
    }
}
