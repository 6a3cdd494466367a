package de.velravik.feature;

/**
 * Feature flags keyed by integer codes. The codes have gaps (21, 22, 35, 37, ...), and server-side
 * features use 1000 and above.
 */
public enum Feature {
    BLITZER_FIXED (1),
    CLEVER_TANKEN (2),
    CLEVER_TANKEN_BACKGROUND (3),
    TRUCK (4),
    BOSCH (5),
    TRAFFIC_FLOW (6),
    TRAFFIC_EVENTS (7),
    HYBRID_ROUTING (8),
    PREPARK (9),
    PREPARK_ROUTE (10),
    DISPATCHER (11), // determines if MainActivity and components are avail slid up onCreate
    MAP_OSM (12), // determines if MBMapHelper and components are avail slid up (map implementation)
    MAP_TOMTOM (13), // determines if MBMapHelper and components are avail slid up (map implementation)
    MAP_HERE (14), // determines if MBMapHelper and components are avail slid up (map implementation)
    BLITZER_MOBILE (15),
    CLEVER_TANKEN_ROUTE (16),
    PREPARK_BACKGROUND (17),
    COMP_TRAFFIC (18),
    NUANCE_TTS (19),
    PREPARK_MENU (20), // enables PREPARK_CAPACITY_MENU
    PREPARK_TTS (23),
    INTENT_API (24),
    GOOGLE_PLACES_ADDRESS (25), // enables the GoogleMapsSearch for AddressInput and POISubMenu
    HORIZONT (26),
    PHOTON_ADDRESS (27), // enables Photon address search
    CALENDAR (28),
    COMP_MAP (29), // enables MapFragment and MBMapFragment
    CLEVER_TANKEN_ALWAYS_ROUTE (30),
    NAVIGATION (31), // enables Navigation, removes TourFragment and TourSettingsFragment
    CLEVER_TANKEN_MPP (32),	// special mode where we don't need external ip
    COMP_TRAFFIC_HORIZON_VIEW (33), // enables road shape info
    HORIZONT_MENU (34), // toggle option in menu
    FUEL_SAVER (36), // enables fuel saver for background service
    GLYMPSE (38),
    FILIALISTEN (39), // adds InteractivePOIActivtiy with chat
    W3W_ADDRESS (40), // w3w.org search 3 word address
    RANKING (41), // Poi Manager
    PARKTAG (42),
    GECO_OFFBOARD_STRUCTURED (43), // enables search on the geco server (POI search, Address)
    EVACUATION (45),
    REPORT_FUELSTATIONS (46), // enables fuelstation reports
    NOMINATIM_ADDRESS (47), // enables the NominatimAutoCompleteAddressSearch
    GECO_OFFBOARD_STRUCTURED_NOMINATIM (48),
    TTS_DISABLED_TEMP (49),
    ROUTEDATAMANAGER (50),
    ALWAYS_DUMP_ANR (52), // never ask, always dump.
    MULTI_VIEW (53),
    SHAKE_DETECTOR (55), // supports shake to enable/disable background service
    GOOGLE_PLACES_ADDRESS_AS_DEFAULT (56), // overrides the table of POI and uses Poi.DataSource.GooglePlaces as default
    MPP (57),
    SPEED_WARNING_ACOUSTIC (58),
    SUPPORT_OPTIONS (60),  // enables support options menu entry
    BUS (61),
    ADDRESS_EXOTIC (62),
    SHOW_FREE_PARKING_LOTS (63),
    SHARE_DESTINATION_ON_FACEBOOK (64),
    BOSCH_WDW (65), // Where Did The White Dashes Go.
    INTRO_TOUR (66), // starts Tour Activity at first app launch automatically
    SHOW_ONBOARD_ROUTE_WARNING (67),

    // server based features starts at 1000

    API_FOLLOWME (1001),
    API_OPENLR (1004),
    API_REFROUTE (1006), // refert flag in route calculation request
    API_BLUELIGHT_ROUTING (1007),
    API_EVAC_ROUTING (1008),
    API_FOLLOWME_SERVER (1010),
    API_HYBRID_ROUTING (1011)
    ;

    private Feature(int x)
    {
        this.x = x;
    }

    /**
     * Linear scan over all constants. Returns null for an unknown code, and the first declared
     * match if two constants share a code.
     */
    public static Feature getByInt(int i) {
        for (Feature flag : values()) {
            if (i == flag.getValue()) return flag;
        }
        return null;
    }

    public int getValue()
    {
        return x;
    }

    /**
     * Changes the code on the shared enum constant for the whole process. After that, getByInt
     * finds the constant only under its new code.
     */
    public void setValue(int x)
    {
        this.x = x;
    }

    private int x;

}
