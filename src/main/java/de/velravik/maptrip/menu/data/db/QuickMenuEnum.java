/*
 * Maps quick-menu entries to numeric ids. The first eight constants share their values with
 * QuickMenuGroupConsts and name whole groups; the rest name individual items, laid out in numeric
 * blocks per menu. Lookups scan values() linearly. Because each id is a mutable field on a
 * singleton constant, setValue changes what getByInt and getId return everywhere in the process.
 */
package de.velravik.maptrip.menu.data.db;

/** QuickMenu Enum that holds all items for the menu. */
public enum QuickMenuEnum {
    /**
     * Values 1 to 8 equal QuickMenuGroupConsts.MAIN_MENU through SEARCH_MENU, which
     * QuickMenuFactory switches on.
     */
    MAIN_MENU(1), /**QuickMenuGroup IDs */
    MORE_MENU(2),
    NAVIGATION_MENU(3),
    ROUTEBLOCK_MENU (4),
    TOUR_MENU (5),
    GLYMPSE_MENU (6),
    COMBINED_MENU (7),
    SEARCH_MENU (8),
    MI_ADDRESS_EXOTIC(99), /** Main Menu IDs */
    MI_ADDRESS(100),
    MI_HOME(101),
    MI_WORK(102),
    MI_HISTORY(103),
    MI_FAVORITES(104),
    MI_POI(105),
    MI_POI_FILIALISTEN(106),
    MI_ITINERARY(107),
    MI_ADDRESS_GOOGLE_PLACES(108),
    MI_ADDRESS_PHOTON(109),
    MI_SELECT_POSITION(110),
    MI_STORE_POSITION(111),
    MI_MINIMIZE(112),
    MI_CLOSE_APP(113),
    MI_SETTINGS(114),
    MI_COMPANION_MAP(115),
    MI_COMPANION_TRAFFIC(116),
    MI_ADDRESS_NOMINATIM(117),
    MI_TELEFONBUCH(118),
    MI_HORIZONT(201),
    MI_CONTACTS(202),
    MI_COORDINATE(203),
    MI_FOLLOWME(204),
    MI_REF_ROUTE(205),
    MI_CALENDAR(206),
    MI_START_FOLLOWME_RECORDING(207),
    MI_START_GPS_RECORDING(208),
    MI_LIVE_TRUCK_PARKING(209),
    MI_WHAT3WORDS(210),
    MI_MEMORY(211),
    MI_GLYMPSE(212),
    MI_GLYMPSE_SEND(213),
    MI_GLYMPSE_EXPIRE(214),
    MI_GLYMPSE_PLUS15MIN(215),
    MI_GLYMPSE_PLUS30MIN(216),
    MI_GLYMPSE_PLUS60MIN(217),
    MI_RANKING(218),

    /* MI_FOLLOWME IDs 219 - 222 */
    MI_SELECT_POSITION_FOLLOWME(219),
    MI_FOLLOWME_JUMP_HERE(220),
    MI_FOLLOWME_MOVE_ARROW(221),
    MI_FOLLOWME_INTERVAL(222),

    MI_QUIT_NAVIGATION(301), /** Navigation Menu */
    MI_SHOW_DESTINATION(302),
    MI_ROUTE_OVERVIEW(303),
    MI_BLOCK_RANGE(304),
    MI_REMOVE_BLOCK_RANGE(305),
    MI_PAUSE_FOLLOWME(306),
    MI_RESUME_FOLLOWME(307),
    MI_QUIT_FOLLOWME(308),
    MI_OBSTACLE(309),
    MI_SHARE_DESTINATION_ON_FACEBOOK(310),
    MI_REFROUTE_COMPARE(311),
    MI_NEXT_DESTINATION_SPECIAL_NAVIGATION(312),

    MI_BLOCK_RANGE_20M(351), /** BlockRange Menu */
    MI_BLOCK_RANGE_50M(352),
    MI_BLOCK_RANGE_100M(353),
    MI_BLOCK_RANGE_500M(354),
    MI_BLOCK_RANGE_1000M(355),
    MI_BLOCK_RANGE_2000M(356),
    MI_BLOCK_RANGE_5000M(357),
    MI_BLOCK_RANGE_10000M(358),

    MI_ITINERARY_NEW(401), //Itinerary
    MI_ITINERARY_LOAD(402),
    MI_ITINERARY_CHANGE(403),
    MI_ITINERARY_SHOW(404);

    /**
     * This field is not final, so it can change after class loading through setValue.
     */
    private int id;

    private QuickMenuEnum(int id) {
        this.id = id;
    }

    /**
     * Returns the first constant whose current id equals i, or null when none does. For example,
     * 351 gives MI_BLOCK_RANGE_20M and 119 gives null.
     */
    public static QuickMenuEnum getByInt(final int i) {
        for (final QuickMenuEnum u : values())
            if (i == u.getId())
                return u;
        return null;
    }

    /**
     * Compares against toString(), which is the constant's name here, for example "MI_HOME". A
     * null s throws NullPointerException, and an unmatched string returns null.
     */
    public static QuickMenuEnum getByString(final String s) {
        for (final QuickMenuEnum u : values()) {
            if (s.equals(u.toString()))
                return u;
        }
        return null;
    }

    public int getId() {
        return id;
    }

    /**
     * Reassigns the id for every user of this constant. A later getByInt with the old number no
     * longer finds it.
     */
    public void setValue(int id) {
        this.id = id;
    }
}
