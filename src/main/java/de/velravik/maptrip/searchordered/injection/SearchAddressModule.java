/*
 * Supplies the search repository for an activity-scoped graph. It chooses the implementation from
 * the provider stored in SearchProviders and, when none is chosen, from where the API helper runs
 * geocoding.
 */
package de.velravik.maptrip.searchordered.injection;

import android.support.annotation.NonNull;

import dagger.Provides;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.search.SearchProviders;
import de.velravik.maptrip.searchordered.data.MapTripSearchOrderedOffboardRepository;
import de.velravik.maptrip.searchordered.data.MapTripSearchOrderedRepository;
import de.velravik.maptrip.searchordered.data.NominatimSearchOrderedRepository;
import de.velravik.maptrip.searchordered.data.PhotonSearchOrderedRepository;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

@dagger.Module
public class SearchAddressModule {
    /**
     * Read each time the provides method runs, not when the module is built, so the setting in
     * force at that call decides the repository.
     */
    private final SearchProviders mSearchProviders;

    public SearchAddressModule(SearchProviders searchProviders) {
        mSearchProviders = searchProviders;
    }

    /**
     * For example, a provider value of -1 with offboard geocoding becomes SEARCH_MAPTRIP_OFFBOARD
     * and yields MapTripSearchOrderedOffboardRepository.
     */
    @Provides
    @PerActivity
    SearchOrderedRepository providesSearchOrderedRepository(@NonNull ApiHelper apiHelper, @NonNull GeocoderMultipleTaskListener geocoderMultipleTaskListener) {
        int provider = mSearchProviders.getSearchProvider();
        // no provider chosen: pick the MapTrip repository matching the geocoding site
        if (provider == -1) {
            // Only this fallback reads the init parameters; when a provider is set, apiHelper is
            // not used.
            if(apiHelper.getInitParameters().geocoding == ComputationSite.OFFBOARD)
                provider = SearchProviders.SEARCH_MAPTRIP_OFFBOARD;
            else
                provider = SearchProviders.SEARCH_MAPTRIP_ONBOARD;
        }
        switch (provider) {
            // The Nominatim and Photon repositories take no geocoder listener; only the two
            // MapTrip variants use it.
            case SearchProviders.SEARCH_NOMINATIM:
                return new NominatimSearchOrderedRepository();
            case SearchProviders.SEARCH_MAPTRIP_OFFBOARD:
                return new MapTripSearchOrderedOffboardRepository(geocoderMultipleTaskListener);
            case SearchProviders.SEARCH_PHOTON:
                return new PhotonSearchOrderedRepository();
            case SearchProviders.SEARCH_MAPTRIP_ONBOARD:
            // Any value not matched above, including one outside these constants, falls through to
            // the onboard MapTrip repository, so the method never returns null.
            default:
                return new MapTripSearchOrderedRepository(geocoderMultipleTaskListener);
        }
    }
}
