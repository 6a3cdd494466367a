/*
 * Chooses the search backend for a screen. repository reads the configured provider from the
 * SearchProviders passed in at construction and returns the matching repository. Each backend
 * receives only the collaborator it needs.
 */
package de.velravik.maptrip.search.injection;

import dagger.Provides;

import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.search.SearchProviders;
import de.velravik.maptrip.search.data.GooglePlacesSearchRepository;
import de.velravik.maptrip.search.data.MapTripExoticSearchRepository;
import de.velravik.maptrip.search.data.MapTripOffboardSearchRepository;
import de.velravik.maptrip.search.data.PhotonSearchRepository;
import de.velravik.maptrip.search.data.SearchRepository;
import de.velravik.maptrip.search.data.W3WSearchRepository;
import de.velravik.playservices.PlayServicesClient;

@dagger.Module
public class SearchModule {

    private final SearchProviders mSearchProviders;

    public SearchModule(SearchProviders searchProviders) {
        mSearchProviders = searchProviders;
    }

    /**
     * Because of the per-activity scope, this runs at most once per component, so changing the
     * configured provider later does not affect a component that was already built. Both
     * collaborators are resolved before the call even when the chosen backend ignores them.
     */
    @Provides @PerActivity
    SearchRepository repository(
            PlayServicesClient playServicesClient,
            GeocoderMultipleTaskListener geocoderMultipleTaskListener) {

        switch (mSearchProviders.getSearchProvider()) {

            // === PHOTON API ===================================
            case SearchProviders.SEARCH_PHOTON:
                return new PhotonSearchRepository();

            // === MapTrip OFFBoard API ========================
            case SearchProviders.SEARCH_MAPTRIP_OFFBOARD:
                return new MapTripOffboardSearchRepository(geocoderMultipleTaskListener);

            // === GOOGLE PLACES API ===========================
            case SearchProviders.SEARCH_GOOGLE_PLACES:
                return new GooglePlacesSearchRepository(playServicesClient);

            // === MapTrip EXOTIC API ==========================
            case SearchProviders.SEARCH_MAPTRIP_EXOTIC:
                return new MapTripExoticSearchRepository(geocoderMultipleTaskListener);

            // === WHAT3WORDS ===================================
            case SearchProviders.SEARCH_W3W:
                return new W3WSearchRepository();

            // === PHOTON API (fallback) ========================
            default:
                return new PhotonSearchRepository();
        }

    }
}
