package de.velravik.maptrip.menu.data;

import de.velravik.maptrip.Preconditions;

/**
 * These must stay in step with the group ids 1 to 8 of QuickMenuEnum and with the cases in
 * QuickMenuFactory.build.
 */
public interface QuickMenuGroupConsts {

    public static final int MAIN_MENU = 1;
    public static final int MORE_MENU = 2;
    public static final int NAVIGATION_MENU = 3;
    public static final int ROUTEBLOCK_MENU = 4;
    public static final int TOUR_MENU = 5;
    public static final int GLYMPSE_MENU = 6;
    public static final int COMBINED_MENU = 7;
    public static final int SEARCH_MENU = 8;

    /**
     * Checks if only the group ids within this Interface are allowed.
     *
     * @param groupId The group id to check
     */
    static void isValidGroupId(int groupId) {
        // The range check covers every id only while the ids stay contiguous from MAIN_MENU to
        // SEARCH_MENU.
        Preconditions.checkArgumentInRange(groupId, QuickMenuGroupConsts.MAIN_MENU, QuickMenuGroupConsts.SEARCH_MENU,
                "Invalid group id. Check QuickMenuGroupConsts for possible ids");
    }

}
