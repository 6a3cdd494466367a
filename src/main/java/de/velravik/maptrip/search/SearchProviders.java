/*
 * Integer identifiers for the search providers, and a getter through which an implementer reports
 * its provider.
 */
package de.velravik.maptrip.search;

public interface SearchProviders {

    int SEARCH_PHOTON           = 0;
    int SEARCH_OSM              = 1;
    int SEARCH_NOMINATIM        = 2;
    int SEARCH_MAPTRIP_ONBOARD  = 3;
    int SEARCH_MAPTRIP_OFFBOARD = 4;
    int SEARCH_GOOGLE_PLACES    = 5;
    int SEARCH_MAPTRIP_EXOTIC   = 6;
    int SEARCH_W3W              = 7;

    public int getSearchProvider();
}
