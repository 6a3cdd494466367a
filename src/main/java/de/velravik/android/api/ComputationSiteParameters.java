/*
 * Records, for geocoding, navigation, map, POI and traffic, where each is computed. The
 * no-argument constructor sets the first four to ONBOARD and traffic to OFFBOARD. The fields are
 * public and can be changed afterwards.
 */
package de.velravik.android.api;

import de.velravik.android.api.enums.ComputationSite;

public class ComputationSiteParameters {
    public ComputationSite geocoding;
    public ComputationSite navigation;
    public ComputationSite map;
    public ComputationSite poi;
    public ComputationSite traffic;

    public ComputationSiteParameters(ComputationSite geocoding,
            ComputationSite navigation, ComputationSite map, ComputationSite poi,
            ComputationSite traffic) {
        this.geocoding = geocoding;
        this.navigation = navigation;
        this.map = map;
        this.poi = poi;
        this.traffic = traffic;
    }

    public ComputationSiteParameters() {
        // preset our ComputationSite
        this.geocoding = ComputationSite.ONBOARD;
        this.navigation = ComputationSite.ONBOARD;
        this.map = ComputationSite.ONBOARD;
        this.poi = ComputationSite.ONBOARD;
        this.traffic = ComputationSite.OFFBOARD;
    }

    /**
     * Prints the five fields in a fixed order, each in its enum's string form.
     */
    public String toString() {
        return String.format("Geocoding %s, Navigation %s, Map %s, Poi %s, Traffic %s",
                this.geocoding, this.navigation, this.map, this.poi, this.traffic);
    }


}
